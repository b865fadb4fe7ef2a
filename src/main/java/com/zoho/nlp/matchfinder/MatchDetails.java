package com.zoho.nlp.matchfinder;

import com.zoho.nlp.treedatastructure.AbstractIDHolder;
import com.zoho.nlp.treedatastructure.Leaf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class contains details for the match found in the WordSearchTrie
 */
public class MatchDetails implements Cloneable {

    /**
     * Shared by every instance; equals and clone log failures here instead of throwing.
     */
    private static final Logger LOGGER = Logger.getLogger(MatchDetails.class.getName());

    private Leaf trieLeaf;
    private ArrayList<Byte> orgMetaTokenPosList;
    private ArrayList<Byte> userTokenPosList;
    private Short occurence;
    private QueryCategory queryCategory;

    /**
     * This class contains details for the match found in the WordSearchTrie
     *
     * @param trieLeaf
     * @param queryCategory
     */
    public MatchDetails(Leaf trieLeaf, QueryCategory queryCategory) {
        // The leaf is kept by reference, so the match-category, token-count, position, id and
        // dict-type getters all read through to it live.
        this.trieLeaf = trieLeaf;
        this.orgMetaTokenPosList = new ArrayList<>();
        this.userTokenPosList = new ArrayList<>();
        // Occurrence count starts at zero and is raised only by addWordPos or replaced by
        // setOccurencesCount.
        this.occurence = 0;
        this.queryCategory = queryCategory;
    }

    /**
     * This method adds a match's position in the target word to orgMetaTokenPosList and another match's position in user query to userTokenPosList and increases occurrences by 1.
     *
     * @param orgMetaTokenPos
     * @param userTokenPos
     */
    public void addWordPos(byte orgMetaTokenPos, byte userTokenPos) {
        // Each user token position is recorded at most once, so the first call for a given user
        // position wins and later pairs for it are dropped. The contains check is a linear scan,
        // which is fine for byte-sized position lists.
        if (!userTokenPosList.contains(userTokenPos)) { //a userQueryWord could be prefix and matchLogger of two or more triemap words. Hence map word pos for only unique user query pos
            // Both lists grow together, so index i in one pairs with index i in the other while
            // only addWordPos is used.
            this.orgMetaTokenPosList.add(orgMetaTokenPos);
            this.userTokenPosList.add(userTokenPos);
            this.occurence++;
        }
    }

    /**
     * This method is to set userTokenPosList
     *
     * @param userTokenPosList
     */
    public void setUserTokenPosList(ArrayList<Byte> userTokenPosList) {
        // Replaces the list reference without copying, so the caller's list and this object share
        // later changes. The occurrence count is not recomputed.
        this.userTokenPosList = userTokenPosList;
    }

    /**
     * This method is to set orgMetaTokenPosList
     *
     * @param orgMetaTokenPosList
     */
    public void setOrgMetaTokenPosList(ArrayList<Byte> orgMetaTokenPosList) {
        this.orgMetaTokenPosList = orgMetaTokenPosList;
    }

    /**
     * This method is to set occurence
     *
     * @param occurrences
     */
    public void setOccurencesCount(Short occurrences) {
        // Sets the count directly, so it can drift from the list sizes. A null here makes
        // getOccurenceCount throw on unboxing.
        this.occurence = occurrences;
    }

    /**
     * This method is to get occurences
     *
     * @return
     */
    public short getOccurenceCount() {
        return this.occurence;
    }

    /**
     * This method is to get orgMetaTokenPosList
     *
     * @return
     */
    public ArrayList<Byte> getOrgMetaTokenPosList() {
        return this.orgMetaTokenPosList;
    }

    /**
     * This method is to get userTokenPosList
     *
     * @return
     */
    public ArrayList<Byte> getUserTokenPosList() {
        return this.userTokenPosList;
    }

    /**
     * This method is to get trieLeaf
     *
     * @return
     */
    public Leaf getTrieLeaf() {
        return this.trieLeaf;
    }

    /**
     * This method is to get matchCategory
     *
     * @return
     */
    public byte getMatchCategory() {
        return this.trieLeaf.getMatchCategory();
    }

    /**
     * This method is to get actualTokensCount
     *
     * @return
     */
    public byte getActualTokensCount() {
        return this.trieLeaf.getActualTokensCount();
    }

    /**
     * This method is to get targetTokenPos
     *
     * @return
     */
    public byte getTargetTokenPos() {
        return this.trieLeaf.getTargetTokenPos();
    }

    /**
     * This method is to get id
     *
     * @return
     */
    public AbstractIDHolder getID() {
        return this.trieLeaf.getID();
    }

    /**
     * This method is to get dict types
     *
     * @return
     */
    public byte[] getDictTypes() {
        return this.trieLeaf.getDictTypes();
    }

    /**
     * This method finds position sequence in which matchedWords are matched in the target word For e.g., If target meta word = "Ewan Brod McGregor" and matchedWords are "Mc Gregor Ewan", then targetProfWordPosSeq = {2, 3, 1}. This is because "Ewan" in query matched "Ewan" in target which is the 1st pos in that target meta word. similarly, "Mc" in query and "Mc" in target are the third pos in that word. This is to find the match ranks
     *
     * @param queryTokens
     * @return
     */
    public MatchSeq getWordPosSeq(int queryTokens) {
        // Starts from ascending order and downgrades only when the matched count or the query
        // token count differs from the leaf's token count.
        int actualTokensCount = this.trieLeaf.getActualTokensCount();
        MatchSeq wordSeq = MatchSeq.ASCENDING_ORDER;//Index 0  of matchType arrays
        if (!(this.orgMetaTokenPosList.size() == actualTokensCount && queryTokens == actualTokensCount)) {
            /**
             * orgMetaTokenPosList.size() != actualTokensCount - Meta key without duplicate words(Stop words) size lest than actual Meta words. queryTokens == actualTokensCount - All user input tokens are matched  This is to check  for the scenarios like Meta key "the creationData" and user input "the creation Data"
             */
            wordSeq = MatchSeq.ASCENDING_ORDER_MISSING_FEW;//Missing few - Matched tokens in ascending order but few in middle exist in MetaKey but not in Query.
        }

        /**
         * ********************************************
         * Position matches are in ascending order or and it is missings few entries
         ***********************************************
         */
        Boolean ascOrderMissingFew = false;
        Byte leftNum, rightNum;
        Boolean unordered = false;//individual matches are random order
        // The loop starts at -1 so that the first position is compared against a virtual -1. A
        // list that does not begin at 0 therefore counts as having a gap. For example, {1, 2}
        // gives -1 to 1, a gap, so it is marked missing few. An empty list never enters the loop.
        for (int i = -1; i < this.orgMetaTokenPosList.size() - 1; i++) {
            leftNum = -1;
            rightNum = -1;
            if (i != -1) {
                leftNum = this.orgMetaTokenPosList.get(i);
            }
            rightNum = this.orgMetaTokenPosList.get(i + 1);

            // One descending step is enough to call the whole sequence unordered, so the scan
            // stops there. For example, {2, 3, 1} breaks at 3 > 1.
            if (leftNum > rightNum) {//leftNum(-1 at first) is initially added to trackMatchPos
                unordered = true;
                break;
            } else if (leftNum + 1 != rightNum) {//Previous matchedWordPos and current wordPos is not having a difference of 1
                ascOrderMissingFew = true;
            }
        }

        // When every leaf token was matched, only an unordered result overrides the value set
        // earlier. A gap alone does not change it here.
        if (actualTokensCount == this.occurence) {//if all query words matched
            if (Objects.equals(unordered, true)) {//unordered exact match
                wordSeq = MatchSeq.UNORDERED;
            }// if previous condition is false, it means the query word positions in dbMeta are in same order as the user input
        } else if (Objects.equals(unordered, true)) {//unordered with missing few(some tokens in dbMeta are not matched by user input)
            wordSeq = MatchSeq.UNORDERED_MISSING_FEW;
        } else if (Objects.equals(ascOrderMissingFew, true)) {
            wordSeq = MatchSeq.ASCENDING_ORDER_MISSING_FEW;
        }
        return wordSeq;
    }

    /**
     * Method to get query category
     *
     * @return
     */
    public QueryCategory getQueryCategory() {
        return this.queryCategory;
    }

    @Override
    public boolean equals(Object targetObj) {
        // Any failure, including a ClassCastException for a non-MatchDetails argument, is logged
        // and reported as not equal instead of being thrown.
        try {
            if (targetObj != null) {
                MatchDetails targetMatchDetails = (MatchDetails) targetObj;
                // Compares by leaf, count, category and both position lists in order. This uses
                // the same fields as hashCode, which keeps hashed lookups consistent.
                if (this.trieLeaf.equals(targetMatchDetails.getTrieLeaf())
                        && this.occurence.equals(targetMatchDetails.getOccurenceCount())
                        && this.queryCategory == (targetMatchDetails.getQueryCategory()) //queryCategory is enum so no need of equal check
                        && Arrays.equals(this.orgMetaTokenPosList.toArray(new Byte[this.orgMetaTokenPosList.size()]), targetMatchDetails.getOrgMetaTokenPosList().toArray(new Byte[targetMatchDetails.getOrgMetaTokenPosList().size()]))
                        && Arrays.equals(this.userTokenPosList.toArray(new Byte[this.userTokenPosList.size()]), targetMatchDetails.getUserTokenPosList().toArray(new Byte[targetMatchDetails.getUserTokenPosList().size()]))
                        ) {
                    return Boolean.TRUE;
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while comparing MatchDetails", e);
        }
        return Boolean.FALSE;
    }

    @Override
    public int hashCode() {
        int hash = 5;
        hash = 97 * hash + Objects.hashCode(this.trieLeaf);
        hash = 97 * hash + Objects.hashCode(this.orgMetaTokenPosList);
        hash = 97 * hash + Objects.hashCode(this.userTokenPosList);
        hash = 97 * hash + Objects.hashCode(this.occurence);
        hash = 97 * hash + Objects.hashCode(this.queryCategory);
        return hash;
    }

    @Override
    public String toString() {
        // Throws if the leaf or its id is null.
        return this.trieLeaf.getID().toString();
    }

    @Override
    public Object clone() {
        try {
            // The leaf and both lists are cloned, but Byte elements are shared since they are
            // immutable. On any failure the method logs and returns null, so callers must check
            // for null.
            MatchDetails clonedMatchDetails = new MatchDetails((Leaf) this.trieLeaf.clone(), this.queryCategory);
            clonedMatchDetails.setOccurencesCount(this.occurence);
            clonedMatchDetails.setOrgMetaTokenPosList((ArrayList<Byte>) this.orgMetaTokenPosList.clone());
            clonedMatchDetails.setUserTokenPosList((ArrayList<Byte>) this.userTokenPosList.clone());
            return clonedMatchDetails;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while cloning matchDetails", e);
        }
        return null;
    }
}
