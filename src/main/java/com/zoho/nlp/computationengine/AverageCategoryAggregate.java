/*
 * Keeps an Average per category name, an overall average and the meta. Unlike the sibling result
 * types, it does not extend ComputationResult and carries no ongoing-date details. Its meta is
 * stored but has no getter in this class.
 */
package com.zoho.nlp.computationengine;

import com.zoho.nlp.computationengine.data.Meta;

import java.util.Map;

public class AverageCategoryAggregate {
    private final Meta meta;
    private final Map<String, Average> diagnosticAggregateMap;
    private final double overallAverage;

    public AverageCategoryAggregate(Meta meta, Map<String, Average> diagnosticAggregateMap, double overallAverage) {
        super();
        this.meta = meta;
        this.diagnosticAggregateMap = diagnosticAggregateMap;
        this.overallAverage = overallAverage;
    }

    public double getOverallAverage() {
        return overallAverage;
    }

    public Map<String, Average> getDiagnosticAggregateMap() {
        return diagnosticAggregateMap;
    }

}
