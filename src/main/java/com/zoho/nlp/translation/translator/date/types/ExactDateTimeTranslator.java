package com.zoho.nlp.translation.translator.date.types;

import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.translation.trace.CriteriaExtractionTracer;
import com.zoho.nlp.translation.translator.date.AbstractDateTimeTranslator;
import com.zoho.nlp.translation.translator.date.helper.CalendarUtil;
import com.zoho.nlp.translation.translator.date.helper.DateTimeHolder;
import com.zoho.nlp.translation.translator.date.util.DateTimeUtil;
import com.zoho.nlp.translation.translator.date.util.QuarterUtil;
import com.zoho.nlp.translation.translator.date.util.WeekUtil;
import com.zoho.nlp.translation.translator.properties.date.DatePropertyAPI;
import com.zoho.nlp.translation.translator.util.TranslatorUtilConstants;
import com.zoho.nlp.translation.translator.util.TranslatorsUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

public class ExactDateTimeTranslator extends AbstractDateTimeTranslator {

	private static final Logger LOGGER = Logger.getLogger(ExactDateTimeTranslator.class.getName());

	/**
	 * [Method to get processed {@link DateTimeHolder}s in the {@code List} for 
	 * all Spans in HashMap {@code exactDateSpanHashMap}]
	 * 
	 * @param exactDateSpanHashMap, HashMap
	 * 			{@link HashMap} of {@link Span}s containing words/tokens to be processed to form ExactDateTime.
	 * 
	 * @param dateTimeHolderList, ArrayList<DateTimeHolder>
	 * 			{@link DateTimeHolder} ArrayList containing previously translated dates from datetime string.
	 * 
	 * @param tokens, String[]
	 * 			String array of tokenized words from ner string. 
	 * 			Example - String "next thursday" tokenized will be String[] -> {"next","thursday"} 
	 * @param pluginHashMap, HashMap
	 * 			{@link HashMap} of groupings values for parts like month,week and day.
	 * 
	 * @return finalDateTimeHolderList - translated exact date holders
	 * 
	 */
	public ArrayList<DateTimeHolder> getExactDateTimeHolder(HashMap<String, Span> exactDateSpanHashMap,
			ArrayList<DateTimeHolder> dateTimeHolderList, String[] tokens,  HashMap pluginHashMap) {
		
		/* List to store periods of dates and times */
		ArrayList<DateTimeHolder> finalDateTimeHolderList = new ArrayList<>();
		
		/* Iterate through HashMap to get Spans containing exact date-time string values */
		for (Map.Entry<String, Span> entry : exactDateSpanHashMap.entrySet()) {
			
			Span individualSpan = entry.getValue();
			// checkEmpty is evaluated again for every span, against the same dateTimeHolderList.
			// Each span is translated separately and adds its own holders to
			// finalDateTimeHolderList.
			Boolean perviousContents = checkEmpty(dateTimeHolderList);
			translateExactDate(dateTimeHolderList, individualSpan,
					tokens, perviousContents, finalDateTimeHolderList, pluginHashMap);
		}
		return finalDateTimeHolderList;
	}

	
	/**
	 * [Method to translate and fill exact-date holders into given ArrayList {@link DateTimeHolder}]
	 * 
	 */
	private void translateExactDate(ArrayList<DateTimeHolder> dateTimeHolderList, Span nerSpan,
			String[] tokens, Boolean perviousContents,
			ArrayList<DateTimeHolder> finalDateTimeHolderList, HashMap pluginHashMap) {
		
		// A true result from checkEmpty means there are no earlier translated dates, so the span
		// is resolved against the current date. Otherwise every previously translated holder is
		// narrowed by this span.
		if (perviousContents) {
			/* If there are no previous contents to be modified */
			
			CriteriaExtractionTracer.addMessageAction(
					"ExactDateTimeTranslator.translateExactDate",
					new StringTrace(
							"processing exact date"
									+ " with current date"));
			// Each call adds exactly one holder.
			translateWithCurrentDate(nerSpan, tokens, finalDateTimeHolderList,pluginHashMap);
			
		} else {
			/* If there are previous contents to be modified */

			CriteriaExtractionTracer.addMessageAction(
					"ExactDateTimeTranslator.translateExactDate",
					new StringTrace(
							"processing exact date"
									+ " with previous translated contents"));
			translateWithPreviousTranslatedContents(dateTimeHolderList, nerSpan,
					tokens, finalDateTimeHolderList,pluginHashMap);
		}

		return;
	}

	
	/**
	 * [Method to translate and fill exact-date holders into given ArrayList {@link DateTimeHolder}
	 * with current date]
	 * 
	 */
	private void translateWithCurrentDate(Span nerSpan, String[] tokens,
			ArrayList<DateTimeHolder> finalDateTimeHolderList,
			HashMap pluginHashMap) {

		/* Method to set calendar for current date */
		Calendar calendar = DatePropertyAPI.getCalendar();

		/* Get type of the nerSpan (week,quarter,partsoftheday) */
		String nerType = nerSpan.getType();
		
		/*
		 * Holder to store dates {@link HashMap} (start_day,start_month,start_year,end_day,end_month,end_year)
		 */
		DateTimeHolder dateTimeHolder = new DateTimeHolder();

		/* <"key type", Value int Arraylist> */
		HashMap<String, ArrayList<Integer>> startHashMap = dateTimeHolder
				.getFullStartHashMap();
		// Start and end maps belong to the new holder and are filled in place through these
		// references.
		HashMap<String, ArrayList<Integer>> endHashMap = dateTimeHolder
				.getFullEndHashMap();

		/* Iterate through NER type */
		if (nerType.equalsIgnoreCase("week")) {

			/* Get integer week from week String */
			int weekOfYear = getIntegerTokensCorrespondingToSpan(tokens,
					nerSpan, nerSpan.getType());

			/* Get current year int */
			int weekYear = calendar.get(Calendar.YEAR);

			CriteriaExtractionTracer.addMessageAction(
					"ExactDateTimeTranslator.translateWithCurrentDate",
					new StringTrace(
							"processing exact week no"
									+ " with current date"));

			/* Get calendar value for start of the week of year */
			calendar = WeekUtil.getWeekOfYearStartingDate(weekYear,
					weekOfYear);

			/* Add calendar date to Start day,month,year {@link HashMap} */
			addCalendarDateContentsToHashMap(startHashMap, calendar);

			/* Get calendar value for end of the week of year */
			calendar = WeekUtil.getWeekOfYearEndingDate(calendar);

			/* Add calendar date to End day,month,year {@link HashMap} */
			addCalendarDateContentsToHashMap(endHashMap, calendar);
			
			/*Add identified exact token to the plugin*/
			addExactPluginFormat(nerType, weekOfYear, pluginHashMap);

		} else if (nerType.equalsIgnoreCase("quarter")) {

			/* Get integer quarter from quarter String */
			Integer nerIntegerValue = getIntegerTokensCorrespondingToSpan(
					tokens, nerSpan, nerSpan.getType());

			CriteriaExtractionTracer.addMessageAction(
					"ExactDateTimeTranslator.translateWithCurrentDate",
					new StringTrace(
							"processing exact quarter no."
									+ " with current date"));

			/* Set Start month number from quarter number */
			Integer startMonth = (3 * (nerIntegerValue - 1)) + 1;

			/* Set calendar date to first of the month */
			calendar.set(Calendar.DAY_OF_MONTH, 1);

			/* Set calendar date to start month of the quarter */
			calendar.set(Calendar.MONTH, startMonth - 1);

			/*
			 * Add calendar date to Start day,month,year
			 * {@link HashMap}
			 */
			addCalendarDateContentsToHashMap(startHashMap, calendar);

			/* Set calendar month to the end month of the quarter */
			Integer endMonth = 3 * nerIntegerValue;
			// The day is already 1 at this point, so changing the month cannot overflow. For
			// example, Q2 (nerValue 2) gives endMonth 6, so MONTH is set to 5, which is June.
			calendar.set(Calendar.MONTH, endMonth - 1);

			/* Get last day of the month given the calendar endMonth */
			calendar.set(Calendar.DAY_OF_MONTH,
					CalendarUtil.getLastDayOfMonth(
							calendar.get(Calendar.MONTH) + 1,
							calendar.get(Calendar.YEAR)));

			/* Add calendar date to End day,month,year {@link HashMap} */
			addCalendarDateContentsToHashMap(endHashMap, calendar);
			
			/*Add identified exact token to the plugin*/
			addExactPluginFormat(nerType, nerIntegerValue, pluginHashMap);

		} else if (nerType.equalsIgnoreCase("partsoftheday")) {
			
			CriteriaExtractionTracer.addMessageAction(
					"ExactDateTimeTranslator.translateWithCurrentDate",
					new StringTrace(
							"processing parts of the day"
									+ " with current date"));

			/* Set current time to the starting time of the respective day part */
			calendar.set(Calendar.MINUTE, 0);
			// MILLISECOND is left unchanged, but only hour, minute and second are written to the
			// holder, so it does not affect the output.
			calendar.set(Calendar.SECOND, 0);
			
			/* Get type of part of the day from tokens */
			String nerStringValue = getTokensCorrespondingToSpan(
					nerSpan, tokens);
			/* Get hour to set based on part of the day */
			Integer startHour = getStartHour(nerStringValue);
			// startHour is null when the part of the day is not recognised, and unboxing it into
			// calendar.set then throws a NullPointerException. The same rule applies to diffHours
			// below.
			calendar.set(Calendar.HOUR_OF_DAY, startHour);
			
			/* Add start date,time to arraylist */
			addCalendarDateContentsToHashMap(startHashMap, calendar);
			addCalendarTimeContentsToHashMap(startHashMap, calendar);
			
			/* get difference hours to end time from start time */
			Integer diffHours = getDiffHoursFromStart(nerStringValue);
			// The add can carry the end time into the next day for parts of the day that wrap past
			// midnight. Because of that, the end date is read from the calendar after the add
			// rather than copied from the start date.
			calendar.add(Calendar.HOUR_OF_DAY, diffHours);
			
			/* Add end date,time to arraylist */
			addCalendarDateContentsToHashMap(endHashMap, calendar);
			addCalendarTimeContentsToHashMap(endHashMap, calendar);

		}
		// One holder is always added here, even when nerType matches none of the branches above.
		// In that case the holder has empty start and end maps.
		finalDateTimeHolderList.add(dateTimeHolder);

		return;
	}
	
	
	/**
	 * [Method to translate and fill exact-date holders into given ArrayList {@link DateTimeHolder} 
	 * using the previous translated contents]
	 *
	 */
	private void translateWithPreviousTranslatedContents(
			ArrayList<DateTimeHolder> dateTimeHolderList, Span nerSpan,
			String[] tokens, ArrayList<DateTimeHolder> finalDateTimeHolderList,
			HashMap pluginHashMap) {
		
		/* Method to set calendar for current date */
		Calendar calendar = DatePropertyAPI.getCalendar();

		/* Get type of the nerSpan (week,quarter,partsoftheday) */
		String nerType = nerSpan.getType();
		
		/* Get integer value of NER token */
		Integer nerValue = getIntegerTokensCorrespondingToSpan(tokens,
				nerSpan, nerSpan.getType());
		
		/*Add identified exact token to the plugin*/
		addExactPluginFormat(nerType, nerValue, pluginHashMap);
		/*
		 * Iterate through dateTimeHolderList of previous contents
		 * {@link Arraylist} and {@link HashMap}
		 */
		for (int i = 0; i < dateTimeHolderList.size(); i++) {

			/* Get dateTimeHolderList start date,time {@link HashMap} */
			HashMap<String, ArrayList<Integer>> startHashMap = dateTimeHolderList
					.get(i).getFullStartHashMap();

			/* Get dateTimeHolderList end date,time {@link HashMap} */
			HashMap<String, ArrayList<Integer>> endHashMap = dateTimeHolderList
					.get(i).getFullEndHashMap();
			

			// A fresh holder is built for each previous holder. It is added to the result only
			// when one of its maps ends up non-empty.
			if (nerType.equalsIgnoreCase("week")) {
				
				/*
				 * Holder to store dates {@link HashMap}
				 * (start_day,start_month,start_year,end_day,end_month,end_year)
				 */
				DateTimeHolder dateTimeHolder = new DateTimeHolder();

				/* <"key type", Value int Arraylist> */
				HashMap<String, ArrayList<Integer>> startHashMapHolder = dateTimeHolder
						.getFullStartHashMap();
				HashMap<String, ArrayList<Integer>> endHashMapHolder = dateTimeHolder
						.getFullEndHashMap();

				// Week numbers given with previous contents are the nth week either of the month
				// or of the year, as decided below.
				int weekOfYear;

				CriteriaExtractionTracer
						.addMessageAction(
								"ExactDateTimeTranslator.translateWithPreviousTranslatedContents",
								new StringTrace(
										"processing exact week no."
												+ " with transalted contents"));

				/*
				 * Get week int from {@link HashMap} as nerValue (nth week) ex -
				 * next 4th week (of january month) - nerValue = 4
				 */
				weekOfYear = nerValue;

				/*
				 * Check if {@link HashMap} has month parts. If there is month
				 * parts in {@link HashMap} , process week start-end dates for
				 * particular month. Else , process week start-end dates for
				 * particular year
				 */
				if (startHashMap.containsKey("month")) {

					/*
					 * Get month int from {@link HashMap} as (nth month of year)
					 * ex- next 4th week (of this march month) - monthOfYear =
					 * 3 Minus 1 required to adjust the calendar month to proper
					 * value
					 */
					int monthOfYear = startHashMap.get("month").get(0) - 1;

					/*
					 * Get current year int if year int is not specified in
					 * {@link HashMap} years
					 */
					int yearValue = calendar.get(Calendar.YEAR);
					// An explicit year in the previous holder overrides the current year. Only the
					// first value of each list is read.
					if (startHashMap.containsKey("year")) {
						yearValue = startHashMap.get("year").get(0);
					}

					/*
					 * Check if String 'format' is specified in {@link HashMap}
					 */
					Boolean isRelativeMonth = pluginHashMap
							.containsKey("format")
							&& pluginHashMap.get("format").equals("month");

					// Whether the week is counted within the month or within the year depends on
					// the plugin map. A "month" key, or format equal to "month" (a relative
					// month), selects the month; otherwise the week is counted within yearValue.
					Calendar startCalendarValue;
					Calendar endCalendarValue;
					/*
					 * Check if HashMap has Key month or if it has a relative
					 * month parameter i.e next month, previous month etc
					 */
					if (pluginHashMap.containsKey("month")
							|| isRelativeMonth) {
						
						/* Get calendar value for Start of the week of month based on the year  */
						startCalendarValue = WeekUtil.getWeekOfMonthStartingDate(
								yearValue, monthOfYear, weekOfYear);
	
						/* Get calendar value for End of the week of month based on the year */
						endCalendarValue = WeekUtil.getWeekOfMonthEndingDate(startCalendarValue);
	
					} else {
						
						/* Get calendar value for Start of the week of year */
						startCalendarValue = WeekUtil.getWeekOfYearStartingDate(
								yearValue, weekOfYear);
	
						/* Get calendar value for End of the week of year */
						endCalendarValue = WeekUtil.getWeekOfYearEndingDate(startCalendarValue);
					}


					/*
					 * If HashMap has day parts, keep the date only when it
					 * falls within the week
					 */
					if (startHashMap.containsKey("day")) {

						/* Get day of the month value from {@link Hashmap} */
						int dayOfMonth = startHashMap.get("day").get(0);

						/* Set Year, Month of year and Day of month value to calendar */
						
						calendar = CalendarUtil.getDate(yearValue,
								monthOfYear, dayOfMonth, 0, 0, 0, 0);

						/*
						 * Adds calendar start day,month and year
						 * contents to start HashMap holder {@link Hashmap} 
						 * based on boolean result from dateWithinDateRange methold
						 */
						if (DateTimeUtil.isDateWithinSpecifiedDateRange(
								startCalendarValue, endCalendarValue, calendar)) {
							// When a day was given, only the start map is filled, and only if that
							// date falls inside the week. If it does not, the holder stays empty
							// and is dropped below.
							addCalendarDateContentsToHashMap(startHashMapHolder,
									calendar);
						}
					} else {
						/*
						 * If HashMap do not has day parts (last week),
						 * process week start-end dates value
						 */

						/*
						 * Adds week start day,month and year contents to
						 * start HashMap holder {@link Hashmap}
						 */
						addCalendarDateContentsToHashMap(startHashMapHolder,
								startCalendarValue);

						/*
						 * Adds week end day,month and year contents to
						 * end HashMap holder {@link Hashmap}
						 */
						addCalendarDateContentsToHashMap(endHashMapHolder,
								endCalendarValue);
					}

				} else if (startHashMap.containsKey("year")) {

					/* Get Year from {@link HashMap} */
					int yearValue = startHashMap.get("year").get(0);

					/* Get calendar value for start of the week of year */
					calendar = WeekUtil.getWeekOfYearStartingDate(yearValue,
							weekOfYear);

					/* Add calendar start date to Start day,month,year {@link HashMap} */
					addCalendarDateContentsToHashMap(startHashMapHolder,
							calendar);

					/* Get calendar value for end of the week of year */
					calendar = WeekUtil.getWeekOfYearEndingDate(calendar);

					/* Add calendar end date to End day,month,year {@link HashMap} */
					addCalendarDateContentsToHashMap(endHashMapHolder,
							calendar);

				}

				// Holders that received no dates are never added, so a previous date that
				// conflicts with the week produces no output at all.
				if (!dateTimeHolder.getFullEndHashMap().isEmpty()
						|| !dateTimeHolder.getFullStartHashMap().isEmpty()) {

					/* Add the final date to the List */
					finalDateTimeHolderList.add(dateTimeHolder);
				}

			} else if (nerType.equalsIgnoreCase("quarter")) {
				
				/*
				 * Holder to store dates {@link HashMap}
				 * (start_day,start_month,start_year,end_day,end_month,end_year)
				 */
				DateTimeHolder dateTimeHolder = new DateTimeHolder();

				/* <"key type", Value int Arraylist> */
				HashMap<String, ArrayList<Integer>> startHashMapHolder = dateTimeHolder
						.getFullStartHashMap();
				/* <"key type", Value int Arraylist> */
				HashMap<String, ArrayList<Integer>> endHashMapHolder = dateTimeHolder
						.getFullEndHashMap();

				CriteriaExtractionTracer
						.addMessageAction(
								"ExactDateTimeTranslator.translateWithPreviousTranslatedContents",
								new StringTrace(
										"processing exact quarter no."
												+ " with transalted contents"));

				// Without a year in the previous holder nothing is filled in, and nothing is added
				// for this holder.
				if (startHashMap.containsKey("year")) {

					/* Get year value from {@link HashMap} */
					int yearValue = startHashMap.get("year").get(0);

					if (startHashMap.containsKey("month")
							&& startHashMap.containsKey("day")) {

						/* Set calendar to Start Date of the quarter */
						Calendar startCalendarValue = QuarterUtil.getQuarterStartingDate(
								nerValue, yearValue);
						/* Set calendar to End Date of the quarter */
						Calendar endCalendarValue = QuarterUtil.getQuarterEndingDate(nerValue,
								yearValue);

						/* Get month int from {@link HashMap} as (nth month of year)
						 * Minus 1 required to adjust the calendar month to proper
						 * value
						 */
						int monthOfYear = startHashMap.get("month").get(0) - 1;
						/* Get day int from {@link HashMap} */
						int dayOfMonth = startHashMap.get("day").get(0);

						/* Set Month of year and Day of month value to calendar */
						
						calendar = CalendarUtil.getDate(yearValue, monthOfYear,
								dayOfMonth, 0, 0, 0, 0);

						/*
						 * Adds calendar start day,month and year
						 * contents to start HashMap holder {@link Hashmap} 
						 * based on boolean result from dateWithinDateRange methold
						 */
						if (DateTimeUtil.isDateWithinSpecifiedDateRange(
								startCalendarValue, endCalendarValue, calendar)) {
							// As with weeks, a given day/month/year is kept only when it lies
							// inside quarter nerValue of that year.
							addCalendarDateContentsToHashMap(
									startHashMapHolder, calendar);
						}
					} else if (startHashMap.containsKey("year")) {

						/* Set calendar to Start Date of the quarter */
						calendar = QuarterUtil.getQuarterStartingDate(nerValue,
								yearValue);

						/*
						 * Adds calendar start day,month and year contents to
						 * start HashMap holder {@link Hashmap}
						 */
						addCalendarDateContentsToHashMap(startHashMapHolder,
								calendar);

						/* Set calendar to End Date of the quarter */
						calendar = QuarterUtil.getQuarterEndingDate(nerValue,
								yearValue);

						/*
						 * Adds calendar end day,month and year contents to end
						 * HashMap holder {@link Hashmap}
						 */
						addCalendarDateContentsToHashMap(endHashMapHolder,
								calendar);
					}
				}

				if (!dateTimeHolder.getFullEndHashMap().isEmpty()
						|| !dateTimeHolder.getFullStartHashMap().isEmpty()) {

					/* Add the final date to the List */
					finalDateTimeHolderList.add(dateTimeHolder);
				}
				
			} else if (nerType.equalsIgnoreCase("partsoftheday")) {
				
				/* Set current time to the starting time of the respective day part */
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				
				/* set Year to calendar (which is previously contained in HashMap) */
				if (startHashMap.containsKey("year")) {
					// The calendar variable is shared across loop iterations and is never reset.
					// Fields that this holder does not set keep their values from earlier
					// iterations or from the current date.
					calendar.set(Calendar.YEAR, startHashMap.get("year").get(0));
				}
				/* set Month to calendar (which is previously contained in HashMap) */
				if (startHashMap.containsKey("month")) {
					// The map stores months as 1 to 12, while Calendar.MONTH counts from 0.
					calendar.set(Calendar.MONTH,
							startHashMap.get("month").get(0) - 1);
				}
				/* set Day to calendar (which is previously contained in HashMap) */
				if (startHashMap.containsKey("day")) {
					calendar.set(Calendar.DAY_OF_MONTH,
							startHashMap.get("day").get(0));
				}

				/* If the End Calendar is empty */
				if (endHashMap.isEmpty()) {

					/* if only start day is mentioned then start date = end date */
					DateTimeHolder dateTimeHolder = new DateTimeHolder();

					/* <"key type", Value int Arraylist> */
					HashMap<String, ArrayList<Integer>> startHashMapHolder = dateTimeHolder
							.getFullStartHashMap();
					/* <"key type", Value int Arraylist> */
					HashMap<String, ArrayList<Integer>> endHashMapHolder = dateTimeHolder
							.getFullEndHashMap();

					/* Assign start dates to End date */
					endHashMap = (HashMap<String, ArrayList<Integer>>) startHashMap
							.clone();
					
					/* Get type of part of the day from tokens */
					String nerStringValue = getTokensCorrespondingToSpan(
							nerSpan, tokens);
					/* Get hour to set based on part of the day */
					Integer startHour = getStartHour(nerStringValue);
					// Dates or hours set here are not guarded against a null startHour from an
					// unrecognised part of the day.
					calendar.set(Calendar.HOUR_OF_DAY, startHour);
					
					/* Add start date,time to arraylist */
					addCalendarDateContentsToHashMap(startHashMapHolder, calendar);
					addCalendarTimeContentsToHashMap(startHashMapHolder, calendar);
					
					/* get difference hours to end time from start time */
					Integer diffHours = getDiffHoursFromStart(nerStringValue);
					// The end is the start plus the length of the part of the day, so it may fall
					// on the following day.
					calendar.add(Calendar.HOUR_OF_DAY, diffHours);
					
					/* Add end date,time to arraylist */
					addCalendarDateContentsToHashMap(endHashMapHolder, calendar);
					addCalendarTimeContentsToHashMap(endHashMapHolder, calendar);
					

					/*
					 * Add the final date-time holder with date to the List
					 */
					finalDateTimeHolderList.add(dateTimeHolder);
				} else {
					
					/* find the start day of the year */
					int startDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
					/* keep the start year to count days across year boundaries */
					int startYear = calendar.get(Calendar.YEAR);

					/* set year,month,day for calendar based on end calendar value */
					if (endHashMap.containsKey("year")) {
						// The calendar is moved to the end date only to read its day of the year.
						calendar.set(Calendar.YEAR, endHashMap.get("year").get(0));
					}
					if (endHashMap.containsKey("month")) {
						calendar.set(Calendar.MONTH,
								endHashMap.get("month").get(0) - 1);
					}
					if (endHashMap.containsKey("day")) {
						calendar.set(Calendar.DAY_OF_MONTH,
								endHashMap.get("day").get(0));
					}
					
					/* find the end day  of the year */
					int endDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
					/* Find the difference of days between end and start days of year, 
					 * And move back the current calendar by those respective days */
					int diffDays = endDayOfYear - startDayOfYear;
					for (int year = startYear; year < calendar.get(Calendar.YEAR); year++) {
						Calendar yearCalendar = (Calendar) calendar.clone();
						yearCalendar.set(year, Calendar.JANUARY, 1);
						diffDays += yearCalendar.getActualMaximum(Calendar.DAY_OF_YEAR);
					}
					// Moves the calendar back from the end date to the start date, so the loop
					// below begins on the first day of the range. The days of every year crossed
					// between start and end are included in diffDays.
					calendar.add(Calendar.DAY_OF_YEAR, -diffDays);

					/*
					 * Iterate and fill holder from Start Days to end days
					 */
					for (int dayIndex = 0; dayIndex <= diffDays; dayIndex++) {
						
						/* Create a Date-time holder with the given date + part of the day */
						DateTimeHolder dateTimeHolder = new DateTimeHolder();

						/*
						 * <"key type", Value int Arraylist>
						 */
						HashMap<String, ArrayList<Integer>> startHashMapHolder = dateTimeHolder
								.getFullStartHashMap();
						HashMap<String, ArrayList<Integer>> endHashMapHolder = dateTimeHolder
								.getFullEndHashMap();

						/* Get type of part of the day from tokens */
						String nerStringValue = getTokensCorrespondingToSpan(
								nerSpan, tokens);
						/* Get hour to set based on part of the day */
						Integer startHour = getStartHour(nerStringValue);
						// Only the hour is changed, so the date for each iteration comes from the
						// running calendar.
						calendar.set(Calendar.HOUR_OF_DAY, startHour);
						
						/* Add start date,time to arraylist */
						addCalendarDateContentsToHashMap(startHashMapHolder, calendar);
						addCalendarTimeContentsToHashMap(startHashMapHolder, calendar);
						
						/* get difference hours to end time from start time */
						Integer diffHours = getDiffHoursFromStart(nerStringValue);
						/* Set new Calendar object with same date but different time */
						Calendar endDateTime = (Calendar) calendar.clone();
						// The end time is built on a clone so that the shared calendar stays on
						// the current day for the next iteration.
						endDateTime.add(Calendar.HOUR_OF_DAY, diffHours);
						
						/* Add end date,time to arraylist */
						addCalendarDateContentsToHashMap(endHashMapHolder, endDateTime);
						addCalendarTimeContentsToHashMap(endHashMapHolder, endDateTime);

						/* Move the calendar to next day of the year */
						calendar.add(Calendar.DAY_OF_YEAR, 1);
						
						/* Add the final date-time holder with date to the List */
						finalDateTimeHolderList.add(dateTimeHolder);
						
					}
				}
			}
		}

		return;
	}
	
	
	/**
	 * [Method to returns Starting hour of day part given the particular day part 
	 * using the case variable given in {@link TranslatorUtilConstants} constants]
	 *   
	 * @param rawPartsOfTheDay, contains {@code String} of POD mentioned in the raw string
	 * Eg. {@code night, midnight, morning etc} 
	 * 
	 * @return startHour - starting hour of the part of the day, or null if unknown
	 * 
	 */
	private Integer getStartHour(String rawPartsOfTheDay) {
		
		/* get rough region of parts of the day */
		String partsOfTheDay = TranslatorsUtil
				.getPartsOfTheDay(rawPartsOfTheDay);
		Integer startHour;
		
		// Switching on a null String throws a NullPointerException, so getPartsOfTheDay must
		// return a non-null value.
		switch (partsOfTheDay) {
		case "morning":
			startHour = TranslatorUtilConstants.MORNING_STARTHOUR;
			break;

		case "afternoon":
			startHour = TranslatorUtilConstants.AFTERNOON_STARTHOUR;
			break;

		case "evening":
			startHour = TranslatorUtilConstants.EVENING_STARTHOUR;
			break;

		case "night":
			startHour = TranslatorUtilConstants.NIGHT_STARTHOUR;
			break;

		case "midnight":
			startHour = TranslatorUtilConstants.MIDNIGHT_STARTHOUR;
			break;

		// An unknown part of the day gives null. Callers unbox this value straight into
		// Calendar.set.
		default:
			startHour = null;
			break;
		}

		return startHour;
	}
	
	
	/**
	 * [Method to return the number of hours from the start to the end of the given day part
	 * using the case variable given in {@link TranslatorUtilConstants} constants]
	 *   
	 * @param rawPartsOfTheDay, contains {@code String} of POD mentioned in the raw string
	 * Eg. {@code night, midnight, morning etc} 
	 * 
	 * @return diffHours - difference of hours between start and end of part of the day, or null if unknown
	 * 
	 */
	private Integer getDiffHoursFromStart(String rawPartsOfTheDay) {
		
		/* get rough region of parts of the day */
		String partsOfTheDay = TranslatorsUtil
				.getPartsOfTheDay(rawPartsOfTheDay);
		Integer diffHours;

		// This switch has the same cases as getStartHour, so the end is always measured from the
		// matching start hour.
		switch (partsOfTheDay) {
		case "morning":
			diffHours = getDiffHour(TranslatorUtilConstants.MORNING_STARTHOUR,
					TranslatorUtilConstants.MORNING_ENDHOUR);
			break;

		case "afternoon":
			diffHours = getDiffHour(
					TranslatorUtilConstants.AFTERNOON_STARTHOUR,
					TranslatorUtilConstants.AFTERNOON_ENDHOUR);
			break;

		case "evening":
			diffHours = getDiffHour(TranslatorUtilConstants.EVENING_STARTHOUR,
					TranslatorUtilConstants.EVENING_ENDHOUR);
			break;

		case "night":
			diffHours = getDiffHour(TranslatorUtilConstants.NIGHT_STARTHOUR,
					TranslatorUtilConstants.NIGHT_ENDHOUR);
			break;

		case "midnight":
			diffHours = getDiffHour(TranslatorUtilConstants.MIDNIGHT_STARTHOUR,
					TranslatorUtilConstants.MIDNIGHT_ENDHOUR);
			break;

		default:
			diffHours = null;
			break;
		}

		return diffHours;
	}

	
	/**
	 * [Method to find the difference in hours between the start and end time]
	 * 
	 * @param startHour, start hour of the day.
	 * @param endHour, end of the hour of the day.
	 * @return diffHour, difference of hours between the start and end time.
	 *
	 */
	private Integer getDiffHour(Integer startHour, Integer endHour) {
		Integer diffHour = 0;
		// When the start is not before the end, the part of the day wraps past midnight. For
		// example, start 20 and end 4 gives 24 + 4 - 20 = 8 hours. Equal hours give 24, not 0.
		if (startHour < endHour) {
			diffHour = endHour - startHour;
		} else {
			diffHour = 24 + endHour - startHour;
		}
		return diffHour;
	}
	
	
	/**
	 * [Method to return an int by converting an int word token to int]
	 * 
	 * @param tokens - {Example of String[] - "next", "thursday"}
	 * 
	 */
	private int getIntegerTokensCorrespondingToSpan(String[] tokens,
			Span dateSpan, String spanType) {
		/* Get Spanning range tokens from Span and tokens */
		String stringDateTokens = getTokensCorrespondingToSpan(dateSpan, tokens);

		/* Convert word token to int from stringdatetoken */
		return convertWordTokenToWordInteger(stringDateTokens, spanType);
	}

	
	/**
	 * [Method to fill day,month,year contents from {@link Calendar} object to given {@link HashMap}]
	 * 
	 */
	private void addCalendarDateContentsToHashMap(
			HashMap<String, ArrayList<Integer>> hashMapHolder, Calendar calendar) {

		/* Add Date contents to the given HashMap holder */
		addDataToHashMapHolder(hashMapHolder, "day",
				calendar.get(Calendar.DAY_OF_MONTH));
		// Calendar.MONTH counts from 0, so 1 is added to store months as 1 to 12, which is what
		// the readers above expect when they subtract 1.
		addDataToHashMapHolder(hashMapHolder, "month",
				calendar.get(Calendar.MONTH) + 1);
		addDataToHashMapHolder(hashMapHolder, "year",
				calendar.get(Calendar.YEAR));

		return;
	}

	
	/**
	 * [Method to fill hour,minute,second contents from {@link Calendar} 
	 * object to given specified {@link HashMap} holder]
	 * 
	 */
	private void addCalendarTimeContentsToHashMap(
			HashMap<String, ArrayList<Integer>> hashMapHolder, Calendar calendar) {

		/* Add Time contents to the given HashMap holder */
		addDataToHashMapHolder(hashMapHolder, "hour",
				calendar.get(Calendar.HOUR_OF_DAY));
		addDataToHashMapHolder(hashMapHolder, "minute",
				calendar.get(Calendar.MINUTE));
		addDataToHashMapHolder(hashMapHolder, "second",
				calendar.get(Calendar.SECOND));

	}

	
	/**
	 * [Method to add given {@code int} values to given {@link HashMap} holder]
	 * 
	 */
	private void addDataToHashMapHolder(
			HashMap<String, ArrayList<Integer>> hashMapHolder, String dataType,
			Integer data) {

		/* Append to the existing list for the key, or create a new one */
		if (hashMapHolder.containsKey(dataType)) {
			// Repeated calls append to the list rather than replacing it. Readers only use get(0),
			// so later values do not change what they see.
			hashMapHolder.get(dataType).add(data);
		} else {
			ArrayList<Integer> dataList = new ArrayList<>();
			dataList.add(data);
			hashMapHolder.put(dataType, dataList);
		}

	}
	
	
	/**
	 * [Method to add given key and value to the plugin {@link HashMap}]
	 * 
	 */
	private void addExactPluginFormat(String key, Integer value,
			HashMap pluginHashMap) {
		
		// Keys are span types such as "week" or "quarter". A later span of the same type
		// overwrites the earlier value.
		pluginHashMap.put(key, value);
	}

}
