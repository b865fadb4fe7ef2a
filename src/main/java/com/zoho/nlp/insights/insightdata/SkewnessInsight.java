/*
 * Holds a precomputed skewness value for one measure and its grouping dimension, and turns it into
 * an insight group by asking a new InsightsNarrationEngine for the measure's single-dimension
 * SKEWNESS group. Every value is fixed at construction and only read back through the getters.
 */
package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;

import java.util.logging.Logger;

public class SkewnessInsight extends DescriptiveID {

	private static final Logger LOGGER = Logger.getLogger(SkewnessInsight.class.getName());
	private final double skewness;
	private final InsightMeasure insightMeasure;
	private final InsightDimension groupDimension;

	public SkewnessInsight(double skewness, InsightMeasure insightMeasure, InsightDimension insightDimension,
			DescriptiveIOConf insightsOverallConfiguration) {
		super(insightsOverallConfiguration);
		this.skewness = skewness;
		this.insightMeasure = insightMeasure;
		this.groupDimension = insightDimension;

	}

	public double getSkewness() {
		return skewness;
	}

	public InsightMeasure getInsightMeasure() {
		return insightMeasure;
	}

	public InsightDimension getGroupDimension() {
		return groupDimension;
	}

	@Override
	public InsightGroup getInsightGroup() {
		final InsightsNarrationEngine insightsNarrationEngine = new InsightsNarrationEngine();
		return insightsNarrationEngine.getMeasureInsightGroup2(insightMeasure, "SINGLE_DIMENSION_INSIGHT_CATEGORY", "SKEWNESS", (DescriptiveIOConf) this.insightsOverallConfiguration);
	}

}
