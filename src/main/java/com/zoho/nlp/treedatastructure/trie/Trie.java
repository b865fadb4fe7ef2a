package com.zoho.nlp.treedatastructure.trie;

import com.zoho.nlp.matchfinder.LookupStatus;
import com.zoho.nlp.matchfinder.MatchType;
import com.zoho.nlp.treedatastructure.Leaf;
import com.zoho.nlp.treedatastructure.LeafWithOrgWord;
import com.zoho.nlp.treedatastructure.TreeInterface;
import com.zoho.nlp.util.NLPUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implementation of trie datastructure to search queries quickly from a collection
 */
@SuppressWarnings({"squid:S1149","squid:S1150"})
public class Trie implements Serializable, TreeInterface {

    private static final Logger LOGGER = Logger.getLogger(Trie.class.getName());

    private TreeNode root;
    private long approxMemBytes;
    private int totalTrieNodes;
    private int totalTrieLeaves;
    private int totalEndCount;

    private int minCharactersMatchForPartialMatch;
    private int singleTrieLeafMem = 0;

    /**
     * Approx mem calculation 40 - single meta info obj meta end count * 40 -> approx 40 bytes per end count
     * onAttributeMap + exactMatch meta info * (obj mem + internal meta info) -> Approx one meta per object
     * total nodes * 37 -> approx 37 bytes per node 28 - root object meta
     */
    @Override
    public long getApproxMemBytes() {
        int totalTrieLeavesMem = (totalEndCount * 40) + totalTrieLeaves * (40 + singleTrieLeafMem);
        int totalTrieNodeObjMem = (totalTrieNodes * 37);

        // Rough size estimate only: 28 for the root, 37 per node, 40 per end mark, and 40 plus the
        // first leaf's size per stored leaf. Int arithmetic can overflow on very large tries
        // before widening to long.
        approxMemBytes = 28 + totalTrieNodeObjMem + totalTrieLeavesMem;
        return approxMemBytes;
    }

    public Trie() {
        char alphaNumRoot = '\0';
        this.root = new TreeNode(alphaNumRoot);
        this.minCharactersMatchForPartialMatch = 2; //default min 2 character match
    }

    public Trie(int minCharactersMatchForPartialMatch) {
        char alphaNumRoot = '\0';
        this.root = new TreeNode(alphaNumRoot);
        this.minCharactersMatchForPartialMatch = minCharactersMatchForPartialMatch;
    }

    /**
     * Insert operation of trie Insert character to its associated tree node If tree node not exist, insert this data as
     * tree node If tree node exist traverse and add if needed Once set node meta count as character occurance is
     * increased
     */
    @Override
    public void insert(String data, Leaf trieLeaf) {
        // The first leaf's size is taken as the size of every leaf; zero means not yet sampled.
        if (singleTrieLeafMem == 0) {
            singleTrieLeafMem  = trieLeaf.getMem();
        }

        TreeNode current = root;
        for (int i = 0; i < data.length(); i++) {
            TreeNode child = current.subNode(data.charAt(i));
            if (child != null) {
                current = child;
            } else {
                // A new child is appended and then found again by a linear scan, so insertion is
                // linear in the number of siblings per level.
                current.getChildList().add(new TreeNode(data.charAt(i)));
                current = current.subNode(data.charAt(i));
                totalTrieNodes++;
            }
            // Increment the counter to track the occurrence of current
            // character
            current.count++;
        }

        // Mark the current node as leaf
        current.setEnd(true);
        // The end count grows on every insert, including duplicates, while the leaf count grows
        // only when addLeaf reports the leaf as added.
        totalEndCount++;
        boolean isMetaMatchAdded = current.addLeaf(trieLeaf);
        if (isMetaMatchAdded) {
            totalTrieLeaves++;
        }
    }

    /**
     * Trie lookup for the given query term
     */
    @Override
    public LookupStatus contains(String testWord) {
        TreeNode current = root;
        int topMatchIndex = -1;
        for (int i = 0; i < testWord.length(); i++) {
            char alphaNum = testWord.charAt(i);
            if (current.subNode(alphaNum) == null) {
                break;
            } else {
                current = current.subNode(alphaNum);
                topMatchIndex = i;
            }
        }
        LookupStatus status = LookupStatus.MIS_MATCH;
        // A match needs every character consumed and an end mark. An empty query leaves the index
        // at -1, equal to length-1, so it is judged against the root.
        if (current.isEnd() && topMatchIndex == testWord.length() -1) {
            status = LookupStatus.MATCH;
        } else if (topMatchIndex == testWord.length() - 1) {
            status = LookupStatus.STARTS_WITH;
        }
        return status;
    }

    /**
     * Perform exact match first, if there is not exact match perform starts with match otherwise perform spell checking
     * based on nearest available meta info node
     */
    @Override
    public Map<MatchType, Set<Leaf>> search(String currentWord) {
        return search(currentWord, Boolean.FALSE);
    }

    /**
     * Perform exact match first, if there is not exact match perform starts with match otherwise perform spell checking
     * based on nearest available meta info node
     */
    @Override
    public Map<MatchType, Set<Leaf>> search(String searchToken, Boolean onlyExactMatches) {
        Map<MatchType, Set<Leaf>> matchTypeVSMetaInfoSet = new HashMap<>();
        try {
            TreeNode current = root;
            Map<Integer, TreeNode> indexWiseTreeNode = new HashMap<>();
            int topMatchIndex = -1;
            // An empty token makes this -1, which matches the initial top index, so exact matching
            // falls to the root's end flag.
            int searchTokenLastCharIndex = searchToken.length() - 1;
            for (int i = 0; i < searchToken.length(); i++) {
                char alphaNum = searchToken.charAt(i);
                if (current.subNode(alphaNum) == null) {
                    break;
                } else {
                    current = current.subNode(alphaNum);
                    indexWiseTreeNode.put(i, current);
                    topMatchIndex = i;
                }
            }

            Set<Leaf> exactMatchMetaInfoSet = new LinkedHashSet<>();
            if (current.isEnd() && topMatchIndex == searchTokenLastCharIndex) {
                exactMatchMetaInfoSet.addAll(current.getMatches());
                matchTypeVSMetaInfoSet.put(MatchType.EXACT, exactMatchMetaInfoSet);
            }

            if (!onlyExactMatches) {

                Set<Leaf> startsWithMetaInfoSet = new LinkedHashSet<>(); //starts with match
                // Starts-with results exist only when the whole token was walked; they cover the
                // nodes below the token and not the token's own node.
                if (indexWiseTreeNode.containsKey(searchTokenLastCharIndex)) {
                    if (NLPUtil.isNormalFlowForTrieFuzzyMatch()) {
                        startsWithMetaInfoSet = getMetaInfoBasedOnTargetIndex(indexWiseTreeNode, searchTokenLastCharIndex);
                    } else {
                        getMetaInfoBasedOnTargetIndex(indexWiseTreeNode.get(searchTokenLastCharIndex), startsWithMetaInfoSet, searchToken);
                    }
                    matchTypeVSMetaInfoSet.put(MatchType.STARTS_WITH, startsWithMetaInfoSet);
                }

                //get partial info based on character matched
                Set<Leaf> paritalMatchesWithMetaInfoSet = new LinkedHashSet<>();
                // Partial matching is tried only when neither exact nor starts-with produced
                // anything. It backs off to one character before the deepest match, but never
                // shallower than the configured minimum. For example, with a minimum of 2 and a
                // deepest match at index 5, it searches below index 4.
                if (exactMatchMetaInfoSet.size() <= 0 && startsWithMetaInfoSet.size() <=0) {
                    Integer targetIndex = minCharactersMatchForPartialMatch;
                    // Since the map keys are zero-based character indexes, the default minimum of
                    // 2 means the first three characters must match.
                    if ((topMatchIndex -1) > targetIndex) {
                        targetIndex = topMatchIndex - 1;
                    }
                    if (indexWiseTreeNode.containsKey(targetIndex)) {
                        if (NLPUtil.isNormalFlowForTrieFuzzyMatch()) {
                            paritalMatchesWithMetaInfoSet = getMetaInfoBasedOnTargetIndex(indexWiseTreeNode, targetIndex);
                        } else {
                            // The prefix passed in covers positions 0 through targetIndex, so the
                            // rebuilt words start with exactly the characters that led to that
                            // node.
                            getMetaInfoBasedOnTargetIndex(indexWiseTreeNode.get(targetIndex), paritalMatchesWithMetaInfoSet, searchToken.substring(0, targetIndex+1));
                        }
                        matchTypeVSMetaInfoSet.put(MatchType.PARTIAL, paritalMatchesWithMetaInfoSet);
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while getting matches uing trie for " + searchToken, e);
        }

        return matchTypeVSMetaInfoSet;
    }

    /**
     * Remove operation of trie
     */
    @Override
    public void remove(String currentWord) {
        // Only a word that ends at a marked node is removed.
        if (contains(currentWord) != LookupStatus.MATCH) {
            return;
        }
        TreeNode current = root;
        for (int i = 0; i < currentWord.length(); i++) {
            char alphaNum = currentWord.charAt(i);
            TreeNode child = current.subNode(alphaNum);
            if (child == null) {
                // word is not present in the trie
                return;
            }
            // A child used by only one word is unlinked with its whole subtree, so nodes deeper in
            // that branch keep their counts untouched. The node and leaf totals are not reduced.
            if (child.count == 1 ) {
                //remove branch
                current.getChildList().remove(child);
                return;
            } else {
                child.count--;
                current = child;
            }
        }
        // Since the entire word is deleted now, mark the leaf node
        // as false (Not terminating) means it does not end
        // meta search
        current.setEnd(false);
    }

    @Override
    public int getTotalNodes() {
        return totalTrieNodes;
    }

    @Override
    public int getTotalLeaves() {
        return totalTrieLeaves;
    }

    /**
     * Collects the leaves below the node at the target index using BFS
     */
    private Set<Leaf> getMetaInfoBasedOnTargetIndex(Map<Integer, TreeNode> indexWiseTreeNode, int targetIndex) {
        TreeNode spellingCorrectionNode = indexWiseTreeNode.get(targetIndex);
        Set<Leaf> partiallyMatchedMetaInfoSet = new LinkedHashSet<>();
        Queue<TreeNode> partialMatchNodes = new LinkedList<>();
        List<TreeNode> partialMatchNodeList = spellingCorrectionNode.getChildList();
        partialMatchNodes.addAll(partialMatchNodeList);
        TreeNode trieDataStructure = null;
        // Breadth-first search over every descendant; this walk has no depth or size limit.
        while((trieDataStructure = partialMatchNodes.poll()) != null) {
            if (trieDataStructure.isEnd()) {
                List<Leaf> matchList = trieDataStructure.getMatches();
                partiallyMatchedMetaInfoSet.addAll(matchList);
            }
            List<TreeNode> childTrieDataStruct = trieDataStructure.getChildList();
            if (childTrieDataStruct != null && childTrieDataStruct.size()>0) {
                partialMatchNodes.addAll(childTrieDataStruct);
            }
        }
        return partiallyMatchedMetaInfoSet;
    }

    /**
     * Collects the leaves below the given node using DFS, keeping the matched word
     */
    private void getMetaInfoBasedOnTargetIndex(TreeNode spellingCorrectionNode, Set<Leaf> partiallyMatchedMetaInfoSet, String searchToken) {
        getMetaInfoBasedOnTargetIndex(spellingCorrectionNode, partiallyMatchedMetaInfoSet, searchToken, 0);
    }

    /**
     * Collects the leaves below the given node using DFS, keeping the matched word
     */
    private void getMetaInfoBasedOnTargetIndex(TreeNode spellingCorrectionNode, Set<Leaf> partiallyMatchedMetaInfoSet, String searchToken, int recursionLimit) {
        // The depth count is per path, so sibling branches are each allowed about 200 levels.
        if(recursionLimit++ > 200) {
            return;
        }
        if(spellingCorrectionNode == null) {
            return;
        }
        List<TreeNode> partialMatchNodeList = spellingCorrectionNode.getChildList();
        if(partialMatchNodeList == null) {
            return;
        }
        for (TreeNode trieDataStructure: partialMatchNodeList) {
            // Each child's character is appended, so a leaf is wrapped with the full word spelled
            // from the root.
            String data = searchToken + trieDataStructure.getData();
            if (trieDataStructure.isEnd()) {
                List<Leaf> matchList = trieDataStructure.getMatches();
                for(Leaf leaf : matchList) {
                    partiallyMatchedMetaInfoSet.add(new LeafWithOrgWord(leaf, data));
                }
            }
            getMetaInfoBasedOnTargetIndex(trieDataStructure, partiallyMatchedMetaInfoSet, data, recursionLimit);
        }
    }

    @Override
    public void clearAll() {
        //not needed for trie
    }

    // Word presence here means all characters were walked and the final node holds at least one
    // leaf, whatever its end flag says.
    private Boolean isDataPresent(String searchToken) {
        TreeNode current = root;
        int totalCharMatchCounter = 0;
        for (int i = 0; i < searchToken.length(); i++) {
            char alphaNum = searchToken.charAt(i);
            if (current.subNode(alphaNum) == null) {
                break;
            } else {
                current = current.subNode(alphaNum);
                totalCharMatchCounter++;
            }
        }

        if (totalCharMatchCounter == searchToken.length() && current.getMatches() != null && current.getMatches().size() > 0) {
            return Boolean.TRUE;
        }

        return Boolean.FALSE;
    }

}
