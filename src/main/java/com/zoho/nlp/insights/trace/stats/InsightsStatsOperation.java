/*
 * Plain constants only; StatsManager merges using the library's Operation, not these.
 */
package com.zoho.nlp.insights.trace.stats;

public enum InsightsStatsOperation
{
	UPDATE, 
	INCREMENT,
	AVG; 

}
