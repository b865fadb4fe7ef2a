package com.zoho.nlp.wordprediction.markov.datastructure;

import com.zoho.nlp.wordprediction.datastructure.WordPredictionType;

import java.io.Serializable;

/**
 * This class uses the Trie data structure to hold list of predicted words
 * for the user typed word or phrase.
 */
public class Trie implements MarkovModelInterface, Serializable{

    /**
     * root node of the trie.
     */
    private TrieDataStructure root;

    public Trie() {
        // The root is a placeholder and is never matched against query tokens; every search and
        // insert starts from its children.
        this.root = new TrieDataStructure(new QueryAndPredictionType(" ", WordPredictionType.NEXT_WORD_PREDICTION));
    }

    /**
     * This method insert the user typed query and string into the trie.
     *
     * @param currentWord - User typed query string.
     * @param wordPredictionType - The type of word prediction .
     * @param nextWordProbabilityArr - It holds the array of next word predicted
     * with their probability.
     */
    @Override
    public void setPredictedWordWithProb(String currentWord, WordPredictionType wordPredictionType, PredictedWordWithProb[] nextWordProbabilityArr) {
        insert(currentWord, wordPredictionType, nextWordProbabilityArr);
    }

    /**
     * This method gets the predicted words for the user typed query.
     *
     * @param currentWord - User typed query string.
     * @param wordPredictionType - The type of word prediction .
     * @return Returns the array of predicted words and its corresponding
     * probability.
     */
    @Override
    public PredictedWordWithProb[] getPredictedWordWithProb(String currentWord, WordPredictionType wordPredictionType) {
        return search(currentWord, wordPredictionType);
    }

    /**
     * function to create trie by inserting the user typed query in it.
     *
     * @param currentWord - String typed by the user.
     * @param wordPredictionType - The type of word prediction .
     * @param nextWordsWithProbability - It holds the array of next word
     * predicted with their probability.
     */
    public void insert(String currentWord, WordPredictionType wordPredictionType, PredictedWordWithProb[] nextWordsWithProbability) {
        // Queries are split on single spaces, so "a b" is stored as the path a, then b. Repeated
        // spaces give empty tokens, and an empty string gives one empty token.
        String[] currentWordTokens = currentWord.split(" ");
        // An existing complete query is left untouched, so its first array and its path counts are
        // kept. Re-inserting it does not raise the counts.
        if (search(currentWord, wordPredictionType) != null) {
            return;
        }
        TrieDataStructure current = this.root;
        for (int i = 0; i < currentWordTokens.length; i++) {
            QueryAndPredictionType queryAndPredictionType = new QueryAndPredictionType(currentWordTokens[i], wordPredictionType);
            TrieDataStructure childTrieStructure = current.subNode(queryAndPredictionType);
            if (childTrieStructure != null) {
                current = childTrieStructure;  // move to the existing node
            } else {
                current.getChildList().add(new TrieDataStructure(queryAndPredictionType));  // add the node to the trie expansion
                // Looks the node up again after appending it, because the new node is the one that
                // will match.
                current = current.subNode(queryAndPredictionType); // move to the newly added node
            }
            // Each node on the path counts how many stored queries pass through it. remove relies
            // on this count to decide when to prune a branch.
            current.count++;
        }
        current.setIsEnd(true);   // sets isEnd to true at last , making it the complete word sentence 
        current.setPredictedWordProb(nextWordsWithProbability); // assign the list to the last node of that sentence
    }

    /**
     * function to search for a sentence in trie.
     *
     * @param currentWord - String typed by the user.
     * @param wordPredictionType - The type of word prediction .
     * @return Returns the array of predicted word and its probability.
     */
    public PredictedWordWithProb[] search(String currentWord, WordPredictionType wordPredictionType) {
        String[] currentWordTokens = currentWord.split(" ");
        TrieDataStructure current = this.root;
        for (int i = 0; i < currentWordTokens.length; i++) {
            QueryAndPredictionType queryAndPredictionType = new QueryAndPredictionType(currentWordTokens[i], wordPredictionType);
            if (current.subNode(queryAndPredictionType) == null) {
                return null;
            }
            current = current.subNode(queryAndPredictionType);
        }
        // A path that exists only as a prefix of a longer query has isEnd false, so the search
        // gives null.
        if (current.isEnd()) {   // if the last node's isEnd is true 
            return current.getPredictedWordWithProb(); // return that node's predicted words
        }
        return null;
    }

    /**
     * This method removes the query which already exists in trie.
     *
     * @param currentWord - User typed string.
     * @param wordPredictionType - The type of word prediction .
     */
    public void remove(String currentWord, WordPredictionType wordPredictionType) {
        String[] currentWordTokens = currentWord.split(" ");
        // Removing a query that is not stored does nothing, which keeps the counts consistent.
        if (search(currentWord, wordPredictionType) == null) {
            return;
        }
        TrieDataStructure current = this.root;
        for (int i = 0; i < currentWordTokens.length; i++) {
            QueryAndPredictionType queryAndPredictionType = new QueryAndPredictionType(currentWordTokens[i], wordPredictionType);
            TrieDataStructure childTrieStructure = current.subNode(queryAndPredictionType);
            // A count of 1 means only this query uses the subtree, so detaching it drops
            // everything below, including the stored array.
            if (childTrieStructure.count == 1) {
                current.getChildList().remove(childTrieStructure);  // remove the whole branch used only by this query
                return;
            }
            childTrieStructure.count--; // after removing the word from the trie ... update the word count of the trie node .
            current = childTrieStructure;
        }
        // This is reached only when every node on the path is shared. The node stays as a prefix
        // for longer queries, but its array is left in place.
        current.setIsEnd(false);
    }

}
