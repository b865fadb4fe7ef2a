/*
 * Resolves one date field from DateProperty sources given in priority order. Each method skips
 * null sources and sources whose field is null, and returns the first value found, or null if no
 * source has it. For example, getTimezone(null, service, default) with a service zone set returns
 * a clone of that zone and ignores the default.
 */
package com.zoho.nlp.translation.translator.properties.date;

import com.zoho.nlp.translation.translator.properties.date.constants.RelativeConstants;
import com.zoho.nlp.translation.translator.util.Country;

import java.time.temporal.WeekFields;
import java.util.Locale;
import java.util.TimeZone;

public class DatePropertyFactory {

	static Locale getLocale(DateProperty... dateProperties) {
		Locale locale = null;
		for (DateProperty dateProperty : dateProperties) {
			// The assignment inside the test both checks and captures the field, so a source with
			// a null locale is passed over.
			if (dateProperty != null && (locale = dateProperty.getLocale()) != null) {
				return (Locale) locale.clone();
			}
		}
		return null;
	}

	static TimeZone getTimezone(DateProperty... dateProperties) {
		TimeZone timeZone = null;
		for (DateProperty dateProperty : dateProperties) {
			if (dateProperty != null && (timeZone = dateProperty.getTimezone()) != null) {
				return (TimeZone) timeZone.clone();
			}
		}
		return null;
	}

	static Country getCountry(DateProperty... dateProperties) {
		Country obj = null;
		for (DateProperty dateProperty : dateProperties) {
			if (dateProperty != null && (obj = dateProperty.getCountry()) != null) {
				return (Country) obj.clone();
			}
		}
		return null;
	}

	static RelativeConstants getRelativeConstants(DateProperty... dateProperties) {
		RelativeConstants obj = null;
		for (DateProperty dateProperty : dateProperties) {
			if (dateProperty != null && (obj = dateProperty.getRelativeConstants()) != null) {
				return (RelativeConstants) obj.clone();
			}
		}
		return null;
	}

	/**
	 * WeekFields is returned as stored rather than cloned; java.time documents it as immutable.
	 */
	static WeekFields getWeekFields(DateProperty... dateProperties) {
		WeekFields obj = null;
		for (DateProperty dateProperty : dateProperties) {
			if (dateProperty != null && (obj = dateProperty.getWeekFields()) != null) {
				return obj;
			}
		}
		return null;
	}
}
