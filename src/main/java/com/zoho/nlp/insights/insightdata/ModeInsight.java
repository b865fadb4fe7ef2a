/*
 * Pairs a measure with its computed mode and reports it under a measure-specific aggregate group
 * with the MODE sub-category. The class adds no logic beyond storing both values and building that
 * group.
 */
package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.computationengine.Mode;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;

import java.util.logging.Logger;

/**
 * {@link ModeInsight} holds the {@link InsightMeasure} with the {@link Mode} information.
 */
public class ModeInsight extends DescriptiveID {

	private static final Logger LOGGER = Logger.getLogger(ModeInsight.class.getName());

	private Mode mode;
	private InsightMeasure measure;

	public ModeInsight(InsightMeasure measure, Mode mode, DescriptiveIOConf insightsOverallConfiguration) {
		super(insightsOverallConfiguration);
		this.mode = mode;
		this.measure = measure;
	}

	public Mode getMode() {
		return this.mode;
	}
	
	public InsightMeasure getMeasure() {
		return this.measure;
	}

	@Override
	public InsightGroup getInsightGroup() {
		// Each call builds a new group through a new narration engine, so a caller that needs one
		// instance should keep the returned group.
		return new InsightsNarrationEngine().getMeasureInsightGroup2(this.measure, "AGGREGATE_INSIGHT_CATEGORY", "MODE", (DescriptiveIOConf) this.getInsightsOverallConfiguration());		
	}
}
