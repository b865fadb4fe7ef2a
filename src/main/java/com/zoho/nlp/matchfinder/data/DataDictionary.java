/*
 * Builds a DataDictSpan for an array of tokens, all during construction. It asks the data tree for
 * matches per token and groups token indices into probable phrases. For each phrase it collects
 * match details per ID holder, then TreeUtil splits them into exact and partial dictionary entries
 * keyed by span. Each qualifying entry becomes a scored DataDictSpanCategory: 1.0 for an ordered
 * direct match, 0.95 for an unordered one, 0.60 for a fuzzy match, and a token-count ratio for a
 * partial match.
 */
package com.zoho.nlp.matchfinder.data;

import com.zoho.nlp.matchfinder.AbstractMisc;
import com.zoho.nlp.matchfinder.AbstractTreeDictionary;
import com.zoho.nlp.matchfinder.DataDictSpanCategory;
import com.zoho.nlp.matchfinder.DataMatchStage;
import com.zoho.nlp.matchfinder.DictInfo;
import com.zoho.nlp.matchfinder.DictInterface;
import com.zoho.nlp.matchfinder.MatchCategory;
import com.zoho.nlp.matchfinder.MatchDetails;
import com.zoho.nlp.matchfinder.MatchFinderType;
import com.zoho.nlp.matchfinder.QueryCategory;
import com.zoho.nlp.treedatastructure.AbstractIDHolder;
import com.zoho.nlp.treedatastructure.Leaf;
import com.zoho.nlp.treedatastructure.TreeInterface;
import com.zoho.nlp.treedatastructure.TreeUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import opennlp.tools.util.Span;

public class DataDictionary extends AbstractTreeDictionary {

    private static final Logger LOGGER = Logger.getLogger(DataDictionary.class.getName());
    /**
     * Accumulates every span category added by the phrase loops, and getDictSpans returns it.
     */
    private DataDictSpan dictSpan;
    private DictInterface trieDataImpl;
    private HttpServletRequest request;

    /**
     * The constructor does all the matching. An exception inside updateDictSpans is logged and
     * swallowed, so callers receive whatever spans were added before the failure.
     */
    public DataDictionary(String[] tokens, DataMatchFinderModel dataMatchFinderModel, TreeDataInterface trieDataImpl, Boolean doStemSearch, int maxEdits) throws Exception {
        DataDictionary.this.request = request;
        this.trieDataImpl = trieDataImpl;
        dictSpan = new DataDictSpan();
        try {
            // trieDataImpl and dictSpan must be set before this call, because the match lookups
            // and span updates use them.
            updateDictSpans(tokens, dataMatchFinderModel.getTree(), dataMatchFinderModel.getModelKey(), doStemSearch, maxEdits);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while getting spans using column dictionary", e);
        }
    }

    public DataDictSpan getDictSpans() {
        return dictSpan;
    }

    public void updateDictSpans(String[] tokens, TreeInterface dataTrie, String modelKey, Boolean doStemSearch, int maxEdits) throws Exception {

        // The result maps each token index to its matched leaves, grouped by query category.
        Map<Integer, Map<QueryCategory, Set<Leaf>>> tokenWiseMatches = getIndexWiseMatches(tokens, dataTrie, modelKey, MatchFinderType.DATA, trieDataImpl, doStemSearch,
                maxEdits, null);
        // Each row holds the token indices of one candidate phrase.
        Integer[][] indeces = getProbablePhraseIndeces(tokenWiseMatches);
        for (int i = 0; i < indeces.length; i++) {
            int phraseTokensCount = indeces[i].length;
            // The phrase start is the row's smallest index. A row for which getMinIndex returns
            // null is skipped.
            Integer phraseStartIndexCount = getMinIndex(indeces[i]);
            if (phraseStartIndexCount != null) {
                updateDictSpans(indeces[i], tokenWiseMatches, phraseTokensCount, phraseStartIndexCount, tokens);
            }
        }
    }

    /**
     * Handles one phrase. The matches of all its tokens are merged per ID holder, and the merged
     * details are then classified as exact or partial dictionary entries.
     */
    public void updateDictSpans(Integer[] probablePhraseIndeces, Map<Integer, Map<QueryCategory, Set<Leaf>>> indexWiseMatchInfo, int phraseTokensCount, int phraseStartIndex,
                                String[] tokens) throws IOException, Exception {

        // Filled by TreeUtil.getMatchDetails and shared across every token of the phrase, then
        // passed on to updateProbableDictEntries.
        Map<AbstractIDHolder, Map<String, LinkedHashSet<Byte>>> idHolderVSTokenPositions = new HashMap<>();
        Map<AbstractIDHolder, Map<MatchCategory, MatchDetails>> idHolderMatchInfo = new HashMap<>();

        for (int i = 0; i < probablePhraseIndeces.length; i++) {
            // The token's position in the query is narrowed to a short and recorded with its
            // occurrences. The same index also selects the token and its matches.
            short wordPos = probablePhraseIndeces[i].shortValue();
            Integer index = probablePhraseIndeces[i];
            Map<QueryCategory, Set<Leaf>> queryCategoryVSLeaves = indexWiseMatchInfo.get(index);
            // The token is lowercased and then stemmed before it is compared against the leaves.
            String lowerCasedToken = tokens[index].toLowerCase();
            String stemmedEntityToken = TreeUtil.getStemmedValue(lowerCasedToken);
            Set<MatchDetails> matchDetails = TreeUtil.getMatchDetails(stemmedEntityToken, queryCategoryVSLeaves, idHolderVSTokenPositions);

            TreeDataUtil.updateDataOccurencesMap(matchDetails.toArray(new MatchDetails[matchDetails.size()]), idHolderMatchInfo, wordPos);

        }

        Map<Span, Set<DictInfo>> exactlyMatchedData = new HashMap<>();
        Map<Span, Set<DictInfo>> partiallyMatchedData = new HashMap<>();
        AbstractMisc dataMiscImpl = new DataMiscImpl();

        // Fills exactlyMatchedData and partiallyMatchedData, both keyed by span.
        TreeUtil.updateProbableDictEntries(idHolderMatchInfo, exactlyMatchedData, partiallyMatchedData, trieDataImpl, phraseTokensCount, dataMiscImpl, idHolderVSTokenPositions, null, null);

        updateDictSpans(exactlyMatchedData, partiallyMatchedData, phraseTokensCount, phraseStartIndex);

    }

    /**
     * Exact entries become spans only when their occurrence count equals the number of user token
     * positions. Every partial entry is passed on.
     */
    private void updateDictSpans(Map<Span, Set<DictInfo>> exactlyMatchedData, Map<Span, Set<DictInfo>> partiallyMatchedData, int phraseTokensCount, int phraseStartIndex)
            throws Exception {

        DictInfo dictMeta = null;

        Iterator allTokensMatchedIterator = exactlyMatchedData.entrySet().iterator();
        while (allTokensMatchedIterator.hasNext()) {
            Map.Entry<Span, Set<DictInfo>> entry = (Map.Entry<Span, Set<DictInfo>>) allTokensMatchedIterator.next();
            Span span = entry.getKey();
            Set<DictInfo> dictMetaSet = entry.getValue();
            for (DictInfo dictMeta2 : dictMetaSet) {
                dictMeta = dictMeta2;
                int enteredTokensMatchCount = dictMeta.getMatchDetails().getOccurenceCount();
                int subPhraseTokensCount = dictMeta.getMatchDetails().getUserTokenPosList().size();
                // Example: an occurrence count of 2 with user positions [3, 4] passes this check,
                // but a count of 1 with those two positions is skipped.
                if (enteredTokensMatchCount == subPhraseTokensCount) {
                    updateAllTokensMatchedDictSpans(dictMeta, span, dictMeta.getIDHolder());
                }
            }
        }

        Iterator partialColIterator = partiallyMatchedData.entrySet().iterator();
        while (partialColIterator.hasNext()) {
            Map.Entry<Span, Set<DictInfo>> entry = (Map.Entry<Span, Set<DictInfo>>) partialColIterator.next();
            Span span = entry.getKey();
            Set<DictInfo> dictMetaSet = entry.getValue();
            for (DictInfo dictMeta2 : dictMetaSet) {
                dictMeta = dictMeta2;
                updatePartialTokensMatchedDictSpans(dictMeta, span);
            }
        }
    }

    private void updateAllTokensMatchedDictSpans(DictInfo dictInfo, Span span, AbstractIDHolder dataIDHolder) throws Exception {
        // Cloned so that the adjacency check works on a copy, not on the list held by the match
        // details. getUserTokenPosList must return an ArrayList for this cast to succeed.
        ArrayList<Byte> userTokenPostList = (ArrayList<Byte>) dictInfo.getMatchDetails().getUserTokenPosList().clone();
        // TODO : Might have chances that words that are consecutively present in entered term but the sequence would have been altered
        if (allTokensPresentAdjacentToEach(userTokenPostList)) {

            MatchDetails matchDetails = dictInfo.getMatchDetails();
            byte matchCategoryByteValue = matchDetails.getMatchCategory();
            DataMatchCategory dataMatchCategory = DataMatchUtil.getDataMatchCategory(matchCategoryByteValue);
            // The stored byte is mapped back to a DataMatchCategory. Categories not listed here,
            // including DATA_STEMMED_FUZZY and DATA_SYNONYM_STEMMED_FUZZY, add no span.
            switch (dataMatchCategory) {
                case DATA:
                case DATA_STEMMED:
                case DATA_SYNONYM:
                case DATA_SYNONYM_STEMMED: {
                    DataMatchStage dataMatchStage = DataMatchStage.DATA_ACTUAL_DIRECT;
                    Double probability = new Double(1);
                    // A direct match scores 1.0 when the matched meta tokens are in order, and
                    // 0.95 otherwise.
                    Boolean isOrdered = TreeUtil.isOrdered(dictInfo.getMatchDetails().getOrgMetaTokenPosList());
                    if (!isOrdered) {
                        probability = 0.95;
                    }
                    // A new Span carrying the computed probability is built. It serves both as the
                    // map key and as the span stored inside the category.
                    span = new Span(span.getStart(), span.getEnd(), span.getType(), probability);
                    DataDictSpanCategory dictSpanCategory = new DataDictSpanCategory(dataMatchStage, span);
                    dictSpanCategory.addID(dataIDHolder);
                    dictSpan.addDictSpanCategory(span, dictSpanCategory);
                    break;
                }

                case DATA_FUZZY:
                case DATA_SYNONYM_FUZZY: {
                    DataMatchStage dataMatchStage = DataMatchStage.DATA_FUZZY;
                    // Fuzzy matches get a fixed 0.60, whatever their order.
                    Double probability = 0.60;
                    span = new Span(span.getStart(), span.getEnd(), span.getType(), probability);
                    DataDictSpanCategory dictSpanCategory = new DataDictSpanCategory(dataMatchStage, span);
                    dictSpanCategory.addID(dataIDHolder);
                    dictSpan.addDictSpanCategory(span, dictSpanCategory);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Scores a partial match by how many tokens matched compared with the length of the dictionary
     * entry. As with exact matches, the user positions must be adjacent.
     */
    private void updatePartialTokensMatchedDictSpans(DictInfo dictInfo, Span span) throws Exception {
        ArrayList<Byte> userTokenPostList = (ArrayList<Byte>) dictInfo.getMatchDetails().getUserTokenPosList().clone();
        if (allTokensPresentAdjacentToEach(userTokenPostList)) {

            MatchDetails matchInfo = dictInfo.getMatchDetails();
            dictInfo.getIDHolder();
            int userTokensLength = matchInfo.getUserTokenPosList().size();
            int metaTokensLength = matchInfo.getActualTokensCount();

            // Probability is the ratio of the smaller token count to the larger one
            Double probability = 1D;
            // Example: 2 user tokens against a 3-token entry gives 2/3 ≈ 0.667, 3 against 2 gives
            // the same value, and equal counts give 1.0.
            if (userTokensLength < metaTokensLength) {
                probability = (double) userTokensLength / (double) metaTokensLength;
            } else {
                probability = (double) metaTokensLength / (double) userTokensLength;
            }

            span = new Span(span.getStart(), span.getEnd(), span.getType(), probability);
            DataDictSpanCategory dictSpanCategory = new DataDictSpanCategory(DataMatchStage.DATA_ACTUAL_PARTIAL, span);
            dictSpanCategory.addID(dictInfo.getIDHolder());
            dictSpan.addDictSpanCategory(span, dictSpanCategory);
        }
    }

}
