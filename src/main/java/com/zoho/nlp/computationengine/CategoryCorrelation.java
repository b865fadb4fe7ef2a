/*
 * Holds a Correlation per category name, together with the meta and ongoing-date details kept by
 * ComputationResult. getCorrelation returns that map itself rather than a single correlation
 * value.
 */
package com.zoho.nlp.computationengine;

import com.zoho.nlp.computationengine.data.Meta;

import java.util.Map;

public class CategoryCorrelation extends ComputationResult {

    private final Map<String, Correlation> categoryCorrelationMap;

    public CategoryCorrelation(Meta meta, OngoingDateDetails ongoingDateDetails,
            Map<String, Correlation> categoryCorrelationMap) {
        super(meta, ongoingDateDetails);
        this.categoryCorrelationMap = categoryCorrelationMap;
    }

    public Map<String, Correlation> getCorrelation() {
        return categoryCorrelationMap;
    }

}
