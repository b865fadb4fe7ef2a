/*
 * Holds the Function and the list of dates for one date value in an insight narration, built once
 * in a constructor and read back through getFunction and getDates. Constructors taking plain
 * strings tag the value DATE_HIGHLIGHT. Those taking DateVal entries tag it KEY_TEXT_VALUE and
 * carry each entry's additional info across. Each date string goes through
 * InsightDateUtil.MSDateConversion with the given configuration and function, unless a constructor
 * is told the dates are not in milliseconds.
 */
package com.zoho.nlp.insights.narration;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.configuration.InsightsOverallConf;
import com.zoho.nlp.insights.db.InsightDateUtil;

import java.util.ArrayList;
import java.util.List;

public class InsNRDate extends InsNRVal
{

	/**
	 * Filled only in the constructors, with entries in argument order.
	 */
	private List<DateVal> dates;
	private Function function;
	/**
	 * Stays true unless one of the two constructors taking a leading boolean is used.
	 */
	boolean isDateInMs = Boolean.TRUE;

	public InsNRDate(InsightsOverallConf insightsOverallConfiguration, Function function, String... dateTimeStr) throws NLPException
	{
		super(InsightNarrationType.DATE_HIGHLIGHT);

		dates = new ArrayList<>();

		this.function = function;

		// A null array leaves the list empty, and a null entry is stored as a DateVal of null
		// without conversion.
		if (dateTimeStr != null)
		{
			for (String date : dateTimeStr)
			{
				if (date != null)
				{
					DateVal d = new DateVal(
							InsightDateUtil.MSDateConversion(insightsOverallConfiguration, date, function));
					dates.add(d);
				}
				else
				{
					DateVal d = new DateVal(date);
					dates.add(d);
				}
			}
		}
	}

	public InsNRDate(DescriptiveIOConf insightsOverallConfiguration, Function function, DateVal... dates)
			throws NLPException
	{
		super(InsightNarrationType.KEY_TEXT_VALUE);
		this.dates = new ArrayList<>();
		this.function = function;

		// Rebuilds each entry from its converted string and its additional info, so the caller's
		// DateVal objects are not kept.
		for (DateVal dateVal : dates)
		{
			DateVal d = new DateVal(InsightDateUtil.MSDateConversion(insightsOverallConfiguration,
					dateVal.getDateTimeStr(), function), dateVal.getAdditionalInfo());
			this.dates.add(d);
		}
	}

	public InsNRDate(InsightsOverallConf insightsOverallConfiguration, Function function, DateVal... dates)
			throws NLPException
	{
		super(InsightNarrationType.KEY_TEXT_VALUE);
		this.dates = new ArrayList<>();
		this.function = function;

		for (DateVal dateVal : dates)
		{
			DateVal d = new DateVal(InsightDateUtil.MSDateConversion(insightsOverallConfiguration,
					dateVal.getDateTimeStr(), function), dateVal.getAdditionalInfo());
			this.dates.add(d);
		}
	}

	public InsNRDate(boolean isDateInMs, InsightsOverallConf insightsOverallConfiguration, Function function,
			String... dateTimeStr) throws NLPException
	{
		super(InsightNarrationType.DATE_HIGHLIGHT);
		dates = new ArrayList<>();

		this.function = function;
		this.isDateInMs = isDateInMs;
		// With false, each string is wrapped as given and MSDateConversion is never called.
		if (!isDateInMs)
		{
			for (String date : dateTimeStr)
			{
				DateVal d = new DateVal(date);
				dates.add(d);
			}
		}
		else
		{
			for (String date : dateTimeStr)
			{
				DateVal d = new DateVal(InsightDateUtil.MSDateConversion(insightsOverallConfiguration, date, function));
				dates.add(d);
			}
		}
	}

	public InsNRDate(boolean isDateInMs, DescriptiveIOConf insightsOverallConfiguration, Function function,
			DateVal... dates) throws NLPException
	{
		super(InsightNarrationType.KEY_TEXT_VALUE);
		this.dates = new ArrayList<>();
		this.function = function;
		this.isDateInMs = isDateInMs;
		if (!isDateInMs)
		{
			for (DateVal dateVal : dates)
			{
				DateVal d = new DateVal(dateVal.getDateTimeStr(), dateVal.getAdditionalInfo());
				this.dates.add(d);
			}
		}
		else
		{
			for (DateVal dateVal : dates)
			{
				DateVal d = new DateVal(
						InsightDateUtil.MSDateConversion(insightsOverallConfiguration, dateVal.getDateTimeStr(), function),
						dateVal.getAdditionalInfo());
				this.dates.add(d);
			}
		}
	}

	public Function getFunction()
	{
		return function;
	}

	public DateVal[] getDates()
	{
		// Returns a new array on each call, so writing into it leaves the stored list unchanged.
		return dates.toArray(new DateVal[dates.size()]);
	}

}
