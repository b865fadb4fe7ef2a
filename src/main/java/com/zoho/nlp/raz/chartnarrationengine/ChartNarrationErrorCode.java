package com.zoho.nlp.raz.chartnarrationengine;

import com.zoho.nlp.exception.ErrorCode;

/**
 * This class defines the error codes for the ChartNarration Exceptions
 */
public class ChartNarrationErrorCode extends ErrorCode {
	public ChartNarrationErrorCode(int errorCode, String errorName, String errorMessage) {
		super(errorCode, errorName, errorMessage);
	}

	@Override
	public String getLogMessage() {
		// The %S conversion prints the error message in upper case.
		return String.format("ErrorCode: %d, ErrorName: %s, ErrorMessage: %S", this.errorCode, this.errorName,
				this.errorMessage);
	}
}
