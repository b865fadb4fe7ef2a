package com.zoho.nlp.matchfinder.fuzzystring;

/**
 * <p>
 * StringMatcher is a class to provide getter methods for below given properties of a matched token
 * </p>
 * <p>
 * token - token of the test data that may be expected to match with the base data with some error tolerance
 * referenceIndex- index of the matching token in the base data, if unchanged
 * operation- tells what operation is performed while trasformating a string to another string
 *
 */
public class StringMatcher {

    /*token under matching */
    private String token;
    /* index of the specific token being compared*/
    private Integer orgIndex;
    /**
     * Null unless operation is NO_CHANGE; in that case it holds the base index of the equal token.
     */
    private Integer referenceIndex;
    /**
     * A real substitution is recorded as INSERT, not SUBSITUTE, by FuzzyStringMatcher.
     */
    private Operation operation;

    public StringMatcher(String token, Integer orgIndex, Integer referenceIndex, Operation operation) {
        this.token = token;
        this.orgIndex = orgIndex;
        this.referenceIndex = referenceIndex;
        this.operation = operation;
    }

    public String getToken() {
        return token;
    }

    public Integer getOrgIndex() {
        return orgIndex;
    }

    public Integer getReferenceIndex() {
        return referenceIndex;
    }

    public Operation getOperation() {
        return operation;
    }

    @Override
    public String toString() {
        return "token= "+token+" orgIndex= "+orgIndex +" referenceIndex="+referenceIndex+" operation="+operation;
    }
}
