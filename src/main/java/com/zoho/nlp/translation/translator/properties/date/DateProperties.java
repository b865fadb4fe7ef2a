/*
 * Pairs the known countries with the calendar constants parsed from one date properties file;
 * DatePropertiesHelper keeps the first instance it sees and searches its countries by code.
 */
package com.zoho.nlp.translation.translator.properties.date;

import com.zoho.nlp.translation.translator.util.Country;

public class DateProperties {
	/**
	 * The array is stored and returned as passed.
	 */
	private Country[] countries;
	private CalendarConstants calendarConstants;
	
	public DateProperties(Country[] countries, CalendarConstants calendarConstants) {
		super();
		this.countries = countries;
		this.calendarConstants = calendarConstants;
	}
	public Country[] getCountries() {
		return countries;
	}
	public void setCountries(Country[] countries) {
		this.countries = countries;
	}
	public CalendarConstants getCalendarConstants() {
		return calendarConstants;
	}
	public void setCalendarConstants(CalendarConstants calendarConstants) {
		this.calendarConstants = calendarConstants;
	}
}
