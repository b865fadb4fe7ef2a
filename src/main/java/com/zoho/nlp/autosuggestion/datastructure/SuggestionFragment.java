/*
 * Holds one piece of a suggestion: a fixed token type and value, the metadata entries for the
 * columns it refers to, and an optional int array of related span indexes. The metadata starts as
 * an empty array and the index array starts null.
 */
package com.zoho.nlp.autosuggestion.datastructure;

import com.zoho.nlp.MetaDataInfo;

import java.util.Objects;

public class SuggestionFragment {

    private final String tokenType;
    private final String tokenValue;
    private MetaDataInfo[] columnDetails;
    private int[] relatedASSpans;

    public SuggestionFragment(String tokenType, String tokenValue) {
        this.tokenType = tokenType;
        this.tokenValue = tokenValue;
        this.columnDetails = new MetaDataInfo[0];
        this.relatedASSpans = null;
    }

    public String getTokenType() {
        return this.tokenType;
    }

    public String getTokenValue() {
        return this.tokenValue;
    }

    public void setColumnsInfo(MetaDataInfo[] columnDetails) {
        this.columnDetails = columnDetails;
    }

    public MetaDataInfo[] getColumnsInfo() {
        return this.columnDetails;
    }

    /**
     * Never returns null: an unset array yields a new empty array, while a set array is returned
     * as is, so writes to it change this fragment.
     */
    public int[] getRelatedASSpansIndex() {
        if (this.relatedASSpans != null) {
            return this.relatedASSpans;
        }
        return new int[0];
    }

    public void setRelatedASSpansIndex(int[] relatedASSpansIndex) {
        this.relatedASSpans = relatedASSpansIndex;
    }

    @Override
    public int hashCode() {
        int hash = 3;
        hash = 53 * hash + Objects.hashCode(this.tokenType);
        hash = 53 * hash + Objects.hashCode(this.tokenValue);
        return hash;
    }

    /**
     * Equal only when type and value match and both metadata arrays have the same length with
     * matching getIDHolder results at each position. Order matters, so the same IDs in a different
     * order compare unequal. hashCode leaves out the metadata, which stays consistent because
     * equal fragments always share type and value.
     */
    @Override
    public boolean equals(Object object) {
        SuggestionFragment suggestionFragment = (SuggestionFragment) object;
        Boolean areLocationsEqual = true;
        if (this.columnDetails.length == suggestionFragment.getColumnsInfo().length) {
            for (int i = 0; i < this.columnDetails.length; i++) {
                if (!this.columnDetails[i].getIDHolder().equals(suggestionFragment.getColumnsInfo()[i].getIDHolder())) {
                    areLocationsEqual = false;
                    break;
                }
            }
        } else {
            areLocationsEqual = false;
        }
        return (this.tokenType.equals(suggestionFragment.tokenType) && this.tokenValue.equals(suggestionFragment.tokenValue) && areLocationsEqual);
    }
}
