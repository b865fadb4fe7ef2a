/*
 * Keeps a threshold result for a measure across two non-date dimensions, one on the colour axis
 * and one on the x axis, plus the criteria value and its InsightMeta. A new
 * InsightsNarrationEngine builds a MULTI_DIMENSION_INSIGHT_CATEGORY THRESHOLD group from the
 * criteria value, the configuration's sorted category values, the measure, the x-axis dimension
 * and the meta. The colour-axis dimension, threshold and threshold line are only read through the
 * getters.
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

public class ThresholdForMultiDimTwoEnumInsight extends DescriptiveID {

	private static final Logger LOGGER = Logger.getLogger(ThresholdForMultiDimTwoEnumInsight.class.getName());
	private ThresholdLine thresholdLine;
	private InsightMeasure measure;
	private InsightDimension colorAxisColumn;
	private InsightDimension xAxisColumn;
	private String criteriaValue;
	private Threshold threshold;
	private InsightMeta insightMeta;

	/**
	 * Here threshold comes before criteriaValue, which is the reverse of
	 * ThresholdForMultiDimOneDateOneEnumInsight.
	 */
	public ThresholdForMultiDimTwoEnumInsight(final InsightMeta insightMeta, InsightMeasure measure, InsightDimension colorAxisColumn, InsightDimension xAxisColumn, Threshold threshold,
			String criteriaValue, ThresholdLine thresholdLine, DescriptiveIOConf insightsOverallConfiguration) {
		super(insightsOverallConfiguration);
		this.thresholdLine = thresholdLine;
		this.measure = measure;
		this.colorAxisColumn = colorAxisColumn;
		this.xAxisColumn = xAxisColumn;
		this.criteriaValue = criteriaValue;
		this.insightMeta = insightMeta;
		this.threshold = threshold;
	}

	@Override
	public InsightGroup getInsightGroup() {
		final InsightsNarrationEngine insightsNarrationEngine = new InsightsNarrationEngine();
		// The engine receives the x-axis column, not the colour-axis one. Both casts of the
		// configuration throw ClassCastException if it is not a DescriptiveIOConf.
		return insightsNarrationEngine.getCriteriaInsightGroup2(criteriaValue, ((DescriptiveIOConf) getInsightsOverallConfiguration()).getSortedCategoryValues(), measure, xAxisColumn, insightMeta, "MULTI_DIMENSION_INSIGHT_CATEGORY", "THRESHOLD",
				(DescriptiveIOConf) this.getInsightsOverallConfiguration());
	}

	public ThresholdLine getThresholdLine() {
		return thresholdLine;

	}

	public InsightMeasure getMeasure() {
		return measure;
	}

	public InsightDimension getColorAxisColumn() {
		return colorAxisColumn;
	}

	public String getCriteriaValue() {
		return criteriaValue;
	}

	public InsightDimension getxAxisColumn() {
		return xAxisColumn;
	}

	public Threshold getThreshold() {
		return threshold;
	}

	@Override
	public InsightMeta getInsightMeta() {
		return insightMeta;
	}

}
