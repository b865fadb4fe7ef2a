/*
 * Stores one measure's minimum, maximum and average as preformatted strings and files them under a
 * measure-specific aggregate group with the MINMAX sub-category. Values are kept exactly as given;
 * nothing here parses them or checks that the minimum is not above the maximum.
 */
package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;

import java.util.logging.Logger;

/**
 * {@link MinMaxInsight} holds the {@link InsightMeasure} with its minimum, maximum and average values.
 */
public class MinMaxInsight extends DescriptiveID {

	private static final Logger LOGGER = Logger.getLogger(MinMaxInsight.class.getName());

	private String minValue;
	private String maxValue;
	private String avgValue;
	private InsightMeasure measure;

	public MinMaxInsight(InsightMeasure measure, String minValue, String maxValue, String avgValue, DescriptiveIOConf insightsOverallConfiguration) {
		super(insightsOverallConfiguration);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.avgValue = avgValue;
		this.measure = measure;
	}

	@Override
	public InsightGroup getInsightGroup() {
		// The group is built around this single measure, unlike the common group used for the
		// two-measure insights. A fresh narration engine is created on every call.
		return new InsightsNarrationEngine().getMeasureInsightGroup2(this.measure, "AGGREGATE_INSIGHT_CATEGORY", "MINMAX", (DescriptiveIOConf) this.getInsightsOverallConfiguration());
	}

	public String getMinValue() {
		return this.minValue;
	}

	public String getMaxValue() {
		return this.maxValue;
	}

	public String getAvgValue() {
		return this.avgValue;
	}

	public InsightMeasure getMeasure() {
		return this.measure;
	}

}
