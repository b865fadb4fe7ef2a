package com.zoho.nlp.computationengine.dataprocessor.util;

import com.zoho.nlp.computationengine.Finder.ComputationUtil;
import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.configuration.DataProcessorConfig;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.Function;
import com.zoho.nlp.computationengine.datahandler.SQLiteUtil;
import com.zoho.nlp.computationengine.dataprocessor.CEDataProcessor;
import com.zoho.nlp.computationengine.helper.InsightsColumnConversion;
import com.zoho.nlp.insights.configuration.FiscalYear;
import com.zoho.nlp.insights.db.InsightDateUtil;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Date helpers of the computation engine for leaving out the ongoing (unfinished) period.
 */
public class CEdatefunctions
{

	/**
	 * The present moment in the date pattern of the function, null when it has no pattern.
	 */
	public static String getCurrentDateTime(Function dateFunction, TimeZone timeZone)
	{
		return InsightDateUtil.getCurrentDateTime(InsightsColumnConversion.getInsightColumnFunction(dateFunction), timeZone);
	}

	/**
	 * Looks up the latest date in the data under the given filters. When it falls in the ongoing
	 * period of the date function, a filter keeping only dates before that period is added to
	 * whereFilters and true is returned. Functions with no ongoing period (seasonal parts) add
	 * nothing.
	 */
	public static boolean addFilterInfoForExclOngDate(CEConfiguration cNEngineConfiguration, ComputationDimension dateDimension, CEDataProcessor dataProcessor, List<FilterColumn> whereFilters, DataProcessorConfig dataProcessorConfig) throws Exception
	{
		Long ongoingPeriodStart = getOngoingPeriodStart(dateDimension.getFunction(), cNEngineConfiguration);
		if(ongoingPeriodStart == null)
		{
			return false;
		}
		QueryColumn latestDateColumn = new QueryColumn(dateDimension, QueryFunction.MAX);
		// With no group, sort or limit, the MAX over the filtered rows comes back as one row.
		QueryData queryData = dataProcessor.getQueryData(new QueryColumn[]{latestDateColumn}, null, null, null, whereFilters.toArray(new FilterColumn[whereFilters.size()]), null, null, dataProcessorConfig);
		QueryRowData[] rowData = queryData == null ? null : queryData.getSQLRowData();
		// An empty or unexpected result adds no filter instead of guessing the latest date.
		if(rowData == null || rowData.length != 1 || rowData[0].getData(latestDateColumn.getDBAliasColName()) == null)
		{
			return false;
		}
		String latestDate = rowData[0].getData(latestDateColumn.getDBAliasColName()).getValue();
		if(latestDate == null)
		{
			return false;
		}
		// Parsed as a double first, so a value in decimal form still reads; it is then truncated
		// to whole milliseconds.
		long latestDateInMs = Double.valueOf(latestDate).longValue();
		String nextPeriodStart = ComputationUtil.getNextPeriodInMS(String.valueOf(ongoingPeriodStart), dateDimension.getFunction(), 1);
		// Only a latest date inside [period start, next period start) means unfinished data. Data
		// that ends earlier, or reaches past the period, keeps all its dates.
		if(latestDateInMs < ongoingPeriodStart || latestDateInMs >= Long.parseLong(nextPeriodStart))
		{
			return false;
		}
		// Compares the raw date against the period start, so every row of the ongoing period is
		// dropped.
		FilterColumn<String> ongoingDateFilter = new FilterColumn<>(dateDimension, FilterType.LESS_THAN, SQLiteUtil.getDateGrpFunctions(dateDimension, QueryFunction.ACTUAL));
		ongoingDateFilter.addFilterData(String.valueOf(ongoingPeriodStart));
		whereFilters.add(ongoingDateFilter);
		return true;
	}

	/**
	 * The first millisecond of the period of the function that holds the present moment, in the
	 * configured time zone. Years and quarters follow the fiscal year, weeks the first day of the
	 * week. Null for functions that name no single period.
	 */
	private static Long getOngoingPeriodStart(Function dateFunction, CEConfiguration cNEngineConfiguration)
	{
		// Falls back to the JVM zone when none is configured.
		TimeZone timeZone = cNEngineConfiguration.getTimeZone() != null ? cNEngineConfiguration.getTimeZone() : TimeZone.getDefault();
		Calendar calendar = new GregorianCalendar(timeZone);
		// Truncating to midnight first makes every case start its period at 00:00:00.000.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		FiscalYear fiscalYear = (FiscalYear) cNEngineConfiguration.getComputationFiscalYear();
		// Calendar months are 0 based and the fiscal month is 1 based. Without a fiscal year, the
		// year starts in January.
		int fiscalStartMonth = fiscalYear != null ? fiscalYear.getFiscalMonth() - 1 : 0;
		// Example: a fiscal year from April (3), now February (1): (1 - 3 + 12) % 12 = 10 months
		// in.
		int monthsIntoFiscalYear = (calendar.get(Calendar.MONTH) - fiscalStartMonth + 12) % 12;
		switch(dateFunction)
		{
			case FULLDATE:
				// For FULLDATE the ongoing period is today, which starts at the midnight set
				// above.
				break;
			case ABS_WEEK:
				if(cNEngineConfiguration.getWeekConfiguration() != null)
				{
					// Must be set before daysIntoWeek is computed, since that reads
					// getFirstDayOfWeek.
					calendar.setFirstDayOfWeek(cNEngineConfiguration.getWeekConfiguration().getFirstDayOfWeek().getWeekday());
				}
				// Example: Wednesday (4) with weeks from Monday (2) gives 2 days back. Adding
				// negative days crosses month and year edges correctly.
				int daysIntoWeek = (calendar.get(Calendar.DAY_OF_WEEK) - calendar.getFirstDayOfWeek() + 7) % 7;
				calendar.add(Calendar.DAY_OF_MONTH, -daysIntoWeek);
				break;
			case ABS_MONTH:
				calendar.set(Calendar.DAY_OF_MONTH, 1);
				break;
			case ABS_QUARTER:
				calendar.set(Calendar.DAY_OF_MONTH, 1);
				// Quarters count from the fiscal start: 10 months into the year is 1 month into
				// the quarter, so it steps back 1 month.
				calendar.add(Calendar.MONTH, -(monthsIntoFiscalYear % 3));
				break;
			case YEAR:
				calendar.set(Calendar.DAY_OF_MONTH, 1);
				calendar.add(Calendar.MONTH, -monthsIntoFiscalYear);
				break;
			default:
				// Any other function has no single ongoing period, so nothing is excluded.
				return null;
		}
		return calendar.getTimeInMillis();
	}
}
