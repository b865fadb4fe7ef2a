/*
 * Shared string and number constants for the date/time handlers: NER span type names for simple,
 * relative, exact and range expressions, the group names that bucket spans, and arrays that list
 * the types in each category. They also hold date format patterns and separators, and lower and
 * upper bounds per date unit. Most arrays are built from the single constants, so changing one
 * constant's value changes every array that holds it. The static block loads the bounds into two
 * maps keyed by the DATE_STANDARDFORMAT_* unit names.
 */
package com.zoho.nlp.translation.translator.date.handler;

import java.util.HashMap;
import java.util.Map;

public class DateTimeHandlerConstants {
	
	
	/**
	 * "actual" here is the same string as DATE_PERIOD_ACTUAL, so a string test alone cannot tell
	 * the two apart.
	 */
	public static final String EXTRACTED_DATE_TYPE_SIMPLEDATE = "actual";
	public static final String EXTRACTED_DATE_TYPE_RANGEDATE = "range";
	public static final String EXTRACTED_DATE_TYPE_FROMDATE = "from";
	public static final String EXTRACTED_DATE_TYPE_TODATE = "to";
	public static final String EXTRACTED_DATE_TYPE_BETWEENDATE = "between";
	public static final String DATE_NER_NEGATION = "not";
	
	/**
	 * "date" and "time" are in SIMPLE_DATE_NER_ALL and SIMPLE_DATE_SPECIAL_NER_CASES, but not in
	 * SIMPLE_DATE_NER_TYPES.
	 */
	public static final String SIMPLE_NER_TYPE_DATE = "date";
	public static final String SIMPLE_NER_TYPE_TIME = "time";
	
    public static final String SIMPLE_NER_TYPE_INFORMALDATE = "informaldate";
	
	
	public static final String SIMPLE_NER_TYPE_DAY = "day";
	public static final String SIMPLE_NER_TYPE_MONTH = "month";
	public static final String SIMPLE_NER_TYPE_YEAR= "year";
	public static final String SIMPLE_NER_TYPE_HOUR = "hour";
	public static final String SIMPLE_NER_TYPE_MINUTE = "minute";
	public static final String SIMPLE_NER_TYPE_SECOND = "second";
	/**
	 * "meridiem" is in SIMPLE_DATE_SPECIAL_NER_CASES but missing from SIMPLE_DATE_NER_ALL.
	 */
	public static final String SIMPLE_NER_TYPE_MERIDIEM = "meridiem";
	
	public static final String SIMPLE_NER_TYPE_DECADE = "decade";
	
	 
	
	/**
	 * "relative" is also the value of DATE_PERIOD_RELATIVE.
	 */
	public static final String RELATIVE_DATE_NER_RELATIVE = "relative";
	public static final String RELATIVE_DATE_NER_RELATIVE_ABSENT = "relativeKeyAbsent";
	
	public static final String RELATIVE_DATE_NER_NUMBER = "number";
	
	
	public static final String RELATIVE_DATE_NER_FORMAT = "format";
	public static final String RELATIVE_DATE_NER_MONTHNAME = "relativemonth";
	public static final String RELATIVE_DATE_NER_WEEKNAME = "weekname";
	/**
	 * "week" and "quarter" equal EXACT_NER_TYPE_WEEK_NO and EXACT_NER_TYPE_QUARTERNO. Only
	 * EXACT_DATE_NER_ALL lists them, and RELATIVE_DATE_NER_ALL does not, so a span typed "week"
	 * falls in the exact category.
	 */
	public static final String RELATIVE_NER_TYPE_WEEK_NO  = "week";
	public static final String RELATIVE_NER_TYPE_QUARTERNO  = "quarter";
	public static final String RELATIVE_NER_TYPE_IMPLICIT  = "implicit";
	
	public static final String RELATIVE_TYPE_BEFORE = "before";
    public static final String RELATIVE_TYPE_AFTER = "after";
	
    public static final String EXACT_NER_TYPE_QUARTERNO = "quarter";
    public static final String EXACT_NER_TYPE_WEEK_NO = "week";
    public static final String EXACT_NER_TYPE_PARTSOFTHEDAY = "partsoftheday";
    
    public static final Integer RELATIVE_DATE_RELATIVE_DEFAULT_VALUE = 0;
    public static final Integer RELATIVE_DATE_RELATIVE_DEFUALT_TIMESTOPROCESS_VALUE = 1;
    
    public static final String RELATIVE_DATE_NOT_ABSOLUTE = "noabsolute";
    
    /**
     * "minutes" and "seconds" are plural, unlike SIMPLE_NER_TYPE_MINUTE and
     * SIMPLE_NER_TYPE_SECOND, so "minute" never equals RELATIVE_DATE_FORMAT_MINUTES. "weekname"
     * and "relativemonth" repeat RELATIVE_DATE_NER_WEEKNAME and RELATIVE_DATE_NER_MONTHNAME.
     */
    public static final String RELATIVE_DATE_FORMAT_DECADE = "decade";
    public static final String RELATIVE_DATE_FORMAT_YEAR = "year";
    public static final String RELATIVE_DATE_FORMAT_QUARTER = "quarter";
    public static final String RELATIVE_DATE_FORMAT_MONTH = "month";
    public static final String RELATIVE_DATE_FORMAT_WEEK = "week";
    public static final String RELATIVE_DATE_FORMAT_DAY =  "day";
    public static final String RELATIVE_DATE_FORMAT_HOUR =  "hour";
    public static final String RELATIVE_DATE_FORMAT_MINUTES = "minutes";
    public static final String RELATIVE_DATE_FORMAT_SECONDS = "seconds";
    public static final String RELATIVE_DATE_FORMAT_WEEKNAME = "weekname";
    public static final String RELATIVE_DATE_FORMAT_MONTHNAME = "relativemonth";
    public static final String RELATIVE_DATE_FORMAT_WEEKDAY = "weekday";
    public static final String RELATIVE_DATE_FORMAT_WEEKEND = "weekend";
    /**
     * The five weekday and two weekend names together cover all seven days, all lowercase, so an
     * exact equals check matches only lowercase input.
     */
    public static final String WEEKDAYS[] = {"monday", "tuesday", "wednesday", "thursday", "friday"};
    public static final String WEEKENDS[] = {"saturday", "sunday"};
    public static final Integer RELATIVE_DATE_DEFAULT = 10;
    
    
	 
    public static final String RANGE_NER_TYPE_STARTINCLUDE = "startinclude";
    public static final String RANGE_NER_TYPE_STARTDONTINCLUDE = "startdontinclude";
    public static final String RANGE_NER_END_ENDINCLUDE = "endinclude";
    public static final String RANGE_NER_END_ENDDONTINCLUDE = "enddontinclude";
    
    /**
     * The two start values and the two end values in one array, so a single lookup tells whether a
     * span type marks a range bound.
     */
    public static final String[] RANGE_NER = new String[]{RANGE_NER_TYPE_STARTINCLUDE, RANGE_NER_TYPE_STARTDONTINCLUDE,RANGE_NER_END_ENDINCLUDE,RANGE_NER_END_ENDDONTINCLUDE};
    
    public static final int RANGE_START_STARTDONTINCLUDE_NUMERICVALUE = 1;
    public static final int RANGE_START_ENDDONTINCLUDE_NUMERICVALUE = -1;
	 
    
    
    public static final String RANGE_DATE_NER_SINGLE = "single";
	
    public static final String RANGE_RELATIVE_IMPLICIT_LAST = "last";
    public static final String RANGE_RELATIVE_IMPLICIT_NEXT = "next";
    
	/**
	 * "start" and "end" here equal SIMPLE_RELATIVE_DATETYPE_START and
	 * SIMPLE_RELATIVE_DATETYPE_END. "commongroup" is absent from DATE_GROUPS.
	 */
	public static final String DATE_COMMON_GROUP = "commongroup";
	public static final String DATE_RANGE_START_GROUP = "start";
	public static final String DATE_RANGE_END_GROUP = "end";
	public static final String DATE_GROUP_1 = "group1";
	public static final String DATE_GROUP_2 = "group2";
	public static final String DATE_GROUP_3 = "group3";
	/**
	 * Only group1, start and end are listed; group2, group3 and commongroup are left out.
	 */
	public static final String ALLOWEDGROUPSFORAPPLYINGRULE[] = {DATE_GROUP_1, DATE_RANGE_START_GROUP, DATE_RANGE_END_GROUP};

	/**
	 * Plural "seconds" and "minutes" sit beside singular "hour", "day", "month" and "year", so
	 * SIMPLE_NER_TYPE_MINUTE ("minute") is not in this array.
	 */
	public static final String SIMPLE_RELATIVE[] = {RELATIVE_DATE_FORMAT_SECONDS, RELATIVE_DATE_FORMAT_MINUTES, SIMPLE_NER_TYPE_HOUR, SIMPLE_NER_TYPE_DAY, SIMPLE_NER_TYPE_MONTH, SIMPLE_NER_TYPE_YEAR};

	 
	/**
	 * DATE_RANGE_GROUP (2 names) and DATE_SINGLE_GROUP (3 names) split these five with no overlap.
	 */
	public static final String DATE_GROUPS[] = {DATE_RANGE_START_GROUP, DATE_RANGE_END_GROUP, DATE_GROUP_1, DATE_GROUP_2, DATE_GROUP_3};
	public static final String DATE_RANGE_GROUP[] = {DATE_RANGE_START_GROUP, DATE_RANGE_END_GROUP};
	public static final String DATE_SINGLE_GROUP[] = {DATE_GROUP_1, DATE_GROUP_2, DATE_GROUP_3};
	
	/**
	 * Ten types: the six date and time units plus date, time, informaldate and decade.
	 */
	public static final String SIMPLE_DATE_NER_ALL[] = {SIMPLE_NER_TYPE_DAY, SIMPLE_NER_TYPE_MONTH, SIMPLE_NER_TYPE_YEAR,SIMPLE_NER_TYPE_HOUR, SIMPLE_NER_TYPE_MINUTE, SIMPLE_NER_TYPE_SECOND
		, SIMPLE_NER_TYPE_DATE, SIMPLE_NER_TYPE_TIME, SIMPLE_NER_TYPE_INFORMALDATE, SIMPLE_NER_TYPE_DECADE};
	
	/**
	 * RELATIVE_DATE_FORMATS_TYPES below holds the same names minus "relative" and "number".
	 */
	public static final String RELATIVE_DATE_NER_ALL[] = {RELATIVE_DATE_NER_RELATIVE, RELATIVE_DATE_NER_FORMAT, RELATIVE_DATE_NER_NUMBER
		, RELATIVE_DATE_NER_MONTHNAME, RELATIVE_DATE_NER_WEEKNAME, RELATIVE_NER_TYPE_IMPLICIT};
	
	public static final String EXACT_DATE_NER_ALL[] = {EXACT_NER_TYPE_QUARTERNO, EXACT_NER_TYPE_WEEK_NO, EXACT_NER_TYPE_PARTSOFTHEDAY};
	public static final String MERIDIEM_TYPE_PM = "pm";
	
	/**
	 * -1 is below every minimum in actualMinValue (the lowest is 0, for month), so it never falls
	 * inside those bounds.
	 */
	public static final Integer SIMPLE_DATE_DEFAULT_VALUE = -1;

	/**
	 * The union of SIMPLE_NER_DATE_TYPES and SIMPLE_NER_TIME_TYPES, in the same order: day, month,
	 * year, then hour, minute, second.
	 */
	public static final String SIMPLE_DATE_NER_TYPES[] = {SIMPLE_NER_TYPE_DAY, SIMPLE_NER_TYPE_MONTH, SIMPLE_NER_TYPE_YEAR, SIMPLE_NER_TYPE_HOUR, SIMPLE_NER_TYPE_MINUTE, SIMPLE_NER_TYPE_SECOND};
	public static final String SIMPLE_NER_DATE_TYPES[] = {SIMPLE_NER_TYPE_DAY, SIMPLE_NER_TYPE_MONTH, SIMPLE_NER_TYPE_YEAR};
	public static final String SIMPLE_NER_TIME_TYPES[] = {SIMPLE_NER_TYPE_HOUR, SIMPLE_NER_TYPE_MINUTE, SIMPLE_NER_TYPE_SECOND};
	public static final String SIMPLE_DATE_SPECIAL_NER_CASES[] = {SIMPLE_NER_TYPE_DATE, SIMPLE_NER_TYPE_TIME, SIMPLE_NER_TYPE_MERIDIEM, SIMPLE_NER_TYPE_INFORMALDATE,SIMPLE_NER_TYPE_DECADE};
	
	public static final String RELATIVE_DATE_FORMATS_TYPES[] = {RELATIVE_DATE_FORMAT_WEEKNAME, RELATIVE_NER_TYPE_IMPLICIT, RELATIVE_DATE_FORMAT_MONTHNAME, RELATIVE_DATE_NER_FORMAT};
	
	public static final String SIMPLE_RELATIVE_DATETYPE_START = "start";
	public static final String SIMPLE_RELATIVE_DATETYPE_END = "end";
	public static final String DATE_PERIOD_ACTUAL = "actual";
	public static final String DATE_PERIOD_SEASONAL = "seasonal";
	public static final String DATE_PERIOD_RELATIVE = "relative";
	
	/**
	 * Unit names used as keys of actualMinValue and actualMaxValue. "hour" is never put in either
	 * map.
	 */
	public static final String DATE_STANDARDFORMAT_YEAR = "year";
	public static final String DATE_STANDARDFORMAT_MONTH = "month";
	public static final String DATE_STANDARDFORMAT_DAY = "day";
	public static final String DATE_STANDARDFORMAT_DAY_OF_WEEK = "day_of_week";
	public static final String DATE_STANDARDFORMAT_HOUR = "hour";
	public static final String DATE_STANDARDFORMAT_WEEK = "week";
	public static final String DATE_STANDARDFORMAT_QUARTER = "quarter";
	
	public static final String DATE_PERIOD_INCLUDE = "include";
	public static final String DATE_PERIOD_EXCLUDE = "exclude";
	
	public static final String WEEKEND = "weekend";
	public static final String WEEKDAY = "weekday";
    public static final String FINANCIAL_YEAR = "financialYear";
    
    public static final String HEMISPHERE_NORTH = "northern";
    public static final String HEMISPHERE_SOUTH = "southern";
    
  //Patterns for date verification
  	public static final String[] DATE_PATTERNS = new String[]{
		"DD-MMM","MMM-DD",// Date alone
		"MM-YYYY","YYYY-MM",// Month year alone
		"MMM-YYYY","YYYY-MMM",// Month year alone
		"MMMM-YYYY","YYYY-MMMM",// Month year alone
		"DD-MM-YYYY","DD-YYYY-MM","MM-DD-YYYY","MM-YYYY-DD",// Date month year alone
		"YYYY-MM-DD","YYYY-DD-MM","DD-MMM-YYYY","DD-YYYY-MMM","MMM-DD-YYYY","MMM-YYYY-DD","YYYY-MMM-DD","YYYY-DD-MMM",// Date month year alone
		"DD-MMMM-YYYY","DD-YYYY-MMMM","MMMM-DD-YYYY","MMMM-YYYY-DD","YYYY-MMMM-DD","YYYY-DD-MMMM", // Date month year alone
		"MMM-DD-YY","MMMM-DD-YY","DD-MMM-YY","DD-MMMM-YY"
		
  	};
    

	/**
	 * DATE_PATTERNS join units with "-"; these three separators are the other joiners listed.
	 * StringPattern also splits on ':'.
	 */
	public static final String DATE_SEPERATORS[] = {"/", "-", "."};
	
	/**
	 * Year bounds 1000 to 9999 are the same band that StringPattern classes as "4d". Month bounds
	 * start at 0, while quarter, week, day of week and day of month start at 1.
	 */
	public static final Integer ACTUAL_YEAR_MIN_VALUE = 1000;
	public static final Integer ACTUAL_YEAR_MAX_VALUE = 9999;
	public static final Integer ACTUAL_QUARTER_MIN_VALUE = 1;
	public static final Integer ACTUAL_QUARTER_MAX_VALUE = 4;
	public static final Integer ACTUAL_MONTH_MIN_VALUE = 0;
	public static final Integer ACTUAL_MONTH_MAX_VALUE = 12;
	public static final Integer ACTUAL_WEEK_MIN_VALUE = 1;
	public static final Integer ACTUAL_WEEK_MAX_VALUE = 53;
	public static final Integer ACTUAL_DAY_OF_WEEK_MIN_VALUE = 1;
	public static final Integer ACTUAL_DAY_OF_WEEK_MAX_VALUE = 7;
	public static final Integer ACTUAL_DAY_OF_MONTH_MIN_VALUE = 1;
	public static final Integer ACTUAL_DAY_OF_MONTH_MAX_VALUE = 31;

	/**
	 * Filled once by the static block with six units. get for a unit not put there, such as
	 * DATE_STANDARDFORMAT_HOUR, returns null.
	 */
	public static Map<String, Integer> actualMinValue = new HashMap<String, Integer>();
	public static Map<String, Integer> actualMaxValue = new HashMap<String, Integer>();
	static{
		actualMinValue.put(DATE_STANDARDFORMAT_YEAR, ACTUAL_YEAR_MIN_VALUE);
		actualMaxValue.put(DATE_STANDARDFORMAT_YEAR, ACTUAL_YEAR_MAX_VALUE);

		actualMinValue.put(DATE_STANDARDFORMAT_QUARTER, ACTUAL_QUARTER_MIN_VALUE);
		actualMaxValue.put(DATE_STANDARDFORMAT_QUARTER, ACTUAL_QUARTER_MAX_VALUE);

		actualMinValue.put(DATE_STANDARDFORMAT_MONTH, ACTUAL_MONTH_MIN_VALUE);
		actualMaxValue.put(DATE_STANDARDFORMAT_MONTH, ACTUAL_MONTH_MAX_VALUE);

		actualMinValue.put(DATE_STANDARDFORMAT_WEEK, ACTUAL_WEEK_MIN_VALUE);
		actualMaxValue.put(DATE_STANDARDFORMAT_WEEK, ACTUAL_WEEK_MAX_VALUE);

		actualMinValue.put(DATE_STANDARDFORMAT_DAY_OF_WEEK, ACTUAL_DAY_OF_WEEK_MIN_VALUE);
		actualMaxValue.put(DATE_STANDARDFORMAT_DAY_OF_WEEK, ACTUAL_DAY_OF_WEEK_MAX_VALUE);
		
		actualMinValue.put(DATE_STANDARDFORMAT_DAY, ACTUAL_DAY_OF_MONTH_MIN_VALUE);
		actualMaxValue.put(DATE_STANDARDFORMAT_DAY, ACTUAL_DAY_OF_MONTH_MAX_VALUE);
	}
    
}
