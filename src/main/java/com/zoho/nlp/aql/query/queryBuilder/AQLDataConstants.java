/*
 * Shared constants for the AQL query builder: calendar numbers, the string names of operations,
 * date granularities, comparison and relative-date tokens, and int codes built from those names
 * with String.hashCode. The hashed codes let a name read at run time be matched by comparing
 * name.hashCode() with a code here. The dense *_TYPE ids and the RESULT_TYPE and MOVINGCALC
 * numbers are plain ordinals instead. Interface fields are implicitly public static final, so
 * every class that uses them reads one shared copy. The non-constant fields, including
 * OPERATION_VS_TYPE_MAP and the sets at the end, are filled in when the interface is initialized.
 */
package com.zoho.nlp.aql.query.queryBuilder;

import com.zoho.nlp.aql.AQLUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This interface contains all the constants of AQL package
 *
 */
public interface AQLDataConstants {
    /**
     * Months run from 1 for January to 12 for December, one-based like java.time rather than
     * zero-based like java.util.Calendar.
     */
    final int JANUARY = 1;
    final int FEBRUARY = 2;
    final int MARCH = 3;
    final int APRIL = 4;
    final int MAY = 5;
    final int JUNE = 6;
    final int JULY = 7;
    final int AUGUST = 8;
    final int SEPTEMBER = 9;
    final int OCTOBER = 10;
    final int NOVEMBER = 11;
    final int DECEMBER = 12;
    
    /**
     * Weekdays run from 1 for Sunday to 7 for Saturday, the same numbers java.util.Calendar uses
     * for its DAY_OF_WEEK values.
     */
    final int SUNDAY = 1;
    final int MONDAY = 2;
    final int TUESDAY = 3;
    final int WEDNESDAY = 4;
    final int THURSDAY = 5;
    final int FRIDAY = 6;
    final int SATURDAY = 7;
    
    public final static int START_YEAR = 0;
    public final static int END_YEAR = 1;
    public final static int YEAR_RANGE = 2;
    public static final String FY_PREFIX = "FY";
    
    public final static int SHORT = 0;
    public final static int MEDIUM = 1;
    public final static int LONG = 2;
    
    public final static int ISO_WEEK_MODE =1;
    public final static int JAN1WEEK1_MODE = 2;
    
    /**
     * String.hashCode has a fixed definition in Java, so each code equals the hash of the same
     * text on any JVM. A call is not a constant expression, though, so these codes cannot be
     * switch case labels and must be compared with ==. Distinct names can share a hash, so a new
     * code has to differ from every existing one in the same group, or two operations would match
     * each other.
     */
    final int GROUPBY = "GROUPBY".hashCode();
    final int GROUPBY_BOOLEAN = "GROUPBY_BOOLEAN".hashCode();
    final int GEO = "GEO".hashCode();
    
    public static final String GROUPBY_STR = "GROUPBY";
    public static final String GROUPBY_BOOLEAN_STR = "GROUPBY_BOOLEAN";
    public static final String GEO_STR = "GEO";
    public static final String GEO_NUM_STR = "GEO_NUM";
    
    final int CONTINUOUS = "CONTINUOUS".hashCode();
    final int DISCRETE = "DISCRETE".hashCode();
    final int MEACATEGORY = "MEACATEGORY".hashCode();
    
    public static final String CONTINUOUS_STR = "CONTINUOUS";
    public static final String DISCRETE_STR = "DISCRETE";
    public static final String MEACATEGORY_STR = "MEACATEGORY";
    
    final int RELYEAR = "RELYEAR".hashCode();
    
    public static final String RELYEAR_STR = "RELYEAR";
    
    final int SUM = "SUM".hashCode();
    final int MAX = "MAX".hashCode();
    final int MIN = "MIN".hashCode();
    final int AVG = "AVG".hashCode();
    final int STDDEV = "STDDEV".hashCode();
    final int VARIANCE = "VARIANCE".hashCode();
    final int STD = "STD".hashCode();
    final int COUNT = "COUNT".hashCode();
    final int DC = "DC".hashCode();
    final int ACTUAL = "ACTUAL".hashCode();
    
    /**
     * These codes hash "MEDIAN" and "STATS_MODE", the same text as MEDIAN_STR and MODE_STR. A mode
     * operation must therefore arrive as STATS_MODE, not MODE, to match.
     */
    final int MEDIAN_OPR = "MEDIAN".hashCode();
    final int MODE_OPR = "STATS_MODE".hashCode();
    
    public static final String SUM_STR = "SUM"; //NO I18N
    public static final String MAX_STR = "MAX";//NO I18N
    public static final String MIN_STR = "MIN";//NO I18N
    public static final String AVG_STR = "AVG";//NO I18N
    public static final String STDDEV_STR = "STDDEV";//NO I18N
    public static final String VARIANCE_STR = "VARIANCE";//NO I18N
    public static final String STD_STR = "STD";//NO I18N
    public static final String MEDIAN_STR = "MEDIAN";
    public static final String MODE_STR = "STATS_MODE";
    
    public static final String COUNT_STR = "COUNT";//NO I18N
    public static final String DC_STR = "DC";//NO I18N
    public static final String ACTUAL_STR = "ACTUAL";//NO I18N
    
    final int MX_DATE = "MX_DATE".hashCode();
    final int MI_DATE = "MI_DATE".hashCode();
    
    public static final String MX_DATE_STR = "MX_DATE";
    public static final String MI_DATE_STR = "MI_DATE";
    
    final int AGG_FORMULA = "AGG_FORMULA".hashCode();
    
    public static final String AGG_FORMULA_STR = "AGG_FORMULA";
    
    final int VIEWFORMULA = "VIEWFORMULA".hashCode();
    
    public static final String VIEWFORMULA_STR = "VIEWFORMULA";
    
    final int DC_YEAR = "DC_YEAR".hashCode();
    final int DC_ABSQUARTER = "DC_ABSQUARTER".hashCode();
    final int DC_ABSMONTH = "DC_ABSMONTH".hashCode();
    final int DC_ABSWEEK = "DC_ABSWEEK".hashCode();
    final int DC_DATE = "DC_DATE".hashCode();
    final int DC_TIMESTAMP = "DC_TIMESTAMP".hashCode();
    
    public static final String DC_YEAR_STR = "DC_YEAR";
    public static final String DC_ABSQUARTER_STR = "DC_ABSQUARTER";
    public static final String DC_ABSMONTH_STR = "DC_ABSMONTH";
    public static final String DC_ABSWEEK_STR = "DC_ABSWEEK";
    public static final String DC_DATE_STR = "DC_DATE";
    public static final String DC_TIMESTAMP_STR = "DC_TIMESTAMP";
    
    final int DC_QUARTER = "DC_QUARTER".hashCode();
    final int DC_MONTH = "DC_MONTH".hashCode();
    final int DC_WEEK = "DC_WEEK".hashCode();
    final int DC_WEEKDAY = "DC_WEEKDAY".hashCode();
    final int DC_DAY = "DC_DAY".hashCode();
    final int DC_HOUR = "DC_HOUR".hashCode();
    
    public static final String DC_QUARTER_STR = "DC_QUARTER";
    public static final String DC_MONTH_STR = "DC_MONTH";
    public static final String DC_WEEK_STR = "DC_WEEK";
    public static final String DC_WEEKDAY_STR = "DC_WEEKDAY";
    public static final String DC_DAY_STR = "DC_DAY";
    public static final String DC_HOUR_STR = "DC_HOUR";
    
    final int YEAR = "YEAR".hashCode();
    final int ABSQUARTER = "ABSQUARTER".hashCode();
    final int ABSMONTH = "ABSMONTH".hashCode();
    final int ABSWEEK = "ABSWEEK".hashCode();
    final int DATE = "DATE".hashCode();
    final int TIMESTAMP = "TIMESTAMP".hashCode();
    
    public static final String YEAR_STR = "YEAR";
    public static final String ABSQUARTER_STR = "ABSQUARTER";
    public static final String ABSMONTH_STR = "ABSMONTH";
    public static final String ABSWEEK_STR = "ABSWEEK";
    public static final String DATE_STR = "DATE";
    public static final String TIMESTAMP_STR = "TIMESTAMP";
    
    final int QUARTER = "QUARTER".hashCode();
    final int MONTH = "MONTH".hashCode();
    final int WEEK = "WEEK".hashCode();
    final int WEEKDAY = "WEEKDAY".hashCode();
    final int DAY = "DAY".hashCode();
    final int HOUR = "HOUR".hashCode();
    
    public static final String QUARTER_STR = "QUARTER";
    public static final String MONTH_STR = "MONTH";
    public static final String WEEK_STR = "WEEK";
    public static final String WEEKDAY_STR = "WEEKDAY";
    public static final String DAY_STR = "DAY";
    public static final String HOUR_STR = "HOUR";
    /**
     * MINUTE_STR and SECOND_STR have no hashed code here, so they can only be compared as strings.
     */
    public static final String MINUTE_STR="MINUTE";
    public static final String SECOND_STR="SECOND";

    
    /**
     * The numbered month and weekday codes hash names with a suffix such as "MONTH_2" and have no
     * *_STR counterpart in this interface.
     */
    final int MONTH_2 = "MONTH_2".hashCode();
    final int MONTH_3 = "MONTH_3".hashCode();
    final int MONTH_4 = "MONTH_4".hashCode();
    final int MONTH_5 = "MONTH_5".hashCode();
    final int MONTH_6 = "MONTH_6".hashCode();
    final int MONTH_7 = "MONTH_7".hashCode();
    final int MONTH_8 = "MONTH_8".hashCode();
    final int MONTH_9 = "MONTH_9".hashCode();
    final int MONTH_10 = "MONTH_10".hashCode();
    final int MONTH_11 = "MONTH_11".hashCode();
    final int MONTH_12 = "MONTH_12".hashCode();
    final int WEEKDAY_2 = "WEEKDAY_2".hashCode();
    final int WEEKDAY_3 = "WEEKDAY_3".hashCode();
    final int WEEKDAY_4 = "WEEKDAY_4".hashCode();
    final int WEEKDAY_5 = "WEEKDAY_5".hashCode();
    final int WEEKDAY_6 = "WEEKDAY_6".hashCode();
    final int WEEKDAY_7 = "WEEKDAY_7".hashCode();
    
    /**
     * Comparison codes hash short lowercase tokens. hashCode is case sensitive, so "IS" or "Gt"
     * would not match these codes.
     */
    final int IS = "is".hashCode();
    final int ISNOT = "isnot".hashCode();
    final int ISDATE = "isd".hashCode();
    final int ISNOTDATE = "isnotd".hashCode();
    final int GT = "gt".hashCode();
    final int LT = "lt".hashCode();
    final int GTE = "gte".hashCode();
    final int LTE = "lte".hashCode();
    final int ISN = "isn".hashCode();
    final int NOTISN = "notisn".hashCode();
    final int BTW = "btw".hashCode();
    final int NOTBTW = "notbtw".hashCode();
    
    /**
     * Relative-date codes hash camelCase tokens, and yesterday and tomorrow use the short forms
     * "yest" and "tom". An incoming token must use that exact spelling and case to equal one of
     * these codes.
     */
    final int CURYEAR = "curYear".hashCode();
    final int PREVYEAR = "prevYear".hashCode();
    final int PREVNYEARS = "prevNYears".hashCode();
    final int LASTNYEARS = "lastNYears".hashCode();
    final int NEXTYEAR = "nextYear".hashCode();
    final int NEXTNYEARS = "nextNYears".hashCode();
    final int CURMONTH = "curMonth".hashCode();
    final int PREVMONTH = "prevMonth".hashCode();
    final int NEXTMONTH = "nextMonth".hashCode();
    final int PREVNMONTHS = "prevNMonths".hashCode();
    final int LASTNMONTHS = "lastNMonths".hashCode();
    final int NEXTNMONTHS = "nextNMonths".hashCode();
    final int CURWEEK = "curWeek".hashCode();
    final int PREVWEEK = "prevWeek".hashCode();
    final int NEXTWEEK = "nextWeek".hashCode();
    final int PREVNWEEKS = "prevNWeeks".hashCode();
    final int LASTNWEEKS = "lastNWeeks".hashCode();
    final int NEXTNWEEKS = "nextNWeeks".hashCode();
    final int CURQUARTER = "curQuarter".hashCode();
    final int PREVQUARTER = "prevQuarter".hashCode();
    final int NEXTQUARTER = "nextQuarter".hashCode();
    final int PREVNQUARTERS = "prevNQuarters".hashCode();
    final int LASTNQUARTERS = "lastNQuarters".hashCode();
    final int NEXTNQUARTERS = "nextNQuarters".hashCode();
    final int TODAY = "today".hashCode();
    final int YESTERDAY = "yest".hashCode();
    final int TOMORROW = "tom".hashCode();
    final int PREVNDAYS = "prevNDays".hashCode();
    final int LASTNDAYS = "lastNDays".hashCode();
    final int NEXTNDAYS = "nextNDays".hashCode();
    
    final int GRAND_SUM = 9999;

    /* DATATYPE OF ZA */
    static final int GROUPBY_TYPE = 0;
    /**
     * Together with GROUPBY_TYPE at 0, these ids run from 0 to 29 without gaps, one for each of
     * the 30 entries of ZA_OPERATIONS_DATA_TYPE. For example, MODE_TYPE 27 reads "STATS_MODE" and
     * VIEW_FORMULA_TYPE 29 reads "VIEWFORMULA". A new type therefore needs the next id and a name
     * appended at the end of the array. Inserting a name in the middle would shift every later
     * name off its id.
     */
    static final int MONTH_TYPE = 1;
    static final int ABSMONTH_TYPE = 2;
    static final int QUARTER_TYPE = 3;
    static final int ABSQUARTER_TYPE = 4;
    static final int WEEK_TYPE = 5;
    static final int ABSWEEK_TYPE = 6;
    static final int YEAR_TYPE = 7;
    static final int WEEKDAY_TYPE = 8;
    static final int DAY_TYPE = 9;
    static final int HOUR_TYPE = 10;
    static final int DATE_TYPE = 11;
    static final int TIMESTAMP_TYPE = 12;
    static final int CONTINUOUS_TYPE = 13;
    static final int DISCRETE_TYPE = 14;
    static final int SUM_TYPE = 15;
    static final int MAX_TYPE = 16;
    static final int MIN_TYPE = 17;
    static final int AVG_TYPE = 18;
    static final int STD_TYPE = 19;
    static final int COUNT_TYPE = 20;
    static final int MEACATEGORY_TYPE = 21;
    static final int GROUPBYBOOLEAN_TYPE = 22;
    static final int AGG_FORMULA_TYPE = 23;
    static final int ABSHOUR_TYPE = 24;
    static final int ABSMINUTE_TYPE = 25;
    static final int GEO_TYPE = 26;
    static final int MODE_TYPE = 27;
    static final int MEDIAN_TYPE = 28;
    static final int VIEW_FORMULA_TYPE = 29;
    
    /**
     * Entries are matched to the *_TYPE ids by position, so an id reads its name as
     * ZA_OPERATIONS_DATA_TYPE[id].
     */
    static final String ZA_OPERATIONS_DATA_TYPE[] = {"GROUPBY", "MONTH", "ABSMONTH", "QUARTER", "ABSQUARTER", "WEEK", "ABSWEEK", "YEAR", "WEEKDAY", "DAY", "HOUR", "DATE", "TIMESTAMP", "CONTINUOUS", "DISCRETE", "SUM", "MAX", "MIN",
        "AVG", "STD", "COUNT", "MEACATEGORY", "GROUPBY_BOOLEAN", "AGG_FORMULA", "ABSHOUR", "ABSMINUTE", "GEO", "STATS_MODE", "MEDIAN", "VIEWFORMULA"};
    
    /**
     * DIMENSION_FUNCTION_TYPE_STR is "DIMENSION", not "DIMENSIONAL", so its hash is not equal to
     * DIMENSIONAL.
     */
    final int DIMENSIONAL = "DIMENSIONAL".hashCode();
    final int MEASURE = "MEASURE".hashCode();
    final int NONE = "NONE".hashCode();
    
    public static final String DIMENSIONAL_STR = "DIMENSIONAL";
    public static final String MEASURE_STR = "MEASURE";
    public static final String DIMENSION_FUNCTION_TYPE_STR = "DIMENSION";
    
    /**
     * These entries use the spelled-out names "STANDARD_DEVIATION" and "MODE", not STDDEV_STR or
     * MODE_STR, so a contains check only succeeds with these exact spellings.
     */
    final String[] FUNCTION_NOT_SUPPORTED_FOR_WIDGET = new String[]{"STANDARD_DEVIATION","VARIANCE","MODE","MEDIAN"};
    /**
     * Arrays.asList returns a fixed-size list backed by the array above: add or remove throws
     * UnsupportedOperationException, and writing an array element changes the list too.
     */
    final List<String> FUNCTION_NOT_SUPPORTED_FOR_WIDGET_LIST = Arrays.asList(FUNCTION_NOT_SUPPORTED_FOR_WIDGET);
    
    // RESULT_TYPE
    
    final int NORMAL = 0;
    /**
     * Result types are a separate numbering from the *_TYPE ids. For example, VIEW_FORMULA is 10
     * here while VIEW_FORMULA_TYPE is 29, so a value must be read against the group it was taken
     * from.
     */
    final int PERCOFROW = 1;
    final int PERCOFCOLUMN = 2;
    final int PERCOFTOTAL = 3;
    final int RUNNINGTOTAL = 4;
    final int DIFFVAL = 5;
    final int PERCOFVAL = 6;
    final int PERCOFDIFFVAL = 7;
    final int MOVINGCALC = 8;
    final int PERCOFGROUPBY = 9;
    final int VIEW_FORMULA = 10;
    final int PERCOFPARENTROW = 11;
    final int PERCOFPARENTCOL = 12;
    final int LOOKUP = 13;
    
    // MOVINGCALC
    
    final int MOVINGCALC_AVERAGE = 0;
    /**
     * Moving-calculation codes 0 to 3 reuse numbers that other groups here also use, so they are
     * only meaningful as MOVINGCALC choices.
     */
    final int MOVINGCALC_SUM = 1;
    final int MOVINGCALC_MAXIMUM = 2;
    final int MOVINGCALC_MINIMUM = 3;
    
    /**
     * AQLUtil builds this map once, when the interface is initialized; in Java that happens on
     * first access to any non-constant field, such as this one or a hashed code. If that call
     * throws, the interface fails to initialize, and later uses of its non-constant fields fail
     * with NoClassDefFoundError.
     */
    Map<Integer, Integer> OPERATION_VS_TYPE_MAP = AQLUtil.initAndGetOpertaionVsTypeMap();
    /**
     * AGG_OP holds hash codes, not names, so a lookup takes the form
     * AGG_OP.contains(name.hashCode()). It counts CONTINUOUS and AGG_FORMULA as aggregates but
     * leaves out DC, STDDEV, MEDIAN_OPR and MODE_OPR. The HashSet is mutable and shared by every
     * user of the interface.
     */
    Set<Integer> AGG_OP = new HashSet<>(Arrays.asList(SUM, AVG, MIN, MAX, CONTINUOUS, COUNT, VARIANCE, STD, AGG_FORMULA));

    /**
     * MEASURE_FUNCTIONS holds names rather than hashes and is matched case sensitively. Unlike
     * AGG_OP, it includes DC, STDDEV, STATS_MODE and MEDIAN but leaves out CONTINUOUS and
     * AGG_FORMULA, so the two sets answer different questions. Like AGG_OP, it is a mutable set
     * shared by all users.
     */
    public static final Set<String> MEASURE_FUNCTIONS = new HashSet<>(Arrays.asList("SUM", "AVG", "MIN", "MAX", "COUNT","DC","VARIANCE", "STD", "STATS_MODE","MEDIAN","STDDEV"));

}
