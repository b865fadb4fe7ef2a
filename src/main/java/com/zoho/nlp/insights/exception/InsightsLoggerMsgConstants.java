package com.zoho.nlp.insights.exception;

/**
 * Constant for insight logger message
 * 
 *
 */
public class InsightsLoggerMsgConstants {
	/**
	 * Insight group info update failure.
	 */
	public static final String INSIGHT_GROUP_UPDATE_EXCEPTION_MSG = "An exception occurred during the update of InsightGroup information.";
}
