/*
 * Splits a calendar year into four named seasons for a hemisphere and formats a season's start or
 * end as a month name and day. getSeasons walks forward from 1 January, ending each season a set
 * number of days on and starting the next on the following day.
 */
package com.zoho.nlp.translation.translator.util;

import com.zoho.nlp.translation.datastructure.date.DateIndvCriteria;
import com.zoho.nlp.translation.translator.date.features.ConstantDictionary;

import java.util.Calendar;

public class SeasonUtil
{
	public static Season[] getSeasons(int year, String hemisphere)
	{
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		return getSeasons(cal, hemisphere);
	}
	
	public static String getStartDateString(Season season)
	{
		int fromDay = season.getStartDate().getDay();
		int fromMonth = season.getStartDate().getMonth();
		String fromMonthStr = ConstantDictionary.monthNames[fromMonth-1];
		return fromMonthStr+" "+fromDay;
	}
	
	public static String getEndDateString(Season season)
	{
		int toDay = season.getEndDate().getDay();
		int toMonth = season.getEndDate().getMonth();
		String toMonthStr = ConstantDictionary.monthNames[toMonth-1];
		return toMonthStr+" "+toDay;
	}

	public static Season[] getSeasons(Calendar cal, String hemisphere)
	{
		Season.SeasonName[] seasonNames = Season.SeasonName.values();
		Season[] seasonsInHemis = new Season[seasonNames.length];

		int dayOfSeason = 12;
		int totalSeasons = 4;

		int currentSeason = 0;

		Integer[] totalDaysInASeason = { 91, 91, 91, 92 };

		int totalDaysInYear;

		// Check Leap Year
		cal.set(Calendar.MONTH, Calendar.JANUARY);
		cal.set(Calendar.DATE, 1);
		// The caller's calendar is changed: it is moved to 1 January here and left past the last
		// season.
		totalDaysInYear = cal.getActualMaximum(Calendar.DAY_OF_YEAR);
		if (totalDaysInYear > 365)
		{
			totalDaysInASeason[1] = 92;
		}
		// Any value other than "northern" starts the name cycle at SUMMER instead of WINTER.
		if (hemisphere.equals("northern"))
		{
			currentSeason = 2;
		}

		int index = 0;
		// In a non-leap northern year the passes give winter 1 Jan–21 Mar, spring 22 Mar–20 Jun,
		// summer 21 Jun–19 Sep and autumn 20 Sep–20 Dec; 15 days then remain, so a fifth pass
		// wraps to slot 0 and replaces it with winter 21 Dec–21 Mar.
		while (totalDaysInYear > 0)
		{
			Season.SeasonName seasonName = seasonNames[currentSeason];

			DateIndvCriteria startDate = new DateIndvCriteria();
			startDate.setDay(cal.get(Calendar.DAY_OF_MONTH));
			startDate.setMonth(cal.get(Calendar.MONTH) + 1);

			// Only the first pass subtracts dayOfSeason; it is then 1, so later seasons span their
			// length minus one added days.
			int days = totalDaysInASeason[index] - dayOfSeason;

			dayOfSeason = 1;

			cal.add(Calendar.DAY_OF_YEAR, days);

			DateIndvCriteria endDate = new DateIndvCriteria();
			endDate.setDay(cal.get(Calendar.DAY_OF_MONTH));
			endDate.setMonth(cal.get(Calendar.MONTH) + 1);

			seasonsInHemis[index] = new Season(seasonName, startDate, endDate);

			cal.add(Calendar.DAY_OF_YEAR, 1);

			totalDaysInYear -= days;
			index = (index + 1) % totalSeasons;
			currentSeason = (currentSeason + 1) % totalSeasons;
		}
		return seasonsInHemis;
	}
}
