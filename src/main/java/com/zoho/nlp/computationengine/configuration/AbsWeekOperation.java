package com.zoho.nlp.computationengine.configuration;

import com.zoho.nlp.computationengine.exception.ComputationEngineExceptions;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.configuration.FiscalYear;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Turns a timestamp into an absolute week encoded as weekYear*100+week, using the week rules from
 * the configuration.
 */
public class AbsWeekOperation extends DateOperation
{

	@Override
	public String convert(String timeInMillis, CEConfiguration cEConfiguration) throws NLPException {
		FiscalYear fYear = (FiscalYear) cEConfiguration.getComputationFiscalYear();
		WeekConfiguration weekConfiguration = cEConfiguration.getWeekConfiguration();
		try {
			// A null timestamp is passed back as null.
			if (timeInMillis == null) 
				return timeInMillis;
			Date date = new Date(new Long(timeInMillis));
			WeekConfiguration.WeekMode weekMode = weekConfiguration.getWeekMode();
			WeekConfiguration.FirstDayOfWeek firstDayOfWeek = weekConfiguration.getFirstDayOfWeek();
			int minDaysInFirstWeek = weekMode.getMinNoDays();
			int weekStartDay = firstDayOfWeek.getWeekday();
			Calendar cal = new GregorianCalendar();
			cal.setTime(date);
			if (fYear == null) {
				cal.setMinimalDaysInFirstWeek(minDaysInFirstWeek);
				cal.setFirstDayOfWeek(weekStartDay);
				int absWeek = cal.get(Calendar.WEEK_OF_YEAR);
				int weekYear = cal.getWeekYear();
				return String.valueOf(weekYear * 100 + absWeek);
			} else {
				int month = cal.get(Calendar.MONTH);
				int year = cal.get(Calendar.YEAR);
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				// Dates before the fiscal start month belong to the fiscal year that began the
				// previous calendar year.
				if ((month + 1) < fYear.getFiscalMonth())// backward  
					--year;
				Date startDate = dateFormat.parse(String.valueOf(year) + '-' + String.valueOf(fYear.getFiscalMonth()) + "-01");
				long dateDiff = (cal.getTime().getTime() - startDate.getTime()) / (24 * 60 * 60 * 1000);
				cal.setTime(startDate); // to get the weekday of the fiscal year start
				int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
				// Counts weeks from the fiscal start, where the partial first week is padded by
				// the start day's offset from the configured first weekday. For example, an offset
				// of 2 and a date 5 days in gives ceil(8/7) = week 2.
				int weekNumber = (int) Math.ceil((dateDiff + 1 + (((dayOfWeek + 7 - weekStartDay) % 7))) * 1.0 / 7);
				// The fiscal year is always labelled by its end year here.
				year++;
				return String.valueOf(year * 100 + weekNumber);
			}
		} catch (NumberFormatException | ParseException e) {
			throw new NLPException(ComputationEngineExceptions.DATE_PARSE_EXCEPTION, e);
		}
	}

	/**
	 * Reverses convert for "YYYYW" or "YYYYWW" and returns the week's start in milliseconds. Other
	 * lengths return the value unchanged, and a null value throws.
	 */
	public String convertAbsWeekToMS(String val, CEConfiguration cEConfiguration) {
		if (val.length() > 4 && val.length() <= 6) {
			int absWeek = Integer.parseInt(val.substring(4, val.length()));
			int year = Integer.parseInt(val.substring(0, 4).trim());

			FiscalYear fYear = (FiscalYear) cEConfiguration.getComputationFiscalYear();
			WeekConfiguration weekConfiguration = cEConfiguration.getWeekConfiguration();
			WeekConfiguration.WeekMode weekMode = weekConfiguration.getWeekMode();//minimal days that a week must have to be considered wk 1
			WeekConfiguration.FirstDayOfWeek firstDayOfWeek = weekConfiguration.getFirstDayOfWeek();
			// Only JAN1_WEEK1 uses 1 minimal day; every other mode uses 4 here, unlike convert,
			// which reads the mode's own minimum.
			int minDaysInFirstWeek = (weekMode == WeekConfiguration.WeekMode.JAN1_WEEK1) ? 1 : 4;
			int weekStartDay = firstDayOfWeek.getWeekday();
			Calendar cal0 = new GregorianCalendar();
			Calendar cal1 = new GregorianCalendar();
			if (fYear == null) {
				cal0.setMinimalDaysInFirstWeek(minDaysInFirstWeek);
				cal0.setFirstDayOfWeek(weekStartDay);
				cal0.set(Calendar.MILLISECOND, 0);				
				cal0.set(Calendar.HOUR_OF_DAY, 0);
				cal0.set(Calendar.MINUTE, 0);
				cal0.set(Calendar.SECOND, 0);
				cal0.setWeekDate(year, absWeek, cal0.getFirstDayOfWeek());//to find week date using year,absweek and to get first day of week
				cal1.set(cal0.get(Calendar.YEAR), cal0.get(Calendar.MONTH), cal0.get(Calendar.DAY_OF_MONTH) + 6, 23, 59, 59);//to get endofthe date, based on +6 for a week starting with cal0
				cal1.set(Calendar.MILLISECOND, 999);//millisecond

				// Under JAN1_WEEK1, week 1 may begin in December. It is clamped to the 1st of the
				// month of the week's end, for example 29 Dec 2019 becomes 1 Jan 2020.
				if (absWeek == 1 && weekMode == WeekConfiguration.WeekMode.JAN1_WEEK1)		
					cal0.set(cal1.get(Calendar.YEAR), cal1.get(Calendar.MONTH), 1);    //ex:29Dec2019 , sun -wk1 or Jan1 - wk 1 
			} else {
				cal0.set(year,  Calendar.JANUARY, 1, 0, 0, 0);//Date:Jan 1st 
				cal0.set(Calendar.MILLISECOND, 0);
				cal0.add(Calendar.MONTH, fYear.getAddMonth() * -1);
				int weekDayDiff = (cal0.get(Calendar.DAY_OF_WEEK) - 1 + (7 - (weekStartDay - 1))) % 7;//days between this date and the start of its week
				// The start is moved back to the configured first weekday, so the partial first
				// week counts as week 1, as in convert.
				cal0.add(Calendar.DATE, weekDayDiff * -1);//move to the start of the first week

				cal0.add(Calendar.WEEK_OF_YEAR, absWeek - 1);
				cal1.set(cal0.get(Calendar.YEAR), cal0.get(Calendar.MONTH), cal0.get(Calendar.DAY_OF_MONTH) + 6, 23, 59, 59);
				cal1.set(Calendar.MILLISECOND, 999);
				if(absWeek==1 && weekMode == WeekConfiguration.WeekMode.JAN1_WEEK1)		
					cal0.set(cal1.get(Calendar.YEAR), cal1.get(Calendar.MONTH), 1);					
			}
			// 43,200,000 ms is 12 hours, so the result lands at noon the day before the week
			// starts.
			Long tms = cal0.getTimeInMillis() - 43_200_000;
			return Long.toString(tms);
		} else {
			return val;
		}
	}

	@Override
	public String getSqliteFunction(String columnName, CEConfiguration cEConfiguration) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

}
