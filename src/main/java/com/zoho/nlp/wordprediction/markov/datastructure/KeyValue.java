package com.zoho.nlp.wordprediction.markov.datastructure;

import com.zoho.nlp.wordprediction.datastructure.WordPredictionType;

import java.io.Serializable;
import java.util.HashMap;

/**
 * This class is used for markov model to hold QueryAndPredictionType object as
 * key and its corresponding PredictionWord object as value.
 */
public class KeyValue implements MarkovModelInterface, Serializable {

    /**
     * Stores the list of predictedword with their probability (value) for the
     * given queryAndPredictionType as key.
     */
    private HashMap<QueryAndPredictionType, PredictedWordWithProb[]> predictedWordMap;

    /**
     * Initializes the prediction word hash map.
     */
    public KeyValue() {
        predictedWordMap = new HashMap<>();
    }

    /**
     * This method gets the map which contains list of predictedword with their probability (value) for the
     * given queryAndPredictionType as key. This returns the clone copy of the original object.
     *
     * @return Returns the HashMap contains queryAndPredictionType as key and
     * array of PredictedWordWithProb object as its value.
     */
    public HashMap<QueryAndPredictionType, PredictedWordWithProb[]> getPredictedWordMap() {
        // The clone is shallow: keys and the PredictedWordWithProb arrays are shared with this
        // map, so changing an array element is seen by later lookups, while adding or removing
        // entries on the copy is not.
        return (HashMap<QueryAndPredictionType, PredictedWordWithProb[]>) predictedWordMap.clone();
    }

    /**
     * This method store the given PredictedWord array and Word Prediction type
     * with query typed by the user as the key.
     *
     * @param currentWord - It is in String format which holds the word typed by
     * the user.
     * @param wordPredictionType - Type of word prediction.
     * @param nextWordProbabilty - It holds the array of next word predicted
     * with their probability.
     */
    @Override
    public void setPredictedWordWithProb(String currentWord, WordPredictionType wordPredictionType, PredictedWordWithProb[] nextWordProbabilty) {
        QueryAndPredictionType queryAndPredictionType = new QueryAndPredictionType(currentWord, wordPredictionType);
        // A second call with the same word and type replaces the stored array, unlike Trie.insert
        // which keeps the first one.
        predictedWordMap.put(queryAndPredictionType, nextWordProbabilty);
    }

    /**
     * This method is used to get the array of PredictedWordWithProb for the
     * user typed word of the given word prediction type.
     *
     * @param currentWord - It is in String format which holds the word typed by
     * the user.
     * @param wordPredictionType - Type of word prediction.
     * @return Returns the array of PredictedWordWithProb object containing
     * predicted word and its corresponding probability.
     */
    @Override
    public PredictedWordWithProb[] getPredictedWordWithProb(String currentWord, WordPredictionType wordPredictionType) {
        // Lookup builds a fresh key; it matches stored entries only through
        // QueryAndPredictionType.equals and hashCode.
        QueryAndPredictionType queryAndPredictionType = new QueryAndPredictionType(currentWord, wordPredictionType);
        // The containsKey check means a key stored with a null array also returns null, so callers
        // cannot tell "stored as null" from "never stored".
        if (predictedWordMap.containsKey(queryAndPredictionType)) {
            return predictedWordMap.get(queryAndPredictionType);
        } else {
            return null;
        }
    }
}
