/*
 * Holds a shared log message for failures while fetching data-point values.
 */
package com.zoho.nlp.computationengine.exception;

public class CEEngineLoggerMsgConstants {
    public static final String RETRIEVING_DATA_POINTS_EXCEPTION_MSG = "An exception occurred while retrieving values for data points." ;
}
