/*
 * Defines the error code type for the general insight flow. It hands code, name and message to
 * ErrorCode and supplies the log message format.
 */
package com.zoho.nlp.insights.exception;

import com.zoho.nlp.exception.ErrorCode;

/**
 * ErrorCode used for insight flow 
 * 
 *
 */
public class InsightErrorCode extends ErrorCode {

	public InsightErrorCode(int errorCode, String errorName, String errorMessage) {
		super(errorCode, errorName, errorMessage);
	}
	
	@Override
	public String getLogMessage() {
		// %S upper-cases the message, so "Template not found" is logged as "TEMPLATE NOT FOUND".
		return String.format("ErrorCode: %d, ErrorName: %s, ErrorMessage: %S", errorCode, errorName, errorMessage);
	}
}
