package com.zoho.nlp.wordprediction.markov.datastructure;

import java.io.Serializable;

/**
 * This class provides the predicted word and its corresponding probability.
 */
public class PredictedWordWithProb implements Serializable {

    /**
     * The word predicted for the particular query.
     */
    private String predictedWord;
    /**
     * The probability of the particular word predicted for that query.
     */
    private double probability;

    /**
     * Boxed, so it stays null until setQueryCount is called, and unboxing it before then throws
     * NullPointerException.
     */
    private Integer queryCount;

    /**
     * Sets the predicted word for the query.
     *
     * @param predictedWord - The predicted words for the current typed query.
     */
    public void setPredictedWord(String predictedWord) {
        this.predictedWord = predictedWord;
    }

    /**
     * Sets the count of the query.
     *
     * @param queryCount - The number of count the query occurred in the
     * training corpus.
     */
    public void setQueryCount(Integer queryCount) {
        this.queryCount = queryCount;
    }

    /**
     * Sets the probability for the next word predicted.
     *
     * @param probability - The probability of the predicted word given the
     * current query typed by the user.
     */
    public void setProbability(Double probability) {
        // Auto-unboxed into the primitive field, so passing null throws NullPointerException.
        this.probability = probability;
    }

    /**
     * Gets the predicted word for the given query.
     *
     * @return Returns the predicted word for the current query.
     */
    public String getPredictedWord() {
        return predictedWord;
    }

    /**
     * Gets the probability of the predicted word for the given query.
     *
     * @return Returns the probability of predicted word for current query.
     */
    public double getProbability() {
        return probability;
    }

    /**
     * Gets the number of times the current query occurred in the corpus.
     *
     * @return Returns the number of times the query occurred in the training
     * corpus.
     */
    public Integer getQueryCount() {
        return queryCount;
    }

    @Override
    public String toString() {
        // Only the word and probability are printed; queryCount is left out.
        return "predictedWord= " + predictedWord + " prob= " + probability;
    }
}
