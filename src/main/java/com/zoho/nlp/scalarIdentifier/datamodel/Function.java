/*
 * Function names the dimension and measure functions that PredictedScalarInfo holds. It passes
 * them to ColumnSRLTypeFinderUtil.findSRLFunctionType to get the column's SRL type.
 */
package com.zoho.nlp.scalarIdentifier.datamodel;

/**
 * There is a function associated with a scalar.
 */
public enum Function {
    SUM,
    MAXIMUM,
    MINIMUM,
    AVERAGE,
    STANDARD_DEVIATION,
    VARIANCE,
    COUNT,
    DISTINCT_COUNT,
    MEDIAN,
    FREQUENCY,
    ABSOLUTE,
    ACOS,
    ACOSH,
    ACOT,
    ASIN,
    ASINH,
    ATAN,
    ATANH,
    MEASURE,
    DIMENSION,
    RANGE,
    ACTUAL,
    GEO,
    CONTINENT,
    COUNTRY,
    STATE_PROVINCE,
    COUNTY,
    CITY,
    ZIP_CODE,
    YEAR,
    QUARTER,
    MONTH,
    WEEK,
    DAY,
    HOUR,
    WEEKDAY,
    ABS_QUARTER,
    ABS_WEEK,
    ABS_MONTH,
    FULLDATE,
    DATE_TIME,
    YEAR_DISTINCT_COUNT,
    MONTH_DISTINCT_COUNT,
    /**
     * Constant names are matched exactly by valueOf and by enum serialization, so a rename breaks
     * any stored or parsed names that use them.
     */
    QUARTER_DISCTINCT_COUNT,
    WEEK_DISTINCT_COUNT,
    HOUR_DISTINCT_COUNT,
    WEEKDAY_DISTINCT_COUNT,
    QUARTER_YEAR_DISTINCT_COUNT,
    WEEK_YEAR_DISTINCT_COUNT,
    MONTH_YEAR_DISCTINCT_COUNT,
    DATE_DISTINCT_COUNT,
    DATE_TIME_DISTINCT_COUNT,
    SEASONAL,
    RELATIVE
}
