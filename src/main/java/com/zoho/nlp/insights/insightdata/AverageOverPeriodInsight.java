/*
 * Descriptive insight that keeps only the shared descriptive configuration, handed to the parent
 * constructor, and builds no insight group, so getInsightGroup gives callers null.
 */
package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.group.InsightGroup;

import java.util.logging.Logger;

public class AverageOverPeriodInsight extends DescriptiveID{

	private static final Logger LOGGER = Logger.getLogger(AverageOverPeriodInsight.class.getName());
	
	/* constructor */
	protected AverageOverPeriodInsight(DescriptiveIOConf insightsOverallConfiguration) {
		super(insightsOverallConfiguration);
	}
	
	@Override
	public InsightGroup getInsightGroup() {
		return null;
	}
}
