/*
 * Declares the insight categories as plain enum constants with no fields, constructors or methods,
 * so the enum itself gives each value only its name and its ordinal position.
 */
package com.zoho.nlp.insights.category;

/**
 * Several constants pair a plain form with a CATEGORY_ or CRITERIA_ prefixed form, such as TREND
 * and CRITERIA_TREND; the enum gives these prefixes no meaning of its own.
 */
public enum InsightCategory {
    CATEGORY_RECENT_PERIOD_CHANGE,
    CATEGORY_OVERALL_PERIOD_CHANGE,
    CATEGORY_INCLINE_DECLINE,
    CORRELATED_MEASURE_PERCENTAGE,
    CRITERIA_OUTLIER,
    CRITERIA_TREND,
    CRITERIA_SEASONALITY,
    CRITERIA_FORECAST,
    CRITERIA_INCLINE_DECLINE,
    DIM_COUNT,
    DIM_MIN_MAX,
    LOW_VARIANCE,
    LOW_VARIANCE_MULTI_DIM,
    MEA_COUNT,
    CATEGORY_CORRELATION,
    CORRELATION,
    PARETO,
    PEAK_VALLEY,
    CRITERIA_SUM,
    CRITERIA_MIN_MAX,
    MIN_MAX_ACTUAL,
    MIN_MAX_WINDOW_FUNCTION,
    MODE,
    RECENT_PERIOD_CHANGE,
    OVERALL_PERIOD_CHANGE,
    RECENT_TIME_FRAME_CHANGE,
    SKEWNESS,
    SUM,
    STANDARD_DEVIATION,
    STEADY_SHARE,
    THRESHOLD_SINGLE_DIM_ENUM,
    THRESHOLD_SINGLE_DIM_DATE,
    THRESHOLD_MULTI_DIM_TWO_ENUM,
    THRESHOLD_MULTI_DIM_ONE_DATE_ONE_ENUM,
    THRESHOLD_STREAK,
    TIME_OVER_TIME,
    TREND,
    SEASONALITY ,
    FORECAST,
    OUTLIER,
    YEAR_OVER_YEAR
}
