/*
 * Holds a threshold result for a measure over a single date dimension. It builds a
 * DATE_INSIGHT_CATEGORY THRESHOLD group for that result with a new InsightsNarrationEngine, using
 * only the measure. The threshold, threshold line and dimension are set once in the constructor
 * and returned unchanged by the getters.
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

public class ThresholdForSingleDimDateInsight extends DescriptiveID {

	private static final Logger LOGGER = Logger.getLogger(ThresholdForSingleDimDateInsight.class.getName());
	private ThresholdLine thresholdLine;
	private InsightMeasure measure;
	private InsightDimension dimension;
	private Threshold threshold;

	public ThresholdLine getThresholdLine() {
		return thresholdLine;

	}

	public InsightMeasure getMeasure() {
		return measure;
	}

	public InsightDimension getDimension() {
		return dimension;
	}

	public Threshold getThreshold() {
		return threshold;
	}

	public ThresholdForSingleDimDateInsight(InsightMeasure measure, InsightDimension dimension, Threshold threshold, ThresholdLine thresholdLine, DescriptiveIOConf insightsOverallConfiguration) {
		super(insightsOverallConfiguration);
		this.measure = measure;
		this.dimension = dimension;
		this.thresholdLine = thresholdLine;
		this.threshold = threshold;
	}

	@Override
	public InsightGroup getInsightGroup() {
		final InsightsNarrationEngine insightsNarrationEngine = new InsightsNarrationEngine();
		// The label and display name are written after the engine returns, so they replace any
		// values the engine assigned. If the engine returns a null group, the next line throws
		// NullPointerException.
		InsightGroup insightGroup = insightsNarrationEngine.getMeasureInsightGroup2(measure, "DATE_INSIGHT_CATEGORY", "THRESHOLD", (DescriptiveIOConf) this.getInsightsOverallConfiguration());
		insightGroup.setInsightLabel("THRESHOLD_FOR_SINGLE_DIM_DATE");
		insightGroup.setDisplayName("Threshold Insight");
		return insightGroup;
	}

}
