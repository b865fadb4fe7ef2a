/*
 * Builds lists of dates that fall on one weekday, counted from a reference date over weeks,
 * months, quarters or years. The relative code is -1 (last), 0 (this) or 1 (next). Quarter and
 * year requests are turned into month requests by moving the calendar to a chosen month and
 * multiplying the count by 3 or 12. The int-based overloads validate their input through
 * Utilities, start from the calendar given by DatePropertyAPI, and ask for "this" with a count of
 * one.
 */
package com.zoho.nlp.translation.translator.date.util;

import com.zoho.nlp.translation.plugin.util.Utilities;
import com.zoho.nlp.translation.translator.properties.date.DatePropertyAPI;

import java.time.DayOfWeek;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.w3c.dom.NodeList;

public class DayOfWeekUtil {

	private static final int THIS = 0;
	private static final int LAST = -1;
	private static final int NEXT = 1;

	/**
	 * Each pass moves relVal weeks before setting the weekday, so with 0 the reference week's day
	 * is returned, and with 1 and count 3 the day is returned in each of the next three weeks.
	 */
	public static List<Calendar> getWeekWiseDayOfWeek(Calendar c, int dayOfWeek, int relVal, int count) {
		dayOfWeek = Utilities.getValidInput(dayOfWeek, "day_of_week");
		Calendar cal = (Calendar) c.clone();
		List<Calendar> dates = new ArrayList<Calendar>();
		while (count-- > 0) {
			cal.add(Calendar.WEEK_OF_YEAR, relVal);
			cal.set(Calendar.DAY_OF_WEEK, dayOfWeek);
			dates.add((Calendar) cal.clone());
		}
		return dates;
	}

	/**
	 * Each pass adds relVal weeks, moves back to the configured first day of the week, then moves
	 * forward to the target day, so each date stays inside the week that the week fields define.
	 */
	public static List<ZonedDateTime> getWeekWiseDayOfWeek(ZonedDateTime zonedDateTime, DayOfWeek dayOfWeek, int relVal, int count) {
		List<ZonedDateTime> dates = new ArrayList<ZonedDateTime>();
		DayOfWeek firstDayOfWeek = DatePropertyAPI.getWeekFields().getFirstDayOfWeek();
		if (relVal == THIS) {
			ZonedDateTime now = DatePropertyAPI.getZonedDateTime();
			ZonedDateTime startOfWeek = now.with(TemporalAdjusters.previousOrSame(firstDayOfWeek));
			startOfWeek.with(TemporalAdjusters.nextOrSame(dayOfWeek));
		}
		while (count-- > 0) {
			zonedDateTime = zonedDateTime.plus(relVal, ChronoUnit.WEEKS);
			dates.add(zonedDateTime.with(TemporalAdjusters.previousOrSame(firstDayOfWeek)).with(TemporalAdjusters.nextOrSame(dayOfWeek)));
		}
		return dates;
	}

	/**
	 * Sets the week on January 1 of the given year; the result is a list with one element.
	 */
	public static List<Calendar> getWeekWiseDayOfWeek(int year, int week, int dayOfWeek) {
		year = Utilities.getValidInput(year, "year");
		week = Utilities.getValidInput(week, "week");
		dayOfWeek = Utilities.getValidInput(dayOfWeek, "day_of_week");
		Calendar cal = DatePropertyAPI.getCalendar();
		cal.set(year, Calendar.JANUARY, 1);
		cal.set(Calendar.WEEK_OF_YEAR, week);
		return getWeekWiseDayOfWeek(cal, dayOfWeek, THIS, 1);
	}

	/**
	 * Collects every occurrence of the weekday in count consecutive months, in date order.
	 */
	public static List<Calendar> getMonthWiseDayOfWeek(Calendar c, int dayOfWeek, int relVal, int count) {
		dayOfWeek = Utilities.getValidInput(dayOfWeek, "day_of_week");
		Calendar cal = (Calendar) c.clone();
		List<Calendar> dates = new ArrayList<Calendar>();
		// For "last", the calendar moves back count months so that walking forward count months
		// ends just before the reference month; for example, a March reference with count 2 starts
		// in January and covers January and February.
		if (relVal == LAST) {
			cal.add(Calendar.MONTH, relVal * (count));
		} else {
			cal.add(Calendar.MONTH, relVal);
		}
		// Starts from day 1 so that the forward search below finds the first occurrence of the
		// weekday in the month.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		int failSafeCounter = 1000;
		// The counter stops the search after 1000 steps when no day ever matches, for example when
		// the weekday is outside 1 to 7.
		while ((cal.get(Calendar.DAY_OF_WEEK) != dayOfWeek) && (failSafeCounter-- > 0)) {
			cal.add(Calendar.DAY_OF_YEAR, 1);
		}
		while (count-- > 0) {
			int thisMonth = cal.get(Calendar.MONTH);
			// After the inner loop, the calendar already sits on the same weekday in the next
			// month, so the next pass continues from there without searching again.
			while (thisMonth == cal.get(Calendar.MONTH)) {
				dates.add((Calendar) cal.clone());
				cal.add(Calendar.WEEK_OF_YEAR, 1);
			}
		}
		return dates;
	}

	public static List<Calendar> getMonthWiseDayOfWeek(int year, int month, int dayOfWeek) {
		year = Utilities.getValidInput(year, "year");
		month = Utilities.getValidInput(month, "month");
		dayOfWeek = Utilities.getValidInput(dayOfWeek, "day_of_week");
		Calendar cal = DatePropertyAPI.getCalendar();
		cal.set(year, month, 1);
		return getMonthWiseDayOfWeek(cal, dayOfWeek, THIS, 1);
	}

	public static List<Calendar> getQuarterWiseDayOfWeek(Calendar c, int dayOfWeek, int relVal, int count) {
		Calendar cal = (Calendar) c.clone();
		// Day 1 is set before the month changes, so a day such as the 31st cannot spill into the
		// following month.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		int currMonth = cal.get(Calendar.MONTH);
		switch (relVal) {
		case LAST:
			currMonth = currMonth - (currMonth % 3);
			break;
		case THIS:
			// For example, May (index 4) gives 4 - 1 = 3 (April); stepping back to March and then
			// asking for "next" with count 3 covers April, May and June.
			currMonth = currMonth - (currMonth % 3); //to get starting month of current quarter
			cal.set(Calendar.MONTH, currMonth);
			cal.add(Calendar.MONTH, -1); //to get the last month of previous quarter
			return getMonthWiseDayOfWeek(cal, dayOfWeek, NEXT, 3);
		case NEXT:
			// Moves to the quarter's last month, for example May gives (4/3)*3 + 2 = 5 (June), so
			// the month request's +1 starts in July.
			currMonth = ((currMonth / 3) * 3) + 2;
			break;
		default:
			break;
		}
		cal.set(Calendar.MONTH, currMonth);
		return getMonthWiseDayOfWeek(cal, dayOfWeek, relVal, count * 3);
	}

	public static List<Calendar> getQuarterWiseDayOfWeek(int year, int quarter, int dayOfWeek) {
		year = Utilities.getValidInput(year, "year");
		quarter = Utilities.getValidInput(quarter, "quarter");
		dayOfWeek = Utilities.getValidInput(dayOfWeek, "day_of_week");
		Calendar cal = DatePropertyAPI.getCalendar();
		// Months are zero-based, so quarter 3 gives (3 - 1) * 3 = 6, which is July.
		cal.set(year, (quarter - 1) * 3, 1);
		return getQuarterWiseDayOfWeek(cal, dayOfWeek, THIS, 1);
	}

	public static List<Calendar> getYearWiseDayOfWeek(Calendar c, int dayOfWeek, int relVal, int count) {
		Calendar cal = (Calendar) c.clone();
		switch (relVal) {
		case LAST:
			cal.set(Calendar.MONTH, Calendar.JANUARY);
			break;
		case THIS:
			cal.add(Calendar.YEAR, -1);
			cal.set(Calendar.MONTH, Calendar.DECEMBER);
			// December of the previous year plus "next" with 12 months covers January to December
			// of the reference year.
			return getMonthWiseDayOfWeek(cal, dayOfWeek, NEXT, 12);
		case NEXT:
			cal.set(Calendar.MONTH, Calendar.DECEMBER);
			break;
		default:
			break;
		}
		// "Last" starts from January and goes back count*12 months; "next" starts from December
		// and moves one month forward into January.
		return getMonthWiseDayOfWeek(cal, dayOfWeek, relVal, count * 12);
	}

	public static List<Calendar> getYearWiseDayOfWeek(int year, int dayOfWeek) {
		year = Utilities.getValidInput(year, "year");
		dayOfWeek = Utilities.getValidInput(dayOfWeek, "day_of_week");
		Calendar cal = DatePropertyAPI.getCalendar();
		cal.set(year, Calendar.JANUARY, 1);
		return getYearWiseDayOfWeek(cal, dayOfWeek, THIS, 1);
	}

	/**
	 * Text must match a DayOfWeek constant name exactly; unmatched entries fall back to the
	 * constant at the same position (index 0 gives MONDAY). Entries beyond the seventh stay null,
	 * and a null list gives null.
	 */
	public static DayOfWeek[] getDayOfWeeks(NodeList list) {
		if (list != null) {
			DayOfWeek[] array = new DayOfWeek[list.getLength()];
			DayOfWeek[] dayOfWeek = DayOfWeek.values();
			for (int i = 0; i < array.length && i < dayOfWeek.length; i++) {
				try {
					array[i] = DayOfWeek.valueOf(list.item(i).getTextContent());
				} catch (Exception e) {
					array[i] = dayOfWeek[i];
				}
			}
			return array;
		}
		return null;
	}

	/**
	 * The match is exact and case-sensitive against the constant names; null gives false.
	 */
	public static boolean isValid(String inp) {
		for (DayOfWeek dow : DayOfWeek.values()) {
			if (inp != null && inp.equals(dow.toString())) {
				return true;
			}
		}
		return false;
	}
}
