/*
 * Defines an error code whose log message puts its number, name and message on one formatted line.
 */
package com.zoho.nlp.computationengine.exception;

import com.zoho.nlp.exception.ErrorCode;

public class ComputationEngineErrorCode extends ErrorCode{

    public ComputationEngineErrorCode(int errorCode, String errorName, String errorMessage) {
        super(errorCode, errorName, errorMessage);
    }

    @Override
    public String getLogMessage() {
        // The %S conversion prints the message in upper case, so "Exception occured while
        // computing" is logged as "EXCEPTION OCCURED WHILE COMPUTING".
        return String.format("ErrorCode: %d, ErrorName: %s, ErrorMessage: %S",errorCode,errorName,errorMessage);
    }

}
