/*
 * Turns date and time parts into narrated text. Each method fetches a per-language template
 * through NarrationTemplatesHandler from the given NarrationTemplatesHolder and fills its $name$
 * placeholders with String.replace, which swaps every literal occurrence. Month names come from
 * getSeasonalMonthNarration, which the absolute month, hour, full-date and full-date-time methods
 * reuse before they shorten or number the name. Weekday names are matched to the WeekDays enum
 * ignoring case before lookup. Relative dates pick a NumericType from the RelativeDateFormat's
 * type and count, then fill in the count and a pluralized unit word. Every method is static and no
 * state is kept between calls.
 */
package com.zoho.nlp.narration.xml.handler;

import com.zoho.nlp.insights.configuration.MonthConfiguration;
import com.zoho.nlp.insights.narration.xml.InsightNarrationTemplatesHandler;
import com.zoho.nlp.linguistic.api.LinguisticAPIUtil;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.narration.xml.AbsoluteWeekDisplayType;
import com.zoho.nlp.narration.xml.NumericType;
import com.zoho.nlp.narration.xml.RelativeDateFormat;
import com.zoho.nlp.narration.xml.WeekDays;

public class DateNarrationHandler {

	public static String getABSQuarterNarration(String year, int quarterNo, Language language,
			NarrationTemplatesHolder narrationTemplates) {
		// The year is a String here, so year + "" leaves it unchanged, except that a null year
		// becomes the text "null".
		String template = NarrationTemplatesHandler.getAbsoulteQuarterTemplate(language, narrationTemplates);
		template = template.replace("$year$", year + "");
		template = template.replace("$quarterno$", quarterNo + "");
		return template;
	}

	public static String getSeasonalSecondNarration(int secondNo, Language language,
			NarrationTemplatesHolder narrationTemplates) {
		String template = NarrationTemplatesHandler.getSeasonalSecondTemplate(language, narrationTemplates);
		template = template.replace("$secondno$", secondNo + "");
		return template;
	}

	public static String getABSMonthNarration(int year, int monthNo, Language language,
			NarrationTemplatesHolder narrationTemplates, MonthConfiguration monthConfiguration) {
		String template = NarrationTemplatesHandler.getAbsoulteMonthTemplate(language, narrationTemplates);
		template = template.replace("$year$", year + "");
		// The month starts as the full seasonal name, and a null configuration or a representation
		// other than SHORT or NUMBER keeps it. With NUMBER the month number is inserted without
		// padding, so month 3 gives "3".
		String month = getSeasonalMonthNarration(monthNo, language, narrationTemplates);
		if (monthConfiguration != null) {
			if (monthConfiguration.getMonthRepresentation() == MonthConfiguration.MonthRepresentation.SHORT) {
				month = InsightNarrationTemplatesHandler.getShortHandMonth(month, language);
			} else if (monthConfiguration.getMonthRepresentation() == MonthConfiguration.MonthRepresentation.NUMBER) {
				month = String.valueOf(monthNo);
			}
		}
		template = template.replace("$monthno$", month + "");
		return template;
	}

	public static String getSeasonalMinuteNarration(int minuteNo, Language language,
			NarrationTemplatesHolder narrationTemplates) {
		String template = NarrationTemplatesHandler.getSeasonalMinuteTemplate(language, narrationTemplates);
		template = template.replace("$minuteno$", minuteNo + "");
		return template;
	}

	public static String getSeasonalMonthNarration(int monthNo, Language language,
			NarrationTemplatesHolder narrationTemplates) {
		// The month number is passed to the handler as its decimal text, so month 3 is passed as
		// "3" and no leading zero is ever added.
		return NarrationTemplatesHandler.getSeasonalMonthTemplate(monthNo + "", language, narrationTemplates);
	}

	public static String getSeasonalHourNarration(int hourNo, Language language,
			NarrationTemplatesHolder narrationTemplates) {
		String template = NarrationTemplatesHandler.getSeasonalHourTemplate(language, narrationTemplates);
		template = template.replace("$hourno$", hourNo + "");
		return template;
	}

	public static String getSeasonalDayNarration(int dayNo, Language language,
			NarrationTemplatesHolder narrationTemplates) {
		String template = NarrationTemplatesHandler.getSeasonalDayTemplate(language, narrationTemplates);
		template = template.replace("$dayno$", dayNo + "");
		return template;
	}

	public static String getSeasonalQuarterNarration(int quarterNo, Language language,
			NarrationTemplatesHolder narrationTemplates) {
		// The quarter number is passed as decimal text, so quarter 2 is passed as "2".
		return NarrationTemplatesHandler.getSeasonalQuarterTemplate(quarterNo + "", language, narrationTemplates);
	}

	public static String getSeasonalWeekNarration(int weekNo, Language language,
			NarrationTemplatesHolder narrationTemplates) {
		String template = NarrationTemplatesHandler.getSeasonalWeekTemplate(language, narrationTemplates);
		template = template.replace("$weekno$", weekNo + "");
		return template;
	}

	public static String getABSWeekNarration(String year, int weekNo, Language language,
			AbsoluteWeekDisplayType absoluteWeekDisplayType, NarrationTemplatesHolder narrationTemplates) {
		// The display type selects one of the language's week templates before the year and week
		// number are substituted.
		String template = NarrationTemplatesHandler.getAbsoulteWeekTemplate(language, absoluteWeekDisplayType,
				narrationTemplates);
		template = template.replace("$year$", year + "");
		template = template.replace("$weekno$", weekNo + "");
		return template;
	}

	public static String getABSHourNarration(int year, int monthNo, int dayNo, int hourNo, String timePeriodIndicator,
			Language language, NarrationTemplatesHolder narrationTemplates) {
		String template = NarrationTemplatesHandler.getAbsoluteHourTemplate(language, narrationTemplates);
		template = template.replace("$year$", String.valueOf(year));
		String narratedMonth = getSeasonalMonthNarration(monthNo, language, narrationTemplates);
		// Unlike getABSMonthNarration, this method always shortens the month and takes no
		// configuration.
		narratedMonth = InsightNarrationTemplatesHandler.getShortHandMonth(narratedMonth, language);
		template = template.replace("$monthno$", narratedMonth);
		// The day is zero-padded to two digits, so day 5 gives "05", while the hour goes in as is,
		// so hour 5 gives "5".
		template = template.replace("$dayno$", String.format("%02d", dayNo));
		template = template.replace("$hourno$", String.valueOf(hourNo));
		// timePeriodIndicator must not be null, because String.replace rejects a null replacement.
		template = template.replace("$timeperiodindicator$", timePeriodIndicator);
		return template;
	}

	public static String getFullDateNarration(int year, int monthNo, int dayNo, Language language,
			NarrationTemplatesHolder narrationTemplates, MonthConfiguration monthConfiguration) {
		String template = NarrationTemplatesHandler.getFullDateTemplate(language, narrationTemplates);
		template = template.replace("$year$", year + "");
		// The month follows the same rule as getABSMonthNarration, but the day is not padded, so
		// day 5 gives "5".
		String month = getSeasonalMonthNarration(monthNo, language, narrationTemplates);
		if (monthConfiguration != null) {
			if (monthConfiguration.getMonthRepresentation() == MonthConfiguration.MonthRepresentation.SHORT) {
				month = InsightNarrationTemplatesHandler.getShortHandMonth(month, language);
			} else if (monthConfiguration.getMonthRepresentation() == MonthConfiguration.MonthRepresentation.NUMBER) {
				month = String.valueOf(monthNo);
			}
		}
		template = template.replace("$monthno$", month);
		template = template.replace("$dayno$", dayNo + "");
		return template;
	}

	public static String getFullDateTimeNarration(int year, int monthNo, int dayNo, int hourNo, int minuteNo,
			int secondNo, Language language, NarrationTemplatesHolder narrationTemplates) {
		String template = NarrationTemplatesHandler.getFullDateTimeTemplate(language, narrationTemplates);
		template = template.replace("$year$", year + "");
		// The month is always the full seasonal name here, and no short or numeric form is
		// applied.
		template = template.replace("$monthno$", getSeasonalMonthNarration(monthNo, language, narrationTemplates));
		template = template.replace("$dayno$", dayNo + "");
		template = template.replace("$minuteno$", minuteNo + "");
		template = template.replace("$secondno$", secondNo + "");
		template = template.replace("$hourno$", hourNo + "");
		return template;
	}

	public static String getSeasonalWeekDayNarration(String weekday, Language language,
			NarrationTemplatesHolder narrationTemplates) {
		// weekday must not be null, since getWeekDay lowercases it first. An unmatched name
		// reaches the handler as a null WeekDays.
		WeekDays wd = getWeekDay(weekday);
		return NarrationTemplatesHandler.getSeasonalWeekDayTemplates(wd, language, narrationTemplates);
	}

	/**
	 * Returns the first WeekDays constant whose toString equals weekday when both are lowercased,
	 * so any mix of letter case matches. Returns null when no constant matches.
	 */
	private static WeekDays getWeekDay(String weekday) {
		weekday = weekday.toLowerCase();
		for (WeekDays wd : WeekDays.values()) {
			if (wd.toString().toLowerCase().equals(weekday)) {
				return wd;
			}
		}
		return null;
	}

	public static String getRelativeDateNarration(RelativeDateFormat rd, Language language,
			NarrationTemplatesHolder narrationTemplates) {
		RelativeDateFormat.Type type = rd.getType();
		// The numeric value is trimmed before parsing, so " 3 " gives 3, and text that is not an
		// integer throws NumberFormatException. LAST, PREVIOUS and NEXT need a numeric value,
		// because number is unboxed in the comparisons below.
		Integer number = rd.getNumericValue() != null ? Integer.parseInt(rd.getNumericValue().trim()) : null;
		NumericType templateType = null;
		switch (type) {
		// A count of exactly 1 picks the single-step form and any other count picks the past or
		// future form. For example, LAST with 1 gives RELATIVE_PREVIOUS, and LAST with 3 gives
		// RELATIVE_PAST.
		case LAST:
		case PREVIOUS:
			templateType = number == 1 ? NumericType.RELATIVE_PREVIOUS : NumericType.RELATIVE_PAST;
			break;
		case NEXT:
			templateType = number == 1 ? NumericType.RELATIVE_NEXT : NumericType.RELATIVE_FUTURE;
			break;
		case THIS:
			templateType = NumericType.RELATIVE_PRESENT;
			break;
		case TODAY:
			templateType = NumericType.RELATIVE_TODAY;
			break;
		case TOMORROW:
			templateType = NumericType.RELATIVE_TOMORROW;
			break;
		case YESTERDAY:
			templateType = NumericType.RELATIVE_YESTERDAY;
			break;
		case DAY_AFTER_TOMORROW:
			templateType = NumericType.RELATIVE_DAY_AFTER_TOMORROW;
			break;
		}
		// For an implicit relative, the date-type template is returned as fetched, with no
		// $format$ substitution.
		String template = NarrationTemplatesHandler.getDateTypeNarration(templateType, language, narrationTemplates);
		if (!rd.isImplicitRelative()) {
			String format = NarrationTemplatesHandler.getFunctionNarration(rd.getFormat(), language,
					narrationTemplates);
			// Only the past and future forms carry a count. For example, NEXT with "2" inserts the
			// raw, untrimmed numeric string and pluralizes the format word, while every other form
			// keeps the unit word singular and leaves any $numericvalue$ in place.
			if (templateType.equals(NumericType.RELATIVE_PAST) || templateType.equals(NumericType.RELATIVE_FUTURE)) {
				template = template.replace("$numericvalue$", rd.getNumericValue());
				format = LinguisticAPIUtil.pluralize(format, language);
			}
			template = template.replace("$format$", format);
		}
		return template;
	}

}
