/*
 * Stores words in a ternary search tree of TernaryNodes, one character per node, and attaches Leaf
 * objects where a word ends. Insert and search walk the same path: a smaller character goes left
 * and a larger one right at the same position, while an equal one moves to the middle child and
 * the next character. Counters updated during insertion feed the memory estimate.
 */
package com.zoho.nlp.treedatastructure.ternary;

import com.zoho.nlp.matchfinder.LookupStatus;
import com.zoho.nlp.matchfinder.MatchType;
import com.zoho.nlp.treedatastructure.Leaf;
import com.zoho.nlp.treedatastructure.TreeInterface;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Ternary Tree Implementation
 */
public class Ternary implements TreeInterface {

    public TernaryNode root;

    private int nodesCount;
    /**
     * leavesCount and totalEndCount both rise by one whenever an insertion reaches the last
     * character, even when addLeaf rejects a duplicate, so the two always hold the same value.
     */
    private int leavesCount;
    private int totalEndCount;
    /**
     * Taken from the first inserted leaf whose getMem is non-zero.
     */
    private int singleTrieLeafMem = 0;
    private long approxMemBytes;

    @Override
    public void insert(String word, Leaf ternaryLeaf) {
        // The word must be non-empty because index 0 is read without a check. The private insert
        // returns the subtree root, which is how the first call creates root.
        root = insert(root, word.toCharArray(), 0, ternaryLeaf);
    }

    @Override
    public LookupStatus contains(String data) {
        Map<MatchType, Set<Leaf>> match = search(data);
        // search fills EXACT for a whole word and STARTS_WITH for a proper prefix of a word.
        if (match.containsKey(MatchType.EXACT)) {
            return LookupStatus.MATCH;
        } else if (match.containsKey(MatchType.STARTS_WITH)) {
            return LookupStatus.STARTS_WITH;
        }
        return LookupStatus.MIS_MATCH;
    }

    @Override
    public Map<MatchType, Set<Leaf>> search(String data) {
        return search(data, Boolean.FALSE);
    }

    @Override
    public Map<MatchType, Set<Leaf>> search(String data, Boolean onlyExactMatches) {
        // onlyExactMatches suppresses prefix (STARTS_WITH) results.
        return search(root, data.toCharArray(), 0, onlyExactMatches);
    }

    @Override
    public void remove(String currentWord) {
    }

    private Map<MatchType, Set<Leaf>> search(TernaryNode current, char[] data, int dataIndex, Boolean onlyExactMatches) {
        Map<MatchType, Set<Leaf>> matchTypeVSMetaInfoSet = new HashMap<>();
        if (current == null) {
            return matchTypeVSMetaInfoSet;
        }
        if (data[dataIndex] < current.getData()) {
            return search(current.leftNode, data, dataIndex, onlyExactMatches);
        } else if (data[dataIndex] > current.getData()) {
            return search(current.rightNode, data, dataIndex, onlyExactMatches);
        } else if (current.isEnd() && dataIndex == (data.length - 1)) {
            Set<Leaf> exactMatchMetaInfoSet = new LinkedHashSet<>();
            exactMatchMetaInfoSet.addAll(current.getMatches());
            matchTypeVSMetaInfoSet.put(MatchType.EXACT, exactMatchMetaInfoSet);
            return matchTypeVSMetaInfoSet;
        } else if (dataIndex == data.length - 1) {
            if (!Boolean.TRUE.equals(onlyExactMatches)) {
                matchTypeVSMetaInfoSet.put(MatchType.STARTS_WITH, new LinkedHashSet<>());
            }
            return matchTypeVSMetaInfoSet;
        }
        // With "cat" stored and "cats" searched, the t node is an end, but index 2 is not the last
        // index. The search therefore moves to t's empty middle child and returns an empty map.
        return search(current.middleNode, data, dataIndex + 1, onlyExactMatches);
    }

    private TernaryNode insert(TernaryNode current, char[] data, int dataIndex, Leaf ternaryLeaf) {
        if (singleTrieLeafMem == 0) {   // executes once that too most probably during first insertion
            singleTrieLeafMem = ternaryLeaf.getMem();
        }

        // Inserting "cat" then "car" builds c, a and t, then adds r as the left child of t because
        // r sorts before t, which gives a nodesCount of 4.
        if (current == null) {
            current = new TernaryNode(data[dataIndex]);
            nodesCount++;
        }
        if (data[dataIndex] < current.getData()) {
            current.leftNode = insert(current.leftNode, data, dataIndex, ternaryLeaf);
        } else if (data[dataIndex] > current.getData()) {
            current.rightNode = insert(current.rightNode, data, dataIndex, ternaryLeaf);
        } else if (dataIndex + 1 < data.length) { // if we have more to iterate through
            // iterate to next char
            current.middleNode = insert(current.middleNode, data, dataIndex + 1, ternaryLeaf);
        } else {
            leavesCount++;
            totalEndCount++;

            current.addLeaf(ternaryLeaf);

            current.setEnd(Boolean.TRUE);
        }
        return current;
    }

    private void traverse(TernaryNode current, String str, List<String> traverseList) {
        if (current != null) {
            traverse(current.leftNode, str, traverseList);
            str = str + current.getData();

            if (current.isEnd()) {
                traverseList.add(str);
            }

            traverse(current.middleNode, str, traverseList);

            // backtrack, consider the next char
            str = str.substring(0, str.length() - 1);

            traverse(current.rightNode, str, traverseList);
        }
    }

    /**
     * For example, 4 nodes, 2 leaves, 2 ends and a leaf size of 24 give 2*40 + 2*64 = 208 for
     * leaves and 148 for nodes, so the result is 28 + 148 + 208 = 384. The sums are done in int
     * before widening to long.
     */
    @Override
    public long getApproxMemBytes() {
        // leavesCount
        int totalTrieLeavesMem = (totalEndCount * 40) + (leavesCount * (40 + singleTrieLeafMem)); // an arraylist bytes(40) , array of trieLeaves(40 + single Trie leaf mem)
        // nodesCount
        int totalTrieNodeObjMem = 37 * nodesCount;
        // root node
        approxMemBytes = 28 + totalTrieNodeObjMem + totalTrieLeavesMem;
        return approxMemBytes;
    }

    @Override
    public int getTotalNodes() {
        return nodesCount;
    }

    @Override
    public int getTotalLeaves() {
        return leavesCount;
    }

    @Override
    public void clearAll() {
    }
}
