/*
 * Holds the shared vocabulary and limits for building suggestions: keyword strings for measure,
 * dimension and date functions, arrays that group those keywords by column type, caps on template
 * and suggestion counts, default column names, and one shared thread pool. All members are static,
 * so every user of the class reads the same values.
 */
package com.zoho.nlp.raz.autosuggestion;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RAZASEngineConstants {
    
    /**
     * Fixed pool of five threads, built once when the class is first loaded and shared by all
     * callers; tasks beyond five wait in the pool's unbounded queue until a thread frees up.
     */
    public static ExecutorService executor = Executors.newFixedThreadPool(5);
    
    
    public static final String NER_OTHER = "other";
    /**
     * Zero probability that goes with the NER_OTHER label above.
     */
    public static final Double NER_OTHER_PROBABILITY = 0d;
    
    public static final String MEASURE_FUNCTION_TOTAL = "total";
    /**
     * Maximum, minimum and average each come in three spellings: full word (TYPE1), abbreviation
     * (TYPE2) and abbreviation with a trailing period (TYPE3); only the TYPE1 forms are placed in
     * the arrays below.
     */
    public static final String MEASURE_FUNCTION_MAXIMUM_TYPE1 = "maximum";
    public static final String MEASURE_FUNCTION_MINIMUM_TYPE1 = "minimum";
    public static final String MEASURE_FUNCTION_AVERAGE_TYPE1 = "average";
    public static final String MEASURE_FUNCTION_MAXIMUM_TYPE2 = "max";
    public static final String MEASURE_FUNCTION_MINIMUM_TYPE2 = "min";
    public static final String MEASURE_FUNCTION_AVERAGE_TYPE2 = "avg";
    public static final String MEASURE_FUNCTION_MAXIMUM_TYPE3 = "max.";
    public static final String MEASURE_FUNCTION_MINIMUM_TYPE3 = "min.";
    public static final String MEASURE_FUNCTION_AVERAGE_TYPE3 = "avg.";
    /**
     * Several keywords contain spaces, so they span more than one word.
     */
    public static final String MEASURE_FUNCTION_STANDARDDEVIATION = "standard deviation";
    public static final String MEASURE_FUNCTION_VARIANCE = "variance";
    public static final String MEASURE_FUNCTION_COUNT = "count";
    public static final String MEASURE_FUNCTION_DISTINCTCOUNT = "distinct count";
    
    
    public static final String DIMENSION_FUNCTION_RANGE = "range";
    public static final String DIMENSION_FUNCTION_DIMENSION = "dimension";
    public static final String DIMENSION_FUNCTION_MEASURE = "measure";
    public static final String DIMENSION_FUNCTION_ACTUAL = "actual";
    
    
    /**
     * Adverb forms such as "weekly" name date groupings, while the TYPE2 nouns below such as
     * "week" name date parts.
     */
    public static final String DATE_FUNCTION_WEEKLY = "weekly";
    public static final String DATE_FUNCTION_HOURLY = "hourly";
    public static final String DATE_FUNCTION_DAILY = "daily";
    public static final String DATE_FUNCTION_MONTHLY = "monthly";
    public static final String DATE_FUNCTION_QUARTERLY = "quarterly";
    public static final String DATE_FUNCTION_YEARLY = "yearly";
    public static final String DATE_TYPE2_FUNCTION_WEEK = "week";
    public static final String DATE_TYPE2_FUNCTION_SEASONALWEEK = "seasonal week";
    public static final String DATE_TYPE2_FUNCTION_HOUR = "hour";
    public static final String DATE_TYPE2_FUNCTION_DAY = "day";
    public static final String DATE_TYPE2_FUNCTION_DATEANDTIME = "date and time";
    public static final String DATE_TYPE2_FUNCTION_DATE = "date";
    public static final String DATE_TYPE2_FUNCTION_WEEKDAY = "weekday";
    public static final String DATE_TYPE2_FUNCTION_MONTH = "month";
    public static final String DATE_TYPE2_FUNCTION_SEASONALMONTH = "seasonal month";
    public static final String DATE_TYPE2_FUNCTION_SEASONALDAY = "seasonal day";
    public static final String DATE_TYPE2_FUNCTION_QUARTER = "quarter";
    public static final String DATE_TYPE2_FUNCTION_SEASONALQUARTER = "seasonal quarter";
    public static final String DATE_TYPE2_FUNCTION_YEAR = "year";
    
    
    public static final Integer MAX_BEST_COLUMNS_FOR_SUGGESTION = 5;
    
    /**
     * Total plus the three TYPE1 functions; RESTRICTED_MEASURE_FUNCTIONS holds the same set
     * without total.
     */
    public static final String[] POSSIBLE_MEASURE_FUNCTIONS = new String[]{MEASURE_FUNCTION_TOTAL,MEASURE_FUNCTION_MAXIMUM_TYPE1,MEASURE_FUNCTION_MINIMUM_TYPE1,MEASURE_FUNCTION_AVERAGE_TYPE1};
    
    public static final String[] POSSIBLE_DIMENSION_FUNCTIONS = new String[]{DIMENSION_FUNCTION_RANGE,DIMENSION_FUNCTION_MEASURE,DIMENSION_FUNCTION_DIMENSION};
    
    /**
     * Counting functions, which need no numeric values and so also appear in the text-column
     * arrays.
     */
    public static final String[] POSSIBLE_DIMENSION_AGGREGATE_FUNCTIONS = new String[]{MEASURE_FUNCTION_COUNT,MEASURE_FUNCTION_DISTINCTCOUNT}; 
    
    public static final String[] RESTRICTED_MEASURE_FUNCTIONS = new String[]{MEASURE_FUNCTION_MAXIMUM_TYPE1,MEASURE_FUNCTION_MINIMUM_TYPE1,MEASURE_FUNCTION_AVERAGE_TYPE1}; 
    
    public static final String[] POSSIBLE_DATE_FUNCTIONS = new String[]{DATE_FUNCTION_HOURLY,DATE_FUNCTION_DAILY,DATE_FUNCTION_WEEKLY,DATE_FUNCTION_MONTHLY,DATE_FUNCTION_QUARTERLY,DATE_FUNCTION_YEARLY};
    
    /**
     * Same contents and order as POSSIBLE_DATE_FUNCTIONS, held in a separate array.
     */
    public static final String[] BEST_DATE_FUNCTIONS = new String[]{DATE_FUNCTION_HOURLY,DATE_FUNCTION_DAILY,DATE_FUNCTION_WEEKLY,DATE_FUNCTION_MONTHLY,DATE_FUNCTION_QUARTERLY,DATE_FUNCTION_YEARLY}; 
    
    public static final String[] POSSIBLE_DATETYPE2_FUNCTIONS = new String[]{DATE_TYPE2_FUNCTION_YEAR,DATE_TYPE2_FUNCTION_QUARTER,DATE_TYPE2_FUNCTION_MONTH,DATE_TYPE2_FUNCTION_WEEK,DATE_TYPE2_FUNCTION_DATE,DATE_TYPE2_FUNCTION_DATEANDTIME,DATE_TYPE2_FUNCTION_SEASONALQUARTER,DATE_TYPE2_FUNCTION_SEASONALMONTH,DATE_TYPE2_FUNCTION_SEASONALWEEK,DATE_TYPE2_FUNCTION_WEEKDAY,DATE_TYPE2_FUNCTION_SEASONALDAY,DATE_TYPE2_FUNCTION_HOUR};
    
    /**
     * The first six entries of POSSIBLE_DATETYPE2_FUNCTIONS in the same order, leaving out the
     * seasonal forms, weekday and hour.
     */
    public static final String[] BEST_DATETYPE2_FUNCTIONS = new String[]{DATE_TYPE2_FUNCTION_YEAR,DATE_TYPE2_FUNCTION_QUARTER,DATE_TYPE2_FUNCTION_MONTH,DATE_TYPE2_FUNCTION_WEEK,DATE_TYPE2_FUNCTION_DATE,DATE_TYPE2_FUNCTION_DATEANDTIME}; 
    
    
    /**
     * POSSIBLE_MEASURE_FUNCTIONS plus count and distinct count.
     */
    public static final String[] NUMERICCOLUMN_MEASURE_FUNCTIONS = new String[]{MEASURE_FUNCTION_TOTAL,MEASURE_FUNCTION_MAXIMUM_TYPE1,MEASURE_FUNCTION_MINIMUM_TYPE1,MEASURE_FUNCTION_AVERAGE_TYPE1,MEASURE_FUNCTION_COUNT,MEASURE_FUNCTION_DISTINCTCOUNT} ;

    /**
     * Text columns get range and the two counting functions, but no total, maximum, minimum or
     * average.
     */
    public static final String[] TEXTCOLUMN_MEASURE_FUNCTIONS = new String[]{DIMENSION_FUNCTION_RANGE,MEASURE_FUNCTION_COUNT,MEASURE_FUNCTION_DISTINCTCOUNT} ;

    /**
     * Same three entries as POSSIBLE_DIMENSION_FUNCTIONS.
     */
    public static final String[] NUMERICCOLUMN_DIMENSION_FUNCTIONS = new String[]{DIMENSION_FUNCTION_RANGE,DIMENSION_FUNCTION_MEASURE,DIMENSION_FUNCTION_DIMENSION} ;

    /**
     * "actual" appears only here.
     */
    public static final String[] TEXTCOLUMN_DIMENSION_FUNCTIONS = new String[]{DIMENSION_FUNCTION_ACTUAL,MEASURE_FUNCTION_COUNT,MEASURE_FUNCTION_DISTINCTCOUNT} ;

    /**
     * Plain literals; "day" matches DATE_TYPE2_FUNCTION_DAY, which POSSIBLE_DATETYPE2_FUNCTIONS
     * does not include.
     */
    public static final String[] DATEFUNCTIONS_TYPE2 = new String[] {"year", "quarter", "month", "week", "day"};

    /**
     * Literals not tied to the constants above: "datetime" and "fulldate" differ from "date and
     * time", and the "abs" entries have no matching constant.
     */
    public static final String[] DATECOLUMN_DIMENSION_FUNCTIONS = new String[] {"year", "quarter", "absquarter", "month", "absmonth", "week", "absweek", "weekday", "day", "hour", "datetime", "fulldate", "date"};
    
    /**
     * The same four values as POSSIBLE_MEASURE_FUNCTIONS, in a different order.
     */
    public static final String[] INITIAL_MEASUREFUNCTIONS = new String[] {"total", "average", "maximum", "minimum"};

    /**
     * The six values of POSSIBLE_DATE_FUNCTIONS in reverse order, from yearly down to hourly.
     */
    public static final String[] INITIAL_DATEFUNCTIONS = new String[] {"yearly", "quarterly", "monthly", "weekly", "daily", "hourly"};

    /**
     * Each criterion pairs a direction with a count in one string, for example "top 10".
     */
    public static final String[] INITIAL_TOPBOTTOM_CRITERIA = new String[] {"top 10","top 5","bottom 10","bottom 5"};
    
    public static final String[] INITIAL_TEMPLATES = new String[]{"column","measurefunction","datefunction"};
    
    /**
     * Caps on the number of templates and on suggestions per template; with both at their maximum,
     * that is 100 × 50 = 5000 suggestions.
     */
    public static final int MAX_TEMPLATES = 100;
    
    public static final int MAX_SUGGESTIONS_FOR_TEMPLATE = 50;
    
    public static final int MAX_AMBIGUOUS_SET = 2;
    
    public static final int MAX_AMBIGUOUS_COLUMNS_FOR_OTHERPOSSIBLEENTITIES = 3;

    /**
     * Default column names, all in lower case; the date criteria key uses a hyphen.
     */
    public static final String DEFAULT_DIMENSION = "product";
    
    public static final String DEFAULT_MEASURE = "sales";
    
    public static final String DEFAULT_DATECRITERIAKEY = "order-date";
    
    public static final String DEFAULT_STRINGCRITERIAKEY = "category";
    
    public static final String DEFAULT_NUMERICCRITERIAKEY = "profit";
    
    public static final int SUGGESTIONS_GROUPING_VALUE = 3;

}
