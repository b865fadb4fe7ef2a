/*
 * Carries two measures and their standard deviations so they can be narrated together, and files
 * them under a common aggregate group with the VARIANCE sub-category. By constructor position,
 * stDev1 pairs with firstMeasure and stDev2 with secondMeasure. The class only stores and returns
 * these values.
 */
package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.computationengine.StandardDeviation;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;

import java.util.logging.Logger;

public class MeasureStandardDeviationInsight extends DescriptiveID {

	private static final Logger LOGGER = Logger.getLogger(MeasureStandardDeviationInsight.class.getName());

	private StandardDeviation stDev1;
	private StandardDeviation stDev2;

	private InsightMeasure firstMeasure;
	private InsightMeasure secondMeasure;

	public MeasureStandardDeviationInsight(InsightMeasure firstMeasure, InsightMeasure secondMeasure, StandardDeviation stDev1, StandardDeviation stDev2, DescriptiveIOConf insightsOverallConfiguration) {
		super(insightsOverallConfiguration);
		this.stDev1 = stDev1;
		this.stDev2 = stDev2;
		this.firstMeasure = firstMeasure;
		this.secondMeasure = secondMeasure;
	}

	public StandardDeviation getStDev1() {
		return this.stDev1;
	}

	public StandardDeviation getStDev2() {
		return this.stDev2;
	}

	public InsightMeasure getFirstMeasure() {
		return this.firstMeasure;
	}

	public InsightMeasure getSecondMeasure() {
		return this.secondMeasure;
	}

	@Override
	public InsightGroup getInsightGroup() {
		// Each call builds the group through a new narration engine. The configuration is cast
		// back to DescriptiveIOConf, the type the constructor accepted.
		return new InsightsNarrationEngine().getCommonInsightGroup2("AGGREGATE_INSIGHT_CATEGORY", "VARIANCE", (DescriptiveIOConf) this.getInsightsOverallConfiguration());
	}

}
