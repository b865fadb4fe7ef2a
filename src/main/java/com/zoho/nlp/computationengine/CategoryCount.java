/*
 * Pairs a per-category Count map with an overall count held as an int. Both sit on top of the meta
 * and ongoing-date details from ComputationResult. Both fields are final and fixed by the
 * constructor.
 */
package com.zoho.nlp.computationengine;

import com.zoho.nlp.computationengine.data.Meta;

import java.util.Map;

public class CategoryCount extends ComputationResult {

    private final Map<String, Count> categoryCountMap;
    private final int overallCount;

    public CategoryCount(Meta meta, OngoingDateDetails ongoingDateDetails, Map<String, Count> categoryCountMap,
            int overallCount) {
        super(meta, ongoingDateDetails);
        this.categoryCountMap = categoryCountMap;
        this.overallCount = overallCount;
    }

    public Map<String, Count> getCategoryCountMap() {
        return categoryCountMap;
    }

    public int getOverallCount() {
        return overallCount;
    }

}
