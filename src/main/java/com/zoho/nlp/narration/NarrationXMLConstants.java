/*
 * Holds string constants for narration templates. These are a compiled pattern that finds
 * dollar-delimited placeholders, bare placeholder names to compare with the captured text, and
 * full dollar-wrapped tokens for date parts and formatting. The only work done at run time is
 * compiling the pattern once, when the class loads.
 */
package com.zoho.nlp.narration;

import java.util.regex.Pattern;

public class NarrationXMLConstants {
	
	/**
	 * The lazy .*? stops each match at the next dollar sign, so "Sales in $year$ by $dimension$"
	 * gives two matches capturing "year" and "dimension". A stray $ pairs with the next $ on the
	 * same line, and since . skips line breaks, no placeholder spans two lines.
	 */
	public static final String TEMPLATE_PLACEHOLDER_REGEX = "\\$(.*?)\\$";
	public static final Pattern TEMPLATE_PLACEHOLDER_REGEX_PATTERN = Pattern.compile(TEMPLATE_PLACEHOLDER_REGEX);
	/**
	 * These names have no dollar signs, so they compare against group 1 of a match rather than the
	 * whole token.
	 */
	public static final String PLACEHOLDER_FUNCTION = "function";
	public static final String PLACEHOLDER_MEASURE = "measure";
	public static final String PLACEHOLDER_DIMENSION = "dimension";
	public static final String PLACEHOLDER_DATEPREP = "dateprep";
	public static final String PLACEHOLDER_STRING_CRITERIA  = "stringcriteria";
	public static final String PLACEHOLDER_DATE_CRITERIA = "datecriteria";
	public static final String PLACEHOLDER_NUMERIC_CRITERIA = "numericcriteria";
	public static final String PLACEHOLDER_NUMERIC_VALUE = "numericvalue";
	public static final String PLACEHOLDER_START_VALUE = "startvalue";
	public static final String PLACEHOLDER_END_VALUE = "endvalue";
	public static final String PLACEHOLDER_TOPBOTTOM = "topbottom";
	public static final String PLACEHOLDER_TOPBOT_NUMBER = "topbotno";
	public static final String PLACEHOLDER_TOPBOTTOM_CRITERIA = "topbottomcriteria";
	public static final String PLACEHOLDER_WINDOWFUNCTION = "windowfunction";
	public static final String PLACEHOLDER_DATEFUNCTION = "datefunction";
	public static final String PLACEHOLDER_NEGATION = "negation";
	public static final String PLACEHOLDER_TREND = "trend";
	public static final String PLACEHOLDER_FORECAST = "forecast";
	public static final String PLACEHOLDER_FORECAST_DATE = "forecasted_date";
	
	/**
	 * These include the delimiters, so they can be found or replaced directly in template text.
	 * This is why numericvalue exists both as a bare name and as a full token.
	 */
	public static final String PLACEHOLDER_YEAR = "$year$";
	public static final String PLACEHOLDER_QUARTER_NO = "$quarterno$";
	public static final String PLACEHOLDER_MONTH_NO = "$monthno$";
	public static final String PLACEHOLDER_WEEK_NO = "$weekno$";
	public static final String PLACEHOLDER_DAY_NO = "$dayno$";
	public static final String PLACEHOLDER_HOUR_NO = "$hourno$";
	public static final String PLACEHOLDER_MINUTE_NO = "$minuteno$";
	public static final String PLACEHOLDER_SECOND_NO = "$secondno$";
	public static final String PLACEHOLDER_TIME_PERIOD_INDICATOR = "$timeperiodindicator$";
	public static final String PLACEHOLDER_NUMERICVALUE = "$numericvalue$";
	public static final String PLACEHOLDER_FORMAT = "$format$";
	/**
	 * These three go back to the bare-name form without delimiters.
	 */
	public static final String PLACEHOLDER_UNIT = "unit";
	public static final String PLACEHOLDER_VALUE = "value";
	public static final String PLACEHOLDER_STRINGVALUE = "stringvalue";
	
}
