/*
 * Carries a threshold finding for a measure over a single dimension: a threshold name, a focused
 * value with its key, and a map from string keys to pairs of a string and a double. Everything
 * comes from the constructor and is read back through getters. getInsightGroup files the finding
 * under the explain-data category with the threshold subcategory.
 */
package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;

import java.util.Map;

public class ExplainDataThresholdForSingleEnumInsight extends DescriptiveID {

    private InsightMeasure measure;
    private InsightDimension dimension;
    private String focusedValue;
    private String focusedValueKey;
    private Map<String, ComputationPair<String, Double>> sameCatVals;
    private String thresholdName;
    
    /**
     * thresholdName, focusedValue and focusedValueKey are three consecutive Strings in that order,
     * which differs from the field order. A swapped argument compiles and silently mislabels the
     * data.
     */
    public ExplainDataThresholdForSingleEnumInsight(InsightMeasure measure, InsightDimension dimension, String thresholdName, String focusedValue, String focusedValueKey, Map<String, ComputationPair<String, Double>> sameCatVals, DescriptiveIOConf insightsOverallConfiguration) {
        super(insightsOverallConfiguration);
        this.measure = measure;
        this.dimension = dimension;
        this.thresholdName = thresholdName;
        this.focusedValue = focusedValue;
        this.sameCatVals = sameCatVals;
        this.focusedValueKey = focusedValueKey;
    }
    public InsightMeasure getMeasure() {
        return measure;
    }

    public String getFocusedValue() {
        return focusedValue;
    }

    public Map<String, ComputationPair<String, Double>> getSameCatVals() {
        return sameCatVals;
    }

    public String getThresholdName() {
        return thresholdName;
    }
    public InsightDimension getDimension() {
        return dimension;
    }

    public String getFocusedValueKey() {
        return focusedValueKey;
    }

    @Override
    public InsightGroup getInsightGroup() {
        return new InsightsNarrationEngine().getMeasureInsightGroup2(measure, "EXPLAINDATA_INSIGHT_CATEGORY", "THRESHOLD", (DescriptiveIOConf) getInsightsOverallConfiguration());
    }

}
