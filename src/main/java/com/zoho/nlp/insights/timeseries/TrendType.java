package com.zoho.nlp.insights.timeseries;

/**
 * <p> This enum is used for the trend type
 */
public enum TrendType {UPTREND , DOWNTREND ,FLAT, UNKNOWN}
