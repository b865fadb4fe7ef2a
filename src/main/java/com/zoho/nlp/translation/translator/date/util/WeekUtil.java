/*
 * Gives the first and last dates of weeks, counted within a year, within a month, or relative to a
 * reference date. The calendar's first day of the week decides where a week starts, and the last
 * day is the one before it. Month-based end dates are clipped to the month's last day.
 */
package com.zoho.nlp.translation.translator.date.util;

import com.zoho.nlp.translation.plugin.util.Utilities;
import com.zoho.nlp.translation.translator.date.helper.CalendarUtil;

import java.util.Calendar;
import java.util.logging.Logger;

public class WeekUtil {

	public static Logger logger = Logger.getLogger(WeekUtil.class.getName());

	/**
	 * Starts from January 1, sets the week number, and then moves to the calendar's first weekday
	 * within that week.
	 */
	public static Calendar getWeekOfYearStartingDate(int year, int week) {
		year = Utilities.getValidInput(year, "year");
		week = Utilities.getValidInput(week, "week");
		Calendar cal = CalendarUtil.getDate(year, Calendar.JANUARY, 1, 0, 0, 0, 0);
		cal.set(Calendar.WEEK_OF_YEAR, week);
		cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
		return cal;
	}

	public static Calendar getWeekOfYearEndingDate(int year, int week) {
		Calendar cal = getWeekOfYearStartingDate(year, week);
		return getWeekOfYearEndingDate(cal);
	}

	public static Calendar getWeekOfYearEndingDate(Calendar startDate) {
		Calendar cal = (Calendar) startDate.clone();
		cal.set(Calendar.DAY_OF_WEEK, getLastDayOfWeek(cal));
		return cal;
	}

	public static Calendar getWeekOfMonthStartingDate(int year, int month, int week) {
		year = Utilities.getValidInput(year, "year");
		month = Utilities.getValidInput(month, "month");
		week = Utilities.getValidInput(week, "week");
		Calendar cal = CalendarUtil.getDate(year, month, 1, 0, 0, 0, 0);
		int totalWeeksInMonth = cal.getActualMaximum(Calendar.WEEK_OF_MONTH);
		// Week 1, and any week beyond the month's week count, returns the 1st itself, which may
		// fall mid-week.
		if (week != 1 && week <= totalWeeksInMonth) {
			cal.set(Calendar.WEEK_OF_MONTH, week);
			cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
		}
		return cal;
	}

	public static Calendar getWeekOfMonthEndingDate(int year, int month, int week) {
		Calendar cal = getWeekOfMonthStartingDate(year, month, week);
		return getWeekOfMonthEndingDate(cal);
	}

	public static Calendar getWeekOfMonthEndingDate(Calendar startDate) {
		Calendar cal = (Calendar) startDate.clone();
		int totalDaysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		// For example, a start on the 27th of a 30-day month gives 27 + 6 = 33 > 30, so the end
		// becomes the 30th.
		if (day + 6 > totalDaysInMonth) {
			cal.set(Calendar.DAY_OF_MONTH, totalDaysInMonth);
		} else {
			cal.set(Calendar.DAY_OF_WEEK, getLastDayOfWeek(cal));
		}
		return cal;
	}

	public static Calendar getStartingDateOfWeek(Calendar c, int relVal, int count) {
		Calendar cal = (Calendar) c.clone();
		// "Next" always moves exactly one week; other codes move relVal*count weeks, for example
		// "last" with count 3 moves back 3 weeks.
		int value = relVal * count;
		if (relVal == 1) {
			value = 1;
		}
		cal.add(Calendar.WEEK_OF_YEAR, value);
		cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
		cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0 ,0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}

	public static Calendar getEndingDateOfWeek(Calendar c, int relVal, int count) {
		Calendar cal = (Calendar) c.clone();
		// This mirrors the start rule: "next" with count 3 ends 3 weeks ahead and "last" ends 1
		// week back, so a start and end pair spans the whole range.
		int value = relVal;
		if (relVal == 1) {
			value = relVal * count;
		}
		cal.add(Calendar.WEEK_OF_YEAR, value);
		cal.set(Calendar.DAY_OF_WEEK, getLastDayOfWeek(cal));
		cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 23, 59 ,59);
		cal.set(Calendar.MILLISECOND, 999);
		return cal;
	}

	public static int getLastDayOfWeek(Calendar cal) {
		int lastdayOfWeek = cal.getFirstDayOfWeek();
		// Sunday (1) maps to Saturday (7); any other first day maps to the day before, for example
		// Monday (2) gives Sunday (1).
		lastdayOfWeek = (lastdayOfWeek == Calendar.SUNDAY) ? Calendar.SATURDAY : (lastdayOfWeek - 1);
		return lastdayOfWeek;
	}
}
