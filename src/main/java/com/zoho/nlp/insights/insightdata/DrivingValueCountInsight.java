/*
 * Holds the results for one key-influencer finding: a measure, a driving dimension and one of its
 * values, and a focused dimension value with two counts, all fixed at construction. Callers read
 * the parts through getters, and getInsightGroup asks the narration engine to place the finding
 * under the key-influencer category, passing along the driving value.
 */
package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.computationengine.CategoryConcentration;
import com.zoho.nlp.computationengine.Count;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.diagnostic.configuration.DiagnosticIOConf;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;

public class DrivingValueCountInsight extends DescriptiveID {

    private CategoryConcentration categoryConcentration;
    private final InsightMeasure measure;
    private final InsightDimension focusedValueDimension;
    private final InsightDimension drivingValueDimension;
    private final String focusedValue;
    private final String drivingColumnValue;
    private final Count focusedValueCount;
    private final Count focusedValueOverallCount;

    /**
     * Several neighbouring arguments share a type, so a swap compiles without error. The driving
     * dimension comes before the focused one, the focused count before the overall count, and the
     * driving column value before the focused value. The assignments below run in a different
     * order from the parameters, which has no effect.
     */
    public DrivingValueCountInsight(InsightMeasure measure, InsightDimension drivingValueDimension, InsightDimension focusedValueDimension, Count focusedValueCount, Count focusedValueOverallCount, String drivingColumnValue, String focusedValue, DescriptiveIOConf insightsOverallConfiguration) {
        super(insightsOverallConfiguration);
        this.measure = measure;
        this.drivingValueDimension = drivingValueDimension;
        this.focusedValue = focusedValue;
        this.focusedValueDimension = focusedValueDimension;
        this.drivingColumnValue = drivingColumnValue;
        this.focusedValueOverallCount = focusedValueOverallCount;
        this.focusedValueCount = focusedValueCount;
    }

    public CategoryConcentration getCategoryConcentration() {
        return categoryConcentration;
    }

    public InsightMeasure getMeasure() {
        return measure;
    }

    public InsightDimension getDrivingValueDimension() {
        return drivingValueDimension;
    }

    public InsightDimension getFocusedValueDimension() {
        return focusedValueDimension;
    }

    public String getFocusedValue() {
        return focusedValue;
    }

    public String getDrivingColumnValue() {
        return drivingColumnValue;
    }

    public Count getFocusedValueCount() {
        return focusedValueCount;
    }

    public Count getFocusedValueOverallCount() {
        return focusedValueOverallCount;
    }

    @Override
    public InsightGroup getInsightGroup() {
        // A new narration engine is created on each call. The stored configuration must be a
        // DiagnosticIOConf at run time, or this cast throws ClassCastException, even though the
        // constructor accepts any DescriptiveIOConf.
        return new InsightsNarrationEngine().getKeyInfGroup(measure, "KEY_INFLUENCER_INSIGHT_CATEGORY", "MEASURE_COMPARISION", drivingColumnValue, (DiagnosticIOConf) getInsightsOverallConfiguration());
    }

}
