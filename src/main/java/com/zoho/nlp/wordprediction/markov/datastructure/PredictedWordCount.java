package com.zoho.nlp.wordprediction.markov.datastructure;

/**
 * A word seen next to (after or before) a phrase in the training corpus, and how many times.
 */
public class PredictedWordCount {

    private String word;
    private Integer count;

    public PredictedWordCount(String word, Integer count) {
        this.word = word;
        this.count = count;
    }

    public String getWord() {
        return word;
    }

    public Integer getCount() {
        return count;
    }

    public void incrementCount() {
        // The count is boxed, so a word built with a null count throws NullPointerException here.
        count++;
    }
}
