package com.zoho.nlp.translation.plugin.search;

import com.zoho.nlp.translation.datastructure.LocaleBasedCalendar;
import com.zoho.nlp.translation.plugin.PluginFilter;
import com.zoho.nlp.translation.translator.date.helper.LocaleGmtDateTime;
import com.zoho.nlp.translation.translator.util.TranslatorsUtil;

import java.util.Calendar;

/**
 * <code>SearchFilter</code> class to assign startCalendar & endCalendar.
 * 
 * <p> startCalendar & endCalendar are Calendar object which holds some values like time zone information, milliseconds since January 1 1970, etc</p>
 * 
 * <p>toString method converts the date in localeBasedDatePattern.</p>
 *
 */
public class SearchFilter extends PluginFilter {

	private LocaleBasedCalendar localeBasedCalendar;
	private Boolean isValidDate;
	private Calendar startCalendar;
	private Calendar endCalendar;
	private String startDate;
	private String startTime;
	private String endDate;
	private String endTime;
	private String datePatternTokens[];

	/**
	 * A filter built this way is marked invalid; toString gives "" for it.
	 */
	public SearchFilter() {
		this.isValidDate = false;
		this.startCalendar = null;
		this.endCalendar = null;
		this.localeBasedCalendar = null;
	}
	
	public SearchFilter(Calendar startCalendar, Calendar endCalendar, LocaleBasedCalendar localeBasedCalendar) {
		
		super();
		
		// Swaps the ends when start is not before end, so reversed input still gives start <= end;
		// equal instants swap harmlessly.
		if(endCalendar.after(startCalendar)) { // Function to prevent if the date is reverse eg:(to 10am from 6pm changed to from 10am to 6pm)
			this.startCalendar = startCalendar;
			this.endCalendar = endCalendar;
		}
		
		else {
			this.startCalendar = endCalendar;
			this.endCalendar = startCalendar;
		}
		
		this.isValidDate = true;
		this.localeBasedCalendar = localeBasedCalendar;
		
		LocaleGmtDateTime localeGmtDateAndTime = new LocaleGmtDateTime(localeBasedCalendar);
		// The pattern is lower-cased and split on "/", so only slash-separated patterns give the
		// separate tokens that getDateBasedOnDatePattern matches.
		String datePattern = localeGmtDateAndTime.getLocaleBasedDatePattern().toLowerCase();
		datePatternTokens = datePattern.split("/");
	}
	
	/**
	 * <p> Method to tell if the date is valid</p>
	 */
	public Boolean isValidDate() {
		return isValidDate;
	}
	
	/**
	 * <p> Method to return startCalendar variable</p>
	 */
	public Calendar getStartCalendarDataHolder() {
		return startCalendar;
	}
	
	/**
	 * <p> Method to return endCalendar variable</p>
	 */
	public Calendar getEndCalendarDataHolder() {
		return endCalendar;
	}
	
	/**
	 * <p> Method to return the start date formed by the date pattern</p>
	 */
	public String getStartDate() {
		return getDateBasedOnDatePattern(startCalendar);
	}
	
	/**
	 * <p> Method to return the end date formed by the date pattern</p>
	 */
	public String getEndDate() {
		return getDateBasedOnDatePattern(endCalendar);
	}
	
	/**
	 * <p> Method to return the start time</p>
	 */
	public String getStartTime() {
		return getTime(startCalendar);
	}
	
	/**
	 * <p> Method to return the end time</p>
	 */
	public String getEndTime() {
		return getTime(endCalendar);
	}
	
	@Override
	public String toString() {
		
		StringBuilder stringBuilder = new StringBuilder("");
		
		// Only a filter made from two calendars has anything to print.
		if(isValidDate == true) {
			
			stringBuilder.append("[ ").append(getDateBasedOnDatePattern(startCalendar));
			stringBuilder.append(" ").append(getTime(startCalendar));
			stringBuilder.append(" to ").append(getDateBasedOnDatePattern(endCalendar));
			stringBuilder.append(" ").append(getTime(endCalendar)).append(" ]");
		}
		
		return stringBuilder.toString().trim();
	}
	
	
	/**
	 * <p> Method to form date from calendar based on date pattern eg mm-dd-yyyy & dd-mm-yyyy</p>
	 * 
	 * @param calendar date information
	 */
	private String getDateBasedOnDatePattern(Calendar calendar) {
		
		StringBuilder dateBuilder = new StringBuilder("");
		
		// Tokens keep the locale's order, e.g. "m","d","yy" for 3 May 2024 gives "05-03-24".
		for(String datePatternToken:datePatternTokens) {
			
			if(datePatternToken.equals("yy")) {
				// Only exact "yy", "m" and "d" tokens are emitted; any other spelling yields an
				// empty date.
				dateBuilder.append("-").append(TranslatorsUtil.getTwoDigitNumber(Integer.valueOf(calendar.get(Calendar.YEAR))));
			}
			else if(datePatternToken.equals("m")) {
				dateBuilder.append("-").append(TranslatorsUtil.getTwoDigitNumber(Integer.valueOf(calendar.get(Calendar.MONTH) + 1)));
			}
			else if(datePatternToken.equals("d")) {
				dateBuilder.append("-").append(TranslatorsUtil.getTwoDigitNumber(Integer.valueOf(calendar.get(Calendar.DAY_OF_MONTH))));
			}
		}
		
		if(dateBuilder.length() > 0) {
			// Drops the leading "-" added before the first part.
			return dateBuilder.toString().substring(1);
		}
		return dateBuilder.toString().trim();
	}
	
	/**
	 * <p> Method to form time from calendar in 12 hour format eg 09:30 am</p>
	 * 
	 * @param calendar time information
	 */
	private String getTime(Calendar calendar) {
		
		StringBuilder timeBuilder = new StringBuilder();
		
		Integer hour = calendar.get(Calendar.HOUR_OF_DAY);
		String meridiem = "am";
		
		// Maps 0-23 to 12-hour form: 0 to 12 am, 12 to 12 pm, 13-23 to 1-11 pm, e.g. 18 becomes 06
		// pm.
		if(hour == 12) {
			meridiem = "pm";
		}
		else if(hour > 12 && hour <= 23) {
			hour = hour - 12;
			meridiem = "pm";
		}
		else if(hour == 0) {
			hour = 12;
		}
		
		Integer minute = calendar.get(Calendar.MINUTE);
		// Seconds are not shown, so a 23:59:59 end prints as "11:59 pm".
		timeBuilder.append(TranslatorsUtil.getTwoDigitNumber(hour)).append(":").append(TranslatorsUtil.getTwoDigitNumber(minute)).append(" ").append(meridiem);
		
		return timeBuilder.toString();
	}
}
