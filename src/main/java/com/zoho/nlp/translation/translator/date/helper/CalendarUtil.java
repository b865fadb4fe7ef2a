package com.zoho.nlp.translation.translator.date.helper;

import com.zoho.nlp.translation.translator.properties.date.DatePropertyAPI;

import java.time.LocalDate;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.logging.Logger;

/**
 * This class helps to perform manipulation based on given calendar
 */
public class CalendarUtil {
	private static final Logger LOGGER = Logger.getLogger(CalendarUtil.class.getName());

	/**
	 * returns first day value of the month - i.e starting of the month
	 */
	public static Integer getFirstDayOfMonth() {
		return 1;
	}

	/**
	 * returns last date value of given calendar - based on given period
	 * 
	 * @param year
	 *            - Integer value is expected
	 * @param monthNo
	 *            - Integer value is expected starts with 1 to 12 (Jan to Dec)
	 */
	public static Integer getLastDayOfMonth(Integer monthNo, Integer year) {
		// Throws DateTimeException for a month outside 1-12 or an invalid year; nulls fail when
		// unboxed.
		LocalDate date = LocalDate.of(year, monthNo, 1);
		// For example month 2 in 2024 gives 29, in 2023 gives 28.
		return date.getMonth().length(date.isLeapYear());
	}

	/**
	 * subtract n days from given calendar
	 * 
	 */
	public static Calendar subractNdays(Calendar calendar, int days) {
		// Changes and returns the same Calendar that was passed in, not a copy.
		calendar.add(Calendar.DAY_OF_YEAR, -(days));
		return calendar;
	}

	/**
	 * returns a copy of the configured Calendar set to the given parameters
	 * 
	 * */
	public static Calendar getDate(int year, int month, int day, int hour, int minute, int second, int millisecond) {

		Calendar cal = DatePropertyAPI.getCalendar();

		// month follows Calendar's numbering, where January is 0, unlike getLastDayOfMonth which
		// takes 1-12.
		cal.set(year, month, day, hour, minute, second);
		cal.set(Calendar.MILLISECOND, millisecond);

		// The configured calendar is set before cloning, so that object is left changed by this
		// call.
		return (Calendar) cal.clone();
	}

	/**
	 * validates the given time zone
	 * 
	 * */
	public static boolean isValidZoneId(String inpZoneId) {
		// Exact, case-sensitive match against the JVM's known zone IDs; a null input returns
		// false.
		for (String zone : TimeZone.getAvailableIDs()) {
			if ((zone != null) && zone.equals(inpZoneId)) {
				return true;
			}
		}
		return false;
	}
}
