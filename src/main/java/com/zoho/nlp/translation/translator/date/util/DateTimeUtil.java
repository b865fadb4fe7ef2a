package com.zoho.nlp.translation.translator.date.util;

import com.zoho.nlp.translation.TranslationUtils;
import com.zoho.nlp.translation.datastructure.date.DateIndvCriteria;
import com.zoho.nlp.translation.translator.date.features.ConstantDictionary;
import com.zoho.nlp.translation.translator.date.helper.CalendarUtil;
import com.zoho.nlp.translation.translator.properties.date.DatePropertyAPI;
import com.zoho.nlp.translation.translator.util.TranslatorsUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import opennlp.tools.util.Span;

/**
 * This class holds method to convert string to Date object. This conversion
 * takes locale and timezone as parameters for conversion.
 */
public class DateTimeUtil {

	public static final String MERIDIEM = "meridiem";

	public static final String SECOND = "second";

	public static final String MINUTE = "minute";

	public static final String HOUR = "hour";

	public static final String DAY = "day";

	public static final String MONTH = "month";

	public static final String YEAR = "year";

	public static final String PART_OF_DAY = "partsoftheday";

	/**
	 * It is used to log messages.
	 */
	public static Logger logger = Logger.getLogger(DateTimeUtil.class.getName());

	/**
	 * This method is used to parse string into Date. The format of parsing is
	 * as follows
	 *
	 * Supported Formats
	 * <ul>
	 * <li>YYYY-mm-dd</li>
	 * <li>YY-mm-dd</li>
	 * <li>YYYY-mmm-dd</li>
	 * <li>YY-mmm-dd</li>
	 * <li>YYYY-dda</li>
	 * <li>YYYY-mm-dda</li>
	 * <li>YY-mm-dda</li>
	 * <li>YYYY-ddap</li>
	 * <li>YYYY-mm-ddap</li>
	 * <li>YY-mm-ddap</li>
	 * <li>YYYY-d</li>
	 * <li>YYYY-m</li>
	 * <li>YYYY-dda</li>
	 * <li>YYYY-mm-dda</li>
	 * <li>YY-mm-dda</li>
	 * <li>YYYY-ddap</li>
	 * <li>YYYY-mm-ddap</li>
	 * <li>YY-mm-ddap</li>
	 * <li>aYYYY-dda</li>
	 * <li>aYYYY-mm-dda</li>
	 * <li>aYY-mm-dda</li>
	 * <li>aYYYY-ddap</li>
	 * <li>aYYYY-mm-ddap</li>
	 * <li>aYY-mm-ddap</li>
	 * <li>aYYYY-d</li>
	 * <li>aYYYY-m</li>
	 * <li>aYYYY-dda</li>
	 * <li>aYYYY-mm-dda</li>
	 * <li>aYY-mm-dda</li>
	 * <li>aYYYY-ddap</li>
	 * <li>aYYYY-mm-ddap</li>
	 * <li>aYY-mm-ddap</li>
	 * <li>instead of - , ? _ . / , : and space can be used</li>
	 * </ul>
	 *
	 * @param input
	 *            - an string in the format mentioned above
	 * @return Calendar - date object
	 */
	public static Calendar toDate(String input) {
		Calendar cal = DatePropertyAPI.getCalendar();
		DateIndvCriteria date = toDateTimeIndvCriteria(input);
		// A negative field means the parser found nothing, so the calendar keeps its current value
		// for that field.
		if (date.getSecond() >= 0) {
			cal.set(Calendar.SECOND, date.getSecond());
		}
		if (date.getMinute() >= 0) {
			cal.set(Calendar.MINUTE, date.getMinute());
		}
		if (date.getHour() >= 0) {
			// Calendar.HOUR_OF_DAY is the 24-hour field, so the parsed 0 to 23 value is stored
			// as-is.
			cal.set(Calendar.HOUR_OF_DAY, date.getHour());
		}
		if (date.getDay() >= 0) {
			cal.set(Calendar.DAY_OF_MONTH, date.getDay());
		}
		if (date.getMonth() >= 0) {
			// The parsed month is 1-based and Calendar months are 0-based, so 3 (March) is stored
			// as 2.
			cal.set(Calendar.MONTH, date.getMonth() - 1);
		}
		if (date.getYear() >= 0) {
			cal.set(Calendar.YEAR, date.getYear());
		}
		return cal;
	}

	/**
	 * This method is used to parse string into DateIndvCriteria. The format of
	 * parsing is as follows
	 * 
	 * Supported Formats
	 * <ul>
	 * <li>YYYY-mm-dd</li>
	 * <li>YY-mm-dd</li>
	 * <li>YYYY-mmm-dd</li>
	 * <li>YY-mmm-dd</li>
	 * <li>YYYY-dda</li>
	 * <li>YYYY-mm-dda</li>
	 * <li>YY-mm-dda</li>
	 * <li>YYYY-ddap</li>
	 * <li>YYYY-mm-ddap</li>
	 * <li>YY-mm-ddap</li>
	 * <li>YYYY-d</li>
	 * <li>YYYY-m</li>
	 * <li>YYYY-dda</li>
	 * <li>YYYY-mm-dda</li>
	 * <li>YY-mm-dda</li>
	 * <li>YYYY-ddap</li>
	 * <li>YYYY-mm-ddap</li>
	 * <li>YY-mm-ddap</li>
	 * <li>aYYYY-dda</li>
	 * <li>aYYYY-mm-dda</li>
	 * <li>aYY-mm-dda</li>
	 * <li>aYYYY-ddap</li>
	 * <li>aYYYY-mm-ddap</li>
	 * <li>aYY-mm-ddap</li>
	 * <li>aYYYY-d</li>
	 * <li>aYYYY-m</li>
	 * <li>aYYYY-dda</li>
	 * <li>aYYYY-mm-dda</li>
	 * <li>aYY-mm-dda</li>
	 * <li>aYYYY-ddap</li>
	 * <li>aYYYY-mm-ddap</li>
	 * <li>aYY-mm-ddap</li>
	 * <li>instead of - , ? _ . / , : and space can be used</li>
	 * </ul>
	 * 
	 * @param input
	 *            - an string in the format mentioned above
	 * @return DateIndvCriteria - date object
	 */
	public static DateIndvCriteria toDateTimeIndvCriteria(String input) {
		DateIndvCriteria date = toDateIndvCriteria(input);
		// Both parsers run on the whole input, and each fills only its own fields. A string that
		// matches neither leaves every field at the DateIndvCriteria default.
		DateIndvCriteria time = toTimeIndvCriteria(input);

		DateIndvCriteria dateTime = new DateIndvCriteria();
		dateTime.setDay(date.getDay());
		dateTime.setMonth(date.getMonth());
		dateTime.setYear(date.getYear());

		dateTime.setSecond(time.getSecond());
		dateTime.setMinute(time.getMinute());
		dateTime.setHour(time.getHour());

		return dateTime;
	}

	/**
	 * This method is used to parse string into DateIndvCriteria. The format of
	 * parsing is as follows
	 * 
	 * Supported Formats
	 * <ul>
	 * <li>YYYY-mm-dd</li>
	 * <li>YY-mm-dd</li>
	 * <li>YYYY-mmm-dd</li>
	 * <li>YY-mmm-dd</li>
	 * <li>YYYY-dda</li>
	 * <li>YYYY-mm-dda</li>
	 * <li>YY-mm-dda</li>
	 * <li>YYYY-ddap</li>
	 * <li>YYYY-mm-ddap</li>
	 * <li>YY-mm-ddap</li>
	 * <li>YYYY-d</li>
	 * <li>YYYY-m</li>
	 * <li>YYYY-dda</li>
	 * <li>YYYY-mm-dda</li>
	 * <li>YY-mm-dda</li>
	 * <li>YYYY-ddap</li>
	 * <li>YYYY-mm-ddap</li>
	 * <li>YY-mm-ddap</li>
	 * <li>aYYYY-dda</li>
	 * <li>aYYYY-mm-dda</li>
	 * <li>aYY-mm-dda</li>
	 * <li>aYYYY-ddap</li>
	 * <li>aYYYY-mm-ddap</li>
	 * <li>aYY-mm-ddap</li>
	 * <li>aYYYY-d</li>
	 * <li>aYYYY-m</li>
	 * <li>aYYYY-dda</li>
	 * <li>aYYYY-mm-dda</li>
	 * <li>aYY-mm-dda</li>
	 * <li>aYYYY-ddap</li>
	 * <li>aYYYY-mm-ddap</li>
	 * <li>aYY-mm-ddap</li>
	 * <li>instead of - , ? _ . / , : and space can be used</li>
	 * </ul>
	 * 
	 * @param input
	 *            - an string in the format mentioned above
	 * @return DateIndvCriteria - date object
	 */
	public static DateIndvCriteria toDateIndvCriteria(String input) {
		DateIndvCriteria date = new DateIndvCriteria();

		for (String currPattern : getLocalBasedDatePatterns()) {
			// The pattern is anchored, so only an exact full match counts. Patterns are tried in
			// array order, and the first match wins.
			Pattern datePattern = Pattern.compile("^(" + currPattern + ")$", Pattern.CASE_INSENSITIVE);

			Matcher m = datePattern.matcher(input);
			if (m.find()) {
				// The captured group is parsed again with a narrower regex to pull out a numeric
				// or word value. A value that is not found stays -1.
				int day = isGroupPresent(m, DAY) ? getValue(m.group(DAY), DAY,
						"(?<day>(((?<dayValue>(0[1-9]|([1-2][0-9]|3[01])|[1-9]))(([^\\w=:\\n]*)st|nd|rd|th)?)" + "|(?<dayStringValue>(((twenty)?([^\\w:=\\n]*)((first|one)|(second|two)|(th(ree|ird))|(fi(fth|ve))|((four|six|seven|eigh|nine?)(teen)?(th)?t?)))|((ten|eleven|twel(v?e?|f)|(thir|fif)teen)(th)?)|((twen|thir)(tieth|ty)( ?first| ?one)?)))))") : -1;
				int month = isGroupPresent(m, MONTH) ? getValue(m.group(MONTH), MONTH,
						"(?<month>(((month|in|the|of|on)([^\\w:=\\n]*))*((?<monthStringValue>(JAN(UARY)?|FEB(RUARY)?|MAR(CH)?|APR(IL)?|MAY|JUNE?|JULY?|AUG(UST)?|SEPT?(EMBER)?|OCT(OBER)?|NOV(EMBER)?|DEC(EMBER)?))|(?<monthValue>(0[1-9]|(1[0-2]|[1-9]))))))")
						: -1;
				int year = isGroupPresent(m, YEAR) ? getValue(m.group(YEAR), YEAR,
						"(?<year>(((year|in|the|of|on)([^\\w:=\\n]*))*" + "(?<yearStringValue>(TWO THOUSAND|NINETIES|EIGHTIES|SEVENTIES|SIXITIES)|" + "(?<yearValue>([1-2][0-9][0-9][0-9]|[0-9]{2})))))") : -1;

				if (day >= 0) {
					date.setDay(day);
				}
				if (month >= 0) {
					date.setMonth(month);
				}
				if (year >= 0) {
					// A two-digit year is expanded as ParseLocaleBasedDateTime does: below 50 in the
					// 2000s, else in the 1900s.
					date.setYear(year < 50 ? year + 2000 : year < 100 ? year + 1900 : year);
				}
				// Only the first matching pattern is used, even if later ones would also match.
				break;
			}

		}

		return date;
	}

	/**
	 * This method is used to parse string into DateIndvCriteria. The format of
	 * parsing is as follows
	 * 
	 * Supported Formats
	 * <ul>
	 * <li>hh?</li>
	 * <li>hh:MM</li>
	 * <li>hh:MM:ss</li>
	 * <li>m</li>
	 * <li>mm</li>
	 * <li>s</li>
	 * <li>ss</li>
	 * <li>:ss</li>
	 * <li>MM:ss</li>
	 * <li>hh:MM:ss {am,PM}</li>
	 * <li>h?am</li>
	 * <li>h?pm</li>
	 * <li>hh:MMam</li>
	 * <li>hh:MM:ssam</li>
	 * <li>mam</li>
	 * <li>mmam</li>
	 * <li>sam</li>
	 * <li>ssam</li>
	 * <li>:ssam</li>
	 * <li>hh:MM:ss pm</li>
	 * <li>hh:MMpm</li>
	 * <li>hh:MM:sspm</li>
	 * <li>mpm</li>
	 * <li>mmpm</li>
	 * <li>spm</li>
	 * <li>ssam</li>
	 * <li>:sspm</li>
	 * <li>at noondday</li>
	 * </ul>
	 * 
	 * @param input
	 *            - a string in the format mentioned above
	 * @return DateIndvCriteria - date object
	 */
	public static DateIndvCriteria toTimeIndvCriteria(String input) {
		DateIndvCriteria time = new DateIndvCriteria();

		for (String currPattern : ConstantDictionary.allTimePattern) {
			// The pattern is compiled on every call and every loop pass. The first full match
			// wins.
			Pattern datePattern = Pattern.compile("^(" + currPattern + ")$", Pattern.CASE_INSENSITIVE);

			Matcher m = datePattern.matcher(input);
			if (m.find()) {
				int hour = isGroupPresent(m, HOUR) ? getValue(m.group(HOUR), HOUR,
						"((?<hour>((?<hourValue>(0[0-9]|1[0-9]|2[0-3]|[0-9]))|" + "(?<hourStringValue>(one|two|three|four|five|six|seven|eight|nine|ten|eleven|twelve))))" + "([^\\w=\\n]*)(ho?u?rs?|o'clock)?)") : -1;
				int minute = isGroupPresent(m, MINUTE) ? getValue(m.group(MINUTE), MINUTE,
						"(?<minute>((?<minuteValue>(0[1-9]|[1-5][0-9]|[0-9]))|" + "(?<minuteStringValue>(one))))") : -1;
				int second = isGroupPresent(m, SECOND) ? getValue(m.group(SECOND), SECOND,
						"(?<second>((?<secondValue>(0[1-9]|[1-5][0-9]|[0-9]))|" + "(?<secondStringValue>(one))))") : -1;
				int meridiem = isGroupPresent(m, MERIDIEM) ? getValue(m.group(MERIDIEM), MERIDIEM,
						"(?<meridiem>((?<meridiemValue>)|(?<meridiemStringValue>(am|pm))))") : 0;
				int partOfDay = isGroupPresent(m, PART_OF_DAY) ? getValue(m.group(PART_OF_DAY), PART_OF_DAY,
						"(?<partsoftheday>((?<partsofthedayValue>)|" + "(?<partsofthedayStringValue>(night|evening|afternoon|morning))))") : 0;

				if (second >= 0) {
					time.setSecond(second);
				}
				if (minute >= 0) {
					time.setMinute(minute);
				}
				if (hour >= 0) {
					// 12 is treated as 0 before the meridiem / part-of-day offset is added
					int h = hour == 12 ? 0 : hour;
					// A 24-hour value above 12 already says which half of the day it is, so the
					// am/pm offset is dropped. For example, 15 pm stays 15.
					meridiem = hour > 12 ? 0 : meridiem;
					// The code 8 stands for "night". Hours 1 to 5 and 12 or later get no shift,
					// and every other hour gets +12, e.g. 9 at night gives 21. A code of -1 counts
					// as no shift; "afternoon" and "evening" add 12.
					partOfDay = partOfDay == 8 ? hour > 0 && hour < 6 || hour >= 12 ? 0 : 12
							: partOfDay == -1 ? 0 : partOfDay;

					// Modulo 24 keeps the result in range 0 to 23.
					time.setHour((h + meridiem + partOfDay) % 24);
				}
				break;
			}

		}

		return time;
	}

	/**
	 * Gets the date patterns corresponding to the configured locale.
	 * 
	 * @return DDMM or MMDD pattern corresponding
	 */
	private static String[] getLocalBasedDatePatterns() {
		DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, DatePropertyAPI.getLocale());
		dateFormat.setTimeZone(DatePropertyAPI.getTimezone());
		// The locale's short date pattern decides day-first or month-first order for ambiguous
		// numeric dates.
		String datePattern = ((SimpleDateFormat) dateFormat).toPattern().toLowerCase();
		int dayPos = datePattern.indexOf("d");
		int monPos = datePattern.indexOf("m");
		// If the pattern has no 'd' or no 'm', indexOf returns -1 for it, which tips the
		// comparison toward the pattern with the missing letter.
		return (dayPos <= monPos) ? ConstantDictionary.allDDMMDatePattern : ConstantDictionary.allMMDDDatePattern;
	}

	/**
	 * This method is used to parse the date. The date format is as follows
	 * 
	 * Supported Formats
	 * <ul>
	 * <li>YYYY-mm-dd</li>
	 * <li>YY-mm-dd</li>
	 * <li>YYYY-mmm-dd</li>
	 * <li>YY-mmm-dd</li>
	 * <li>YYYY-dda</li>
	 * <li>YYYY-mm-dda</li>
	 * <li>YY-mm-dda</li>
	 * <li>YYYY-ddap</li>
	 * <li>YYYY-mm-ddap</li>
	 * <li>YY-mm-ddap</li>
	 * <li>YYYY-d</li>
	 * <li>YYYY-m</li>
	 * <li>YYYY-dda</li>
	 * <li>YYYY-mm-dda</li>
	 * <li>YY-mm-dda</li>
	 * <li>YYYY-ddap</li>
	 * <li>YYYY-mm-ddap</li>
	 * <li>YY-mm-ddap</li>
	 * <li>aYYYY-dda</li>
	 * <li>aYYYY-mm-dda</li>
	 * <li>aYY-mm-dda</li>
	 * <li>aYYYY-ddap</li>
	 * <li>aYYYY-mm-ddap</li>
	 * <li>aYY-mm-ddap</li>
	 * <li>aYYYY-d</li>
	 * <li>aYYYY-m</li>
	 * <li>aYYYY-dda</li>
	 * <li>aYYYY-mm-dda</li>
	 * <li>aYY-mm-dda</li>
	 * <li>aYYYY-ddap</li>
	 * <li>aYYYY-mm-ddap</li>
	 * <li>aYY-mm-ddap</li>
	 * <li>instead of - , ? _ . / , : and space can be used</li>
	 * </ul>
	 * 
	 * @param input
	 *            - a string in the format mentioned above
	 * @return List of spans - format of date
	 */
	public static List<Span> getDateFormat(String input) {
		List<Span> dateFormat = new ArrayList<Span>();
		for (String currPattern : getLocalBasedDatePatterns()) {
			Pattern datePattern = Pattern.compile("^(" + currPattern + ")$", Pattern.CASE_INSENSITIVE);
			Matcher m = datePattern.matcher(input);
			if (m.find()) {
				List<Span> spans = new ArrayList<Span>();
				if (isGroupPresent(m, DAY)) {
					spans.add(new Span(m.start(DAY), m.end(DAY), DAY));
				}
				if (isGroupPresent(m, MONTH)) {
					spans.add(new Span(m.start(MONTH), m.end(MONTH), MONTH));
				}
				if (isGroupPresent(m, YEAR)) {
					spans.add(new Span(m.start(YEAR), m.end(YEAR), YEAR));
				}
				Collections.sort(spans);
				// Parts of the input that are not day, month or year are filled in as extra spans,
				// so the spans cover the whole string once sorted.
				spans.addAll(TranslationUtils.getMissingSpans(spans, input));
				Collections.sort(spans);
				dateFormat.addAll(spans);
				return dateFormat;
			}

		}
		return dateFormat;
	}

	/**
	 * This method is used to parse the time.
	 * 
	 * Supported Formats
	 * <ul>
	 * <li>hh?</li>
	 * <li>hh:MM</li>
	 * <li>hh:MM:ss</li>
	 * <li>m</li>
	 * <li>mm</li>
	 * <li>s</li>
	 * <li>ss</li>
	 * <li>:ss</li>
	 * <li>MM:ss</li>
	 * <li>hh:MM:ss {am,PM}</li>
	 * <li>h?am</li>
	 * <li>h?pm</li>
	 * <li>hh:MMam</li>
	 * <li>hh:MM:ssam</li>
	 * <li>mam</li>
	 * <li>mmam</li>
	 * <li>sam</li>
	 * <li>ssam</li>
	 * <li>:ssam</li>
	 * <li>hh:MM:ss pm</li>
	 * <li>hh:MMpm</li>
	 * <li>hh:MM:sspm</li>
	 * <li>mpm</li>
	 * <li>mmpm</li>
	 * <li>spm</li>
	 * <li>ssam</li>
	 * <li>:sspm</li>
	 * <li>at noondday</li>
	 * </ul>
	 * 
	 * @param input
	 *            - a string in the format mentioned above
	 * @return List of spans - format of time
	 */
	public static List<Span> getTimeFormat(String input) {
		List<Span> dateFormat = new ArrayList<Span>();
		for (String currPattern : ConstantDictionary.allTimePattern) {
			Pattern datePattern = Pattern.compile("^(" + currPattern + ")$", Pattern.CASE_INSENSITIVE);
			Matcher m = datePattern.matcher(input);
			if (m.find()) {
				List<Span> spans = new ArrayList<Span>();
				if (isGroupPresent(m, MERIDIEM)) {
					spans.add(new Span(m.start(MERIDIEM), m.end(MERIDIEM), MERIDIEM));
				}
				if (isGroupPresent(m, SECOND)) {
					spans.add(new Span(m.start(SECOND), m.end(SECOND), SECOND));
				}
				if (isGroupPresent(m, MINUTE)) {
					spans.add(new Span(m.start(MINUTE), m.end(MINUTE), MINUTE));
				}
				if (isGroupPresent(m, HOUR)) {
					spans.add(new Span(m.start(HOUR), m.end(HOUR), HOUR));
				}
				Collections.sort(spans);
				List<Span> missingSpans = TranslationUtils.getMissingSpans(spans, input);
				for (Span ele : missingSpans) {
					if (ele.getType().equals(HOUR)) {
						// Uncovered spans typed as hour are renamed to "hours" so they are not
						// mistaken for the real hour group.
						spans.add(new Span(ele.getStart(), ele.getEnd(), HOUR.concat("s")));
					} else {
						spans.add(ele);
					}
				}
				Collections.sort(spans);
				dateFormat.addAll(spans);
				return dateFormat;
			}

		}
		return dateFormat;
	}

	/**
	 * This method is used to get the value passed to the format.
	 * 
	 * @param input
	 *            - string to get the value for
	 * @param format
	 *            - format to get the input for
	 * @param regexPattern
	 *            - regular expression for search
	 * @return number value from the input
	 */
	public static int getValue(String input, String format, String regexPattern) {
		int output = -1;

		if (input != null) {
			// The regex must define the groups named format + "Value" and format + "StringValue".
			// If a group name is missing, group throws IllegalArgumentException, which this method
			// does not catch.
			Pattern p = Pattern.compile("^(" + regexPattern + ")$", Pattern.CASE_INSENSITIVE);

			Matcher m = p.matcher(input);
			if (m.find()) {
				try {
					String value = m.group(format + "Value");
					if (value != null) {
						// Parse failures are swallowed and leave -1. If both groups matched, the
						// word value below overwrites the numeric one.
						output = Integer.parseInt(value);
					}
					String stringValue = m.group(format + "StringValue");
					if (stringValue != null) {
						try {
							switch (format) {
							case MERIDIEM:
								// "am" adds 0 and anything else that matched, which is "pm", adds
								// 12. The comparison ignores case, like the match, so "AM" gives
								// 0.
								output = stringValue.equalsIgnoreCase("am") ? 0 : 12;
								break;
							case PART_OF_DAY:
								// Night maps to 8, which is a code read by toTimeIndvCriteria, not
								// an hour offset. Afternoon and evening add 12; morning maps to 0.
								output = stringValue.equals("evening") || stringValue.equals("afternoon") ? 12 : stringValue.equals("night") ? 8 : 0;
								break;
							case MONTH:
								output = TranslatorsUtil.getMonthInNo(stringValue.toLowerCase());
								break;
							default:
								Double val = TranslatorsUtil.convertWordToInteger(stringValue.toLowerCase());
								if (val != null) {
									// The word value is cut to an int. If the converter returns
									// null, the result stays -1.
									output = val.intValue();
								}
							}
						} catch (Exception e) {
						}
					}

				} catch (NumberFormatException e) {

				}
			}
		}
		return output;
	}

	/**
	 * This method is used to check whether the date falls in
	 * between the specified range or not.
	 * 
	 * @param startDate
	 * @param endDate
	 * @param inputDate
	 * @return boolean value
	 */
	public static boolean isDateWithinSpecifiedDateRange(Calendar startDate, Calendar endDate, Calendar inputDate) {
		// Times are cleared on start and input, and end is pushed to the end of the day, so only
		// the calendar date is compared and both ends count.
		startDate = CalendarUtil.getDate(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH), 0, 0, 0, 0);
		// CalendarUtil receives 59 in the last position; how that position is used depends on
		// CalendarUtil.
		endDate = CalendarUtil.getDate(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar.DAY_OF_MONTH), 23, 59, 59, 59);
		inputDate = CalendarUtil.getDate(inputDate.get(Calendar.YEAR), inputDate.get(Calendar.MONTH), inputDate.get(Calendar.DAY_OF_MONTH), 0, 0, 0, 0);

		return inputDate.compareTo(startDate) == 0 || inputDate.compareTo(endDate) == 0
				|| (inputDate.after(startDate) && inputDate.before(endDate));
	}

	/**
	 * This method is used to filter the input dates if it falls within the
	 * specified range.
	 * 
	 * @param startDate
	 * @param endDate
	 * @param inputDates
	 * @return List of Calendar
	 */
	public static List<Calendar> getDatesInSpecifiedDateRange(Calendar startDate, Calendar endDate, List<Calendar> inputDates) {
		List<Calendar> dates = new ArrayList<Calendar>();
		// Input order is kept, and the same Calendar objects are returned, not copies.
		inputDates.forEach(date -> {
			if (isDateWithinSpecifiedDateRange(startDate, endDate, date)) {
				dates.add(date);
			}
		});
		return dates;
	}

	/**
	 * This method is used to check whether the group is present in the
	 * matcher object.
	 * 
	 * @param m
	 * @param groupName
	 * @return true if the group matched a non-empty text, else false
	 */
	private static boolean isGroupPresent(Matcher m, String groupName) {
		boolean result = false;
		try {
			// group throws for a group name the pattern does not define. That case is caught and
			// read as absent, so patterns may leave out any named group.
			String ele = m.group(groupName);
			if (ele != null && ele.length() > 0) {
				result = true;
			}
		} catch (Exception e) {

		}
		return result;
	}

}
