package com.zoho.nlp.wordprediction.markov.datastructure;

import com.zoho.nlp.wordprediction.datastructure.WordPredictionType;

import java.io.Serializable;
import java.util.Objects;

/**
 * This class holds the combination of query string and its corresponding
 * prediction type.
 */
public class QueryAndPredictionType implements Serializable {

    /**
     * The word prediction type.
     */
    private WordPredictionType wordPredictionType;
    /**
     * The query string typed by the user.
     */
    private String query;

    /**
     * This initializes the two values such as - type of word prediction and the
     * query string.
     *
     * @param query - The query string typed by the user.
     * @param wordPredictionType - The word prediction type.
     */
    public QueryAndPredictionType(String query, WordPredictionType wordPredictionType) {
        this.query = query;
        this.wordPredictionType = wordPredictionType;
    }

    /**
     * This method is used to the get the query string.
     *
     * @return Returns the query string.
     */
    public String getQuery() {
        return query;
    }

    /**
     * This method is used to get the word prediction type for the query string.
     *
     * @return Returns the word prediction type.
     */
    public WordPredictionType getWordPredictionType() {
        return wordPredictionType;
    }

    /**
     * This method helps to generate the hash key for these combination of query
     * and its corresponding prediction type.
     *
     * @return Returns the hashcode value.
     */
    @Override
    public int hashCode() {
        // Combines both fields with the multiplier 59, so keys that are equal by equals get equal
        // hashes; Objects.hashCode gives 0 for a null field.
        int hash = 7;
        hash = 59 * hash + Objects.hashCode(this.wordPredictionType);
        hash = 59 * hash + Objects.hashCode(this.query);
        return hash;
    }

    /**
     * This method helps in comparing the two different combination of query
     * string and its corresponding prediction type.
     *
     * @param obj - The another object to be compared with this object which
     * contains the query and its related prediction type.
     * @return - Returns true if the two combination of query string and
     * prediction type matches. Returns false, if it doesn't match.
     */
    @Override
    public boolean equals(Object obj) {
        // Assumes obj is a QueryAndPredictionType: another type throws ClassCastException, null
        // throws NullPointerException on the getter call, and a null query here throws on equals.
        // The type is compared by identity, which is fine because it is an enum.
        QueryAndPredictionType querytypeObj = (QueryAndPredictionType) obj;
        return this.wordPredictionType == querytypeObj.getWordPredictionType() && this.query.equals(querytypeObj.getQuery());
    }

    @Override
    public String toString() {
        return "type= " + wordPredictionType + " query= " + query;
    }
}
