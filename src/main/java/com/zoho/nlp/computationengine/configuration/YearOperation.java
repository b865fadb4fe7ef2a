package com.zoho.nlp.computationengine.configuration;

import com.zoho.nlp.computationengine.exception.ComputationEngineExceptions;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.configuration.FiscalYear;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Objects;

/**
 * Maps epoch millis to a year number. When the fiscal year starts in a month other than January
 * and is shown by its end year, the year is moved up by one.
 */
public class YearOperation extends DateOperation{

	@Override
	public String convert(String timeInMillis, CEConfiguration cNEngineConfiguration) throws NLPException {
		// A timeInMillis value that is not numeric throws NumberFormatException here.
		Date d = new Date(new Long(timeInMillis));
		Calendar c = new GregorianCalendar();
		c.setTime(d);
		
		FiscalYear fiscalYear = (FiscalYear) cNEngineConfiguration.getComputationFiscalYear();
		
		// The condition must stay the same as the one in getSqliteFunction, or the Java labels and
		// the SQL labels will not agree.
		if(fiscalYear != null && fiscalYear.getFiscalMonth() != 1 && fiscalYear.getYearFormat() == FiscalYear.DisplayFormat.DISPLAY_END_YEAR) {
			// Dates before the fiscal start month already belong to the fiscal year ending in the
			// current year, so they keep it.
			if(c.get(Calendar.MONTH) + 1 >= fiscalYear.getFiscalMonth()) {
				c.add(Calendar.YEAR, 1);
			}
		}
		return String.valueOf(c.get(Calendar.YEAR));
	}

	@Override
	public String getSqliteFunction(String columnName, CEConfiguration cNEngineConfiguration) {
		
		FiscalYear fiscalYear = (FiscalYear) cNEngineConfiguration.getComputationFiscalYear();

		if(fiscalYear != null && fiscalYear.getFiscalMonth() != 1 && fiscalYear.getYearFormat() == FiscalYear.DisplayFormat.DISPLAY_END_YEAR) {
			// The millis value is divided by 1000 because SQLite 'unixepoch' expects seconds. Moving
			// the start of the month forward by 13 minus the fiscal month does the same shift as the
			// Java branch.
			return "cast(strftime('%Y',DATETIME(" + columnName + "/1000,'unixepoch','start of month','+" + (13 - fiscalYear.getFiscalMonth()) + " months')) as int)";
		}
		return "cast(strftime('%Y',DATETIME(" + columnName + "/1000,'unixepoch')) as int)";
	}

	/**
	 * Turns a year of up to four characters into the start of that year at 05:30:00.000 local
	 * time. Longer values and the empty string are returned unchanged.
	 */
	public Object convertToMS(Object value, CEConfiguration ceConfiguration) throws NLPException
	{
		if(Objects.isNull(value))
		{
			return null;
		}
		String val = value.toString();
		if(value.equals(""))
		{
			return value;
		}
		// Values of four characters or fewer must be numeric, or parseInt throws
		// NumberFormatException, which is not wrapped.
		if(val.length() <= 4)
		{
			int year = Integer.parseInt(val);
			Calendar cal = new GregorianCalendar();
			FiscalYear fYear = null;
			try
			{
				fYear = (FiscalYear) ceConfiguration.getComputationFiscalYear();
			}
			catch (Exception ex)
			{
				throw new NLPException(ComputationEngineExceptions.COMPUTATION_ENGINE_CALCULATION_FAILED, ex,
						"Exception occured while converting Abs Quarter to ms");
			}
			// With no fiscal year the year begins in January, month index 0. Otherwise the start
			// month is used as a zero-based index, and the year is moved back by one when the fiscal
			// year does not start in January and is shown by its end year. For example, with fiscal
			// month 4 and end-year display, "2024" becomes 1 April 2023.
			int startMonth = 0;
			if(fYear != null)
			{
				startMonth = fYear.getFiscalMonth() - 1;
				if(fYear.getFiscalMonth() != 1 && fYear.getYearFormat() == FiscalYear.DisplayFormat.DISPLAY_END_YEAR)
				{
					year--;
				}
			}

			// Calendar months are zero-based. The time 05:30 is set explicitly, while the calendar
			// uses the default time zone.
			cal.set(year, startMonth, 1, 5, 30, 0);
			cal.set(GregorianCalendar.MILLISECOND, 0);
			return new Long(cal.getTimeInMillis());
		}
		return value;
	}
}
