/*
 * Holds the string vocabulary for analytics queries: date operations and filter types, geographic
 * levels, aggregation and column functions, window functions, report and chart types, and sort
 * orders. It also holds lists of the column functions allowed for each column tag and type, and a
 * default function for each. Every member is public static final and the class has no methods, so
 * other code reads these values directly and compares them as case-sensitive text. Many constants
 * in different groups share one string, such as "year", "range" or "actual", so a value alone does
 * not tell which group it came from.
 */
package com.zoho.nlp.analytics;

import com.zoho.nlp.translation.translator.date.handler.DateTimeHandlerConstants;

/**
 * Each String field here is set from a literal, which makes it a compile-time constant that the
 * Java compiler copies into every class that reads it; after changing a value, recompile those
 * classes as well, or they keep the old text.
 */
public class AnalyticsConstants {

    /**
     * "actual" and "relative" are also the values of COLUMNFUCTION_ACTUAL, COLUMNFUNCTION_ACTUAL,
     * DEFAULT_DIMENSIONFUNCTION and RELATIVEFORMAT_KEY, so an equality check against any of those
     * fields matches the same text.
     */
    public static final String DATE_OPERATION_ACTUAL = "actual";
    public static final String DATE_OPERATION_SEASONAL = "seasonal";
    public static final String DATE_OPERATION_RELATIVE = "relative";

    /**
     * The absolute kinds carry an "abs" prefix ("absquarter", "absmonth", "absweek"); the bare
     * names "quarter", "month", "week" and "day" further down are the same strings that
     * DATEFUNCTION_SEASONAL_* reuses. DATE_FILTERTYPE_RANGE has the same value as
     * NUMERIC_FILTERTYPE_RANGE.
     */
    public static final String DATE_FILTERTYPE_YEAR = "year";
    public static final String DATE_FILTERTYPE_ABSQUARTER = "absquarter";
    public static final String DATE_FILTERTYPE_ABSMONTH = "absmonth";
    public static final String DATE_FILTERTYPE_ABSWEEK = "absweek";
    /**
     * A full date is "fulldate" as a filter type but "date" as a criteria filter type on the next
     * line, so the two values cannot stand in for each other in a comparison.
     */
    public static final String DATE_FILTERTYPE_DATE = "fulldate";
    public static final String DATE_CRITERIA_FILTERTYPE_DATE = "date";
    public static final String DATE_FILTERTYPE_DATETIME = "datetime";
    public static final String DATE_FILTERTYPE_RANGE = "range";
    /**
     * These seasonal filter types are prefixed with "seasonal", unlike the DATEFUNCTION_SEASONAL_*
     * values below, which use the bare unit names.
     */
    public static final String DATE_FILTERTYPE_SEASONALQUARTER = "seasonalquarter";
    public static final String DATE_FILTERTYPE_SEASONALMONTH = "seasonalmonth";
    public static final String DATE_FILTERTYPE_SEASONALWEEK = "seasonalweek";
    public static final String DATE_FILTERTYPE_SEASONALDAY = "seasonalday";
    public static final String DATE_FILTERTYPE_QUARTER = "quarter";
    public static final String DATE_FILTERTYPE_MONTH = "month";
    public static final String DATE_FILTERTYPE_WEEK = "week";
    public static final String DATE_FILTERTYPE_WEEKDAY = "weekday";
    public static final String DATE_FILTERTYPE_DAY = "day";
    public static final String DATE_FILTERTYPE_HOUR = "hour";
    public static final String DATE_FILTERTYPE_MINUTE = "minute";

    /**
     * Every code here ends in "dc", the value of NUMERIC_OPERATION_DISTINCTCOUNT, so match whole
     * strings rather than suffixes; for example "wddc".endsWith("ddc") is true, so a suffix test
     * for the date code "ddc" would also accept the weekday code.
     */
    public static final String DATE_FILTERTYPE_YEAR_DISTINCT_COUNT = "ydc";
    public static final String DATE_FILTERTYPE_MONTH_DISTINCT_COUNT = "mdc";
    public static final String DATE_FILTERTYPE_QUARTER_DISCTINCT_COUNT = "qdc";
    public static final String DATE_FILTERTYPE_WEEK_DISTINCT_COUNT = "wdc";
    public static final String DATE_FILTERTYPE_HOUR_DISTINCT_COUNT = "hdc";
    public static final String DATE_FILTERTYPE_WEEKDAY_DISTINCT_COUNT = "wddc";
    public static final String DATE_FILTERTYPE_QUARTER_YEAR_DISTINCT_COUNT = "qydc";
    public static final String DATE_FILTERTYPE_WEEK_YEAR_DISTINCT_COUNT = "wydc";
    public static final String DATE_FILTERTYPE_MONTH_YEAR_DISCTINCT_COUNT = "mydc";
    public static final String DATE_FILTERTYPE_DATE_DISTINCT_COUNNT = "ddc";
    public static final String DATE_FILTERTYPE_DATE_TIME_DISTINCT_COUNT = "dtdc";
    
    /**
     * The flags are the strings "true" and "false", the same text Boolean.toString gives, and are
     * compared as text; NUMERIC_EXCLUDE_CONDITION_* below holds the same two values.
     */
    public static final String DATE_EXCLUDE_CONDITION_TRUE  = "true";
    public static final String DATE_EXCLUDE_CONDITION_FALSE = "false";
    
    /**
     * These are boxed Integer values, unlike the String fields, so they are not compile-time
     * constants. Comparing two Integer objects with == tests identity, so compare them with equals
     * or after unboxing.
     */
    public static final Integer STRING_LIMITER_SIZE_3 = 3;
    public static final Integer STRING_LIMITER_SIZE_1 = 1;
    
    /**
     * The range words are capitalized, and String.equals is case-sensitive, so "between" does not
     * match "Between"; DATE_REPORTS_RANGE_* below repeats the same three strings.
     */
    public static final String DATE_RANGE_BETWEEN = "Between";
    public static final String DATE_RANGE_FROM = "From";
    public static final String DATE_RANGE_TO = "To";
    
    /**
     * COLUMNFUNCTION_GEO_* below repeats each of these values; GEO_ZIP_CODE and
     * COLUMNFUNCTION_GEO_ZIPCODE both hold "zipcode" even though the field names differ.
     */
    public static final String GEO_CONTINENT      = "continent";
    public static final String GEO_COUNTRY        = "country";
    public static final String GEO_STATE_PROVINCE = "state_province";
    public static final String GEO_COUNTY         = "county";
    public static final String GEO_CITY           = "city";
    public static final String GEO_ZIP_CODE       = "zipcode";
    public static final String GEO                = "geo";

    /**
     * The average here is "avg", but the column-function lists below spell it "average", so "avg"
     * is in none of the ALLOWED_ arrays. The distinct count "dc" is in most of them.
     */
    public static final String NUMERIC_OPERATION_SUM = "sum";
    public static final String NUMERIC_OPERATION_MAX = "max";
    public static final String NUMERIC_OPERATION_MIN = "min";
    public static final String NUMERIC_OPERATION_AVG = "avg";
    public static final String NUMERIC_OPERATION_STDDEV = "stddev";
    public static final String NUMERIC_OPERATION_VARIANCE = "variance";
    public static final String NUMERIC_OPERATION_COUNT = "count";
    public static final String NUMERIC_OPERATION_DISTINCTCOUNT = "dc";
    public static final String NUMERIC_OPERATION_MEASURE = "measure";
    public static final String NUMERIC_OPERATION_DIMENSION = "dimension";
    
    /**
     * "individualvalues" is also the value of DEFAULT_CRITERIA_TYPE at the end of the class.
     */
    public static final String NUMERIC_FILTERTYPE_INDIVIDUALVALUES = "individualvalues";
    public static final String NUMERIC_FILTERTYPE_RANGE = "range";
    
    /**
     * "rankingpct" begins with "ranking", so a startsWith("ranking") test accepts both values; use
     * equals to tell them apart.
     */
    public static final String TOPBOTTOM_FILTERTYPE_RANKING = "ranking";
    public static final String TOPBOTTOM_FILTERTYPE_RANKINGPCT = "rankingpct";
    
    public static final String NUMERIC_EXCLUDE_CONDITION_TRUE = "true";
    public static final String NUMERIC_EXCLUDE_CONDITION_FALSE = "false";
    
    /**
     * Repeats the three DATE_RANGE_* strings exactly, capitals included.
     */
    public static final String DATE_REPORTS_RANGE_FROM = "From";
    public static final String DATE_REPORTS_RANGE_TO = "To";
    public static final String DATE_REPORTS_RANGE_BETWEEN = "Between";
    
    /**
     * Holds the same six words as SIMPLEFORMAT_DAY through SIMPLEFORMAT_SECOND, in the same order,
     * but as separate literals, so editing one of those fields does not change this array.
     */
    public static final String[] REPORTS_PLUGIN_SIMPLE_FORMATS =
                       {"day", "month", "year", "hour", "minute", "second"};
    /**
     * Takes its int value from DateTimeHandlerConstants.SIMPLE_DATE_DEFAULT_VALUE, so the
     * analytics default stays equal to the date handler's value.
     */
    public static final int SIMPLEFORMAT_DEFAULT_VALUE = DateTimeHandlerConstants.SIMPLE_DATE_DEFAULT_VALUE;
    public static final String SIMPLEFORMAT_DAY = "day";
    public static final String SIMPLEFORMAT_MONTH = "month";
    public static final String SIMPLEFORMAT_YEAR = "year";
    public static final String SIMPLEFORMAT_HOUR = "hour";
    public static final String SIMPLEFORMAT_MINUTE = "minute";
    public static final String SIMPLEFORMAT_SECOND = "second";
    
    /**
     * RELATIVEFORMAT_KEY has the same value as DATE_OPERATION_RELATIVE, so the two cannot be told
     * apart by their text.
     */
    public static final String RELATIVEFORMAT_KEY = "relative";
    public static final String RELATIVEFORMAT_NO = "number";
    public static final String RELATIVEFORMAT_VALUE = "format";
    
    /**
     * Same strings as DATE_FILTERTYPE_QUARTER and DATE_FILTERTYPE_WEEK.
     */
    public static final String EXACTFORMAT_QUARTERNO = "quarter";
    public static final String EXACTFORMAT_WEEKNO = "week";
    
    public static final String RELATIVEFORMAT_THIS = "this";
    
    /**
     * The exact quarter and week use one capital letter, while the seasonal week below uses the
     * whole word "Week".
     */
    public static final String EXACT_QUARTER_ABR = "Q";
    public static final String EXACT_WEEK_ABR = "W";
    
    public static final String SEASONAL_WEEK_ABR = "Week";
    
    /**
     * Together with MEASUREFUNCTION_TYPE1/2 and SUB_SORTTYPE1 to 3, this is one of the few
     * camel-case values; the rest are lower case or capitalized words.
     */
    public static final String NEGATION = "negationStatus";
    
   /**
    * DATETIME_TYPE holds the key "type". It is followed by five values: one for individual values
    * and, for a start and for an end, an include form and a don't-include form.
    */
   public static final String DATETIME_TYPE = "type";
   public static final String DATETIME_TYPE_INDIVIDUAL = "individual";
   public static final String DATETIME_TYPE_STARTINC   = "startinclude";
   public static final String DATETIME_TYPE_STARTDONTINC = "startdontinclude";
   public static final String DATETIME_TYPE_ENDINC = "endinclude";
   public static final String DATETIME_TYPE_ENDDONTINC = "enddontinclude";
   
   public static final String DATETIME_IMPLICIT  = "implicit";
   
   /**
    * Weekday here is "weekname", not the "weekday" held by DATE_FILTERTYPE_WEEKDAY and
    * DATEFUNCTION_SEASONAL_WEEKDAY.
    */
   public static final String DATETIME_WEEKDAY  = "weekname";
   public static final String DATETIME_DECADE   = "decade";
   
   
   
   /**
    * Window function names are lower-case phrases with spaces, and one contains a percent sign
    * ("100% group"), so an exact match needs the text exactly as written.
    */
   public static final String WINDOWFUNCTION_NORMAL = "normal";
   public static final String WINDOWFUNCTION_RUNNING_TOTAL = "running total";
   public static final String WINDOWFUNCTION_PERCENTAGE_OF_TOTAL="total percentage";
   public static final String WINDOWFUNCTION_DIFFERENCE="difference";
   public static final String WINDOWFUNCTION_PERCENTAGE_OF_DIFFERENCE="difference percentage";
   public static final String WINDOWFUNCTION_PERCENTAGE_OF_PREVIOUS_VALUE="previous value percentage";
   public static final String WINDOWFUNCTION_100_PERCENT_GROUP="100% group";
   public static final String WINDOWFUNCTION_MOVING_SUM="moving total";
   public static final String WINDOWFUNCTION_MOVING_AVG="moving average";
   public static final String WINDOWFUNCTION_MOVING_MAX="moving maximum";
   public static final String WINDOWFUNCTION_MOVING_MIN="moving minimum";
   /**
    * WINDOWFUNCTION_NORMAL is not in this array, so a membership test over it is false for
    * "normal".
    */
   public static final String[] WINDOWFUNCTIONS={
	   WINDOWFUNCTION_RUNNING_TOTAL,
	   WINDOWFUNCTION_PERCENTAGE_OF_TOTAL,
	   WINDOWFUNCTION_DIFFERENCE,
	   WINDOWFUNCTION_PERCENTAGE_OF_DIFFERENCE,
	   WINDOWFUNCTION_PERCENTAGE_OF_DIFFERENCE,
	   WINDOWFUNCTION_PERCENTAGE_OF_PREVIOUS_VALUE,
	   WINDOWFUNCTION_100_PERCENT_GROUP,
	   WINDOWFUNCTION_MOVING_SUM,WINDOWFUNCTION_MOVING_AVG,WINDOWFUNCTION_MOVING_MAX,
	   WINDOWFUNCTION_MOVING_MIN
   };
   
   /**
    * These reuse the DATE_FILTERTYPE_* absolute and full-date strings, so "year" here also equals
    * DATE_FILTERTYPE_YEAR, DEFAULT_DATEFUNCTION and IMPLICIT_DIMENSION_DATEFUNCTION.
    */
   public static final String DATEFUNCTION_ACTUAL_YEAR   = "year";
   public static final String DATEFUNCTION_ACTUAL_QUARTER = "absquarter";
   public static final String DATEFUNCTION_ACTUAL_MONTH = "absmonth";
   public static final String DATEFUNCTION_ACTUAL_WEEK  = "absweek";
   public static final String DATEFUNCTION_ACTUAL_FULLDATE = "fulldate";
   public static final String DATEFUNCTION_ACTUAL_DATEANDTIME = "datetime";
   
   /**
    * Seasonal date functions use the bare unit names, equal to DATE_FILTERTYPE_QUARTER through
    * DATE_FILTERTYPE_MINUTE, not the "seasonal"-prefixed filter types.
    */
   public static final String DATEFUNCTION_SEASONAL_QUARTER	 = "quarter";
   public static final String DATEFUNCTION_SEASONAL_MONTH = "month";
   public static final String DATEFUNCTION_SEASONAL_WEEK = "week";
   public static final String DATEFUNCTION_SEASONAL_WEEKDAY = "weekday";
   public static final String DATEFUNCTION_SEASONAL_DAY = "day";
   public static final String DATEFUNCTION_SEASONAL_HOUR = "hour";
   public static final String DATEFUNCTION_SEASONAL_MINUTE = "minute";
   
   
   /**
    * Each value is the camel-case text of its constant name.
    */
   public static final String MEASUREFUNCTION_TYPE1 = "measureFunctionType1";
   public static final String MEASUREFUNCTION_TYPE2 = "measureFunctionType2";
   
   /**
    * These COLUMNFUCTION_* values repeat COLUMNFUNCTION_DIMENSION, _MEASURE, _RANGE and _ACTUAL
    * below; both field spellings give the same text.
    */
   public static final String COLUMNFUCTION_DIMENSION = "dimension";
   public static final String COLUMNFUCTION_MEASURE  = "measure";
   public static final String COLUMNFUCTION_RANGE    = "range";
   public static final String COLUMNFUCTION_ACTUAL 	= "actual";
   
   /**
    * The ALLOWED_ arrays below repeat these texts as literals rather than referring to the fields.
    * Distinct count has two forms, "dc" and "distinct count"; most lists use "dc", but
    * ALLOWED_NUMERICCRITERIATAGGED_TEXTCOLUMNFUNCTIONS and
    * ALLOWED_MEASURETAGGED_TEXT_LOOKUPCOLUMNFUNCTION use "distinct count".
    */
   public static final String COLUMNFUNCTION_MAX = "max";
   public static final String COLUMNFUNCTION_MIN = "min";
   public static final String COLUMNFUNCTION_SUM = "sum";
   public static final String COLUMNFUNCTION_AVG = "average";
   public static final String COLUMNFUNCTION_COUNT = "count";
   public static final String COLUMNFUNCTION_DC = "dc";
   public static final String COLUMNFUNCTION_ACTUAL = "actual";
   public static final String COLUMNFUNCTION_STDDEV = "stddev";
   public static final String COLUMNFUNCTION_VARIANCE = "variance";
   /**
    * "percentile" is in none of the ALLOWED_ arrays, and neither are "total", "maximum", "minimum"
    * or "standard deviation" below, so a membership check against those lists rejects all of them.
    */
   public static final String COLUMNFUNCTION_PERCENTILE = "percentile";
   public static final String COLUMNFUNCTION_MEASURE = "measure";
   public static final String COLUMNFUNCTION_DIMENSION = "dimension";
   public static final String COLUMNFUNCTION_RANGE = "range";
   public static final String COLUMNFUNCTION_MEDIAN = "median";
   public static final String COLUMNFUCTION_PERCENTILE = "percentile";
   public static final String COLUMNFUNCTION_MODE = "mode";
   public static final String COLUMNFUNCTION_FREQUENCY = "frequency";
   public static final String COLUMNFUNCTION_ABSOLUTE="absolute";
   public static final String COLUMNFUNCTION_ACOS="acos";
   public static final String COLUMNFUNCTION_ACOSH="acosh";
   public static final String COLUMNFUNCTION_ACOT="acot";
   public static final String COLUMNFUNCTION_ASIN="asin";
   public static final String COLUMNFUNCTION_ASINH="asinh";
   public static final String COLUMNFUNCTION_ATAN="atan";
   public static final String COLUMNFUNCTION_ATANH="atanh";
   public static final String COLUMNFUNCTION_TOTAL="total";
   public static final String COLUMNFUNCTION_MAXIMUM="maximum";
   public static final String COLUMNFUNCTION_MINIMUM="minimum";
   public static final String COLUMNFUNCTION_AVERAGE="average";
   public static final String COLUMNFUNCTION_STANDARDDEVIATION="standard deviation";
   public static final String COLUMNFUNCTION_DISTINCTCOUNT="distinct count";
   /**
    * The geo column functions appear only in ALLOWED_DIMENSIONTAGGED_TEXTCOLUMNFUNCTIONS.
    */
   public static final String COLUMNFUNCTION_GEO_CONTINENT      = "continent";
   public static final String COLUMNFUNCTION_GEO_COUNTRY        = "country";
   public static final String COLUMNFUNCTION_GEO_STATE_PROVINCE = "state_province";
   public static final String COLUMNFUNCTION_GEO_COUNTY         = "county";
   public static final String COLUMNFUNCTION_GEO_CITY           = "city";
   public static final String COLUMNFUNCTION_GEO_ZIPCODE        = "zipcode";
   public static final String COLUMNFUNCTION_GEO                = "geo";
   
   public static final String FORMULA = "formula";
   
   /**
    * The two words differ in case and spacing: "tomorrow" is lower case, while "Next day" is
    * capitalized and has a space.
    */
   public static final String IMPLICIT_DATE_TOMORROW = "tomorrow";
   public static final String IMPLICIT_DATE_NEXTDAY  = "Next day";
   
   /**
    * This list, the dimension percent list on the next line and the two measure-tagged numeric and
    * percent lists below all hold the same 22 names in the same order. Each is a separate array,
    * so they are distinct objects with equal contents.
    */
   public static final String[] ALLOWED_DIMENSIONTAGGED_NUMERICCOLUMNFUNCTIONS = new String[] {"sum","max","min","average","stddev","variance","count","dc","dimension","measure","range","median","mode","frequency","absolute","acos","acosh","acot","asin","asinh","atan","atanh"}; 
   public static final String[] ALLOWED_DIMENSIONTAGGED_PERCENTOLUMNFUNCTIONS = new String[] {"sum","max","min","average","stddev","variance","count","dc","dimension","measure","range","median","mode","frequency","absolute","acos","acosh","acot","asin","asinh","atan","atanh"}; 
   /**
    * Empty, so a membership check against it is false for every name.
    */
   public static final String[] ALLOWED_FORMULACOLUMNFUNCTIONS                = new String[] {}; 
   /**
    * Dimension-tagged text allows the geo levels and "actual"; measure-tagged text below allows
    * only "dc", "count", "actual" and "frequency".
    */
   public static final String[] ALLOWED_DIMENSIONTAGGED_TEXTCOLUMNFUNCTIONS   = new String[] {"dc","count","actual","geo","continent","country","state_province","county","city","zipcode","frequency"}; 
   public static final String[] ALLOWED_MEASURETAGGED_NUMERICCOLUMNFUNCTIONS = new String[] {"sum","max","min","average","stddev","variance","count","dc","dimension","measure","range","median","mode","frequency","absolute","acos","acosh","acot","asin","asinh","atan","atanh"};
   public static final String[] ALLOWED_MEASURETAGGED_PERCENTCOLUMNFUNCTIONS = new String[] {"sum","max","min","average","stddev","variance","count","dc","dimension","measure","range","median","mode","frequency","absolute","acos","acosh","acot","asin","asinh","atan","atanh"};
   public static final String[] ALLOWED_MEASURETAGGED_TEXTCOLUMNFUNCTIONS  = new String[] {"dc","count","actual","frequency"}; 
   /**
    * Criteria-tagged numeric lists drop "dimension", "measure" and "range" and add "actual",
    * giving 20 names; the numeric-criteria numeric and percent lists and the top/bottom numeric
    * list hold the same 20.
    */
   public static final String[] ALLOWED_CRITERIATAGGED_NUMERICCOLUMNFUNCTIONS = new String[] {"sum","max","min","average","stddev","variance","count","dc","actual","median","mode","frequency","absolute","acos","acosh","acot","asin","asinh","atan","atanh"};
   public static final String[] ALLOWED_NUMERICCRITERIATAGGED_TEXTCOLUMNFUNCTIONS = new String[] {"count","distinct count","actual","frequency"};
   public static final String[] ALLOWED_NUMERICCRITERIATAGGED_NUMERICCOLUMNFUNCTIONS = new String[] {"sum","max","min","average","stddev","variance","count","dc","actual","median","mode","frequency","absolute","acos","acosh","acot","asin","asinh","atan","atanh"};
   /**
    * Same as the top/bottom numeric list without "absolute" and the trigonometric names, which
    * leaves 12.
    */
   public static final String[] ALLOWED_TOPBOTCRITERIATAGGED_PERCENTCOLUMNFUNCTIONS = new String[] {"sum","max","min","average","stddev","variance","count","dc","actual","median","mode","frequency"};
   public static final String[] ALLOWED_TOPBOTCRITERIATAGGED_NUMERICCOLUMNFUNCTIONS = new String[] {"sum","max","min","average","stddev","variance","count","dc","actual","median","mode","frequency","absolute","acos","acosh","acot","asin","asinh","atan","atanh"};
   public static final String[] ALLOWED_TOPBOTCRITERIATAGGED_TEXTCOLUMNFUNCTIONS   = new String[] {"count","dc","frequency"};
   public static final String[] ALLOWED_NUMERICCRITERIATAGGED_PERCENTCOLUMNFUNCTIONS = new String[] {"sum","max","min","average","stddev","variance","count","dc","actual","median","mode","frequency","absolute","acos","acosh","acot","asin","asinh","atan","atanh"};
   public static final String[] ALLOWED_CRITERIATAGGED_TEXTCOLUMNFUNCTIONS = new String[] {"actual", "count","dc","frequency"};
   
   /**
    * The dimension-tagged numeric lookup list holds "dimension", the value of
    * DEFAULT_DIMENSIONTAGGED_LOOKUPCOLUMNFUNCTION, while the text lookup list holds only "actual".
    */
   public static final String[] ALLOWED_DIMENSIONTAGGED_NUMERIC_LOOKUPCOLUMNFUNCTIONS = new String[] {"measure","dimension","range","dc","count"};
   public static final String[] ALLOWED_DIMENSIONTAGGED_TEXT_LOOKUPCOLUMNFUNCTIONS    = new String[] {"actual"};
   public static final String[] ALLOWED_MEASURETAGGED_NUMERIC_LOOKUPCOLUMNFUNCTIONS   = new String[] {"max","min","count","dc","frequency"};
   public static final String[] ALLOWED_MEASURETAGGED_TEXT_LOOKUPCOLUMNFUNCTION       = new String[] {"count","distinct count"};
   public static final String[] ALLOWED_CRITERIAKEYTAGGED_LOOKUPCOLUMNFUNCTIONS       = new String[] {"count","max","min","dc","actual","frequency"};

   /**
    * The three table lists hold the same eleven names; only this one puts "dc" before "count".
    */
   public static final String[] ALLOWED_MEASURETAGGED_TABLE   = new String[] {"sum","max","min","average","stddev","variance","median","mode","dc", "count", "actual"};
   public static final String[] ALLOWED_DIMENSIONTAGGED_TABLE = new String[] {"sum","max","min","average","stddev","variance","median","mode","count","dc","actual"};
   public static final String[] ALLOWED_CRITERIAKEYTAGGED_TABLE=new String[] {"sum","max","min","average","stddev","variance","median","mode","count","dc", "actual"};
   
   
   /**
    * From here through DEFAULT_TOPBOTCRITERIATAGGED_TEXTCOLUMNFUNCTION, each default whose tag and
    * column type have an ALLOWED_ array is a member of that array, for example "sum" for
    * measure-tagged numeric columns. Keep that true when editing either side.
    */
   public static final String DEFAULT_DIMENSIONTAGGED_NUMERICCOLUMNFUNCTION = "dimension";
   public static final String DEFAULT_DIMENSIONTAGGED_TEXTCOLUMNFUNCTION    = "actual";
   public static final String DEFAULT_DIMENSIONTAGGED_PERCENTCOLUMNFUNCTION = "dimension";
   public static final String DEFAULT_MEASURETAGGED_NUMERICCOLUMNFUNCTION   = "sum"; 
   public static final String DEFAULT_MEASURETAGGED_TEXTCOLUMNFUNCTION      = "count";
   /**
    * Measure-tagged percent columns default to "dimension", not to "sum" as measure-tagged numeric
    * columns do.
    */
   public static final String DEFAULT_MEASURETAGGED_PERCENTCOLUMNFUNCTION   = "dimension";
   public static final String DEFAULT_CRITERIATAGGED_NUMERICCOLUMNFUNCTION  = "actual";
   public static final String DEFAULT_CRITERIATAGGED_TEXTCOLUMNFUNCTION     = "actual";
   public static final String DEFAULT_DATEFUNCTION                          = "year";
   public static final String DEFAULT_DIMENSIONTAGGED_LOOKUPCOLUMNFUNCTION  = "dimension";
   public static final String DEFAULT_MEASURETAGGED_LOOKUPCOLUMNFUNCTION    = "count";
   public static final String DEFAULT_CRITERIAKEYTAGGED_LOOKUPCOLUMNFUNCTION= "actual";
   public static final String DEFAULT_NUMERICCRITERIATAGGED_TEXTCOLUMNFUNCTION= "actual";
   public static final String DEFAULT_NUMERICCRITERIATAGGED_PERCENTCOLUMNFUNCTION= "actual";
   public static final String DEFAULT_NUMERICCRITERIATAGGED_NUMERICCOLUMNFUNCTION="actual";
   public static final String DEFAULT_TOPBOTCRITERIATAGGED_NUMERICCOLUMNFUNCTION="sum";
   public static final String DEFAULT_TOPBOTCRITERIATAGGED_PERCENTCOLUMNFUNCTION = "actual";
   public static final String DEFAULT_TOPBOTCRITERIATAGGED_TEXTCOLUMNFUNCTION = "count";
   public static final String DEFAULT_FORMULACOLUMNFUNCTION = "actual";
   
   /**
    * Each table default is a member of the matching ALLOWED_*_TABLE list.
    */
   public static final String DEFAULT_MEASURETAGGED_TABLE    = "count";
   public static final String DEFAULT_DIMENSIONTAGGED_TABLE  = "actual";
   public static final String DEFAULT_CRITERIAKEYTAGGED_TABLE= "actual";
   
   public static final String IMPLICIT_DIMENSION_DATEFUNCTION = "year";
   
   /**
    * These three prefixes end with an underscore. Every chart type below starts with "chart_", so
    * startsWith("chart_") matches each of them but not REPORTTYPE_LIST, which is plain "list".
    */
   public static final String REPORTTYPE_SUMMARY  = "summary_";
   public static final String REPORTTYPE_PIVOT    = "pivot_";
   public static final String REPORTTYPE_WIDGET   = "widget_";
   
   public static final String REPORTTYPE_CHART_TABLE ="chart_table chart";
   public static final String REPORTTYPE_CHART_PIE="chart_pie";
   public static final String REPORTTYPE_CHART_RING="chart_ring";
   public static final String REPORTTYPE_CHART_BAR="chart_bar";
   public static final String REPORTTYPE_CHART_STACKEDBAR="chart_stacked bar";
   /**
    * Each of these values, and REPORTTYPE_CHART_STACKEDBAR above, starts with "chart_stacked", so
    * a prefix test on it matches all five.
    */
   public static final String REPORTTYPE_CHART_STACKED_AREA                    = "chart_stacked area";
   public static final String REPORTTYPE_CHART_STACKED_AREA_WITH_POINTS        = "chart_stacked area with points";
   public static final String REPORTTYPE_CHART_STACKED_SMOOTH_AREA             = "chart_stacked smooth area";
   public static final String REPORTTYPE_CHART_STACKED_SMOOTH_AREA_WITH_POINTS = "chart_stacked smooth area with points";
   public static final String REPORTTYPE_CHART_LINE="chart_line";
   public static final String REPORTTYPE_CHART_LINE_WITH_POINTS                = "chart_line with points";
   public static final String REPORTTYPE_CHART_SMOOTH_LINE                     = "chart_smooth line";
   public static final String REPORTTYPE_CHART_SMOOTH_LINE_WITH_POINTS         = "chart_smooth line with points";
   public static final String REPORTTYPE_CHART_STEP="chart_step";
   public static final String REPORTTYPE_CHART_SCATTER="chart_scatter";
   public static final String REPORTTYPE_CHART_AREA="chart_area";
   public static final String REPORTTYPE_CHART_AREA_WITH_POINTS                = "chart_area with points";
   public static final String REPORTTYPE_CHART_SMOOTH_AREA                     = "chart_smooth area";
   public static final String REPORTTYPE_CHART_SMOOTH_AREA_WITH_POINTS         = "chart_smooth area with points";
   public static final String REPORTTYPE_CHART_FUNNEL="chart_funnel";
   public static final String REPORTTYPE_CHART_WEB="chart_web";
   public static final String REPORTTYPE_CHART_WEB_WITHOUT_FILL                = "chart_web without fill";
   
   /**
    * All four combo values start with "chart_combo", so a prefix test on it matches each variant.
    */
   public static final String REPORTTYPE_CHART_COMBO = "chart_combo";
   public static final String REPORTTYPE_CHART_COMBO_STACKED_BAR = "chart_combo stacked bar";
   public static final String REPORTTYPE_CHART_COMBO_BAR_WITH_SMOOTH_LINE = "chart_combo bar with smooth line";
   public static final String REPORTTYPE_CHART_COMBO_STACKED_BAR_WITH_SMOOTH_LINE = "chart_combo stacked bar with smooth line";
   
   /**
    * Most map charts start with "chart_map ", but the geo heat map is "chart_geo heat map", so a
    * "chart_map" prefix test does not match it. The pie-bubble constant holds "chart_map bubble
    * pie".
    */
   public static final String REPORTTYPE_CHART_MAP_SCATTER = "chart_map scatter";
   public static final String REPORTTYPE_CHART_MAP_BUBBLE = "chart_map bubble";
   public static final String REPORTTYPE_CHART_MAP_FILLED = "chart_map filled";
   public static final String REPORTTYPE_CHART_MAP_PIE = "chart_map pie";
   public static final String REPORTTYPE_CHART_MAP_PIE_BUBBLE = "chart_map bubble pie";
   public static final String REPORTTYPE_CHART_MAP_GEO_HEAT_MAP = "chart_geo heat map";
   public static final String REPORTTYPE_CHART_BUBBLE = "chart_bubble";
   public static final String REPORTTYPE_CHART_PACKED_BUBBLE = "chart_packed bubble";
   public static final String REPORTTYPE_CHART_BUTTERFLY = "chart_butterfly";
   public static final String REPORTTYPE_LIST = "list";
   public static final String REPORTTYPE_CHART_HEATMAP = "chart_heat map";
   public static final String REPORTTYPE_CHART_PYRAMID = "chart_pyramid";
   
   /**
    * "chart_semi pie" and "chart_semi ring" share the "chart_semi" prefix.
    */
   public static final String REPORTTYPE_CHART_SEMIPIE = "chart_semi pie";
   public static final String REPORTTYPE_CHART_SEMIRING = "chart_semi ring";
   
   /**
    * Sort directions are whole lower-case words; the three sub-sort keys are camel case, numbered
    * 1 to 3.
    */
   public static final String SORTTYPE_ASCENDING="ascending";
   public static final String SORTTYPE_DESCENDING="descending";
   public static final String SUB_SORTTYPE1="subSortType1";
   public static final String SUB_SORTTYPE2="subSortType2";
   public static final String SUB_SORTTYPE3="subSortType3";
   
   /**
    * Same text as COLUMNFUNCTION_ACTUAL and DATE_OPERATION_ACTUAL.
    */
   public static final String DEFAULT_DIMENSIONFUNCTION = "actual";
   
   /**
    * Same text as NUMERIC_FILTERTYPE_INDIVIDUALVALUES.
    */
   public static final String DEFAULT_CRITERIA_TYPE="individualvalues";
    
}
