/*
 * Constants for query suggestion: JSON keys for suggestion output, the words for measure,
 * dimension, date, top/bottom and window functions, template placeholder names, and lists of
 * column types and data types. Several arrays are taken directly from RAZASEngineConstants.
 * Several others are paired with a List view that Arrays.asList builds over the same array. Every
 * value is fixed when the class loads, since nothing here is computed beyond these assignments.
 */
package com.zoho.nlp.raz.querysuggestion;

import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.raz.autosuggestion.RAZASEngineConstants;
import com.zoho.nlp.scalarIdentifier.datamodel.Datatype;

import java.util.Arrays;
import java.util.List;

public class QSConstants {

    public static final String QUERYSUGGESTION_LIST_JSON_KEY = "qsug"; 

    public final static String JSON_QUERYSUGGESTION = "querysuggestion";

    public final static String QUERYSUGGESTION_QUERY = "query";
    public final static String QUERYSUGGESTION_QUERY_HTML = "queryhtml";
    public final static String QUERYSUGGESTION_QUERY_JSON = "queryjson";

    /**
     * These assignments copy array references, not contents, so each name points at the same array
     * object as its RAZASEngineConstants counterpart, and a write to an element through either
     * name is seen through both.
     */
    public static final String[] BEST_DIMENSION_AGGREGATE_FUNCTIONS = RAZASEngineConstants.POSSIBLE_DIMENSION_AGGREGATE_FUNCTIONS;
    public static final String[] BEST_MEASURE_COLUMN_DIMENSION_FUNCTIONS = RAZASEngineConstants.POSSIBLE_DIMENSION_FUNCTIONS;
    public static final String[] BEST_POSSIBLE_INITIAL_DATE_FUNCTIONS = RAZASEngineConstants.BEST_DATE_FUNCTIONS;

    public static final Integer RECENTQUERY_MAX_THRESHOLD = 4;
    public static final Integer QUERYSUGGESTION_INITIALCOLUMNS_MINIMUM_THRESHOLD = 10;

    /**
     * Same sharing as above: the array object belongs equally to RAZASEngineConstants.
     */
    public static final String[] BEST_POSSIBLE_DATE_FUNCTION_TYPE2 = RAZASEngineConstants.BEST_DATETYPE2_FUNCTIONS;

    public final static String[] RESTRICTED_MEASURE_FUNCTIONS = RAZASEngineConstants.RESTRICTED_MEASURE_FUNCTIONS;

    /**
     * Only some of these words are gathered into arrays below: total, maximum, minimum and average
     * go into BEST_MEASURE_FUNCTIONS, while sum, maximum, minimum and count go into
     * PERCENTOFTOTALSUPPORTEDFUNCTIONS, so total and sum sit in different lists and standard
     * deviation, variance and distinct count are in neither.
     */
    public final static String MEASURE_FUNCTION_TOTAL = "total";
    public final static String MEASURE_FUNCTION_SUM = "sum";
    public final static String MEASURE_FUNCTION_MAXIMUM_TYPE1 = "maximum";
    public final static String MEASURE_FUNCTION_MINIMUM_TYPE1 = "minimum";
    public final static String MEASURE_FUNCTION_AVERAGE_TYPE1 = "average";
    public final static String MEASURE_FUNCTION_STANDARDDEVIATION = "standard deviation";
    public final static String MEASURE_FUNCTION_VARIANCE = "variance";
    public final static String MEASURE_FUNCTION_COUNT = "count";
    public final static String MEASURE_FUNCTION_DISTINCTCOUNT = "distinct count";

    public final static String DIMENSION_FUNCTION_RANGE = "range";
    public static final String DIMENSION_FUNCTION_DIMENSION = "dimension";
    public static final String DIMENSION_FUNCTION_MEASURE = "measure";
    public static final String DIMENSION_FUNCTION_ACTUAL = "actual";

    /**
     * Date words come in two separate sets, these adverb forms and the noun forms below; the noun
     * set also carries seasonal variants for week, month, day and quarter.
     */
    public final static String DATE_FUNCTION_WEEKLY = "weekly";
    public final static String DATE_FUNCTION_HOURLY = "hourly";
    public final static String DATE_FUNCTION_DAILY = "daily";
    public final static String DATE_FUNCTION_MONTHLY = "monthly";
    public final static String DATE_FUNCTION_QUARTERLY = "quarterly";
    public final static String DATE_FUNCTION_YEARLY = "yearly";

    public final static String DATE_TYPE2_FUNCTION_WEEK = "week";
    public final static String DATE_TYPE2_FUNCTION_SEASONALWEEK = "seasonal week";
    public final static String DATE_TYPE2_FUNCTION_HOUR = "hour";
    public final static String DATE_TYPE2_FUNCTION_DAY = "day";
    public final static String DATE_TYPE2_FUNCTION_DATEANDTIME = "date and time";
    public final static String DATE_TYPE2_FUNCTION_DATE = "date";
    public final static String DATE_TYPE2_FUNCTION_WEEKDAY = "weekday";
    public final static String DATE_TYPE2_FUNCTION_MONTH = "month";
    public final static String DATE_TYPE2_FUNCTION_SEASONALMONTH = "seasonal month";
    public final static String DATE_TYPE2_FUNCTION_SEASONALDAY = "seasonal day";
    public final static String DATE_TYPE2_FUNCTION_QUARTER = "quarter";
    public final static String DATE_TYPE2_FUNCTION_SEASONALQUARTER = "seasonal quarter";
    public final static String DATE_TYPE2_FUNCTION_YEAR = "year";

    public static final String TOP_BOTTOM_TYPE1_TOP_1 = "top";
    public static final String TOP_BOTTOM_TYPE1_TOP_2 = "best";
    public static final String TOP_BOTTOM_TYPE1_BOTTOM_1 = "bottom";
    public static final String TOP_BOTTOM_TYPE2_TOP_1 = "highest";
    public static final String TOP_BOTTOM_TYPE2_BOTTOM_2 = "lowest";
    /**
     * The first criteria array holds two top words, "top" and "best", and one bottom word; the
     * second holds one of each; TOP_BOTTOM_LEVELS keeps its counts as strings, not numbers, so a
     * caller needing an int must parse them.
     */
    public static final String[] BEST_TOPBOTTOM_CRITERIA = {TOP_BOTTOM_TYPE1_TOP_1, TOP_BOTTOM_TYPE1_TOP_2, TOP_BOTTOM_TYPE1_BOTTOM_1};
    public static final String[] BEST_TOPBOTTOM_CRITERIA_TYPE2 = {TOP_BOTTOM_TYPE2_TOP_1, TOP_BOTTOM_TYPE2_BOTTOM_2};
    public static final String[] TOP_BOTTOM_LEVELS = {"1", "3", "5", "10"};

    public static final String[] BEST_MEASURE_FUNCTIONS = {
            MEASURE_FUNCTION_TOTAL,
            MEASURE_FUNCTION_MAXIMUM_TYPE1,
            MEASURE_FUNCTION_MINIMUM_TYPE1,
            MEASURE_FUNCTION_AVERAGE_TYPE1
    };

    /**
     * Each List here is a fixed-size view backed by its array, made by Arrays.asList, so add or
     * remove throws UnsupportedOperationException, while set writes through to the array itself.
     */
    public static final String[] WHITELISTED_REPLACEABLE_INDEPENDENT_TEMPLATES = {"measure", "dimension", "numericcriteriakey", "stringcriteriakey", "datecriteriakey"};
    public static final List<String> WHITELISTED_REPLACEABLE_INDEPENDENT_TEMPLATES_LIST = Arrays.asList(WHITELISTED_REPLACEABLE_INDEPENDENT_TEMPLATES);

    public static final String[] WHITELISTED_REPLACEABLE_DEPENDENT_TEMPLATES = {
            "windowfunction", "function", "measurefunction", "dimensionfunction", "numericcriteria", "criteria", "datecriteria", "datefunction", "topbottom", "datefunctiontype2"
    };
    public static final List<String> WHITELISTED_REPLACEABLE_DEPENDENT_TEMPLATES_LIST = Arrays.asList(WHITELISTED_REPLACEABLE_DEPENDENT_TEMPLATES);

    /**
     * WINDOWFUNCTION_NORMAL is not an element of WINDOWFUNCTIONS below, so looking up "normal" in
     * WINDOWFUNCTIONSLIST finds nothing.
     */
    public static final String WINDOWFUNCTION_NORMAL = "normal";
    public static final String WINDOWFUNCTION_RUNNING_TOTAL = "running total";
    public static final String WINDOWFUNCTION_PERCENTAGE_OF_TOTAL = "total percentage";
    public static final String WINDOWFUNCTION_DIFFERENCE = "difference";
    public static final String WINDOWFUNCTION_PERCENTAGE_OF_DIFFERENCE = "difference percentage";
    public static final String WINDOWFUNCTION_PERCENTAGE_OF_PREVIOUS_VALUE = "previous value percentage";
    public static final String WINDOWFUNCTION_100_PERCENT_GROUP = "100% group";

    public static final String WINDOWFUNCTION_MOVING_SUM = "moving total";
    public static final String WINDOWFUNCTION_MOVING_AVG = "moving average";
    public static final String WINDOWFUNCTION_MOVING_MAX = "moving maximum";
    public static final String WINDOWFUNCTION_MOVING_MIN = "moving minimum";

    public static final String[] WINDOWFUNCTIONS = {WINDOWFUNCTION_RUNNING_TOTAL, WINDOWFUNCTION_PERCENTAGE_OF_TOTAL, WINDOWFUNCTION_DIFFERENCE, WINDOWFUNCTION_PERCENTAGE_OF_DIFFERENCE, WINDOWFUNCTION_PERCENTAGE_OF_DIFFERENCE, WINDOWFUNCTION_PERCENTAGE_OF_PREVIOUS_VALUE, WINDOWFUNCTION_100_PERCENT_GROUP, WINDOWFUNCTION_MOVING_SUM, WINDOWFUNCTION_MOVING_AVG, WINDOWFUNCTION_MOVING_MAX, WINDOWFUNCTION_MOVING_MIN};
    public static final List<String> WINDOWFUNCTIONSLIST = Arrays.asList(WINDOWFUNCTIONS);

    public static final String[] PERCENTOFTOTALSUPPORTEDFUNCTIONS = {MEASURE_FUNCTION_SUM, MEASURE_FUNCTION_MAXIMUM_TYPE1, MEASURE_FUNCTION_MINIMUM_TYPE1, MEASURE_FUNCTION_COUNT};
    public static final List<String> PERCENTOFTOTALSUPPORTEDFUNCTIONSLIST = Arrays.asList(PERCENTOFTOTALSUPPORTEDFUNCTIONS);

    /**
     * Each date period maps to an array of template names; the day period has three, day_month,
     * date and day_month_year, and the others one each.
     */
    public static final String[] QSTEMPLATE_DATE_YEAR = {"year"};
    public static final String[] QSTEMPLATE_DATE_WEEK = {"weekname"};
    public static final String[] QSTEMPLATE_DATE_MONTH = {"month_year"};
    public static final String[] QSTEMPLATE_DATE_QUARTER = {"quarter"};
    public static final String[] QSTEMPLATE_DATE_DAY = {"day_month", "date", "day_month_year"};

    /**
     * MEASURE_TYPES and RESTRICTED_DATATYPES_QUERYSUGGESTION are fixed-size Arrays.asList lists,
     * so membership checks through contains compare with equals.
     */
    public static final List<ColumnType> MEASURE_TYPES = Arrays.asList(ColumnType.AUTO, ColumnType.CURRENCY, ColumnType.DECIMAL_NUMBER, ColumnType.NUMBER, ColumnType.PERCENT, ColumnType.POSITIVE_NUMBER);

    public static final List<Datatype> RESTRICTED_DATATYPES_QUERYSUGGESTION = Arrays.asList(Datatype.PHONE, Datatype.BOOLEAN, Datatype.PINCODE, Datatype.MULTI_LINE); 

    /**
     * Entries keep their capital letters and mix full words with short forms such as "Yr" and
     * "Wk", plus one multi-word entry, "Day of Week".
     */
    public static final String[] BLACKLISTED_MEASURE_KEYWORDS = {"Code", "Id", "Key", "Number", "Num", "No", "Year", "Yr", "Day", "Day of Week", "Week", "Wk", "Month", "Quarter"};

    public static final String QSTEMPLATE_ARTICLE = "article";
    public static final String QSTEMPLATE_PREPOSITION = "preposition";
    /**
     * Article and preposition are the two grammar entity names; the List view is backed by this
     * array.
     */
    public static final String[] QSTEMPLATE_GRMMAR_ENTITIES = {QSTEMPLATE_ARTICLE, QSTEMPLATE_PREPOSITION};
    public static final List<String> QSTEMPLATE_GRMMAR_ENTITY_LIST = Arrays.asList(QSTEMPLATE_GRMMAR_ENTITIES);

}
