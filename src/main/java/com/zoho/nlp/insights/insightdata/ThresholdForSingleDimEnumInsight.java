/*
 * Holds a threshold result for a measure over a single non-date dimension. It builds a
 * SINGLE_DIMENSION_INSIGHT_CATEGORY THRESHOLD group for that result from a new
 * InsightsNarrationEngine, using only the measure. The threshold, threshold line and dimension are
 * fixed at construction and only returned by the getters.
 */
package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.computationengine.ThresholdLine;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;
import com.zoho.nlp.insights.threshold.Threshold;

import java.util.logging.Logger;

public class ThresholdForSingleDimEnumInsight extends DescriptiveID {

	private static final Logger LOGGER = Logger.getLogger(ThresholdForSingleDimEnumInsight.class.getName());
	private ThresholdLine thresholdLine;
	private InsightMeasure measure;
	private InsightDimension dimension;
	private Threshold threshold;

	public ThresholdForSingleDimEnumInsight(InsightMeasure measure, InsightDimension dimension, Threshold threshold, ThresholdLine thresholdLine, DescriptiveIOConf insightsOverallConfiguration) {
		super(insightsOverallConfiguration);
		this.measure = measure;
		this.dimension = dimension;
		this.thresholdLine = thresholdLine;
		this.threshold = threshold;
	}

	public ThresholdLine getThresholdLine() {
		return thresholdLine;

	}

	public InsightMeasure getMeasure() {
		return measure;
	}

	public Threshold getThreshold() {
		return threshold;
	}

	public InsightDimension getDimension() {
		return dimension;
	}

	@Override
	public InsightGroup getInsightGroup() {
		final InsightsNarrationEngine insightsNarrationEngine = new InsightsNarrationEngine();
		// The label and display name are written after the engine builds the group, replacing any
		// values it set. The label string is the same one ThresholdForSingleDimDateInsight writes.
		// A null group from the engine fails on the next line with NullPointerException.
		InsightGroup insightGroup = insightsNarrationEngine.getMeasureInsightGroup2(measure, "SINGLE_DIMENSION_INSIGHT_CATEGORY", "THRESHOLD", (DescriptiveIOConf) this.getInsightsOverallConfiguration());
		insightGroup.setInsightLabel("THRESHOLD_FOR_SINGLE_DIM_DATE");
		insightGroup.setDisplayName("Threshold Insight");
		return insightGroup;
	}
}
