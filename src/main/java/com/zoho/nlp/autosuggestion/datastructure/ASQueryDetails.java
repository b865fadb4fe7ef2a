/*
 * Carries one auto-suggestion request's state: the current and previous span arrays, the raw,
 * standardised, pre-processed and stemmed forms of the query and its tokens, a tokens JSON array,
 * the next template, a target position and a request ID. Callers fill it through setters and read
 * it back through getters, and no method derives one field from another. Equality and hashing rest
 * only on the current spans, the current query and the suggestions-after text, so instances that
 * differ only in other fields compare equal.
 */
package com.zoho.nlp.autosuggestion.datastructure;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import opennlp.tools.util.Span;

import org.json.JSONArray;

public class ASQueryDetails { 

    private ASSpan[] currentASSpans;
    private ASSpan[] prevASSpans;
    private String query;
    private String suggestionsAfter;
    private JSONArray tokensJSONArray;
    private String nextTemplate;
    private String partialEnteredQuery;
    private String stdQuery;
    private String preProcessedStdQuery;
    private String[] stdQueryTokens;
    private String[] preProcessedStdQuerTokens;
    private String[] stemmedQueryTokens;
    private String[] preProcessedStemmedQueryTokens;
    private String[] orgQueryTokens;
    /**
     * Boxed, so the constructor's null means no position has been set yet.
     */
    private Integer targetPosition;
    private String preProcessKey;
    private String requestID;
    private List<Span> preProcessedHistoricalSpans; //already preprocessed (need to check) spans from history

    /**
     * The span arrays, tokens array and historical span list start empty rather than null, so
     * equals, hashCode, toString and getPreProcessedHistoricalSpans work before any setter runs;
     * the string token arrays, stdQuery, suggestionsAfter and requestID stay null.
     */
    public ASQueryDetails() {
        this.currentASSpans = new ASSpan[0];
        this.prevASSpans = new ASSpan[0];
        this.query = null;
        this.tokensJSONArray = new JSONArray();
        this.nextTemplate = null;
        this.targetPosition = null;
        this.preProcessedHistoricalSpans = new ArrayList<>();
    }
    
    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    public void setPreProcessKey(String preProcessKey) {
        this.preProcessKey = preProcessKey;
    }

    public void setStdQuery(String stdQuery) {
        this.stdQuery = stdQuery;
    }

    public void setStdQueryTokens(String[] stdQueryTokens) {
        this.stdQueryTokens = stdQueryTokens;
    }

    public void setPreProcessedStdQueryTokens(String[] preProcessedStdQuerTokens) {
        this.preProcessedStdQuerTokens = preProcessedStdQuerTokens;
    }
    public void setStemmedTokens(String[] stemmedQueryTokens) {
        this.stemmedQueryTokens = stemmedQueryTokens;
    }
    public void setPreProcessedStemmedTokens(String[] preProcessedStemmedQueryTokens) {
        this.preProcessedStemmedQueryTokens = preProcessedStemmedQueryTokens;
    }
    public void setOrgQueryTokens(String[] orgQueryTokens) {
        this.orgQueryTokens=orgQueryTokens;
    }

    /**
     * Stores the given list itself; passing null makes a later getPreProcessedHistoricalSpans call
     * throw a NullPointerException.
     */
    public void setPreProcessedHistoricalSpans(List<Span> preProcessedHistoricalSpans) {
        this.preProcessedHistoricalSpans = preProcessedHistoricalSpans;
    }

    public void setCurrentASSpans(ASSpan[] asSpans) {
        this.currentASSpans = asSpans;
    }

    public void setPrevASSpans(ASSpan[] asSpans) {
        this.prevASSpans = asSpans;
    }

    public void setCurrentQuery(String currentQuery) {
        this.query = currentQuery;
    }

    public void setSetSuggestionsAfter(String suggestionsAfter) {
        this.suggestionsAfter = suggestionsAfter;
    }

    public void setTokensJSONArray(JSONArray tokensJSONArray) {
        this.tokensJSONArray = tokensJSONArray;
    }

    public void setNextTemplate(String nextTemplate) {
        this.nextTemplate = nextTemplate;
    }

    public void setPartialEnteredQuery(String partialColName) {
        this.partialEnteredQuery = partialColName;
    }

    public void setTargetPosition(Integer targetPosition) {
        this.targetPosition = targetPosition;
    }

    public ASSpan[] getCurrentASSpans() {
        return this.currentASSpans;
    }

    public ASSpan[] getPrevASSpans() {
        return this.prevASSpans;
    }

    public String getCurrentQuery() {
        return this.query;
    }

    public String getSuggestionsAfter() {
        return this.suggestionsAfter;
    }

    public String getNextTemplate() {
        return this.nextTemplate;
    }

    public String getPartialEnteredQuery() {
        return this.partialEnteredQuery;
    }

    public JSONArray getTokensJSONArray() {
        return this.tokensJSONArray;
    }

    public String getStdQuery() {
        return this.stdQuery;
    }

    public String[] getStdQueryTokens() {
        return this.stdQueryTokens;
    }

    public String[] getPreProcessedStdQueryTokens() {
        return this.preProcessedStdQuerTokens;
    }

    public String[] getPreProcessedStemmedQueryTokens() {
        return this.preProcessedStemmedQueryTokens;
    }
    public String[] getStemmedQueryTokens() {
        return this.stemmedQueryTokens;
    }
    public String[] getOrgQueryTokens() {
        return this.orgQueryTokens;
    }

    public String getPreProcessKey() {
        return preProcessKey;
    }

    /**
     * Builds a fresh array on each call, so writing into the result leaves the stored list
     * unchanged, though the Span objects themselves are shared.
     */
    public Span[] getPreProcessedHistoricalSpans() {
        return preProcessedHistoricalSpans.toArray(new Span[preProcessedHistoricalSpans.size()]);
    }

    public Integer getTargetPosition() {
        return this.targetPosition;
    }

    public String getRequestID() {
        return this.requestID;
    }

    /**
     * Compares the current span arrays position by position with ASSpan.equals, which matches only
     * start and end offsets, then compares the query and suggestions-after strings; prevASSpans,
     * the token arrays and the other fields play no part.
     */
    @Override
    public boolean equals(Object object) {
        ASQueryDetails asQueryDetails = (ASQueryDetails) object;
        boolean isEqual = true;
        // The early exit on a length mismatch also keeps the index loop below within the bounds of
        // the other array.
        if (this.currentASSpans.length != asQueryDetails.getCurrentASSpans().length) {
            return false;
        }
        for (int i = 0; i < currentASSpans.length; i++) {
            if (!this.currentASSpans[i].equals(asQueryDetails.getCurrentASSpans()[i])) {
                isEqual = false;
                break;
            }
        }
        if (isEqual) {
            // A null query or suggestionsAfter is equal only to another null one.
            return (Objects.equals(this.query, asQueryDetails.getCurrentQuery()) && Objects.equals(this.suggestionsAfter, asQueryDetails.getSuggestionsAfter()));
        } else {
            return false;
        }
    }

    /**
     * deepHashCode calls ASSpan.hashCode, which mixes only start and end, so the hash uses exactly
     * the fields equals checks and equal instances hash alike.
     */
    @Override
    public int hashCode() {
        // Example: with no spans and a null query and suggestionsAfter, the empty array hashes to
        // 1 and each null to 0, giving ((3*71+1)*71)*71 = 1078774.
        int hash = 3;
        hash = 71 * hash + Arrays.deepHashCode(this.currentASSpans);
        hash = 71 * hash + Objects.hashCode(this.query);
        hash = 71 * hash + Objects.hashCode(this.suggestionsAfter);
        return hash;
    }

    /**
     * Labels are joined with no separators between the query, suggestions-after and span parts;
     * spans are numbered from 1 and each adds its own toString text.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("");
        stringBuilder.append("Current Query= ").append(query).append("Suggestions After= ").append(suggestionsAfter);
        for (int i = 0; i < this.currentASSpans.length; i++) {
            stringBuilder.append("ASSpan [").append(i + 1).append("]").append("=").append(this.currentASSpans[i].toString());
        }
        return stringBuilder.toString();
    }

}
