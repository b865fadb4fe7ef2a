/*
 * Concrete error code whose log message formats number, name and message; %S prints the message
 * upper-cased.
 */
package com.zoho.nlp.exception;

public final class NLPErrorCode extends ErrorCode {

	public NLPErrorCode(int errorCode, String errorName, String errorMessage) {
		super(errorCode, errorName, errorMessage);
	}

	@Override
	public String getLogMessage() {
		return String.format("ErrorCode: %d, ErrorName: %s, ErrorMessage: %S", errorCode, errorName, errorMessage);
	}
}
