package com.zoho.nlp.insights.db.inmemory.sqlite;

/**
 * Pattern strings for date parts, plus the marker column name and the "1"/"0" flag values written
 * for forecasted rows. Case matters: "m" stands for month and "M" stands for minute.
 */
public class InsightSQLiteConstants {
	public static final String SQLITE_FUNCTION_YEAR = "yyyy";
	public static final String SQLITE_FUNCTION_ABS_MONTH = "yyyy-m";
	public static final String SQLITE_FUNCTION_MONTH = "m";
	public static final String SQLITE_FUNCTION_ABS_WEEK = "yyyy-WW";
	public static final String SQLITE_FUNCTION_WEEK = "W";
	public static final String SQLITE_FUNCTION_DAY = "d";
	public static final String SQLITE_FUNCTION_DATE = "yyyy-m-d";
	public static final String SQLITE_FUNCTION_DATE_TIME = "yyyy-m-d H:M:S";
	public static final String SQLITE_FUNCTION_HOUR = "H";
	public static final String SQLITE_FUNCTION_MINUTE = "M";
	public static final String SQLITE_FUNCTION_SECOND = "S";
	public static final String SQLITE_FORECASTED_HEADER = "INSIGHT_FORECASTED_HEADER";
	public static final String SQLITE_FORECASTED_TRUE = "1";
	public static final String SQLITE_FORECASTED_FALSE = "0";
	public static final String INSIGHTS_SQLITE_TABLE_NAME = "INSIGHTS_SQLITE_TABLE_NAME";
}
