/*
 * Turns date text, epoch values and packed year-period integers into Calendar times, epoch
 * milliseconds and per-field fragment maps, and formats timestamps back into text for date
 * functions. Text dates are split into tokens by getDatePatternArr and matched position by
 * position against a pattern; getCalendarInstance fills a Calendar from the matched fields and
 * uses defaults for the rest, and getUnixTime and getDateInStr build on it. Each
 * convert*ToUNIXTime method splits one period value through its getDateFragFor* map and pins every
 * other field to 1970-01-01 midnight in the JVM default time zone. getDBDateFragments breaks a
 * value into DBDateType fields according to the query function, and the conversion methods at the
 * end hand whole timestamps to the year, week, quarter and month operation classes. The class
 * holds no mutable state, and every method is static.
 */
package com.zoho.nlp.insights.db;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.configuration.FiscalYear;
import com.zoho.nlp.insights.configuration.InsightsOverallConf;
import com.zoho.nlp.insights.configuration.WeekConfiguration;
import com.zoho.nlp.insights.db.date.AbsMonthOperation;
import com.zoho.nlp.insights.db.date.AbsQuarterOperation;
import com.zoho.nlp.insights.db.date.AbsWeekOperation;
import com.zoho.nlp.insights.db.date.DBDateType;
import com.zoho.nlp.insights.db.date.YearOperation;
import com.zoho.nlp.insights.finder.InsightFinderUtil;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class InsightDateUtil {
	/**
	 * Epoch-start defaults for the seasonal converters below. The month is 1-based, so callers
	 * take one off before setting the 0-based Calendar.MONTH. The day-of-week value 1 is
	 * Calendar's numbering for Sunday.
	 */
	public static final Integer UNIX_DEFAULT_YEAR = Integer.valueOf(1970);
	public static final Integer UNIX_DEFAULT_MONTH = Integer.valueOf(1);
	public static final Integer UNIX_DEFAULT_DAY = Integer.valueOf(1);
	public static final Integer UNIX_DEFAULT_HOUR = Integer.valueOf(0);
	public static final Integer UNIX_DEFAULT_MINUTE = Integer.valueOf(0);
	public static final Integer UNIX_DEFAULT_SECOND = Integer.valueOf(0);
	public static final Integer UNIX_DEFAULT_WEEK = Integer.valueOf(1);
	public static final Integer UNIX_DEFAULT_DAAYOFWEEK = Integer.valueOf(1);
	/**
	 * The same separator regex that getDatePatternArr uses inline: slash, hyphen, dot, comma and
	 * colon.
	 */
	public static final String DATE_SEPERATOR = "/|-|\\.|,|:";

	/**
	 * Numbers weekdays from Sunday = 1 to Saturday = 7, which is the same scheme as
	 * Calendar.DAY_OF_WEEK. Short and full names match in any letter case, and "thur" is also
	 * accepted. Any other text returns null, and a null argument throws when equalsIgnoreCase is
	 * called on it.
	 */
	public static Integer getWeekDayNo(String weekday) {
		if (weekday.equalsIgnoreCase("sun") || weekday.equalsIgnoreCase("sunday"))
			return Integer.valueOf(1);
		if (weekday.equalsIgnoreCase("mon") || weekday.equalsIgnoreCase("monday"))
			return Integer.valueOf(2);
		if (weekday.equalsIgnoreCase("tue") || weekday.equalsIgnoreCase("tue") || weekday.equalsIgnoreCase("tuesday"))
			return Integer.valueOf(3);
		if (weekday.equalsIgnoreCase("wed") || weekday.equalsIgnoreCase("wednesday"))
			return Integer.valueOf(4);
		if (weekday.equalsIgnoreCase("thu") || weekday.equalsIgnoreCase("thur") || weekday.equalsIgnoreCase("thursday"))
			return Integer.valueOf(5);
		if (weekday.equalsIgnoreCase("fri") || weekday.equalsIgnoreCase("friday"))
			return Integer.valueOf(6);
		if (weekday.equalsIgnoreCase("sat") || weekday.equalsIgnoreCase("saturday")) {
			return Integer.valueOf(7);
		}
		return null;
	}

	/**
	 * Returns the 1-based month number for a short or full English month name in any case, with
	 * "sept" also accepted. Unknown text returns -1 rather than null, so callers must check for
	 * -1.
	 */
	public static int getMonthNo(String monthName) {
		if (monthName.equalsIgnoreCase("jan") || monthName.equalsIgnoreCase("january"))
			return 1;
		if (monthName.equalsIgnoreCase("feb") || monthName.equalsIgnoreCase("february"))
			return 2;
		if (monthName.equalsIgnoreCase("mar") || monthName.equalsIgnoreCase("march"))
			return 3;
		if (monthName.equalsIgnoreCase("apr") || monthName.equalsIgnoreCase("april"))
			return 4;
		if (monthName.equalsIgnoreCase("may"))
			return 5;
		if (monthName.equalsIgnoreCase("jun") || monthName.equalsIgnoreCase("june"))
			return 6;
		if (monthName.equalsIgnoreCase("jul") || monthName.equalsIgnoreCase("july"))
			return 7;
		if (monthName.equalsIgnoreCase("aug") || monthName.equalsIgnoreCase("august"))
			return 8;
		if (monthName.equalsIgnoreCase("sep") || (monthName.equalsIgnoreCase("sept") | monthName.equalsIgnoreCase("september")))
			return 9;
		if (monthName.equalsIgnoreCase("oct") || monthName.equalsIgnoreCase("october"))
			return 10;
		if (monthName.equalsIgnoreCase("nov") || monthName.equalsIgnoreCase("november"))
			return 11;
		if (monthName.equalsIgnoreCase("dec") || monthName.equalsIgnoreCase("december")) {
			return 12;
		}
		return -1;
	}

	/**
	 * Turns each separator into a space, collapses double spaces and splits on single spaces, so a
	 * pattern and its value split into matching token lists. For example, "MMM dd, yyyy" becomes
	 * "MMM dd  yyyy", then "MMM dd yyyy", giving three tokens. "Mar 05, 2021" splits the same way.
	 */
	public static String[] getDatePatternArr(String datePattern) {
		// normalize the string
		String dateRefPattern = datePattern.replaceAll("/|-|\\.|,|:", " ").replaceAll("  ", " ");
		return dateRefPattern.split(" ");

	}

	/**
	 * Maps a two-digit year onto a century. Values from 0 to 30 go to the 2000s, so 30 becomes
	 * 2030, and every other value goes to the 1900s, so 31 becomes 1931.
	 */
	private static int convert2ToDigitYear(int year) {
		int ret_val = year;
		if (year >= 0 && year <= 30) {
			ret_val = 2000 + year;
		} else {
			ret_val = 1900 + year;
		}

		return ret_val;
	}

	/**
	 * Returns the 1-based first month of quarters "q1" to "q4" (1, 4, 7 or 10), ignoring case, and
	 * -1 for any other text.
	 */
	private static int convertQuarterToMonthNo(String quarter) {
		int ret_val = -1;
		if (quarter.equalsIgnoreCase("q1")) {
			ret_val = 1;
		} else if (quarter.equalsIgnoreCase("q2")) {
			ret_val = 4;
		} else if (quarter.equalsIgnoreCase("q3")) {
			ret_val = 7;
		} else if (quarter.equalsIgnoreCase("q4")) {
			ret_val = 10;
		}
		return ret_val;
	}

	/**
	 * Returns 1 to 4 for "q1" to "q4", ignoring case, and -1 for any other text.
	 */
	private static int getQuarterOrdinal(String quarter) {
		int ret_val = -1;
		if (quarter.equalsIgnoreCase("q1")) {
			ret_val = 1;
		} else if (quarter.equalsIgnoreCase("q2")) {
			ret_val = 2;
		} else if (quarter.equalsIgnoreCase("q3")) {
			ret_val = 3;
		} else if (quarter.equalsIgnoreCase("q4")) {
			ret_val = 4;
		}
		return ret_val;
	}

	/**
	 * Keeps only the digits, so "W12" gives 12. Text with no digits leaves an empty string, and
	 * parseInt then throws NumberFormatException.
	 */
	private static int convertWeekToWeekNo(String week) {

		return Integer.parseInt(week.replaceAll("[^0-9]", ""));
	}


	/**
	 * The "UNIX" pattern parses the value as a number and returns it with no scaling. Any other
	 * pattern goes through getCalendarInstance, and the result is that calendar's epoch
	 * milliseconds.
	 */
	public static Long getUnixTime(String datePattern, String dateVal, Function dateFun, TimeZone timeZone, Locale locale) {
		if (datePattern.equals("UNIX")) {
			return Long.parseLong(dateVal);
		}
		Calendar calendar = getCalendarInstance(datePattern, dateVal, dateFun, timeZone, locale);
		return calendar.getTimeInMillis();
	}

	/**
	 * Builds a year-month-day hour:minute:second.millis string from the parsed calendar. One is
	 * added to the month because Calendar.MONTH is 0-based, and the hour is read as HOUR_OF_DAY,
	 * so it is on a 24-hour clock.
	 */
	public static String getDateInStr(String datePattern, String dateVal, Function dateFun, TimeZone timeZone, Locale locale) {
		Calendar calendar = getCalendarInstance(datePattern, dateVal, dateFun, timeZone, locale);
		StringBuilder dateBuilder = new StringBuilder("");
		dateBuilder.append(calendar.get(Calendar.YEAR));
		dateBuilder.append("-");
		dateBuilder.append(InsightUtil.getTwoDigitNo(calendar.get(Calendar.MONTH) + 1));
		dateBuilder.append("-");
		dateBuilder.append(InsightUtil.getTwoDigitNo(calendar.get(Calendar.DAY_OF_MONTH)));
		dateBuilder.append(" ");
		dateBuilder.append(InsightUtil.getTwoDigitNo(calendar.get(Calendar.HOUR_OF_DAY)));
		dateBuilder.append(":");
		dateBuilder.append(InsightUtil.getTwoDigitNo(calendar.get(Calendar.MINUTE)));
		dateBuilder.append(":");
		dateBuilder.append(InsightUtil.getTwoDigitNo(calendar.get(Calendar.SECOND)));
		dateBuilder.append(".");
		dateBuilder.append(InsightUtil.getThreeDigitNo(calendar.get(Calendar.MILLISECOND)));
		return dateBuilder.toString();
	}

	/**
	 * Reads fields by position: the i-th pattern token decides how the i-th value token is parsed.
	 * The value must have at least as many tokens as the pattern, or indexing throws. Pattern
	 * tokens that are not recognised still use up one value position. Numeric tokens that do not
	 * parse throw NumberFormatException.
	 */
	public static Calendar getCalendarInstance(String datePattern, String dateVal, Function dateFun, TimeZone timeZone, Locale locale) {
		Integer year = null;
		Integer month = null;
		Integer day = null;
		Integer hour = null;
		Integer min = null;
		Integer sec = null;
		Integer ms = null;
		Integer week = null;
		boolean isPM = false;

		String[] datePatternTokens = getDatePatternArr(datePattern);
		String[] dateValTokens = getDatePatternArr(dateVal);

		for (int i = 0; i < datePatternTokens.length; i++) {
			String datePatternToken = datePatternTokens[i];
			String dateValToken = dateValTokens[i];
			switch (datePatternToken) {
			case "yyyy":
				year = Integer.parseInt(dateValToken);
				break;
			case "yy":
				// convert 18 -> 2018, 89 -> 1989
				year = convert2ToDigitYear(Integer.parseInt(dateValToken));
				break;
			case "Q":
				month = convertQuarterToMonthNo(dateValToken);
				break;
			case "W":
				week = convertWeekToWeekNo(dateValToken);
				break;
			case "MM":
				month = Integer.parseInt(dateValToken);
				break;
			case "MMM":
			case "MMMM":
				month = getMonthNo(dateValToken);
				break;
			case "dd":
				day = Integer.parseInt(dateValToken);
				break;
			case "HH":
			case "hh":
				hour = Integer.parseInt(dateValToken);
				break;
			// Only the marker "pm", in any case, sets the flag. Any other marker text leaves the
			// hour as written.
			case "a":
				// convert 4 pm-> 16 hundred hours
				isPM = dateValToken.equalsIgnoreCase("pm");
				break;
			case "mm":
				min = Integer.parseInt(dateValToken);
				break;
			case "ss":
				sec = Integer.parseInt(dateValToken);
				break;
			case "SSS":
				ms = Integer.parseInt(dateValToken);
				break;
			default:
				break;
			}

		}

		// This runs after the loop, so it works whatever the order of the "a" and hour tokens. For
		// example, "4 pm" gives 16, while "12 pm" stays 12 because only hours below 12 are
		// shifted.
		if (isPM && hour != null && hour < 12) {
			hour += 12;
		}
		// The calendar starts at the current time in the given zone and locale. Every field set
		// below overwrites that, either with a parsed value or with an InsightDateConstants
		// default.
		Calendar calendar = Calendar.getInstance(timeZone, locale);
		if (year != null) {
			calendar.set(Calendar.YEAR, year);
		}else{
			calendar.set(Calendar.YEAR, InsightDateConstants.DEFAULT_YEAR);
		}
		if (week != null) {
			calendar.set(Calendar.WEEK_OF_YEAR, week);
		}
		// A parsed month is 1-based and is reduced by one here. The default in the else branch is
		// set without that step, so it is used as a 0-based Calendar value.
		if (month != null) {
			calendar.set(Calendar.MONTH, month - 1);
		}else{
			calendar.set(Calendar.MONTH, InsightDateConstants.DEFAULT_MONTH);
		}
		if (day != null) {
			calendar.set(Calendar.DAY_OF_MONTH, day);
		}else{
			calendar.set(Calendar.DAY_OF_MONTH, InsightDateConstants.DEFAULT_DAY);
		}
		if (hour != null) {
			calendar.set(Calendar.HOUR_OF_DAY, hour);
		}else{
			calendar.set(Calendar.HOUR_OF_DAY, InsightDateConstants.DEFAULT_HOUR);
		}
		if (min != null) {
			calendar.set(Calendar.MINUTE, min);
		}else{
			calendar.set(Calendar.MINUTE, InsightDateConstants.DEFAULT_MINUTE);
		}
		if (sec != null) {
			calendar.set(Calendar.SECOND, sec);
		}else{
			calendar.set(Calendar.SECOND, InsightDateConstants.DEFAULT_SECOND);
		}
		if (ms != null) {
			calendar.set(Calendar.MILLISECOND, ms);
		}else{
			calendar.set(Calendar.MILLISECOND,InsightDateConstants.DEFAULT_MILLISEC);
		}

		return calendar;
	}

	/**
	 * Maps the date function to its query function through InsightFinderUtil, then runs the
	 * QueryFunction overload, which breaks the phrase into fields.
	 */
	public static Map<DBDateType, Integer> getDBDateFragments(String datePhrase, Function function, TimeZone timeZone) {

		QueryFunction sqlFun = InsightFinderUtil.getSQLFunction(function);

		return getDBDateFragments(datePhrase, sqlFun, timeZone);
	}

	/**
	 * Quarter 3 gives month 7, so the result is the instant of 1970-07-01 00:00:00 in the JVM
	 * default time zone. Because of that zone, the value is not always the same across machines.
	 */
	public static long convertSeasonalQuarterToUNIXTime(int quarter) {
		// create a calendar instance for default year and day
		Map<String, Integer> dateFragVSDateVal = getDateFragForSeasonalQuarter(quarter);
		int month = dateFragVSDateVal.get("month");
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, UNIX_DEFAULT_YEAR);
		calendar.set(Calendar.MONTH, month - 1);
		calendar.set(Calendar.DAY_OF_MONTH, UNIX_DEFAULT_DAY);
		calendar.set(Calendar.HOUR_OF_DAY, UNIX_DEFAULT_HOUR);
		calendar.set(Calendar.MINUTE, UNIX_DEFAULT_MINUTE);
		calendar.set(Calendar.SECOND, UNIX_DEFAULT_SECOND);
		return calendar.getTimeInMillis();
	}

	/**
	 * A 1-based quarter maps to its first month with (quarter - 1) * 3 + 1, so quarter 1 gives 1
	 * and quarter 4 gives 10. The value goes into the map under the "month" key.
	 */
	public static Map<String, Integer> getDateFragForSeasonalQuarter(int quarter) {
		Map<String, Integer> dateFragVSDateVal = new HashMap<>();
		// first month of the quarter
		int month = (quarter - 1) * 3 + 1;
		dateFragVSDateVal.put("month", month);
		return dateFragVSDateVal;
	}

	/**
	 * Same as the seasonal version, except that the year also comes from the packed value instead
	 * of being fixed at 1970.
	 */
	public static long convertABSQuarterToUNIXTime(int yearquarter) {
		// create a calendar instance for default day
		Calendar calendar = Calendar.getInstance();
		Map<String, Integer> dateFragVSDateVal = getDateFragForABSQuarter(yearquarter);
		calendar.set(Calendar.YEAR, dateFragVSDateVal.get("year"));
		calendar.set(Calendar.MONTH, dateFragVSDateVal.get("month") - 1);
		calendar.set(Calendar.DAY_OF_MONTH, UNIX_DEFAULT_DAY);
		calendar.set(Calendar.HOUR_OF_DAY, UNIX_DEFAULT_HOUR);
		calendar.set(Calendar.MINUTE, UNIX_DEFAULT_MINUTE);
		calendar.set(Calendar.SECOND, UNIX_DEFAULT_SECOND);
		return calendar.getTimeInMillis();
	}

	public static Map<String, Integer> getDateFragForABSQuarter(int yearquarter) {
		Map<String, Integer> dateFragVSDateVal = new HashMap<>();
		// The value is packed as year * 100 + quarter. For example, 202303 gives year 2023 and
		// quarter 3, which makes the month 7.
		int year = yearquarter / 100;
		int quarter = yearquarter % 100;
		// first month of the quarter
		int month = (quarter - 1) * 3 + 1;

		dateFragVSDateVal.put("year", year);
		dateFragVSDateVal.put("month", month);
		return dateFragVSDateVal;
	}

	/**
	 * Takes a 1-based month and sets it in 1970, on the 1st at midnight, in the JVM default zone.
	 */
	public static long convertSeasonalMonthToUNIXTime(int month) {
		// create a calendar instance for default year and day
		Map<String, Integer> dateFragVSDateVal = getDateFragForSeasonalMonth(month);
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, UNIX_DEFAULT_YEAR);
		calendar.set(Calendar.MONTH, dateFragVSDateVal.get("month") - 1);
		calendar.set(Calendar.DAY_OF_MONTH, UNIX_DEFAULT_DAY);
		calendar.set(Calendar.HOUR_OF_DAY, UNIX_DEFAULT_HOUR);
		calendar.set(Calendar.MINUTE, UNIX_DEFAULT_MINUTE);
		calendar.set(Calendar.SECOND, UNIX_DEFAULT_SECOND);
		return calendar.getTimeInMillis();
	}

	public static Map<String, Integer> getDateFragForSeasonalMonth(int month) {
		Map<String, Integer> dateFragVSDateVal = new HashMap<>();
		dateFragVSDateVal.put("month", month);
		return dateFragVSDateVal;
	}

	/**
	 * 202311 splits into year 2023 and month 11, so this gives 2023-11-01 00:00:00 in the JVM
	 * default zone.
	 */
	public static long convertABSMonthToUNIXTime(int yearMonth) {
		// create a calendar instance for default day
		Map<String, Integer> dateFragVSDateVal = getDateFragForABSMonth(yearMonth);
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, dateFragVSDateVal.get("year"));
		calendar.set(Calendar.MONTH, dateFragVSDateVal.get("month") - 1);
		calendar.set(Calendar.DAY_OF_MONTH, UNIX_DEFAULT_DAY);
		calendar.set(Calendar.HOUR_OF_DAY, UNIX_DEFAULT_HOUR);
		calendar.set(Calendar.MINUTE, UNIX_DEFAULT_MINUTE);
		calendar.set(Calendar.SECOND, UNIX_DEFAULT_SECOND);
		return calendar.getTimeInMillis();

	}

	/**
	 * The value is packed as year * 100 + month. Only two digits are kept for the month.
	 */
	public static Map<String, Integer> getDateFragForABSMonth(int yearMonth) {
		Map<String, Integer> dateFragVSDateVal = new HashMap<>();
		int year = yearMonth / 100;
		int month = yearMonth % 100;
		dateFragVSDateVal.put("year", year);
		dateFragVSDateVal.put("month", month);
		return dateFragVSDateVal;
	}

	/**
	 * Sets the week of 1970 and moves to day-of-week 1, which is Sunday. How weeks are numbered
	 * follows the default locale's Calendar rules.
	 */
	public static long convertSeasonalWeekToUNIXTime(int week) {
		// create a calendar instance for default year
		Map<String, Integer> dateFragVSDateVal = getDateFragForSeasonalWeek(week);
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, UNIX_DEFAULT_YEAR);
		calendar.set(Calendar.WEEK_OF_YEAR, dateFragVSDateVal.get("week"));
		calendar.set(Calendar.DAY_OF_WEEK, UNIX_DEFAULT_DAAYOFWEEK);
		calendar.set(Calendar.HOUR_OF_DAY, UNIX_DEFAULT_HOUR);
		calendar.set(Calendar.MINUTE, UNIX_DEFAULT_MINUTE);
		calendar.set(Calendar.SECOND, UNIX_DEFAULT_SECOND);
		return calendar.getTimeInMillis();
	}

	public static Map<String, Integer> getDateFragForSeasonalWeek(int week) {
		Map<String, Integer> dateFragVSDateVal = new HashMap<>();
		dateFragVSDateVal.put("week", week);
		return dateFragVSDateVal;
	}

	/**
	 * Unpacks year * 100 + week, so 202345 gives week 45 of 2023, and then resolves that week to
	 * its Sunday at midnight.
	 */
	public static long convertABSWeekToUNIXTime(int yearWeek) {
		// create a calendar instance for default day
		Map<String, Integer> dateFragVSDateVal = getDateFragForABSWeek(yearWeek);

		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, dateFragVSDateVal.get("year"));
		calendar.set(Calendar.WEEK_OF_YEAR, dateFragVSDateVal.get("week"));
		calendar.set(Calendar.DAY_OF_WEEK, UNIX_DEFAULT_DAAYOFWEEK);
		calendar.set(Calendar.HOUR_OF_DAY, UNIX_DEFAULT_HOUR);
		calendar.set(Calendar.MINUTE, UNIX_DEFAULT_MINUTE);
		calendar.set(Calendar.SECOND, UNIX_DEFAULT_SECOND);
		return calendar.getTimeInMillis();
	}

	public static Map<String, Integer> getDateFragForABSWeek(int yearWeek) {
		Map<String, Integer> dateFragVSDateVal = new HashMap<>();
		int year = yearWeek / 100;
		int week = yearWeek % 100;
		dateFragVSDateVal.put("year", year);
		dateFragVSDateVal.put("week", week);
		return dateFragVSDateVal;
	}

	/**
	 * UNIX_DEFAULT_MONTH is 1-based, so one is taken off it for the 0-based Calendar.MONTH.
	 */
	public static long convertSeasonalDayToUNIXTime(int day) {
		// create a calendar instance for default year and month
		Map<String, Integer> dateFragVSDateVal = getDateFragForDay(day);
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, UNIX_DEFAULT_YEAR);
		calendar.set(Calendar.MONTH, UNIX_DEFAULT_MONTH - 1);
		// The day is a day of January 1970.
		calendar.set(Calendar.DAY_OF_MONTH, dateFragVSDateVal.get("day"));
		calendar.set(Calendar.HOUR_OF_DAY, UNIX_DEFAULT_HOUR);
		calendar.set(Calendar.MINUTE, UNIX_DEFAULT_MINUTE);
		calendar.set(Calendar.SECOND, UNIX_DEFAULT_SECOND);
		return calendar.getTimeInMillis();

	}

	public static Map<String, Integer> getDateFragForDay(int day) {
		Map<String, Integer> dateFragVSDateVal = new HashMap<>();
		dateFragVSDateVal.put("day", day);
		return dateFragVSDateVal;
	}

	/**
	 * Takes an hour of day and sets it on 1970-01-01, with minute and second at zero, in the JVM
	 * default zone.
	 */
	public static long convertSeasonalHourToUNIXTime(int hour) {
		// create a calendar instance for default year, month, day
		// do default for minute and second
		Map<String, Integer> dateFragVSDateVal = getDateFragForHour(hour);
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, UNIX_DEFAULT_YEAR);
		calendar.set(Calendar.MONTH, UNIX_DEFAULT_MONTH - 1);
		calendar.set(Calendar.DAY_OF_MONTH, UNIX_DEFAULT_DAY);
		calendar.set(Calendar.HOUR_OF_DAY, dateFragVSDateVal.get("hour"));
		calendar.set(Calendar.MINUTE, UNIX_DEFAULT_MINUTE);
		calendar.set(Calendar.SECOND, UNIX_DEFAULT_SECOND);
		return calendar.getTimeInMillis();
	}

	public static Map<String, Integer> getDateFragForHour(int hour) {
		Map<String, Integer> dateFragVSDateVal = new HashMap<>();
		dateFragVSDateVal.put("hour", hour);
		return dateFragVSDateVal;
	}

	/**
	 * Puts the given minute into the midnight hour of 1970-01-01.
	 */
	public static long convertSeasonalMinuteToUNIXTime(int minute) {
		// create a calendar instance for default year, month, day and hour
		// do default for second
		Map<String, Integer> dateFragVSDateVal = getDateFragForMinute(minute);
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, UNIX_DEFAULT_YEAR);
		calendar.set(Calendar.MONTH, UNIX_DEFAULT_MONTH - 1);
		calendar.set(Calendar.DAY_OF_MONTH, UNIX_DEFAULT_DAY);
		calendar.set(Calendar.HOUR_OF_DAY, UNIX_DEFAULT_HOUR);
		calendar.set(Calendar.MINUTE, dateFragVSDateVal.get("minute"));
		calendar.set(Calendar.SECOND, UNIX_DEFAULT_SECOND);
		return calendar.getTimeInMillis();
	}

	public static Map<String, Integer> getDateFragForMinute(int minute) {
		Map<String, Integer> dateFragVSDateVal = new HashMap<>();
		dateFragVSDateVal.put("minute", minute);
		return dateFragVSDateVal;
	}

	/**
	 * Puts the given second into 1970-01-01 00:00.
	 */
	public static long convertSeasonalSecondToUNIXTime(int second) {
		// create a calendar instance for default year, month, day, hour and
		// minute
		Map<String, Integer> dateFragVSDateVal = getDateFragForSecond(second);
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, UNIX_DEFAULT_YEAR);
		calendar.set(Calendar.MONTH, UNIX_DEFAULT_MONTH - 1);
		calendar.set(Calendar.DAY_OF_MONTH, UNIX_DEFAULT_DAY);
		calendar.set(Calendar.HOUR_OF_DAY, UNIX_DEFAULT_HOUR);
		calendar.set(Calendar.MINUTE, UNIX_DEFAULT_MINUTE);
		calendar.set(Calendar.SECOND, dateFragVSDateVal.get("second"));
		return calendar.getTimeInMillis();
	}

	public static Map<String, Integer> getDateFragForSecond(int secnd) {
		Map<String, Integer> dateFragVSDateVal = new HashMap<>();
		dateFragVSDateVal.put("second", secnd);
		return dateFragVSDateVal;
	}

	/**
	 * Each query function reads the phrase in its own format and writes only the DBDateType fields
	 * it knows about. A null function, or any constant not listed in the switch, returns an empty
	 * map. Phrases that do not parse as numbers throw NumberFormatException in the numeric cases.
	 */
	public static Map<DBDateType, Integer> getDBDateFragments(String datePhrase, QueryFunction sqlFunction, TimeZone timeZone) {
		Map<DBDateType, Integer> dbDateTypeVSFragment = new HashMap<>();

		if (sqlFunction != null) {
			switch (sqlFunction) {
			case YEAR:
				int year = Integer.parseInt(datePhrase);
				dbDateTypeVSFragment.put(DBDateType.YEAR, year);
				break;
			// This case packs the quarter as a single last digit, so the value is year * 10 +
			// quarter. For example, 20233 gives year 2023 and quarter 3.
			case ABS_QUARTER:
				year = Integer.parseInt(datePhrase) / 10;
				int quarter = Integer.parseInt(datePhrase) % 10;
				dbDateTypeVSFragment.put(DBDateType.YEAR, year);
				dbDateTypeVSFragment.put(DBDateType.QUARTER, quarter);
				break;
			// A quarter label such as "Q2" gives 2. Text that is not recognised stores -1.
			case QUARTER:
				quarter = getQuarterOrdinal(datePhrase);
				dbDateTypeVSFragment.put(DBDateType.QUARTER, quarter);
				break;
			// The value is packed as year * 100 + month, so 202311 gives year 2023 and month 11.
			case ABS_MONTH:
				year = Integer.parseInt(datePhrase) / 100;
				int month = Integer.parseInt(datePhrase) % 100;
				dbDateTypeVSFragment.put(DBDateType.YEAR, year);
				dbDateTypeVSFragment.put(DBDateType.MONTH, month);
				break;
			case MONTH:
				month = getMonthNo(datePhrase);
				dbDateTypeVSFragment.put(DBDateType.MONTH, month);
				break;
			// The value is packed as year * 100 + week, so 202345 gives year 2023 and week 45.
			case ABS_WEEK:
				year = Integer.parseInt(datePhrase) / 100;
				int week = Integer.parseInt(datePhrase) % 100;
				dbDateTypeVSFragment.put(DBDateType.YEAR, year);
				dbDateTypeVSFragment.put(DBDateType.WEEK, week);
				break;
			// Here the phrase is epoch milliseconds, read in the given zone. The hour is the
			// 12-hour Calendar.HOUR, passed through getFormattedHour, and AM_PM is 0 for AM or 1
			// for PM. For example, 13:00 gives hour 1 and PM, and 00:30 gives hour 12 and AM.
			case ABS_HOUR:
				Calendar absHourCalendar = Calendar.getInstance(timeZone);
				absHourCalendar.setTimeInMillis(Long.parseLong(datePhrase));
				dbDateTypeVSFragment.put(DBDateType.DAY, absHourCalendar.get(Calendar.DAY_OF_MONTH));
				dbDateTypeVSFragment.put(DBDateType.MONTH, absHourCalendar.get(Calendar.MONTH) + 1);
				dbDateTypeVSFragment.put(DBDateType.YEAR, absHourCalendar.get(Calendar.YEAR));
				dbDateTypeVSFragment.put(DBDateType.HOUR, getFormattedHour(absHourCalendar.get(Calendar.HOUR)));
				dbDateTypeVSFragment.put(DBDateType.AM_OR_PM, absHourCalendar.get(Calendar.AM_PM));
				break;
			case WEEK:
				week = convertWeekToWeekNo(datePhrase);
				dbDateTypeVSFragment.put(DBDateType.WEEK, week);
				break;
			case DAY:
				int day = Integer.parseInt(datePhrase);
				dbDateTypeVSFragment.put(DBDateType.DAY, day);
				break;
			case HOUR:
				int hour = Integer.parseInt(datePhrase);
				dbDateTypeVSFragment.put(DBDateType.HOUR, hour);
				break;
			case MINUTE:
				int minute = Integer.parseInt(datePhrase);
				dbDateTypeVSFragment.put(DBDateType.MINUTE, minute);
				break;
			case SECOND:
				int second = Integer.parseInt(datePhrase);
				dbDateTypeVSFragment.put(DBDateType.SECOND, second);
				break;
			// Here the phrase is epoch seconds, so it is scaled to milliseconds. For example,
			// "86400" gives day 2, month 1, year 1970 in UTC.
			case DATE:
				Calendar calendar = Calendar.getInstance(timeZone);
				calendar.setTimeInMillis(Long.parseLong(datePhrase) * 1000);
				dbDateTypeVSFragment.put(DBDateType.DAY, calendar.get(Calendar.DAY_OF_MONTH));
				dbDateTypeVSFragment.put(DBDateType.MONTH, calendar.get(Calendar.MONTH) + 1);
				dbDateTypeVSFragment.put(DBDateType.YEAR, calendar.get(Calendar.YEAR));
				break;
			// The phrase is epoch seconds, as in DATE. The hour is the 24-hour HOUR_OF_DAY, unlike
			// ABS_HOUR.
			case DATE_TIME:
				Calendar dateTimecalendar = Calendar.getInstance(timeZone);
				dateTimecalendar.setTimeInMillis(Long.parseLong(datePhrase) * 1000);
				dbDateTypeVSFragment.put(DBDateType.DAY, dateTimecalendar.get(Calendar.DAY_OF_MONTH));
				dbDateTypeVSFragment.put(DBDateType.MONTH, dateTimecalendar.get(Calendar.MONTH) + 1);
				dbDateTypeVSFragment.put(DBDateType.YEAR, dateTimecalendar.get(Calendar.YEAR));
				dbDateTypeVSFragment.put(DBDateType.HOUR, dateTimecalendar.get(Calendar.HOUR_OF_DAY));
				dbDateTypeVSFragment.put(DBDateType.MINUTE, dateTimecalendar.get(Calendar.MINUTE));
				dbDateTypeVSFragment.put(DBDateType.SECOND, dateTimecalendar.get(Calendar.SECOND));
				break;
			// The stored value is null when the weekday name is not recognised.
			case WEEKDAY:
				dbDateTypeVSFragment.put(DBDateType.WEEKDAY, getWeekDayNo(datePhrase));
				break;
			}
		}
		return dbDateTypeVSFragment;
	}

	/**
	 * Calendar.HOUR gives 0 for both midnight and noon. This shows it as 12, as a 12-hour clock
	 * does.
	 */
	private static Integer getFormattedHour(Integer hour) {
		return hour == 0 ? 12 : hour;
	}

	/**
	 * Reads the AM_OR_PM fragment: 1 means "PM", and any other value, including null, means "AM".
	 */
	public static String getTimePeriodIndicator(Integer amOrPM) {
		if (amOrPM != null) {
			return (amOrPM == 1) ? "PM" : "AM";
		}
		return "AM";
	}

	/**
	 * Looks up the date-format pattern stored for a function name. A null name returns null
	 * without doing the lookup.
	 */
	public static String getDBDatePattern(String dateFunction) {
		if (dateFunction != null) {
			return InsightDateConstants.DATEFUNCTION_VS_DTF_DATEFORMAT.get(dateFunction);
		}
		return null;
	}

	/**
	 * Formats the current wall-clock time in the given zone with the function's pattern. It
	 * returns null when the function has no pattern.
	 */
	public static String getCurrentDateTime(Function dateFunction, TimeZone timeZone) {

		String dateFunctionString = InsightFinderUtil.getFunction(dateFunction);
		String dateFormat = getDBDatePattern(dateFunctionString);
		if (dateFormat != null) {
			DateTimeFormatter dtf = DateTimeFormatter.ofPattern(dateFormat);
			LocalDateTime localdateTime = LocalDateTime.now(timeZone.toZoneId());
			return localdateTime.format(dtf);
		}
		return null;
	}

	/**
	 * YEAR, ABS_WEEK and ABS_QUARTER pass the timestamp as text to their operation classes along
	 * with the configuration. Every other function formats the timestamp as epoch milliseconds
	 * with its pattern, in the JVM default zone, and returns null when there is no pattern.
	 */
	public static String getConvertedDate(long timestamp, Function dateFunction, DescriptiveIOConf insightConfiguration) throws NLPException {
		switch (dateFunction) {
		case YEAR:
			YearOperation yearOperation = new YearOperation();
			return yearOperation.convert(String.valueOf(timestamp), insightConfiguration);
		case ABS_WEEK:
			AbsWeekOperation absWeekOperation = new AbsWeekOperation();
			return absWeekOperation.convert(String.valueOf(timestamp), insightConfiguration);
		case ABS_QUARTER:
			AbsQuarterOperation absQuarterOperation = new AbsQuarterOperation();
			return absQuarterOperation.convert(String.valueOf(timestamp), insightConfiguration);
		default:
			Date d = new Date(timestamp);
			String dateFunctionString = InsightFinderUtil.getFunction(dateFunction);
			String dateFormat = getDBDatePattern(dateFunctionString);
			if (dateFormat != null) {
				SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
				return sdf.format(d);
			}
		}
		return null;
	}

	/**
	 * FULLDATE and DATE_TIME turn milliseconds into seconds by integer division, so
	 * "1700000000999" becomes "1700000000". This is the scale that getDBDateFragments multiplies
	 * back by 1000. Functions that are not handled return the input unchanged.
	 */
	public static String MSDateConversion(InsightsOverallConf insightsOverallConfiguration, String timeInMs, Function dateFun) throws NLPException {
		switch (dateFun) {
			case YEAR:
				return new YearOperation().convert(timeInMs, insightsOverallConfiguration);
			case ABS_WEEK:
				return new AbsWeekOperation().convert(timeInMs, insightsOverallConfiguration);
			case ABS_QUARTER:
				return new AbsQuarterOperation().convert(timeInMs, insightsOverallConfiguration);
			case ABS_MONTH:
				return new AbsMonthOperation().convert(timeInMs, insightsOverallConfiguration);
			case FULLDATE: {
				long timeInSeconds = Long.parseLong(timeInMs) / 1000;
				return String.valueOf(timeInSeconds);
			}
			case DATE_TIME: {
				long timeInSeconds = Long.parseLong(timeInMs) / 1000;
				return String.valueOf(timeInSeconds);
			}
			default:
				break;
		}
		return timeInMs;
	}

	/**
	 * Works like MSDateConversion, but passes the fiscal year directly and, for ABS_WEEK, the week
	 * configuration as well, instead of one overall configuration.
	 */
	public static String MillisecondDateConversion(FiscalYear fiscalYear,WeekConfiguration weekConfiguration,String timeInMs,Function dateFun) throws NLPException {
			switch (dateFun) {
			case YEAR:
				return new YearOperation().convert(timeInMs, fiscalYear);
			case ABS_WEEK:
				return new AbsWeekOperation().convert(timeInMs,weekConfiguration, fiscalYear);
			case ABS_QUARTER:
				return new AbsQuarterOperation().convert(timeInMs, fiscalYear);
			case ABS_MONTH:
				return new AbsMonthOperation().convert(timeInMs, fiscalYear);
			case FULLDATE: {
				long timeInSeconds = Long.parseLong(timeInMs) / 1000;
				return String.valueOf(timeInSeconds);
			}
			case DATE_TIME: {
				long timeInSeconds = Long.parseLong(timeInMs)/1000;
				return String.valueOf(timeInSeconds);
			}
			default:
				break;
		}
		return timeInMs;
	}
}
