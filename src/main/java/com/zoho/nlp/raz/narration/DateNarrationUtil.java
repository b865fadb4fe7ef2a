/*
 * Turns a date column's criteria into display narrations in a given language.
 * getDateCriteriaValues sends relative criteria to getRelativeDateValue and other criteria to
 * individual narration, range narration or both, then merges the strings with
 * mergeStringArrToString. getSeasonalDateValues does the same for weekday, quarter, week and month
 * values. Each narration comes from a DateNarrationHandler or NarrationTemplatesHandler call that
 * is given the holder from getNarrationTemplatesHolder, and range templates get their values
 * through getUpdatedPlaceHolder. getFunctionForDatePrep and the mapping methods translate between
 * range types, criteria types and Function values.
 */
package com.zoho.nlp.raz.narration;

import static com.zoho.nlp.raz.narration.PlaceHolderUtil.getUpdatedPlaceHolder;
import static com.zoho.nlp.raz.narration.RAZNarrationTemplatesHandler.getNarrationTemplatesHolder;
import static com.zoho.nlp.raz.narration.RAZNarrationTemplatesHandler.mergeStringArrToString;

import com.zoho.nlp.criteria.CriteriaType;
import com.zoho.nlp.dataholder.ICriteria;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.linguistic.api.LinguisticAPIUtil;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.narration.xml.AbsoluteWeekDisplayType;
import com.zoho.nlp.narration.xml.NumericType;
import com.zoho.nlp.narration.xml.RangeAbsoluteDate;
import com.zoho.nlp.narration.xml.RelativeDateFormat;
import com.zoho.nlp.narration.xml.SeasonalDateFormat;
import com.zoho.nlp.narration.xml.handler.DateNarrationHandler;
import com.zoho.nlp.narration.xml.handler.NarrationTemplatesHandler;
import com.zoho.nlp.narration.xml.handler.NarrationTemplatesHolder;
import com.zoho.nlp.translation.datastructure.StandardCriteria;
import com.zoho.nlp.translation.datastructure.date.DateCriteria;
import com.zoho.nlp.translation.datastructure.date.DateCriteria.TranslationValueType;
import com.zoho.nlp.translation.datastructure.date.DateIndvCriteria;
import com.zoho.nlp.translation.datastructure.date.DateIndvCriteria.DateType;
import com.zoho.nlp.translation.datastructure.date.DateRangeCriteria;
import com.zoho.nlp.translation.datastructure.date.DateRangeCriteria.RangeType;
import com.zoho.nlp.translation.translator.date.helper.CalendarUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

/**
 * Class to generate narrations for different types of Date Column
 * 
 */
public class DateNarrationUtil {

	/**
	 * Used only to record failures caught while narrating a seasonal range.
	 */
	private static final Logger LOGGER = Logger.getLogger(DateNarrationUtil.class.getName());

	/**
	 * Method to handle Date criteria values and generate corresponding content to
	 * display in criteria given by the user.
	 */
	public static String getDateCriteriaValues(ICriteria criteria, Language language) {
		// Stays null when the criteria carries no standard criteria, so callers get null rather
		// than an empty narration.
		String content = null;
		criteria.getCriteriaType();
		StandardCriteria stdCriteria = criteria.getStandardCriteria();
		Function fn = criteria.getFunction();
		String[] list = {};
		if (stdCriteria != null) {
			// A RELATIVE function takes precedence over the value type: the criteria is then
			// narrated from its plugin format maps, and the individual and range values are not
			// read.
			if (fn != null && fn.equals(Function.RELATIVE)) {
				content = getRelativeDateValue(criteria, language);
			} else {
				DateCriteria dc = (DateCriteria) stdCriteria;
				TranslationValueType type = dc.getTransValueType();
				List<String> criteriaList = new ArrayList<>();
				switch (type) {
				case INDIVIDUAL:
					criteriaList.addAll(Arrays.asList(getDateIndCriteria(criteria, language)));
					break;
				case RANGE:
					criteriaList.addAll(getDateRangeCriteria(criteria, language));
					break;
				// Individual narrations are added before range narrations, so the merged text
				// lists single dates first.
				case INDIVIDUAL_AND_RANGE:
					criteriaList.addAll(Arrays.asList(getDateIndCriteria(criteria, language)));
					criteriaList.addAll(getDateRangeCriteria(criteria, language));
					break;
				}
				content = mergeStringArrToString(criteriaList.toArray(new String[criteriaList.size()]), language);
			}
		}
		return content;
	}

	/**
	 * Method to generate narration for Individual Date Criteria Type
	 * 
	 * @param criteria
	 *            (Individual Date Criteria Type)
	 * @return Array of String which contain String representation of Individual
	 *         criteria values
	 */
	public static String[] getDateIndCriteria(ICriteria criteria, Language language) {
		List<String> criteriaList = new ArrayList<>();
		CriteriaType criteriaType = criteria.getCriteriaType();
		criteria.getFunction();
		DateCriteria sd = (DateCriteria) criteria.getStandardCriteria();
		String template = "";
		DateIndvCriteria[] dic = sd.getIndvDateCriteria();
		for (DateIndvCriteria d : dic) {
			template = getDateIndvCriteriaNarration(d, criteriaType, language);
			criteriaList.add(template);
		}
		// Duplicates are dropped in first-seen order, because different dates can narrate alike:
		// under QUARTER, 2020-04-10 and 2020-05-14 both narrate quarter 2 and appear once.
		List<String> newList = criteriaList.stream().distinct().collect(Collectors.toList());
		return newList.toArray(new String[newList.size()]);
	}

	/**
	 * Maps a date range type to the matching narration template type.
	 */
	public static NumericType getDateRangeType(RangeType rangeType) {
		switch (rangeType) {
		case FROM:
			return NumericType.RANGE_FROM;
		case TO:
			return NumericType.RANGE_TO;
		case BETWEEN:
			return NumericType.RANGE_BETWEEN;
		}
		// Range types other than FROM, TO and BETWEEN map to null.
		return null;
	}

	/**
	 * Method to generate narration for Seasonal Date Criteria Type
	 * 
	 * @return String representation of Seasonal Date Criteria to display in UI
	 */
	public static String getSeasonalDateValues(ICriteria criteria, Language language) {
		String value = "";
		criteria.getCriteriaValues();
		CriteriaType criteriaType = criteria.getCriteriaType();
		List<String> list = new ArrayList<>();
		Function fn = criteria.getFunction();
		DateCriteria dc = (DateCriteria) criteria.getStandardCriteria();
		TranslationValueType type = dc.getTransValueType();
		// A range of seasonal values is expanded into every value between its ends by
		// getSeasonalRangeDateValueS, instead of being narrated map by map.
		if (type.equals(TranslationValueType.RANGE)) {
			return getSeasonalRangeDateValueS(criteria, language);
		}
		String weekday;
		NarrationTemplatesHolder holder = getNarrationTemplatesHolder();
		// Each plugin map becomes one SeasonalDateFormat read with the criteria's function. The
		// holder fetched above is shared by every narration in the loop, and criteria types other
		// than the four cases add nothing.
		for (HashMap map : dc.getPluginFormat()) {
			SeasonalDateFormat sdf = new SeasonalDateFormat(map, fn);
			switch (criteriaType) {
			case WEEKDAY:
				weekday = DateNarrationHandler.getSeasonalWeekDayNarration(sdf.getValue(), language, holder);
				// Only weekday narrations get their first letter capitalized; the other types are
				// added as the handler returns them.
				weekday = LinguisticAPIUtil.capitalizeFirstLetter(weekday);
				list.add(weekday);
				break;
			case QUARTER:
				// The value is parsed as an integer, so a non-numeric value throws
				// NumberFormatException.
				Integer no = new Integer(sdf.getValue());
				list.add(DateNarrationHandler.getSeasonalQuarterNarration(no.intValue(), language, holder));
				break;
			case WEEK:
				Integer no1 = new Integer(sdf.getValue());
				list.add(DateNarrationHandler.getSeasonalWeekNarration(no1.intValue(), language, holder));
				break;
			case MONTH:
				// A month map can carry several values, and each is narrated as its own entry.
				String[] values = sdf.getValues();
				for (String val : values) {
					list.add(DateNarrationHandler.getSeasonalMonthNarration(new Integer(val).intValue(), language,
							holder));
				}
				break;
			}
		}
		value = mergeStringArrToString(list.toArray(new String[list.size()]), language);
		return value;
	}

	/**
	 * Method to generate narration for Range Date Criteria Type
	 */
	public static List<String> getDateRangeCriteria(ICriteria criteria, Language language) {
		CriteriaType criteriaType = criteria.getCriteriaType();
		// ABS_WEEK and ABS_QUARTER ranges are read from the plugin format maps as year and number
		// pairs, not from the range criteria.
		if (isAbsoluteRange(criteriaType)) {
			return getAbsoluteRangeNarration(criteria, language);

		}
		criteria.getCriteriaValues();
		StandardCriteria stdCriteria = criteria.getStandardCriteria();
		DateCriteria dc = (DateCriteria) stdCriteria;
		DateIndvCriteria startValue = null, endValue;
		List<String> criteriaList = new ArrayList<>();
		DateRangeCriteria rangeCriteria[] = dc.getDateRangeCriteria();
		for (int i = 0; i < rangeCriteria.length; i++) {
			startValue = rangeCriteria[i].getStartDate();
			endValue = rangeCriteria[i].getEndDate();
			// The type is inferred from the start date, or from the end date when there is no
			// start, and that one type narrates both ends. For example, a start with year 2020,
			// month 5 and day 0 gives ABS_MONTH for the whole range.
			criteriaType = (startValue == null) ? getCriteriaTypeForDateIndvCriteria(endValue)
					: getCriteriaTypeForDateIndvCriteria(startValue);

			NumericType rangeType = getDateRangeType(rangeCriteria[i].getRangeType());
			// The template for the range type has placeholders that the map below fills:
			// startvalue and endvalue for BETWEEN, and datecriteria for TO (from the end date) or
			// FROM (from the start date).
			String template = NarrationTemplatesHandler.getDateTypeNarration(rangeType, language,
					getNarrationTemplatesHolder());
			Map<String, String> constantsVsValueMap = new HashMap<>();
			switch (rangeType) {
			case RANGE_BETWEEN:
				constantsVsValueMap.put("startvalue",
						getDateIndvCriteriaNarration(startValue, criteriaType, language));
				constantsVsValueMap.put("endvalue",
						getDateIndvCriteriaNarration(endValue, criteriaType, language));
				break;
			case RANGE_TO:
				constantsVsValueMap.put("datecriteria",
						getDateIndvCriteriaNarration(endValue, criteriaType, language));
				break;
			case RANGE_FROM:
				constantsVsValueMap.put("datecriteria",
						getDateIndvCriteriaNarration(startValue, criteriaType, language));
				break;
			}
			// One narration is added per range criteria, in array order.
			criteriaList.add(getUpdatedPlaceHolder(constantsVsValueMap, template, language));
		}
		return criteriaList;
	}

	/**
	 * Method to get Date narration of relative Date Criteria
	 */
	public static String getRelativeDateValue(ICriteria criteria, Language language) {
		DateCriteria dc = (DateCriteria) criteria.getStandardCriteria();
		List<String> list = new ArrayList<>();
		for (HashMap map : dc.getPluginFormat()) {
			RelativeDateFormat rd = new RelativeDateFormat(map);
			// Maps without a format are skipped.
			if (rd.getFormat() != null) {
				String output = DateNarrationHandler.getRelativeDateNarration(rd, language,
						getNarrationTemplatesHolder());
				// The narration is built for each map but kept only when the format's name equals
				// the criteria type's name, so maps of another granularity are left out.
				if (criteria.getCriteriaType().toString().equals(rd.getFormat().toString())) {
					list.add(output);
				}
			}
		}
		return mergeStringArrToString(list.toArray(new String[list.size()]), language);
	}

	/**
	 * Narrates one relative format directly, without the criteria-type filter used by the overload
	 * above.
	 */
	public static String getRelativeDateValue(RelativeDateFormat rd, Language language) {
		return DateNarrationHandler.getRelativeDateNarration(rd, language, getNarrationTemplatesHolder());
	}

	/**
	 * Infers the most specific criteria type from the populated date fields.
	 */
	public static CriteriaType getCriteriaTypeForDateIndvCriteria(DateIndvCriteria d) {
		// Returns null when the year is not positive, since every branch requires it. A missing
		// month hides the day: year 2020, month 0 and day 14 gives YEAR.
		CriteriaType criteriaType = null;
		int monthNo = d.getMonth();
		int dayNo = d.getDay();
		int yearNo = d.getYear();
		int hourNo = d.getHour();
		int minuteNo = d.getMinute();
		int secondNo = d.getSecond();
		// Any positive time part makes the value DATE_TIME, so 2020-05-14 10:00:00 keeps its
		// time; a value whose time parts are all zero is narrated as DATE.
		if ((yearNo > 0 && monthNo > 0 && dayNo > 0 && (hourNo > 0 || minuteNo > 0 || secondNo > 0))) {
			criteriaType = CriteriaType.DATE_TIME;
		} else if (yearNo > 0 && monthNo > 0 && dayNo > 0) {
			criteriaType = CriteriaType.DATE;
		} else if (yearNo > 0 && monthNo > 0) {
			criteriaType = CriteriaType.ABS_MONTH;
		} else if (yearNo > 0) {
			criteriaType = CriteriaType.YEAR;
		}
		return criteriaType;
	}

	/**
	 * Method to generate single Individual date Criteria Type
	 * 
	 * @return Narration for single individual DateCriteria
	 */
	public static String getDateIndvCriteriaNarration(DateIndvCriteria d, CriteriaType type, Language language) {
		// DateIndvCriteria holds no quarter or week number, so QUARTER, WEEK, ABS_QUARTER and
		// ABS_WEEK narrate those of its date: the quarter of its month and the week of the year of
		// its day, in the user's calendar.
		int monthNo, dayNo, yearNo, hourNo, minuteNo, secondNo, quarterNo, weekNo;
		String template = "";
		monthNo = d.getMonth();
		dayNo = d.getDay();
		yearNo = d.getYear();
		hourNo = d.getHour();
		minuteNo = d.getMinute();
		secondNo = d.getSecond();
		// Integer division maps months to quarters: month 1 gives 3/3 = 1, month 5 gives 7/3 = 2,
		// and month 12 gives 14/3 = 4.
		quarterNo = (monthNo + 2) / 3;
		// The month is passed as monthNo - 1, the zero-based form java.util.Calendar uses, and the
		// time of day is zeroed so that only the date decides the week. Both numbers are computed
		// whatever the type.
		weekNo = CalendarUtil.getDate(yearNo, monthNo - 1, dayNo, 0, 0, 0, 0).get(Calendar.WEEK_OF_YEAR);

		switch (type) {
		case QUARTER:
			template = DateNarrationHandler.getSeasonalQuarterNarration(quarterNo, language,
					getNarrationTemplatesHolder());
			break;
		case WEEK:
			template = DateNarrationHandler.getSeasonalWeekNarration(weekNo, language, getNarrationTemplatesHolder());
			break;
		case MONTH:
			template = DateNarrationHandler.getSeasonalMonthNarration(monthNo, language, getNarrationTemplatesHolder());
			break;
		case YEAR:
			// The year number is its own narration and needs no template.
			template = yearNo + "";
			break;
		case DAY:
			template = DateNarrationHandler.getSeasonalDayNarration(dayNo, language, getNarrationTemplatesHolder());
			break;
		case HOUR:
			template = DateNarrationHandler.getSeasonalHourNarration(hourNo, language, getNarrationTemplatesHolder());
			break;
		case ABS_MONTH:
			template = DateNarrationHandler.getABSMonthNarration(yearNo, monthNo, language, getNarrationTemplatesHolder(),
					null);
			break;
		case ABS_QUARTER:
			template = DateNarrationHandler.getABSQuarterNarration(String.valueOf(yearNo), quarterNo, language,
					getNarrationTemplatesHolder());
			break;
		case ABS_WEEK:
			template = DateNarrationHandler.getABSWeekNarration(String.valueOf(yearNo), weekNo, language,
					AbsoluteWeekDisplayType.SHORT, getNarrationTemplatesHolder());
			break;
		case DATE:
		// DATE and FULLDATE share one narration, which leaves out the time even when hour, minute
		// or second is set.
		case FULLDATE:
			template = DateNarrationHandler.getFullDateNarration(yearNo, monthNo, dayNo, language,
					getNarrationTemplatesHolder(), null);
			break;
		case DATE_TIME:
			template = DateNarrationHandler.getFullDateTimeNarration(yearNo, monthNo, dayNo, hourNo, minuteNo, secondNo,
					language, getNarrationTemplatesHolder());
			break;

		}
		// Criteria types without a case return the empty string.
		return template;
	}

	/**
	 * Method to display Function representation of each date criteria type
	 */
	public static Function getFunctionForDateCriteriaType(DateType type) {
		switch (type) {
		case YEAR:
			return Function.YEAR;
		case MONTH:
			return Function.MONTH;
		case WEEK:
			return Function.WEEK;
		case QUARTER:
			return Function.QUARTER;
		case DAY:
			return Function.DAY;
		case HOUR:
			return Function.HOUR;
		case MINUTE:
			return Function.MINUTE;
		case SECOND:
			return Function.SECOND;
		}
		// Date types outside these eight map to null.
		return null;
	}

	public static boolean isAbsoluteRange(CriteriaType criteriaType) {
		// Only ABS_WEEK and ABS_QUARTER count as absolute ranges; a null type gives false.
		return (criteriaType != null
				&& (criteriaType.equals(CriteriaType.ABS_WEEK) || criteriaType.equals(CriteriaType.ABS_QUARTER)));
	}

	/**
	 * Each plugin map is read as a RangeAbsoluteDate, whose number is the quarter for ABS_QUARTER
	 * or the week for ABS_WEEK, giving one narration per map in map order. This method is reached
	 * only after isAbsoluteRange, so one of the two cases applies.
	 */
	private static List<String> getAbsoluteRangeNarration(ICriteria criteria, Language language) {
		List<String> list = new ArrayList<>();
		HashMap[] pluginMap = ((DateCriteria) criteria.getStandardCriteria()).getPluginFormat();
		CriteriaType criteriaType = criteria.getCriteriaType();
		for (HashMap hashMap : pluginMap) {
			String template = "";
			RangeAbsoluteDate rad = new RangeAbsoluteDate(hashMap);
			int yearNo = rad.getYear();
			switch (criteriaType) {
			case ABS_QUARTER:
				int quarterNo = rad.getNumber();
				template = DateNarrationHandler.getABSQuarterNarration(String.valueOf(yearNo), quarterNo, language,
						getNarrationTemplatesHolder());
				break;
			case ABS_WEEK:
				int weekNo = rad.getNumber();
				template = DateNarrationHandler.getABSWeekNarration(String.valueOf(yearNo), weekNo, language,
						AbsoluteWeekDisplayType.SHORT, getNarrationTemplatesHolder());
				break;
			}
			list.add(template);
		}
		return list;
	}

	/**
	 * Picks the Function that describes a date criteria's granularity. A relative criteria takes
	 * the format of its plugin map; when that gives none, or the criteria's function is ACTUAL,
	 * the criteria type decides.
	 */
	static Function getFunctionForDatePrep(ICriteria criteria, Language language) {
		Function function = null;
		StandardCriteria stdCriteria = criteria.getStandardCriteria();
		Function fn = criteria.getFunction();
		CriteriaType type = criteria.getCriteriaType();
		if (stdCriteria != null) {
			if (fn != null && fn.equals(Function.RELATIVE)) {
				DateCriteria dc = (DateCriteria) criteria.getStandardCriteria();
				// Only the first plugin map is read, so later maps do not affect the result.
				RelativeDateFormat rd = new RelativeDateFormat(dc.getPluginFormat()[0]);
				function = rd.getFormat();
			}
			if (function == null || criteria.getFunction().equals(Function.ACTUAL)) {
				// DATE and FULLDATE both map to FULLDATE, and criteria types without a case leave
				// the function unchanged.
				switch (type) {
				case WEEK:
					function = Function.WEEK;
					break;
				case QUARTER:
					function = Function.QUARTER;
					break;
				case MONTH:
					function = Function.MONTH;
					break;
				case YEAR:
					function = Function.YEAR;
					break;
				case DAY:
					function = Function.DAY;
					break;
				case HOUR:
					function = Function.HOUR;
					break;
				case ABS_MONTH:
					function = Function.ABS_MONTH;
					break;
				case ABS_QUARTER:
					function = Function.ABS_QUARTER;
					break;
				case ABS_WEEK:
					function = Function.ABS_WEEK;
					break;
				case DATE:
				case FULLDATE:
					function = Function.FULLDATE;
					break;
				case DATE_TIME:
					function = Function.DATE_TIME;
					break;
				}
			}
		}
		// Null when the criteria has no standard criteria.
		return function;
	}

	/**
	 * Narrates every seasonal value between the lowest and highest value of the
	 * range.
	 */
	private static String getSeasonalRangeDateValueS(ICriteria criteria, Language language) {
		// Stays empty when narration fails, because the catch logs the exception and this value is
		// then returned.
		String value = "";
		try {
			DateCriteria dc = (DateCriteria) criteria.getStandardCriteria();
			Function fn = criteria.getFunction();
			CriteriaType criteriaType = criteria.getCriteriaType();
			List<Integer> list = new LinkedList<>();
			NarrationTemplatesHolder holder = getNarrationTemplatesHolder();
			for (HashMap map : dc.getPluginFormat()) {
				SeasonalDateFormat sdf = new SeasonalDateFormat(map, fn);
				Integer no = new Integer(sdf.getValue());
				list.add(no);
			}
			// After sorting, only the smallest and largest values matter: under QUARTER, values 3
			// and 1 narrate quarters 1, 2 and 3.
			Collections.sort(list);
			// An empty plugin format makes this get throw, which the catch below turns into an
			// empty result.
			int lowerRange = list.get(0).intValue();
			int higherRange = list.get(list.size() - 1).intValue();
			List<String> tempList = new LinkedList<>();
			for (int i = lowerRange; i <= higherRange; i++) {
				// Criteria types other than quarter, week and month add nothing, so the merge then
				// gets an empty array.
				switch (criteriaType) {
				case QUARTER:
					tempList.add(DateNarrationHandler.getSeasonalQuarterNarration(i, language, holder));
					break;
				case WEEK:
					tempList.add(DateNarrationHandler.getSeasonalWeekNarration(i, language, holder));
					break;
				case MONTH:
					tempList.add(DateNarrationHandler.getSeasonalMonthNarration(i, language, holder));
					break;
				}
			}
			value = mergeStringArrToString(tempList.toArray(new String[tempList.size()]), language);
			return value;
		} catch (Exception ex) {
			LOGGER.log(Level.SEVERE, "Exception occurred while framing narration for Seasonal Range Date", ex);
		}
		return value;
	}

}
