/*
 * Holds the diagnostic flow's error codes as shared static constants numbered 700 to 702. Each one
 * pairs its number with a name equal to its field name and a short user-facing message.
 */
package com.zoho.nlp.insights.exception;

/**
 * Exeptions used for Diagnostic Insight flow.
 * 
 *
 */
public class DiagnosticExceptions {
	/**
	 * Raised when the data is too small to find influencers at all. 701 instead covers a search
	 * that ran but found none.
	 */
	public static final DiagnosticErrorCode INSUFFICIENT_DATA_EXCEPTION = new DiagnosticErrorCode(700,"INSUFFICIENT_DATA_EXCEPTION","Data insufficient to find key influencers");
	public static final DiagnosticErrorCode ZERO_KEY_INFLUENCER_EXCEPTION = new DiagnosticErrorCode(701,"ZERO_KEY_INFLUENCER_EXCEPTION","No key influencers found");
	public static final DiagnosticErrorCode NO_DATA_AVAILABLE_EXCEPTION = new DiagnosticErrorCode(702,"NO_DATA_AVAILABLE_EXCEPTION","No Data Available");
}
