/*
 * Keeps the growth results for a measure over a date dimension, split by a non-date dimension: the
 * largest negative and positive percentage changes with the dates where they occur, the same
 * extremes for the focused value, the focused criteria and the date function used. All of these
 * are final and come from the constructor. Only the incline/decline type is mutable, and it is
 * null until setInsightType is called. getInsightGroup asks the narration engine for the
 * explain-data group under the incline-decline subcategory and then overwrites its insight label
 * and display name.
 */
package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.computationengine.CategoryGrowth;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ExplainDataInclineDeclineInsight extends DescriptiveID {

    private final static Logger LOGGER = Logger.getLogger(ExplainDataInclineDeclineInsight.class.getName());

    private final CategoryGrowth growthByCategoryDate;
    private final InsightMeasure insightMeasure;
    private final InsightDimension nonDateDimension;
    private final InsightDimension dateDimension;
    private final com.zoho.nlp.function.Function dateFunction;
    private final Double largestNegativePctChg;
    /**
     * The overall extremes may fall on several dates and are held as arrays, while each
     * focused-value extreme below holds a single date string.
     */
    private final String[] largetNegativePctChgDates;
    private final Double largestPositivePctChg;
    private final String[] largetPositivePctChgDates;
    private final Double largestNegativePctChgForFocusedValue;
    private final String largetNegativePctChgDateForFocusedValue;
    private final Double largestPositivePctChgForFocusedValue;
    private final String largetPositivePctChgDateForFocusedValue;
    private final String focusedCriteria;
    private CategoryWiseInclineDeclineInsight.InclineDeclineInsightType insightType;

    /**
     * The parameter order differs from the field order: focusedCriteria and the configuration come
     * first and the date function comes last. The change and date arguments alternate, negative
     * before positive and overall before focused value. Because neighbouring arguments share
     * types, a swap compiles without error.
     */
    public ExplainDataInclineDeclineInsight(String focusedCriteria, DescriptiveIOConf insightsOverallConfiguration, CategoryGrowth growthByCategoryDate, InsightMeasure insightMeasure, InsightDimension nonDateDimension, InsightDimension dateDimension, Double largestNegativePctChg, String[] largetNegativePctChgDates, Double largestPositivePctChg, String[] largetPositivePctChgDates, Double largestNegativePctChgForFocusedValue, String largetNegativePctChgDateForFocusedValue, Double largestPositivePctChgForFocusedValue, String largetPositivePctChgDateForFocusedValue, com.zoho.nlp.function.Function function) {
        super(insightsOverallConfiguration);
        this.growthByCategoryDate = growthByCategoryDate;
        this.insightMeasure = insightMeasure;
        this.nonDateDimension = nonDateDimension;
        this.dateDimension = dateDimension;
        this.largestNegativePctChg = largestNegativePctChg;
        this.largetNegativePctChgDates = largetNegativePctChgDates;
        this.largestPositivePctChg = largestPositivePctChg;
        this.largetPositivePctChgDates = largetPositivePctChgDates;
        this.largestNegativePctChgForFocusedValue = largestNegativePctChgForFocusedValue;
        this.largetNegativePctChgDateForFocusedValue = largetNegativePctChgDateForFocusedValue;
        this.largestPositivePctChgForFocusedValue = largestPositivePctChgForFocusedValue;
        this.largetPositivePctChgDateForFocusedValue = largetPositivePctChgDateForFocusedValue;
        this.focusedCriteria = focusedCriteria;
        this.dateFunction = function;
    }

    public CategoryGrowth getGrowthByCategoryDate() {
        return growthByCategoryDate;
    }

    public InsightDimension getNonDateDimension() {
        return nonDateDimension;
    }

    public InsightDimension getDateDimension() {
        return dateDimension;
    }

    public InsightMeasure getInsightMeasure() {
        return insightMeasure;
    }

    public com.zoho.nlp.function.Function getFunction() {
        return dateFunction;
    }

    public Double getLargestNegativePctChg() {
        return largestNegativePctChg;
    }

    /**
     * Returns the array passed to the constructor as is, so any change a caller makes to its
     * elements is seen by every other reader of this insight.
     */
    public String[] getLargestNegativePctChgDates() {
        return largetNegativePctChgDates;
    }

    public Double getLargestPositivePctChg() {
        return largestPositivePctChg;
    }

    public String[] getLargestPositivePctChgDates() {
        return largetPositivePctChgDates;
    }

    public Double getLargestNegativePctChgForFocusedValue() {
        return largestNegativePctChgForFocusedValue;
    }

    public String getLargestNegativePctChgDateForFocusedValue() {
        return largetNegativePctChgDateForFocusedValue;
    }

    public Double getLargestPositivePctChgForFocusedValue() {
        return largestPositivePctChgForFocusedValue;
    }

    public String getLargestPositivePctChgDateForFocusedValue() {
        return largetPositivePctChgDateForFocusedValue;
    }

    public String getFocusedCriteria() {
        return focusedCriteria;
    }

    public CategoryWiseInclineDeclineInsight.InclineDeclineInsightType getInsightType() {
        return insightType;
    }

    public void setInsightType(CategoryWiseInclineDeclineInsight.InclineDeclineInsightType insightType) {
        this.insightType = insightType;
    }

    @Override
    public InsightGroup getInsightGroup() {
        InsightGroup insightGroup = new InsightsNarrationEngine().getMeasureInsightGroup2(insightMeasure, "EXPLAINDATA_INSIGHT_CATEGORY", "INCLINE_DECLINE", (DescriptiveIOConf) getInsightsOverallConfiguration());
        // If the engine returned null, the first setter throws NullPointerException. The catch
        // logs it at INFO, and the method then returns null instead of failing.
        try{
            // The label is set before the display name, so if setting the label throws, the
            // display name keeps whatever value the engine gave it.
            insightGroup.setInsightLabel("INSIGHT_DATE_GROWTH_CASE1_SC");
            insightGroup.setDisplayName("Incline Decline");
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "An exception occurred during the update of InsightGroup information.", e);
        }
        return insightGroup;
    }

}
