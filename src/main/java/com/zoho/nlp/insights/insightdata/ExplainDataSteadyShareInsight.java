/*
 * Holds a steady-share finding for a measure split by a non-date dimension over a date dimension.
 * It keeps the coefficient-of-variation results, a set of steady values, and a focused value with
 * its own steady figure. All fields are final and set once in the constructor. getInsightGroup
 * files the finding under the explain-data category with the variance subcategory.
 */
package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.computationengine.CategoryCoEffVariation;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;

import java.util.Set;

public class ExplainDataSteadyShareInsight extends DescriptiveID {

    private final InsightMeasure measure;
    private final InsightDimension nonDateDimension;
    private final InsightDimension dateDimension;
    private final String focusedValue;
    private final Set<String> steadyValues;
    private final Double focusedSteadyValue;
    private final CategoryCoEffVariation categoryCoEffVariation;

    /**
     * nonDateDimension precedes dateDimension, and focusedValue precedes focusedSteadyValue and
     * steadyValues. The two dimensions share a type, so swapping them still compiles.
     */
    public ExplainDataSteadyShareInsight(InsightMeasure measure, InsightDimension nonDateDimension, InsightDimension dateDimension, CategoryCoEffVariation categoryCoEffVariation, String focusedValue, Double focusedSteadyValue, Set<String> steadyValues, DescriptiveIOConf insightsOverallConfiguration) {
        super(insightsOverallConfiguration);
        this.measure = measure;
        this.nonDateDimension = nonDateDimension;
        this.dateDimension = dateDimension;
        this.focusedValue = focusedValue;
        this.focusedSteadyValue = focusedSteadyValue;
        this.steadyValues = steadyValues;
        this.categoryCoEffVariation = categoryCoEffVariation;
    }

    public InsightMeasure getMeasure() {
        return measure;
    }

    public InsightDimension getNonDateDimension() {
        return nonDateDimension;
    }

    public InsightDimension getDateDimension() {
        return dateDimension;
    }

    @Override
    public InsightGroup getInsightGroup() {
        return new InsightsNarrationEngine().getMeasureInsightGroup2(measure, "EXPLAINDATA_INSIGHT_CATEGORY", "VARIANCE", (DescriptiveIOConf) getInsightsOverallConfiguration());
    }

    public String getFocusedValue() {
        return focusedValue;
    }

    /**
     * Returns the set given at construction rather than a copy, so a caller that modifies it
     * changes what every other reader of this insight sees.
     */
    public Set<String> getSteadyValues() {
        return steadyValues;
    }

    public Double getFocusedSteadyValue() {
        return focusedSteadyValue;
    }

    public CategoryCoEffVariation getCategoryCoEffVariation() {
        return categoryCoEffVariation;
    }

}
