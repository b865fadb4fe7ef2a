/*
 * Two kinds of insights request, as plain constants without behaviour.
 */
package com.zoho.nlp.insights.trace.stats;

public enum InsightsRequestType 
{
	ZIA_INSIGHTS, 
	EXPLAIN_DATA;
}
