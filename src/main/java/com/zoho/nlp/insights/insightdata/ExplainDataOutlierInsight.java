/*
 * Bundles the outlier results for a measure over a date and a non-date dimension: the overall and
 * category-level outlier sets, one filtered outlier, lists of upper and lower outlier values, a
 * criteria value and the insight metadata. Everything is supplied to the constructor and read back
 * through getters, and nothing is computed here. getInsightMeta is overridden to return the
 * metadata given at construction. getInsightGroup files the finding under the explain-data
 * category with the outlier subcategory.
 */
package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.computationengine.Outliers;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;
import com.zoho.nlp.insights.timeseries.Outlier;

import java.util.List;
import java.util.logging.Logger;

public class ExplainDataOutlierInsight extends DescriptiveID {

    private final static Logger LOGGER = Logger.getLogger(ExplainDataOutlierInsight.class.getName());

    private Outliers outliers;
    private Outliers catOutliers;
    private InsightMeasure measure;
    private InsightDimension nonDateDimension;
    private InsightDimension dateDimension;
    private String criteriaValue;
    private InsightMeta insightMeta;
    private Outlier explainDataFilteredOutlier;
    private List<String> sameUpperOutliers;
    private List<String> sameLowerOutliers;

    /**
     * Two pairs of same-typed arguments are easy to swap without a compile error. catOutliers
     * comes before outliers, and sameUpperOutliers before sameLowerOutliers, which is the reverse
     * of the order in which they are assigned below.
     */
    public ExplainDataOutlierInsight(InsightMeta insightMeta, InsightMeasure measure, InsightDimension nonDateDimension, InsightDimension dateDimension, Outliers catOutliers, Outliers outliers, List<String> sameUpperOutliers, List<String> sameLowerOutliers, Outlier explainDataFilteredOutlier, String criteriaValue, DescriptiveIOConf insightsOverallConfiguration) {
        super(insightsOverallConfiguration);
        this.measure = measure;
        this.nonDateDimension = nonDateDimension;
        this.dateDimension = dateDimension;
        this.criteriaValue = criteriaValue;
        this.insightMeta = insightMeta;
        this.outliers = outliers;
        this.catOutliers = catOutliers;
        this.explainDataFilteredOutlier = explainDataFilteredOutlier;
        this.sameLowerOutliers = sameLowerOutliers;
        this.sameUpperOutliers = sameUpperOutliers;
    }

    @Override
    public InsightGroup getInsightGroup() {
        return new InsightsNarrationEngine().getMeasureInsightGroup2(measure, "EXPLAINDATA_INSIGHT_CATEGORY", "OUTLIER", (DescriptiveIOConf) getInsightsOverallConfiguration());
    }

    public Outliers getOutliers() {
        return outliers;
    }

    public InsightMeasure getMeasure() {
        return measure;
    }

    public InsightDimension getNonDateDimension() {
        return nonDateDimension;
    }

    public String getCriteriaValue() {
        return criteriaValue;
    }

    @Override
    public InsightMeta getInsightMeta() {
        return insightMeta;
    }

    public InsightDimension getDateDimension() {
        return dateDimension;
    }

    public Outlier getExplainDataFilteredOutlier() {
        return explainDataFilteredOutlier;
    }

    public Outliers getCatOutliers() {
        return catOutliers;
    }

    public List<String> getSameUpperOutliers() {
        return sameUpperOutliers;
    }

    public List<String> getSameLowerOutliers() {
        return sameLowerOutliers;
    }
}
