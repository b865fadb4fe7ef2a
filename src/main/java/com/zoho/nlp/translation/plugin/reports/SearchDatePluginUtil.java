package com.zoho.nlp.translation.plugin.reports;

import com.zoho.nlp.translation.plugin.util.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Search query patterns for exact dates. A pattern is text with value tokens in braces: {yyyy}
 * year, {MMM} month name, {MM} month, {dd} day, {HH} hour, {mm} minute, {ww} week, {Q} quarter.
 * The getters of a single unit (year, month, day, hour, minute, week, quarter) give that unit's
 * tokens; the others give whole query patterns.
 */
public class SearchDatePluginUtil
{
	private static final String YEAR = "{yyyy}";
	private static final String MONTH_NAME = "{MMM}";
	private static final String MONTH = "{MM}";
	private static final String DAY = "{dd}";
	private static final String HOUR = "{HH}";
	private static final String MINUTE = "{mm}";
	private static final String WEEK = "{ww}";
	private static final String QUARTER = "{Q}";

	/**
	 * Matches any braced word still left in a query, which is how an unfilled token is detected.
	 */
	private static final Pattern TOKEN_PATTERN = Pattern.compile("\\{\\w+\\}");

	public static String[] getYearPatterns()
	{
		return new String[]{YEAR};
	}

	public static String[] getMonthPatterns()
	{
		return new String[]{MONTH_NAME, MONTH};
	}

	public static String[] getDayPatterns()
	{
		return new String[]{DAY};
	}

	public static String[] getHourPatterns()
	{
		return new String[]{HOUR};
	}

	public static String[] getMinutePatterns()
	{
		return new String[]{MINUTE};
	}

	public static String[] getWeekPatterns()
	{
		return new String[]{WEEK};
	}

	public static String[] getQuarterPatterns()
	{
		return new String[]{QUARTER};
	}

	public static String[] getQuarterYearPatterns()
	{
		// Example: quarter 3 of 2024 gives "Q3 2024" and "2024 Q3".
		return new String[]{"Q" + QUARTER + " " + YEAR, YEAR + " Q" + QUARTER};
	}

	public static String[] getWeekYearPatterns()
	{
		return new String[]{"W" + WEEK + " " + YEAR, YEAR + "-W" + WEEK};
	}

	public static String[] getYearMonthPatterns()
	{
		return new String[]{MONTH_NAME + " " + YEAR, YEAR + "-" + MONTH, MONTH + "/" + YEAR};
	}

	public static String[] getMonthDayPatterns()
	{
		return new String[]{DAY + " " + MONTH_NAME, MONTH_NAME + " " + DAY};
	}

	public static String[] getYearMonthDayPatterns()
	{
		return new String[]{DAY + " " + MONTH_NAME + " " + YEAR, YEAR + "-" + MONTH + "-" + DAY, DAY + "/" + MONTH + "/" + YEAR};
	}

	public static String[] getYearMonthDayHourPatterns()
	{
		return new String[]{DAY + " " + MONTH_NAME + " " + YEAR + " " + HOUR, YEAR + "-" + MONTH + "-" + DAY + " " + HOUR};
	}

	public static String[] getYearMonthDayHourMinutePatterns()
	{
		return new String[]{DAY + " " + MONTH_NAME + " " + YEAR + " " + HOUR + ":" + MINUTE, YEAR + "-" + MONTH + "-" + DAY + " " + HOUR + ":" + MINUTE};
	}

	public static String[] getABSMonthPatterns()
	{
		return new String[]{MONTH_NAME};
	}

	public static String[] getABSDayPatterns()
	{
		return new String[]{DAY};
	}

	public static String[] getABSHourPatterns()
	{
		// The minutes are the literal 00, so only the hour is filled.
		return new String[]{HOUR + ":00"};
	}

	public static String[] getABSWeekPatterns()
	{
		return new String[]{"W" + WEEK};
	}

	public static String[] getABSQuarterPatterns()
	{
		return new String[]{"Q" + QUARTER};
	}

	/**
	 * Gives every token of patternTokens the value.
	 */
	public static void populateQuarterPatternValues(HashMap<String, Integer> patternTokenVSValue, Integer value, String[] patternTokens)
	{
		for(String patternToken : patternTokens)
		{
			// Any existing entries for these tokens are overwritten.
			patternTokenVSValue.put(patternToken, value);
		}
	}

	/**
	 * Fills the tokens of each pattern with their values; a pattern with a token that has no
	 * value gives no query.
	 */
	public static String[] getSearchQueriesBasedOnExactDateValues(HashMap<String, Integer> patternTokenVSValue, String[] patterns)
	{
		ArrayList<String> searchQueries = new ArrayList<>();
		for(String pattern : patterns)
		{
			String searchQuery = pattern;
			// HashMap order does not matter because no token is a substring of another; for
			// example, "{MMM}" does not contain "{MM}". A token absent from the pattern leaves it
			// unchanged.
			for(Map.Entry<String, Integer> tokenValue : patternTokenVSValue.entrySet())
			{
				searchQuery = searchQuery.replace(tokenValue.getKey(), getTokenValue(tokenValue.getKey(), tokenValue.getValue()));
			}
			if(!TOKEN_PATTERN.matcher(searchQuery).find())
			{
				searchQueries.add(searchQuery);
			}
		}
		// An empty patterns array, or one where every pattern is dropped, gives an empty array,
		// not null.
		return searchQueries.toArray(new String[searchQueries.size()]);
	}

	private static String getTokenValue(String patternToken, Integer value)
	{
		// Without this branch, {MMM} (five characters) would reach String.valueOf and print the
		// month as a plain number.
		if(patternToken.equals(MONTH_NAME))
		{
			return Utilities.getMonthString(value);
		}
		else if(patternToken.length() == 4)
		{
			// two-letter tokens ({MM}, {dd}, {HH}, {mm}, {ww}) take two digits
			return Utilities.getTwoDigitIntegerStringFormat(value);
		}
		// {yyyy} and {Q} end here and print unpadded, for example 2024 and 3.
		return String.valueOf(value);
	}
}
