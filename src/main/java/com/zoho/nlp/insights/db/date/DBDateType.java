/*
 * Lists the eleven date parts, from YEAR down to AM_OR_PM.
 */
package com.zoho.nlp.insights.db.date;

/**
 *
 * Date part types
 *
 */
public enum DBDateType {
    YEAR, QUARTER, MONTH, WEEK, DAY, HOUR, MINUTE, SECOND, MILLISECOND, WEEKDAY, AM_OR_PM
}
