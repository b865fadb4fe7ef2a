package com.zoho.nlp.insights.finder.keyinfluencer;

import com.zoho.nlp.insights.diagnostic.dataholder.DiagnosticIC;

/**
 * Holds inputs required for the MeasureGrowthAnomalyInsightFinder
 */
public class MeasureGrowthAnomalyInsightConfig extends DiagnosticIC {

	/**
	 * This class has no fields and only gives the finder its own config type.
	 */
	public MeasureGrowthAnomalyInsightConfig() {}
}
