/*
 * Converts an epoch-millisecond date to an absolute month of the form year*100+month, shifted by
 * the configured fiscal year. It also turns such a number back into the epoch milliseconds of that
 * month's first day. Both calendars use the JVM default time zone.
 */
package com.zoho.nlp.computationengine.configuration;

import com.zoho.nlp.computationengine.exception.ComputationEngineExceptions;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.configuration.FiscalYear;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Objects;

public class AbsMonthOperation extends DateOperation {

	@Override
	public String convert(String timeInMillis, CEConfiguration cEConfiguration) throws NLPException {
		FiscalYear fYear = (FiscalYear) cEConfiguration.getComputationFiscalYear();
		Date date = new Date(new Long(timeInMillis));
		Calendar cal = new GregorianCalendar();
		cal.setTime(date);
		int startMonth = 0;
		FiscalYear.DisplayFormat displayFormat = null;
		if (fYear != null) {
			startMonth = fYear.getFiscalMonth() - 1;
			displayFormat = fYear.getYearFormat();
		}
		cal.add(Calendar.MONTH, -startMonth);//To change the mutable calendar date based on fiscal year month
		cal.getTime();//To update modified Calendar date to date
		int month = cal.get(Calendar.MONTH) + 1;
		// With an April fiscal start, startMonth is 3, so 15 May 2022 shifts to 15 Feb 2022 and
		// gives month 2. The result is 202202, or 202302 under DISPLAY_END_YEAR.
		int year = (startMonth != 0 && displayFormat != null && displayFormat == FiscalYear.DisplayFormat.DISPLAY_END_YEAR)? cal.get(Calendar.YEAR) + 1 : cal.get(Calendar.YEAR);
		return String.valueOf(year * 100 + month);
	}

	@Override
	public String getSqliteFunction(String columnName, CEConfiguration cEConfiguration) {
		// Returns null: this operation supplies no SQLite expression.
		return null;
	}

	// split to year and month and convert back to milliseconds
	public Object convertToMS(Object value) throws NLPException {
		try {
			if (Objects.isNull(value))
				return null;
			String val = value.toString();
			// Only 5- or 6-character values are read as year plus month: 202302 gives 1 Feb 2023
			// at 00:00 local time, with no fiscal shift undone. Values of other lengths come back
			// unchanged as a string.
			if (val.length() > 4 && val.length() <= 6) {
				int absMonth = Integer.parseInt(val.substring(4, val.length()));
				String year = val.substring(0, 4).trim();
				Calendar cal = new GregorianCalendar();
				cal.set(Integer.parseInt(year), absMonth - 1, 1, 0, 0, 0);
				// The six-field set leaves the milliseconds of the current time in place, so they
				// are cleared here.
				cal.set(Calendar.MILLISECOND, 0);
				return new Long(cal.getTimeInMillis());
			}
			return val;
		} catch (Exception e) {
			throw new NLPException(ComputationEngineExceptions.COMPUTATION_ENGINE_CALCULATION_FAILED, e,
					"Exception occured while converting Abs Month to ms");
		}
	}

}
