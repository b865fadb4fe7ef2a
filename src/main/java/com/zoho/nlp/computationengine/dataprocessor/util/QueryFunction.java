/*
 * Names the aggregate, date-part and other functions that a query can apply to a column.
 */
package com.zoho.nlp.computationengine.dataprocessor.util;

public enum QueryFunction 
{
	DISTINCT_COUNT,
	DISTINCT,
	VARIANCE,
	MEDIAN,
	MEAN,
	COUNT,
	SUM,
	AVG,
	MIN,
	MAX,
	ACTUAL,
	YEAR,
	ABS_QUARTER,
	QUARTER,
	ABS_MONTH,
	MONTH,
	ABS_WEEK,
	WEEK,
	DATE, 
	DATE_TIME,
	ABS_HOUR,
	DAY,
	HOUR,
	MINUTE,
	SECOND,
	WEEKDAY,
	STANDARD_DEVIATION,
	FORMULA,
	
}
