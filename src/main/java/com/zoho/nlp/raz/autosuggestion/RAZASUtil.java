/*
 * Static helpers for the autosuggestion layer. They cover lookup tables, id encoding, template
 * filtering, column restriction and query preparation. The static initializer fills every lookup
 * table once: function-name sets, sample values per template, date-template restriction maps,
 * two-way code maps, category weights and the preposition-to-column-type map. The methods below
 * read these tables, and several of them hand out the shared sets directly. addOtherInformation
 * turns the spans of an ASQueryDetails into standardized, stemmed and pre-processed token views
 * and writes them back onto it. isSuggestionPermitted and getValidColumnDetailsForComb(s) narrow
 * candidate columns by permission or by mapper validity. getSuggestionCategory,
 * getCategoryWiseSuggestions and SuggestionComparator group suggestions by category and order the
 * categories by weight.
 */
package com.zoho.nlp.raz.autosuggestion;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.NLPCoreAPI;
import com.zoho.nlp.NLPCoreEngine;
import com.zoho.nlp.NLPCoreFactory;
import com.zoho.nlp.NLPDetails;
import com.zoho.nlp.analytics.permission.NLPColumnWithProp;
import com.zoho.nlp.autosuggestion.ASJSONConstants;
import com.zoho.nlp.autosuggestion.ASUtil;
import com.zoho.nlp.autosuggestion.datastructure.ASQueryDetails;
import com.zoho.nlp.autosuggestion.datastructure.ASSpan;
import com.zoho.nlp.autosuggestion.datastructure.GroupInfo;
import com.zoho.nlp.autosuggestion.datastructure.Suggestion;
import com.zoho.nlp.autosuggestion.datastructure.SuggestionFragment;
import com.zoho.nlp.autosuggestion.phrasepredictor.TemplateConstants;
import com.zoho.nlp.autosuggestion.suggester.SuggestionValueHolder;
import com.zoho.nlp.conversation.skills.action.EntityResolvedInformation;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.data.string.CriteriaPreposition;
import com.zoho.nlp.datamodel.dict.NERDictMatcher;
import com.zoho.nlp.datastructure.BidirectionalMap;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.machinetranslation.TranslatorType;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.mapper.EntityInfo;
import com.zoho.nlp.mapper.Mapper;
import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.mapper.MapperUtil;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchStage;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.ner.MergeSpansInterface;
import com.zoho.nlp.ner.merge.NERMergeSpanImplBasedOnProbability;
import com.zoho.nlp.phrasepredictor.PhrasePredictorPosition;
import com.zoho.nlp.phrasepredictor.PhrasePredictorUtil;
import com.zoho.nlp.querydetails.analytics.RAZQDEntityType;
import com.zoho.nlp.raz.MapperEngineUtil;
import com.zoho.nlp.raz.autosuggestion.jsonhanlder.ASJSONUtil;
import com.zoho.nlp.raz.autosuggestion.phrasepredictor.RAZTemplateConstants;
import com.zoho.nlp.raz.datamodelapi.RAZDataModelAPI;
import com.zoho.nlp.raz.function.EntityFunction;
import com.zoho.nlp.raz.machinetranslation.reverse.ReverseTranslatorUtil;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.trace.dataholder.TimeNotation;
import com.zoho.nlp.util.NLPUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.StringJoiner;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

import org.json.JSONException;
import org.json.JSONObject;

public class RAZASUtil {

	/**
	 * The function-name sets are filled once from RAZASEngineConstants arrays in the static block,
	 * and LinkedHashSet keeps the array order. Their public getters return clones, so callers can
	 * change what they get without touching these shared copies.
	 */
	private static final LinkedHashSet<String> MEASUREFUNCTIONS_SET = new LinkedHashSet<String>();
	private static final LinkedHashSet<String> DIMENSIONFUNCTIONS_SET = new LinkedHashSet<String>();
	private static final LinkedHashSet<String> DATEFUNCTIONS_SET = new LinkedHashSet<String>();
	private static final LinkedHashSet<String> BEST_DATEFUNCTIONS_SET = new LinkedHashSet<String>();

	private static final LinkedHashSet<String> DATE_TYPE2_FUNCTIONS_SET = new LinkedHashSet<String>();
	private static final LinkedHashSet<String> BEST_DATE_TYPE2_FUNCTIONS_SET = new LinkedHashSet<String>();

	private static final LinkedHashSet<String> INITIAL_MEASUREFUNCTIONS_SET = new LinkedHashSet<String>();

	/**
	 * Maps a template token to a sample phrase. TEMPLATE_WISE_DEFAULTSTEMMEDVALUE holds the same
	 * keys with each phrase stemmed word by word; it is built in the static block right after all
	 * samples are added.
	 */
	private static final HashMap<String, String> TEMPLATE_WISE_DEFAULTVALUE = new HashMap<String, String>();
	private static final HashMap<String, String> TEMPLATE_WISE_DEFAULTSTEMMEDVALUE = new HashMap<String, String>();

	/**
	 * Both sets are filled from TemplateConstants arrays and are read only through exact-match
	 * membership tests in isNumericCriteriaCategory and isStringCriteriaCategory.
	 */
	private static final Set<String> NUMERIC_CRITERIA_CATEGORIES = new HashSet<String>();
	private static final Set<String> STRING_CRITERIA_WITHOUTPARENT_CATEGORIES = new HashSet<String>();

	/**
	 * Keyed by date criteria template, with date function names as values. Several keys point at
	 * the same Set instance, so a change through one key is seen through all of them.
	 */
	private static final Map<String, Set<String>> DATETEMPLATE_WISE_RESTRICTEDFUNCTIONS = new HashMap<String, Set<String>>();

	/**
	 * Keyed by date function type (year, absmonth, datetime and so on), with date criteria
	 * templates as values. Related keys share one Set instance.
	 */
	private static final Map<String, Set<String>> DATEFUNCTION_WISE_RESTRICTEDDATEFUNCTIONS = new HashMap<String, Set<String>>();

	/**
	 * Public and mutable. getSuggestionCategoryCode reads it, and any category missing from it is
	 * reported as SUG_MISC.
	 */
	public static final Map<String, Integer> SUGGESTION_VS_SUGGESTIONCODE = new HashMap<String, Integer>();

	/**
	 * Two-way map between token type and numeric code. isSuggestionPermitted switches on the
	 * literal codes 0, 1, 2, 12, 13 and 20, so renumbering an entry here also requires changing
	 * that switch.
	 */
	private static final BidirectionalMap<String, Integer> TOKEN_TYPEVSCODE = new BidirectionalMap<String, Integer>();

	/**
	 * Two-way map between column type and the JSON code from ASJSONConstants, read by getColType
	 * and getColTypeCode. Each code must be distinct for the reverse lookup to be unambiguous.
	 */
	private static final BidirectionalMap<ColumnType, Integer> COLUMN_TYPEVSCODE = new BidirectionalMap<ColumnType, Integer>();

	private static final BidirectionalMap<String, Integer> UITEMPLATE_TYPEVSCODE = new BidirectionalMap<String, Integer>();

	private static final Set<ColumnType> DIMENSION_COLUMNTYPE_SET = new HashSet<ColumnType>();

	private static final Set<ColumnType> MEASURE_COLUMNTYPE_SET = new HashSet<ColumnType>();

	/**
	 * Public sort weight per suggestion category. SuggestionComparator orders categories by
	 * ascending weight, so a smaller number sorts earlier.
	 */
	public static final Map<String, Integer> CATEGORY_WISE_WEIGHT = new HashMap<String, Integer>();

	/**
	 * For each criteria preposition, the column types whose columns getMetaDataInfoForPrep
	 * collects. Each preposition owns its own set.
	 */
	private static final Map<CriteriaPreposition, Set<ColumnType>> CRITERIAPREPOSITION_VS_COLUMNTYPES = new HashMap<CriteriaPreposition, Set<ColumnType>>();

	private final static Logger LOGGER = java.util.logging.Logger.getLogger(RAZASUtil.class.getName());

	static {

		// The three criteria categories share weight 1 and sort first, while misc at 8 sorts last.
		// Categories with equal weight, such as function and datefunction, compare as equal.
		CATEGORY_WISE_WEIGHT.put("datecriteria", 1);
		CATEGORY_WISE_WEIGHT.put("criteria", 1);
		CATEGORY_WISE_WEIGHT.put("numericcriteria", 1);

		CATEGORY_WISE_WEIGHT.put("measure", 2);

		CATEGORY_WISE_WEIGHT.put("dimension", 3);

		CATEGORY_WISE_WEIGHT.put("filter", 4);

		CATEGORY_WISE_WEIGHT.put("reporttype", 5);

		CATEGORY_WISE_WEIGHT.put("function", 6);
		CATEGORY_WISE_WEIGHT.put("datefunction", 6);

		CATEGORY_WISE_WEIGHT.put("sort", 7);

		CATEGORY_WISE_WEIGHT.put("misc", 8);

		// Copies the engine constant arrays into the ordered sets. Duplicates in an array collapse
		// into one entry.
		MEASUREFUNCTIONS_SET.addAll(Arrays.asList(RAZASEngineConstants.POSSIBLE_MEASURE_FUNCTIONS));

		DIMENSIONFUNCTIONS_SET.addAll(Arrays.asList(RAZASEngineConstants.POSSIBLE_DIMENSION_FUNCTIONS));

		DATEFUNCTIONS_SET.addAll(Arrays.asList(RAZASEngineConstants.POSSIBLE_DATE_FUNCTIONS));

		BEST_DATEFUNCTIONS_SET.addAll(Arrays.asList(RAZASEngineConstants.BEST_DATE_FUNCTIONS));

		DATE_TYPE2_FUNCTIONS_SET.addAll(Arrays.asList(RAZASEngineConstants.POSSIBLE_DATETYPE2_FUNCTIONS));
		BEST_DATE_TYPE2_FUNCTIONS_SET.addAll(Arrays.asList(RAZASEngineConstants.BEST_DATETYPE2_FUNCTIONS));

		INITIAL_MEASUREFUNCTIONS_SET.addAll(Arrays.asList(RAZASEngineConstants.INITIAL_MEASUREFUNCTIONS));

		// Sample phrase per template token. The stemmed twins below are derived from these, so a
		// new key needs to be added here before the stemming loop runs.
		TEMPLATE_WISE_DEFAULTVALUE.put("dimension", "product");
		TEMPLATE_WISE_DEFAULTVALUE.put("measure", "sales");
		TEMPLATE_WISE_DEFAULTVALUE.put("datecriteriakey", "order-date");
		TEMPLATE_WISE_DEFAULTVALUE.put("stringcriteriakey", "category");
		TEMPLATE_WISE_DEFAULTVALUE.put("numericcriteriakey", "profit");

		TEMPLATE_WISE_DEFAULTVALUE.put("measurefunction", "total");
		TEMPLATE_WISE_DEFAULTVALUE.put("dimensionfunction", "actual");
		TEMPLATE_WISE_DEFAULTVALUE.put("datefunction", "yearly");
		TEMPLATE_WISE_DEFAULTVALUE.put("datefunctiontype2", "year");

		TEMPLATE_WISE_DEFAULTVALUE.put("datecriteria", "2016");
		TEMPLATE_WISE_DEFAULTVALUE.put("implicit", "today");
		TEMPLATE_WISE_DEFAULTVALUE.put("relativedate", "last year");

		TEMPLATE_WISE_DEFAULTVALUE.put("month", "march");
		TEMPLATE_WISE_DEFAULTVALUE.put("quarter", "first quarter");
		TEMPLATE_WISE_DEFAULTVALUE.put("weekname", "sunday");
		TEMPLATE_WISE_DEFAULTVALUE.put("year", "2016");

		TEMPLATE_WISE_DEFAULTVALUE.put("month_year", "march 2016");
		TEMPLATE_WISE_DEFAULTVALUE.put("day_month_year", "2nd march 2016");
		TEMPLATE_WISE_DEFAULTVALUE.put("day_year", "2nd 2016");

		TEMPLATE_WISE_DEFAULTVALUE.put("date", "02/03/1994");
		TEMPLATE_WISE_DEFAULTVALUE.put("week", "week 1");
		TEMPLATE_WISE_DEFAULTVALUE.put("week_year", "week 1 OF 2016");
		TEMPLATE_WISE_DEFAULTVALUE.put("quarter_year", "1st quarter of 2016");
		TEMPLATE_WISE_DEFAULTVALUE.put("rangedate", "from 2010 to 2016");
		
		TEMPLATE_WISE_DEFAULTVALUE.put("numericcriteria", "10000");
		TEMPLATE_WISE_DEFAULTVALUE.put("greater", "above 10000");
		TEMPLATE_WISE_DEFAULTVALUE.put("lesser", "below 10000");
		TEMPLATE_WISE_DEFAULTVALUE.put("range", "between 10000 and 20000");

		TEMPLATE_WISE_DEFAULTVALUE.put("criteria", "acme");
		TEMPLATE_WISE_DEFAULTVALUE.put("in_criteria", "acme");
		TEMPLATE_WISE_DEFAULTVALUE.put("on_criteria", "acme");
		TEMPLATE_WISE_DEFAULTVALUE.put("for_criteria", "acme");
		TEMPLATE_WISE_DEFAULTVALUE.put("by_criteria", "acme");

		TEMPLATE_WISE_DEFAULTVALUE.put("criteria_withparent", "acme");

		TEMPLATE_WISE_DEFAULTVALUE.put("topbottom", "top 10");

		// Runs after every sample has been put, so each key gets a stemmed twin. For example "last
		// year" is split into two tokens, each token is stemmed by the NLP core implementation,
		// and the results are joined with one space. Because this happens during class
		// initialization, NLPCoreFactory must already be usable when this class first loads.
		Iterator<Entry<String, String>> iterator = TEMPLATE_WISE_DEFAULTVALUE.entrySet().iterator();

		while (iterator.hasNext()) {

			Entry<String, String> entry = iterator.next();

			String key = entry.getKey();
			String value = entry.getValue();

			String[] valueTokens = ASUtil.splitByWhilteSpace(value);

			String[] stemmedTokens = RAZASUtil.getStemmedTokens(valueTokens);

			String stemmedValue = ASUtil.mergeByWhiteSpace(stemmedTokens);

			TEMPLATE_WISE_DEFAULTSTEMMEDVALUE.put(key, stemmedValue);

		}

		// Copies the criteria phrase lists from TemplateConstants. The numeric set holds the forms
		// without a preposition.
		NUMERIC_CRITERIA_CATEGORIES.addAll(Arrays.asList(TemplateConstants.ASTEMPLATE_NC_ALL_WITHOUT_PREP_PHRASES));

		STRING_CRITERIA_WITHOUTPARENT_CATEGORIES.addAll(Arrays.asList(TemplateConstants.ASTEMPLATE_SC_WITHOUT_PREP_PHRASES));

		// These sets are cumulative. Quarter is the year set plus the three quarter functions,
		// month adds the month functions, week adds the week functions, day adds daily, day and
		// date, and hour adds hourly, hour and date and time. A finer date template therefore maps
		// to a superset of a coarser one.
		Set<String> restrictedFunctionsForYear = new HashSet<String>();

		restrictedFunctionsForYear.add("yearly");
		restrictedFunctionsForYear.add("year");

		Set<String> restrictedFunctionsForQuarter = new HashSet<String>();

		restrictedFunctionsForQuarter.add("yearly");
		restrictedFunctionsForQuarter.add("year");
		restrictedFunctionsForQuarter.add("quarterly");
		restrictedFunctionsForQuarter.add("seasonal quarter");
		restrictedFunctionsForQuarter.add("quarter");

		Set<String> restrictedFunctionsForMonth = new HashSet<String>();

		restrictedFunctionsForMonth.add("yearly");
		restrictedFunctionsForMonth.add("year");
		restrictedFunctionsForMonth.add("quarterly");
		restrictedFunctionsForMonth.add("seasonal quarter");
		restrictedFunctionsForMonth.add("quarter");
		restrictedFunctionsForMonth.add("monthly");
		restrictedFunctionsForMonth.add("seasonal month");
		restrictedFunctionsForMonth.add("month");

		Set<String> restrictedFunctionsForWeek = new HashSet<String>();

		restrictedFunctionsForWeek.add("yearly");
		restrictedFunctionsForWeek.add("year");
		restrictedFunctionsForWeek.add("quarterly");
		restrictedFunctionsForWeek.add("seasonal quarter");
		restrictedFunctionsForWeek.add("quarter");
		restrictedFunctionsForWeek.add("monthly");
		restrictedFunctionsForWeek.add("seasonal month");
		restrictedFunctionsForWeek.add("month");
		restrictedFunctionsForWeek.add("weekly");
		restrictedFunctionsForWeek.add("seasonal week");
		restrictedFunctionsForWeek.add("week");

		Set<String> restrictedFunctionsForDay = new HashSet<String>();

		restrictedFunctionsForDay.add("yearly");
		restrictedFunctionsForDay.add("year");
		restrictedFunctionsForDay.add("quarterly");
		restrictedFunctionsForDay.add("seasonal quarter");
		restrictedFunctionsForDay.add("quarter");
		restrictedFunctionsForDay.add("monthly");
		restrictedFunctionsForDay.add("seasonal month");
		restrictedFunctionsForDay.add("month");
		restrictedFunctionsForDay.add("weekly");
		restrictedFunctionsForDay.add("seasonal week");
		restrictedFunctionsForDay.add("week");
		restrictedFunctionsForDay.add("daily");
		restrictedFunctionsForDay.add("day");
		restrictedFunctionsForDay.add("date");

		Set<String> restrictedFunctionsForHour = new HashSet<String>();

		restrictedFunctionsForHour.add("yearly");
		restrictedFunctionsForHour.add("year");
		restrictedFunctionsForHour.add("quarterly");
		restrictedFunctionsForHour.add("seasonal quarter");
		restrictedFunctionsForHour.add("quarter");
		restrictedFunctionsForHour.add("monthly");
		restrictedFunctionsForHour.add("seasonal month");
		restrictedFunctionsForHour.add("month");
		restrictedFunctionsForHour.add("weekly");
		restrictedFunctionsForHour.add("seasonal week");
		restrictedFunctionsForHour.add("week");
		restrictedFunctionsForHour.add("daily");
		restrictedFunctionsForHour.add("day");
		restrictedFunctionsForHour.add("date");

		restrictedFunctionsForHour.add("hourly");
		restrictedFunctionsForHour.add("hour");
		restrictedFunctionsForHour.add("date and time");

		// Related templates share one instance: quarter and quarter_year both use the quarter set,
		// and month and month_year both use the month set. The day-level templates, including
		// implicit, share the day set.
		DATETEMPLATE_WISE_RESTRICTEDFUNCTIONS.put("year", restrictedFunctionsForYear);
		DATETEMPLATE_WISE_RESTRICTEDFUNCTIONS.put("quarter", restrictedFunctionsForQuarter);
		DATETEMPLATE_WISE_RESTRICTEDFUNCTIONS.put("quarter_year", restrictedFunctionsForQuarter);
		DATETEMPLATE_WISE_RESTRICTEDFUNCTIONS.put("month", restrictedFunctionsForMonth);
		DATETEMPLATE_WISE_RESTRICTEDFUNCTIONS.put("month_year", restrictedFunctionsForMonth);
		DATETEMPLATE_WISE_RESTRICTEDFUNCTIONS.put("week_year", restrictedFunctionsForWeek);
		DATETEMPLATE_WISE_RESTRICTEDFUNCTIONS.put("week", restrictedFunctionsForWeek);
		DATETEMPLATE_WISE_RESTRICTEDFUNCTIONS.put("day", restrictedFunctionsForDay);
		DATETEMPLATE_WISE_RESTRICTEDFUNCTIONS.put("day_month_year", restrictedFunctionsForDay);
		DATETEMPLATE_WISE_RESTRICTEDFUNCTIONS.put("day_year", restrictedFunctionsForDay);
		DATETEMPLATE_WISE_RESTRICTEDFUNCTIONS.put("day_month", restrictedFunctionsForDay);
		DATETEMPLATE_WISE_RESTRICTEDFUNCTIONS.put("date", restrictedFunctionsForDay);
		DATETEMPLATE_WISE_RESTRICTEDFUNCTIONS.put("implicit", restrictedFunctionsForDay);
		DATETEMPLATE_WISE_RESTRICTEDFUNCTIONS.put("hour", restrictedFunctionsForHour);
		DATETEMPLATE_WISE_RESTRICTEDFUNCTIONS.put("hour", restrictedFunctionsForHour);

		// datecriteria function
		Set<String> restictedDateCriteriaForYearFunction = new HashSet<String>();

		// These sets shrink as the function gets finer. The year function lists every template,
		// including year. Quarter drops year. Month also drops quarter and quarter_year. Week
		// keeps only the day-level templates, week, week_year, weekname, implicit and hour. Full
		// date keeps the day-level templates, implicit and hour. Datetime is the full-date set
		// without hour.
		restictedDateCriteriaForYearFunction.add("year");
		restictedDateCriteriaForYearFunction.add("month_year");
		restictedDateCriteriaForYearFunction.add("month");
		restictedDateCriteriaForYearFunction.add("day");
		restictedDateCriteriaForYearFunction.add("day_month_year");
		restictedDateCriteriaForYearFunction.add("day_year");
		restictedDateCriteriaForYearFunction.add("day_month");
		restictedDateCriteriaForYearFunction.add("date");
		restictedDateCriteriaForYearFunction.add("week");
		restictedDateCriteriaForYearFunction.add("week_year");
		restictedDateCriteriaForYearFunction.add("quarter");
		restictedDateCriteriaForYearFunction.add("quarter_year");
		restictedDateCriteriaForYearFunction.add("weekname");
		restictedDateCriteriaForYearFunction.add("implicit");
		restictedDateCriteriaForYearFunction.add("hour");

		Set<String> restictedDateCriteriaForQuarterFunction = new HashSet<String>();

		restictedDateCriteriaForQuarterFunction.add("month_year");
		restictedDateCriteriaForQuarterFunction.add("month");
		restictedDateCriteriaForQuarterFunction.add("day");
		restictedDateCriteriaForQuarterFunction.add("day_month_year");
		restictedDateCriteriaForQuarterFunction.add("day_year");
		restictedDateCriteriaForQuarterFunction.add("day_month");
		restictedDateCriteriaForQuarterFunction.add("date");
		restictedDateCriteriaForQuarterFunction.add("week");
		restictedDateCriteriaForQuarterFunction.add("week_year");
		restictedDateCriteriaForQuarterFunction.add("quarter");
		restictedDateCriteriaForQuarterFunction.add("quarter_year");
		restictedDateCriteriaForQuarterFunction.add("weekname");
		restictedDateCriteriaForQuarterFunction.add("implicit");
		restictedDateCriteriaForQuarterFunction.add("hour");

		Set<String> restictedDateCriteriaForMonthFunction = new HashSet<String>();

		restictedDateCriteriaForMonthFunction.add("month_year");
		restictedDateCriteriaForMonthFunction.add("month");
		restictedDateCriteriaForMonthFunction.add("day");
		restictedDateCriteriaForMonthFunction.add("day_month_year");
		restictedDateCriteriaForMonthFunction.add("day_year");
		restictedDateCriteriaForMonthFunction.add("day_month");
		restictedDateCriteriaForMonthFunction.add("date");
		restictedDateCriteriaForMonthFunction.add("week");
		restictedDateCriteriaForMonthFunction.add("week_year");
		restictedDateCriteriaForMonthFunction.add("weekname");
		restictedDateCriteriaForMonthFunction.add("implicit");
		restictedDateCriteriaForMonthFunction.add("hour");

		Set<String> restictedDateCriteriaForWeekFunction = new HashSet<String>();

		restictedDateCriteriaForWeekFunction.add("day");
		restictedDateCriteriaForWeekFunction.add("day_month_year");
		restictedDateCriteriaForWeekFunction.add("day_year");
		restictedDateCriteriaForWeekFunction.add("day_month");
		restictedDateCriteriaForWeekFunction.add("date");
		restictedDateCriteriaForWeekFunction.add("week");
		restictedDateCriteriaForWeekFunction.add("week_year");
		restictedDateCriteriaForWeekFunction.add("weekname");
		restictedDateCriteriaForWeekFunction.add("implicit");
		restictedDateCriteriaForWeekFunction.add("hour");

		Set<String> restictedDateCriteriaForDateFunction = new HashSet<String>();

		restictedDateCriteriaForDateFunction.add("day");
		restictedDateCriteriaForDateFunction.add("day_month_year");
		restictedDateCriteriaForDateFunction.add("day_year");
		restictedDateCriteriaForDateFunction.add("day_month");
		restictedDateCriteriaForDateFunction.add("date");
		restictedDateCriteriaForDateFunction.add("implicit");
		restictedDateCriteriaForDateFunction.add("hour");

		Set<String> restictedDateCriteriaForDateTimeFunction = new HashSet<String>();

		restictedDateCriteriaForDateTimeFunction.add("day");
		restictedDateCriteriaForDateTimeFunction.add("day_month_year");
		restictedDateCriteriaForDateTimeFunction.add("day_year");
		restictedDateCriteriaForDateTimeFunction.add("day_month");
		restictedDateCriteriaForDateTimeFunction.add("date");
		restictedDateCriteriaForDateTimeFunction.add("implicit");

		// The abs and plain forms of quarter, month and week share one set each, and the day key
		// is given the week set.
		DATEFUNCTION_WISE_RESTRICTEDDATEFUNCTIONS.put("year", restictedDateCriteriaForYearFunction);
		DATEFUNCTION_WISE_RESTRICTEDDATEFUNCTIONS.put("absquarter", restictedDateCriteriaForQuarterFunction);
		DATEFUNCTION_WISE_RESTRICTEDDATEFUNCTIONS.put("quarter", restictedDateCriteriaForQuarterFunction);
		DATEFUNCTION_WISE_RESTRICTEDDATEFUNCTIONS.put("absmonth", restictedDateCriteriaForMonthFunction);
		DATEFUNCTION_WISE_RESTRICTEDDATEFUNCTIONS.put("month", restictedDateCriteriaForMonthFunction);
		DATEFUNCTION_WISE_RESTRICTEDDATEFUNCTIONS.put("absweek", restictedDateCriteriaForWeekFunction);
		DATEFUNCTION_WISE_RESTRICTEDDATEFUNCTIONS.put("week", restictedDateCriteriaForWeekFunction);
		DATEFUNCTION_WISE_RESTRICTEDDATEFUNCTIONS.put("fulldate", restictedDateCriteriaForDateFunction);
		DATEFUNCTION_WISE_RESTRICTEDDATEFUNCTIONS.put("day", restictedDateCriteriaForWeekFunction);
		DATEFUNCTION_WISE_RESTRICTEDDATEFUNCTIONS.put("datetime", restictedDateCriteriaForDateTimeFunction);

		// The map is read both by key and by code, so each token type and each code must be
		// unique. Codes 21 to 23 are assigned below for the wh parser type, forecast and trend.
		TOKEN_TYPEVSCODE.put("dimension", 0);
		TOKEN_TYPEVSCODE.put("datefunction", 1);
		TOKEN_TYPEVSCODE.put("measure", 2);
		TOKEN_TYPEVSCODE.put("group", 3);
		TOKEN_TYPEVSCODE.put("criteria", 4);
		TOKEN_TYPEVSCODE.put("negation", 5);
		TOKEN_TYPEVSCODE.put("datecriteria", 6);
		TOKEN_TYPEVSCODE.put("topbottom", 7);
		TOKEN_TYPEVSCODE.put("numericcriteria", 8);
		TOKEN_TYPEVSCODE.put("range", 9);
		TOKEN_TYPEVSCODE.put("greater", 10);
		TOKEN_TYPEVSCODE.put("lesser", 11);
		TOKEN_TYPEVSCODE.put("function", 12);
		TOKEN_TYPEVSCODE.put("windowfunction", 18);
		TOKEN_TYPEVSCODE.put("criteriaKey", 13);
		TOKEN_TYPEVSCODE.put("sort", 14);
		TOKEN_TYPEVSCODE.put("reporttype", 15);
		TOKEN_TYPEVSCODE.put("table", 16);
		TOKEN_TYPEVSCODE.put("other", 17);
		TOKEN_TYPEVSCODE.put("querysuggestion", 19);
		TOKEN_TYPEVSCODE.put("column", 20);
		
		//forecast-suggestions
		
		TOKEN_TYPEVSCODE.put("forecast", 22);
		TOKEN_TYPEVSCODE.put("trend", 23);
		
		//wh parser suggestion

		TOKEN_TYPEVSCODE.put("whType", 21);

		// Every ColumnType handled in this class gets its ASJSONConstants code. A type left out
		// here makes getColTypeCode give no code for it.
		COLUMN_TYPEVSCODE.put(ColumnType.PLAIN, ASJSONConstants.PLAIN_CODE);
		COLUMN_TYPEVSCODE.put(ColumnType.MULTI_LINE, ASJSONConstants.MULTI_LINE_CODE);
		COLUMN_TYPEVSCODE.put(ColumnType.EMAIL, ASJSONConstants.EMAIL_CODE);
		COLUMN_TYPEVSCODE.put(ColumnType.URL, ASJSONConstants.URL_CODE);
		COLUMN_TYPEVSCODE.put(ColumnType.AUTO, ASJSONConstants.AUTO_CODE);
		COLUMN_TYPEVSCODE.put(ColumnType.NUMBER, ASJSONConstants.NUMBER_CODE);
		COLUMN_TYPEVSCODE.put(ColumnType.POSITIVE_NUMBER, ASJSONConstants.POSITIVE_NUMBER_CODE);
		COLUMN_TYPEVSCODE.put(ColumnType.DECIMAL_NUMBER, ASJSONConstants.DECIMAL_NUMBER_CODE);
		COLUMN_TYPEVSCODE.put(ColumnType.CURRENCY, ASJSONConstants.CURRENCY_CODE);
		COLUMN_TYPEVSCODE.put(ColumnType.PERCENT, ASJSONConstants.PERCENT_CODE);
		COLUMN_TYPEVSCODE.put(ColumnType.GEO, ASJSONConstants.GEO_CODE);
		COLUMN_TYPEVSCODE.put(ColumnType.DATE, ASJSONConstants.DATE_CODE);
		COLUMN_TYPEVSCODE.put(ColumnType.BOOLEAN, ASJSONConstants.BOOLEAN_CODE);
		COLUMN_TYPEVSCODE.put(ColumnType.PERSON, ASJSONConstants.PERSON_CODE);
		COLUMN_TYPEVSCODE.put(ColumnType.ORG, ASJSONConstants.ORG_CODE);
		COLUMN_TYPEVSCODE.put(ColumnType.ENUM, ASJSONConstants.ENUM_CODE);
		COLUMN_TYPEVSCODE.put(ColumnType.NO_TYPE, ASJSONConstants.NO_TYPE_CODE);

		// UI template names and their codes, read by getUITemplate and getUITemplateCode.
		UITEMPLATE_TYPEVSCODE.put("table", ASJSONConstants.UITEMPLATE_TABLE_CODE);
		UITEMPLATE_TYPEVSCODE.put("tableAndColumn", ASJSONConstants.UITEMPLATE_TABLECOLUMN_CODE);
		UITEMPLATE_TYPEVSCODE.put("noTableAndColumn", ASJSONConstants.UITEMPLATE_NO_TABLE_COLUMN_CODE);

		// Only these categories have dedicated codes. Any other category, such as windowfunction,
		// falls back to SUG_MISC in getSuggestionCategoryCode.
		SUGGESTION_VS_SUGGESTIONCODE.put("dimension", ASJSONConstants.SUG_DIMENSION);
		SUGGESTION_VS_SUGGESTIONCODE.put("measure", ASJSONConstants.SUG_MEASURE);
		SUGGESTION_VS_SUGGESTIONCODE.put("column", ASJSONConstants.SUG_COLUMN);
		SUGGESTION_VS_SUGGESTIONCODE.put("filter", ASJSONConstants.SUG_CRITERIAKEY);
		SUGGESTION_VS_SUGGESTIONCODE.put("function", ASJSONConstants.SUG_FUNCTION);
		SUGGESTION_VS_SUGGESTIONCODE.put("datecriteria", ASJSONConstants.SUG_DATECR);
		SUGGESTION_VS_SUGGESTIONCODE.put("criteria", ASJSONConstants.SUG_STRCR);
		SUGGESTION_VS_SUGGESTIONCODE.put("numericcriteria", ASJSONConstants.SUG_NUMCR);
		SUGGESTION_VS_SUGGESTIONCODE.put("reporttype", ASJSONConstants.SUG_REPORTSTYPE);
		SUGGESTION_VS_SUGGESTIONCODE.put("sort", ASJSONConstants.SUG_SORT);
		SUGGESTION_VS_SUGGESTIONCODE.put("misc", ASJSONConstants.SUG_MISC);
		SUGGESTION_VS_SUGGESTIONCODE.put("topbottom", ASJSONConstants.SUG_TOPBOT);
		SUGGESTION_VS_SUGGESTIONCODE.put("datefunction", ASJSONConstants.SUG_DATEFUNCTION);
		SUGGESTION_VS_SUGGESTIONCODE.put("querysuggestion", 19);

		// Column types treated as dimensions. getDimensionColumnTypes returns this set itself.
		DIMENSION_COLUMNTYPE_SET.add(ColumnType.PLAIN);
		DIMENSION_COLUMNTYPE_SET.add(ColumnType.MULTI_LINE);
		DIMENSION_COLUMNTYPE_SET.add(ColumnType.EMAIL);
		DIMENSION_COLUMNTYPE_SET.add(ColumnType.URL);
		DIMENSION_COLUMNTYPE_SET.add(ColumnType.GEO);
		DIMENSION_COLUMNTYPE_SET.add(ColumnType.DATE);
		DIMENSION_COLUMNTYPE_SET.add(ColumnType.BOOLEAN);

		// Column types treated as measures. getMeasureColumnTypes returns this set itself.
		MEASURE_COLUMNTYPE_SET.add(ColumnType.NUMBER);
		MEASURE_COLUMNTYPE_SET.add(ColumnType.POSITIVE_NUMBER);
		MEASURE_COLUMNTYPE_SET.add(ColumnType.DECIMAL_NUMBER);
		MEASURE_COLUMNTYPE_SET.add(ColumnType.CURRENCY);
		MEASURE_COLUMNTYPE_SET.add(ColumnType.PERCENT);

		// BY gets a clone of this set, and FOR gets a second clone extended with GEO, so the BY
		// set never contains GEO. IN, AT and ON each get their own clone holding only GEO, so a
		// change to one does not reach the others.
		HashSet<ColumnType> prepByColumnTypes = new LinkedHashSet<ColumnType>();

		prepByColumnTypes.add(ColumnType.PERSON);
		prepByColumnTypes.add(ColumnType.ORG);
		prepByColumnTypes.add(ColumnType.ENUM);
		prepByColumnTypes.add(ColumnType.PLAIN);
		prepByColumnTypes.add(ColumnType.EMAIL);
		prepByColumnTypes.add(ColumnType.URL);

		CRITERIAPREPOSITION_VS_COLUMNTYPES.put(CriteriaPreposition.BY, (HashSet<ColumnType>) prepByColumnTypes.clone());

		HashSet<ColumnType> prepForColumnTypes = (HashSet<ColumnType>) prepByColumnTypes.clone();

		prepForColumnTypes.add(ColumnType.GEO);
		CRITERIAPREPOSITION_VS_COLUMNTYPES.put(CriteriaPreposition.FOR, prepForColumnTypes);

		HashSet<ColumnType> prepInColumnTypes = new LinkedHashSet<ColumnType>();

		prepInColumnTypes.add(ColumnType.GEO);

		CRITERIAPREPOSITION_VS_COLUMNTYPES.put(CriteriaPreposition.IN, (HashSet<ColumnType>) prepInColumnTypes.clone());
		CRITERIAPREPOSITION_VS_COLUMNTYPES.put(CriteriaPreposition.AT, (HashSet<ColumnType>) prepInColumnTypes.clone());
		CRITERIAPREPOSITION_VS_COLUMNTYPES.put(CriteriaPreposition.ON, (HashSet<ColumnType>) prepInColumnTypes.clone());

	}

	/**
	 * get the VirtualID for Orignal Id
	 * 
	 * @param dbDetails
	 * @param originalID
	 * @return
	 */
	public static Long getVirtualID(DBDetails dbDetails, Long originalID) {

		// IDs at or above the database id become offsets from it: dbId 1000 and id 1005 give 5.
		// Non-negative ids below dbId are encoded as -(id + 1): 7 gives -8 and 0 gives -1. The
		// sign of the result therefore tells getOriginalID which case to reverse.
		Long dbID = (Long) dbDetails.getDbId();
		Long virtualColumnID = originalID - dbID;

		if (virtualColumnID < 0) {

			return -(originalID + 1);

		}

		return virtualColumnID;

	}

	/**
	 * get the OrignalID for Virtual ID
	 * 
	 * @param dbDetails
	 * @param virtualID
	 * @return
	 */
	public static Long getOriginalID(DBDetails dbDetails, Long virtualID) {

		// Reverses getVirtualID. A negative value -8 gives back 7 through -(v + 1), and 5 with
		// dbId 1000 gives 1005. A virtual 0 maps to dbId itself.
		Long dbID = (Long) dbDetails.getDbId();

		if (virtualID < 0) {

			return -(virtualID + 1);

		}

		return dbID + virtualID;

	}

	/**
	 * This method will take a MetaDataInfo and gives the string object with virtual ids for respective clusterid,tableid,columnid and the index
	 * 
	 * @param dbDetails
	 * @param columnDetails
	 * @return
	 */
	public static String getVirtualID(DBDetails dbDetails, MetaDataInfo columnDetails) {

		// Builds cluster_table_column_index, with each id converted by getVirtualID. A null column
		// id appears as the text null in its slot. When either argument is null nothing is added
		// and the joiner's empty result is returned.
		StringJoiner joiner = new StringJoiner("_");

		if ((columnDetails != null) && (dbDetails != null)) {

			joiner.add(Long.toString(getVirtualID(dbDetails, columnDetails.getClusterID())));
			joiner.add(Long.toString(getVirtualID(dbDetails, columnDetails.getTableID())));
			joiner.add(columnDetails.getColumnID() != null ? Long.toString(getVirtualID(dbDetails, columnDetails.getColumnID())) : null);
			joiner.add(Byte.toString(columnDetails.getIndex()));

		}

		return joiner.toString();

	}

	/**
	 * get the virtual id from resolve info
	 * 
	 * @param dbDetails
	 * @param entityResolvedInformation
	 * @return
	 */
	public static String getVirtualID(DBDetails dbDetails, EntityResolvedInformation entityResolvedInformation) {

		// Builds virtualId_#_name_#_type, with the resolved id parsed as a long, so a non-numeric
		// id throws NumberFormatException. A null type is written as the text null.
		StringJoiner joiner = new StringJoiner("_#_");

		if ((entityResolvedInformation != null) && (dbDetails != null)) {

			joiner.add(Long.toString(getVirtualID(dbDetails, Long.parseLong(entityResolvedInformation.getId()))));
			joiner.add(entityResolvedInformation.getName());
			joiner.add(entityResolvedInformation.getType() != null ? entityResolvedInformation.getType() : null);

		}

		return joiner.toString();

	}

	/**
	 * get MetaDataInfo by processing the virtualId
	 * 
	 * @param dBDetails
	 * @param virtualID
	 * @return
	 */
	public static MetaDataInfo getMetaDataInfo(DBDetails dBDetails, String virtualID) {

		// Works in two steps: ASJSONUtil first turns the string into an IDHolder and index pair,
		// then builds the MetaDataInfo from that pair.
		Pair<IDHolder, Byte> colId = ASJSONUtil.convertColumnJSONToIDs(dBDetails, virtualID);

		return ASJSONUtil.getMetaDataInfo(colId, dBDetails);

	}

	/**
	 * get resolve info by processing the virtual id
	 * 
	 * @param dBDetails
	 * @param virtualID
	 * @return
	 */
	public static EntityResolvedInformation getResolveInformation(DBDetails dBDetails, String virtualID) {

		// The whole conversion from the virtual id string to resolve information is delegated to
		// ASJSONUtil.
		return ASJSONUtil.convertColumnJSONToResolveInfo(dBDetails, virtualID);

	}

	/**
	 * This method will take the table and column name and return the metadatainfo
	 * 
	 * @param dBDetails
	 * @param tableColName
	 * @return
	 */
	public static MetaDataInfo getMetaDataInfoFromTableColumnName(DBDetails dBDetails, String tableColName) {

		// Resolves a combined table and column name through ASJSONUtil rather than through virtual
		// ids.
		return ASJSONUtil.getMetaDataInfo(dBDetails, tableColName);

	}

	/**
	 * The method will return UI related template value(table/tableAndColumn) for respective code.
	 * 
	 * @param uiTemplateCode
	 * @return
	 */
	public static String getUITemplate(Integer uiTemplateCode) {

		// A null code gives null. Otherwise the UI template name registered for that code is
		// looked up in UITEMPLATE_TYPEVSCODE.
		if (uiTemplateCode != null) {

			return UITEMPLATE_TYPEVSCODE.getKey(uiTemplateCode);
		}

		return null;

	}

	/**
	 * The method will return UI related template code for respective value.
	 * 
	 * @param uiTemplate
	 * @return
	 */
	public static Integer getUITemplateCode(String uiTemplate) {

		// A null name gives null. Otherwise the code registered for that name is looked up.
		if (uiTemplate != null) {

			return UITEMPLATE_TYPEVSCODE.getVal(uiTemplate);
		}

		return null;

	}

	public ColumnType getColType(Integer colTypeCode) {

		// A null code gives null. Otherwise the code is looked up in COLUMN_TYPEVSCODE. This
		// method is an instance method, unlike its static counterpart getColTypeCode.
		if (colTypeCode != null) {

			return COLUMN_TYPEVSCODE.getKey(colTypeCode);
		}

		return null;

	}

	public static Integer getColTypeCode(ColumnType columnType) {

		// A null type gives null. Otherwise the type is looked up in COLUMN_TYPEVSCODE.
		if (columnType != null) {

			return COLUMN_TYPEVSCODE.getVal(columnType);
		}

		return null;

	}

	/**
	 * used to get the template for the template code
	 * 
	 * @param templateCode
	 * @return
	 */
	public static String getTemplate(Integer templateCode) {

		// getTemplate maps a TOKEN_TYPEVSCODE code back to its token type, and getTemplateCode
		// does the reverse. Null input gives null in both.
		if (templateCode != null) {

			return TOKEN_TYPEVSCODE.getKey(templateCode);
		}

		return null;

	}

	/**
	 * used to get the template code for the template
	 * 
	 * @param template
	 * @return
	 */
	public static Integer getTemplateCode(String template) {

		if (template != null) {

			return TOKEN_TYPEVSCODE.getVal(template);
		}

		return null;

	}

	/**
	 * The method will return the suggestion code for respective suggestion
	 * 
	 * @param suggestionCategory
	 * @return
	 */
	public static Integer getSuggestionCategoryCode(String suggestionCategory) {

		// A category with no entry, including null, yields SUG_MISC instead of null, so callers
		// always receive a code.
		if (SUGGESTION_VS_SUGGESTIONCODE != null) {

			if (SUGGESTION_VS_SUGGESTIONCODE.containsKey(suggestionCategory)) {

				return SUGGESTION_VS_SUGGESTIONCODE.get(suggestionCategory);

			}

			return ASJSONConstants.SUG_MISC;

		}

		return ASJSONConstants.SUG_MISC;

	}

	/**
	 * The method keeps the possible metadata information whose column is in the candidate set. If the candidate set is empty the possible
	 * metadata information is returned as it is
	 * 
	 * @param possibleMetaDataInformation
	 *            the possible locations
	 * @param candidateMetaDataInformation
	 *            the candidate locations
	 * @return list of metadatetainfo contains the candidate
	 */
	public static MetaDataInfo[] getValidMetaDataInformation(MetaDataInfo[] possibleMetaDataInformation, MetaDataInfo[] candidateMetaDataInformation) {

		// Filtering compares column ids only. When no candidates are given (null or empty), the
		// possible array is returned as the same object, even if it is null. Otherwise the result
		// keeps the order of the possible array: possible columns 1, 2, 3 with candidates 3, 1
		// give 1, 3.
		List<MetaDataInfo> validMetaDataInformation = new ArrayList<MetaDataInfo>();

		Set<Long> candidateColumnIDS = new HashSet<Long>();

		if (candidateMetaDataInformation != null) {

			for (int i = 0; i < candidateMetaDataInformation.length; i++) {

				candidateColumnIDS.add(candidateMetaDataInformation[i].getColumnID());
			}
		}

		if (candidateColumnIDS.isEmpty()) {

			return possibleMetaDataInformation;
		}

		if (possibleMetaDataInformation != null) {

			for (MetaDataInfo columnDetails : possibleMetaDataInformation) {

				Long columnID = columnDetails.getColumnID();

				if (candidateColumnIDS.contains(columnID)) {
					validMetaDataInformation.add(columnDetails);
				}
			}
		}

		return validMetaDataInformation.toArray(new MetaDataInfo[validMetaDataInformation.size()]);

	}

	/**
	 * The method returns the metadatainfo for the given ids
	 * 
	 * @param columnIDS
	 *            the ids
	 * @return the metadatainfo for the given ids
	 */
	public static MetaDataInfo[] getMetaDataInformationForIDS(Set<IDHolder> columnIDS, DBDetails dBDetails) {

		// Delegates to DataModelAPI, so the order and content of the result are whatever the data
		// model returns for these ids.
		return DataModelAPI.getMetaCandidates(columnIDS, dBDetails);

	}

	/**
	 * The method groups the metadatainfo by display name. A name used by a single column keeps its original case, otherwise the lower cased
	 * name is used as key
	 * 
	 * @param columnDetails
	 *            the metadatainfoarray
	 * @return display name wise metadatainfo
	 */
	public static Map<String, List<MetaDataInfo>> getDisplayNameWiseMetaDataInformation(MetaDataInfo[] columnDetails) {

		// The first pass groups columns by their lower-cased query name and keeps first-seen order
		// through the LinkedHashMap.
		Map<String, List<MetaDataInfo>> lowerCasedDispNameWiseMetaDataInformationMap = new LinkedHashMap<String, List<MetaDataInfo>>();

		if (columnDetails != null) {

			for (MetaDataInfo columnDetail : columnDetails) {

				String autoSuggestDispName = columnDetail.getColumnNameUsedInQuery();

				String lowerCasedDispName = RAZUtil.convertToLowerCase(autoSuggestDispName);

				if (lowerCasedDispNameWiseMetaDataInformationMap.containsKey(lowerCasedDispName)) {

					lowerCasedDispNameWiseMetaDataInformationMap.get(lowerCasedDispName).add(columnDetail);

				} else {

					List<MetaDataInfo> columnDetailsList = new ArrayList<MetaDataInfo>();

					columnDetailsList.add(columnDetail);

					lowerCasedDispNameWiseMetaDataInformationMap.put(lowerCasedDispName, columnDetailsList);

				}

			}

		}

		// The second pass picks each key. A group of one keeps the column's own spelling, so
		// Region stays Region. A group holding Sales and sales from two tables is keyed sales.
		Map<String, List<MetaDataInfo>> dipaWiseMetaDataInformationMap = new LinkedHashMap<String, List<MetaDataInfo>>();

		Iterator<Entry<String, List<MetaDataInfo>>> iterator = lowerCasedDispNameWiseMetaDataInformationMap.entrySet().iterator();

		while (iterator.hasNext()) {

			Entry<String, List<MetaDataInfo>> entry = iterator.next();

			String lowerCasedDispValue = entry.getKey();

			List<MetaDataInfo> metaDataInfoList = entry.getValue();

			if (metaDataInfoList.size() == 1) {

				String tempOrgDispValue = metaDataInfoList.get(0).getColumnNameUsedInQuery();

				dipaWiseMetaDataInformationMap.put(tempOrgDispValue, metaDataInfoList);

			} else {

				dipaWiseMetaDataInformationMap.put(lowerCasedDispValue, metaDataInfoList);

			}

		}

		return dipaWiseMetaDataInformationMap;

	}
	
	
	public static MetaDataInfo[] getMetaDataInformationForColEntity(String nextTemplate,Map<String,MetaDataInfo[]> colEntityWiseMetaDataInformationMap){
		
	
		// The first column entity, in COLUMN_ENTITIES order, found as a substring of the template
		// decides the result. Its map value is returned even when absent, which gives null. Only
		// if no entity matches is the generic column key tried, and otherwise an empty array is
		// returned.
		for (String columnEntity : RAZTemplateConstants.COLUMN_ENTITIES) {
			
			if (nextTemplate.contains(columnEntity)) {
				
				return colEntityWiseMetaDataInformationMap.get(columnEntity);
			}
			
			
		}
		
		
		if (nextTemplate.contains("column")) {
			
			if(colEntityWiseMetaDataInformationMap.containsKey("column")){
				
				return colEntityWiseMetaDataInformationMap.get("column");
				
			}
			
			
		}
		
		return new MetaDataInfo[0];
		
	}
	
	public static Set<String> getGranularCriteriaKey(MetaDataInfo[] columnDetails) {
		
		// Each column adds one key for its type family. Date is tested first, numeric and percent
		// share numericcriteriakey, and types outside these families add nothing. Mixed columns
		// can therefore yield up to three keys, and repeats collapse in the set.
		Set<String> granularCriteriaKeys = new HashSet<String>();

		if (columnDetails != null) {
			
			for (MetaDataInfo columnDetail : columnDetails) {
				
				if (DataModelUtil.isEntityTypeDate(columnDetail.getColumnType())) {
					
					granularCriteriaKeys.add("datecriteriakey");
					
				} else if ((DataModelUtil.isEntityTypeNumeric(columnDetail.getColumnType())) || (DataModelUtil.isEntityTypePercent(columnDetail.getColumnType()))) {
					
					granularCriteriaKeys.add("numericcriteriakey");

				} else if (DataModelUtil.isEntityTypeText(columnDetail.getColumnType())) {
					
					granularCriteriaKeys.add("stringcriteriakey");
					
				}
				
			}
			
		}
		
		return granularCriteriaKeys;
		
	}
	
	/**
	 * The method will return the already existing functions for the first column entity
	 * 
	 * @param nextTemplate
	 * @param templateTokenWisegroupInfoList
	 * @param asSpans
	 * @return
	 */
	public static Set<String> getExistingFunctions(String nextTemplate, Map<String, List<GroupInfo>> templateTokenWisegroupInfoList, ASSpan asSpans[]) {

		// Only the first entry of COLUMN_ENTITIES is examined, because the loop body ends with a
		// return. Its group infos index into asSpans, and function, datefunction and
		// windowfunction spans contribute their values. A null argument gives an empty set.
		if (asSpans != null && templateTokenWisegroupInfoList != null) {

			for (String columnEntity : RAZTemplateConstants.COLUMN_ENTITIES) {

				List<GroupInfo> groupInfoList = templateTokenWisegroupInfoList.get(columnEntity);

				Set<String> existingFunctions = new HashSet<String>();

				if (groupInfoList != null) {

					for (int i = 0; i < groupInfoList.size(); i++) {

						GroupInfo groupInfo = groupInfoList.get(i);

						Integer asSpanIndex = groupInfo.getASSpanIndex();

						if (asSpanIndex != null) {

							ASSpan asSpan = asSpans[asSpanIndex];

							if (asSpan.getSpanType().equals("function") || asSpan.getSpanType().equals("datefunction") || asSpan.getSpanType().equals("windowfunction")) {

								existingFunctions.add(asSpan.getSpanValue());

							}

						}

					}

				}

				return existingFunctions;

			}

		}

		return new HashSet<String>();

	}
	
	/**
	 * The method will return the refined functions which has similar value as given partial functions
	 * @param partialFunction
	 * @param functions
	 * @return
	 */
	public static String[] getRefinedFunctionsUsingPartialValue(String partialFunction,Set<String> functions) {
		
		// Only the partial text is lower-cased, so candidates must already be lower case to match.
		// Matching is by prefix, so "su" keeps sum but not count. The order of the input set is
		// kept.
		String lowerCasedPartialFunName = partialFunction.toLowerCase();
		
		Set<String> refinedFunctions = new LinkedHashSet<String>();
		
		for (String tempFunction : functions) {
			
			if (tempFunction.startsWith(lowerCasedPartialFunName)) {
				
				refinedFunctions.add(tempFunction);
				
			}
			
		}
		
		return refinedFunctions.toArray(new String[refinedFunctions.size()]);
		
	}
	
	public static Set<String> extractExistingFunctions(List<GroupInfo> groupInfoList, ASSpan asSpans[]) {
		
		// Zero-length spans are dropped first, and the group indexes are then applied to this
		// shortened array rather than to the one passed in.
		asSpans = removeDirtyASSpans(asSpans);
		
		Set<String> existingFunctions = new HashSet<String>();
		
		if (groupInfoList != null) {
			
			for (int i = 0; i < groupInfoList.size(); i++) {
				
				GroupInfo groupInfo = groupInfoList.get(i);
				
				Integer asSpanIndex = groupInfo.getASSpanIndex();
				
				if (asSpanIndex != null) {
					
					ASSpan asSpan = asSpans[asSpanIndex];
					
					// Unlike getExistingFunctions, windowfunction spans are not collected here.
					if (asSpan.getSpanType().equals("function") || asSpan.getSpanType().equals("datefunction")) {
						
						existingFunctions.add(asSpan.getSpanValue());
						
					}
					
				}
				
			}
			
		}
		
		return existingFunctions;
		
	}

	public static ASSpan[] removeDirtyASSpans(ASSpan[] dirtyASSpans) {

		List<ASSpan> refinedASSpans = new ArrayList<ASSpan>();

		for (ASSpan aSSpan : dirtyASSpans) {

			// A span whose start equals its end covers no text and is dropped. The remaining spans
			// keep their order.
			if (aSSpan.getStart() != aSSpan.getEnd()) {

				refinedASSpans.add(aSSpan);

			}

		}

		return refinedASSpans.toArray(new ASSpan[refinedASSpans.size()]);

	}

	/**
	 * The method will return the given query if template is in list of column entities.otherwise null
	 * 
	 * @param templateTokens
	 * @param partialEnteredQuery
	 * @return
	 */
	public static String getPartialEnteredColumnEntity(String templateTokens[], String partialEnteredQuery) {

		// Only a single-token template qualifies, and that token must be a column entity. In that
		// case the partial query is returned lower-cased; in every other case the result is null.
		if (templateTokens.length == 1) {

			String firstToken = templateTokens[0];

			if (partialEnteredQuery != null && RAZTemplateConstants.COLUMN_ENTITIES_SET.contains(firstToken)) {

				return ASUtil.convertToLowerCase(partialEnteredQuery);

			}

		}
		
		return null;

	}

	/**
	 * The method will add the elapsed time between start and end time to json object
	 * @param startTime
	 * @param endTime
	 * @param operation
	 * @param jsonObject
	 * @throws JSONException
	 */
	public static void appendTimeLog(Long startTime, Long endTime, String operation, JSONObject jsonObject) throws JSONException {

		// Stores the difference as text, so 1250 and 1200 become the string 50ms under the
		// operation key. The suffix is always ms, so both timestamps must be in milliseconds for
		// the label to be right.
		jsonObject.put(operation, (endTime - startTime) + "ms");

	}

	/**
	 * The method will get the top most metadatainfo
	 * @param columnDetails
	 * @return
	 */
	public static MetaDataInfo getTopMostMetaDataInformation(MetaDataInfo columnDetails[]) {

		// The array is taken as ranked, so its first element is treated as the best. Null or empty
		// input gives null.
		if (columnDetails != null && columnDetails.length > 0) {

			return columnDetails[0];

		}

		return null;

	}
	
	/**
	 * The method will get the top most metadatainfo
	 * @param columnDetailsList
	 * @return
	 */
	public static MetaDataInfo getTopMostMetaDataInformation(List<MetaDataInfo> columnDetailsList) {

		// Same rule as the array form: the first element of the list, or null for a null or empty
		// list.
		if (columnDetailsList != null && columnDetailsList.size() > 0) {

			return columnDetailsList.get(0);

		}

		return null;

	}

	/**
	 * Orders category names by CATEGORY_WISE_WEIGHT, so criteria categories come before measure
	 * and misc comes last. Both arguments must be String keys of that map. A missing key gives a
	 * null weight, and compareTo on it throws NullPointerException.
	 */
	public static class SuggestionComparator implements Comparator {

		@Override
		public int compare(Object category1, Object category2) {

			Integer category1Weight = CATEGORY_WISE_WEIGHT.get((String) category1);
			Integer category2Weight = CATEGORY_WISE_WEIGHT.get((String) category2);

			return category1Weight.compareTo(category2Weight);

		}

	}
	
	/**
	 * The method return the column details array from the map values
	 * 
	 * @param spanWiseMetaDataInformationMap
	 *            the map of span vs metadatainfo
	 * @return
	 */
	public static MetaDataInfo[] getPrevColumDetails(Map<Span, MetaDataInfo> spanWiseMetaDataInformationMap) {
		
		// Values come out in the map's own iteration order, and repeated MetaDataInfo values are
		// all kept.
		Iterator<Entry<Span, MetaDataInfo>> iterator = spanWiseMetaDataInformationMap.entrySet().iterator();
		
		List<MetaDataInfo> columnDetailsList = new ArrayList<MetaDataInfo>();
		
		while (iterator.hasNext()) {
			
			Entry<Span, MetaDataInfo> entry = iterator.next();
			
			columnDetailsList.add(entry.getValue());
			
		}
		
		return columnDetailsList.toArray(new MetaDataInfo[columnDetailsList.size()]);
		
	}
	
	/**
	 * The method will return the column entities from templates
	 * @param templates
	 * 				  the templates
	 * @return
	 */
	public static String[] getColumnEntities(String templates[]) {

		// Each template contributes at most its first matching column entity in COLUMN_ENTITIES
		// order, found by substring. The HashSet removes repeats but gives no defined output
		// order.
		Set<String> locationEntities = new HashSet<String>();

		for (String template : templates) {

			for (String columnEntitiy : RAZTemplateConstants.COLUMN_ENTITIES) {

				if (template.contains(columnEntitiy)) {

					locationEntities.add(columnEntitiy);

					break;
				}
			}

		}

		return locationEntities.toArray(new String[locationEntities.size()]);

	}
	
	/**
	 * The method will return map of column entities and it's related templates
	 * 
	 * @param templates
	 * @return map contains (columnentity:[tabular],templates)
	 */
	public static Map<String, List<String>> getTemplatesForColumnEntity(String templates[]) {

		// Tokens are looked up whole in ENTITY_VS_COLUMNENTITY. A template is appended once per
		// matching token, so a template with two tokens that map to the same column entity appears
		// twice in that entity's list.
		Map<String, List<String>> columnEntityVSTemplates = new HashMap<String, List<String>>();

		Map<String, String> entityVSColumnEntity = RAZTemplateConstants.ENTITY_VS_COLUMNENTITY;

		for (String template : templates) {

			String[] templateTokens = ASUtil.splitByWhilteSpace(template);

			for (String templateToken : templateTokens) {

				if (entityVSColumnEntity.containsKey(templateToken)) {

					String columnEntity = entityVSColumnEntity.get(templateToken);

					if (columnEntityVSTemplates.containsKey(columnEntity)) {

						columnEntityVSTemplates.get(columnEntity).add(template);

					} else {

						List<String> tempTemplates = new ArrayList<String>();

						tempTemplates.add(template);

						columnEntityVSTemplates.put(columnEntity, tempTemplates);

					}

				}

			}

		}

		return columnEntityVSTemplates;

	}
	
	public static MetaDataInfo[] getDirectMatchedMetaDataInfo(String rawToken, DBDetails dBDetails) throws Exception {

		// Asks only for direct matches of the raw token against column metadata, ranked by the
		// data model.
		MetaDataInfo locations[] = RAZDataModelAPI.getMetaCandidatesByEntity(rawToken, true, DBMetaMatchStage.DIRECT, dBDetails).getRankedMatches();

		return locations;

	}
	
	public static MetaDataInfo[] getDirectMatchedMetaDataInfo(String tokenType, String tokenValue, DBDetails dBDetails) throws Exception {

		MetaDataInfo locations[] = new MetaDataInfo[0];

		// Only column-like token types are matched against metadata. Any other type returns an
		// empty array without a lookup.
		if (tokenType.equals("dimension") || tokenType.equals("measure") || tokenType.equals("criteriaKey") || tokenType.equals("datecriteriakey") || tokenType.equals("stringcriteriakey") || tokenType.equals("numericcriteriakey")) {

			if (locations.length == 0) {

				locations = RAZASUtil.getDirectMatchedMetaDataInfo(tokenValue, dBDetails);

			}

		}

		return locations;

	}
	
	
	public static String mergeTokensToAQuery(String tokens[]) {

		// Joins the tokens with single spaces and then trims, so ["top", "10"] becomes "top 10".
		// The trim also strips leading space from the first token and trailing space from the
		// last, and an empty array gives an empty string.
		StringBuilder builder = new StringBuilder("");

		for (String token : tokens) {

			builder.append(token).append(" ");

		}

		String sentence = builder.toString();

		sentence = sentence.trim();

		return sentence;

	}
	
	public static String getCriteriaType(String spanTypeTokens[]) {

		String criteriaType = null;

		// Only the first span type is inspected. The result is datecriteria when that type is one
		// of DATECRITERIA_TYPES and null otherwise. An empty array throws
		// ArrayIndexOutOfBoundsException.
		String firstSpanType = spanTypeTokens[0];

		for (String dateCriteriaType : RAZTemplateConstants.DATECRITERIA_TYPES) {

			if (firstSpanType.equals(dateCriteriaType)) {

				return "datecriteria";

			}

		}

		return criteriaType;

	}
	
	public static List<Long> getColIDList(MetaDataInfo[] prevLocations){
		
		// Keeps the input order and repeated ids. A null column id is added as null.
		List<Long> prevColList = new ArrayList<Long> ();
		
		for(MetaDataInfo prevLocation : prevLocations) {
			
			prevColList.add(prevLocation.getColumnID());
			
		}
		
		return prevColList;
		
	}
	
	private static void updateLegalTemplates(String currentTemplate,String template, Set<String> legalTemplateList, Boolean useOnlyColTemplates) {

		// The two flags record whether the current template already has a reports type or a sort.
		// isLegalTemplate uses them to reject candidates that would repeat or conflict with those
		// parts.
		Boolean containsReportsType = false;
		Boolean containsSortType = false;
		if(currentTemplate.contains("reporttype")) {

			containsReportsType = true;

		}
		if(currentTemplate.contains("sort")) {

			containsSortType = true;

		}
		if(isLegalTemplate(template,containsReportsType,containsSortType,useOnlyColTemplates)){
			legalTemplateList.add(template);

		}	

	}

	private static Boolean areOrgASSpanAndTokenizedASSpanValuesEqual(ASSpan[] orgASSpans, ASSpan[] tokenizedASSpans) throws IOException {

		// Compares both span sequences as trimmed, lower-cased strings, so spans that differ only
		// in case or outer whitespace count as equal.
		String trimmedOrgASSpansValue = ASUtil.getTrimmedStringValueFromASSpans(orgASSpans);
		String lowerCasedTrimmedOrgASSpansValue = trimmedOrgASSpansValue.toLowerCase();
		String trimmedRefinedASSpansValue = ASUtil.getTrimmedStringValueFromASSpans(tokenizedASSpans);
		String lowerCasedTrimmedRefinedASSpansValue = trimmedRefinedASSpansValue.toLowerCase();

		return lowerCasedTrimmedOrgASSpansValue.equals(lowerCasedTrimmedRefinedASSpansValue);

	}
	
	public static String[] getLegalTemplates(String currentTemplate,String[] templates,String partialEnteredQuery) {

		// The flag is fixed to false here, so the white-listed partial entity branch of
		// isLegalTemplate is never taken on this path.
		Boolean useOnlyColTemplates = false;

		Set<String> legalTemplateList = new LinkedHashSet<String>();
		for(String template:templates) {

			updateLegalTemplates(currentTemplate,template,legalTemplateList, useOnlyColTemplates);

		}
		
		// A dimension candidate removes the string criteria key, and a measure candidate removes
		// the numeric criteria key. The LinkedHashSet keeps the input order of the survivors, so
		// [measure, numericcriteriakey, dimension] becomes [measure, dimension].
		if (legalTemplateList.contains("dimension")) {
			
			legalTemplateList.remove("stringcriteriakey");
			
		}
		
		if (legalTemplateList.contains("measure")) {
			
			legalTemplateList.remove("numericcriteriakey");
			
		}

		return legalTemplateList.toArray(new String[legalTemplateList.size()]);

	}
	
	private static Boolean isLegalTemplate(String template, Boolean containtsReportsType, Boolean containsSortType, Boolean usePartialValue) {

		// Checks run in order. Partial mode accepts only templates whose first token is
		// white-listed. After a reports type, any black-listed token rejects the template. After a
		// sort, any token containing sort rejects it. Everything else is legal.
		String[] templateTokens = ASUtil.splitByWhiteSpace(template);
		if(usePartialValue) {
			return templateTokens.length > 0 && PhrasePredictorUtil.isEntityPresentInWhiteListedPartialEntities(templateTokens[0]);

		}

		if(containtsReportsType) {
			for(String templateToken : templateTokens) {

				if(PhrasePredictorUtil.isEntityPresentInBlackListedAfterReportsTypesSet(templateToken)) {

					return false;

				}

			}
		}

		if(containsSortType) {
			for(String templateToken: templateTokens) {

				if(templateToken.contains("sort")) {

					return false;

				}

			}

		}
		return true;

	}
	
	public static PhrasePredictorPosition getPhrasePredictorPosition(String searchQuery, String suggestionsAfter) {

		// Nothing typed before the cursor gives START. When the text before the cursor is the
		// whole query the result is END, and any other case is MID. The comparison is exact, so a
		// difference in case or spacing counts as MID.
		if (suggestionsAfter.isEmpty()) {

			return PhrasePredictorPosition.START;

		}

		if (searchQuery.equals(suggestionsAfter)) {

			return PhrasePredictorPosition.END;

		}

		return PhrasePredictorPosition.MID;

	}
	
	public static String getTranslatedTemplate(String template) {

		// UI template names with a server counterpart are swapped for it. Any other template is
		// returned unchanged.
		if (PhrasePredictorUtil.isTemplatePresentInUIvsServerTemplate(template)) {

			return PhrasePredictorUtil.getTemplateFromUIVsServerTemplate(template);

		}

		return template;

	}

	/**
	 * The method maps each criteria value to the ids of the columns that hold it
	 * 
	 * @param columnDetailsCriteriaHolderMap
	 * @return
	 */
	public static Map<String, Set<IDHolder>> getMultipleMetaDataInformationForCriteriaValue(Map<MetaDataInfo, SuggestionValueHolder> columnDetailsCriteriaHolderMap) {

		// Inverts column-to-values into value-to-column-ids, keeping first-seen order: if columns
		// A and B both hold east, east maps to {A, B}. A null column key still registers its
		// values, but with an empty id set.
		Map<String, Set<IDHolder>> criteriaValueWiseMetaDataInformation = new LinkedHashMap<String, Set<IDHolder>>();

		Iterator<Entry<MetaDataInfo, SuggestionValueHolder>> iterator = columnDetailsCriteriaHolderMap.entrySet().iterator();

		while (iterator.hasNext()) {

			Entry<MetaDataInfo, SuggestionValueHolder> entry = iterator.next();

			MetaDataInfo columnDetails = entry.getKey();

			SuggestionValueHolder criteriaHolder = entry.getValue();

			Set<String> criteriaValues = criteriaHolder.getValues();

			Iterator<String> valuesIterator = criteriaValues.iterator();

			while (valuesIterator.hasNext()) {

				String criteriaValue = valuesIterator.next();

				if (criteriaValueWiseMetaDataInformation.containsKey(criteriaValue)) {

					if (columnDetails != null) {

						criteriaValueWiseMetaDataInformation.get(criteriaValue).add(columnDetails.getIDHolder());

					}

				} else {

					Set<IDHolder> idHolderSet = new LinkedHashSet<IDHolder>();

					if (columnDetails != null) {

						idHolderSet.add(columnDetails.getIDHolder());

					}
					
					criteriaValueWiseMetaDataInformation.put(criteriaValue, idHolderSet);
					
				}

			}

		}
		
		return criteriaValueWiseMetaDataInformation;
		
	}
	
	/**
	 * The method will be used to get unique metadatainfo's
	 * 
	 * @param columnDetailsList
	 * @return
	 */
	public static Set<MetaDataInfo> getDeDuplicatedMetaDataInformationByColId(List<MetaDataInfo> columnDetailsList) {

		// The first column seen for each column id wins, and later entries with the same id are
		// dropped. The result keeps first-seen order.
		Map<Long, MetaDataInfo> colIDWiseMetaDataInformation = new LinkedHashMap<Long, MetaDataInfo>();

		for (int i = 0; i < columnDetailsList.size(); i++) {

			MetaDataInfo columnDetails = columnDetailsList.get(i);

			Long colId = columnDetails.getColumnID();

			if (!colIDWiseMetaDataInformation.containsKey(colId)) {

				colIDWiseMetaDataInformation.put(colId, columnDetails);

			}

		}

		return new LinkedHashSet<MetaDataInfo>(colIDWiseMetaDataInformation.values());

	}

	/**
	 * The method will return the possible measure functions
	 * 
	 * @return
	 */
	public static Set<String> getPossibleMeasureFunctions() {

		// Returns a clone, so the caller may edit the result without changing the shared set. The
		// other clone-based getters below follow the same rule.
		return (Set<String>) MEASUREFUNCTIONS_SET.clone();

	}

	/**
	 * The method will return the possible dimension functions
	 * 
	 * @return
	 */
	public static Set<String> getPossibleDimensionFunctions() {

		return (Set<String>) DIMENSIONFUNCTIONS_SET.clone();

	}

	/**
	 * The method will return the possible date functions
	 * 
	 * @return
	 */
	public static Set<String> getPossibleDateFunctions() {

		return (Set<String>) DATEFUNCTIONS_SET.clone();

	}

	/**
	 * The method will return the best date functions
	 * 
	 * @return
	 */
	public static Set<String> getBestDateFunctions() {

		return (Set<String>) BEST_DATEFUNCTIONS_SET.clone();

	}

	public static Set<String> getPossibleDateType2Functions() {

		return (Set<String>) DATE_TYPE2_FUNCTIONS_SET.clone();

	}

	public static Set<String> getBestDateType2Functions() {

		return (Set<String>) BEST_DATE_TYPE2_FUNCTIONS_SET.clone();

	}

	public static Set<String> getInitialMeasureFunctions() {

		return (Set<String>) INITIAL_MEASUREFUNCTIONS_SET.clone();

	}

	public static Map<String, String> getTemplateWiseDefaultValue() {

		// The clone is a new map holding the same string values, so adding or removing keys does
		// not affect the shared default table.
		return (Map<String, String>) TEMPLATE_WISE_DEFAULTVALUE.clone();

	}

	public static Map<String, String> getTemplateWiseDefaultStemmedValue() {

		return (Map<String, String>) TEMPLATE_WISE_DEFAULTSTEMMEDVALUE.clone();

	}

	public static Boolean isStringCriteriaCategory(String category) {

		// The test is exact membership in the phrase set from TemplateConstants. Null is treated
		// as an ordinary miss.
		if (STRING_CRITERIA_WITHOUTPARENT_CATEGORIES.contains(category)) {

			return true;

		}

		return false;

	}

	public static Boolean isNumericCriteriaCategory(String category) {

		if (NUMERIC_CRITERIA_CATEGORIES.contains(category)) {

			return true;

		}

		return false;

	}

	public static Boolean isDateCriteriaCategory(Set<String> templateTokens) {

		// Returns true on the first token that ASUtil counts as a date criteria category. An empty
		// set gives false.
		for (String template : templateTokens) {

			if (ASUtil.isDateCriteriaCategory(template)) {

				return true;

			}

		}

		return false;

	}
	
	public static Boolean isNumericCriteriaCategory(Set<String> templateTokens) {

		// Returns true on the first token found in NUMERIC_CRITERIA_CATEGORIES. An empty set gives
		// false.
		for (String template : templateTokens) {

			if (isNumericCriteriaCategory(template)) {

				return true;

			}

		}

		return false;

	}
	
	public static Boolean isStringCriteriaCategory(Set<String> templateTokens) {

		// Returns true on the first token found in the string criteria set. An empty set gives
		// false.
		for (String template : templateTokens) {

			if (isStringCriteriaCategory(template)) {

				return true;

			}

		}

		return false;

	}

	/**
	 * The method will return the restricted functions for given date criteria template
	 * 
	 * @param dateCriteriaTemplate
	 * @return
	 */
	public static Set<String> getRestictedDateFunctionsForDateCriteriaTemplate(String dateCriteriaTemplate) {

		// Returns the live shared set, or null for a null or unknown template. Other template keys
		// may share the same instance, so a caller must not modify it.
		if (dateCriteriaTemplate != null) {

			return DATETEMPLATE_WISE_RESTRICTEDFUNCTIONS.get(dateCriteriaTemplate);

		}

		return null;

	}

	public static Set<String> getRestrictedDateCriteriaTemplateForDateFunctions(String dateCriteriaTemplate) {

		if (dateCriteriaTemplate != null) {

			// Looks up DATEFUNCTION_WISE_RESTRICTEDDATEFUNCTIONS, whose keys are date function
			// types such as year, absmonth or datetime. It returns the live shared set, or null
			// for null or an unknown key.
			return DATEFUNCTION_WISE_RESTRICTEDDATEFUNCTIONS.get(dateCriteriaTemplate);

		}

		return null;

	}

	public static String getDateFunctionType(String functionValue) {

		if (functionValue != null) {

			// The translation of the function value into its date function type is left entirely
			// to EntityFunction.
			return EntityFunction.translateDateFunction(functionValue);

		}

		return null;

	}
	
	public static String[] getStemmedTokens(String tokens[]){
		
		// Stems token by token with the NLP core implementation, so the output has the same length
		// and positions as the input. The static initializer relies on this to build the stemmed
		// default values.
		NLPCoreAPI nlpCoreImpl = NLPCoreFactory.getNLPCoreImpl();
		
		String stemmedToknes[] = new String[tokens.length];
		
		for(int i=0;i<tokens.length;i++) {
		
			stemmedToknes[i] = nlpCoreImpl.stem(tokens[i]);
			
		}
		
		
		return stemmedToknes;
		
		
	}
	
	
	public static MetaDataInfo[] getExistingMetaDataInformation(List<GroupInfo> groupInfoList, ASSpan asSpans[],Set<String> existingFunctions) {

		// Walks the group infos in order. Function spans add their value to the caller's
		// existingFunctions set, which acts as an output parameter. Each dimension, measure or
		// criteriaKey span replaces the result, so the last such span wins. An index outside
		// asSpans is swallowed and that group is skipped.
		MetaDataInfo[] existingColDetails = new MetaDataInfo[0];

		if (groupInfoList != null) {

			for (GroupInfo groupInfo:groupInfoList) {

				Integer asSpanIndex = groupInfo.getASSpanIndex();
				ASSpan asSpan = null;

				if (asSpanIndex != null) {
					
					try {
						
						asSpan = asSpans[asSpanIndex];
						
					} catch (Exception e) {
						
					}

					if (asSpan != null) {
						
						String asSpanType = asSpan.getSpanType();
						
						String asSpanValue = asSpan.getSpanValue();

						if (asSpanType.equals("function")) {

							existingFunctions.add(asSpanValue);
							
						} else if (asSpanType.equals("dimension") || asSpanType.equals("measure") || asSpanType.equals("criteriaKey") ) {

							existingColDetails = asSpan.getMetaInfo();
							
						} 
						
					}

				}

			}

		}

		return existingColDetails;

	}
	
	
	public static MetaDataInfo[] getValidColumnDetailsForCombs(NLPDetails razDetailsArr[], String nextEntityType, MetaDataInfo[] nextColumnDetails, DBDetails dBDetails) throws JSONException {

		// With no combinations, the candidates pass through unfiltered. Otherwise a column
		// survives if any one combination accepts it, and the union is de-duplicated by column id,
		// keeping the first occurrence.
		if (razDetailsArr.length > 0) {

			List<MetaDataInfo> columnDetailsList = new ArrayList<MetaDataInfo>();

			for (int i = 0; i < razDetailsArr.length; i++) {

				MetaDataInfo[] tempColDetails = getValidColumnDetailsForComb(razDetailsArr[i].getMapperCombination(), nextEntityType, nextColumnDetails, dBDetails);

				columnDetailsList.addAll(Arrays.asList(tempColDetails));

			}

			return getDeDuplicatedColDetails(columnDetailsList);

		}

		return nextColumnDetails;

	}


	public static MetaDataInfo[] getDeDuplicatedColDetails(List<MetaDataInfo> columnDetailsList) {

		// The first column per column id is kept, in input order. Later columns with the same id
		// are dropped.
		Set<Long> colIDS = new HashSet<Long>();

		List<MetaDataInfo> deDuplicatedCols = new ArrayList<MetaDataInfo>();

		for (MetaDataInfo columnDetails : columnDetailsList) {

			Long colID = columnDetails.getColumnID();

			if (!colIDS.contains(colID)) {

				deDuplicatedCols.add(columnDetails);

				colIDS.add(colID);

			}

		}

		return deDuplicatedCols.toArray(new MetaDataInfo[deDuplicatedCols.size()]);

	}

	public static MetaDataInfo[] getValidColumnDetailsForComb(MapperCombination mapperCombination, String nextEntityType, MetaDataInfo[] nextColumnDetails, DBDetails dBDetails) throws JSONException {

		// Keeps each candidate column for which the mapper accepts the combination's tables plus
		// the candidate's own table placed on the side chosen by nextEntityType. Only table-level
		// ids (cluster and table, no column) are passed to the mapper.
		Mapper mapper = NLPUtil.getNLPMapperImpl();
		
		Long startTime = System.nanoTime();

		List<MetaDataInfo> validColumnDetails = new ArrayList<MetaDataInfo>();

		// dimensions tableID
		HashSet<IDHolder> dimensionTableIDS = new HashSet<IDHolder>();

		// measure tableID
		HashSet<IDHolder> measureTableIDS = new HashSet<IDHolder>();

		HashSet<IDHolder> filterDimensionTableIDS = new HashSet<IDHolder>();
		HashSet<IDHolder> filterMeasureTableIDS = new HashSet<IDHolder>();

		// The combination's tables are sorted into four sides. Entities from getEntityInfoArr go
		// to the dimension side and measures to the measure side. Criteria columns go to the
		// filter-measure side if numeric or percent, else to the filter-dimension side. A null
		// combination leaves all four sides empty.
		if (mapperCombination != null) {

			EntityInfo[] dimEntityInformation = mapperCombination.getEntityInfoArr();

			for (EntityInfo dimEntityInfo : dimEntityInformation) {

				dimensionTableIDS.add(new IDHolder(dimEntityInfo.getMetaDataInformation().getClusterID(), dimEntityInfo.getMetaDataInformation().getTableID(), null));

			}

			EntityInfo[] meaEntityInformation = MapperUtil.getTargetEntityInfo(mapperCombination, RAZQDEntityType.MEASURE);
			
			for (EntityInfo meaEntityInfo : meaEntityInformation) {

				measureTableIDS.add(new IDHolder(meaEntityInfo.getMetaDataInformation().getClusterID(), meaEntityInfo.getMetaDataInformation().getTableID(), null));
				
			}

			EntityInfo criteriaEntityInformation[] = MapperUtil.getTargetEntityInfo(mapperCombination, RAZQDEntityType.CRITERIA);

			for (EntityInfo criteriaEntityInfo : criteriaEntityInformation) {

				MetaDataInfo columnDetails = criteriaEntityInfo.getMetaDataInformation();

				ColumnType columnType = columnDetails.getColumnType();

				if (DataModelUtil.isEntityTypeNumeric(columnType) || DataModelUtil.isEntityTypePercent(columnType)) {

					filterMeasureTableIDS.add(new IDHolder(columnDetails.getClusterID(), columnDetails.getTableID(), null));

				} else {

					filterDimensionTableIDS.add(new IDHolder(columnDetails.getClusterID(), columnDetails.getTableID(), null));

				}

			}

		}

		// Two caches exist because, in the fallback branch, numeric columns are placed on the
		// measure side. Using measureColVSCombStatus for them means the same table checked as a
		// dimension and as a measure keeps two separate answers.
		Map<IDHolder, Boolean> colVSCombStatus = new HashMap<IDHolder, Boolean>();

		Map<IDHolder, Boolean> measureColVSCombStatus = new HashMap<IDHolder, Boolean>();

		for (MetaDataInfo nextColumnDetail : nextColumnDetails) {

			ColumnType columnType = nextColumnDetail.getColumnType();

			// The column part is null, so columns of one table placed on the same side share a
			// single cache entry below.
			IDHolder tableID = new IDHolder(nextColumnDetail.getClusterID(), nextColumnDetail.getTableID(), null);

			Map<IDHolder, Boolean> combStatus = colVSCombStatus;

			// The four sets are copied for each candidate, so adding this candidate's table never
			// leaks into the check of the next one.
			HashSet<IDHolder> targetDimensionTableIDS = (HashSet<IDHolder>) dimensionTableIDS.clone();
			
			HashSet<IDHolder> targeMeasureTableIDS = (HashSet<IDHolder>) measureTableIDS.clone();
			
			HashSet<IDHolder> targetFilterDimensionTableIDS = (HashSet<IDHolder>) filterDimensionTableIDS.clone();
			
			HashSet<IDHolder> targetFilterMeasureTableIDS = (HashSet<IDHolder>) filterMeasureTableIDS.clone();

			if (nextEntityType.equals("dimension")) {

				targetDimensionTableIDS.add(tableID);

			} else if (nextEntityType.equals("measure")) {

				targeMeasureTableIDS.add(tableID);

			} else if (nextEntityType.equals("stringcriteriakey")) {

				targetFilterDimensionTableIDS.add(tableID);

			} else if (nextEntityType.equals("datecriteriakey")) {

				targetFilterDimensionTableIDS.add(tableID);

			} else if (nextEntityType.equals("numericcriteriakey")) {

				targetFilterMeasureTableIDS.add(tableID);

			} else {

				// For a nextEntityType not listed above, the column's own type decides: a numeric
				// column goes to the measure side, and anything else goes to the dimension side.
				if (DataModelUtil.isEntityTypeNumeric(columnType)) {

					targeMeasureTableIDS.add(tableID);

					combStatus = measureColVSCombStatus;

				} else {

					targetDimensionTableIDS.add(tableID);

				}

			}

			try {

				Boolean isValidComb;

				// Each table is checked against the mapper only once per side per call. Later
				// columns of the same table on the same side reuse the stored result.
				if (combStatus.containsKey(tableID)) {

					isValidComb = combStatus.get(tableID);

				} else {

					// check the combination is valid or not
					isValidComb = mapper.isCombinationValid(MapperEngineUtil.getHashMapOfColumnIds(targetDimensionTableIDS.toArray(new IDHolder[targetDimensionTableIDS.size()]), targeMeasureTableIDS.toArray(new IDHolder[targeMeasureTableIDS.size()]), targetFilterDimensionTableIDS.toArray(new IDHolder[targetFilterDimensionTableIDS.size()]), targetFilterMeasureTableIDS.toArray(new IDHolder[targetFilterMeasureTableIDS.size()])), dBDetails);

					combStatus.put(tableID, isValidComb);

				}

				// If the mapper throws, no result is cached and the column is left out, so it is
				// treated as invalid. The next column of the same table then retries the check.
				if (isValidComb) {

					validColumnDetails.add(nextColumnDetail);

				}

			} catch (Exception e) {
				
				
				
			}

		}
		
		// The elapsed nanoseconds are reported under the label restricting colums only when
		// positive.
		Long endTime = System.nanoTime();
		
		Long totalTime = (endTime-startTime);
		
		if (totalTime > 0) {
		
			NLPTracer.updatedModuleTimeLog("restricting colums", totalTime);
			
		}

		return validColumnDetails.toArray(new MetaDataInfo[validColumnDetails.size()]);

	}
	
	/**
	 * The method will return the refined metadatainfo for restricted column types
	 * @param columnTypeVSMetaDataInfoArr
	 * @param restrictedColumnTypes
	 * @return
	 */
	public static MetaDataInfo[] getMetaDataInfoArrForColumnTypes(Map<ColumnType,MetaDataInfo[]> columnTypeVSMetaDataInfoArr,Set<ColumnType> restrictedColumnTypes) {
		
		// Concatenates the arrays of every column type present in restrictedColumnTypes, in the
		// map's iteration order. Types missing from the map contribute nothing.
		List<MetaDataInfo> metaDataInformationList = new ArrayList<MetaDataInfo>(); 
		
		Iterator<Entry<ColumnType,MetaDataInfo[]>> iterator = columnTypeVSMetaDataInfoArr.entrySet().iterator();
		
		while (iterator.hasNext()) {
			
			Entry<ColumnType,MetaDataInfo[]> entry = iterator.next();
			
			ColumnType columnType = entry.getKey();
			
			if (restrictedColumnTypes.contains(columnType)) {
				
				MetaDataInfo[] metaDataInfoArr = entry.getValue();
				
				metaDataInformationList.addAll(Arrays.asList(metaDataInfoArr));
				
			}
			
		}
		
		return metaDataInformationList.toArray(new MetaDataInfo[metaDataInformationList.size()]);
		
	}
	
	
	public static String getTemplateFromSuggestion(List<SuggestionFragment> suggestionFragList) {

		// Token values are appended with no separator, so any spacing must already be part of the
		// fragment values.
		StringBuilder templateBuilder = new StringBuilder("");

		for (SuggestionFragment suggestionFragement : suggestionFragList) {

			templateBuilder.append(suggestionFragement.getTokenValue());

		}

		return templateBuilder.toString();

	}
	
	public static Set<ColumnType> getDimensionColumnTypes() {
		
		// Returns the shared set itself, not a copy, unlike the function-set getters. Any change a
		// caller makes is seen by every other user.
		return DIMENSION_COLUMNTYPE_SET;
		
	}
	
	public static Set<ColumnType> getMeasureColumnTypes() {
		
		// Returns the shared measure-type set itself, not a copy.
		return MEASURE_COLUMNTYPE_SET;
		
	}
	
	/**
	 * The method will return the metadatainfo for given criteria preposition
	 * @param criteriaPreposition
	 * @param dBDetails
	 * @return
	 */
	public static MetaDataInfo[] getMetaDataInfoForPrep(CriteriaPreposition criteriaPreposition,DBDetails dBDetails) {
		
		// Looks up each column type allowed for the preposition and unions the matches. BY allows
		// person, org, enum, plain, email and url; FOR allows the same plus geo; IN, AT and ON
		// allow geo only. Repeats are dropped while first-seen order is kept. A failing lookup for
		// one type is logged and the other types are still tried. A preposition without an entry
		// gives an empty array.
		Set<ColumnType> columnTypes = CRITERIAPREPOSITION_VS_COLUMNTYPES.get(criteriaPreposition);
		
		LinkedHashSet<MetaDataInfo> metaDataInfoList = new LinkedHashSet<MetaDataInfo>();
		
		try {
			
			if (columnTypes != null) {
				
				for (ColumnType columnType : columnTypes) {
					
					MetaDataInfo metaDataInformation[] = null;
					
					try {
						
						metaDataInformation = DataModelAPI.getMetaCandidatesByType(columnType, dBDetails);
						
					} catch (Exception e) {
						
						LOGGER.log(Level.SEVERE, "Exception occured getColIDSForPrepositon", e);
						
					}
					
					
					if(metaDataInformation != null) {
					
						metaDataInfoList.addAll(Arrays.asList(metaDataInformation));
						
					}
					
					
				}
				
			}
			
		} catch (Exception e) {
			
			LOGGER.log(Level.SEVERE, "Exception occured getColIDSForPrepositon", e);
			
		}
		
		return metaDataInfoList.toArray(new MetaDataInfo[metaDataInfoList.size()]);
		
	}
	
	/**
	 * The method will return the metadatainfo for given span from the map
	 * 
	 * @param spanLocationCombinationMap
	 *            the map of span vs list of locations
	 * @param asSpan
	 *            the token asspan
	 * @return
	 */
	public static MetaDataInfo[] getColsDetailsFromMappedColsDetails(Map<Span, List<MetaDataInfo>> spanLocationCombinationMap, ASSpan asSpan) {

		ArrayList<MetaDataInfo> targetLocationList = new ArrayList<MetaDataInfo>();

		// Metadata already stored on the span wins. Only when it is empty is the map consulted,
		// using a key rebuilt from the span's start, end and type. A missing key yields an empty
		// array.
		Span span = new Span(asSpan.getStart(), asSpan.getEnd(), asSpan.getSpanType(), 1.0);
		
		if (asSpan.getMetaInfo().length > 0) {
			
			return asSpan.getMetaInfo();
			
		}

		if (spanLocationCombinationMap.containsKey(span)) {

			targetLocationList.addAll(spanLocationCombinationMap.get(span));

		}

		return targetLocationList.toArray(new MetaDataInfo[targetLocationList.size()]);

	}
	
	/**
	 * The method will merge the consecutive non valid asspans into a single "other" asspan
	 * 
	 * @param asSpans
	 * @return
	 */
	public static ASSpan[] getRefinedSpans(ASSpan[] asSpans) {

		// Groups the spans in order and merges each run of invalid spans. For valid A, invalid b
		// and c, valid D, the groups are [0], [1,2], [3], giving A, then other from b's start to
		// c's end with value "bc", then D. Any exception is logged and the input array is returned
		// unchanged.
		try {

			List<ASSpan> refinedASSpans = new ArrayList<ASSpan>();

			ArrayList<ArrayList<Integer>> groupASSpans = new ArrayList<ArrayList<Integer>>();

			ArrayList<Integer> groupIndeces = new ArrayList<Integer>();

			for (int i = 0; i < asSpans.length; i++) {

				ASSpan asSpan = asSpans[i];

				// A valid span closes any pending run of invalid spans and forms its own group of
				// one.
				if (asSpan.isValidToken()) {

					if (!groupIndeces.isEmpty()) {

						groupASSpans.add((ArrayList<Integer>) groupIndeces.clone());
						groupIndeces = new ArrayList<Integer>();

					}

					ArrayList<Integer> selectASSpanIndeces = new ArrayList<Integer>();
					selectASSpanIndeces.add(i);

					groupASSpans.add(selectASSpanIndeces);

				} else {

					groupIndeces.add(i);

				}

			}

			// A run of invalid spans at the end of the array has no valid span to close it, so it
			// is flushed here.
			if (!groupIndeces.isEmpty()) {

				groupASSpans.add((ArrayList<Integer>) groupIndeces.clone());

			}

			for (ArrayList<Integer> groupIndexList : groupASSpans) {

				// A group of one keeps the original object, so a lone invalid span is not
				// rewritten as other. Longer runs become a single other span with their values
				// concatenated as they are.
				if (groupIndexList.size() == 1) {

					refinedASSpans.add(asSpans[groupIndexList.get(0)]);
					continue;

				}

				StringBuilder valueBuilder = new StringBuilder();

				int start = -1;
				int end = -1;

				for (int i = 0; i < groupIndexList.size(); i++) {

					int index = groupIndexList.get(i);

					ASSpan asSpan = asSpans[index];

					if (i == 0) {

						start = asSpan.getStart();

					}

					if (i == groupIndexList.size() - 1) {

						end = asSpan.getEnd();

					}

					valueBuilder.append(asSpan.getSpanValue());

				}
				ASSpan asSpan = new ASSpan(start, end, "other", valueBuilder.toString());
				refinedASSpans.add(asSpan);
			}

			return refinedASSpans.toArray(new ASSpan[refinedASSpans.size()]);

		} catch (Exception e) {

			Logger.getLogger(RAZASUtil.class.getName()).log(Level.SEVERE, "Exception occured while preprocessing asSpans", e);

		}

		return asSpans;

	}

	
	public static void addOtherInformation(ASQueryDetails asQueryDetails, Boolean areAlternateSuggestions, DBDetails dBDetails) throws IOException, JSONException {

		// Builds the standardized, stemmed and pre-processed token views of the current query from
		// its spans. All of them are stored on asQueryDetails together with the spans actually
		// used. Timing is recorded through NLPTracer start and end actions.
		long startTime = System.currentTimeMillis();

		NLPCoreAPI nlpCoreImpl = NLPCoreFactory.getNLPCoreImpl();

		NLPTracer.startMethodAction("addOtherInformation", new StringTrace(""), true);

		NLPCoreEngine nlpCoreEngine = new NLPCoreEngine();

		ASSpan[] asSpans = asQueryDetails.getCurrentASSpans();
		
		String currentQuery = asQueryDetails.getCurrentQuery();

		// When this is null, pre-processing is skipped for every span. The pre-processed token
		// arrays then end up empty and the historical span list stays empty.
		String specialCharForPreProc = RAZUtil.getSpecialCharacterForPreProcessing(currentQuery);

		StringBuilder stdQueryBuilder = new StringBuilder();

		List<Span> preProcessedQueryHistoricalSpans = new ArrayList<Span>();
		List<String> stdQueryTokens = new ArrayList<String>();
		List<String> preProcessedStdTokensList = new ArrayList<String>();
		List<String> stemmedQueryTokens = new ArrayList<String>();

		String[] preProcessedStemmedTokens = new String[0];
		String[] preProcessedStdTokens = new String[0];

		Integer startIndex = 0;
		Integer endIndex = 0;

		int preProcessedQueryTokensIndex = 0;

		// Invalid runs are merged into other spans only for primary suggestions with
		// pre-processing enabled. Alternate suggestions keep their spans as given.
		if (RAZUtil.isPreProcessingEnabled() && (!areAlternateSuggestions)) {

			asSpans = getRefinedSpans(asSpans);

		}

		for (ASSpan asSpan : asSpans) {

			String asSpanValue = asSpan.getSpanValue();

			String trimmedASSpanValue = asSpanValue.trim();
			
			String lowerCasedStdValue = DataModelUtil.getLowerCasedValue(asSpanValue);

			String stdValue = nlpCoreImpl.standardize(asSpanValue);

			// Whitespace spans are copied verbatim and all others lower-cased, so the standardized
			// query keeps the original spacing. The trim when it is stored removes the outer
			// space.
			if (ASUtil.isWhiteSpace(asSpanValue)) {

				stdQueryBuilder.append(asSpanValue);

			} else {

				stdQueryBuilder.append(lowerCasedStdValue);

			}

			// Blank spans produce no tokens and so do not advance any token index.
			if (trimmedASSpanValue.length() > 0) {

				String[] standardizedTokens = null;
				String preProcessedStdToken = null;

				// Valid spans are split on whitespace. With a special character, their
				// standardized value is also merged into one pre-processed entry. Its span covers
				// its token positions in the pre-processed stream: an entry that splits into two
				// tokens at index 3 gives span [3,5) and moves the index to 5. Spans typed unknown
				// still advance the index but are not recorded.
				if (asSpan.isValidToken()) {

					standardizedTokens = ASUtil.splitByWhiteSpace(stdValue);

					stdQueryTokens.addAll(Arrays.asList(standardizedTokens));

					if (specialCharForPreProc != null) {

						preProcessedStdToken = ASUtil.mergeBySpecialChar(stdValue, specialCharForPreProc);
						preProcessedStdTokensList.add(preProcessedStdToken);

						String[] tempPreProcessedStdTokens = ASUtil.splitByWhilteSpace(preProcessedStdToken);

						String spanType = asSpan.getSpanType();

						Span preProcessedQueryTokenSpan = new Span(preProcessedQueryTokensIndex, preProcessedQueryTokensIndex + tempPreProcessedStdTokens.length, spanType, 1.0);

						preProcessedQueryTokensIndex = preProcessedQueryTokensIndex + tempPreProcessedStdTokens.length;

						if (!spanType.equals("unknown")) {

							preProcessedQueryHistoricalSpans.add(preProcessedQueryTokenSpan);

						}

					}

				} else {

					// Invalid spans are tokenized using the dictionary matches found in their
					// words. Their tokens advance the pre-processed index even without a special
					// character, but are copied into the pre-processed list only when one is set.
					MergeSpansInterface mergeSpanImpl = new NERMergeSpanImplBasedOnProbability();

					String tokens[] = RAZUtil.splitByWhiteSpace(stdValue);

					Span dictSpanArr[] = NERDictMatcher.getDictionaryMatches(tokens, false, false, mergeSpanImpl, dBDetails, false, false);

					standardizedTokens = NLPUtil.tokenize(stdValue, dictSpanArr);

					stdQueryTokens.addAll(Arrays.asList(standardizedTokens));

					preProcessedQueryTokensIndex = preProcessedQueryTokensIndex + standardizedTokens.length;

					if (specialCharForPreProc != null) {

						preProcessedStdTokensList.addAll(Arrays.asList(standardizedTokens));

					}

				}

				endIndex = startIndex + standardizedTokens.length;

				startIndex = endIndex;

				// Stemming is done per span. The pre-processed tokens are stemmed again from the
				// whole list on each non-blank span, so the value left after the loop covers all
				// of them.
				String[] stemmedTokens = NLPUtil.stemTokens(standardizedTokens, false);

				stemmedQueryTokens.addAll(Arrays.asList(stemmedTokens));

				preProcessedStdTokens = preProcessedStdTokensList.toArray(new String[preProcessedStdTokensList.size()]);

				preProcessedStemmedTokens = NLPUtil.stemTokens(preProcessedStdTokens, false);

			}

		}

		// The original-case tokens are derived from the raw query together with the full
		// standardized token list collected above.
		String orgQueryTokens[] = nlpCoreEngine.tokenizeOrgSentence(currentQuery, stdQueryTokens.toArray(new String[stdQueryTokens.size()]));

		// The possibly refined spans are written back, so later steps see the merged other spans
		// and not the input spans.
		asQueryDetails.setCurrentASSpans(asSpans);
		asQueryDetails.setStdQuery(stdQueryBuilder.toString().trim());
		asQueryDetails.setStemmedTokens(stemmedQueryTokens.toArray(new String[stemmedQueryTokens.size()]));
		asQueryDetails.setStdQueryTokens(stdQueryTokens.toArray(new String[stdQueryTokens.size()]));
		asQueryDetails.setOrgQueryTokens(orgQueryTokens);
		asQueryDetails.setPreProcessedStdQueryTokens(preProcessedStdTokens);
		asQueryDetails.setPreProcessedStemmedTokens(preProcessedStemmedTokens);
		asQueryDetails.setPreProcessedHistoricalSpans(preProcessedQueryHistoricalSpans);

		long endTime = System.currentTimeMillis();

		NLPTracer.endMethodAction("addOtherInformation", new StringTrace(""), startTime, endTime, TimeNotation.MILLI_SECOND, true);

	}
	
	
	public static String[] getTranslatedValues(String[] possibleFunctions, Language language) {

		// Uses CORE_ENTITY as the default translator type.
		return getTranslatedValues(possibleFunctions, language, TranslatorType.CORE_ENTITY);

	}

	public static String[] getTranslatedValues(String[] possibleFunctions, Language language, TranslatorType type) {

		// The order and length of the result are whatever ReverseTranslatorUtil returns for the
		// given language and type.
		return ReverseTranslatorUtil.translateEntities(possibleFunctions, language, type);

	}


	public static Map<MetaDataInfo, SuggestionValueHolder> getTranslatedSuggestionHolderValues(Map<MetaDataInfo, SuggestionValueHolder> colWiseNumericCriteria,
			Language language, TranslatorType type) {
		// Each holder's values are replaced in place by their translations, with order kept in a
		// LinkedHashSet. The map passed in is therefore returned with translated holders, and a
		// null map is returned as null.
		if (colWiseNumericCriteria != null) {
			Map<MetaDataInfo, SuggestionValueHolder> translatedMap = new LinkedHashMap<>();
			colWiseNumericCriteria.forEach((metaDataInfo, suggestionHolder) -> {
				String[] values = suggestionHolder.getValues().toArray(new String[suggestionHolder.getValues().size()]);
				String[] translatedValues = ReverseTranslatorUtil.translateEntities(values, language, type);
				suggestionHolder.setValues(new LinkedHashSet<>(Arrays.asList(translatedValues)));
				translatedMap.put(metaDataInfo, suggestionHolder);
			});
		}
		return colWiseNumericCriteria;
	}
	
	/**
	 * The method will return the existing column metadatainfo among the related asspans of a template
	 * 
	 * @param relatedASSpansIndex
	 * @param asSpans
	 * @return
	 */
	public static MetaDataInfo[] getExistingMetaDataInformation(int relatedASSpansIndex[], ASSpan asSpans[]) {

		MetaDataInfo[] existingColDetails = new MetaDataInfo[0];
		
		// The last dimension, measure or criteriaKey span among the related indexes wins. Indexes
		// outside asSpans are skipped through the swallowed exception, and with no match an empty
		// array is returned.
		for (int asSpanIndex : relatedASSpansIndex) {
			
			ASSpan asSpan = null;

			try {
				
				asSpan = asSpans[asSpanIndex];
				
			} catch (Exception e) {
				
			}

			if (asSpan != null) {

				String asSpanType = asSpan.getSpanType();
				
				if (asSpanType.equals("dimension") || asSpanType.equals("measure") || asSpanType.equals("criteriaKey")) {
					
								existingColDetails = asSpan.getMetaInfo();
						
					}
					

			}

		}
		
		return existingColDetails;

	}
	
	
	public static Set<String> getExisitngFunctions(int relatedASSpansIndex[], ASSpan asSpans[]){
		
		Set<String> existingFunctions = new HashSet<String>();

		
			
			// Collects only spans typed function; datefunction and windowfunction spans are not
			// included. Indexes outside asSpans are skipped.
			for (int asSpanIndex : relatedASSpansIndex) {
				
				
				ASSpan asSpan = null;

				try {
					
					asSpan = asSpans[asSpanIndex];
					
				} catch (Exception e) {
					
				}

				if (asSpan != null) {
					
					String asSpanType = asSpan.getSpanType();
					
					if (asSpanType.equals("function")) {

						existingFunctions.add(asSpan.getSpanValue());
						
					}

				}

			}
			
			return existingFunctions;

		

	}
	
	public static boolean isSuggestionPermitted(Suggestion suggestion, ASQueryDetails queryDetails, DBDetails dBDetails){
		
		// Checks every fragment against the column permissions. The first failing fragment rejects
		// the whole suggestion. Column fragments that pass are narrowed in place to their
		// permitted columns, even if a later fragment then fails.
		List<SuggestionFragment> suggestionFragments = suggestion.getSuggestionFragList(); 
		
		for(SuggestionFragment suggestionFragment : suggestionFragments) {
			
			int relatedASSpansIndex[] = suggestionFragment.getRelatedASSpansIndex();
			ASSpan asSpans[] = queryDetails.getCurrentASSpans();
		
			String suggestionType = suggestionFragment.getTokenType();
			
			Integer suggestionTypeCode = getTemplateCode(suggestionType);
			
			// The code is unboxed here, so each fragment's token type must be a key of
			// TOKEN_TYPEVSCODE. Codes 0, 2, 13 and 20 are dimension, measure, criteriaKey and
			// column; 12 and 1 are function and datefunction. Every other type passes unchecked.
			switch(suggestionTypeCode) {
			
			
			case 0:	
			case 2:
			case 13:
			case 20:{
				
				// A column is kept when all its functions are eligible, or when every function
				// already among the related spans matches an allowed function by string equality.
				// With no existing functions, every column is kept. If sum already exists, a
				// column allowing only count is dropped.
				Set<String> existingFunctions = getExisitngFunctions(relatedASSpansIndex, asSpans);
				
				 MetaDataInfo metaDataInfos[] = suggestionFragment.getColumnsInfo();
				 List<MetaDataInfo> permittedMeta = new ArrayList<>();
				
				 for(MetaDataInfo metaDataInfo : metaDataInfos) {
					
					
					 boolean isMetaPermitted = true;
					 
					 NLPColumnWithProp nLPColumnWithProp = DataModelUtil.getPermittedOperationsForColumn(metaDataInfo.getIDHolder(), true, true, dBDetails);
					 
					 if(nLPColumnWithProp.areAllFunctionsEligible()) {
						 
						 permittedMeta.add(metaDataInfo);
						 
					 }else {
					 
					 
						 Function functions[]  = nLPColumnWithProp.getAllowedFunctions();
						 
						 	for(String functionString : existingFunctions) {
						 
						 boolean flag = false;
						 
						 
						 for(Function function : functions) {
							 
							 if ((function.toString()).equals(functionString)) {
								 
								 
								 flag = true;
								 
							 }
							 
						 }
						 
						 if (!flag) {
							 
							 isMetaPermitted = false;
							 
						 }
						 
						 
					 }
					 
					 		if (isMetaPermitted) {
					 
					 			permittedMeta.add(metaDataInfo);
					 		}
					 
					 }
					
					
				}
				
				 // If no column survives, the suggestion is rejected. Otherwise the fragment now
				 // carries only the permitted columns.
				 if (permittedMeta.size()<1) {
					 
					 return false;
					 
				 }else {
					 
					 suggestionFragment.setColumnsInfo(permittedMeta.toArray(new MetaDataInfo[permittedMeta.size()]));
					 
				 }
				 
				
				break;
			}case 12:
			case 1:{
				
				// Function fragments are checked against the allowed functions of the top-most
				// column among the related spans. With no column there, or when every function is
				// eligible, the fragment passes. Otherwise its value must equal the string form of
				// an allowed function: sum passes only if sum is listed.
				MetaDataInfo metaDataInfos[] = getExistingMetaDataInformation(relatedASSpansIndex, asSpans);
				
				if (metaDataInfos != null && metaDataInfos.length>0) {
					
					NLPColumnWithProp nLPColumnWithProp = DataModelUtil.getPermittedOperationsForColumn(getTopMostMetaDataInformation(metaDataInfos).getIDHolder(), true, true, dBDetails);
					
					if(nLPColumnWithProp.areAllFunctionsEligible()) {
						
						break;
						
					}
					
					
					Function functions[]  = nLPColumnWithProp.getAllowedFunctions();
					
					String spanValue = suggestionFragment.getTokenValue();
					
					boolean flag = false;
						 
						 for(Function function : functions) {
							 
							 if ((function.toString()).equals(spanValue)) {
								 
								 flag = true;
								 
							 }
							 
						 }
						 
						 if (!flag) {
							 return false;
						 }
					
				}
				
				break;
			}}
			
		}
		
		
		return true;
	}
	
	public static String getSuggestionCategory(String template) {

		// Splits on single spaces and tests in a fixed priority, so a template holding both
		// measure and measurefunction is categorized as measure. removeAll acts as a contains-any
		// test for the date and numeric criteria sets and only alters this local set. The
		// reporttype and sort tests look for substrings in the raw template, not whole tokens.
		String[] templateTokens = template.split(" ");

		Set<String> templateTokensSet = new HashSet<String>(Arrays.asList(templateTokens));

		if (templateTokensSet.contains("column")) {

			return "column";

		}

		if (templateTokensSet.contains("dimension")) {

			return "dimension";

		}

		if (templateTokensSet.contains("measure")) {

			return "measure";

		}

		if (templateTokensSet.contains("dimensionfunction") || templateTokensSet.contains("measurefunction")) {

			return "function";

		}

		if (templateTokensSet.contains("datefunction") || templateTokensSet.contains("datefunctiontype2")) {

			return "datefunction";

		}
		
		if (templateTokensSet.contains("windowfunction")) {

			return "windowfunction";

		}

		if (templateTokensSet.removeAll(PhrasePredictorUtil.getDateCriteriaTypesSet())) {

			return "datecriteria";

		}

		if (templateTokensSet.contains("criteria") || templateTokensSet.contains("in_criteria") || templateTokensSet.contains("on_criteria") || templateTokensSet.contains("by_criteria") || templateTokensSet.contains("for_criteria") || templateTokensSet.contains("criteria_withparent")) {

			return "criteria";

		}

		if (templateTokensSet.removeAll(PhrasePredictorUtil.getNumericCriteriaTypesSet())) {

			return "numericcriteria";

		}

		if (templateTokensSet.contains("criteriaKey") || templateTokensSet.contains("datecriteriakey") || templateTokensSet.contains("numericcriteriakey") || templateTokensSet.contains("stringcriteriakey")) {

			return "filter";

		}

		if (template.contains("reporttype")) {

			return "reporttype";

		}

		if (template.contains("dimensionsort") || template.contains("measuresort")) {

			return "sort";

		}

		// A template that matches none of the checks above falls into misc, which has the highest
		// weight in CATEGORY_WISE_WEIGHT.
		return "misc";

	}

	
	public static Map<String, Set<Suggestion>> getCategoryWiseSuggestions(Map<String, Set<Suggestion>> templateWiseSuggestions) {

		// The first set seen for a category is stored as is, not copied. Merging later templates
		// of the same category therefore adds into that set, which is also a value of the input
		// map. The HashMap gives no defined category order.
		Map<String, Set<Suggestion>> categoryWiseSuggestions = new HashMap<String, Set<Suggestion>>();

		Iterator<Entry<String, Set<Suggestion>>> iterator = templateWiseSuggestions.entrySet().iterator();

		while (iterator.hasNext()) {

			Entry<String, Set<Suggestion>> entry = iterator.next();

			String template = entry.getKey();

			Set<Suggestion> suggestions = entry.getValue();

			String category = getSuggestionCategory(template);

			if (categoryWiseSuggestions.containsKey(category)) {

				categoryWiseSuggestions.get(category).addAll(suggestions);

			} else {

				categoryWiseSuggestions.put(category, suggestions);

			}

		}
		return categoryWiseSuggestions;

	}
	
	
	
	
}
