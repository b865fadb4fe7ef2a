/*
 * Diagnostic stats categories: one per request kind, plus per-component groups.
 */
package com.zoho.nlp.insights.trace.stats;

public enum DiagnosticsStatsType 
{
	WHAT_REQ_STATS, 
	WHY_REQ_STATS,
	
	MODULE_STATS,
	ALGORITHM_STATS,
	VISUALIZATION_ENGINE_STATS,
	PYTHON_STATS, 
	PYTHON_GRANULAR_STATS
}
