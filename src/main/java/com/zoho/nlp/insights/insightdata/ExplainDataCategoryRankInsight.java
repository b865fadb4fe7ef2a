/*
 * Carries one category-rank finding for a measure across a non-date and a date dimension: a rank
 * pair, a contribution value and percentage as strings, a focused value, a key-influencer value
 * and a rank type, all set at construction. The concentration and count results are not
 * constructor arguments. They are attached afterwards through setters and stay null until then, so
 * readers must allow for either being absent. getInsightGroup places the finding under the
 * explain-data category with the measure-comparison subcategory.
 */
package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.computationengine.CategoryConcentration;
import com.zoho.nlp.computationengine.CategoryCount;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;

import java.util.logging.Logger;

public class ExplainDataCategoryRankInsight extends DescriptiveID {

    private final static Logger LOGGER = Logger.getLogger(ExplainDataCategoryRankInsight.class.getName());
    private CategoryConcentration categoryConcentration;
    private CategoryCount categoryCount;
    private InsightMeasure measure;
    private InsightDimension dateDimension;
    private InsightDimension nonDateDimension;
    private Pair<String, String> rank;
    private String contributionValue;
    private String contributionPercentage;
    private String focusedValue;
    private String keyInfValue;
    private String rankType;

    /**
     * Argument order matters because neighbouring parameters share types. nonDateDimension
     * precedes dateDimension, and contributionValue and contributionPercentage, then focusedValue,
     * keyInfValue and rankType after the rank, are all Strings. A swap among them compiles and
     * silently mislabels the data.
     */
    public ExplainDataCategoryRankInsight(InsightMeasure measure, InsightDimension nonDateDimension, InsightDimension dateDimension, String contributionValue, String contributionPercentage, Pair<String, String> rank, String focusedValue, String keyInfValue, String rankType, DescriptiveIOConf insightsOverallConfiguration) {
        super(insightsOverallConfiguration);
        this.measure = measure;
        this.nonDateDimension = nonDateDimension;
        this.contributionValue = contributionValue;
        this.contributionPercentage = contributionPercentage;
        this.rank = rank;
        this.focusedValue = focusedValue;
        this.dateDimension = dateDimension;
        this.keyInfValue = keyInfValue;
        this.rankType = rankType;
    }

    public void setCategoryConcentration(CategoryConcentration categoryConcentration) {
        this.categoryConcentration = categoryConcentration;
    }

    public CategoryCount getCategoryCount() {
        return categoryCount;
    }

    public void setCategoryCount(CategoryCount categoryCount) {
        this.categoryCount = categoryCount;
    }

    public CategoryConcentration getCategoryConcentration() {
        return categoryConcentration;
    }

    public InsightMeasure getMeasure() {
        return measure;
    }

    public InsightDimension getDateDimension() {
        return dateDimension;
    }

    public InsightDimension getNonDateDimension() {
        return nonDateDimension;
    }

    public Pair<String, String> getRank() {
        return rank;
    }

    public String getContributionValue() {
        return contributionValue;
    }

    public String getContributionPercentage() {
        return contributionPercentage;
    }

    public String getFocusedValue() {
        return focusedValue;
    }

    public String getKeyInfValue() {
        return keyInfValue;
    }

    public String getRankType() {
        return rankType;
    }

    @Override
    public InsightGroup getInsightGroup() {
        // Only the measure and the configuration reach the narration engine, so the dimensions,
        // rank and other values here play no part in choosing the group. A fresh engine is built
        // on each call.
        return new InsightsNarrationEngine().getMeasureInsightGroup2(measure, "EXPLAINDATA_INSIGHT_CATEGORY", "MEASURE_COMPARISION", (DescriptiveIOConf) getInsightsOverallConfiguration());
    }

}
