package com.zoho.nlp.translation.plugin.search;

import com.zoho.nlp.translation.datastructure.LocaleBasedCalendar;
import com.zoho.nlp.translation.datastructure.StandardCriteria;
import com.zoho.nlp.translation.datastructure.date.DateCriteria;
import com.zoho.nlp.translation.datastructure.date.DateIndvCriteria;
import com.zoho.nlp.translation.datastructure.date.DateRangeCriteria;
import com.zoho.nlp.translation.datastructure.date.DateRangeCriteria.RangeType;
import com.zoho.nlp.translation.plugin.AbstractPlugin;
import com.zoho.nlp.translation.plugin.PluginFilter;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <code>SearchDatePlugin</code> class is to decide Date plugin format.
 * 
 * <p> These Date information are sent to {@link SearchFilter}</p>
 *
 */
public class SearchDatePlugin extends AbstractPlugin {

	/**
	 * Single logger for the class; getFilters logs and swallows any exception here instead of
	 * rethrowing it.
	 */
	private static final Logger LOGGER = Logger.getLogger(SearchDatePlugin.class.getName());
	private LocaleBasedCalendar localeBasedCalendar;
	/**
	 * Accumulates across calls on the same instance and is never cleared, so a second getFilters
	 * call returns earlier filters too.
	 */
	private List<SearchFilter> searchFilterList = new ArrayList<>();

	/**
	 * <p> Handles date information from {@link DateCriteria}} for search plugin</p>
	 * 
	 * @param dateIndvCriteria contains the date information
	 * 
	 * @param rangeType tells the type of date eg: FROM, TO, BETWEEN etc
	 * 
	 */
	public void handleDateIndvCriteria(DateIndvCriteria[] dateIndvCriteria, RangeType rangeType) {
		
		for(DateIndvCriteria dateIndvCriterion:dateIndvCriteria) {
			handleDateIndvCriterion(dateIndvCriterion, rangeType);
		}
	}
	
	
	/**
	 * <p> Handles individual date information from {@link DateCriteria}} for search plugin</p>
	 * 
	 * @param dateIndvCriterion contains the date information
	 * 
	 * @param rangeType tells the type of date eg: FROM, TO, BETWEEN etc
	 * 
	 */
	public void handleDateIndvCriterion(DateIndvCriteria dateIndvCriterion, RangeType rangeType) {
		
		SearchFilter searchFilter = null;
		
		// Each field uses -1 to mean "not given"; comparisons against -1 unbox, so a null field
		// throws NullPointerException.
		Integer second = dateIndvCriterion.getSecond();
		Integer minute = dateIndvCriterion.getMinute();
		Integer hour = dateIndvCriterion.getHour();
		Integer day = dateIndvCriterion.getDay();
		Integer month = dateIndvCriterion.getMonth();
		Integer year = dateIndvCriterion.getYear();
		
		// Starts from the current instant in the caller's zone, so any field left unset keeps
		// today's value, e.g. a lone day of 5 means the 5th of this month.
		Calendar startCalendar = Calendar.getInstance(localeBasedCalendar.getTimeZone(), localeBasedCalendar.getLocale());
		startCalendar.set(Calendar.SECOND, second!=-1?second:0);
		startCalendar.set(Calendar.MINUTE, minute!=-1?minute:0);
		startCalendar.set(Calendar.HOUR_OF_DAY, hour!=-1?hour:0);
		// A bare year widens to the whole year; start is 1 January of it.
		if(day == -1 && month == -1 && year != -1) {
			startCalendar.set(Calendar.DAY_OF_MONTH, 1);
			startCalendar.set(Calendar.MONTH, Calendar.JANUARY);
		}
		// A month without a day starts on the 1st of that month.
		if(day == -1 && month != -1) {
			startCalendar.set(Calendar.DAY_OF_MONTH, 1);
		}
		if(day != -1) {
			startCalendar.set(Calendar.DAY_OF_MONTH, day);
		}
		if(month != -1) {
			startCalendar.set(Calendar.MONTH, month - 1); //Default value of month is +1 due to that we are decreasing it by 1
		}
		if(year != -1) {
			startCalendar.set(Calendar.YEAR, year);
		}
		
		// End is cloned after the year is set, so the month-length lookup below and the end date
		// share the same year.
		Calendar endCalendar = (Calendar) startCalendar.clone();
		if(day == -1 && month == -1 && year != -1) {
			endCalendar.set(Calendar.DAY_OF_MONTH, 31);
			endCalendar.set(Calendar.MONTH, Calendar.DECEMBER);
		}
		if(day == -1 && month != -1) {
			if(year != -1) {
				// YearMonth takes a 1-based month, so month is passed unshifted, unlike
				// Calendar.MONTH; 2000 and 2 give 29.
				YearMonth yearMonthObject = YearMonth.of(year, month); // last day of the month in the given year eg 2000-02-29
				int daysInMonth = yearMonthObject.lengthOfMonth();
				endCalendar.set(Calendar.DAY_OF_MONTH, daysInMonth);
			}
			else {
				// Without a year the month length comes from the current year, so February has 29
				// days only in a leap year.
				YearMonth yearMonthObject = YearMonth.of(Calendar.getInstance().get(Calendar.YEAR), month); // no year given, so the last day of the month is taken from the current year
				int daysInMonth = yearMonthObject.lengthOfMonth();
				endCalendar.set(Calendar.DAY_OF_MONTH, daysInMonth);
			}
		}

		// End always covers the rest of its day, even when an hour was given, e.g. 10 gives
		// 10:00:00 to 23:59:59 of that day.
		endCalendar.set(Calendar.HOUR_OF_DAY, 23);
		endCalendar.set(Calendar.MINUTE, 59);
		endCalendar.set(Calendar.SECOND, 59);
		
		searchFilter = new SearchFilter(startCalendar, endCalendar, localeBasedCalendar);
		searchFilterList.add(searchFilter);
	}
	
	/**
	 * <p> Handles date range information from {@link DateCriteria}} for search plugin</p>
	 * 
	 * @param dateRangeCriteria contains the date range information
	 * 
	 */
	public void handleDateRangeCriteria(DateRangeCriteria[] dateRangeCriteria) {
		
		for(DateRangeCriteria dateRangeCriterion:dateRangeCriteria) {
			
			DateIndvCriteria startDateIndvCriterion = dateRangeCriterion.getStartDate();
			DateIndvCriteria endDateIndvCriterion = dateRangeCriterion.getEndDate();
			RangeType rangeType = dateRangeCriterion.getRangeType();
			
			// A null range type skips the criterion silently.
			if(null != rangeType) {
				switch (rangeType) {
					case FROM:
					{
						handleDateIndvCriterion(startDateIndvCriterion, RangeType.FROM);
						break;
					}
					
					case TO:
					{
						handleDateIndvCriterion(endDateIndvCriterion, RangeType.TO);
						break;
					}
					
					case BETWEEN:
					{
						// BETWEEN builds each end separately, so a missing field on either side
						// falls back to the current date or time independently.
						Calendar startCalendar = getCalendarUsingDateIndvCriteria(startDateIndvCriterion, RangeType.FROM);
						Calendar endCalendar = getCalendarUsingDateIndvCriteria(endDateIndvCriterion, RangeType.TO);
						SearchFilter calendarFilter = new SearchFilter(startCalendar, endCalendar, localeBasedCalendar);
						searchFilterList.add(calendarFilter);
						break;
					}
					
					default:
						break;
				}
			}
		}
	}

	
	/**
	 * <p> Gets calendar information from {@link DateCriteria}} for search plugin</p>
	 * 
	 * @param dateIndvCriterion contains individual date information
	 * @param rangeType defines if its FROM & TO date 
	 * 
	 */
	private Calendar getCalendarUsingDateIndvCriteria(DateIndvCriteria dateIndvCriterion, RangeType rangeType) {
		
		// Unlike handleDateIndvCriterion, a missing day or month is not widened to a period; it
		// keeps the current date's value.
		Calendar calendar = Calendar.getInstance(localeBasedCalendar.getTimeZone(), localeBasedCalendar.getLocale());
		
		Integer second = dateIndvCriterion.getSecond();
		Integer minute = dateIndvCriterion.getMinute();
		Integer hour = dateIndvCriterion.getHour();
		Integer day = dateIndvCriterion.getDay();
		Integer month = dateIndvCriterion.getMonth();
		Integer year = dateIndvCriterion.getYear();
		
		if(year != -1) {
			calendar.set(Calendar.YEAR, year);
		}
		
		if(month != -1) {
			setMonth(calendar, month);
		}

		if(day != -1) {
			calendar.set(Calendar.DATE, day);
		}
		
		if(hour == -1 && minute == -1 && second == -1) {
			if(rangeType == RangeType.FROM) {
				calendar.set(Calendar.HOUR_OF_DAY, 0);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
			}
			else {
				calendar.set(Calendar.HOUR_OF_DAY, 23);
				calendar.set(Calendar.MINUTE, 59);
				calendar.set(Calendar.SECOND, 59);
			}
		}
		
		else if(hour != -1 && minute == -1 && second == -1) {
			if(rangeType == RangeType.FROM) {
				calendar.set(Calendar.HOUR_OF_DAY, hour);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
			}
			else {
				calendar.set(Calendar.HOUR_OF_DAY, hour);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
			}
		}
		
		else {
			if(hour!=-1) {
				calendar.set(Calendar.HOUR_OF_DAY, hour);
			}
			
			if(minute!=-1) {
				calendar.set(Calendar.MINUTE, minute);
			}
			
			if(second!=-1) {
				calendar.set(Calendar.SECOND, second);
			}
		}
		
		return calendar;
	}
	
	
	@Override
	public PluginFilter[] getFilters(StandardCriteria standardCriteria, TimeZone timeZone, Locale locale) {
		
		try {
			localeBasedCalendar = new LocaleBasedCalendar(timeZone, locale);
			
			DateCriteria dateCriteria = (DateCriteria) standardCriteria;
			DateIndvCriteria[] dateIndvCriteria = dateCriteria.getIndvDateCriteria();
			DateRangeCriteria[] dateRangeCriteria = dateCriteria.getDateRangeCriteria();

			// Standalone dates are all handled as FROM; the type is passed on but
			// handleDateIndvCriterion does not read it.
			handleDateIndvCriteria(dateIndvCriteria, RangeType.FROM);
			handleDateRangeCriteria(dateRangeCriteria);
		} 
		
		catch (Exception e) {
			// Any failure, including a ClassCastException when the criteria is not a DateCriteria,
			// leaves the filters added so far and still returns them.
			LOGGER.log(Level.WARNING, "Exception occured while translating to calendar plugin format{0}", e);
		}
		
		return searchFilterList.toArray(new SearchFilter[searchFilterList.size()]);
	}
}
