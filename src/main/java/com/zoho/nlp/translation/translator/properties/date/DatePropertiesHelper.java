/*
 * Turns a parsed date properties file into a DateProperty. The zone comes from the configured id,
 * the locale from the language and country code, the week fields from that locale, and the country
 * from a lookup by the locale's country code. The first DateProperties converted is kept
 * statically and is the only one getCountry searches, so countries in later files are not used.
 */
package com.zoho.nlp.translation.translator.properties.date;

import com.zoho.nlp.translation.translator.properties.date.constants.DefaultLocale;
import com.zoho.nlp.translation.translator.util.Country;

import java.io.IOException;
import java.time.temporal.WeekFields;
import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;

import org.xml.sax.SAXException;

public class DatePropertiesHelper {

	private static DateProperties loadedDateProperties;
	
	public static DateProperty getDateProperties(String propsFilePath) throws SAXException, IOException {
		
		Object obj = DatePropertyXMLParser.parseDatePropertiesXML(propsFilePath);
		// A null parse result returns null without touching the stored properties.
		if (obj != null) {
			DateProperties dateProperties = (DateProperties) obj;
			return loadDateProperty(dateProperties);

		} else {
			return null;
		}
	}

	private static DateProperty loadDateProperty(DateProperties dateProperties) {

		// Must come before getCountry below, which otherwise has nothing to search on the first
		// load.
		setLoadedDateProperties(dateProperties);

		CalendarConstants calConsts = dateProperties.getCalendarConstants();
		DefaultLocale defLocale = calConsts.getDefaultLocale();
		TimeZone timeZone = TimeZone.getTimeZone(calConsts.getDefaultTimeZone().getId());
		Locale locale = new Locale(defLocale.getLang(), defLocale.getCountryCode());
		WeekFields weekFields = WeekFields.of(locale);
		Country country = getCountry(locale.getCountry());
		// A locale with an unlisted country code falls back to the US entry; if neither is listed,
		// the country is null.
		country = country == null ? getCountry(Locale.US.getCountry()) : country;
		return new DateProperty(timeZone, locale, weekFields, country, calConsts.getRelativeConstants());

	}
	
	private static synchronized void setLoadedDateProperties(DateProperties loadedDatePropertiesIn) {
		if (loadedDateProperties == null) {
			loadedDateProperties = loadedDatePropertiesIn;
		}
	}
	
	public synchronized static Country getCountry(String countryCode) {
		if (loadedDateProperties != null) {
			return Arrays.stream(loadedDateProperties.getCountries()).filter((Country c) -> c.getCode().equals(countryCode)).findFirst().orElse(null);
		}
		return null;
	}
}
