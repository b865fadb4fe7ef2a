package com.zoho.nlp.wordprediction.markov.datastructure;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * TrieDataStructure class used when the user set the data structure to save the
 * user typed words as Trie to get predicted words. Each node of this trie
 * contains a token of the query and its related features.
 */
public class TrieDataStructure implements Serializable {

    /**
     * It contains the combination of string and word prediction type to be
     * stored in the node of trie.
     */
    private QueryAndPredictionType queryAndPredictionType;
    /**
     * It is the flag to finish the node and used to determine the query.
     */
    private boolean isEnd;
    /**
     * keep track of how many inserted queries pass through this node.
     */
    int count;
    /**
     * child nodes of the trie.
     */
    private LinkedList<TrieDataStructure> childNodeList;
    /**
     * It holds the array of predicted word with its related probability.
     */
    private PredictedWordWithProb[] predictedWordWithProbArr;

    /**
     * New nodes start with count 0 and isEnd false; Trie.insert raises count and sets isEnd along
     * the path.
     */
    public TrieDataStructure(QueryAndPredictionType queryAndPredictionType) {
        this.queryAndPredictionType = queryAndPredictionType;
        this.childNodeList = new LinkedList<>();
        this.isEnd = false;
        this.count = 0;
    }

    public QueryAndPredictionType getQueryAndPredictionType() {
        return this.queryAndPredictionType;
    }

    /**
     * marks the node as the last token of a query.
     *
     * @param isEnd - boolean value used for the set the last node for the sub
     * word in trie.
     */
    public void setIsEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }

    /**
     * tells whether the node is marked as the last token of a query or not.
     *
     * @return returns the boolean value to determine that the current node is
     * the last node in the query or not.
     */
    public boolean isEnd() {
        return this.isEnd;
    }

    /**
     * This method is used to set the list of predicted words with its
     * corresponding probability to the particular node in the given input.
     *
     * @param predictedWordWithProbArr - It holds the array of next word
     * predicted with their probability.
     */
    public void setPredictedWordProb(PredictedWordWithProb[] predictedWordWithProbArr) {
        // Stores the caller's array reference, so later changes to that array are seen through
        // this node.
        this.predictedWordWithProbArr = predictedWordWithProbArr;
    }

    /**
     * This method is used to get the list of predicted words with its
     * corresponding probability to the particular node in the given input.
     *
     * @return Returns the array of next word predicted with their probability.
     */
    public PredictedWordWithProb[] getPredictedWordWithProb() {
        return this.predictedWordWithProbArr;
    }

    /**
     * This method is used to get the child nodes of the current nodes of the
     * trie.
     *
     * @return Returns the list of child nodes of trie.
     */
    public LinkedList<TrieDataStructure> getChildList() {
        // Returns the live list; Trie adds and removes children directly through it.
        return this.childNodeList;
    }

    /**
     * This method is used to get the nodes with matching query and its
     * prediction types.
     *
     * @param queryAndPredictionType - The query and its related prediction type
     * to be searched.
     * @return Returns the node of the trie data structure with given query and
     * its related prediction type.
     */
    public TrieDataStructure subNode(QueryAndPredictionType queryAndPredictionType) {
        // Searches the children in order, so the cost grows with the number of children. The first
        // child whose key is equal is returned, and insert never adds a duplicate.
        if (this.childNodeList != null) {
            for (TrieDataStructure eachChild : this.childNodeList) {
                if (eachChild.getQueryAndPredictionType().equals(queryAndPredictionType)) {
                    return eachChild;
                }
            }
        }
        return null;
    }
}
