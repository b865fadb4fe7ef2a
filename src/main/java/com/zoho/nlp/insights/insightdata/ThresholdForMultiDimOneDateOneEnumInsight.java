/*
 * Keeps a threshold result for a measure split by one date dimension and one non-date dimension,
 * along with the criteria value being described and its InsightMeta. getInsightGroup turns these
 * into a CRITERIA_INSIGHT_CATEGORY THRESHOLD group. It does so by passing the criteria value, the
 * configuration's sorted category values, the measure, the non-date dimension and the meta to a
 * new InsightsNarrationEngine. The threshold, threshold line and date dimension are kept only for
 * the getters.
 */
package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.computationengine.ThresholdLine;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;
import com.zoho.nlp.insights.threshold.Threshold;

import java.util.logging.Logger;

public class ThresholdForMultiDimOneDateOneEnumInsight extends DescriptiveID {

	private static final Logger LOGGER = Logger.getLogger(ThresholdForMultiDimOneDateOneEnumInsight.class.getName());
	private ThresholdLine thresholdLine;
	private InsightMeasure measure;
	private InsightDimension dateDimension;
	private InsightDimension nonDateDimension;
	private String criteriaValue;
	private InsightMeta insightMeta;
	private Threshold threshold;

	/**
	 * The third argument is stored as the date dimension. In this parameter list criteriaValue
	 * comes before threshold, which is the reverse of ThresholdForMultiDimTwoEnumInsight.
	 */
	public ThresholdForMultiDimOneDateOneEnumInsight(final InsightMeta insightMeta, InsightMeasure measure, InsightDimension dimension, InsightDimension nonDateDimension, String criteriaValue, Threshold threshold, ThresholdLine thresholdLine, DescriptiveIOConf insightsOverallConfiguration) {
		super(insightsOverallConfiguration);
		this.thresholdLine = thresholdLine;
		this.measure = measure;
		this.dateDimension = dimension;
		this.nonDateDimension = nonDateDimension;
		this.criteriaValue = criteriaValue;
		this.insightMeta = insightMeta;
		this.threshold = threshold;
	}

	@Override
	public InsightGroup getInsightGroup() {
		final InsightsNarrationEngine insightsNarrationEngine = new InsightsNarrationEngine();
		// The configuration is fetched and cast twice: once to read getSortedCategoryValues and
		// once as the last argument. Both casts throw ClassCastException if the configuration is
		// not a DescriptiveIOConf.
		return insightsNarrationEngine.getCriteriaInsightGroup2(criteriaValue, ((DescriptiveIOConf) getInsightsOverallConfiguration()).getSortedCategoryValues(), measure, nonDateDimension, insightMeta, "CRITERIA_INSIGHT_CATEGORY", "THRESHOLD", (DescriptiveIOConf) this.getInsightsOverallConfiguration());
	}

	public ThresholdLine getThresholdLine() {
		return thresholdLine;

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

	public String getCriteriaValue() {
		return criteriaValue;
	}

	@Override
	public InsightMeta getInsightMeta() {
		return insightMeta;
	}

	public Threshold getThreshold() {
		return threshold;
	}

}
