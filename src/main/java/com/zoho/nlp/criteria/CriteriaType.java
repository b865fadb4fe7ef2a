/*
 * Enumerates the criteria kinds: individual values, ranges, rankings, and date and time units or
 * ranges.
 */
package com.zoho.nlp.criteria;

public enum CriteriaType {
    INDIVIDUAL_VALUES,
    RANGE,
    RANKING,
    RANKING_PCT,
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
    DATE,
    DATE_TIME,
    DATE_RANGE;

    private CriteriaType() {
    }
}
