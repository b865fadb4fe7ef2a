/*
 * Rewrites a date phrase into a standard form. First it turns a between/and range into from/to
 * using the active language's words. Then the regex name finder's spans replace matched text with
 * dictionary values. Finally, for the configured country, it expands season names into start and
 * end date strings, the "financialYear" placeholder into a month-day range, and weekend/weekday
 * words into lists of day names.
 */
package com.zoho.nlp.translation.translator.date;

import com.zoho.nlp.translation.datastructure.date.DateIndvCriteria;
import com.zoho.nlp.translation.translator.properties.date.DatePropertyAPI;
import com.zoho.nlp.translation.translator.util.Country;
import com.zoho.nlp.translation.translator.util.MultiLingualConstantsHandlerUtil;
import com.zoho.nlp.translation.translator.util.Season;
import com.zoho.nlp.translation.translator.util.SeasonUtil;
import com.zoho.nlp.translation.translator.util.TranslatorsUtil;

import java.time.DayOfWeek;
import java.time.Month;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import opennlp.tools.namefind.RegexNameFinder;
import opennlp.tools.util.Span;

public class QueryStandardizer {

	/**
	 * Use getStandardizedQuery method if you have separate dateCriteria
	 * @param dateCriteria
	 * @param regexNameFinder
	 * @return
	 * @throws Exception
	 */
	public static String getStandardizedQuery(String dateCriteria,RegexNameFinder regexNameFinder) throws Exception {
		
		if(dateCriteria.contains(MultiLingualConstantsHandlerUtil.getDateCriteriaVariablesHolder().getBetween())) {
			String between = MultiLingualConstantsHandlerUtil.getDateCriteriaVariablesHolder().getBetween();
			String from = MultiLingualConstantsHandlerUtil.getDateCriteriaVariablesHolder().getFrom_string();
			String and = MultiLingualConstantsHandlerUtil.getDateCriteriaVariablesHolder().getAnd();
			String to = MultiLingualConstantsHandlerUtil.getDateCriteriaVariablesHolder().getTo();
			
			// The position is taken before the replacement, so the search for the joining word
			// starts where "between" stood. Any earlier occurrence of that word is left untouched.
			// The replaceFirst calls treat the words as regular expressions.
			int index = dateCriteria.indexOf(between);
			dateCriteria = dateCriteria.replaceFirst(between, from);
			// Only the first space-prefixed joining word after that point changes. With English
			// words, "between jan and mar" becomes "from jan to mar".
			dateCriteria = dateCriteria.substring(0, index) + dateCriteria.substring(index).replaceFirst(" "+and, " "+to);
		}
		
		

		// Regex matches are merged and refined before their text is swapped for dictionary values.
		// The refined string is then standardized below.
		Span spans[] = regexNameFinder.find(dateCriteria);
		spans = TranslatorsUtil.mergeSpans(spans);
		Span refinedSpans[] = TranslatorsUtil.getRefinedSpans(spans, dateCriteria);
		dateCriteria = TranslatorsUtil.getRefinedValueUsingDictionarySpans(refinedSpans, dateCriteria);
		return getStandardizedQuery(dateCriteria);
	}
	
	/**
	 * Use getStandardizedQuery method if you already have refined separate dateCriteria
	 * @param dateCriteria
	 * @return
	 */
	public static String getStandardizedQuery(String dateCriteria) {
		String from = "from";
		String to = "to";
		Country country = DatePropertyAPI.getCountry();
		// With no country or a null phrase, the input is returned unchanged.
		if(country != null && dateCriteria != null) {
			Season[] seasons = country.getSeasons();
			if(seasons != null) {
				int count = 0;
				// "from" is a plain substring test, while "to" must stand as a whole word so that
				// words such as "today" do not count.
				boolean isFromPresent = dateCriteria.contains(from);
				boolean isToPresent = dateCriteria.matches("(?s).*\\b" + to + "\\b.*");
				Map<Integer, Season> map = new TreeMap<>();
				for (Season season : seasons) {
					String name = season.getName().toString().toLowerCase();
					// Records every position at which each season name occurs. The TreeMap orders
					// them by position, so the loop below sees seasons in text order.
					for (int index = 0; (index = dateCriteria.indexOf(name, index)) != -1; index++) {
						map.put(index, season);
					}
				}
				
				for (Map.Entry<Integer, Season> entry : map.entrySet()) {
					count += 1;
					Season season = entry.getValue();
					String name = season.getName().toString().toLowerCase();
					// In a from/to phrase, odd-numbered occurrences become start dates and
					// even-numbered ones end dates. For example, in "from summer to winter",
					// summer gets its start and winter its end. Without both words, each season
					// expands to its own "start to end" range.
					if(isFromPresent && isToPresent) {
						String replaceStr = count%2 != 0 ? SeasonUtil.getStartDateString(season) : SeasonUtil.getEndDateString(season);
						dateCriteria = dateCriteria.replaceFirst(name, replaceStr);
					}else {
						dateCriteria = dateCriteria.replaceFirst(name, SeasonUtil.getStartDateString(season) + " " + to + " " + SeasonUtil.getEndDateString(season));
					}
				}
			}
			
			DateIndvCriteria startDate = country.getFinancialYearStartDate();
			DateIndvCriteria endDate = country.getFinancialYearEndDate();
			if(startDate != null && endDate != null) {
				String startDay = startDate.getDay().toString();
				// Stored months are 1-based, while Month.values() is 0-based. For example, month 4
				// gives APRIL, so the range reads like "APRIL 1 to MARCH 31".
				String startMonth = Month.values()[startDate.getMonth() - 1].toString();
				String endDay = endDate.getDay().toString();
				String endMonth = Month.values()[endDate.getMonth() - 1].toString();
				String financialYear = startMonth + " " + startDay + " " + to + " " + endMonth + " " + endDay;
				dateCriteria = dateCriteria.replaceAll("financialYear", financialYear);
			}
			
			List<String> days = new ArrayList<String>();
			DayOfWeek[] weekend = country.getWeekEnds();
			if(weekend != null) {
				// The regex matches both "weekend" and "weekends". Each match is replaced by the
				// day names joined with " , ", such as "SATURDAY , SUNDAY".
				String weekends = "weekends?";
				Arrays.stream(weekend).forEach(ele -> days.add(ele.toString()));
				dateCriteria = dateCriteria.replaceAll(weekends, String.join(" , ", days));
			}
			
			// The list is cleared so the weekday list does not repeat the weekend days.
			days.clear();
			DayOfWeek[] weekday = country.getWeekDays();
			if(weekday != null) {
				Arrays.stream(weekday).forEach(ele -> days.add(ele.toString()));
				String weekdays = "weekdays?";
				dateCriteria = dateCriteria.replaceAll(weekdays, String.join(" , ", days));
			}
			
		}
		
		return dateCriteria;
	}
	
	

}
