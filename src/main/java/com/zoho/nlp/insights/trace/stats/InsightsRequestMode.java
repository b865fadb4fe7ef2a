/*
 * The three modes an insights request can arrive from.
 */
package com.zoho.nlp.insights.trace.stats;

public enum InsightsRequestMode 
{
	ASK_ZIA, 
	DASHBOARD,
	REPORT
}
