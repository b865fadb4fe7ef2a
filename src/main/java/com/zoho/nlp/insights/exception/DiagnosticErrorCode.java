/*
 * Defines the error code type for the diagnostic flow. It passes code, name and message up to
 * ErrorCode and only adds its own log message format.
 */
package com.zoho.nlp.insights.exception;

import com.zoho.nlp.exception.ErrorCode;

/**
 * Error codes used for Diagnostic Insight flow.
 * 
 *
 */
public class DiagnosticErrorCode extends ErrorCode {
	
	public DiagnosticErrorCode(int errorCode, String errorName, String errorMessage) {
		super(errorCode, errorName, errorMessage);
	}
	@Override
	public String getLogMessage() {
		// The capital %S conversion prints the message in upper case, so "No Data Available" is
		// logged as "NO DATA AVAILABLE".
		return String.format("ErrorCode: %d, ErrorName: %s, ErrorMessage: %S", errorCode, errorName, errorMessage);
	}
}
