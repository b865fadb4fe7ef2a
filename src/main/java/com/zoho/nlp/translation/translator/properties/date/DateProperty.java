/*
 * Holds resolved date settings for one scope: zone, locale, week fields, country and relative
 * constants. Every constructor ends in the five-argument one, and the shorter ones leave country
 * and relative constants null.
 */
package com.zoho.nlp.translation.translator.properties.date;

import com.zoho.nlp.translation.translator.properties.date.constants.RelativeConstants;
import com.zoho.nlp.translation.translator.util.Country;

import java.time.temporal.WeekFields;
import java.util.Locale;
import java.util.TimeZone;

public class DateProperty {
	private TimeZone timezone;
	private Locale locale;
	private WeekFields weekFields;
	private Country country;
	private RelativeConstants relativeConstants;

	public RelativeConstants getRelativeConstants() {
		return relativeConstants;
	}

	public void setRelativeConstants(RelativeConstants relativeConstants) {
		this.relativeConstants = relativeConstants;
	}

	public TimeZone getTimezone() {
		return timezone;
	}

	public void setTimezone(TimeZone timezone) {
		this.timezone = timezone;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public WeekFields getWeekFields() {
		return weekFields;
	}

	public void setWeekFields(WeekFields weekFields) {
		this.weekFields = weekFields;
	}
	
	public Country getCountry() {
		return country;
	}

	public void setCountry(Country country) {
		this.country = country;
	}

	/**
	 * Builds an instance with every field null, to be filled through the setters.
	 */
	public DateProperty() {
		this(null, null);
	}

	public DateProperty(TimeZone timezone, Locale locale) {
		// Week fields follow the locale when one is given, so Locale.US gives a Sunday start; a
		// null locale leaves them null.
		this(timezone, locale, locale != null ? WeekFields.of(locale) : null);
	}

	public DateProperty(TimeZone timezone, Locale locale, WeekFields weekFields) {
		this(timezone, locale, weekFields, null, null);
	}

	/**
	 * Arguments are stored as passed, with no null checks.
	 */
	public DateProperty(TimeZone timezone, Locale locale, WeekFields weekFields, Country country, RelativeConstants relativeConstants) {
		super();
		this.timezone = timezone;
		this.locale = locale;
		this.weekFields = weekFields;
		this.country = country;
		this.relativeConstants = relativeConstants;
	}
}
