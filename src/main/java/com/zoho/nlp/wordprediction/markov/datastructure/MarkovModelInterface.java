package com.zoho.nlp.wordprediction.markov.datastructure;

import com.zoho.nlp.wordprediction.datastructure.WordPredictionType;

/**
 * Interface to handle how to set and get from the data holder structure.
 */
public interface MarkovModelInterface {

    /**
     * This method store the given PredictedWord array and Word Prediction type
     * with query typed by the user as the key.
     *
     * @param currentWord - It is in String format which holds the word typed by
     * the user.
     * @param wordPredictionType - Type of word prediction.
     * @param nextWordProbabilities - It holds the array of next word predicted
     * with their probability.
     */
    void setPredictedWordWithProb(String currentWord, WordPredictionType wordPredictionType, PredictedWordWithProb[] nextWordProbabilities);

    /**
     * This method is used to get the array of PredictedWordWithProb for the
     * user typed word.
     *
     * @param currentWord - It is in String format which holds the word typed by
     * the user.
     * @param wordPredictionType - Type of word prediction.
     * @return Returns the array of PredictedWordWithProb object containing
     * predicted word and its corresponding probability.
     */
    PredictedWordWithProb[] getPredictedWordWithProb(String currentWord, WordPredictionType wordPredictionType);
}
