/*
 * Converts an epoch-millisecond date to an absolute quarter of the form year*10+quarter, counted
 * from the fiscal year start. It also converts such a number back to the epoch milliseconds of the
 * quarter's first day. Both directions apply the same fiscal start month and the same end-year
 * labelling, so a date converted there and back lands on the start of its fiscal quarter.
 */
package com.zoho.nlp.computationengine.configuration;

import com.zoho.nlp.computationengine.exception.ComputationEngineExceptions;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.configuration.FiscalYear;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Objects;

public class AbsQuarterOperation extends DateOperation {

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
		// Month indexes 0-2 give quarter 1 and 9-11 give quarter 4. With an April start, 15 May
		// 2022 shifts to February, which is quarter 1, giving 20221, or 20231 under
		// DISPLAY_END_YEAR.
		int quarter = (cal.get(Calendar.MONTH) / 3) + 1;
		int year = (startMonth != 0 && displayFormat != null && displayFormat == FiscalYear.DisplayFormat.DISPLAY_END_YEAR)? cal.get(Calendar.YEAR) + 1 : cal.get(Calendar.YEAR);
		return String.valueOf(year * 10 + quarter);
	}

	@Override
	public String getSqliteFunction(String columnName, CEConfiguration cEConfiguration) {
		// Always throws, so no SQLite expression is available for quarters.
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public String convertAbsQuarterToMS(Object value, CEConfiguration cEConfiguration) throws NLPException {
		if (Objects.isNull(value))
			return null;
		String val = value.toString();
		// Only 2- to 5-character values are decoded: the last digit is the quarter and the rest is
		// the year, so 20223 is quarter 3 of 2022. Values of other lengths are returned unchanged.
		if (val.length() <= 5 && val.length() >= 2) {
			int quarter = Integer.parseInt(val.substring(val.length() - 1));
			int year = Integer.parseInt(val.substring(0, val.length() - 1).trim());
			int absMonth = (quarter - 1) * 3;
			Calendar cal0 = new GregorianCalendar();
			FiscalYear fYear = null;
			try {
				fYear = (FiscalYear) cEConfiguration.getComputationFiscalYear();
			}catch(Exception ex){
				throw new NLPException(ComputationEngineExceptions.COMPUTATION_ENGINE_CALCULATION_FAILED, ex, "Exception occured while converting Abs Quarter to ms");				
			}
			int startMonth = 0;
			if (fYear != null) {
				startMonth = fYear.getFiscalMonth() - 1;
				// A fiscal year labelled by its end year (with a non-January start) has one taken off.
				// For example, 20221 with an April start gives 2021-04-01.
				if (startMonth != 0 && fYear.getYearFormat() == FiscalYear.DisplayFormat.DISPLAY_END_YEAR) {
					year = year - 1;
				}
			}

			cal0.set(year, absMonth, 1, 0, 0, 0);
			// The fiscal start is added after the quarter's month is set, so quarter 3 with an
			// April start moves from 1 July to 1 October.
			cal0.add(Calendar.MONTH, startMonth);//To change the mutable calendar date based on fiscal year month
			cal0.set(Calendar.MILLISECOND, 0);
			Long tms = cal0.getTimeInMillis();
			return Long.toString(tms);
		}
		return val;
	}

}
