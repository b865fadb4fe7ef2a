/*
 * Two diagnostic request kinds, WHAT and WHY, with no other data.
 */
package com.zoho.nlp.insights.trace.stats;

public enum DiagnosticInsightsRequestType 
{
	WHAT, 
	WHY;

}
