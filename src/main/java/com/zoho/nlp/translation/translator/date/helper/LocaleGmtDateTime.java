package com.zoho.nlp.translation.translator.date.helper;

import com.zoho.nlp.translation.datastructure.LocaleBasedCalendar;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.logging.Logger;

/**
 * Used to create date and time format objects according to given locale and
 * time zone
 */
public class LocaleGmtDateTime {

	private TimeZone timeZone;
	private Locale locale;
	private DateFormat dateFormat, timeFormat;
	private static final Logger LOGGER = Logger.getLogger(LocaleGmtDateTime.class.getName());

	public LocaleGmtDateTime(LocaleBasedCalendar calendar) {

		this.timeZone = calendar.getTimeZone();
		this.locale = calendar.getLocale();

		setDateTimeFormat();

	}

	/**
	 * method to create two date and time formats in given locale and timezone
	 */
	private void setDateTimeFormat() {

		// Both formats use the calendar's zone so parsed or formatted values match that zone
		// rather than the JVM default.
		this.dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, this.locale);
		this.dateFormat.setTimeZone(this.timeZone);
		this.timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT, this.locale);
		this.timeFormat.setTimeZone(this.timeZone);
	}

	/**
	 * returns date formatter based on locale and zone in SHORT pattern
	 */
	public DateFormat getLocaleAndGmtDateFormat() {
		return dateFormat;
	}

	/**
	 * returns time formatter based on locale and zone in SHORT pattern
	 */
	public DateFormat getLocaleAndGmtTimeFormat() {
		return timeFormat;
	}

	/**
	 * returns date pattern
	 */
	public String getLocaleBasedDatePattern() {
		// The cast assumes the locale's DateFormat is a SimpleDateFormat; another subclass would
		// throw ClassCastException.
		return ((SimpleDateFormat) dateFormat).toPattern();
	}

	/**
	 * returns time pattern
	 */
	public String getLocaleBasedTimePattern() {
		return ((SimpleDateFormat) timeFormat).toPattern();
	}

}
