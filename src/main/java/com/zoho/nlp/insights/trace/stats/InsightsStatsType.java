/*
 * Groups of insight statistics, from overall down to individual engines.
 */
package com.zoho.nlp.insights.trace.stats;

public enum InsightsStatsType 
{
	OVERALL,
	INSIGHT_MODULES,
	INSIGHT_ALGORITHMS,
	VISUALIZATION_ENGINE, 
	COMPUTATION_ENGINE, 
	META_PREPROCESSOR;
}
