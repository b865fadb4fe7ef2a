/*
 * Names the kind of filter a criteria applies: individual values, a range, ranking, ranking
 * percentage, or a date part or date span.
 */
package com.zoho.nlp.computationengine.data;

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
    DATE_RANGE,
}
