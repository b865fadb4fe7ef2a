/*
 * Central table of string keys and the lookup structures built from them. Two maps turn lowercase
 * keys into Function and Datatype values. Fixed lists split Datatypes into measure and dimension
 * groups. The POSSIBLE_* lists set which functions a column may carry; ColumnInfoFinderUtil checks
 * them with contains and falls back to a default when a value is not listed. Everything is static
 * and filled during class initialization: field initializers run first in textual order, then the
 * two static blocks, and the JVM finishes that before any other class can read these fields.
 */
package com.zoho.nlp.scalarIdentifier.Util;

import com.zoho.nlp.scalarIdentifier.datamodel.Datatype;
import com.zoho.nlp.scalarIdentifier.datamodel.Function;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ColumnInfoFinderConstants {
	
	/**
	 * Keyed by the COLUMNFUNCTION_* and DATE_FILTERTYPE_* strings and filled by the first static
	 * block. Lookups are exact and case-sensitive, so an absent key or a differently cased
	 * spelling gives null from get. final fixes only the reference: a put by any caller changes
	 * the mapping seen everywhere in the process.
	 */
	public static final HashMap<String,Function> FUNCTION_TYPE_HASH_MAP = new HashMap<>();
	/**
	 * Filled by the second static block. It is a separate map from FUNCTION_TYPE_HASH_MAP, so keys
	 * such as "year" or "month" that appear in both resolve independently in each.
	 */
	public static final HashMap<String,Datatype> DATATYPE_HASH_MAP = new HashMap<>();
	
	public static final double PROBABILITY_DIRECT_MATCH = 0.75;
	public static final double PROBABILITY_PARTIAL_MATCH = 0.25;
	
	public static final String KEYWORDS_ELEMENT = "keywords";
	public static final String TYPE_ELEMENT = "type";
	public static final String KEYWORD_ELEMENT = "keyword";
	public static final String IS_PRIMARY = "isprimary";
	public static final String DEFAULTDIMENSIONFUNCTION = "ddf";
	public static final String DEFAULTMEASUREFUNCTION = "dmf";
	/**
	 * Every constant from here down to WEEK_YEAR is used as a DATATYPE_HASH_MAP key, so changing a
	 * value changes the exact text a lookup must supply.
	 */
	public static final String NUMBER = "number";
	public static final String POSITIVE_NUMBER = "positivenumber";
	public static final String DECIMAL_NUMBER = "decimalnumber";
	public static final String AUTO = "auto";
	public static final String ENUM = "enum";
	public static final String PLAIN = "plain";
	public static final String DATE = "date";
	public static final String BOOLEAN = "boolean";
	/**
	 * PRIMARY_MEASURE and PRIMARY_DIMENSION hold the same string. In DATATYPE_HASH_MAP the later
	 * put of PRIMARY_DIMENSION therefore replaces the earlier entry, and "primary" looks up
	 * Datatype.PRIMARY_DIMENSION; Datatype.PRIMARY_MEASURE has no key of its own in that map.
	 */
	public static final String PRIMARY_MEASURE = "primary";
	public static final String PRIMARY_DIMENSION = "primary";
	public static final String CURRENCY = "currency";
	/**
	 * The constant name and its string differ: the key "semiaggregative" maps to
	 * Datatype.SEMI_AGGREGATIVE, which is the first entry of MEASURE_TYPE.
	 */
	public static final String RESTRICTEDFUNCTIONS = "semiaggregative"; 
	public static final String PERCENT = "percent";
	public static final String TEMPERATURE = "temperature";
	public static final String AGE = "age";
	public static final String LENGTH = "length";
	public static final String WEIGHT = "weight";
	public static final String PERSON = "person";
	public static final String NAME = "name";
	public static final String ORG = "org";
	public static final String MULTI_LINE = "multiline";
	public static final String EMAIL = "email";
	public static final String URL = "url";
	public static final String GEO = "geo";
	public static final String CONTINENT = "continent";
	public static final String COUNTRY = "country";
	public static final String STATE_PROVINCE = "state_province";
	public static final String COUNTY = "county";
	public static final String CITY_TOWN = "city_town";
	public static final String PHONE = "phone";
	public static final String PINCODE = "pincode";
	public static final String UNIDENTIFIED = "unidentified";
	public static final String YEAR = "year";
	public static final String MONTH = "month";
	public static final String QUARTER = "quarter";
	public static final String WEEK = "week";
	public static final String DAY = "day";
	public static final String WEEKDAY = "weekday";
	public static final String MONTH_YEAR = "monthyear";
	public static final String QUARTER_YEAR = "quarteryear";
	public static final String WEEK_YEAR = "weekyear";
	
	
	
	/**
	 * Date function keys, most of which go into FUNCTION_TYPE_HASH_MAP. Strings such as "year" and
	 * "month" repeat the datatype strings above without clashing, because the two maps are
	 * separate.
	 */
	public static final String DATE_FILTERTYPE_YEAR = "year";
	public static final String DATE_FILTERTYPE_ABSQUARTER = "absquarter";
	public static final String DATE_FILTERTYPE_ABSMONTH = "absmonth";
	public static final String DATE_FILTERTYPE_ABSWEEK = "absweek";
	public static final String DATE_FILTERTYPE_DATE = "fulldate";
	/**
	 * Shares the string "date" with DATE above. It differs from DATE_FILTERTYPE_DATE, whose key is
	 * "fulldate" and maps to Function.FULLDATE.
	 */
	public static final String DATE_CRITERIA_FILTERTYPE_DATE = "date";
	public static final String DATE_FILTERTYPE_DATETIME = "datetime";
	/**
	 * The string "range" equals COLUMNFUNCTION_RANGE, so looking it up in FUNCTION_TYPE_HASH_MAP
	 * gives Function.RANGE.
	 */
	public static final String DATE_FILTERTYPE_RANGE = "range";
	public static final String DATE_FILTERTYPE_QUARTER = "quarter";
	public static final String DATE_FILTERTYPE_MONTH = "month";
	public static final String DATE_FILTERTYPE_WEEK ="week";
	public static final String DATE_FILTERTYPE_WEEKDAY = "weekday";
	public static final String DATE_FILTERTYPE_DAY = "day";
	public static final String DATE_FILTERTYPE_HOUR = "hour";
	/**
	 * Each of these short codes maps to the Function of matching name in the first static block,
	 * for example "qydc" to QUARTER_YEAR_DISTINCT_COUNT.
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
	public static final String DATE_FILTERTYPE_DATE_DISTINCT_COUNT = "ddc";
	public static final String DATE_FILTERTYPE_DATE_TIME_DISTINCT_COUNT = "dtdc";

	/**
	 * Every COLUMNFUNCTION_* string is a FUNCTION_TYPE_HASH_MAP key. Several strings differ from
	 * their enum names: "max" gives MAXIMUM, "min" gives MINIMUM, "average" gives AVERAGE, "dc"
	 * gives DISTINCT_COUNT and "stddev" gives STANDARD_DEVIATION.
	 */
	public static final String COLUMNFUNCTION_DIMENSION = "dimension";
	public static final String COLUMNFUNCTION_MEASURE = "measure";
	public static final String COLUMNFUNCTION_RANGE = "range";
	public static final String COLUMNFUNCTION_ACTUAL = "actual";
	public static final String COLUMNFUNCTION_MAX = "max";
	public static final String COLUMNFUNCTION_MIN = "min";
	public static final String COLUMNFUNCTION_SUM = "sum";
	public static final String COLUMNFUNCTION_AVG = "average";
	public static final String COLUMNFUNCTION_COUNT = "count";
	public static final String COLUMNFUNCTION_DC = "dc";
	public static final String COLUMNFUNCTION_STDDEV = "stddev";
	public static final String COLUMNFUNCTION_VARIANCE = "variance";
	public static final String COLUMNFUNCTION_MEDIAN = "median";
	public static final String COLUMNFUNCTION_FREQUENCY="frequency";
	public static final String COLUMNFUNCTION_ABSOLUTE = "absolute";
	public static final String COLUMNFUNCTION_ACOS = "acos";
	public static final String COLUMNFUNCTION_ACOSH = "acosh";
	public static final String COLUMNFUNCTION_ACOT = "acot";
	public static final String COLUMNFUNCTION_ASIN = "asin";
	public static final String COLUMNFUNCTION_ASINH = "asinh";
	public static final String COLUMNFUNCTION_ATAN = "atan";
	public static final String COLUMNFUNCTION_ATANH = "atanh";
	
	/**
	 * Arrays.asList returns a fixed-size list, so add or remove throws
	 * UnsupportedOperationException while set still works. Datatypes in neither this list nor
	 * DIMENSION_TYPE, such as UNIDENTIFIED, TEMPERATURE, PHONE or YEAR, belong to neither group.
	 */
	public static final List<Datatype> MEASURE_TYPE = Arrays.asList(new Datatype[]{Datatype.SEMI_AGGREGATIVE,Datatype.NUMBER,Datatype.CURRENCY,Datatype.DECIMAL_NUMBER,Datatype.POSITIVE_NUMBER,Datatype.PERCENT});
	/**
	 * No Datatype appears in both this list and MEASURE_TYPE, so each listed type falls in exactly
	 * one group.
	 */
	public static final List<Datatype> DIMENSION_TYPE = Arrays.asList(new Datatype[]{Datatype.PRIMARY_MEASURE,Datatype.PRIMARY_DIMENSION,Datatype.AUTO,Datatype.PLAIN,Datatype.MULTI_LINE,Datatype.EMAIL,Datatype.ENUM,Datatype.URL,Datatype.GEO,Datatype.CONTINENT,Datatype.COUNTRY,Datatype.STATE_PROVINCE,Datatype.COUNTY,Datatype.CITY_TOWN,Datatype.NAME,Datatype.DATE,Datatype.PERSON,Datatype.ORG,Datatype.BOOLEAN});

	/**
	 * ColumnInfoFinderUtil keeps a NUMERIC column's measure function only if it is in this set,
	 * otherwise it substitutes SUM. The array is final but its slots are not, and the list below
	 * wraps this same array, so writing a slot changes the list as well.
	 */
	public static final Function[] POSSIBLE_MEASURE_FUNCTIONS = new Function[]{Function.SUM,Function.MAXIMUM,Function.MINIMUM,Function.AVERAGE,Function.COUNT,
		Function.DISTINCT_COUNT,Function.STANDARD_DEVIATION,Function.VARIANCE,Function.MEDIAN};
	
	/**
	 * Each *_LIST must stay below the array it wraps, because Java rejects a forward reference by
	 * simple name in a static field initializer.
	 */
	public static final List<Function> POSSIBLE_MEASURE_FUNCTIONS_LIST = Arrays.asList(POSSIBLE_MEASURE_FUNCTIONS);
	
	/**
	 * Allowed dimension-side functions for a NUMERIC column; any other non-null value becomes
	 * DIMENSION in ColumnInfoFinderUtil.
	 */
	public static final Function[] POSSIBLE_MEASURE_COLUMN_DIMENSION_FUNCTIONS = new Function[]{Function.RANGE,Function.MEASURE,Function.DIMENSION};
	public static final List<Function> POSSIBLE_MEASURE_COLUMN_DIMENSION_FUNCTIONS_LIST = Arrays.asList(POSSIBLE_MEASURE_COLUMN_DIMENSION_FUNCTIONS);
	
	/**
	 * Shared by TEXT and DATE columns as their allowed measure functions, and anything else
	 * non-null becomes DISTINCT_COUNT. For example, SUM on a text column turns into
	 * DISTINCT_COUNT, while COUNT is kept.
	 */
	public static final Function[] POSSIBLE_DIMENSION_AGGREGATE_FUNCTIONS = new Function[]{Function.COUNT,Function.DISTINCT_COUNT};
	public static final List<Function> POSSIBLE_DIMENSION_AGGREGATE_FUNCTIONS_LIST = Arrays.asList(POSSIBLE_DIMENSION_AGGREGATE_FUNCTIONS);
	
	/**
	 * The only dimension function a TEXT column may keep; any other non-null value is replaced
	 * with ACTUAL.
	 */
	public static final Function[] POSSIBLE_DIMENSION_FUNCTIONS = new Function[]{Function.ACTUAL};
	public static final List<Function> POSSIBLE_DIMENSION_FUNCTIONS_LIST = Arrays.asList(POSSIBLE_DIMENSION_FUNCTIONS);
	
	/**
	 * Allowed dimension functions for a DATE column. Unlike the other groups, a value outside this
	 * list is cleared to null rather than replaced. SEASONAL and RELATIVE are listed here but have
	 * no string key in FUNCTION_TYPE_HASH_MAP, so they can be reached only as enum values.
	 */
	public static final Function[] POSSIBLE_DATE_FUNCTIONS = new Function[]{Function.YEAR,Function.QUARTER,Function.MONTH,Function.WEEK,Function.DAY,Function.HOUR,Function.WEEKDAY,Function.ABS_QUARTER,Function.ABS_WEEK,Function.ABS_MONTH,Function.FULLDATE,Function.DATE_TIME,Function.YEAR_DISTINCT_COUNT,Function.MONTH_DISTINCT_COUNT,Function.QUARTER_DISCTINCT_COUNT,Function.WEEK_DISTINCT_COUNT,Function.HOUR_DISTINCT_COUNT,Function.WEEKDAY_DISTINCT_COUNT,Function.QUARTER_YEAR_DISTINCT_COUNT,Function.WEEK_YEAR_DISTINCT_COUNT,Function.MONTH_YEAR_DISCTINCT_COUNT,Function.DATE_DISTINCT_COUNT,Function.DATE_TIME_DISTINCT_COUNT,Function.SEASONAL,Function.RELATIVE};
	public static final List<Function> POSSIBLE_DATE_FUNCTIONS_LIST = Arrays.asList(POSSIBLE_DATE_FUNCTIONS);
	
	public static final String DEFAULT_CURRENCY_FORMAT = "en;US;";
	public static final int DEFAULT_CURRENCY_THOU_SEP_SYMBOL = 1;
	public static final int DEFAULT_DECIMAL_SEP_SYMBOL = 0;
	
	/**
	 * Packs the three defaults into one array in the order format, thousands separator, decimal
	 * separator. Concatenating the ints with "" gives {"en;US;", "1", "0"}. The array is mutable,
	 * so a write through this field changes the default for every reader.
	 */
	public static final String[] DEFAULT_CURRENCY_INFO = new String[]{DEFAULT_CURRENCY_FORMAT,DEFAULT_CURRENCY_THOU_SEP_SYMBOL+"",DEFAULT_DECIMAL_SEP_SYMBOL+""};
	
	static{
		// Runs once at class load, after all field initializers above, so the map already exists
		// here. HashMap.put on an existing key replaces its value, so a later line with the same
		// string overrides an earlier one.
		FUNCTION_TYPE_HASH_MAP.put(COLUMNFUNCTION_DIMENSION, Function.DIMENSION);
		FUNCTION_TYPE_HASH_MAP.put(COLUMNFUNCTION_MEASURE, Function.MEASURE);
		FUNCTION_TYPE_HASH_MAP.put(COLUMNFUNCTION_RANGE, Function.RANGE);
		FUNCTION_TYPE_HASH_MAP.put(COLUMNFUNCTION_ACTUAL, Function.ACTUAL);
		FUNCTION_TYPE_HASH_MAP.put(COLUMNFUNCTION_MAX, Function.MAXIMUM);
		FUNCTION_TYPE_HASH_MAP.put(COLUMNFUNCTION_MIN, Function.MINIMUM);
		FUNCTION_TYPE_HASH_MAP.put(COLUMNFUNCTION_SUM, Function.SUM);
		FUNCTION_TYPE_HASH_MAP.put(COLUMNFUNCTION_AVG, Function.AVERAGE);
		FUNCTION_TYPE_HASH_MAP.put(COLUMNFUNCTION_COUNT, Function.COUNT);
		FUNCTION_TYPE_HASH_MAP.put(COLUMNFUNCTION_DC, Function.DISTINCT_COUNT);
		FUNCTION_TYPE_HASH_MAP.put(COLUMNFUNCTION_STDDEV, Function.STANDARD_DEVIATION);
		FUNCTION_TYPE_HASH_MAP.put(COLUMNFUNCTION_VARIANCE, Function.VARIANCE);
		FUNCTION_TYPE_HASH_MAP.put(COLUMNFUNCTION_MEDIAN, Function.MEDIAN);
		FUNCTION_TYPE_HASH_MAP.put(COLUMNFUNCTION_FREQUENCY, Function.FREQUENCY);
		FUNCTION_TYPE_HASH_MAP.put(COLUMNFUNCTION_ABSOLUTE, Function.ABSOLUTE);
		FUNCTION_TYPE_HASH_MAP.put(COLUMNFUNCTION_ACOS, Function.ACOS);
		FUNCTION_TYPE_HASH_MAP.put(COLUMNFUNCTION_ACOSH, Function.ACOSH);
		FUNCTION_TYPE_HASH_MAP.put(COLUMNFUNCTION_ACOT, Function.ACOT);
		FUNCTION_TYPE_HASH_MAP.put(COLUMNFUNCTION_ASIN, Function.ASIN);
		FUNCTION_TYPE_HASH_MAP.put(COLUMNFUNCTION_ASINH, Function.ASINH);
		FUNCTION_TYPE_HASH_MAP.put(COLUMNFUNCTION_ATAN, Function.ATAN);
		FUNCTION_TYPE_HASH_MAP.put(COLUMNFUNCTION_ATANH, Function.ATANH);
		// The date keys from here on are all distinct from the COLUMNFUNCTION_* keys above, so
		// none of them overwrites a column function entry.
		FUNCTION_TYPE_HASH_MAP.put(DATE_FILTERTYPE_YEAR, Function.YEAR);
		FUNCTION_TYPE_HASH_MAP.put(DATE_FILTERTYPE_ABSQUARTER, Function.ABS_QUARTER);
		FUNCTION_TYPE_HASH_MAP.put(DATE_FILTERTYPE_ABSMONTH, Function.ABS_MONTH);
		FUNCTION_TYPE_HASH_MAP.put(DATE_FILTERTYPE_ABSWEEK, Function.ABS_WEEK);
		FUNCTION_TYPE_HASH_MAP.put(DATE_FILTERTYPE_DATE, Function.FULLDATE);
		FUNCTION_TYPE_HASH_MAP.put(DATE_FILTERTYPE_DATETIME, Function.DATE_TIME);
		FUNCTION_TYPE_HASH_MAP.put(DATE_FILTERTYPE_QUARTER, Function.QUARTER);
		FUNCTION_TYPE_HASH_MAP.put(DATE_FILTERTYPE_MONTH, Function.MONTH);
		FUNCTION_TYPE_HASH_MAP.put(DATE_FILTERTYPE_WEEK, Function.WEEK);
		FUNCTION_TYPE_HASH_MAP.put(DATE_FILTERTYPE_WEEKDAY, Function.WEEKDAY);
		FUNCTION_TYPE_HASH_MAP.put(DATE_FILTERTYPE_DAY, Function.DAY);
		FUNCTION_TYPE_HASH_MAP.put(DATE_FILTERTYPE_HOUR, Function.HOUR);
		FUNCTION_TYPE_HASH_MAP.put(DATE_FILTERTYPE_MONTH, Function.MONTH);
		FUNCTION_TYPE_HASH_MAP.put(DATE_FILTERTYPE_YEAR_DISTINCT_COUNT, Function.YEAR_DISTINCT_COUNT);
		FUNCTION_TYPE_HASH_MAP.put(DATE_FILTERTYPE_MONTH_DISTINCT_COUNT, Function.MONTH_DISTINCT_COUNT);
		FUNCTION_TYPE_HASH_MAP.put(DATE_FILTERTYPE_QUARTER_DISCTINCT_COUNT, Function.QUARTER_DISCTINCT_COUNT);
		FUNCTION_TYPE_HASH_MAP.put(DATE_FILTERTYPE_WEEK_DISTINCT_COUNT, Function.WEEK_DISTINCT_COUNT);
		FUNCTION_TYPE_HASH_MAP.put(DATE_FILTERTYPE_HOUR_DISTINCT_COUNT, Function.HOUR_DISTINCT_COUNT);
		FUNCTION_TYPE_HASH_MAP.put(DATE_FILTERTYPE_WEEKDAY_DISTINCT_COUNT, Function.WEEKDAY_DISTINCT_COUNT);
		FUNCTION_TYPE_HASH_MAP.put(DATE_FILTERTYPE_QUARTER_YEAR_DISTINCT_COUNT, Function.QUARTER_YEAR_DISTINCT_COUNT);
		FUNCTION_TYPE_HASH_MAP.put(DATE_FILTERTYPE_WEEK_YEAR_DISTINCT_COUNT, Function.WEEK_YEAR_DISTINCT_COUNT);
		FUNCTION_TYPE_HASH_MAP.put(DATE_FILTERTYPE_MONTH_YEAR_DISCTINCT_COUNT, Function.MONTH_YEAR_DISCTINCT_COUNT);
		FUNCTION_TYPE_HASH_MAP.put(DATE_FILTERTYPE_DATE_DISTINCT_COUNT, Function.DATE_DISTINCT_COUNT);
		FUNCTION_TYPE_HASH_MAP.put(DATE_FILTERTYPE_DATE_TIME_DISTINCT_COUNT, Function.DATE_TIME_DISTINCT_COUNT);
	}
	
	
	static{
		// Touches only DATATYPE_HASH_MAP, while the first block touches only
		// FUNCTION_TYPE_HASH_MAP, so the order of the two blocks does not affect either map.
		DATATYPE_HASH_MAP.put(NUMBER, Datatype.NUMBER);
		DATATYPE_HASH_MAP.put(POSITIVE_NUMBER, Datatype.POSITIVE_NUMBER);
		DATATYPE_HASH_MAP.put(DECIMAL_NUMBER, Datatype.DECIMAL_NUMBER);
		DATATYPE_HASH_MAP.put(AUTO, Datatype.AUTO);
		DATATYPE_HASH_MAP.put(ENUM, Datatype.ENUM);
		DATATYPE_HASH_MAP.put(PLAIN, Datatype.PLAIN);
		DATATYPE_HASH_MAP.put(DATE, Datatype.DATE);
		DATATYPE_HASH_MAP.put(BOOLEAN, Datatype.BOOLEAN);
		DATATYPE_HASH_MAP.put(PRIMARY_MEASURE, Datatype.PRIMARY_MEASURE);
		DATATYPE_HASH_MAP.put(PRIMARY_DIMENSION, Datatype.PRIMARY_DIMENSION);
		// "unidentified" is a regular key and returns Datatype.UNIDENTIFIED, while an unknown key
		// returns null; these are two different outcomes.
		DATATYPE_HASH_MAP.put(UNIDENTIFIED, Datatype.UNIDENTIFIED);
		DATATYPE_HASH_MAP.put(CURRENCY, Datatype.CURRENCY);
		DATATYPE_HASH_MAP.put(RESTRICTEDFUNCTIONS, Datatype.SEMI_AGGREGATIVE);
		DATATYPE_HASH_MAP.put(PERCENT, Datatype.PERCENT);
		DATATYPE_HASH_MAP.put(TEMPERATURE, Datatype.TEMPERATURE);
		DATATYPE_HASH_MAP.put(AGE, Datatype.AGE);
		DATATYPE_HASH_MAP.put(PHONE, Datatype.PHONE);
		DATATYPE_HASH_MAP.put(PINCODE, Datatype.PINCODE);
		DATATYPE_HASH_MAP.put(LENGTH, Datatype.LENGTH);
		DATATYPE_HASH_MAP.put(WEIGHT, Datatype.WEIGHT);
		DATATYPE_HASH_MAP.put(PERSON, Datatype.PERSON);
		DATATYPE_HASH_MAP.put(NAME, Datatype.NAME);
		DATATYPE_HASH_MAP.put(ORG, Datatype.ORG);
		DATATYPE_HASH_MAP.put(MULTI_LINE, Datatype.MULTI_LINE);
		DATATYPE_HASH_MAP.put(EMAIL, Datatype.EMAIL);
		DATATYPE_HASH_MAP.put(URL, Datatype.URL);
		DATATYPE_HASH_MAP.put(GEO, Datatype.GEO);
		DATATYPE_HASH_MAP.put(YEAR, Datatype.YEAR);
		DATATYPE_HASH_MAP.put(MONTH, Datatype.MONTH);
		DATATYPE_HASH_MAP.put(QUARTER, Datatype.QUARTER);
		DATATYPE_HASH_MAP.put(WEEK, Datatype.WEEK);
		DATATYPE_HASH_MAP.put(DAY, Datatype.DAY);
		DATATYPE_HASH_MAP.put(WEEKDAY, Datatype.WEEKDAY);
		DATATYPE_HASH_MAP.put(MONTH_YEAR, Datatype.MONTH_YEAR);
		DATATYPE_HASH_MAP.put(QUARTER_YEAR, Datatype.QUARTER_YEAR);
		DATATYPE_HASH_MAP.put(WEEK_YEAR, Datatype.WEEK_YEAR);
		DATATYPE_HASH_MAP.put(CONTINENT, Datatype.CONTINENT);
		DATATYPE_HASH_MAP.put(COUNTRY, Datatype.COUNTRY);
		DATATYPE_HASH_MAP.put(STATE_PROVINCE, Datatype.STATE_PROVINCE);
		DATATYPE_HASH_MAP.put(COUNTY, Datatype.COUNTY);
		DATATYPE_HASH_MAP.put(CITY_TOWN, Datatype.CITY_TOWN);
	}
	
	
}
