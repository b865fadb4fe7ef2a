/*
 * Maps each category name to its coefficient of variation as a Double. The map travels with the
 * meta and ongoing-date details kept by ComputationResult, and the getter returns it as given.
 */
package com.zoho.nlp.computationengine;

import com.zoho.nlp.computationengine.data.Meta;

import java.util.Map;

public class CategoryCoEffVariation extends ComputationResult {

    private final Map<String, Double> categoryCVMap;

    public CategoryCoEffVariation(Meta meta, OngoingDateDetails ongoingDateDetails,
            Map<String, Double> categoryCVMap) {
        super(meta, ongoingDateDetails);
        this.categoryCVMap = categoryCVMap;
    }

    public Map<String, Double> getCategoryCVMap() {
        return categoryCVMap;
    }

}
