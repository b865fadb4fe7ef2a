package com.zoho.nlp.translation.translator.date.types;

import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.translation.datastructure.date.DateIndvCriteria;
import com.zoho.nlp.translation.trace.CriteriaExtractionTracer;
import com.zoho.nlp.translation.translator.date.AbstractDateTimeTranslator;
import com.zoho.nlp.translation.translator.date.handler.DateTimeHandlerConstants;
import com.zoho.nlp.translation.translator.date.helper.CalendarUtil;
import com.zoho.nlp.translation.translator.date.helper.DateTimeHolder;
import com.zoho.nlp.translation.translator.date.util.DateTimeUtil;
import com.zoho.nlp.translation.translator.date.util.DayOfWeekUtil;
import com.zoho.nlp.translation.translator.date.util.WeekUtil;
import com.zoho.nlp.translation.translator.properties.date.DatePropertyAPI;
import com.zoho.nlp.translation.translator.properties.date.constants.RelativeDateTimeDefaults;
import com.zoho.nlp.translation.translator.util.TranslatorsUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

/** The Class RelativeDateTimeTranslator. */
public class RelativeDateTimeTranslator extends AbstractDateTimeTranslator {

	/** The logger. */
	private static final Logger LOGGER = Logger.getLogger(RelativeDateTimeTranslator.class.getName());

	/**
	 * Method to translate the relative spans into date time holders.
	 *
	 * @param span            the span
	 * @param previousDateTimeHolder    the previous dateTimeHolder
	 * @param tokens          the tokens
	 * @param implicitType    the implicitType
	 * @param exactDateNERSpan the exactDateNERSpan
	 * @param pluginHashMap the pluginHashMap
	 * @return the relative dateTimeHolder list
	 */
	public ArrayList<DateTimeHolder> getRelativeDateTimeHolder(HashMap<String, Span> span, DateTimeHolder previousDateTimeHolder, String[] tokens, String implicitType, HashMap<String, Span> exactDateNERSpan, HashMap pluginHashMap) {
				
		ArrayList<DateTimeHolder> dateTimeHolderList = new ArrayList<>();
		
		HashMap<String,String> relativeHashMap = new HashMap<>();
		for (Map.Entry<String, Span> entry : span.entrySet()) {
			relativeHashMap.put(entry.getKey(), getRelativeHashMapContents(entry.getValue(),tokens));
		}
		translateRelativeDate(previousDateTimeHolder, relativeHashMap, implicitType, exactDateNERSpan, dateTimeHolderList, pluginHashMap);
		return dateTimeHolderList;

	}

	/**
	 * Method to get the data corresponding to normal relative span.
	 *
	 * @param relativeHashMapContents the span contents
	 * @param tokens     the tokens
	 * @return the relative hash map contents
	 */
	private String getRelativeHashMapContents(Span relativeHashMapContents, String[] tokens) {
		return getTokensCorrespondingToSpan(relativeHashMapContents, tokens);
	}

	/**
	 * Method to process the relative span contents and convert within ArrayList of
	 * Date Time Holder()'s.
	 *
	 * @param previousDateTimeHolder   the previous dateTimeHolder
	 * @param relativeHashMap   the span contents
	 * @param implicitType   the implicitType
	 * @param exactDateNERSpan the exactDateNERSpanHashMap
	 * @param dateTimeHolderList the dateTimeHolderList
	 * @param pluginHashMap the pluginHashMap
	 */
	private void translateRelativeDate(DateTimeHolder previousDateTimeHolder, HashMap<String, String> relativeHashMap, String implicitType, HashMap<String, Span> exactDateNERSpan, ArrayList<DateTimeHolder> dateTimeHolderList, HashMap pluginHashMap) {
		//To fetch relative type like this, next, last, before, after
		Integer relativeNumericValue = getRelativeNumericValue(relativeHashMap, implicitType);
		
		//To fetch which format type key (format, implicit, weekname, relativemonth) is present
		String relativeFormatType = getRelativeDateFormatType(relativeHashMap);
		
		//To standardize relative format type
		String relativeFormat = getRelativeFormat(relativeHashMap, relativeFormatType);
		
		//To calculate count of iterations for all records
		Integer iterationCount = getRelativeIterationCount(relativeHashMap, relativeFormat);
		String valueOfRelativeKey = "";
		
		if(relativeHashMap.containsKey("relative")) {
			valueOfRelativeKey = relativeHashMap.get("relative");
			if(relativeHashMap.get("relative").equals("before")) {
				// "before" doubles the value and "after" doubles and negates it, so the result is
				// even and non-zero. translateSimpleGenericCase uses that evenness to halve the
				// value back and step one extra unit past the count.
				relativeNumericValue = relativeNumericValue * 2;
			} else if(relativeHashMap.get("relative").equals("after")) {
				relativeNumericValue = relativeNumericValue * -2;
			}	
		}
		
		// "format" is the fallback returned by getRelativeDateFormatType when none of the special
		// keys is present. Every other type goes to the special-case path.
		if (relativeFormatType.equalsIgnoreCase("format")) {
			translateGenericCase(previousDateTimeHolder, exactDateNERSpan, relativeNumericValue, iterationCount, relativeFormat, dateTimeHolderList ,pluginHashMap, valueOfRelativeKey);

		} else {
			translateSpeicalCase(previousDateTimeHolder, exactDateNERSpan, relativeNumericValue, iterationCount, relativeFormat, relativeFormatType, dateTimeHolderList, pluginHashMap, relativeHashMap, implicitType);

		}
	}

	/**
	 * Method to get the relative numeric value.
	 *
	 * @param relativeHashMap the span contents in relative span
	 * @param implicitType the implicitType
	 * @return the relative numeric value
	 */
	private Integer getRelativeNumericValue(HashMap<String, String> relativeHashMap,
			String implicitType) {
		Integer relativeNumericValue = DateTimeHandlerConstants.RELATIVE_DATE_RELATIVE_DEFAULT_VALUE;

		if (relativeHashMap.containsKey("relative")) {

			relativeNumericValue = TranslatorsUtil
					.getNumericValueOfRelativeType(getRelativeString(relativeHashMap));

		} else if(relativeHashMap.containsKey("weekname") || relativeHashMap.containsKey("relativemonth")) {
			relativeNumericValue = TranslatorsUtil
					.getNumericValueOfRelativeType("this");
			
		}  else if (implicitType != null) {
			relativeNumericValue = TranslatorsUtil.getNumericValueOfRelativeType(implicitType);
		} else if (relativeHashMap.containsKey("number")) {
			relativeNumericValue = DatePropertyAPI.getRelativeConstants().getDefaultRelativeType().getValue();
		}

		return relativeNumericValue;
	}

	/**
	 * Method to find the format type present in the relative span.
	 *
	 * @param relativeGroupSpanContents the span contents in relative span
	 * @return the format type
	 */
	private String getRelativeDateFormatType(HashMap<String, String> relativeGroupSpanContents) {
		String formatType = "format";
		// The order of RELATIVE_DATE_FORMATS_TYPES decides which key wins when a span holds
		// several special keys. The first match is returned.
		for (String indvRelativeFormatType : DateTimeHandlerConstants.RELATIVE_DATE_FORMATS_TYPES) {
			if (relativeGroupSpanContents.containsKey(indvRelativeFormatType)) {
				return indvRelativeFormatType;
			}
		}
		return formatType;
	}

	/**
	 * Method to standardize relative format.
	 *
	 * @param spanContents the span contents in relative span
	 * @param formatType                the format type
	 * @return the standardized format
	 */
	private String getRelativeFormat(HashMap<String, String> spanContents, String formatType) {
		// A relative month keeps its raw month text, because handleRelativeMonth resolves it by
		// name.
		if(formatType.equalsIgnoreCase("relativemonth")) {
			return spanContents.get(formatType);
		}
		String relativeFormat;
		if (formatType.equalsIgnoreCase("implicit")
				|| formatType.equalsIgnoreCase("weekname")) {
			relativeFormat = spanContents.get(formatType);
		} else {
			relativeFormat = TranslatorsUtil.getStandardizedFormat(spanContents.get(formatType));
			// Falls back to the configured default unit when the span names no format or the
			// format cannot be standardized. This also writes a "number" entry. It runs before
			// getRelativeIterationCount, so that written number then drives the iteration count.
			if (relativeFormat == null || spanContents.get(formatType) == null) {
				relativeFormat = getStandardizedFormat(DatePropertyAPI.getRelativeConstants().getDefaultDateFormat());
				spanContents.put("number", "" + DatePropertyAPI.getRelativeConstants().getDefaultDateUnit());
			}
		}
		return relativeFormat;
	}

	/**
	 * Method to Format Date Type.
	 *
	 * @param dateType the Date Type
	 * @return the Format timeType constant
	 */
	private static String getStandardizedFormat(DateIndvCriteria.DateType dateType) {
		if (dateType != null) {
			switch (dateType) {
			case SECOND:
				return "seconds";
			case MINUTE:
				return "minutes";
			case HOUR:
				return "hour";
			case DAY:
				return "day";
			case WEEKDAY:
				return "weekday";
			case WEEK:
				return "week";
			case MONTH:
				return "month";
			case QUARTER:
				return "quarter";
			case YEAR:
				return "year";
			default:
				return "";
			}
		}
		return "";
	}

	/**
	 * Method to get amount of times date operations to be performed.
	 *
	 * @param relativeGroupSpanContents the span contents in relative span
	 * @param relativeFormat            the relative Format
	 * @return the relative iteration count
	 */
	private Integer getRelativeIterationCount(HashMap<String, String> relativeGroupSpanContents,
			String relativeFormat) {
		Integer numberOfDateLoopOperations = DateTimeHandlerConstants.RELATIVE_DATE_RELATIVE_DEFUALT_TIMESTOPROCESS_VALUE;
		if (relativeGroupSpanContents.containsKey("number")) {
			Double tempValue = TranslatorsUtil
					.convertWordToInteger(relativeGroupSpanContents.get("number"));
			// If the number text is not numeric, a per-unit default count from the relative
			// constants is used instead. Any other format falls back to RELATIVE_DATE_DEFAULT.
			if (tempValue == null) {
				RelativeDateTimeDefaults dtd = DatePropertyAPI.getRelativeConstants().getDateTimeDefaults();
				switch (relativeFormat) {
				case "day":
					numberOfDateLoopOperations = dtd.getDay();
					break;
				case "month":
					numberOfDateLoopOperations = dtd.getMonth();
					break;
				case "year":
					numberOfDateLoopOperations = dtd.getYear();
					break;
				case "hour":
					numberOfDateLoopOperations = dtd.getHour();
					break;
				case "minutes":
					numberOfDateLoopOperations = dtd.getMinute();
					break;
				case "seconds":
					numberOfDateLoopOperations = dtd.getSecond();
					break;
				case "week":
					numberOfDateLoopOperations = dtd.getWeek();
					break;
				case "quarter":
					numberOfDateLoopOperations = dtd.getQuarter();
					break;
				default:
					numberOfDateLoopOperations = DateTimeHandlerConstants.RELATIVE_DATE_DEFAULT;
				}
			} else {
				// A fractional number is truncated toward zero by intValue, so 2.7 becomes 2.
				numberOfDateLoopOperations = tempValue.intValue();

			}

		}
		// Caps the loop count at 1000 so a large spoken number cannot produce an unbounded number
		// of holders or calendar steps.
		if (numberOfDateLoopOperations > 1000) {
			numberOfDateLoopOperations = 1000;

			LOGGER.log(Level.SEVERE, "relative number value exceeds 1000 so it's limited to 1000");
		}

		return numberOfDateLoopOperations;
	}

	/**
	 * Method to process the needed relative span contents and convert the same as
	 * ArrayList of Date Time Holder()'s
	 *
	 * @param previousDateTimeHolder          the dateTimeHolder
	 * @param exactDateNERSpan       the span contents
	 * @param relativeNumericValue   the relative numeric value
	 * @param numberOfDateLoopOperations the number of date loop operations
	 * @param relativeFormat         the relative Format
	 * @param dateTimeHolderList        the dateTimeHolderList
	 * @param pluginHashMap           the pluginHashMap
	 * @param valueOfRelativeKey the relativeKeyValue
	 */
	private void translateGenericCase(DateTimeHolder previousDateTimeHolder, HashMap<String, Span> exactDateNERSpan,
			int relativeNumericValue, int numberOfDateLoopOperations, String relativeFormat,
			ArrayList<DateTimeHolder> dateTimeHolderList, HashMap pluginHashMap, String valueOfRelativeKey) {
		Calendar calStart = DatePropertyAPI.getCalendar();
		Calendar calEnd = DatePropertyAPI.getCalendar();


		addRelativePluginFormat(relativeNumericValue, numberOfDateLoopOperations, relativeFormat, pluginHashMap, valueOfRelativeKey);

		if (isRealtiveSimple(relativeFormat)) { // isSimpleRelative
			translateSimpleGenericCase(previousDateTimeHolder, exactDateNERSpan, relativeNumericValue,
					numberOfDateLoopOperations, relativeFormat, calStart, calEnd, dateTimeHolderList, pluginHashMap);
		} else {
			translateComplexGenericCase(previousDateTimeHolder, exactDateNERSpan, relativeNumericValue,
					numberOfDateLoopOperations, relativeFormat, calStart, calEnd, dateTimeHolderList, pluginHashMap, valueOfRelativeKey);
		}
	}

	/**
	 * Method to process the needed Simple relative span contents and convert the
	 * same as ArrayList of Date Time Holder()'s.
	 *
	 * @param previousDateTimeHolder          the dateTimeHolder
	 * @param exactDateNERSpan       the span contents
	 * @param numberOfDateLoopOperations the number of date loop operations
	 * @param relativeFormat         the relative Format
	 * @param relativeNumericValue   the relative numeric value
	 * @param calStart               the start Calendar
	 * @param calEnd                 the end Calendar
	 * @param dateTimeHolderList        the dateTimeHolderList
	 * @param pluginHashMap           the pluginHashMap
	 */
	private void translateSimpleGenericCase(DateTimeHolder previousDateTimeHolder,
			HashMap<String, Span> exactDateNERSpan, int relativeNumericValue, int numberOfDateLoopOperations,
			String relativeFormat, Calendar calStart, Calendar calEnd, ArrayList<DateTimeHolder> dateTimeHolderList,
			HashMap pluginHashMap) {
		LOGGER.log(Level.FINE, "relativeNumericValue= " + relativeNumericValue + " iterationsCount="
				+ numberOfDateLoopOperations + " relativeFormat=" + relativeFormat);

		int startValueConstant = 1;
		if(pluginHashMap != null) {
			// "relative" here was written by addRelativePluginFormat just before this call, so
			// that call must stay ahead of this one. Reducing the count by one and starting at
			// offset 0 keeps the total number of units unchanged while including the current one.
			if(Objects.equals(pluginHashMap.get("relative"),"last") && numberOfDateLoopOperations != 1) {
				numberOfDateLoopOperations = numberOfDateLoopOperations - 1;
				startValueConstant = 0;
				HashMap<String, ArrayList<Integer>> startMap = previousDateTimeHolder.getFullStartHashMap();
				if(!startMap.isEmpty()) {
					int day = relativeFormat.equals("day") ?  calStart.get(Calendar.DAY_OF_MONTH) : -1;
					// The month is left unset (-1) when the previous holder already carries
					// months, so this holder does not add a second month constraint.
					int month = startMap.get("month") != null ? -1 : calStart.get(Calendar.MONTH) + 1;
					DateTimeHolder hashMap = getRefinedDateTimeHolder(previousDateTimeHolder);
					addDateTimeHolder(hashMap, -1, -1, -1, day, month, calStart.get(Calendar.YEAR), "start");
					dateTimeHolderList.add(hashMap);
				}
			} 
		}
		
		if (previousDateTimeHolder.getFullEndHashMap().isEmpty() && previousDateTimeHolder.getFullStartHashMap().isEmpty() && exactDateNERSpan == null) {
			DateTimeHolder dateTimeHolderMap = getRefinedDateTimeHolder(previousDateTimeHolder);
			int startValue, endValue;
			// startValueConstant is 0 only in the "last" path with count above 1. In that case the
			// range starts at the current unit rather than one unit away.
			startValue = relativeNumericValue * startValueConstant;
			endValue = relativeNumericValue * numberOfDateLoopOperations;
			// Only a value doubled at the "before"/"after" step takes this branch. Example: value
			// 2 with count 3 gives start 2 and end 6, halved to 1 and 3. Since end is positive,
			// both calendars move 3+1=4 units, so start and end land on the same unit.
			if (relativeNumericValue % 2 == 0 && relativeNumericValue != 0) {
				startValue = startValue / 2;
				endValue = endValue / 2;
				if (endValue > 0) {
					calStart = modifyCalendar(calStart, endValue + 1, relativeFormat);
					calEnd = modifyCalendar(calEnd, (endValue + 1), relativeFormat);
				} else {
					calStart = modifyCalendar(calStart, endValue - 1, relativeFormat);
					calEnd = modifyCalendar(calEnd, (endValue - 1), relativeFormat);
				}

			} else if (startValue < endValue) {
				calStart = modifyCalendar(calStart, startValue, relativeFormat);
				calEnd = modifyCalendar(calEnd, endValue, relativeFormat);

			} else {
				calStart = modifyCalendar(calStart, endValue, relativeFormat);
				calEnd = modifyCalendar(calEnd, startValue, relativeFormat);
			}
			int startSecond = calStart.get(Calendar.SECOND);
			int startMinute = calStart.get(Calendar.MINUTE);
			int startHour = calStart.get(Calendar.HOUR_OF_DAY);

			int startDay = calStart.get(Calendar.DAY_OF_MONTH);
			int startMonth = calStart.get(Calendar.MONTH) + 1;
			int startYear = calStart.get(Calendar.YEAR);

			int endSecond = calEnd.get(Calendar.SECOND);
			int endMinute = calEnd.get(Calendar.MINUTE);
			int endHour = calEnd.get(Calendar.HOUR_OF_DAY);

			int endDay = calEnd.get(Calendar.DAY_OF_MONTH);
			int endMonth = calEnd.get(Calendar.MONTH) + 1;
			int endYear = calEnd.get(Calendar.YEAR);
			StringBuilder loggerBuilder = new StringBuilder();
			loggerBuilder.append("startSec=").append(startSecond).append(" startMin=").append(startMinute).append(" startHr=").append(startHour)
					.append(" startDay=").append(startDay).append(" startMonth=").append(startMonth).append(" startYear").append(startYear);
			
			LOGGER.log(Level.FINER, "StartValues {" + loggerBuilder.toString() + "}");
			loggerBuilder.setLength(0);
			loggerBuilder.append("endSec=").append(endSecond).append(" endMin=")
					.append(endMinute).append(" endHr=")
					.append(endHour).append(" endDay=").append(endDay).append(" endMonth=").append(endMonth).append(" endYear").append(endYear);
			LOGGER.log(Level.FINER, "EndValues {" + loggerBuilder.toString() + "}");
			if (relativeFormat.equalsIgnoreCase("minutes")) {
				CriteriaExtractionTracer.addMessageAction("RelativeDateTimeTranslator.translateSimpleGenericCase",
						new StringTrace("processing relative minute with previous dateTimeHolders are null"));
				startSecond = 0;
				endSecond = 59;
			} else if (relativeFormat.equalsIgnoreCase("hour")) {

				CriteriaExtractionTracer.addMessageAction("RelativeDateTimeTranslator.translateSimpleGenericCase",
						new StringTrace("processing relative hour with previous dateTimeHolders are null"));
				startSecond = 0;
				startMinute = 0;
				endSecond = 59;
				endMinute = 59;
			} else if (relativeFormat.equalsIgnoreCase("day")) {
				CriteriaExtractionTracer.addMessageAction("RelativeDateTimeTranslator.translateSimpleGenericCase",
						new StringTrace("processing relative day with previous dateTimeHolders are null"));

				startSecond = 0;
				startMinute = 0;
				startHour = 0;

				endSecond = 59;
				endMinute = 59;
				endHour = 23;
			} else if (relativeFormat.equalsIgnoreCase("month")) {
				CriteriaExtractionTracer.addMessageAction("RelativeDateTimeTranslator.translateSimpleGenericCase",
						new StringTrace("processing relative month with previous dateTimeHolders are null"));
				startSecond = 0;
				startMinute = 0;
				startHour = 0;

				startDay = CalendarUtil.getFirstDayOfMonth();

				endSecond = 59;
				endMinute = 59;
				endHour = 23;

				endDay = CalendarUtil.getLastDayOfMonth(endMonth, endYear);
			} else if (relativeFormat.equalsIgnoreCase("year")) {
				CriteriaExtractionTracer.addMessageAction("RelativeDateTimeTranslator.translateSimpleGenericCase",
						new StringTrace("processing relative year with previous dateTimeHolders are null"));

				startSecond = 0;
				startMinute = 0;
				startHour = 0;

				startDay = 1;
				startMonth = 1;

				endSecond = 59;
				endMinute = 59;
				endHour = 23;

				endDay = 31;
				endMonth = 12;
			}

			addDateTimeHolder(dateTimeHolderMap, startSecond, startMinute, startHour, startDay, startMonth, startYear,
					"start");
			CriteriaExtractionTracer.addMessageAction("RelativeDateTimeTranslator.translateSimpleGenericCase",
					new StringTrace("relative date is range values"));
			addDateTimeHolder(dateTimeHolderMap, endSecond, endMinute, endHour, endDay, endMonth, endYear,
					"end");

			dateTimeHolderList.add(dateTimeHolderMap);
		} else {
			if (relativeFormat.equalsIgnoreCase("day")) {
				CriteriaExtractionTracer.addMessageAction("RelativeDateTimeTranslator.translateSimpleGenericCase",
						new StringTrace("processing relative day with previous data"));

				for (int i = 1; i <= numberOfDateLoopOperations; i++) {
					DateTimeHolder hashMap = getRefinedDateTimeHolder(previousDateTimeHolder);

					calStart.add(Calendar.DAY_OF_YEAR, relativeNumericValue);

					addDateTimeHolder(hashMap, -1, -1, -1, calStart.get(Calendar.DAY_OF_MONTH),
							calStart.get(Calendar.MONTH) + 1, calStart.get(Calendar.YEAR),
							"start");
					dateTimeHolderList.add(hashMap);
				}
			} else if (relativeFormat.equalsIgnoreCase("month")) {
				CriteriaExtractionTracer.addMessageAction("RelativeDateTimeTranslator.translateSimpleGenericCase",
						new StringTrace("processing relative month with previous data"));
				for (int i = 1; i <= numberOfDateLoopOperations; i++) {
					DateTimeHolder hashMap = getRefinedDateTimeHolder(previousDateTimeHolder);

					calStart.add(Calendar.MONTH, relativeNumericValue);

					addDateTimeHolder(hashMap, -1, -1, -1, -1, calStart.get(Calendar.MONTH) + 1,
							calStart.get(Calendar.YEAR), "start");

					dateTimeHolderList.add(hashMap);
				}

			} else if (relativeFormat.equalsIgnoreCase("year")) {
				CriteriaExtractionTracer.addMessageAction("RelativeDateTimeTranslator.translateSimpleGenericCase",
						new StringTrace("processing relative year with previous data"));

				for (int i = 1; i <= numberOfDateLoopOperations; i++) {
					DateTimeHolder hashMap = getRefinedDateTimeHolder(previousDateTimeHolder);

					calStart.add(Calendar.YEAR, relativeNumericValue);

					addDateTimeHolder(hashMap, -1, -1, -1, -1, -1, calStart.get(Calendar.YEAR),
							"start");
					dateTimeHolderList.add(hashMap);
				}
			}
		}
	}

	/**
	 * Method to find if date is relative range.
	 *
	 * @param numberOfDateLoopOperations the number of date loop operations
	 * @param relativeFormat         the relative Format
	 * @return the boolean
	 */
	private Boolean isDateRelativeRange(int numberOfDateLoopOperations, String relativeFormat) {
		if (numberOfDateLoopOperations <= 1 && !relativeFormat.equals("hour")
				&& !relativeFormat.equals("minutes")) {
			return Boolean.FALSE;
		}
		return Boolean.TRUE;

	}

	/**
	 * Method to process the needed complex relative span contents and convert the
	 * same as ArrayList of Date Time Holder()'s.
	 *
	 * @param previousDateTimeHolder          the dateTimeHolder
	 * @param exactDateNERSpan       the span contents
	 * @param relativeNumericValue   the relative numeric value
	 * @param numberOfDateLoopOperations the number of date loop operations
	 * @param relativeFormat         the relative Format
	 * @param calStart               the start Calendar
	 * @param calEnd                 the end Calendar
	 * @param dateTimeHolderList        the dateTimeHolderList
	 * @param pluginHashMap           the pluginHashMap
	 * @param valueOfRelativeKey the valueOfRelativeKey
	 */
	private void translateComplexGenericCase(DateTimeHolder previousDateTimeHolder,
			HashMap<String, Span> exactDateNERSpan, int relativeNumericValue, int numberOfDateLoopOperations,
			String relativeFormat, Calendar calStart, Calendar calEnd, ArrayList<DateTimeHolder> dateTimeHolderList,
			HashMap pluginHashMap, String valueOfRelativeKey) {
		if (previousDateTimeHolder.getFullEndHashMap().isEmpty()
				&& previousDateTimeHolder.getFullStartHashMap().isEmpty() && exactDateNERSpan == null) {
			if (relativeFormat.equalsIgnoreCase("week")) {

				CriteriaExtractionTracer.addMessageAction("RelativeDateTimeTranslator.translateComplexGenericCase",
						new StringTrace("processing relative week without previous data"));
				DateTimeHolder dateTimeHolderMap = getRefinedDateTimeHolder(previousDateTimeHolder);

				int startDateRange,endDateRange;
				switch (relativeNumericValue) {
				case 0:
					// Offsets are in days from today. Example, with weeks starting on day 1 and
					// today being day 4: case 0 gives start -3 and end 3, which is the current
					// week. Case 1 gives start 7-(4-1)=4, the first day of the next week, and end
					// 4+7n-1.
					startDateRange = calStart.getFirstDayOfWeek() - calStart.get(Calendar.DAY_OF_WEEK);
					endDateRange = startDateRange + 6;
					break;
				case 1:
					startDateRange = 7 - (calStart.get(Calendar.DAY_OF_WEEK) - calStart.getFirstDayOfWeek());
					endDateRange = startDateRange + (7 * numberOfDateLoopOperations - 1);
					break;
				default:
					// For the previous n weeks, the end is the day before the current week starts
					// and the start lies 7n-1 days earlier. Example: today day 4, n=1 gives end -4
					// and start -10.
					endDateRange = (calStart.getFirstDayOfWeek() - calStart.get(Calendar.DAY_OF_WEEK)) - 1;
					startDateRange = endDateRange - (7 * numberOfDateLoopOperations - 1);
				}
				// "before" replaces the range with the week-long window ending the day before the
				// computed start. "after" recomputes the next-n-weeks range and then takes the
				// following 7 days.
				if(valueOfRelativeKey.equals("before")) {
					endDateRange = startDateRange - 1;
					startDateRange = endDateRange - 6;
				} else if(valueOfRelativeKey.equals("after")) {
					startDateRange = 7 - (calStart.get(Calendar.DAY_OF_WEEK) - calStart.getFirstDayOfWeek());
					endDateRange = startDateRange + (7 * numberOfDateLoopOperations - 1);
					startDateRange = endDateRange + 1;
					endDateRange =  startDateRange + 6;
				}

				calStart.add(Calendar.DAY_OF_YEAR, startDateRange);
				calEnd.add(Calendar.DAY_OF_YEAR, endDateRange);

				addDateTimeHolder(dateTimeHolderMap, 0, 0, 0,
						calStart.get(Calendar.DAY_OF_MONTH), calStart.get(Calendar.MONTH) + 1,
						calStart.get(Calendar.YEAR), "start");

				addDateTimeHolder(dateTimeHolderMap, 59, 59, 23,
						calEnd.get(Calendar.DAY_OF_MONTH), calEnd.get(Calendar.MONTH) + 1,
						calEnd.get(Calendar.YEAR), "end");

				dateTimeHolderList.add(dateTimeHolderMap);
			} else if (relativeFormat.equalsIgnoreCase("quarter")) {

				CriteriaExtractionTracer.addMessageAction("RelativeDateTimeTranslator.translateComplexGenericCase",
						new StringTrace("processing relative quarter without previous data"));
				DateTimeHolder hashMap = getRefinedDateTimeHolder(previousDateTimeHolder);
				// This is the position of the current month inside its quarter: 1, 2, or 0 for the
				// third month. Example, May (5): 5%3=2. Case 0 gives -1..+1 months, April to June.
				// Case 1 gives +2..+4 for n=1, July to September. The default gives -4..-2,
				// January to March.
				int startDateRange = ((calStart.get(Calendar.MONTH) + 1) % 3);
				int endDateRange = 0;
				switch (relativeNumericValue) {
				case 0:
					if (startDateRange == 0) {
						startDateRange = 3;
					}
					startDateRange = -(startDateRange - 1);
					endDateRange = startDateRange + 2;
					break;

				case 1:
					// The offset to the next quarter's first month is 3 for position 1, 2 for
					// position 2 and 1 for position 0; the range ends 3n-1 months later.
					if (startDateRange == 1) {
						startDateRange = 3;
					} else if (startDateRange == 0) {
						startDateRange = 1;
					}
					endDateRange = startDateRange + 3 * numberOfDateLoopOperations - 1;
					break;

				default:
					if (startDateRange == 0) {
						startDateRange = 3;
					}
					endDateRange = -startDateRange;
					startDateRange = endDateRange + (-3 * numberOfDateLoopOperations + 1);
				}
				if(valueOfRelativeKey.equals("before")) {
					endDateRange = startDateRange - 1;
					startDateRange = endDateRange - 2;
				} else if(valueOfRelativeKey.equals("after")) {
					// monthInQuarter is 0-based. Example, May with n=1: monthInQuarter 1, end offset
					// (1+2)*3-1-1=7 and start offset 5, both counted in months from the current
					// month.
					int monthInQuarter = calStart.get(Calendar.MONTH) % 3;
					endDateRange = (numberOfDateLoopOperations+2)*3-1-monthInQuarter;
					startDateRange = endDateRange - 2;
				}

				calStart.add(Calendar.MONTH, startDateRange);
				calEnd.add(Calendar.MONTH, endDateRange);

				// The quarter always starts on day 1 of the start month. The end day comes from
				// the actual length of the end month.
				addDateTimeHolder(hashMap, 0, 0, 0, 1,
						calStart.get(Calendar.MONTH) + 1, calStart.get(Calendar.YEAR), "start");

				Integer endMonth = calEnd.get(Calendar.MONTH) + 1,
						endYear = calEnd.get(Calendar.YEAR),
						endDay = CalendarUtil.getLastDayOfMonth(endMonth, endYear);
				addDateTimeHolder(hashMap, 59, 59, 23, endDay, endMonth, endYear, "end");

				dateTimeHolderList.add(hashMap);
			} else if (relativeFormat.equalsIgnoreCase("decade")) {
				CriteriaExtractionTracer.addMessageAction("RelativeDateTimeTranslator.translateComplexGenericCase",
						new StringTrace("processing relative decade without previous data"));
				DateTimeHolder hashMap = getRefinedDateTimeHolder(previousDateTimeHolder);
				int currentYear = calStart.get(Calendar.YEAR), startDecadeYear;
				if (relativeNumericValue == -1) {
					// Example: year 1987, value -1 and n=1 gives start 1970 and end 1979. Any
					// value other than -1 or 0 gives the next decade only, regardless of the
					// count. The count still widens the end year.
					startDecadeYear = (currentYear / 10 + relativeNumericValue * numberOfDateLoopOperations) * 10;
				} else if (relativeNumericValue == 0) {
					startDecadeYear = (currentYear / 10) * 10;
				} else {
					startDecadeYear = ((currentYear / 10) * 10) + 10;
				}
				int endDecadeYear = startDecadeYear + numberOfDateLoopOperations * 10 - 1;

				addDateTimeHolder(hashMap, 0, 0, 0, 1, 1, startDecadeYear, "start");

				addDateTimeHolder(hashMap, 59, 59, 23, 31, 12, endDecadeYear, "end");

				dateTimeHolderList.add(hashMap);
			} else if (relativeFormat.equalsIgnoreCase("weekday")) {
				// The same calStart instance is passed for every weekday. Any change
				// handleDaysOfTheWeek makes to it carries into the next day's computation.
				for (int days = 0; days < DateTimeHandlerConstants.WEEKDAYS.length; days++) {
					handleDaysOfTheWeek(previousDateTimeHolder, DateTimeHandlerConstants.WEEKDAYS[days], calStart, relativeNumericValue, numberOfDateLoopOperations, dateTimeHolderList, pluginHashMap, null);
				}
			} else if (relativeFormat.equalsIgnoreCase("weekend")) {
				for (int days = 0; days < DateTimeHandlerConstants.WEEKENDS.length; days++) {
					// Each weekend day gets its own clone, so each one is computed from the same
					// starting date.
					Calendar clonedCalendar = (Calendar) calStart.clone();
					handleDaysOfTheWeek(previousDateTimeHolder, DateTimeHandlerConstants.WEEKENDS[days], clonedCalendar, relativeNumericValue, numberOfDateLoopOperations,
							dateTimeHolderList, pluginHashMap, null);
				}
			}
		} else {
			Boolean.valueOf(true);
		}
	}

	/**
	 * Method to modify calendar.
	 *
	 * @param calendar   the Calendar
	 * @param calendarValue the calendarValue
	 * @param relativeFormat the relativeFormat
	 * @return the calendar
	 */
	private Calendar modifyCalendar(Calendar calendar, int calendarValue, String relativeFormat) {
		int calendarKey = TranslatorsUtil.getSimpleRelativeValue(relativeFormat);
		calendar.add(calendarKey, calendarValue);
		return calendar;
	}

	/**
	 * Method to identify simple relative span.
	 *
	 * @param relativeFormat the relativeFormat
	 * @return the Boolean
	 */
	private Boolean isRealtiveSimple(String relativeFormat) {
		for (int i = 0; i < DateTimeHandlerConstants.SIMPLE_RELATIVE.length; i++) {
			if (relativeFormat.equalsIgnoreCase(DateTimeHandlerConstants.SIMPLE_RELATIVE[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Method to process the needed special relative span contents and convert the
	 * same as ArrayList of Date Time Holders().
	 *
	 * @param previousDateTimeHolder          the dateTimeHolder
	 * @param exactDateNERSpan       the span contents
	 * @param relativeNumericValue   the relative numeric value
	 * @param numberOfDateLoopOperations the number of date loop operations
	 * @param relativeFormat         the relative Format
	 * @param formatType             the format Type
	 * @param dateTimeHolderList        the dateTimeHolderList
	 * @param pluginHashMap           the pluginHashMap
	 * @param relativeHashMap the span contents
	 * @param implicitType           the implicit type
	 */
	private void translateSpeicalCase(DateTimeHolder previousDateTimeHolder, HashMap<String, Span> exactDateNERSpan,
			int relativeNumericValue, int numberOfDateLoopOperations, String relativeFormat, String formatType,
			ArrayList<DateTimeHolder> dateTimeHolderList, HashMap pluginHashMap, HashMap<String, String> relativeHashMap,
			String implicitType) {
		Calendar cal = DatePropertyAPI.getCalendar();
		// getTime forces the Calendar to compute its fields before add is applied.
		cal.getTime();
		if (formatType.equalsIgnoreCase("implicit")) {

			CriteriaExtractionTracer.addMessageAction("RelativeDateTimeTranslator.translateSpeicalCase",
					new StringTrace("processing relative implicit without previous data"));

			// The implicit word becomes a day offset from today. Only a start date with day, month
			// and year is recorded.
			int implcitNo = TranslatorsUtil.getNumericValueOfImplicit(relativeFormat);
			cal.add(Calendar.DAY_OF_MONTH, implcitNo);
			DateTimeHolder hashMap = getRefinedDateTimeHolder(previousDateTimeHolder);

			addDateTimeHolder(hashMap, -1, -1, -1, cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH) + 1,
					cal.get(Calendar.YEAR), "start");
			pluginHashMap.put("implicit", relativeFormat);

			dateTimeHolderList.add(hashMap);
		} else if (formatType.equalsIgnoreCase("weekname")) {

			CriteriaExtractionTracer.addMessageAction("RelativeDateTimeTranslator.translateSpeicalCase",
					new StringTrace("processing relative weekday without previous data"));

			if(relativeHashMap.containsKey("relative")) {

				// The plugin map is filled only when an explicit relative word is present.
				// "format" defaults to "week" so later lookups treat the weekday as week-scoped.
				String relativeStandardFormat = TranslatorsUtil.getRelativeStandardFormat(relativeNumericValue,relativeHashMap.get("relative"));
				pluginHashMap.put("relative",relativeStandardFormat);
				
				if (!relativeHashMap.containsKey("format")) {
					pluginHashMap.put("format", "week");
				} else {
					pluginHashMap.put("format", relativeHashMap.get("format"));
				}
				pluginHashMap.put("number", numberOfDateLoopOperations);
					
			}
			handleDaysOfTheWeek(previousDateTimeHolder, relativeFormat, cal, relativeNumericValue,
					numberOfDateLoopOperations, dateTimeHolderList, pluginHashMap, implicitType);

		} else if (formatType.equalsIgnoreCase("relativemonth")) {

			CriteriaExtractionTracer.addMessageAction("RelativeDateTimeTranslator.translateSpeicalCase",
					new StringTrace("processing relative month without previous data"));

			if(relativeHashMap.containsKey("relative")) {

				String relativeStandardFormat = TranslatorsUtil.getRelativeStandardFormat(relativeNumericValue,relativeHashMap.get("relative"));
				pluginHashMap.put("relative",relativeStandardFormat);
				// A relative named month is scoped by year, so "format" is set to "year".
				pluginHashMap.put("format", "year");
				pluginHashMap.put("number", numberOfDateLoopOperations);
				
			}
			handleRelativeMonth(previousDateTimeHolder, cal, relativeNumericValue, relativeFormat,
					numberOfDateLoopOperations, dateTimeHolderList, pluginHashMap);

		}
	}

	/**
	 * Method to handle days of the week.
	 *
	 * @param previousDateTimeHolder          the previous dateTimeHolder
	 * @param dayOfWeek              the dayOfWeek
	 * @param calendar               the calendar
	 * @param relativeNumericValue   the relative numeric value
	 * @param numberOfDateLoopOperations the number of date loop operations
	 * @param dateTimeHolderList        the dateTimeHolderList
	 * @param pluginHashMap           the pluginHashMap
	 * @param implicitType  the implicitType
	 * 
	 */
	private void handleDaysOfTheWeek(DateTimeHolder previousDateTimeHolder, String dayOfWeek, Calendar calendar,
			int relativeNumericValue, int numberOfDateLoopOperations, ArrayList<DateTimeHolder> dateTimeHolderList,
			HashMap pluginHashMap, String implicitType) {
		int dayOfWeekValue = TranslatorsUtil.getNumericValueOfWeek(dayOfWeek);

		List<Calendar> dates = new ArrayList<>();
		// This overwrites any "weekname" set earlier. For the weekday and weekend loops, the map
		// ends up holding the last day processed.
		pluginHashMap.put("weekname", dayOfWeek);

		ArrayList<Integer> years = previousDateTimeHolder.getFullStartHashMap().get("year");
		ArrayList<Integer> months = previousDateTimeHolder.getFullStartHashMap().get("month");

		// Years and months already present in the previous holder take priority. They enumerate
		// every matching weekday inside them, and the relative value and count are then ignored.
		if (years != null && !years.isEmpty()) {
			for (Integer year : years) {
				if (months != null && !months.isEmpty()) {
					for (Integer month : months) {
						dates.addAll(DayOfWeekUtil.getMonthWiseDayOfWeek(year, month-1, dayOfWeekValue));
					}
				} else {
					dates.addAll(DayOfWeekUtil.getYearWiseDayOfWeek(year, dayOfWeekValue));
				}
			}
		} else if (months != null && !months.isEmpty()) {
			for (Integer month : months) {
				dates.addAll(DayOfWeekUtil.getMonthWiseDayOfWeek(calendar.get(Calendar.YEAR), month-1, dayOfWeekValue));
			}
		} else if (pluginHashMap.containsValue("year")) {
			dates = DayOfWeekUtil.getYearWiseDayOfWeek(calendar, dayOfWeekValue, relativeNumericValue,
					numberOfDateLoopOperations);
		} else if (pluginHashMap.containsValue("month")) {
			dates = DayOfWeekUtil.getMonthWiseDayOfWeek(calendar, dayOfWeekValue, relativeNumericValue,
					numberOfDateLoopOperations);
		} else {
			dates = DayOfWeekUtil.getWeekWiseDayOfWeek(calendar, dayOfWeekValue, relativeNumericValue,
					numberOfDateLoopOperations);
			
			// Without an implicit type, a "this" weekday (value 0) whose date falls outside the
			// range from the start of the current week to now is recomputed. It uses the
			// configured incomplete-week relative value instead.
			if(implicitType == null) {
				Calendar date = dates.size() > 0 ? dates.get(0) : null;
				if(date != null && relativeNumericValue == 0) {
					Calendar now = DatePropertyAPI.getCalendar();
					Calendar weekStart = WeekUtil.getStartingDateOfWeek(now, relativeNumericValue, 1);
					if(!DateTimeUtil.isDateWithinSpecifiedDateRange(weekStart, now, date)) {
						dates = DayOfWeekUtil.getWeekWiseDayOfWeek(calendar, dayOfWeekValue, DatePropertyAPI.getRelativeConstants().getRelativeThisIncomplete(), numberOfDateLoopOperations);
					}
				}				
			}
		}		
		for (Calendar date : dates) {
			// These holders start empty and do not inherit the previous holder's start and end
			// entries, unlike getRefinedDateTimeHolder.
			DateTimeHolder hashMap = new DateTimeHolder();
			addDateTimeHolder(hashMap, -1, -1, -1, date.get(Calendar.DAY_OF_MONTH), date.get(Calendar.MONTH) + 1,
					date.get(Calendar.YEAR), "start");
			dateTimeHolderList.add(hashMap);
		}
	}

	/**
	 * Method to handle a named month relative to the current year.
	 *
	 * @param previousDateTimeHolder          the previous dateTimeHolder
	 * @param calendar               the calendar
	 * @param relativeNumericValue   the relative numeric value
	 * @param relativeFormat         the relative Format
	 * @param numberOfDateLoopOperations the number of date loop operations
	 * @param dateTimeHolderList        the dateTimeHolderList
	 * @param pluginHashMap           the pluginHashMap
	 * 
	 */
	private void handleRelativeMonth(DateTimeHolder previousDateTimeHolder, Calendar calendar, int relativeNumericValue,
			String relativeFormat, int numberOfDateLoopOperations, ArrayList<DateTimeHolder> dateTimeHolderList,
			HashMap pluginHashMap) {
		List<Integer> months = new ArrayList<>();
		months.add(TranslatorsUtil.getMonthInNo(relativeFormat));
		pluginHashMap.put("month", months);
		if (previousDateTimeHolder.getFullStartHashMap().isEmpty()
				&& previousDateTimeHolder.getFullEndHashMap().isEmpty()) {
			for (int i = 0; i < numberOfDateLoopOperations; i++) {
				// The year steps once per iteration by the relative value, starting one step from
				// the current year. With value v and count 2, the years are current+v and
				// current+2v.
				int year = calendar.get(Calendar.YEAR) + ((i + 1) * relativeNumericValue);
				int month = TranslatorsUtil.getMonthInNo(relativeFormat);

				int startDay = 1;
				// The end day comes from the actual month length for that year, so February
				// follows leap years.
				int endDay = CalendarUtil.getLastDayOfMonth(month, year);
				
				DateTimeHolder hashMap = null;

				hashMap = getRefinedDateTimeHolder(previousDateTimeHolder);
				addDateTimeHolder(hashMap, -1, -1, -1, startDay, month, year, "start");
				addDateTimeHolder(hashMap, -1, -1, -1, endDay, month, year, "end");
				dateTimeHolderList.add(hashMap);
			}
		} else {
			DateTimeHolder hashMap = null;
			hashMap = getRefinedDateTimeHolder(previousDateTimeHolder);

			ArrayList<Integer> daysToBeAdded = new ArrayList<>();
			
			// The previous holder's start map is expected to hold a "day" list whenever this
			// branch runs.
			daysToBeAdded = (ArrayList<Integer>) previousDateTimeHolder.getFullStartHashMap().get("day")
					.clone();

			for (int i = 0; i < numberOfDateLoopOperations; i++) {
				int year = calendar.get(Calendar.YEAR) + (i + 1) * relativeNumericValue;
				int month = TranslatorsUtil.getMonthInNo(relativeFormat);
				
				// A single holder is reused and added on every iteration. It therefore accumulates
				// one year entry per iteration and appears in the list once per iteration.
				addDateTimeHolder(hashMap, -1, -1, -1, -1, month, year, "start");
				dateTimeHolderList.add(hashMap);
			}

		}
	}

	/**
	 * Method to add data to date time holder which looks like
	 * {start,end}*{second,minute,hour,day,month,year}*Data to this levels.
	 *
	 * @param hashmap      the map
	 * @param seconds      the seconds
	 * @param minutes      the minutes
	 * @param hours        the hours
	 * @param day          the day
	 * @param month        the month
	 * @param year         the year
	 * @param hashMapType  the hash map type
	 */
	private void addDateTimeHolder(DateTimeHolder hashmap, int seconds, int minutes, int hours, int day, int month,
			int year, String hashMapType) {
		addToStartOrEndHashMap(hashmap, seconds, "second", hashMapType);
		addToStartOrEndHashMap(hashmap, minutes, "minute", hashMapType);
		addToStartOrEndHashMap(hashmap, hours, "hour", hashMapType);
		addToStartOrEndHashMap(hashmap, day, "day", hashMapType);
		addToStartOrEndHashMap(hashmap, month, "month", hashMapType);
		addToStartOrEndHashMap(hashmap, year, "year", hashMapType);
	}

	/**
	 * Method to add Data to start or end Date TimeHolder.
	 *
	 * @param hashmap     the map
	 * @param contents    the contents
	 * @param type        the type
	 * @param hashMapType the hash map type
	 */
	private void addToStartOrEndHashMap(DateTimeHolder hashmap, Integer contents, String type, String hashMapType) {
		// -1 marks a field as "not set", so that field is left out of the holder. Zero is stored,
		// for example a start hour of 0.
		if (contents > -1) {
			if (hashMapType.equalsIgnoreCase("start")) {
				hashmap.setStartDate(type, contents);
			} else if (hashMapType.equalsIgnoreCase("end")) {
				hashmap.setEndDate(type, contents);
			}
		}
	}

	/**
	 * Method to fetch contents which corresponding to key `relative`.
	 *
	 * @param relativeGroupSpanContents the span contents in relative span.
	 * @return the relative string
	 */
	private String getRelativeString(HashMap<String, String> relativeGroupSpanContents) {
		if (relativeGroupSpanContents.containsKey("relative")) {
			return relativeGroupSpanContents.get("relative");
		}
		return null;
	}

	/**
	 * Method to get a new dateTimeHolder holding the start and end entries of the previous one.
	 *
	 * @param previousDateTimeHolder the dateTimeHolder
	 * @return the refined date time holder
	 */
	private DateTimeHolder getRefinedDateTimeHolder(DateTimeHolder previousDateTimeHolder) {
		// A new holder is returned so each output can be modified without touching the previous
		// holder's maps. Its start and end maps begin with all entries copied from the previous
		// holder.
		DateTimeHolder hashMapDateHolders  = new DateTimeHolder();	
		hashMapDateHolders .getFullStartHashMap().putAll(previousDateTimeHolder.getFullStartHashMap());
		hashMapDateHolders .getFullEndHashMap().putAll(previousDateTimeHolder.getFullEndHashMap());
		return hashMapDateHolders ;
	}
	
	/**
	 * Method to set some parameters to plugin map.
	 *
	 * @param relativeNumericValue the relativeNumericValue
	 * @param numberOfDateLoopOperations the number of date loop operations
	 * @param relativeFormat         the relative Format
	 * @param pluginHashMap           the pluginHashMap
	 * @param valueOfRelativeKey the value of the relative key, empty when absent
	 */
	private void addRelativePluginFormat(Integer relativeNumericValue, Integer numberOfDateLoopOperations,
			String relativeFormat, HashMap pluginHashMap, String valueOfRelativeKey) {
		
		// This runs before the simple or complex translation. translateSimpleGenericCase reads
		// back the "relative" value written here.
		pluginHashMap.put("relative", TranslatorsUtil.getRelativeStandardFormat(relativeNumericValue,valueOfRelativeKey));
		// The "relativeKeyAbsent" flag is set only when no explicit relative word was present.
		if(valueOfRelativeKey == null || valueOfRelativeKey.isEmpty()) {
			pluginHashMap.put("relativeKeyAbsent", true);
		}
		pluginHashMap.put("number", numberOfDateLoopOperations);
		pluginHashMap.put("format", relativeFormat);
	}
}
