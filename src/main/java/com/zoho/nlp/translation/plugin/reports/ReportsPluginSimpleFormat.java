/*
 * Holds the six date and time parts of one exact date. Each part starts out absent and is set and
 * read on its own, and each setter stores its value exactly as given.
 */
package com.zoho.nlp.translation.plugin.reports;

import com.zoho.nlp.analytics.AnalyticsConstants;

/**
 * One exact date of a date criteria: day, month (1 to 12), year, hours, minutes and seconds. An
 * absent part holds AnalyticsConstants.SIMPLEFORMAT_DEFAULT_VALUE (-1).
 */
public class ReportsPluginSimpleFormat
{
	/**
	 * The parts are boxed Integers, so a setter given null stores null, which is a different state
	 * from the absent default.
	 */
	private Integer day = AnalyticsConstants.SIMPLEFORMAT_DEFAULT_VALUE;
	private Integer month = AnalyticsConstants.SIMPLEFORMAT_DEFAULT_VALUE;
	private Integer year = AnalyticsConstants.SIMPLEFORMAT_DEFAULT_VALUE;
	private Integer hours = AnalyticsConstants.SIMPLEFORMAT_DEFAULT_VALUE;
	private Integer minutes = AnalyticsConstants.SIMPLEFORMAT_DEFAULT_VALUE;
	private Integer seconds = AnalyticsConstants.SIMPLEFORMAT_DEFAULT_VALUE;

	public Integer getDay()
	{
		return day;
	}

	/**
	 * The day is stored unchanged even when it is past the end of the month, such as 31 for a
	 * 30-day month.
	 */
	public void setDay(Integer day)
	{
		this.day = day;
	}

	public Integer getMonth()
	{
		return month;
	}

	public void setMonth(Integer month)
	{
		this.month = month;
	}

	public Integer getYear()
	{
		return year;
	}

	public void setYear(Integer year)
	{
		this.year = year;
	}

	public Integer getHours()
	{
		return hours;
	}

	public void setHours(Integer hours)
	{
		this.hours = hours;
	}

	public Integer getMinutes()
	{
		return minutes;
	}

	public void setMinutes(Integer minutes)
	{
		this.minutes = minutes;
	}

	public Integer getSeconds()
	{
		return seconds;
	}

	public void setSeconds(Integer seconds)
	{
		this.seconds = seconds;
	}
}
