/*
 * Converts parsed query fragments, mostly date parts and number ranges held as strings, into
 * org.json arrays for a criteria expression. Each public method that takes a String array returns
 * an empty JSONArray when that array is null. Those methods rely on the private monthNameToNo,
 * getWeekDayNo and convertddmmmyyyytoyyyy_mm_dd helpers to turn names into numbers. Range outputs
 * share one shape: a leading code 6 for "from" or "above", 8 for "to" or "below", or 3 followed by
 * both ends. getRelativeDates works from a DateCriteria object instead, converting individual
 * criteria into ranges when no range criteria exist, and formats each end with getDateInStr.
 */
package com.zoho.nlp.raz.engine;

import com.zoho.nlp.translation.datastructure.date.DateCriteria;
import com.zoho.nlp.translation.datastructure.date.DateIndvCriteria;
import com.zoho.nlp.translation.datastructure.date.DateRangeCriteria;
import com.zoho.nlp.translation.plugin.util.Utilities;
import com.zoho.nlp.translation.translator.properties.date.DatePropertyAPI;
import com.zoho.nlp.translation.translator.util.TranslatorsUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;

public class RAZQueryToExpressionUtil
{
	/**
	 * Each token must be a plain integer string; anything else makes Integer.valueOf throw
	 * NumberFormatException and the whole call fails.
	 */
	public static JSONArray getYears(String criteriaVals[]) {
		JSONArray yearJSONArr = new JSONArray();
		if(criteriaVals != null)
		{
			for(int i=0;i<criteriaVals.length;i++)
			{
				yearJSONArr.put(Integer.valueOf(criteriaVals[i]));
			}

		}
		return yearJSONArr;
	}

	public static JSONArray getQuarters(String quarters[]) {
		JSONArray quarterJSONArr = new JSONArray();
		if(quarters != null)
		{
			for(int i=0;i<quarters.length;i++)
			{
				// Drops the first character, so "Q3" becomes 3.
				quarterJSONArr.put(Integer.valueOf(quarters[i].substring(1)));	
			}

		}
		return quarterJSONArr;
	}

	public static JSONArray getMonths(String months[]) {
		JSONArray monthJSONArr = new JSONArray();
		if(months != null)
		{
			for(int i=0;i<months.length;i++)
			{
				// Names match case-insensitively in full or short English form; a name that is not
				// recognised comes back from monthNameToNo as null.
				Integer monthNo = monthNameToNo(months[i]);
				monthJSONArr.put(monthNo);
			}

		}
		return monthJSONArr;
	}

	public static JSONArray getWeeks(String weeks[]) {
		JSONArray weekJSONArr = new JSONArray();
		if(weeks != null)
		{
			for(int i=0;i<weeks.length;i++)
			{
				// Takes the second space-separated token, so "week 7" gives 7; a token with no
				// space throws ArrayIndexOutOfBoundsException.
				String weekNo = weeks[i].split(" ")[1];
				weekJSONArr.put(Integer.valueOf(weekNo));	
			}

		}
		return weekJSONArr;
	}

	public static JSONArray getDays(String days[]) {
		JSONArray dayJSONArr = new JSONArray();
		if(days != null)
		{
			for(int i=0;i<days.length;i++)
			{
				dayJSONArr.put(Integer.valueOf(days[i]));
			}
		}
		return dayJSONArr;
	}

	public static JSONArray getHours(String hours[]) {
		JSONArray hourJSONArr = new JSONArray();
		if(hours != null)
		{
			for(int i=0;i<hours.length;i++)
			{
				hourJSONArr.put(Integer.valueOf(hours[i]));	
			}
		}
		return hourJSONArr;
	}

	public static JSONArray getWeekdays(String weekDays[]) {
		JSONArray weekDayJSONArr = new JSONArray();
		if(weekDays != null)
		{
			for(int i=0;i<weekDays.length;i++)
			{
				// Monday maps to 0 and Sunday to 6.
				Integer weekDayNo = getWeekDayNo(weekDays[i]);
				weekDayJSONArr.put(weekDayNo);
			}
		}
		return weekDayJSONArr;
	}

	public static JSONArray getAbsQuarters(String absQuarters[]) {
		JSONArray absQuarterJSONArr = new JSONArray();
		if(absQuarters != null)
		{
			for(int i=0;i<absQuarters.length;i++)
			{
				// Expects "<quarter> <year>", for example "Q2 2021": the quarter digit is appended
				// to the year, giving the integer 20212.
				String absQuarter[] = absQuarters[i].split(" ");
				String quarter = absQuarter[0].substring(1);
				String quatYear = absQuarter[1]+quarter;
				absQuarterJSONArr.put(Integer.parseInt(quatYear));
			}
		}
		return absQuarterJSONArr;
	}

	public static JSONArray getAbsWeeks(String absWeeks[]) {
		JSONArray absWeekJSONArr = new JSONArray();
		if(absWeeks != null)
		{
			for(int i=0;i<absWeeks.length;i++)
			{
				String absWeek[] = absWeeks[i].split(" ");
				String week = absWeek[0];
				// The year comes first, then the week without its leading character, so "W12 2021"
				// becomes 202112; a one-digit week is not padded, so "W5 2021" gives 20215.
				String weekYear = absWeek[1]+week.substring(1);
				absWeekJSONArr.put(Integer.parseInt(weekYear));	
			}
		}
		return absWeekJSONArr;
	}

	public static JSONArray getAbsMonths(String absMonths[]) {
		JSONArray absMonthJSONArr = new JSONArray();
		if(absMonths != null)
		{
			for(int i=0;i<absMonths.length;i++)
			{
				String absMonth[] = absMonths[i].split(" ");
				String month=absMonth[0];
				Integer monthNameToNo= monthNameToNo(month);
				// Unlike the quarter and week forms, the month is zero-padded and the result is
				// stored as a String, so "Mar 2021" gives "202103". An unknown month name makes
				// monthNameToNo return null, and this comparison then throws NullPointerException
				// on unboxing.
				String tens = monthNameToNo < 10? "0" :"";
				String monthYear= absMonth[1]+tens+monthNameToNo;
				absMonthJSONArr.put(monthYear);
			}
		}
		return absMonthJSONArr;
	}

	public static JSONArray getFullDates(String fullDates[]) {
		JSONArray fullDateJSONArr = new JSONArray();
		if(fullDates != null)
		{
			for(int i=0;i<fullDates.length;i++)
			{
				// Strings are copied unchanged, with no parsing or validation.
				fullDateJSONArr.put(fullDates[i]);
			}
		}
		return fullDateJSONArr;
	}

	public static JSONArray getFullDateTimes(String fullDateTimes[]) {
		JSONArray fullDateTimeJSONArr = new JSONArray();
		if(fullDateTimes != null)
		{
			for(int i=0;i<fullDateTimes.length;i++)
			{
				// Same pass-through as getFullDates, for date-time strings.
				fullDateTimeJSONArr.put(fullDateTimes[i]);	
			}
		}
		return fullDateTimeJSONArr;
	}

	public static JSONArray getDateRanges(String dateRanges[]) {
		JSONArray dateRangeJSONArr = new JSONArray();
		if(dateRanges != null)
		{
			for(int i=0;i<dateRanges.length;i++)
			{
				String dateRange = dateRanges[i];
				String date[] = dateRange.split(" ");
				String firstWord = date[0].trim();
				// replace removes every occurrence of the first word, not only the leading one,
				// before the rest is parsed as a date.
				String remaining = dateRange.replace(firstWord, "").trim();
				JSONArray range = new JSONArray();
				if(firstWord.equalsIgnoreCase("from"))
				{
					// "from 5 jan 2021" becomes [6, "2021-1-5"].
					range.put(6);
					range.put(convertddmmmyyyytoyyyy_mm_dd(remaining));
				}
				else if(firstWord.equalsIgnoreCase("to"))
				{
					// The mirror of the "from" case, using code 8, the same code getRangeNumVals
					// uses for "below".
					range.put(8);
					range.put(convertddmmmyyyytoyyyy_mm_dd(remaining));
				}
				else
				{
					// Any other first word is read as a two-ended range, so "1 jan 2021 to 5 feb
					// 2021" gives [3, "2021-1-1", "2021-2-5"].
					range.put(3);
					// Splits on the whole word "to", so month names such as "october" stay
					// intact; a range with no "to" at all leaves one element and split[1] throws.
					String split[] = dateRanges[i].split("\\bto\\b");
					range.put(convertddmmmyyyytoyyyy_mm_dd(split[0].trim()));
					range.put(convertddmmmyyyytoyyyy_mm_dd(split[1].trim()));
				}
				dateRangeJSONArr.put(range);
			}
		}
		return dateRangeJSONArr;
	}

	/**
	 * Turns "day month year [time]" into year-month-day without zero padding, so "5 mar 2021"
	 * gives "2021-3-5". The day and year must parse as integers, and an unknown month name throws
	 * NullPointerException when the null from monthNameToNo is unboxed into the int.
	 */
	private static String convertddmmmyyyytoyyyy_mm_dd(String date) {
		String fullDate[] = date.trim().split(" ");
		int day = Integer.parseInt(fullDate[0]);
		int month = monthNameToNo(fullDate[1]);
		int year = Integer.parseInt(fullDate[2]);
		// an optional fourth token carries the time part
		if(fullDate.length>3)
			return year+"-"+month+"-"+day+" "+fullDate[3];
		else
			return year+"-"+month+"-"+day;
	}

	/**
	 * Matches case-insensitively on English full names and three-letter abbreviations, plus "sept"
	 * for September; "may" has one form. Anything else returns null rather than throwing, so
	 * callers that unbox the result fail on unknown names.
	 */
	private static Integer monthNameToNo(String monthName)
	{
		if(monthName.equalsIgnoreCase("jan") || monthName.equalsIgnoreCase("january"))
		{
			return 1;
		}
		else if(monthName.equalsIgnoreCase("feb") || monthName.equalsIgnoreCase("february"))
		{
			return 2;
		}
		else if(monthName.equalsIgnoreCase("mar") || monthName.equalsIgnoreCase("march"))
		{
			return 3;
		}
		else if(monthName.equalsIgnoreCase("apr") || monthName.equalsIgnoreCase("april"))
		{
			return 4;
		}
		else if(monthName.equalsIgnoreCase("may"))
		{
			return 5;
		}
		else if(monthName.equalsIgnoreCase("jun") || monthName.equalsIgnoreCase("june"))
		{
			return 6;
		}
		else if(monthName.equalsIgnoreCase("jul") || monthName.equalsIgnoreCase("july"))
		{
			return 7;
		}
		else if(monthName.equalsIgnoreCase("aug") || monthName.equalsIgnoreCase("august"))
		{
			return 8;
		}
		else if(monthName.equalsIgnoreCase("sep") || monthName.equalsIgnoreCase("sept") || monthName.equalsIgnoreCase("september"))
		{
			return 9;
		}
		else if(monthName.equalsIgnoreCase("oct") || monthName.equalsIgnoreCase("october"))
		{
			return 10;
		}
		else if(monthName.equalsIgnoreCase("nov") || monthName.equalsIgnoreCase("november"))
		{
			return 11;
		}
		else if(monthName.equalsIgnoreCase("dec") || monthName.equalsIgnoreCase("december"))
		{
			return 12;
		}
		else
			return null;
	}

	/**
	 * Returns a Monday-based index from 0 to 6, or null for an unknown name; this differs from
	 * Calendar.DAY_OF_WEEK, which counts Sunday as 1.
	 */
	private static Integer getWeekDayNo(String weekDay)
	{
		if(weekDay.equalsIgnoreCase("mon") || weekDay.equalsIgnoreCase("monday"))
		{
			return 0;
		}
		else if(weekDay.equalsIgnoreCase("tue") || weekDay.equalsIgnoreCase("tuesday"))
		{
			return 1;
		}
		else if(weekDay.equalsIgnoreCase("wed") || weekDay.equalsIgnoreCase("wednesday"))
		{
			return 2;
		}
		else if(weekDay.equalsIgnoreCase("thu") || weekDay.equalsIgnoreCase("thursday"))
		{
			return 3;
		}
		else if(weekDay.equalsIgnoreCase("fri") || weekDay.equalsIgnoreCase("friday"))
		{
			return 4;
		}
		else if(weekDay.equalsIgnoreCase("sat") || weekDay.equalsIgnoreCase("saturday"))
		{
			return 5;
		}
		else if(weekDay.equalsIgnoreCase("sun") || weekDay.equalsIgnoreCase("sunday"))
		{
			return 6;
		}
		else
			return null;
	}

	public static  JSONArray getRelativeDates(DateCriteria dateCriteria) {

		JSONArray dateRangeCriteriaJSONArr = new JSONArray();

		DateRangeCriteria dateRangeCriteriaArr[] = dateCriteria.getDateRangeCriteria();

		// Individual criteria are consulted only when no range criteria exist; when ranges are
		// present they are used alone.
		if (dateRangeCriteriaArr.length == 0) {
			dateRangeCriteriaArr = getRangeCriteria(dateCriteria.getIndvDateCriteria());
		}

		for (int i = 0; i < dateRangeCriteriaArr.length; i++) {

			DateRangeCriteria dateRangeCriteria = dateRangeCriteriaArr[i];

			DateIndvCriteria startDate = dateRangeCriteria.getStartDate();

			String starttDateCriteria = getDateInStr(startDate);

			DateIndvCriteria endDate = dateRangeCriteria.getEndDate();

			String endDateCriteria = getDateInStr(endDate);

			// A range is dropped silently when either end has a missing or negative field, because
			// getDateInStr then returns null, so the output can be shorter than the input.
			if (starttDateCriteria != null && endDateCriteria != null) {
				// 3 ([]) dateRange
				JSONArray rangeDateCriteriaJSONArr = new JSONArray();

				// Same [3, start, end] shape as a two-ended range from getDateRanges, but here
				// both ends are fully padded date-times.
				rangeDateCriteriaJSONArr.put(3);
				rangeDateCriteriaJSONArr.put(starttDateCriteria);
				rangeDateCriteriaJSONArr.put(endDateCriteria);

				dateRangeCriteriaJSONArr.put(rangeDateCriteriaJSONArr);
			}
		}

		return dateRangeCriteriaJSONArr;
	}

	public static JSONArray getRangeNumVals(String[] numVals)
	{
		JSONArray numRangeJSONArr = new JSONArray();

		if(numVals != null)
		{

			for(int i = 0; i< numVals.length ; i++)
			{
				String numVal = numVals[i];
				// Each entry needs at least three space-separated tokens, even for "above" and
				// "below", where the second token is ignored; fewer tokens throw
				// ArrayIndexOutOfBoundsException.
				String arrOfStr[] = numVal.split(" ");
				String val1 = arrOfStr[0];
				String val2 = arrOfStr[1];
				String sign = arrOfStr[2];

				// The third token picks the shape: "100 0 below" gives [8, "100"], "above" gives
				// [6, val1], and any other word gives [3, val1, val2]. Values stay strings and are
				// never parsed as numbers.
				if(sign.equalsIgnoreCase("below"))
				{
					JSONArray belowJSONArr = new JSONArray();
					belowJSONArr.put(8);
					belowJSONArr.put(val1);
					numRangeJSONArr.put(belowJSONArr);
				}
				else if(sign.equalsIgnoreCase("above"))
				{
					JSONArray aboveJSONArr = new JSONArray();
					aboveJSONArr.put(6);
					aboveJSONArr.put(val1);
					numRangeJSONArr.put(aboveJSONArr);
				}
				else 
				{
					JSONArray sepNumRangeJSONArr = new JSONArray();
					sepNumRangeJSONArr.put(3);
					sepNumRangeJSONArr.put(val1);
					sepNumRangeJSONArr.put(val2);
					numRangeJSONArr.put(sepNumRangeJSONArr);
				}
			}
		}
		return numRangeJSONArr;
	}

	/**
	 * Returns null if any field is missing or negative, so a partial date never yields a range. A
	 * complete date comes out padded, such as 2021-03-05 09:00:00.
	 */
	private static String getDateInStr(DateIndvCriteria dateIndvCriteria) {

		Integer year = dateIndvCriteria.getYear();
		Integer month = dateIndvCriteria.getMonth();

		Integer day = dateIndvCriteria.getDay();
		Integer hour = dateIndvCriteria.getHour();
		Integer minute = dateIndvCriteria.getMinute();
		Integer second = dateIndvCriteria.getSecond();

		StringBuilder dateBuilder = new StringBuilder();

		// Zero counts as present, so 2021-01-01 00:00:00 is a valid result.
		if (year == null || year < 0 || month == null || month < 0 || day == null || day < 0 || hour == null || hour < 0
				|| minute == null || minute < 0 || second == null || second < 0) {
			return null;
		}

		dateBuilder.append(year);
		dateBuilder.append("-");
		dateBuilder.append(Utilities.getTwoDigitIntegerStringFormat(month));
		dateBuilder.append("-");
		dateBuilder.append(Utilities.getTwoDigitIntegerStringFormat(day));
		dateBuilder.append(" ");
		dateBuilder.append(Utilities.getTwoDigitIntegerStringFormat(hour));
		dateBuilder.append(":");
		dateBuilder.append(Utilities.getTwoDigitIntegerStringFormat(minute));
		dateBuilder.append(":");
		dateBuilder.append(Utilities.getTwoDigitIntegerStringFormat(second));

		return dateBuilder.toString();
	}

	private static DateRangeCriteria[] getRangeCriteria(DateIndvCriteria dateIndvCriterias[]) {

		// One calendar is fetched once and passed to every conversion, and the returned array
		// keeps the input's order and length.
		Calendar calendar = DatePropertyAPI.getCalendar();
		List<DateRangeCriteria> dateRangeCriteriaList = new ArrayList<DateRangeCriteria>();

		for (DateIndvCriteria dateIndvCriteria : dateIndvCriterias) {

			DateRangeCriteria drc = TranslatorsUtil.getModifiedDateRangeCriteriaFromIndvDateCriteria(dateIndvCriteria,
					calendar);
			dateRangeCriteriaList.add(drc);
		}
		return dateRangeCriteriaList.toArray(new DateRangeCriteria[dateRangeCriteriaList.size()]);
	}
}
