/*
 * Mutable holder for the calendar settings read from a date properties file: relative constants,
 * default time zone and locale, the week start, and the minimal days in the first week.
 * DatePropertiesHelper reads the relative constants, zone and locale from it when it builds a
 * DateProperty.
 */
package com.zoho.nlp.translation.translator.properties.date;

import com.zoho.nlp.translation.translator.properties.date.constants.DefaultLocale;
import com.zoho.nlp.translation.translator.properties.date.constants.DefaultTimeZone;
import com.zoho.nlp.translation.translator.properties.date.constants.RelativeConstants;

public class CalendarConstants {
	private RelativeConstants relativeConstants;
	private DefaultTimeZone defaultTimeZone;
	private DefaultLocale defaultLocale;
	/**
	 * A plain int day number; no conversion is done here, so its numbering is whatever the code
	 * that fills it uses.
	 */
	private int firstDayOfWeek;
	private int minimalDaysInFirstWeek;

	/**
	 * Values are stored as given, with no check for null or range, so the two ints accept any
	 * value.
	 */
	public CalendarConstants(RelativeConstants relativeConstants, DefaultTimeZone defaultTimeZone, DefaultLocale defaultLocale, int firstDayOfWeek,
			int minimalDaysInFirstWeek) {
		super();
		this.relativeConstants = relativeConstants;
		this.defaultTimeZone = defaultTimeZone;
		this.defaultLocale = defaultLocale;
		this.firstDayOfWeek = firstDayOfWeek;
		this.minimalDaysInFirstWeek = minimalDaysInFirstWeek;
	}

	public RelativeConstants getRelativeConstants() {
		return relativeConstants;
	}

	public void setRelativeConstants(RelativeConstants relativeConstants) {
		this.relativeConstants = relativeConstants;
	}

	public DefaultTimeZone getDefaultTimeZone() {
		return defaultTimeZone;
	}

	public void setDefaultTimeZone(DefaultTimeZone defaultTimeZone) {
		this.defaultTimeZone = defaultTimeZone;
	}

	public DefaultLocale getDefaultLocale() {
		return defaultLocale;
	}

	public void setDefaultLocale(DefaultLocale defaultLocale) {
		this.defaultLocale = defaultLocale;
	}

	public int getFirstDayOfWeek() {
		return firstDayOfWeek;
	}

	public void setFirstDayOfWeek(int firstDayOfWeek) {
		this.firstDayOfWeek = firstDayOfWeek;
	}

	public int getMinimalDaysInFirstWeek() {
		return minimalDaysInFirstWeek;
	}

	public void setMinimalDaysInFirstWeek(int minimalDaysInFirstWeek) {
		this.minimalDaysInFirstWeek = minimalDaysInFirstWeek;
	}
}
