package com.zoho.nlp.wordprediction.markov.datastructure;

/**
 * This enum provides the different types of DataStructure used to hold
 * QueryAndPredictionType object as key and its corresponding
 * PredictionWord object as value.
 */
public enum DataHolderType {
    /**
     * Type of DataStructure used to hold QueryAndPredictionType as key and its
     * corresponding PredictionWord as value.
     */
    TRIE_STRUCTURE,
    /**
     * Type of DataStructure used to hold QueryAndPredictionType as key and its
     * corresponding PredictionWord as value.
     */
    HASHMAP_STRUCTURE
}
