/*
 * Turns a function phrase from a query, together with the metadata of the column it applies to,
 * into a ranked analytic function name such as sum, count, year or actual. A static initializer
 * builds each vocabulary twice, once as an OpenNLP regex finder and once as a constant-dictionary
 * trie keyed by the same function names. getDictionarySpans asks the regex finder first and uses
 * the trie only when the regex finds nothing. The dimension, measure and criteria entry points
 * choose an allowed-function list from the column's property and type. They then call
 * getEntityFunction or getDateColumnFunction, which try the explicit text, the user default, usage
 * history, the predicted default and a hard default, in that order. The only shared state is the
 * static finders and sets, written during class initialization and only read afterwards.
 */
package com.zoho.nlp.raz.function;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.analytics.AnalyticsConstants;
import com.zoho.nlp.analytics.AnalyticsPatternConstants;
import com.zoho.nlp.analytics.AnalyticsTrieConstants;
import com.zoho.nlp.analytics.interpretation.AnalyticsInterpretationUtil;
import com.zoho.nlp.analytics.interpretation.InterpretationEngineConstants;
import com.zoho.nlp.analytics.permission.NLPColumnWithProp;
import com.zoho.nlp.autosuggestion.ASUtil;
import com.zoho.nlp.dataholder.QDCriteriaType;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.dict.NLPConstantDictionaryUtil;
import com.zoho.nlp.datamodel.dict.constant.NLPConstantsDictionaryDataHolder;
import com.zoho.nlp.datamodel.meta.ColumnProperty;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.function.RankedFunction;
import com.zoho.nlp.matchfinder.data.DataDictSpan;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.ner.MergeSpansInterface;
import com.zoho.nlp.ner.merge.NERMergeSpanImplBasedOnMatchCategory;
import com.zoho.nlp.raz.concepts.RAZConceptType;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.scalarIdentifier.datamodel.Datatype;
import com.zoho.nlp.trace.NLPTracer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import opennlp.tools.namefind.RegexNameFinder;
import opennlp.tools.util.Span;

/**
 * Every member is static and no instance is created here, so each call depends only on its
 * arguments and the lookup tables filled in the static block.
 */
public class EntityFunction {

    /**
     * Regex finders, one per vocabulary. Each is built from a map of function name to patterns, so
     * the type of every span it returns is one of that map's keys.
     */
    private static RegexNameFinder dateFuntionReportsFormat = null;
    private static RegexNameFinder functionReportsFormat = null;
    private static RegexNameFinder totalFunctionReportsFormat = null;
    private static RegexNameFinder functionAutoSuggestReportsFormat = null;
    private static RegexNameFinder windowFuntionReportsFormat = null;
    private static RegexNameFinder entityFunctionSubType = null;
    private static RegexNameFinder entityFunctionType = null;
    private static RegexNameFinder entityDateFunctionType = null;
    private static RegexNameFinder entityTextColMeaFunctions = null;
    private static RegexNameFinder entityTotalFunctions = null;
    private static RegexNameFinder entityNumericColMeaFunctions = null;
    /**
     * Trie holders paired with the regex finders above. getDictionarySpans uses one only when its
     * partner regex finder returns no span for the same input.
     */
    private static NLPConstantsDictionaryDataHolder dateFuntionReportsFormatTrie = null;
    private static NLPConstantsDictionaryDataHolder funtionReportsFormatTrie = null;
    private static NLPConstantsDictionaryDataHolder windowFuntionReportsFormatTrie = null;
    private static NLPConstantsDictionaryDataHolder functionAutoSuggestReportsFormatTrie = null;
    private static NLPConstantsDictionaryDataHolder totalFunctionReportsFormatTrie = null;
    private static NLPConstantsDictionaryDataHolder entityFunctionSubTypeTrie = null;
    private static NLPConstantsDictionaryDataHolder entityFunctionTypeTrie = null;
    private static NLPConstantsDictionaryDataHolder entityDateFunctionTypeTrie = null;
    private static NLPConstantsDictionaryDataHolder entityTextColMeaFunctionsTrie = null;
    private static NLPConstantsDictionaryDataHolder entityNumericColMeaFunctionsTrie = null;
    private static NLPConstantsDictionaryDataHolder entityTotalFunctionsTrie = null;
    /**
     * Classification sets read by getEntityFunctionType. As filled below they share no name, so
     * the order in which that method checks them cannot change its answer.
     */
    private static Set<String> measureNumericFunctions = new HashSet<>();
    private static Set<String> dimensionTextFunctions = new HashSet<>();
    private static Set<String> dimensionDateFunctions = new HashSet<>();

    static {
        // Date vocabulary used by translateDateFunction. The keys become span types, so "year",
        // "absmonth" and the rest are the exact strings returned and later compared against
        // permitted Function names.
        HashMap<String, Pattern[]> dateFunctionHashMap = new HashMap<String, Pattern[]>();
        dateFunctionHashMap.put("year", AnalyticsPatternConstants.ABSYEAR_PATTERNS);
        dateFunctionHashMap.put("absquarter", AnalyticsPatternConstants.ABSQUARTER_PATTERNS);
        dateFunctionHashMap.put("absmonth", AnalyticsPatternConstants.ABSMONTH_PATTERNS);
        dateFunctionHashMap.put("absweek", AnalyticsPatternConstants.ABSWEEK_PATTERNS);
        dateFunctionHashMap.put("fulldate", AnalyticsPatternConstants.FULLDATE_PATTERNS);
        dateFunctionHashMap.put("datetime", AnalyticsPatternConstants.DATETIME_PATTERNS);
        dateFunctionHashMap.put("week", AnalyticsPatternConstants.SEASONALWEEK_PATTERNS);
        dateFunctionHashMap.put("weekday", AnalyticsPatternConstants.WEEKDAY_PATTERNS);
        dateFunctionHashMap.put("minute", AnalyticsPatternConstants.SEASONALMINUTE_PATTERNS);
        dateFunctionHashMap.put("hour", AnalyticsPatternConstants.SEASONALHOUR_PATTERNS);
        dateFunctionHashMap.put("day", AnalyticsPatternConstants.SEASONAL_DAY_PATTERNS);
        dateFunctionHashMap.put("month", AnalyticsPatternConstants.SEASONALMONTH_PATTERNS);
        dateFunctionHashMap.put("quarter", AnalyticsPatternConstants.SEASONALQUARTER_PATTERNS);
        // count and dc also sit in the date finder, so a date phrase can translate to them;
        // getEntityFunctionType classes them as measure functions. minute is recognised here but
        // is not in dimensionDateFunctions, so it classifies as UNKNOWN_FUNCTION.
        dateFunctionHashMap.put("count", AnalyticsPatternConstants.COUNT_PATTERNS);
        dateFunctionHashMap.put("dc", AnalyticsPatternConstants.DC_PATTERNS);
        dateFuntionReportsFormat = new RegexNameFinder(dateFunctionHashMap);

        // Window-function vocabulary for getTranslatedWindowFunction. Keys contain spaces and a
        // percent sign, and callers get them back exactly as written here.
        HashMap<String, Pattern[]> windowFuntionsHashMap = new HashMap<>();
        windowFuntionsHashMap.put("normal", AnalyticsPatternConstants.NORMAL_PATTERNS);
        windowFuntionsHashMap.put("running total", AnalyticsPatternConstants.RUNNING_TOTAL_PATTERNS);
        windowFuntionsHashMap.put("total percentage", AnalyticsPatternConstants.PERCENTAGE_OF_TOTAL_PATTERNS);
        windowFuntionsHashMap.put("difference", AnalyticsPatternConstants.DIFFERENCE_PATTERNS);
        windowFuntionsHashMap.put("difference percentage", AnalyticsPatternConstants.PERCENTAGE_OF_DIFFERENCE_PATTERNS);
        windowFuntionsHashMap.put("previous value percentage", AnalyticsPatternConstants.PERCENTAGE_OF_PREVIOUS_VALUE_PATTERNS);
        windowFuntionsHashMap.put("100% group", AnalyticsPatternConstants.PERCENT_100_GROUP_PATTERNS);
        windowFuntionsHashMap.put("moving total", AnalyticsPatternConstants.MOVING_SUM_PATTERNS);
        windowFuntionsHashMap.put("moving average", AnalyticsPatternConstants.MOVING_AVG_PATTERNS);
        windowFuntionsHashMap.put("moving maximum", AnalyticsPatternConstants.MOVING_MAX_PATTERNS);
        windowFuntionsHashMap.put("moving minimum", AnalyticsPatternConstants.MOVING_MIN_PATTERNS);
        windowFuntionReportsFormat = new RegexNameFinder(windowFuntionsHashMap);

        // Main function vocabulary behind getTranslatedFunctions and isValidFunction. Its keys are
        // the internal names that getValidFunction matches against the allowed-function arrays, so
        // a key renamed here stops matching those arrays.
        HashMap<String, Pattern[]> functionHashMap = new HashMap<>();
        functionHashMap.put("sum", AnalyticsPatternConstants.SUM_PATTERNS);
        functionHashMap.put("max", AnalyticsPatternConstants.MAX_PATTERNS);
        functionHashMap.put("min", AnalyticsPatternConstants.MIN_PATTERNS);
        functionHashMap.put("average", AnalyticsPatternConstants.AVG_PATTERNS);
        functionHashMap.put("stddev", AnalyticsPatternConstants.STD_DEV_PATTERNS);
        functionHashMap.put("variance", AnalyticsPatternConstants.VARIANCE_PATTERNS);
        functionHashMap.put("count", AnalyticsPatternConstants.COUNT_PATTERNS);
        functionHashMap.put("dc", AnalyticsPatternConstants.DC_PATTERNS);
        functionHashMap.put("measure", AnalyticsPatternConstants.MEASURE_PATTERNS);
        functionHashMap.put("dimension", AnalyticsPatternConstants.DIMENSION_PATTERNS);
        functionHashMap.put("range", AnalyticsPatternConstants.RANGE_PATTERNS);
        functionHashMap.put("actual", AnalyticsPatternConstants.ACTUAL_PATTERNS);
        functionHashMap.put("median", AnalyticsPatternConstants.MEDIAN_PATTERNS);
        functionHashMap.put("mode", AnalyticsPatternConstants.MODE_PATTERNS);
        functionHashMap.put("frequency", AnalyticsPatternConstants.FREQUENCY_PATTERNS);
        functionHashMap.put("absolute", AnalyticsPatternConstants.ABS_PATTERNS);
        functionHashMap.put("acos", AnalyticsPatternConstants.ACOS_PATTERNS);
        functionHashMap.put("acosh", AnalyticsPatternConstants.ACOSH_PATTERNS);
        functionHashMap.put("acot", AnalyticsPatternConstants.ACOT_PATTERNS);
        functionHashMap.put("asin", AnalyticsPatternConstants.ASIN_PATTERNS);
        functionHashMap.put("asinh", AnalyticsPatternConstants.ASINH_PATTERNS);
        functionHashMap.put("atan", AnalyticsPatternConstants.ATAN_PATTERNS);
        functionHashMap.put("atanh", AnalyticsPatternConstants.ATANH_PATTERNS);
        functionHashMap.put("geo", AnalyticsPatternConstants.GEO_PATTERNS);
        functionHashMap.put("continent", AnalyticsPatternConstants.GEO_CONTINENT_PATTERNS);
        functionHashMap.put("country", AnalyticsPatternConstants.GEO_COUNTRY_PATTERNS);
        functionHashMap.put("state_province", AnalyticsPatternConstants.GEO_STATE_PROVINCE_PATTERNS);
        functionHashMap.put("county", AnalyticsPatternConstants.GEO_COUNTY_PATTERNS);
        functionHashMap.put("city", AnalyticsPatternConstants.GEO_CITY_PATTERNS);
        functionHashMap.put("zipcode", AnalyticsPatternConstants.GEO_ZIPCODE_PATTERNS);
        functionReportsFormat = new RegexNameFinder(functionHashMap);

        // Shares patterns with the main finder but returns display-style names such as "total",
        // "maximum" and "distinct count" instead of the internal "sum", "max", "dc".
        HashMap<String, Pattern[]> autoSuggestFunctionHashMap = new HashMap<>();
        autoSuggestFunctionHashMap.put("total", AnalyticsPatternConstants.SUM_PATTERNS);
        autoSuggestFunctionHashMap.put("maximum", AnalyticsPatternConstants.MAX_PATTERNS);
        autoSuggestFunctionHashMap.put("minimum", AnalyticsPatternConstants.MIN_PATTERNS);
        autoSuggestFunctionHashMap.put("average", AnalyticsPatternConstants.AVG_PATTERNS);
        autoSuggestFunctionHashMap.put("standard deviation", AnalyticsPatternConstants.STD_DEV_PATTERNS);
        autoSuggestFunctionHashMap.put("variance", AnalyticsPatternConstants.VARIANCE_PATTERNS);
        autoSuggestFunctionHashMap.put("count", AnalyticsPatternConstants.COUNT_PATTERNS);
        autoSuggestFunctionHashMap.put("distinct count", AnalyticsPatternConstants.DC_PATTERNS);
        autoSuggestFunctionHashMap.put("measure", AnalyticsPatternConstants.MEASURE_PATTERNS);
        autoSuggestFunctionHashMap.put("dimension", AnalyticsPatternConstants.DIMENSION_PATTERNS);
        autoSuggestFunctionHashMap.put("range", AnalyticsPatternConstants.RANGE_PATTERNS);
        autoSuggestFunctionHashMap.put("actual", AnalyticsPatternConstants.ACTUAL_PATTERNS);
        functionAutoSuggestReportsFormat = new RegexNameFinder(autoSuggestFunctionHashMap);

        // Single-key finder: isFunctionTotal only checks whether any span exists, so the key
        // itself is never inspected.
        HashMap<String, Pattern[]> totalFunctionPatterns = new HashMap<String, Pattern[]>();
        totalFunctionPatterns.put("total", AnalyticsPatternConstants.TOTAL_PATTERNS);
        totalFunctionReportsFormat = new RegexNameFinder(totalFunctionPatterns);

        // Only one subtype is recognised. getMeasureFunctionType returns measureFunctionType2 for
        // anything this finder and its trie do not match.
        HashMap<String, Pattern[]> functionSubTypes = new HashMap<String, Pattern[]>();
        functionSubTypes.put("measureFunctionType1", AnalyticsPatternConstants.MEASUREFUNCTION_TYPE1_PATTERNS);
        entityFunctionSubType = new RegexNameFinder(functionSubTypes);

        // Category finder for getFunctionType. The datefunction patterns are also reused alone by
        // entityDateFunctionType below.
        HashMap<String, Pattern[]> functionTypes = new HashMap<String, Pattern[]>();
        functionTypes.put("measurefunction", AnalyticsPatternConstants.MEASURE_FUNCTION_PATTERNS);
        functionTypes.put("dimensionfunction", AnalyticsPatternConstants.DIMENSION_FUNCTION_PATTERNS);
        functionTypes.put("datefunction", AnalyticsPatternConstants.DATE_FUNCTION_PATTERNS);
        functionTypes.put("datefunctiontype2", AnalyticsPatternConstants.DATE_FUNCTION_TYPE2_PATTERNS);
        entityFunctionType = new RegexNameFinder(functionTypes);
        
        HashMap<String, Pattern[]> dateFunctionTypes = new HashMap<String, Pattern[]>();
        dateFunctionTypes.put("datefunction", AnalyticsPatternConstants.DATE_FUNCTION_PATTERNS);
        entityDateFunctionType = new RegexNameFinder(dateFunctionTypes);
        
        // Used only as a yes/no test by isMeasureFunOfTextCol; the key is never read back.
        HashMap<String, Pattern[]> textColMeasureFunctions = new HashMap<String, Pattern[]>();
        textColMeasureFunctions.put("textcolmeasurefunction", AnalyticsPatternConstants.TEXT_COLUMN_MEASURE_FUNCTIONS);
        entityTextColMeaFunctions = new RegexNameFinder(textColMeasureFunctions);
        
        // The key repeats the text-column label, but isMeasureFunOfNumCol only tests whether any
        // span exists, so the label never reaches a caller.
        HashMap<String, Pattern[]> numericColMeasureFunctions = new HashMap<String, Pattern[]>();
        numericColMeasureFunctions.put("textcolmeasurefunction", AnalyticsPatternConstants.NUMERIC_COLUMN_MEASURE_FUNCTIONS);
        entityNumericColMeaFunctions = new RegexNameFinder(numericColMeasureFunctions);
        
        HashMap<String, Pattern[]> totalFunctions = new HashMap<String, Pattern[]>();
        totalFunctions.put("totalfunction", AnalyticsPatternConstants.TOTAL_FUNCTION_PATTERNS);
        entityTotalFunctions = new RegexNameFinder(totalFunctions);
        
        // Trie For DateFunction
        HashMap<String, String[]> dateFunctionTrieHashMap = new HashMap<String, String[]>();
        dateFunctionTrieHashMap.put("year", AnalyticsTrieConstants.ABSYEAR_TRIE_PATTERNS);
        dateFunctionTrieHashMap.put("absquarter", AnalyticsTrieConstants.ABSQUARTER_TRIE_PATTERNS);
        dateFunctionTrieHashMap.put("absmonth", AnalyticsTrieConstants.ABSMONTH_TRIE_PATTERNS);
        dateFunctionTrieHashMap.put("absweek", AnalyticsTrieConstants.ABSWEEK_TRIE_PATTERNS);
        dateFunctionTrieHashMap.put("fulldate", AnalyticsTrieConstants.FULLDATE_TRIE_PATTERNS);
        dateFunctionTrieHashMap.put("datetime", AnalyticsTrieConstants.DATETIME_TRIE_PATTERNS);
        dateFunctionTrieHashMap.put("week", AnalyticsTrieConstants.SEASONALWEEK_TRIE_PATTERNS);
        dateFunctionTrieHashMap.put("weekday", AnalyticsTrieConstants.WEEKDAY_TRIE_PATTERNS);
        dateFunctionTrieHashMap.put("minute", AnalyticsTrieConstants.SEASONALMINUTE_TRIE_PATTERNS);
        dateFunctionTrieHashMap.put("hour", AnalyticsTrieConstants.SEASONALHOUR_TRIE_PATTERNS);
        dateFunctionTrieHashMap.put("day", AnalyticsTrieConstants.SEASONAL_DAY_TRIE_PATTERNS);
        dateFunctionTrieHashMap.put("month", AnalyticsTrieConstants.SEASONALMONTH_TRIE_PATTERNS);
        dateFunctionTrieHashMap.put("quarter", AnalyticsTrieConstants.SEASONALQUARTER_TRIE_PATTERNS);
        // The second argument is a distinct key per vocabulary; each trie below passes its own
        // string.
        dateFuntionReportsFormatTrie = NLPConstantDictionaryUtil.getDictionaryTrieHolder(dateFunctionTrieHashMap, "trie_key_datefunction");

        // Trie For Window Function
        HashMap<String, String[]> windowFuntionsTrieHashMap = new HashMap<>();
        windowFuntionsTrieHashMap.put("normal", AnalyticsTrieConstants.NORMAL_TRIE_PATTERNS);
        windowFuntionsTrieHashMap.put("running total", AnalyticsTrieConstants.RUNNING_TOTAL_TRIE_PATTERNS);
        windowFuntionsTrieHashMap.put("total percentage", AnalyticsTrieConstants.PERCENTAGE_OF_TOTAL_TRIE_PATTERNS);
        windowFuntionsTrieHashMap.put("difference", AnalyticsTrieConstants.DIFFERENCE_TRIE_PATTERNS);
        windowFuntionsTrieHashMap.put("difference percentage", AnalyticsTrieConstants.PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERNS);
        windowFuntionsTrieHashMap.put("previous value percentage", AnalyticsTrieConstants.PERCENTAGE_OF_PREVIOUS_VALUE_TRIE_PATTERNS);
        windowFuntionsTrieHashMap.put("100% group", AnalyticsTrieConstants.PERCENT_100_GROUP_TRIE_PATTERNS);
        windowFuntionsTrieHashMap.put("moving total", AnalyticsTrieConstants.MOVING_SUM_TRIE_PATTERNS);
        windowFuntionsTrieHashMap.put("moving average", AnalyticsTrieConstants.MOVING_AVG_TRIE_PATTERNS);
        windowFuntionsTrieHashMap.put("moving maximum", AnalyticsTrieConstants.MOVING_MAX_TRIE_PATTERNS);
        windowFuntionsTrieHashMap.put("moving minimum", AnalyticsTrieConstants.MOVING_MIN_TRIE_PATTERNS);
        // Same eleven window keys as the regex map, so both lookup routes return the same set of
        // names.
        windowFuntionReportsFormatTrie = NLPConstantDictionaryUtil.getDictionaryTrieHolder(windowFuntionsTrieHashMap, "trie_key_windowfunction");

        // Trie for Function
        HashMap<String, String[]> functionTrieHashMap = new HashMap<String, String[]>();
        functionTrieHashMap.put("sum", AnalyticsTrieConstants.SUM_TRIE_PATTERNS);
        functionTrieHashMap.put("max", AnalyticsTrieConstants.MAX_TRIE_PATTERNS);
        functionTrieHashMap.put("min", AnalyticsTrieConstants.MIN_TRIE_PATTERNS);
        functionTrieHashMap.put("average", AnalyticsTrieConstants.AVG_TRIE_PATTERNS);
        functionTrieHashMap.put("stddev", AnalyticsTrieConstants.STD_DEV_TRIE_PATTERNS);
        functionTrieHashMap.put("variance", AnalyticsTrieConstants.VARIANCE_TRIE_PATTERNS);
        functionTrieHashMap.put("count", AnalyticsTrieConstants.COUNT_TRIE_PATTERNS);
        functionTrieHashMap.put("dc", AnalyticsTrieConstants.DC_TRIE_PATTERNS);
        functionTrieHashMap.put("measure", AnalyticsTrieConstants.MEASURE_TRIE_PATTERNS);
        functionTrieHashMap.put("dimension", AnalyticsTrieConstants.DIMENSION_TRIE_PATTERNS);
        functionTrieHashMap.put("range", AnalyticsTrieConstants.RANGE_TRIE_PATTERNS);
        functionTrieHashMap.put("actual", AnalyticsTrieConstants.ACTUAL_TRIE_PATTERNS);
        functionTrieHashMap.put("median", AnalyticsTrieConstants.MEDIAN_TRIE_PATTERNS);
        functionTrieHashMap.put("mode", AnalyticsTrieConstants.MODE_TRIE_PATTERNS);
        functionTrieHashMap.put("frequency", AnalyticsTrieConstants.FREQUENCY_TRIE_PATTERNS);
        functionTrieHashMap.put("absolute", AnalyticsTrieConstants.ABS_TRIE_PATTERNS);
        functionTrieHashMap.put("acos", AnalyticsTrieConstants.ACOS_TRIE_PATTERNS);
        functionTrieHashMap.put("acosh", AnalyticsTrieConstants.ACOSH_TRIE_PATTERNS);
        functionTrieHashMap.put("acot", AnalyticsTrieConstants.ACOT_TRIE_PATTERNS);
        functionTrieHashMap.put("asin", AnalyticsTrieConstants.ASIN_TRIE_PATTERNS);
        functionTrieHashMap.put("asinh", AnalyticsTrieConstants.ASINH_TRIE_PATTERNS);
        functionTrieHashMap.put("atan", AnalyticsTrieConstants.ATAN_TRIE_PATTERNS);
        functionTrieHashMap.put("atanh", AnalyticsTrieConstants.ATANH_TRIE_PATTERNS);
        functionTrieHashMap.put("geo", AnalyticsTrieConstants.GEO_TRIE_PATTERNS);
        functionTrieHashMap.put("continent", AnalyticsTrieConstants.GEO_CONTINENT_TRIE_PATTERNS);
        functionTrieHashMap.put("country", AnalyticsTrieConstants.GEO_COUNTRY_TRIE_PATTERNS);
        functionTrieHashMap.put("state_province", AnalyticsTrieConstants.GEO_STATE_PROVINCE_TRIE_PATTERNS);
        functionTrieHashMap.put("county", AnalyticsTrieConstants.GEO_COUNTY_TRIE_PATTERNS);
        functionTrieHashMap.put("city", AnalyticsTrieConstants.GEO_CITY_TRIE_PATTERNS);
        functionTrieHashMap.put("zipcode", AnalyticsTrieConstants.GEO_ZIPCODE_TRIE_PATTERNS);
        // Same keys as functionHashMap, so a phrase yields the same internal name whichever route
        // matches it.
        funtionReportsFormatTrie = NLPConstantDictionaryUtil.getDictionaryTrieHolder(functionTrieHashMap, "trie_key_function");

        // Trie For AutoSuggest Function
        HashMap<String, String[]> autoSuggestFunctionTrieHashMap = new HashMap<String, String[]>();
        autoSuggestFunctionTrieHashMap.put("total", AnalyticsTrieConstants.SUM_TRIE_PATTERNS);
        autoSuggestFunctionTrieHashMap.put("maximum", AnalyticsTrieConstants.MAX_TRIE_PATTERNS);
        autoSuggestFunctionTrieHashMap.put("minimum", AnalyticsTrieConstants.MIN_TRIE_PATTERNS);
        autoSuggestFunctionTrieHashMap.put("average", AnalyticsTrieConstants.AVG_TRIE_PATTERNS);
        autoSuggestFunctionTrieHashMap.put("standard deviation", AnalyticsTrieConstants.STD_DEV_TRIE_PATTERNS);
        autoSuggestFunctionTrieHashMap.put("variance", AnalyticsTrieConstants.VARIANCE_TRIE_PATTERNS);
        autoSuggestFunctionTrieHashMap.put("count", AnalyticsTrieConstants.COUNT_TRIE_PATTERNS);
        autoSuggestFunctionTrieHashMap.put("distinct count", AnalyticsTrieConstants.DC_TRIE_PATTERNS);
        autoSuggestFunctionTrieHashMap.put("measure", AnalyticsTrieConstants.MEASURE_TRIE_PATTERNS);
        autoSuggestFunctionTrieHashMap.put("dimension", AnalyticsTrieConstants.DIMENSION_TRIE_PATTERNS);
        autoSuggestFunctionTrieHashMap.put("range", AnalyticsTrieConstants.RANGE_TRIE_PATTERNS);
        autoSuggestFunctionTrieHashMap.put("actual", AnalyticsTrieConstants.ACTUAL_TRIE_PATTERNS);
        // Keys mirror the display names of the auto-suggest regex finder, so
        // translateAutoSuggestFunction returns the same vocabulary either way.
        functionAutoSuggestReportsFormatTrie = NLPConstantDictionaryUtil.getDictionaryTrieHolder(autoSuggestFunctionTrieHashMap, "trie_key_autosuggest_function");

        // Trie for total Function
        HashMap<String, String[]> totalFunctionTriePatterns = new HashMap<String, String[]>();
        totalFunctionTriePatterns.put("total", AnalyticsTrieConstants.TOTAL_TRIE_PATTERNS);
        totalFunctionReportsFormatTrie = NLPConstantDictionaryUtil.getDictionaryTrieHolder(totalFunctionTriePatterns, "trie_key_total_function");
        
        // Trie for Function Sub Types
        HashMap<String, String[]> functionSubTypesTriePatterns = new HashMap<String, String[]>();
        functionSubTypesTriePatterns.put("measureFunctionType1", AnalyticsTrieConstants.MEASUREFUNCTION_TYPE1_TRIE_PATTERNS);
        entityFunctionSubTypeTrie = NLPConstantDictionaryUtil.getDictionaryTrieHolder(functionSubTypesTriePatterns, "trie_key_function_sub_types");

        // Trie for Function Types
        HashMap<String, String[]> functionTrieTypes = new HashMap<String, String[]>();
        functionTrieTypes.put("measurefunction", AnalyticsTrieConstants.MEASURE_FUNCTION_TRIE_PATTERNS);
        functionTrieTypes.put("dimensionfunction", AnalyticsTrieConstants.DIMENSION_FUNCTION_TRIE_PATTERNS);
        functionTrieTypes.put("datefunction", AnalyticsTrieConstants.DATE_FUNCTION_TRIE_PATTERNS);
        functionTrieTypes.put("datefunctiontype2", AnalyticsTrieConstants.DATE_FUNCTION_TYPE2_TRIE_PATTERNS);
        entityFunctionTypeTrie = NLPConstantDictionaryUtil.getDictionaryTrieHolder(functionTrieTypes, "trie_key_function_types");
        
        // Trie for Date Function Types
        HashMap<String, String[]> dateFunctionTrieTypes = new HashMap<String, String[]>();
        dateFunctionTrieTypes.put("datefunction", AnalyticsTrieConstants.DATE_FUNCTION_TRIE_PATTERNS);
        entityDateFunctionTypeTrie = NLPConstantDictionaryUtil.getDictionaryTrieHolder(dateFunctionTrieTypes, "trie_key_date_function_types");
        
        // Trie for Text Col Measure Functions
        HashMap<String, String[]> textColMeasureTrieFunctions = new HashMap<String, String[]>();
        textColMeasureTrieFunctions.put("textcolmeasurefunction", AnalyticsTrieConstants.TEXT_COLUMN_MEASURE_FUNCTIONS_TRIE_PATTERNS);
        entityTextColMeaFunctionsTrie = NLPConstantDictionaryUtil.getDictionaryTrieHolder(textColMeasureTrieFunctions, "trie_key_text_col_measure_functions");
        
        // Trie for Numeric Col Measure Functions
        HashMap<String, String[]> numericColMeasureTrieFunctions = new HashMap<String, String[]>();
        // As with the regex version, the key reuses the text-column label and is never inspected
        // by isMeasureFunOfNumCol.
        numericColMeasureTrieFunctions.put("textcolmeasurefunction", AnalyticsTrieConstants.NUMERIC_COLUMN_MEASURE_FUNCTIONS_TRIE_PATTERNS);
        entityNumericColMeaFunctionsTrie = NLPConstantDictionaryUtil.getDictionaryTrieHolder(numericColMeasureTrieFunctions, "trie_key_numeric_col_measure_functions");
        
        // Trie for Total Functions
        HashMap<String, String[]> totalFunctionsTrieMap = new HashMap<String, String[]>();
        totalFunctionsTrieMap.put("totalfunction", AnalyticsTrieConstants.TOTAL_FUNCTION_TRIE_PATTERNS);
        entityTotalFunctionsTrie = NLPConstantDictionaryUtil.getDictionaryTrieHolder(totalFunctionsTrieMap, "trie_key_entity_total_functions");
        
        // Names here are the internal keys of functionHashMap plus count and dc, which also appear
        // among the date keys. A value from either finder can therefore be classified.
        measureNumericFunctions.add("sum");
        measureNumericFunctions.add("max");
        measureNumericFunctions.add("min");
        measureNumericFunctions.add("average");
        measureNumericFunctions.add("stddev");
        measureNumericFunctions.add("variance");
        measureNumericFunctions.add("count");
        measureNumericFunctions.add("dc");
        measureNumericFunctions.add("median");
        measureNumericFunctions.add("mode");
        measureNumericFunctions.add("frequency");
        measureNumericFunctions.add("absolute");
        measureNumericFunctions.add("acos");
        measureNumericFunctions.add("acosh");
        measureNumericFunctions.add("acot");
        measureNumericFunctions.add("asin");
        measureNumericFunctions.add("asinh");
        measureNumericFunctions.add("atan");
        measureNumericFunctions.add("atanh");
        
        // Non-aggregating and geographic keys from the main finder. They are grouped as
        // text-dimension functions even when the column is numeric.
        dimensionTextFunctions.add("measure");
        dimensionTextFunctions.add("dimension");
        dimensionTextFunctions.add("range");
        dimensionTextFunctions.add("actual");
        dimensionTextFunctions.add("geo");
        dimensionTextFunctions.add("continent");
        dimensionTextFunctions.add("country");
        dimensionTextFunctions.add("state_province");
        dimensionTextFunctions.add("county");
        dimensionTextFunctions.add("city");
        dimensionTextFunctions.add("zipcode");
        
        // Date keys that classify as DIMENSION_DATE_FUNCTION. minute is not listed although the
        // date finder can return it.
        dimensionDateFunctions.add("year");
        dimensionDateFunctions.add("absquarter");
        dimensionDateFunctions.add("absmonth");
        dimensionDateFunctions.add("absweek");
        dimensionDateFunctions.add("fulldate");
        dimensionDateFunctions.add("datetime");
        dimensionDateFunctions.add("quarter");
        dimensionDateFunctions.add("month");
        dimensionDateFunctions.add("week");
        dimensionDateFunctions.add("weekday");
        dimensionDateFunctions.add("day");
        dimensionDateFunctions.add("hour");
    }

    /**
     * Coarse family of a translated function name, as decided by getEntityFunctionType.
     */
    public static enum EntityFunctionType {
        DIMENSION_TEXT_FUNCTION, DIMENSION_DATE_FUNCTION, MEASURE_NUMERIC_FUNCTION, UNKNOWN_FUNCTION
    }

    /**
     * Checks the three sets in turn. Any name not in them, including null because
     * HashSet.contains(null) is false here, gives UNKNOWN_FUNCTION.
     */
    public static EntityFunctionType getEntityFunctionType(String function) {
        if(measureNumericFunctions.contains(function)) {
            return EntityFunctionType.MEASURE_NUMERIC_FUNCTION;
        }
        if(dimensionTextFunctions.contains(function)) {
            return EntityFunctionType.DIMENSION_TEXT_FUNCTION;
        }
        if(dimensionDateFunctions.contains(function)) {
            return EntityFunctionType.DIMENSION_DATE_FUNCTION;
        }
        return EntityFunctionType.UNKNOWN_FUNCTION;
    }
    private static final Logger LOGGER = java.util.logging.Logger.getLogger(EntityFunction.class.getName());

    /**
     * Always returns a one-element array. The element is null when no branch assigns a function,
     * for example a default-property column that is not date, numeric, AUTO, text or percent.
     * Elapsed time is logged under the "Finding Dimension Function" label.
     */
    public static RankedFunction[] getDimensionFunctions(MetaDataInfo columnDetails, String[] rawFunctionTokens, Span functionSpan, DBDetails dBDetails) {
        Long startTime = System.nanoTime();
        Long columnID = columnDetails.getColumnID();
        RankedFunction rankedFunction = null;
        // A null token array stays null and leads to the implicit path. An empty array becomes "",
        // which is non-null and so takes the explicit path.
        String rawFunction = concatStrValues(rawFunctionTokens);
        List<RankedFunction> rankedFunctions = new ArrayList<RankedFunction>();
        // A null column ID means the entity is not a single column. The else branch then uses the
        // table list with no permission filter and no history.
        if (columnID != null) {
            ColumnType columnType = columnDetails.getColumnType();
            ColumnProperty locationColumnProperty = columnDetails.getColumnProperty();
            Datatype datatype = columnDetails.getPredictedBaseDataType();
            Function defaultDimensionFunction = columnDetails.getScalarDimensionFunction();
            String defaultDimensionFunctionString = null;
            Function defaultUserDimensionFunction = columnDetails.getDefaultUserDimensionFunction();
            String defaultUserDimensionFunctionString = null;
            // permittedFunctions stays null, meaning unrestricted, unless the column reports that
            // only some functions are eligible. Callers pass that null straight to
            // isPermittedFunction.
            NLPColumnWithProp nLPColumnWithProp = DataModelUtil.getPermittedOperationsForColumn(columnDetails.getIDHolder(), Boolean.TRUE, Boolean.TRUE, dBDetails);
            Function[] permittedFunctions;
            if (nLPColumnWithProp != null && !nLPColumnWithProp.areAllFunctionsEligible()) {
                permittedFunctions = nLPColumnWithProp.getAllowedFunctions();
            } else {
                permittedFunctions = null;
            }
            // Defaults are turned into strings so the explicit and implicit chains can run them
            // through the same phrase translation as user text.
            if (defaultDimensionFunction != null) {
                defaultDimensionFunctionString = AnalyticsInterpretationUtil.getFunctionTypeInString(defaultDimensionFunction);
            }
            if (defaultUserDimensionFunction != null) {
                defaultUserDimensionFunctionString = AnalyticsInterpretationUtil.getFunctionTypeInString(defaultUserDimensionFunction);
            }
            // Usage history for this column. The chains turn it into names and try it between the
            // user default and the predicted default.
            Function[] highlyUsedFunction = DataModelAPI.getHighlyUsedFunctions(columnDetails, dBDetails);
            // The column property selects the branch, then the column type. A null property would
            // make this enum switch throw, so column-backed metadata must supply one.
            switch (locationColumnProperty) {
                case FORMULA_COLUMN:
                    // Date columns go to the date path in every property branch. That path uses
                    // only the date vocabulary and never consults the allowed lists used below.
                    if (DataModelUtil.isEntityTypeDate(columnType)) {
                        rankedFunction = getDateColumnFunction(rawFunction, functionSpan, columnDetails, permittedFunctions, defaultDimensionFunctionString, defaultUserDimensionFunctionString, dBDetails);
                    } else if (DataModelUtil.isEntityTypeText(columnType)) {
                        rankedFunction = EntityFunction.getEntityFunction(rawFunction, functionSpan, AnalyticsConstants.ALLOWED_DIMENSIONTAGGED_TEXTCOLUMNFUNCTIONS, permittedFunctions, defaultDimensionFunctionString, defaultUserDimensionFunctionString, "actual", highlyUsedFunction);
                    } else {
                        // The six-argument overload with a null phrase takes the implicit path.
                        // For non-text, non-date formula columns the user's words and both
                        // defaults are ignored, and history or "actual" decides.
                        rankedFunction = EntityFunction.getEntityFunction(null, null, AnalyticsConstants.ALLOWED_FORMULACOLUMNFUNCTIONS, permittedFunctions, "actual", highlyUsedFunction);
                    }
                    break;
                case LOOKUP:
                case PRIMARY:
                    // Worked from the helper: a text or percent lookup column defaults to
                    // "actual", anything else to "dimension", whichever of the three branches
                    // below applies.
                    String defaultFunction = EntityFunction.getDimensionTaggedDefaultLookupFunction(columnType);
                    if (RAZUtil.isEntityTypeMeasure(columnType)) {
                        rankedFunction = EntityFunction.getEntityFunction(rawFunction, functionSpan, AnalyticsConstants.ALLOWED_DIMENSIONTAGGED_NUMERIC_LOOKUPCOLUMNFUNCTIONS, permittedFunctions, defaultDimensionFunctionString, defaultUserDimensionFunctionString, defaultFunction, highlyUsedFunction);
                    } else if (DataModelUtil.isEntityTypeText(columnType)) {
                        rankedFunction = EntityFunction.getEntityFunction(rawFunction, functionSpan, AnalyticsConstants.ALLOWED_DIMENSIONTAGGED_TEXT_LOOKUPCOLUMNFUNCTIONS, permittedFunctions, defaultDimensionFunctionString, defaultUserDimensionFunctionString, defaultFunction, highlyUsedFunction);
                    } else if (DataModelUtil.isEntityTypeDate(columnType)) {
                        rankedFunction = getDateColumnFunction(rawFunction, functionSpan, columnDetails, permittedFunctions, defaultDimensionFunctionString, defaultUserDimensionFunctionString, dBDetails);
                    }
                    break;
                default:
                    if (DataModelUtil.isEntityTypeDate(columnType)) {
                        rankedFunction = getDateColumnFunction(rawFunction, functionSpan, columnDetails, permittedFunctions, defaultDimensionFunctionString, defaultUserDimensionFunctionString, dBDetails);
                    } else if (DataModelUtil.isEntityTypeNumeric(columnType) || columnType.equals(ColumnType.AUTO)) {
                        rankedFunction = EntityFunction.getEntityFunction(rawFunction, functionSpan, AnalyticsConstants.ALLOWED_DIMENSIONTAGGED_NUMERICCOLUMNFUNCTIONS, permittedFunctions, defaultDimensionFunctionString, defaultUserDimensionFunctionString, "dimension", highlyUsedFunction);
                    } else if (DataModelUtil.isEntityTypeText(columnType)) {
                        rankedFunction = EntityFunction.getEntityFunction(rawFunction, functionSpan, AnalyticsConstants.ALLOWED_DIMENSIONTAGGED_TEXTCOLUMNFUNCTIONS, permittedFunctions, defaultDimensionFunctionString, defaultUserDimensionFunctionString, "actual", highlyUsedFunction);
                    } else if (DataModelUtil.isEntityTypePercent(columnType) || datatype.equals(Datatype.PERCENT)) {
                        rankedFunction = EntityFunction.getEntityFunction(rawFunction, functionSpan, AnalyticsConstants.ALLOWED_DIMENSIONTAGGED_PERCENTOLUMNFUNCTIONS, permittedFunctions, defaultDimensionFunctionString, defaultUserDimensionFunctionString, "dimension", highlyUsedFunction);
                    }
                    break;
            }
        } else {
            // Table-level entity: empty history and null permissions, so only the phrase, then
            // "actual", can decide.
            rankedFunction = EntityFunction.getEntityFunction(rawFunction, functionSpan, AnalyticsConstants.ALLOWED_DIMENSIONTAGGED_TABLE, null, "actual", new Function[]{});
        }
        Long endTime = System.nanoTime();
        NLPTracer.updatedModuleTimeLog("Finding Dimension Function", endTime - startTime);
        // The single result, possibly null, is wrapped because the signature returns an array.
        rankedFunctions.add(rankedFunction);
        return rankedFunctions.toArray(new RankedFunction[rankedFunctions.size()]);
    }

    /**
     * Same structure as getDimensionFunctions, but it uses measure-tagged lists and returns the
     * single ranked function directly. Fallbacks differ: numeric columns default to sum, text
     * columns to count, and non-text lookups to count.
     */
    public static RankedFunction getMeasureFunction(MetaDataInfo columnDetails, String[] rawFunctionTokens, Span functionSpan, DBDetails dBDetails) {
        Long startTime = System.nanoTime();
        Long columnID = columnDetails.getColumnID();
        RankedFunction rankedFunction = null;
        String rawFunction = concatStrValues(rawFunctionTokens);
        if (columnID != null) {
            ColumnType columnType = columnDetails.getColumnType();
            ColumnProperty locationColumnProperty = columnDetails.getColumnProperty();
            Datatype datatype = columnDetails.getPredictedBaseDataType();
            Function defaultMeasureFunction = columnDetails.getScalarMeasureFunction();
            String defaultMeasureFunctionString = null;
            Function defaultUserMeasureFunction = columnDetails.getDefaultUserMeasureFunction();
            String defaultUserMeasureFunctionInString = null;
            NLPColumnWithProp nLPColumnWithProp = DataModelUtil.getPermittedOperationsForColumn(columnDetails.getIDHolder(), Boolean.TRUE, Boolean.TRUE, dBDetails);
            Function[] permittedFunctions;
            if (nLPColumnWithProp != null && !nLPColumnWithProp.areAllFunctionsEligible()) {
                permittedFunctions = nLPColumnWithProp.getAllowedFunctions();
            } else {
                permittedFunctions = null;
            }
            if (defaultMeasureFunction != null) {
                defaultMeasureFunctionString = AnalyticsInterpretationUtil.getFunctionTypeInString(defaultMeasureFunction);
            }
            if (defaultUserMeasureFunction != null) {
                defaultUserMeasureFunctionInString = AnalyticsInterpretationUtil.getFunctionTypeInString(defaultUserMeasureFunction);
            }
            Function[] highlyUsedFunction = DataModelAPI.getHighlyUsedFunctions(columnDetails, dBDetails);
            switch (locationColumnProperty) {
                case FORMULA_COLUMN:
                    if (DataModelUtil.isEntityTypeDate(columnType)) {
                        rankedFunction = getDateColumnFunction(rawFunction, functionSpan, columnDetails, permittedFunctions, defaultMeasureFunctionString, defaultUserMeasureFunctionInString, dBDetails);
                    } else if (DataModelUtil.isEntityTypeText(columnType)) {
                        rankedFunction = EntityFunction.getEntityFunction(rawFunction, functionSpan, AnalyticsConstants.ALLOWED_DIMENSIONTAGGED_TEXTCOLUMNFUNCTIONS, permittedFunctions, defaultMeasureFunctionString, defaultUserMeasureFunctionInString, "actual", highlyUsedFunction);
                    } else {
                        // As in the dimension case, formula columns other than date or text ignore
                        // the phrase and defaults and use history or "actual".
                        rankedFunction = EntityFunction.getEntityFunction(null, null, AnalyticsConstants.ALLOWED_FORMULACOLUMNFUNCTIONS, permittedFunctions, "actual", highlyUsedFunction);
                    }
                    break;
                case LOOKUP:
                case PRIMARY:
                    String defaultFunction = EntityFunction.getMeasureTaggedDefaultLookupFunction(columnType);
                    if (RAZUtil.isEntityTypeMeasure(columnType)) {
                        rankedFunction = EntityFunction.getEntityFunction(rawFunction, functionSpan, AnalyticsConstants.ALLOWED_MEASURETAGGED_NUMERIC_LOOKUPCOLUMNFUNCTIONS, permittedFunctions, defaultMeasureFunctionString, defaultUserMeasureFunctionInString, defaultFunction, highlyUsedFunction);
                    } else if (DataModelUtil.isEntityTypeText(columnType)) {
                        rankedFunction = EntityFunction.getEntityFunction(rawFunction, functionSpan, AnalyticsConstants.ALLOWED_MEASURETAGGED_TEXT_LOOKUPCOLUMNFUNCTION, permittedFunctions, defaultMeasureFunctionString, defaultUserMeasureFunctionInString, defaultFunction, highlyUsedFunction);
                    } else if (DataModelUtil.isEntityTypeDate(columnType)) {
                        rankedFunction = getDateColumnFunction(rawFunction, functionSpan, columnDetails, permittedFunctions, defaultMeasureFunctionString, defaultUserMeasureFunctionInString, dBDetails);
                    }
                    break;
                default:
                    if (DataModelUtil.isEntityTypeDate(columnType)) {
                        rankedFunction = getDateColumnFunction(rawFunction, functionSpan, columnDetails, permittedFunctions, defaultMeasureFunctionString, defaultUserMeasureFunctionInString, dBDetails);
                    } else if (DataModelUtil.isEntityTypeNumeric(columnType) || columnType.equals(ColumnType.AUTO)) {
                        rankedFunction = EntityFunction.getEntityFunction(rawFunction, functionSpan, AnalyticsConstants.ALLOWED_MEASURETAGGED_NUMERICCOLUMNFUNCTIONS, permittedFunctions, defaultMeasureFunctionString, defaultUserMeasureFunctionInString, "sum", highlyUsedFunction);
                    } else if (DataModelUtil.isEntityTypeText(columnType)) {
                        rankedFunction = EntityFunction.getEntityFunction(rawFunction, functionSpan, AnalyticsConstants.ALLOWED_MEASURETAGGED_TEXTCOLUMNFUNCTIONS, permittedFunctions, defaultMeasureFunctionString, defaultUserMeasureFunctionInString, "count", highlyUsedFunction);
                    } else if (DataModelUtil.isEntityTypePercent(columnType) || datatype.equals(Datatype.PERCENT)) {
                        // Percent measure columns fall back to "dimension", not an aggregate, when
                        // nothing else is chosen.
                        rankedFunction = EntityFunction.getEntityFunction(rawFunction, functionSpan, AnalyticsConstants.ALLOWED_MEASURETAGGED_PERCENTCOLUMNFUNCTIONS, permittedFunctions, defaultMeasureFunctionString, defaultUserMeasureFunctionInString, "dimension", highlyUsedFunction);
                    }
                    break;
            }
        } else {
            // Table-level measures default to count, not the actual used for table-level
            // dimensions.
            rankedFunction = EntityFunction.getEntityFunction(rawFunction, functionSpan, AnalyticsConstants.ALLOWED_MEASURETAGGED_TABLE, null, "count", new Function[]{});
        }
        Long endTime = System.nanoTime();
        NLPTracer.updatedModuleTimeLog("Finding Measure Function", endTime - startTime);
        return rankedFunction;
    }

    /**
     * Returns fixed pairs of single-element groups for three concept types. DISTRIBUTION and
     * HISTOGRAM give count then range, and FREQUENT gives count then dimension. Every other
     * concept gives null, which callers must handle.
     */
    public static String[][] getMeasureFunctionForConcept(RAZConceptType conceptType) {
        String[][] functions = null;
        switch (conceptType) {
            case DISTRIBUTION:
            case HISTOGRAM:
                functions = new String[][]{{"count"}, {"range"}};
                break;
            case FREQUENT:
               functions = new String[][]{{"count"}, {"dimension"}};
        }
        return functions;
    }

    /**
     * Only DISTRIBUTION and FREQUENT have dimension functions (count, then actual); HISTOGRAM and
     * all others give null.
     */
    public static String[][] getDimensionFunctionForConcept(RAZConceptType conceptType) {
        String[][] functions = null;
        switch (conceptType) {
            case DISTRIBUTION:
            case FREQUENT:
                functions = new String[][]{{"count"}, {"actual"}};
                break;
        }
        return functions;
    }

    /**
     * Keeps an explicit criteria type. For null or UNKNOWN_CRITERIA it infers one from the column
     * type, checking date, then numeric, then percent or text; percent columns count as string
     * criteria. Unmatched types give null.
     */
    private static QDCriteriaType getCriteriaType(QDCriteriaType qdCriteriaType, ColumnType columnType) {
        if (qdCriteriaType == null || qdCriteriaType == QDCriteriaType.UNKNOWN_CRITERIA) {
            if (DataModelUtil.isEntityTypeDate(columnType)) {
                return QDCriteriaType.DATE_CRITERIA;
            } else if (DataModelUtil.isEntityTypeNumeric(columnType)) {
                return QDCriteriaType.NUMERIC_CRITERIA;
            } else if (DataModelUtil.isEntityTypePercent(columnType) || DataModelUtil.isEntityTypeText(columnType)) {
                return QDCriteriaType.STRING_CRITERIA;
            } else {
                return null;
            }
        } else {
            return qdCriteriaType;
        }
    }

    /**
     * Picks the function for a column used in a filter. Formula columns return early; otherwise
     * the criteria type, given or inferred, selects a branch. Lookup and primary columns always
     * use the criteria-key list with a type-based default. A null return means no branch matched.
     */
    public static RankedFunction getCriteriaFunction(MetaDataInfo metaDataInformation, String[] rawFunctionTokens, Span functionSpan, QDCriteriaType qdCriteriaType, DBDetails dBDetails) {
        Long startTime = System.nanoTime();
        Long columnID = metaDataInformation.getColumnID();
        RankedFunction rankedFunction = null;
        String rawFunction = concatStrValues(rawFunctionTokens);
        if (columnID != null) {
            ColumnType columnType = metaDataInformation.getColumnType();
            ColumnProperty locationColumnProperty = metaDataInformation.getColumnProperty();
            NLPColumnWithProp nLPColumnWithProp = DataModelUtil.getPermittedOperationsForColumn(metaDataInformation.getIDHolder(), Boolean.TRUE, Boolean.TRUE, dBDetails);
            Function[] permittedFunctions;
            if (nLPColumnWithProp != null && !nLPColumnWithProp.areAllFunctionsEligible()) {
                permittedFunctions = nLPColumnWithProp.getAllowedFunctions();
            } else {
                permittedFunctions = null;
            }
            // Uses the criteria-specific history call, not the one used for dimensions and
            // measures.
            Function[] highlyUsedFunction = DataModelAPI.getHighlyUsedCriteriaFunctions(metaDataInformation, dBDetails);
            // This early return logs its own timing because it skips the logging at the end of the
            // method.
            if (locationColumnProperty == ColumnProperty.FORMULA_COLUMN) {
                RankedFunction tempRankedFunction = EntityFunction.getEntityFunction(null, null, AnalyticsConstants.ALLOWED_FORMULACOLUMNFUNCTIONS, permittedFunctions, "actual", highlyUsedFunction);
                Long endTime = System.nanoTime();
                NLPTracer.updatedModuleTimeLog("Finding Criteria Function", endTime - startTime);
                return tempRankedFunction;
            }
            // The column type is read again here; it equals columnType above, so inference and
            // branching use the same type.
            qdCriteriaType = getCriteriaType(qdCriteriaType, metaDataInformation.getColumnType());
            // A null type here, from an unrecognised column type, leaves rankedFunction null.
            if (qdCriteriaType != null) {
                switch (qdCriteriaType) {
                    case STRING_CRITERIA:
                    case DATE_CRITERIA:
                        // String and date criteria share this branch, so a date column under
                        // string criteria also ends in the fixed year function.
                        if (locationColumnProperty == ColumnProperty.LOOKUP || locationColumnProperty == ColumnProperty.PRIMARY) {
                            String defaultFunction = getCriteriaTaggedDefaultLookupFunction(columnType);
                            rankedFunction = EntityFunction.getEntityFunction(rawFunction, functionSpan, AnalyticsConstants.ALLOWED_CRITERIAKEYTAGGED_LOOKUPCOLUMNFUNCTIONS, permittedFunctions, defaultFunction, highlyUsedFunction);
                        } else if (DataModelUtil.isEntityTypeDate(columnType)) {
                            // The criteria date helper ignores the phrase and always returns year,
                            // ranked as an exact explicit match.
                            rankedFunction = getCriteriaTaggedDateColumnFunction(rawFunction, functionSpan);
                        } else if (DataModelUtil.isEntityTypeNumeric(columnType)) {
                            rankedFunction = EntityFunction.getEntityFunction(rawFunction, functionSpan, AnalyticsConstants.ALLOWED_CRITERIATAGGED_NUMERICCOLUMNFUNCTIONS, permittedFunctions, "actual", highlyUsedFunction);
                        } else if (DataModelUtil.isEntityTypeText(columnType)) {
                            rankedFunction = EntityFunction.getEntityFunction(rawFunction, functionSpan, AnalyticsConstants.ALLOWED_CRITERIATAGGED_TEXTCOLUMNFUNCTIONS, permittedFunctions, "actual", highlyUsedFunction);
                        } else if (DataModelUtil.isEntityTypePercent(columnType)) {
                            rankedFunction = EntityFunction.getEntityFunction(rawFunction, functionSpan, AnalyticsConstants.ALLOWED_NUMERICCRITERIATAGGED_PERCENTCOLUMNFUNCTIONS, permittedFunctions, "actual", highlyUsedFunction);
                        }
                        break;
                    case NUMERIC_CRITERIA:
                        if (locationColumnProperty == ColumnProperty.LOOKUP || locationColumnProperty == ColumnProperty.PRIMARY) {
                            String defaultFunction = getCriteriaTaggedDefaultLookupFunction(columnType);
                            rankedFunction = EntityFunction.getEntityFunction(rawFunction, functionSpan, AnalyticsConstants.ALLOWED_CRITERIAKEYTAGGED_LOOKUPCOLUMNFUNCTIONS, permittedFunctions, defaultFunction, highlyUsedFunction);
                        } else if (DataModelUtil.isEntityTypeNumeric(columnType)) {
                            rankedFunction = EntityFunction.getEntityFunction(rawFunction, functionSpan, AnalyticsConstants.ALLOWED_NUMERICCRITERIATAGGED_NUMERICCOLUMNFUNCTIONS, permittedFunctions, "actual", highlyUsedFunction);
                        } else if (DataModelUtil.isEntityTypeText(columnType)) {
                            rankedFunction = EntityFunction.getEntityFunction(rawFunction, functionSpan, AnalyticsConstants.ALLOWED_NUMERICCRITERIATAGGED_TEXTCOLUMNFUNCTIONS, permittedFunctions, "actual", highlyUsedFunction);
                        } else if (DataModelUtil.isEntityTypePercent(columnType)) {
                            rankedFunction = EntityFunction.getEntityFunction(rawFunction, functionSpan, AnalyticsConstants.ALLOWED_NUMERICCRITERIATAGGED_PERCENTCOLUMNFUNCTIONS, permittedFunctions, "actual", highlyUsedFunction);
                        }
                        break;
                    // Top/bottom criteria fall back to aggregates (sum for numeric, count for
                    // text). A date column has no branch here and yields null.
                    case TOP_BOTTOM_CRITERIA:
                        if (locationColumnProperty == ColumnProperty.LOOKUP || locationColumnProperty == ColumnProperty.PRIMARY) {
                            String defaultFunction = getCriteriaTaggedDefaultLookupFunction(columnType);
                            rankedFunction = EntityFunction.getEntityFunction(rawFunction, functionSpan, AnalyticsConstants.ALLOWED_CRITERIAKEYTAGGED_LOOKUPCOLUMNFUNCTIONS, permittedFunctions, defaultFunction, highlyUsedFunction);
                        } else if (DataModelUtil.isEntityTypeNumeric(columnType)) {
                            rankedFunction = EntityFunction.getEntityFunction(rawFunction, functionSpan, AnalyticsConstants.ALLOWED_TOPBOTCRITERIATAGGED_NUMERICCOLUMNFUNCTIONS, permittedFunctions, "sum", highlyUsedFunction);
                        } else if (DataModelUtil.isEntityTypeText(columnType)) {
                            rankedFunction = EntityFunction.getEntityFunction(rawFunction, functionSpan, AnalyticsConstants.ALLOWED_TOPBOTCRITERIATAGGED_TEXTCOLUMNFUNCTIONS, permittedFunctions, "count", highlyUsedFunction);
                        } else if (DataModelUtil.isEntityTypePercent(columnType)) {
                            rankedFunction = EntityFunction.getEntityFunction(rawFunction, functionSpan, AnalyticsConstants.ALLOWED_TOPBOTCRITERIATAGGED_PERCENTCOLUMNFUNCTIONS, permittedFunctions, "actual", highlyUsedFunction);
                        }
                        break;
                }
            }
        } else {
            // Non-column criteria use the table list with "actual" and no history or permission
            // filter.
            rankedFunction = EntityFunction.getEntityFunction(rawFunction, functionSpan, AnalyticsConstants.ALLOWED_CRITERIAKEYTAGGED_TABLE, null, "actual", new Function[]{});
        }
        Long endTime = System.nanoTime();
        NLPTracer.updatedModuleTimeLog("Finding Criteria Function", endTime - startTime);
        return rankedFunction;
    }

    /**
     * Example: a text or percent lookup column gives "actual"; a numeric or date one gives
     * "dimension".
     */
    private static String getDimensionTaggedDefaultLookupFunction(ColumnType locationColumnType) {
        if (DataModelUtil.isEntityTypeText(locationColumnType) || DataModelUtil.isEntityTypePercent(locationColumnType)) {
            return "actual";
        } else {
            return "dimension";
        }
    }

    /**
     * Differs from the dimension helper only in returning "count" instead of "dimension" for
     * non-text, non-percent columns.
     */
    private static String getMeasureTaggedDefaultLookupFunction(ColumnType locationColumnType) {
        if (DataModelUtil.isEntityTypeText(locationColumnType) || DataModelUtil.isEntityTypePercent(locationColumnType)) {
            return "actual";
        } else {
            return "count";
        }
    }

    /**
     * Same mapping as the dimension helper: text or percent gives "actual", everything else gives
     * "dimension".
     */
    private static String getCriteriaTaggedDefaultLookupFunction(ColumnType locationColumnType) {

        if (DataModelUtil.isEntityTypeText(locationColumnType) || DataModelUtil.isEntityTypePercent(locationColumnType)) {
            return "actual";
        } else {
            return "dimension";
        }
    }

    /**
     * Precedence is phrase, then user default, then implicit. A user default goes through the same
     * date translation as a phrase, so it too falls back to year when it does not translate.
     */
    public static RankedFunction getDateColumnFunction(String rawFunction, Span functionSpan, MetaDataInfo columnDetails, Function[] possibleFunctions, String predictedDefaultFunction, String defaultUserFunction, DBDetails dBDetails) {
        if (rawFunction != null) {
            LOGGER.log(Level.FINER, "detecting the function for Date Column Entity with the external function ({0})", rawFunction);
            return getExplicitDateColumnFunction(rawFunction, functionSpan, possibleFunctions);
        } else if (defaultUserFunction != null) {
            LOGGER.log(Level.FINER, "detecting the function for Date Column Entity with the external function ({0})", defaultUserFunction);
            return getExplicitDateColumnFunction(defaultUserFunction, functionSpan, possibleFunctions);
        } else {
            LOGGER.log(Level.FINER, "detecting the function for Date Column Entity without any external function");
            return getImplicitDateColumnFunction(columnDetails, possibleFunctions, dBDetails);
        }
    }

    /**
     * Ranks a translated date function as an exact explicit match when permitted. Otherwise it
     * returns year with a rank that records whether the phrase was unrecognised or refused.
     */
    private static RankedFunction getExplicitDateColumnFunction(String rawFunction, Span functionSpan, Function[] permittedFunctions) {
        RankedFunction rankedFunction = null;
        // The date translation uses the longest regex match, or the trie when regex finds nothing.
        // It can also return count or dc, as the date regex map contains them.
        String function = EntityFunction.translateDateFunction(rawFunction);
        boolean isPermittedFunction = true;
        if (function != null) {
            // Permission compares the translated key, for example "year", with each permitted
            // Function's toString.
            if (EntityFunction.isPermittedFunction(function, permittedFunctions)) {
                Double functionRank = InterpretationEngineConstants.EXACT_EXPLICIT_FUNCTION;
                rankedFunction = new RankedFunction(function, functionSpan, functionRank, Boolean.TRUE);
            } else {
                isPermittedFunction = false;
            }
        }
        // This branch runs when translation found nothing or when a recognised function was
        // refused by the column's permissions.
        if (rankedFunction == null) {
            // The year fallback is not itself checked against permittedFunctions, so it is
            // returned even when year is not permitted.
            function = "year";
            Double functionRank;
            if (isPermittedFunction) {
                functionRank = InterpretationEngineConstants.NO_EXPLICIT_FUNCTION;
            } else {
                functionRank = InterpretationEngineConstants.NOT_PERMITTED_FUNCTION;
            }
            rankedFunction = new RankedFunction(function, functionSpan, functionRank, Boolean.FALSE);
        }
        return rankedFunction;
    }

    /**
     * Every argument is ignored: with no phrase and no user default a date column always gets
     * year, with a null span and the no-explicit rank.
     */
    private static RankedFunction getImplicitDateColumnFunction(MetaDataInfo columnDetails, Function[] permittedFunctions, DBDetails dBDetails) {
        String function = "year";
        Double functionRank = InterpretationEngineConstants.NO_EXPLICIT_FUNCTION;
        return new RankedFunction(function, null, functionRank, Boolean.TRUE);
    }

    /**
     * Passes null for both the predicted and user defaults, so only the phrase, history and
     * defaultFunction take part.
     */
    private static RankedFunction getEntityFunction(String rawFunction, Span functionSpan, String[] possibleFunctions, Function[] permittedFunctions, String defaultFunction, Function[] highlyUsedFunctions) {
        return getEntityFunction(rawFunction, functionSpan, possibleFunctions, permittedFunctions, null, null, defaultFunction, highlyUsedFunctions);
    }

    /**
     * A non-null phrase, even "", takes the explicit chain; only a null phrase takes the implicit
     * chain, whose ranks mark the choice as not from the query.
     */
    private static RankedFunction getEntityFunction(String rawFunction, Span functionSpan, String[] possibleFunctions, Function[] permittedFunctions, String predictedDefaultFunction, String defaultUserFunction, String defaultFunction, Function[] highlyUsedFunction) {
        if (rawFunction != null) {
            LOGGER.log(Level.FINER, "detecting the function for Entity with the external function ({0}) ", rawFunction);
            return getExplicitFunction(rawFunction, functionSpan, possibleFunctions, permittedFunctions, predictedDefaultFunction, defaultUserFunction, defaultFunction, highlyUsedFunction);
        } else {
            return getImplicitFunction(possibleFunctions, permittedFunctions, predictedDefaultFunction, defaultUserFunction, defaultFunction, highlyUsedFunction);
        }
    }

    /**
     * Both arguments only shape the result's span. The function is always year with the exact
     * explicit rank.
     */
    private static RankedFunction getCriteriaTaggedDateColumnFunction(String rawFunction, Span functionSpan) {
        String function = "year";
        Double functionRank = InterpretationEngineConstants.EXACT_EXPLICIT_FUNCTION;
        return new RankedFunction(function, functionSpan, functionRank, Boolean.FALSE);
    }

    /**
     * Returns the type of the first best span, or null when neither regex nor trie matches. Among
     * regex spans of equal longest length the first one returned by the finder wins.
     */
    public static String translateDateFunction(String rawDateFunction) {
        Span[] bestSpans = getDictionarySpans(rawDateFunction, dateFuntionReportsFormat, dateFuntionReportsFormatTrie);

        if (bestSpans.length == 0) {
            LOGGER.log(Level.FINER, "RegexNameFinder failed to identify the type of function");
            return null;
        } else {
            LOGGER.log(Level.FINER, "RegexNameFinder identified the function as {0}", bestSpans[0].getType());
            return bestSpans[0].getType();
        }
    }

    /**
     * Shared two-stage lookup used by every translator here. Regex results are cut to the longest
     * matches. Trie results are returned after their own merge without that cut, which is why
     * getFunctionType applies getBestSpan again.
     */
    public static Span[] getDictionarySpans(String rawDateFunction, RegexNameFinder regexFinder, NLPConstantsDictionaryDataHolder dictionaryTrie) {
        // OpenNLP's RegexNameFinder.find(String) returns character-offset spans, so span lengths
        // below are measured in characters.
        Span[] spanArr = regexFinder.find(rawDateFunction);
        if (spanArr.length > 0) {
            Span[] bestSpanArr = new Span[]{};
            List<Span> bestSpansList = getBestSpan(spanArr);
            bestSpanArr = bestSpansList.toArray(new Span[bestSpansList.size()]);
            return bestSpanArr;
        } else {
            // The trie is reached only on a regex miss, so a trie match never replaces or joins a
            // regex match for the same text.
            spanArr = getTrieDictSpans(rawDateFunction, dictionaryTrie);
            if (spanArr.length > 0) {
                return spanArr;
            } else {
                return new Span[]{};
            }
        }
    }

    /**
     * Fuzzy matching and stemming are on and partial matches are off, so only spans that match
     * completely after those normalisations survive. Any exception, including a null trie or null
     * input, gives an empty array.
     */
    private static Span[] getTrieDictSpans(String rawDateFunction, NLPConstantsDictionaryDataHolder dictionaryTrie) {
        Boolean usePartialMatches = false;
        Boolean doFuzzyMatch = true;
        Boolean useStemmer = true;
        try {
            // The phrase is tokenised on runs of whitespace before the dictionary lookup; the
            // regex stage instead works on the raw string.
            String[] tokens = rawDateFunction.split("\\s+");
            DataDictSpan constantDictSpans = NLPConstantDictionaryUtil.getConstantDictSpans(tokens, doFuzzyMatch, useStemmer, dictionaryTrie.getIdVSConstantData(), dictionaryTrie.getDataMatchFinderModel());
            if (constantDictSpans != null) {
                Span[] spanArr = NLPConstantDictionaryUtil.getExactlyMatchedConstantDictSpans(constantDictSpans, usePartialMatches);
                // Overlapping dictionary spans are merged by match category before return; the
                // merge rule is defined by that implementation.
                MergeSpansInterface mergeSpansImpl = new NERMergeSpanImplBasedOnMatchCategory();
                spanArr = mergeSpansImpl.mergeSpans(spanArr);
                return spanArr;
            } else {
                return new Span[]{};
            }
        } catch (Exception e) {
            return new Span[]{};
        }
    }

    /**
     * Keeps only the spans of greatest length. Example: spans [0,14) and [7,14) have lengths 14
     * and 7, so only [0,14) is kept. Ties are all kept in input order, and an empty input gives an
     * empty list.
     */
    private static List<Span> getBestSpan(Span[] spans) {
        List<Span> bestSpans = new ArrayList<Span>();
        // The reversed TreeMap puts the longest length first, so the loop below reads only the
        // first entry and breaks.
        Map<Integer, List<Span>> spanLengthWiseSpans = new TreeMap<Integer, List<Span>>(Collections.reverseOrder());
        for (Span span : spans) {
            int tempSpanDiff = span.getEnd() - span.getStart();
            if (spanLengthWiseSpans.containsKey(tempSpanDiff)) {
                spanLengthWiseSpans.get(tempSpanDiff).add(span);
            } else {
                List<Span> tempSpanList = new ArrayList<Span>();
                tempSpanList.add(span);
                spanLengthWiseSpans.put(tempSpanDiff, tempSpanList);
            }
        }
        for (Map.Entry<Integer, List<Span>> entry : spanLengthWiseSpans.entrySet()) {
            bestSpans.addAll(entry.getValue());
            break;
        }
        return bestSpans;
    }

    /**
     * True when the main vocabulary matches any part of the phrase, by regex or trie. It does not
     * check whether the match covers the whole phrase.
     */
    public static Boolean isValidFunction(String rawFunction) {
        Span[] functionSpans = getDictionarySpans(rawFunction, functionReportsFormat, funtionReportsFormatTrie);
        if (functionSpans != null && functionSpans.length > 0) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    /**
     * Delegates to translateDateFunction, so count and dc phrases, which the date regex map holds,
     * also count as valid date functions.
     */
    public static Boolean isValidDateFunction(String rawFunction) {
        String df = translateDateFunction(rawFunction);
        return df != null;
    }

    /**
     * Collects the distinct types of the best spans into a HashSet, so order is lost. Priority
     * among several candidates comes later from the order of the allowed list in getValidFunction.
     */
    public static Set<String> getTranslatedFunctions(String rawFunction) {
        Span[] functionSpans = getDictionarySpans(rawFunction, functionReportsFormat, funtionReportsFormatTrie);
        Set<String> translatedFunctions = new HashSet<String>();
        if (functionSpans != null && functionSpans.length > 0) {
            for (int i = 0; i < functionSpans.length; i++) {
                translatedFunctions.add(functionSpans[i].getType());
            }
        }
        return translatedFunctions;
    }

    /**
     * Null gives false without touching the finders. Otherwise any span from the total vocabulary
     * makes it true.
     */
    public static Boolean isFunctionTotal(String rawFunction) {
        if (rawFunction != null) {
            Span[] functionSpans = getDictionarySpans(rawFunction, totalFunctionReportsFormat, totalFunctionReportsFormatTrie);
            if (functionSpans != null && functionSpans.length > 0) {
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }

    /**
     * Returns display names such as "distinct count", not internal keys, so the result cannot be
     * compared directly with the allowed-function arrays.
     */
    public static String translateAutoSuggestFunction(String rawFunction) {
        Span[] functionSpans = getDictionarySpans(rawFunction, functionAutoSuggestReportsFormat, functionAutoSuggestReportsFormatTrie);
        if (functionSpans != null && functionSpans.length > 0) {
            return functionSpans[0].getType();
        }
        return null;
    }

    /**
     * Null means every function is eligible, while an empty array permits none. Matching is exact
     * and case-sensitive on Function.toString().
     */
    private static boolean isPermittedFunction(String function, Function[] permittedFunctions) {
        if (permittedFunctions == null) // all functions are eligible
        {
            return true;
        }
        for (Function permittedFunction : permittedFunctions) {
            if (permittedFunction.toString().equals(function)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tries five sources in order: the query phrase, the user default, usage history, the
     * predicted default and defaultFunction. Each of the first four must translate to a name in
     * validFunctions that is permitted. The result is null only when defaultFunction is null.
     */
    private static RankedFunction getExplicitFunction(String rawFunction, Span functionSpan, String[] validFunctions, Function[] permittedFunctions, String predictedDefaultFunction, String defaultUserFunction, String defaultFunction, Function[] highlyUsedFunctions) {
        LOGGER.log(Level.FINER, "handling explicit function");
        String function = null;
        Double functionRank = null;
        // Becomes false only when the phrase translated to an allowed name that permissions then
        // refused. An unrecognised phrase leaves it true.
        boolean isPermittedFunction = true;
        if (rawFunction != null) {
            Set<String> translatedFunctions = EntityFunction.getTranslatedFunctions(rawFunction);
            // Example: if translation yields {"count","sum"} and validFunctions is
            // ["sum","count"], "sum" is chosen because the allowed list's order decides.
            String refinedExplicitFunction = getValidFunction(translatedFunctions, validFunctions);
            if (refinedExplicitFunction != null) {
                if (EntityFunction.isPermittedFunction(refinedExplicitFunction, permittedFunctions)) {
                    LOGGER.log(Level.FINER, "explict function can be applied on this column");
                    LOGGER.log(Level.FINER, "translated explicit function ={0}", translatedFunctions);
                    function = refinedExplicitFunction;
                    functionRank = InterpretationEngineConstants.EXACT_EXPLICIT_FUNCTION;
                } else {
                    isPermittedFunction = false;
                }
            }
        }
        // Each fallback step needs the same two checks as the phrase step. Its rank tells a
        // refused phrase (NOT_PERMITTED) from an unusable one (CONVERTED).
        if (function == null && defaultUserFunction != null) {
            LOGGER.log(Level.FINER, "explicit function can't be applied on this column so user default function ( {0}) is tried", defaultUserFunction);
            Set<String> translatedFunctions = EntityFunction.getTranslatedFunctions(defaultUserFunction);
            String refinedExplicitFunction = getValidFunction(translatedFunctions, validFunctions);
            if (refinedExplicitFunction != null && EntityFunction.isPermittedFunction(refinedExplicitFunction, permittedFunctions)) {
                LOGGER.log(Level.FINER, "explict function can be applied on this column");
                LOGGER.log(Level.FINER, "translated explicit function ={0}", translatedFunctions);
                function = refinedExplicitFunction;
                if (!isPermittedFunction) {
                    functionRank = InterpretationEngineConstants.NOT_PERMITTED_FUNCTION;
                } else {
                    functionRank = InterpretationEngineConstants.CONVERTED_EXPLICIT_FUNCTION;
                }
            }
        }
        if (function == null && highlyUsedFunctions != null && highlyUsedFunctions.length > 0) {
            // History entries are already Function values, so they skip phrase translation and are
            // matched by toString against validFunctions.
            Set<String> translatedFunctions = Arrays.asList(highlyUsedFunctions).stream().map((Function fnctn) -> fnctn.toString()).collect(Collectors.toSet());
            String refinedExplicitFunction = getValidFunction(translatedFunctions, validFunctions);
            LOGGER.log(Level.FINER, "explicit function can't be applied on this column so highly used function ( {0}) is tried", refinedExplicitFunction);
            if (refinedExplicitFunction != null && EntityFunction.isPermittedFunction(refinedExplicitFunction, permittedFunctions)) {
                LOGGER.log(Level.FINER, "explict function can be applied on this column");
                LOGGER.log(Level.FINER, "translated explicit function ={0}", translatedFunctions);
                function = refinedExplicitFunction;
                if (!isPermittedFunction) {
                    functionRank = InterpretationEngineConstants.NOT_PERMITTED_FUNCTION;
                } else {
                    functionRank = InterpretationEngineConstants.CONVERTED_EXPLICIT_FUNCTION;
                }
            }
        }
        // The predicted default is translated like a phrase, so it must be a string the main
        // vocabulary recognises, not just a key name.
        if (function == null && predictedDefaultFunction != null) {
            LOGGER.log(Level.FINER, "explicit function can't be applied on this column so predicted default function ({0}) is tried", predictedDefaultFunction);
            Set<String> translatedFunctions = EntityFunction.getTranslatedFunctions(predictedDefaultFunction);
            String refinedExplicitFunction = getValidFunction(translatedFunctions, validFunctions);
            if (refinedExplicitFunction != null && EntityFunction.isPermittedFunction(refinedExplicitFunction, permittedFunctions)) {
                LOGGER.log(Level.FINER, "Predicted default function can be applied on this column");
                LOGGER.log(Level.FINER, "Predicted Default function ={0}", translatedFunctions);
                function = refinedExplicitFunction;
                if (!isPermittedFunction) {
                    functionRank = InterpretationEngineConstants.NOT_PERMITTED_FUNCTION;
                } else {
                    functionRank = InterpretationEngineConstants.CONVERTED_EXPLICIT_FUNCTION;
                }
            }
        }
        // defaultFunction is applied without the valid-list or permission check, always at the
        // converted rank, even after a refused phrase.
        if (function == null) {
            LOGGER.log(Level.FINER, "Default function is applied on this column : {0}", defaultFunction);
            function = defaultFunction;
            functionRank = InterpretationEngineConstants.CONVERTED_EXPLICIT_FUNCTION;
        }
        if (function != null && functionRank != null) {
            // Explicit results keep the phrase span and pass FALSE as the last argument, unlike
            // the TRUE used by implicit results.
            RankedFunction rankedFunction = new RankedFunction(function, functionSpan, functionRank, Boolean.FALSE);
            LOGGER.log(Level.FINER, "function ={0}", function);
            return rankedFunction;
        } else {
            return null;
        }
    }

    /**
     * Lower-cases the phrase before lookup, which translateDateFunction and getTranslatedFunctions
     * do not do. Returns the first span's type, or null for null or unmatched input.
     */
    public static String getTranslatedWindowFunction(String rawWindowFunction) {
        if (rawWindowFunction != null) {
            String lowerCasedRawWindowFunction = ASUtil.convertToLowerCase(rawWindowFunction);
            Span[] windowFunctionSpanArr = getDictionarySpans(lowerCasedRawWindowFunction, windowFuntionReportsFormat, windowFuntionReportsFormatTrie);
            if (windowFunctionSpanArr != null && windowFunctionSpanArr.length > 0) {
                return windowFunctionSpanArr[0].getType();
            }
        }
        return null;
    }

    /**
     * Used when the query names no function. It tries the user default, then history, then the
     * predicted default, then defaultFunction, each with its own rank. A choice from the first
     * three must translate, be in validFunctions and be permitted.
     */
    private static RankedFunction getImplicitFunction(String[] validFunctions, Function[] permittedFunctions, String predictedDefaultFunction, String defaultUserFunction, String defaultFunction, Function[] highlyUsedFunctions) {
        LOGGER.log(Level.FINER, "handling implicit function");
        String function = null;
        Double functionRank = null;
        if (defaultUserFunction != null) {
            Set<String> translatedFunctions = EntityFunction.getTranslatedFunctions(defaultUserFunction);
            String refinedExplicitFunction = getValidFunction(translatedFunctions, validFunctions);
            if (refinedExplicitFunction != null && EntityFunction.isPermittedFunction(refinedExplicitFunction, permittedFunctions)) {
                LOGGER.log(Level.FINER, "User default function can be applied on this column");
                LOGGER.log(Level.FINER, "User Default function ={0}", translatedFunctions);
                function = refinedExplicitFunction;
                // The user default outranks history here, matching the order in the explicit
                // chain.
                functionRank = InterpretationEngineConstants.DEFAULT_USER_FUNCTION;
            }
        }
        if (function == null && highlyUsedFunctions != null && highlyUsedFunctions.length > 0) {
            Set<String> translatedFunctions = Arrays.asList(highlyUsedFunctions).stream().map((Function fnctn) -> fnctn.toString()).collect(Collectors.toSet());
            String refinedExplicitFunction = getValidFunction(translatedFunctions, validFunctions);
            if (refinedExplicitFunction != null && EntityFunction.isPermittedFunction(refinedExplicitFunction, permittedFunctions)) {
                LOGGER.log(Level.FINER, "Predicted default function can be applied on this column");
                LOGGER.log(Level.FINER, "Predicted Default function ={0}", translatedFunctions);
                function = refinedExplicitFunction;
                // History gets its own rank, separate from the user default and predicted default.
                functionRank = InterpretationEngineConstants.DEFAULT_USER_HISTORY_FUNCTION;
            }
        }
        if (function == null && predictedDefaultFunction != null) {
            Set<String> translatedFunctions = EntityFunction.getTranslatedFunctions(predictedDefaultFunction);
            String refinedExplicitFunction = getValidFunction(translatedFunctions, validFunctions);
            if (refinedExplicitFunction != null && EntityFunction.isPermittedFunction(refinedExplicitFunction, permittedFunctions)) {
                LOGGER.log(Level.FINER, "Predicted default function can be applied on this column");
                LOGGER.log(Level.FINER, "Predicted Default function ={0}", translatedFunctions);
                function = refinedExplicitFunction;
                functionRank = InterpretationEngineConstants.SCALAR_DEFAULT_FUNCTION;
            }
        }
        // As in the explicit chain, defaultFunction is used without the valid-list or permission
        // check. A null default makes the method return null.
        if (function == null) {
            LOGGER.log(Level.FINER, "Default function is applied on this column : {0}", defaultFunction);
            function = defaultFunction;
            functionRank = InterpretationEngineConstants.NO_EXPLICIT_FUNCTION;
        }
        if (function != null && functionRank != null) {
            // Implicit results carry no span, since no query text named the function.
            RankedFunction rankedFunction = new RankedFunction(function, null, functionRank, Boolean.TRUE);
            LOGGER.log(Level.FINER, "default function = {0}", function);
            return rankedFunction;
        } else {
            return null;
        }
    }


    /**
     * Joins tokens with single spaces and trims the ends. Example: ["running","total"] gives
     * "running total". An empty array gives "", which callers treat as a present phrase, and null
     * stays null.
     */
    public static String concatStrValues(String[] values) {
        if (values != null) {
            StringBuilder builder = new StringBuilder();
            for (String str : values) {
                builder.append(str);
                builder.append(" ");
            }
            return builder.toString().trim();
        } else {
            return null;
        }
    }

    /**
     * Returns the first entry of validFunctions found among the candidates, so the allowed list
     * sets the priority. A null list or no overlap gives null; candidates must not be null.
     */
    private static String getValidFunction(Set<String> functionCandidates, String[] validFunctions) {
        if (validFunctions != null) {
            for (int i = 0; i < validFunctions.length; i++) {
                if (functionCandidates.contains(validFunctions[i])) {
                    return validFunctions[i];
                }
            }
        }
        return null;
    }
    
    /**
     * Lower-cases before lookup. getBestSpan is applied again so that trie results, which
     * getDictionarySpans does not cut, are reduced to the longest spans too. Null input gives
     * null.
     */
    public static String getFunctionType(String function) {
        if(function != null) {
            String lowerCasedFunction = ASUtil.convertToLowerCase(function);
            Span[] functionSpan = getDictionarySpans(lowerCasedFunction, entityFunctionType, entityFunctionTypeTrie);
            List<Span> bestSpans = getBestSpan(functionSpan);
            if(bestSpans.isEmpty()) {
                LOGGER.log(Level.FINER, "RegexNameFinder failed to identify the type of function");
                return null;
            } else {
                LOGGER.log(Level.FINER, "RegexNameFinder identified the function as {0}", bestSpans.get(0).getType());
                return bestSpans.get(0).getType();
            }
        }
        return null;
    }
    
    /**
     * True when the text-column measure vocabulary matches any span by regex or trie.
     */
    public static boolean isMeasureFunOfTextCol(String function) {
        Span[] functionSpan = getDictionarySpans(function, entityTextColMeaFunctions, entityTextColMeaFunctionsTrie);
        if(functionSpan.length != 0) {
            return true;
        }
        return false;
    }
    
    /**
     * Uses the entity total vocabulary, separate from the one behind isFunctionTotal, so the two
     * tests can disagree for the same phrase.
     */
    public static boolean isTotalFunction(String function) {
        Span[] functionSpan = getDictionarySpans(function, entityTotalFunctions, entityTotalFunctionsTrie);
        if(functionSpan.length != 0) {
            return true;
        }
        return false;
    }
    
    /**
     * Same yes/no test as isMeasureFunOfTextCol, against the numeric-column measure vocabulary.
     */
    public static boolean isMeasureFunOfNumCol(String function) {
        Span[] functionSpan = getDictionarySpans(function, entityNumericColMeaFunctions, entityNumericColMeaFunctionsTrie);
        if(functionSpan.length != 0) {
            return true;
        }
        return false;
    }
    
    /**
     * The regex finder here has one key, datefunction, so a regex match returns that; no match
     * returns datefunctiontype2.
     */
    public static String getDateFunctionType(String function) {
        String functionType = "datefunctiontype2";
        Span[] functionSpan = getDictionarySpans(function, entityDateFunctionType, entityDateFunctionTypeTrie);
        if(functionSpan.length != 0) {
            functionType = functionSpan[0].getType();
        }
        return functionType;
    }
    
    /**
     * Two-way split: any span from the subtype vocabulary gives measureFunctionType1, anything
     * else, including no match at all, gives measureFunctionType2.
     */
    public static String getMeasureFunctionType(String measureFunction) {
        Span[] functionSpan = getDictionarySpans(measureFunction, entityFunctionSubType, entityFunctionSubTypeTrie);
        if(functionSpan.length != 0) {
            return "measureFunctionType1";
        }
        return "measureFunctionType2";
    }

}
