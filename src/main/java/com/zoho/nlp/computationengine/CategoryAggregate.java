/*
 * Groups Aggregate results by category name, beside the meta and ongoing-date details held by
 * ComputationResult. The map is stored as passed in and returned directly, so changes to it show
 * through the getter.
 */
package com.zoho.nlp.computationengine;

import com.zoho.nlp.computationengine.data.Meta;

import java.util.Map;

public class CategoryAggregate extends ComputationResult {

    private final Map<String, Aggregate> categoryAggregateMap;

    public CategoryAggregate(Meta meta, OngoingDateDetails ongoingDateDetails,
            Map<String, Aggregate> categoryaggregateMap) {
        super(meta, ongoingDateDetails);
        this.categoryAggregateMap = categoryaggregateMap;
    }

    public Map<String, Aggregate> getCategoryAggregateMap() {
        return categoryAggregateMap;
    }

}
