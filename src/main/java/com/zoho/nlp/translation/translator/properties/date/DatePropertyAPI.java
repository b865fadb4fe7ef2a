/*
 * Answers date questions (zone, locale, week fields, country and relative constants) by layering
 * three DateProperty sources. First comes the property passed in or the one set for the current
 * thread, then the one loaded for the current service name, then a process-wide default. The
 * combined getters use the first source that holds the field, while the user, service and default
 * getters each read one source alone. loadDateProperties fills the default and service entries and
 * must run before those layers can answer.
 */
package com.zoho.nlp.translation.translator.properties.date;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.resource.models.FileLoaderProperties;
import com.zoho.nlp.threadlocal.TranslationThreadLocal;
import com.zoho.nlp.translation.model.TranslationModelUtil;
import com.zoho.nlp.translation.translator.properties.date.constants.RelativeConstants;
import com.zoho.nlp.translation.translator.util.Country;
import com.zoho.nlp.translation.translator.util.TranslatorsUtil;

import java.io.IOException;
import java.time.DayOfWeek;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.WeekFields;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.xml.sax.SAXException;

public class DatePropertyAPI {
	/**
	 * The map is never changed in place: loadDateProperties copies it, adds an entry and swaps the
	 * reference, so unlocked readers see either the old or the new complete map.
	 */
	private static volatile HashMap<String, DateProperty> serviceVsDateProperty = new HashMap<>();
	private static DateProperty defaultDateProperty;

	public static Locale getLocale() {
		return getLocale(null);
	}

	/**
	 * A non-null argument takes the user layer's place, and only a null argument falls back to the
	 * thread's user property. Either way, the service entry and then the default follow.
	 */
	public static Locale getLocale(DateProperty dateProperty) {
		if (dateProperty == null) {
			dateProperty = TranslationThreadLocal.getUserDateProperty();
		}
		return DatePropertyFactory.getLocale(dateProperty, serviceVsDateProperty.get(TranslatorsUtil.getServiceName()), defaultDateProperty);
	}

	public static TimeZone getTimezone() {
		return getTimezone(null);
	}

	public static TimeZone getTimezone(DateProperty dateProperty) {
		if (dateProperty == null) {
			dateProperty = TranslationThreadLocal.getUserDateProperty();
		}
		return DatePropertyFactory.getTimezone(dateProperty, serviceVsDateProperty.get(TranslatorsUtil.getServiceName()), defaultDateProperty);
	}

	public static WeekFields getWeekFields() {
		return getWeekFields(null);
	}

	public static WeekFields getWeekFields(DateProperty dateProperty) {
		if (dateProperty == null) {
			dateProperty = TranslationThreadLocal.getUserDateProperty();
		}
		return DatePropertyFactory.getWeekFields(dateProperty, serviceVsDateProperty.get(TranslatorsUtil.getServiceName()), defaultDateProperty);
	}

	public static Calendar getCalendar() {
		return getCalendar(null);
	}

	/**
	 * Starts from a calendar for the JVM default zone and locale. Any exception while resolving
	 * leaves that calendar, or the zone-and-locale calendar if the failure came after it was
	 * built.
	 */
	public static Calendar getCalendar(DateProperty dateProperty) {
		Calendar calendar = Calendar.getInstance();
		try {
			TimeZone timeZone = getTimezone(dateProperty);
			Locale locale = getLocale(dateProperty);
			WeekFields weekFields = getWeekFields(dateProperty);

			calendar = Calendar.getInstance(timeZone, locale);
			if (weekFields != null) {
				// DayOfWeek runs Monday=1..Sunday=7, Calendar runs Sunday=1..Saturday=7
				int firstDayOfWeek = weekFields.getFirstDayOfWeek().getValue();
				// For example, Sunday (7) becomes 1 and Monday (1) becomes 2, matching
				// Calendar.SUNDAY and Calendar.MONDAY.
				firstDayOfWeek = firstDayOfWeek == 7 ? 1 : firstDayOfWeek + 1;
				int min = weekFields.getMinimalDaysInFirstWeek();

				calendar.setFirstDayOfWeek(firstDayOfWeek);
				calendar.setMinimalDaysInFirstWeek(min);
			}

		} catch (Exception e) {
		}

		return calendar;
	}

	public static ZonedDateTime getZonedDateTime() {
		// Uses the layered zone, so at least one source must hold a time zone.
		ZoneId zoneId = getTimezone().toZoneId();
		return ZonedDateTime.now(zoneId);
	}

	public static Country getCountry() {
		return DatePropertyFactory.getCountry(TranslationThreadLocal.getUserDateProperty(), serviceVsDateProperty.get(TranslatorsUtil.getServiceName()), defaultDateProperty);
	}

	public static RelativeConstants getRelativeConstants() {
		return DatePropertyFactory.getRelativeConstants(TranslationThreadLocal.getUserDateProperty(), serviceVsDateProperty.get(TranslatorsUtil.getServiceName()), defaultDateProperty);
	}

	/**
	 * The user-only getters return null when the thread has no user property or that property
	 * lacks the field.
	 */
	public static TimeZone getUserSpecficTimezone() {
		return DatePropertyFactory.getTimezone(TranslationThreadLocal.getUserDateProperty());
	}

	public static Locale getUserSpecficLocale() {
		return DatePropertyFactory.getLocale(TranslationThreadLocal.getUserDateProperty());
	}

	public static Country getUserSpecficCountry() {
		return DatePropertyFactory.getCountry(TranslationThreadLocal.getUserDateProperty());
	}

	public static WeekFields getUserSpecificWeekFields() {
		return DatePropertyFactory.getWeekFields(TranslationThreadLocal.getUserDateProperty());
	}

	public static RelativeConstants getUserSpecificRelativeConstants() {
		return DatePropertyFactory.getRelativeConstants(TranslationThreadLocal.getUserDateProperty());
	}

	/**
	 * The service-only getters read the entry for the current service name and return null when
	 * none was loaded.
	 */
	public static TimeZone getServiceSpecficTimezone() {
		return DatePropertyFactory.getTimezone(serviceVsDateProperty.get(TranslatorsUtil.getServiceName()));
	}

	public static Locale getServiceSpecficLocale() {
		return DatePropertyFactory.getLocale(serviceVsDateProperty.get(TranslatorsUtil.getServiceName()));
	}

	public static Country getServiceSpecficCountry() {
		return DatePropertyFactory.getCountry(serviceVsDateProperty.get(TranslatorsUtil.getServiceName()));
	}

	public static WeekFields getServiceSpecificWeekFields() {
		return DatePropertyFactory.getWeekFields(serviceVsDateProperty.get(TranslatorsUtil.getServiceName()));
	}

	public static RelativeConstants getServiceSpecificRelativeConstants() {
		return DatePropertyFactory.getRelativeConstants(serviceVsDateProperty.get(TranslatorsUtil.getServiceName()));
	}

	/**
	 * The default-only getters return null until loadDateProperties has run.
	 */
	public static TimeZone getDefaultTimezone() {
		return DatePropertyFactory.getTimezone(defaultDateProperty);
	}

	public static Locale getDefaultLocale() {
		return DatePropertyFactory.getLocale(defaultDateProperty);
	}

	public static Country getDefaultCountry() {
		return DatePropertyFactory.getCountry(defaultDateProperty);
	}

	public static WeekFields getDefaultSpecificWeekFields() {
		return DatePropertyFactory.getWeekFields(defaultDateProperty);
	}

	public static RelativeConstants getDefaultRelativeConstants() {
		return DatePropertyFactory.getRelativeConstants(defaultDateProperty);
	}

	public static synchronized void loadDateProperties(String serviceName, Language language) throws NLPException, SAXException, IOException {
		// The default is built once, from the properties file of whichever service loads first,
		// and later services reuse it.
		if (defaultDateProperty == null) {
			FileLoaderProperties defaultPropsFileProperties = TranslationModelUtil.getFileLoaderProperties("TRANSLATION_DATE_DEFAULT_PROPERTIES", serviceName, language);

			if (defaultPropsFileProperties.isLoadingEnabled()) {
				defaultDateProperty = DatePropertiesHelper.getDateProperties(defaultPropsFileProperties.getFilePath());
			}
		}

		// Reached when loading is disabled or the parse gives null. Builds a US default with a
		// Sunday week start, the US calendar's minimal days, the JVM default zone, an empty
		// Country and fresh RelativeConstants.
		if (defaultDateProperty == null) {
			Country country = new Country();

			Locale locale = Locale.US;
			Calendar cal = Calendar.getInstance(locale);
			defaultDateProperty = new DateProperty();

			defaultDateProperty.setLocale(locale);
			defaultDateProperty.setWeekFields(WeekFields.of(DayOfWeek.SUNDAY, cal.getMinimalDaysInFirstWeek()));
			defaultDateProperty.setTimezone(cal.getTimeZone());
			defaultDateProperty.setCountry(country);
			defaultDateProperty.setRelativeConstants(new RelativeConstants());

		}

		// Once an entry is stored, the service is not loaded again. If loading is disabled,
		// nothing is stored and the next call checks again. A null parse result is stored as null,
		// so lookups skip to the default.
		if (!serviceVsDateProperty.containsKey(serviceName)) {
			FileLoaderProperties servicePropsFileProperties = TranslationModelUtil.getFileLoaderProperties("TRANSLATION_DATE_SERVICE_PROPERTIES", serviceName, language);

			if (servicePropsFileProperties.isLoadingEnabled()) {
				DateProperty dateProperties = DatePropertiesHelper.getDateProperties(servicePropsFileProperties.getFilePath());

				HashMap<String, DateProperty> updated = new HashMap<>(serviceVsDateProperty);
				updated.put(serviceName, dateProperties);
				serviceVsDateProperty = updated;
			}
		}
	}

}
