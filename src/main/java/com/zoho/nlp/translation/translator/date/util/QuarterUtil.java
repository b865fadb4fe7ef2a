/*
 * Works out quarter boundaries and the days inside a quarter, where quarter n starts at zero-based
 * month 3*(n-1) on day 1 and CalendarUtil builds the dates.
 */
package com.zoho.nlp.translation.translator.date.util;

import com.zoho.nlp.translation.plugin.util.Utilities;
import com.zoho.nlp.translation.translator.date.helper.CalendarUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class QuarterUtil {

	public static List<Calendar> getDatesInQuarter(int quarter, int year) {
		Calendar cal = getQuarterStartingDate(quarter, year);
		List<Calendar> dates = new ArrayList<Calendar>();
		for (int i = 0; i < 3; i++) {
			// The month length is read again on each pass because the calendar has already moved
			// into the next month, so a quarter yields 90 to 92 dates.
			int totalDaysInCurrMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
			while (totalDaysInCurrMonth-- > 0) {
				dates.add((Calendar) cal.clone());
				cal.add(Calendar.DAY_OF_YEAR, 1);
			}
		}
		return dates;
	}

	public static Calendar getQuarterStartingDate(int quarter, int year) {
		year = Utilities.getValidInput(year, "year");
		quarter = Utilities.getValidInput(quarter, "quarter");
		int startMonth = 3 * (quarter - 1);
		return CalendarUtil.getDate(year, startMonth, 1, 0, 0, 0, 0);
	}

	public static Calendar getQuarterEndingDate(int quarter, int year) {
		year = Utilities.getValidInput(year, "year");
		quarter = Utilities.getValidInput(quarter, "quarter");
		Calendar cal = getQuarterStartingDate(quarter, year);
		// The end date keeps the time of day of the starting date.
		cal.add(Calendar.MONTH, 2);
		int endDate = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		cal.set(Calendar.DAY_OF_MONTH, endDate);
		return cal;
	}

	public static int getSeasonalQuarterNo(Calendar calendar) {
		int monthNo = calendar.get(Calendar.MONTH) + 1;
		// Months are numbered 1 to 12 before the integer division by 4, for example April gives
		// 4/4 + 1 = 2 and December gives 12/4 + 1 = 4.
		return ((monthNo / 4) + 1);
	}
}
