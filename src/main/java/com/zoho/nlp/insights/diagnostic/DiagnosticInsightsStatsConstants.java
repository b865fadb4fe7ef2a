/*
 * Holds two string constants, one for the explain column and one for the criteria column.
 */
package com.zoho.nlp.insights.diagnostic;

public class DiagnosticInsightsStatsConstants
{

	public static final String EXPLAIN_COLUMN = "EXPLAIN_COLUMN";
	public static final String CRITERIA_COLUMN = "CRITERIA";

}
