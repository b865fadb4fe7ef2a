/*
 * Maps lowercase trend keywords to trend and correlation types, and two static blocks fill both
 * maps when the class is first initialised. Lookups go through HashMap.get, which is exact and
 * case-sensitive, so "Up" finds nothing while "up" gives UPTREND.
 */
package com.zoho.nlp.raz.trend;

import com.zoho.nlp.computationengine.Finder.CorrelationType;
import com.zoho.nlp.computationengine.Finder.TrendType;

import java.util.HashMap;

public class TrendConstants {
	public static final HashMap<String, TrendType> TREND_TYPES_MAP = new HashMap<>();
	/**
	 * Holds only the four positive and negative word forms, so "increasing" or "down" give null
	 * here even though the trend map knows them.
	 */
	public static final HashMap<String, CorrelationType> CORRELATION_TYPES_MAP = new HashMap<>();
	
	public static final String KEYWORD_UPWARD = "upward";
	public static final String KEYWORD_UP = "up";
	public static final String KEYWORD_POSITIVE = "positive";
	public static final String KEYWORD_POSITIVELY = "positively";
	public static final String KEYWORD_INCREASE = "increase";
	public static final String KEYWORD_INCREASING = "increasing";
	public static final String KEYWORD_NEGATIVE = "negative";
	public static final String KEYWORD_NEGATIVELY = "negatively";
	public static final String KEYWORD_DOWNWARD = "downward";
	public static final String KEYWORD_DOWN = "down";
	public static final String KEYWORD_DECREASE = "decrease";
	public static final String KEYWORD_DECREASING = "decreasing";
	/**
	 * This is a boxed Integer, so compare it by value with equals or by unboxing rather than with
	 * ==.
	 */
	public static final Integer TREND_COMPLEX_QUERIES_MIN_DATA_POINTS = 12;
	
	static{
		// Six words map to UPTREND and six to DOWNTREND, and each keyword constant is used exactly
		// once.
		TREND_TYPES_MAP.put(KEYWORD_POSITIVE, TrendType.UPTREND);
		TREND_TYPES_MAP.put(KEYWORD_UPWARD, TrendType.UPTREND);
		TREND_TYPES_MAP.put(KEYWORD_INCREASE, TrendType.UPTREND);
		TREND_TYPES_MAP.put(KEYWORD_INCREASING, TrendType.UPTREND);
		TREND_TYPES_MAP.put(KEYWORD_UP, TrendType.UPTREND);
		TREND_TYPES_MAP.put(KEYWORD_POSITIVELY, TrendType.UPTREND);
		TREND_TYPES_MAP.put(KEYWORD_NEGATIVE, TrendType.DOWNTREND);
		TREND_TYPES_MAP.put(KEYWORD_DOWNWARD, TrendType.DOWNTREND);
		TREND_TYPES_MAP.put(KEYWORD_DOWN, TrendType.DOWNTREND);
		TREND_TYPES_MAP.put(KEYWORD_DECREASE, TrendType.DOWNTREND);
		TREND_TYPES_MAP.put(KEYWORD_DECREASING, TrendType.DOWNTREND);
		TREND_TYPES_MAP.put(KEYWORD_NEGATIVELY, TrendType.DOWNTREND);
	}
	
	static{
		// Example: "negatively" gives STRONG_NEGATIVE, while "decrease" has no entry in this map.
		CORRELATION_TYPES_MAP.put(KEYWORD_POSITIVE, CorrelationType.STRONG_POSITIVE);
		CORRELATION_TYPES_MAP.put(KEYWORD_POSITIVELY, CorrelationType.STRONG_POSITIVE);
		CORRELATION_TYPES_MAP.put(KEYWORD_NEGATIVE, CorrelationType.STRONG_NEGATIVE);
		CORRELATION_TYPES_MAP.put(KEYWORD_NEGATIVELY, CorrelationType.STRONG_NEGATIVE);
	}
}
