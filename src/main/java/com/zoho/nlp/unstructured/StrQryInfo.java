/*
 * Pairs the structured query tokens with a two-way map between token positions of the original and
 * refined queries.
 */
package com.zoho.nlp.unstructured;

import com.zoho.nlp.datastructure.BidirectionalMap;

public class StrQryInfo {

    private String[] actualQueryTokens;
    private String[] stucturedQueryTokens;
    private BidirectionalMap<Integer,Integer> actualQueryVSRefinedQueryTokens;
    /**
     * Stores the arrays and map as given without copying, so later changes made by the caller show
     * up through the getters.
     */
    public StrQryInfo(String[] actualQueryTokens, String[] stucturedQueryTokens, BidirectionalMap<Integer,Integer> actualQueryVSRefinedQueryTokens) {
        this.actualQueryTokens = actualQueryTokens;
        this.stucturedQueryTokens = stucturedQueryTokens;
        this.actualQueryVSRefinedQueryTokens = actualQueryVSRefinedQueryTokens;
    }

    public String[] getStructuredQueryTokens() {
        return stucturedQueryTokens;
    }


    public BidirectionalMap<Integer, Integer> getActualQueryVSRefinedQueryTokens() {
        return actualQueryVSRefinedQueryTokens;
    }

}
