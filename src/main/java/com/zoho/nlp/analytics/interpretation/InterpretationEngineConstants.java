/*
 * Holds fixed values for the interpretation module: millisecond spans chained from a one-minute
 * base, entity count limits, default column and criteria functions, score weights for function
 * choices, and default relative date criteria for each date grouping. Every span is derived from
 * the one before it, so changing an early span rescales every later one.
 */
package com.zoho.nlp.analytics.interpretation;

import com.zoho.nlp.analytics.AnalyticsConstants;

/**
 * Constants used by the interpretation module: time spans, limits, thresholds, function scores and default criteria.
 */
public class InterpretationEngineConstants {

    /**
     * The lowercase l suffix makes 60*1000 a long before boxing to Long, and each later span
     * multiplies the previous boxed value, which unboxes, multiplies as long and boxes again.
     */
    public static final Long MINUTE_IN_MS = 60*1000l;
    public static final Long HOUR_IN_MS = MINUTE_IN_MS*60;
    public static final Long DAY_IN_MS = HOUR_IN_MS*24;
    public static final Long WEEK_IN_MS = DAY_IN_MS*7;
    public static final Long MONTH_IN_MS = DAY_IN_MS*30;
    public static final Long QUARTER_IN_MS = MONTH_IN_MS*3;
    /**
     * Months are a fixed 30 days, so a year here is 4 quarters of 90 days, giving 360 days or
     * 31,104,000,000 ms rather than a calendar year.
     */
    public static final Long YEAR_IN_MS = QUARTER_IN_MS*4;
    public static final Integer LIMITED_ENTITIES_COUNT = 20;
    public static final Integer ENTITY_THRESHOLD_MATCHES = 50;
    public static final String DIMENSION_FUNCTION_DEFAULT = "actual";
    public static final String MEASURE_FUNCTION_DEFAULT = "sum";
    public static final String DEFAULT_CRITERIA_TYPE = "individualvalues";
    public static final Boolean DEFAULT_CRITERIA_INCLUSION = true;
    public static final Double COMBINATION_RANK_THRESHOLD = 75d; 
    /**
     * Function score weights run from NO_DEFAULT_FUNCTION at 0 up to 1, with intermediate values
     * at 0.5, 0.8 and 0.9.
     */
    public static final Double EXACT_EXPLICIT_FUNCTION = 1d;
    public static final Double CONVERTED_EXPLICIT_FUNCTION = 0.8d;
    public static final Double NOT_PERMITTED_FUNCTION = 0.5d;
    public static final Double NO_EXPLICIT_FUNCTION = 0.9d;
    public static final Double DEFAULT_FORMULA_COLUMN_FUNCTION = 0.9d;
    public static final Double DEFAULT_USER_FUNCTION = 1d;
    public static final Double DEFAULT_USER_HISTORY_FUNCTION = 0.9d;
    public static final Double SCALAR_DEFAULT_FUNCTION = 0.8d;
    public static final Double NO_DEFAULT_FUNCTION = 0d;
    public static final String DEFAULT_IMPLICIT_DATEDIMENSION_CRITERIAFUNCTION = "relative";
    /**
     * Each date grouping pairs a criteria function with a relative range label; for example, the
     * hour grouping uses function day with value Today.
     */
    public static final String DATEDIMENSIONFUNCTION_HOUR_CRITERIAFUNCTION = "day";
    public static final String DATEDIMENSIONFUNCTION_HOUR_CRITERIAVALUE = "Today";
    public static final String DATEDIMENSIONFUNCTION_DATE_CRITERIAFUNCTION = "day";
    public static final String DATEDIMENSIONFUNCTION_DATE_CRITERIAVALUE = "Last 30 Days";
    public static final String DATEDIMENSIONFUNCTION_WEEK_CRITERIAFUNCTION = "week";
    public static final String DATEDIMENSIONFUNCTION_WEEK_CRITERIAVALUE = "Last 100 Weeks";
    public static final String DATEDIMENSIONFUNCTION_MONTH_CRITERIAFUNCTION = "month";
    public static final String DATEDIMENSIONFUNCTION_MONTH_CRITERIAVALUE = "Last 24 Months";
    public static final String DATEDIMENSIONFUNCTION_QUARTER_CRITERIAFUNCTION = "quarter";
    public static final String DATEDIMENSIONFUNCTION_QUARTER_CRITERIAVALUE = "Last 10 Quarters";
    public static final String DATEDIMENSIONFUNCTION_YEAR_CRITERIAFUNCTION = "year";
    public static final String DATEDIMENSIONFUNCTION_YEAR_CRITERIAVALUE = "Last 10 Years";
    public static final String CONCEPT_GROWTH_DATEFUNCTION = "Last 2 Years";
    /**
     * The same array object as in AnalyticsConstants is assigned here, so writing an element
     * through either name changes both.
     */
    public static final String[] NUMERICCRITERIAKEY_MEASUREFUNCTIONS = AnalyticsConstants.ALLOWED_MEASURETAGGED_NUMERICCOLUMNFUNCTIONS;
    public static final String NUMERICCRITERIAKEY_DIMENSIONFUNCTION = "measure";
    public static final String TEXTCRITERIAKEY_DIMENSIONFUNCTION = "actual";
    public static final Integer BEST_GRAPHS_LIMITCOUNT = 5;
    public static final String BACKUP_DATE_COLUMNS[]={"decade", "year", "quarter", "month", "week", "day", "night", "hour", "minute", "second", "weekday", "weekend"};
 }
