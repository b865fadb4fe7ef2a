/*
 * Translates the date parts of a DateCriteria into search query strings and returns them wrapped
 * in one SearchQuery. pluginOperation first scans all plugin-format maps for a start or end range
 * type. If one is found, nothing is translated; otherwise each map goes through singleTranslation.
 * Maps with a week or quarter key take the quarter/week path. The rest are expanded by
 * getIndvDateCriteria into every combination of day, month, year, hour, minute and second, and
 * handleAcutalAndSeasonal matches each combination to a pattern set chosen by which parts are
 * positive. SearchDatePluginUtil supplies the patterns and produces the strings from a
 * token-to-value map, and every result is appended to the instance's searchQueries list, which the
 * returned SearchQuery shares.
 */
package com.zoho.nlp.translation.plugin.reports;

import com.zoho.nlp.analytics.AnalyticsConstants;
import com.zoho.nlp.translation.datastructure.LocaleBasedCalendar;
import com.zoho.nlp.translation.datastructure.date.DateCriteria;
import com.zoho.nlp.translation.plugin.util.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SearchDatePlugin 
{
	private static final Logger LOGGER = Logger.getLogger(SearchDatePlugin.class.getName());
	private LocaleBasedCalendar localeBasedCalendar;
	/**
	 * Collects every generated query string for this instance; nothing in the class clears it, so
	 * a second pluginOperation call on the same instance returns the first call's strings as well.
	 */
	private ArrayList<String> searchQueries;
	
	public SearchDatePlugin(TimeZone timeZone, Locale locale)
	{
		this.localeBasedCalendar = new LocaleBasedCalendar(timeZone, locale);
		searchQueries = new ArrayList<>();
	}

	/**
	 * Returns a one-element array whatever happens: an exception from any map is logged and
	 * swallowed, so the SearchQuery then holds only the queries added before the failure, possibly
	 * none.
	 */
	public SearchQuery[] pluginOperation(DateCriteria dateCriteria)
	{
		try
		{
			// If any map carries a range type, no map is translated at all and, on a fresh
			// instance, the returned query list stays empty.
			if(!(checkTranslateRange(dateCriteria.getPluginFormat())))
			{
				for(int i=0; i<dateCriteria.getPluginFormat().length; i++)
				{
					singleTranslation(dateCriteria.getPluginFormat()[i]);
				}
			}
		}
		catch(Exception e)
		{
			LOGGER.log(Level.SEVERE,"Exception occured",e);
		}
		String[] searchQueryStringArr = searchQueries.toArray(new String[searchQueries.size()]);
		// The SearchQuery receives the searchQueries list itself rather than a copy, so later
		// additions by this instance show through it.
		SearchQuery searchQuery = new SearchQuery(searchQueries);
		return new SearchQuery[]{searchQuery};
	}
	
	/**
	 * Case-sensitive scan: a map without a "type" key is skipped, and status becomes true once any
	 * type equals one of the four range names; "StartInclude" with a capital letter does not count
	 * here.
	 */
	private Boolean checkTranslateRange(HashMap[] hashMap)
	{
		Boolean status = false;
		for(int i=0;i<hashMap.length;i++)
		{
			if(hashMap[i].containsKey("type"))
			{
				String typeValue = (String) hashMap[i].get("type");
				if(typeValue.equals("startinclude") || typeValue.equals("startdontinclude") || typeValue.equals("endinclude") || typeValue.equals("enddontinclude"))
				{
					status = true;
				}
			}
		}
		if(status)
		{
			int i=0;
		}
		return status;
	}

	/**
	 * An exclusive start moves one unit later: 5 with "startdontinclude" gives 6, and any
	 * rangeType other than "startinclude" is treated as exclusive.
	 */
	private Integer refineStartDate(Integer startContent, String rangeType)
	{
		if(rangeType.equals("startinclude"))
		{
			return startContent;
		}
		else
		{
			return startContent+1;
		}
	}
	/**
	 * An exclusive end moves one unit earlier: 10 with "enddontinclude" gives 9, and any rangeType
	 * other than "endinclude" is treated as exclusive.
	 */
	private Integer refineEndDate(Integer endContent, String rangeType)
	{
		if(rangeType.equals("endinclude"))
		{
			return endContent;
		}
		else
		{
			return endContent-1;
		}
	}
	
	/**
	 * Scans every map and keeps the last start type seen, or null if there is none; each map needs
	 * a "type" value, since a missing one makes the equals call throw NullPointerException.
	 */
	private String getStartRangeType(HashMap[] hashMap)
	{
		String startRangeType = null;
		for(int i=0;i<hashMap.length;i++)
		{
			String typeValue = (String) hashMap[i].get("type");
			if(typeValue.equals("startinclude"))
			{
				startRangeType = "startinclude";
			}
			else if(typeValue.equals("startdontinclude"))
			{
				startRangeType = "startdontinclude";
			}
		}
		return startRangeType;
	}
	/**
	 * Same scan as getStartRangeType for the end types: the last "endinclude" or "enddontinclude"
	 * wins, and null comes back if neither appears.
	 */
	private String getEndRangeType(HashMap[] hashMap)
	{
		String endRangeType = null;
		for(int i=0;i<hashMap.length;i++)
		{
			String typeValue = (String) hashMap[i].get("type");
			if(typeValue.equals("endinclude"))
			{
				endRangeType = "endinclude";
			}
			else if(typeValue.equals("enddontinclude"))
			{
				endRangeType = "enddontinclude";
			}
		}
		return endRangeType;
	}
	/**
	 * Takes the first parsed date when this map's type is a start type, otherwise keeps the given
	 * startRange; returns null when either the array or the map is null, and an empty array makes
	 * the index access throw.
	 */
	private ReportsPluginSimpleFormat getRangeStartDate(ReportsPluginSimpleFormat[] reportsPluginSimpleFormat, HashMap hashMap, ReportsPluginSimpleFormat startRange)
	{
		if(reportsPluginSimpleFormat != null && hashMap != null)
		{
			String typeValue = (String) hashMap.get("type");
			if(typeValue.equals("startinclude") || typeValue.equals("startdontinclude"))
			{
				return reportsPluginSimpleFormat[0];
			}
			else
			{
				return startRange;
			}
		}
		return null;
	}
	/**
	 * Mirror of getRangeStartDate for the two end types, falling back to endRange.
	 */
	private ReportsPluginSimpleFormat getRangeEndDate(ReportsPluginSimpleFormat[] reportsPluginSimpleFormat, HashMap hashMap, ReportsPluginSimpleFormat endRange)
	{
		if(reportsPluginSimpleFormat != null && hashMap != null)
		{
			String typeValue = (String) hashMap.get("type");
			if(typeValue.equals("endinclude") || typeValue.equals("enddontinclude"))
			{
				return reportsPluginSimpleFormat[0];
			}
			else
			{
				return endRange;
			}
		}
		return null;
	}
	private void singleTranslation(HashMap pluginFormat)
	{
		
		// Runs first and may add default entries to pluginFormat, so the key checks below see the
		// filled map; it returns null when the map has none of the simple-format keys.
		ReportsPluginSimpleFormat[] reportsPluginSimpleFormat = getIndvDateCriteria(pluginFormat);

		// Any map with a "week" or "quarter" key goes to the quarter/week path, and the combined
		// dates built above are then not used.
		if(isQuarterWeekNo(pluginFormat))
		{
			doQuarterWeekOperation(pluginFormat);
		}
		else
		{
			if(isRelative(pluginFormat))
			{
				int i=0;
			}
			if(isSpecial(pluginFormat))
			{
				int i = 0;
			}
			
			// A null array, from a map with no simple-format key, adds no queries.
			handleAcutalAndSeasonal(reportsPluginSimpleFormat, pluginFormat);
		}
	}
	
	/**
	 * Only maps whose type resolves to "individual" (no type or a non-range type) produce queries
	 * here; "From" and "To" maps add nothing. The branch order gives quarter plus year priority
	 * over week plus year, and any map with a quarter key never reaches the week branches.
	 */
	private void doQuarterWeekOperation(HashMap pluginFormat)
	{
		String type = getType((String) pluginFormat.get("type"));
		if(type.equalsIgnoreCase("individual"))
		{
				if(pluginFormat.containsKey("quarter") && pluginFormat.containsKey("year"))
				{
					Integer quarterValue = (Integer) pluginFormat.get("quarter");
					// The "year" entry is a list, and one set of queries is added per year;
					// quarter 2 with years [2020, 2021] runs the pattern fill twice.
					ArrayList<Integer> years = (ArrayList<Integer>) pluginFormat.get("year");
					for(int j=0;j<years.size();j++)
					{
						Integer year = years.get(j);
						String[] quarterYearPatterns = SearchDatePluginUtil.getQuarterYearPatterns();
						// Built fresh for each year, so each set of queries sees only this
						// quarter's and this year's tokens.
						HashMap<String, Integer> patternTokenVSValue = new HashMap<>();
						
						String[] quarterPatterns = SearchDatePluginUtil.getQuarterPatterns();
						SearchDatePluginUtil.populateQuarterPatternValues(patternTokenVSValue,quarterValue,quarterPatterns);
						
						String[] yearPatterns = SearchDatePluginUtil.getYearPatterns();
						SearchDatePluginUtil.populateQuarterPatternValues(patternTokenVSValue,year,yearPatterns);
						
						// The token map and the pattern set go to SearchDatePluginUtil, and the
						// returned strings are appended to searchQueries in order.
						String[] searchQuarterYearQueries = SearchDatePluginUtil.getSearchQueriesBasedOnExactDateValues(patternTokenVSValue, quarterYearPatterns);
						
						searchQueries.addAll(Arrays.asList(searchQuarterYearQueries));
					}
				}
				else if(pluginFormat.containsKey("week") && pluginFormat.containsKey("year"))
				{
					Integer weekValue = (Integer) pluginFormat.get("week");
					ArrayList<Integer> years = (ArrayList<Integer>) pluginFormat.get("year");
					for(int j=0;j<years.size();j++)
					{
						Integer year = years.get(j);
						String[] weekYearPatterns = SearchDatePluginUtil.getWeekYearPatterns();
						HashMap<String, Integer> patternTokenVSValue = new HashMap<>();
						
						String[] weekPatterns = SearchDatePluginUtil.getWeekPatterns();
						SearchDatePluginUtil.populateQuarterPatternValues(patternTokenVSValue,weekValue,weekPatterns);
						
						String[] yearPatterns = SearchDatePluginUtil.getYearPatterns();
						SearchDatePluginUtil.populateQuarterPatternValues(patternTokenVSValue,year,yearPatterns);
						
						String[] searchQuarterYearQueries = SearchDatePluginUtil.getSearchQueriesBasedOnExactDateValues(patternTokenVSValue, weekYearPatterns);
						
						searchQueries.addAll(Arrays.asList(searchQuarterYearQueries));
					}
				}
				else if(pluginFormat.containsKey("quarter"))
				{
					Integer quarterValue = (Integer) pluginFormat.get("quarter");
					String[] absQuarterPatterns = SearchDatePluginUtil.getABSQuarterPatterns();
					HashMap<String, Integer> patternTokenVSValue = new HashMap<>();
					
					String[] quarterPatterns = SearchDatePluginUtil.getQuarterPatterns();
					SearchDatePluginUtil.populateQuarterPatternValues(patternTokenVSValue,quarterValue,quarterPatterns);
					
					String[] searchQuarterYearQueries = SearchDatePluginUtil.getSearchQueriesBasedOnExactDateValues(patternTokenVSValue, absQuarterPatterns);
					
					searchQueries.addAll(Arrays.asList(searchQuarterYearQueries));
				}
				else if(pluginFormat.containsKey("week"))
				{
					// Reached only when the map has neither a "quarter" nor a "year" key, so the
					// ABS week patterns are used.
					Integer weekValue = (Integer) pluginFormat.get("week");
					
					String[] absWeekPatterns = SearchDatePluginUtil.getABSWeekPatterns();
					HashMap<String, Integer> patternTokenVSValue = new HashMap<>();
					
					String[] weekPatterns = SearchDatePluginUtil.getWeekPatterns();
					SearchDatePluginUtil.populateQuarterPatternValues(patternTokenVSValue,weekValue,weekPatterns);
					
					String[] searchQuarterYearQueries = SearchDatePluginUtil.getSearchQueriesBasedOnExactDateValues(patternTokenVSValue, absWeekPatterns);
					
					searchQueries.addAll(Arrays.asList(searchQuarterYearQueries));
				}
		}
	}
	
	/**
	 * Adds tokens only for components above zero, so parts of -1 or 0 leave their pattern tokens
	 * out of the map; every argument must be non-null, since each comparison unboxes it.
	 */
	private void populatePaterrnValue(Integer year, Integer month, Integer day, Integer hour, Integer minute, HashMap<String,Integer> patternTokenVSValue)
	{

		if(year > 0)
		{
			String[] yearPatterns = SearchDatePluginUtil.getYearPatterns();
			SearchDatePluginUtil.populateQuarterPatternValues(patternTokenVSValue,year,yearPatterns);
		}

		if(month > 0)
		{
			String[] monthPatterns = SearchDatePluginUtil.getMonthPatterns();
			SearchDatePluginUtil.populateQuarterPatternValues(patternTokenVSValue,month,monthPatterns);
		}

		if(day > 0)
		{
			String[] dayPatterns = SearchDatePluginUtil.getDayPatterns();
			SearchDatePluginUtil.populateQuarterPatternValues(patternTokenVSValue,day,dayPatterns);
		}
		if(hour > 0)
		{
			String[] hourPatterns = SearchDatePluginUtil.getHourPatterns();
			SearchDatePluginUtil.populateQuarterPatternValues(patternTokenVSValue,hour,hourPatterns);
		}
		if(minute > 0)
		{
			String[] minutePatterns = SearchDatePluginUtil.getMinutePatterns();
			SearchDatePluginUtil.populateQuarterPatternValues(patternTokenVSValue,minute,minutePatterns);
		}
	}
	/**
	 * Each combined date takes the first branch that matches. For example, year 2020, month 3, day
	 * -1 and hour 5 fail the first four branches, because the year-month branch needs hour -1, and
	 * land on year>0, so only year patterns are used. A date whose only positive part is minute
	 * matches no branch and adds nothing.
	 */
	private void handleAcutalAndSeasonal(ReportsPluginSimpleFormat[] actualDates, HashMap pluginFormat)
	{
		if(actualDates != null)
		{
			for(int i=0;i<actualDates.length;i++)
			{
				ReportsPluginSimpleFormat actualDate = actualDates[i];
				ReportsFilter indvReportsFilter = null;
				Integer year=actualDate.getYear(), month=actualDate.getMonth(), day=actualDate.getDay(), hour=actualDate.getHours(), minute=actualDate.getMinutes(),second=actualDate.getSeconds();
				// Minute must be above zero here, so a time of 14:00, with minute 0, falls through
				// to the year-month-day-hour branch.
				if(year > 0 && month > 0 && day >0 && hour > 0 && minute > 0 )
				{
					String[] yearMonthDayHourMinutePatterns = SearchDatePluginUtil.getYearMonthDayHourMinutePatterns();
					HashMap<String, Integer> patternTokenVSValue = new HashMap<>();
					populatePaterrnValue(year,month,day,hour,minute,patternTokenVSValue);
					String[] searchQuarterYearQueries = SearchDatePluginUtil.getSearchQueriesBasedOnExactDateValues(patternTokenVSValue, yearMonthDayHourMinutePatterns);
					searchQueries.addAll(Arrays.asList(searchQuarterYearQueries));
				}
				else if(year > 0 && month > 0 && day >0 && hour > 0)
				{
					String[] yearMonthDayHourPatterns = SearchDatePluginUtil.getYearMonthDayHourPatterns();
					HashMap<String, Integer> patternTokenVSValue = new HashMap<>();
					populatePaterrnValue(year,month,day,hour,minute,patternTokenVSValue);
					String[] searchQuarterYearQueries = SearchDatePluginUtil.getSearchQueriesBasedOnExactDateValues(patternTokenVSValue, yearMonthDayHourPatterns);
					searchQueries.addAll(Arrays.asList(searchQuarterYearQueries));
					
				}
				else if(year > 0 && month > 0 && day >0)
				{
					String[] yearMonthDayPatterns = SearchDatePluginUtil.getYearMonthDayPatterns();
					HashMap<String, Integer> patternTokenVSValue = new HashMap<>();
					populatePaterrnValue(year,month,day,hour,minute,patternTokenVSValue);
					String[] searchQuarterYearQueries = SearchDatePluginUtil.getSearchQueriesBasedOnExactDateValues(patternTokenVSValue, yearMonthDayPatterns);
					searchQueries.addAll(Arrays.asList(searchQuarterYearQueries));
				}
				else if(year > 0 && month > 0 && day ==-1 && hour==-1)
				{
					String[] yearMonthPatterns = SearchDatePluginUtil.getYearMonthPatterns();
					HashMap<String, Integer> patternTokenVSValue = new HashMap<>();
					populatePaterrnValue(year,month,day,hour,minute,patternTokenVSValue);
					String[] searchQuarterYearQueries = SearchDatePluginUtil.getSearchQueriesBasedOnExactDateValues(patternTokenVSValue, yearMonthPatterns);
					searchQueries.addAll(Arrays.asList(searchQuarterYearQueries));
				}
				else if(year == -1 && month >0 && day>0 && hour==-1)
				{
					// A month and day with year -1, such as month 3 and day 5, use the month-day
					// patterns; with year 0 instead, the same date falls through to the ABS month
					// patterns.
					String[] monthDayPatterns = SearchDatePluginUtil.getMonthDayPatterns();
					HashMap<String, Integer> patternTokenVSValue = new HashMap<>();
					populatePaterrnValue(year,month,day,hour,minute,patternTokenVSValue);
					String[] searchQuarterYearQueries = SearchDatePluginUtil.getSearchQueriesBasedOnExactDateValues(patternTokenVSValue, monthDayPatterns);
					searchQueries.addAll(Arrays.asList(searchQuarterYearQueries));
				}
				else if(year>0)
				{
					String[] yearPatterns = SearchDatePluginUtil.getYearPatterns();
					HashMap<String, Integer> patternTokenVSValue = new HashMap<>();
					populatePaterrnValue(year,month,day,hour,minute,patternTokenVSValue);
					String[] searchQuarterYearQueries = SearchDatePluginUtil.getSearchQueriesBasedOnExactDateValues(patternTokenVSValue, yearPatterns);
					searchQueries.addAll(Arrays.asList(searchQuarterYearQueries));
				}
				else if(month>0)
				{
					// Reached with no positive year: the month alone decides the pattern set, even
					// when day or hour is also positive.
					String[] absMonthPatterns = SearchDatePluginUtil.getABSMonthPatterns();
					HashMap<String, Integer> patternTokenVSValue = new HashMap<>();
					populatePaterrnValue(year,month,day,hour,minute,patternTokenVSValue);
					String[] searchQuarterYearQueries = SearchDatePluginUtil.getSearchQueriesBasedOnExactDateValues(patternTokenVSValue, absMonthPatterns);
					searchQueries.addAll(Arrays.asList(searchQuarterYearQueries));
				}
				else if(day>0)
				{
					String[] absDayPatterns = SearchDatePluginUtil.getABSDayPatterns();
					HashMap<String, Integer> patternTokenVSValue = new HashMap<>();
					populatePaterrnValue(year,month,day,hour,minute,patternTokenVSValue);
					String[] searchQuarterYearQueries = SearchDatePluginUtil.getSearchQueriesBasedOnExactDateValues(patternTokenVSValue, absDayPatterns);
					searchQueries.addAll(Arrays.asList(searchQuarterYearQueries));
				}
				else if(hour>0)
				{
					String[] absHourPatterns = SearchDatePluginUtil.getABSHourPatterns();
					HashMap<String, Integer> patternTokenVSValue = new HashMap<>();
					populatePaterrnValue(year,month,day,hour,minute,patternTokenVSValue);
					String[] searchQuarterYearQueries = SearchDatePluginUtil.getSearchQueriesBasedOnExactDateValues(patternTokenVSValue, absHourPatterns);
					searchQueries.addAll(Arrays.asList(searchQuarterYearQueries));
				}
			}
		}
	}
	
	private Boolean isRelative(HashMap pluginFormat)
	{
		if(pluginFormat.containsKey("relative")) 
		{
			return true;
		}
		return false;
	}
	/**
	 * Key presence alone decides, whatever the value is; a true result routes the map to
	 * doQuarterWeekOperation.
	 */
	private Boolean isQuarterWeekNo(HashMap pluginFormat)
	{
		if(pluginFormat.containsKey("week") || pluginFormat.containsKey("quarter")) 
		{
			return true;
		}
		return false;
	}
	private Boolean isSpecial(HashMap pluginFormat)
	{
		if(pluginFormat.containsKey("implicit") || pluginFormat.containsKey("weekname") || pluginFormat.containsKey("decade")) 
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Joins the day, the month name cut by captializeLimitString to STRING_LIMITER_SIZE_3, the
	 * year, and hours:minutes:seconds, each numeric part passed through
	 * getTwoDigitIntegerStringFormat; any null argument gives null.
	 */
	private String getStringDateTime(Integer year, Integer month, Integer day, Integer hours, Integer minutes, Integer seconds)
	{
		String date = null;
		if(year != null && month != null && day != null && hours != null && minutes != null && seconds != null)
		{
			date = Utilities.getTwoDigitIntegerStringFormat(day)+" "+Utilities.captializeLimitString(Utilities.getMonthString(month),AnalyticsConstants.STRING_LIMITER_SIZE_3)+" "+year+" "+Utilities.getTwoDigitIntegerStringFormat(hours)+":"+Utilities.getTwoDigitIntegerStringFormat(minutes)+":"+Utilities.getTwoDigitIntegerStringFormat(seconds);
		}
		return date;
	}
	
	/**
	 * Date-only form of getStringDateTime: day, shortened month name and year separated by spaces,
	 * or null if any part is null.
	 */
	private String getStringDate(Integer year, Integer month, Integer day)
	{
		String date = null;
		if(year != null && month != null && day != null)
		{
			date = Utilities.getTwoDigitIntegerStringFormat(day)+" "+Utilities.captializeLimitString(Utilities.getMonthString(month),AnalyticsConstants.STRING_LIMITER_SIZE_3)+" "+year;
		}
		return date;
	}
	
	/**
	 * Any type other than the four range names, matched ignoring case, is "individual", and so is null.
	 */
	private String getType(String type)
	{
		// Unlike checkTranslateRange, matching here ignores case, so "StartInclude" maps to "From"
		// here yet does not count as a range there.
		if("enddontinclude".equalsIgnoreCase(type) || "endinclude".equalsIgnoreCase(type))
		{
			return "To";
		}
		else if("startdontinclude".equalsIgnoreCase(type) || "startinclude".equalsIgnoreCase(type))
		{
			return "From";
		}
		else
		{
			return "individual";
		}
	}

	/**
	 * True when the map holds at least one key listed in REPORTS_PLUGIN_SIMPLE_FORMATS.
	 */
	private Boolean isExact(HashMap<String, ArrayList<Integer>> simpleDateIndividualGroupContents)
	{
		Boolean status = false;
		for(int i=0 ; i<AnalyticsConstants.REPORTS_PLUGIN_SIMPLE_FORMATS.length;i++)
		{
			if(simpleDateIndividualGroupContents.containsKey(AnalyticsConstants.REPORTS_PLUGIN_SIMPLE_FORMATS[i]))
			{
				status = true;
			}
		}
		return status;
	}
	
	/**
	 * Changes the caller's map in place, adding a default entry for each missing simple-format
	 * key, and returns null without touching the map when no such key is present.
	 */
	private ReportsPluginSimpleFormat[] getIndvDateCriteria(HashMap<String, ArrayList<Integer>> simpleDateIndividualGroupContents)
	{
		if(isExact(simpleDateIndividualGroupContents))
		{
			// Fill every missing date/time component with the default value before combining
			for(int i=0 ; i<AnalyticsConstants.REPORTS_PLUGIN_SIMPLE_FORMATS.length;i++)
			{
				if(!simpleDateIndividualGroupContents.containsKey(AnalyticsConstants.REPORTS_PLUGIN_SIMPLE_FORMATS[i]))
				{
					// A one-element list makes the product loop in performIndvDateCombinations run
					// exactly once for this component.
					ArrayList<Integer> dummy = new ArrayList<>();
					dummy.add(AnalyticsConstants.SIMPLEFORMAT_DEFAULT_VALUE);
					simpleDateIndividualGroupContents.put(AnalyticsConstants.REPORTS_PLUGIN_SIMPLE_FORMATS[i], dummy);
				}
			}
			return performIndvDateCombinations(simpleDateIndividualGroupContents);
		}
		return null;
	}
	
	/**
	 * Cartesian product of the six component lists, with day outermost and second innermost; the
	 * count is the product of the list sizes. For example, day [1, 15], year [2020, 2021] and one
	 * value for every other part give 2 × 2 = 4 formats. Each of "day", "month", "year", "hour",
	 * "minute" and "second" must map to a list, or the size call throws, and an empty list yields
	 * no formats.
	 */
	private ReportsPluginSimpleFormat[] performIndvDateCombinations(HashMap<String, ArrayList<Integer>> queryDetailsMap)
	{
		ArrayList<ReportsPluginSimpleFormat> dateCriteriaArrayList = new ArrayList<>();
		for(int d=0 ; d < queryDetailsMap.get("day").size() ; d++)
		{
			for(int m=0 ; m < queryDetailsMap.get("month").size() ; m++)
			{
				for(int y=0 ; y < queryDetailsMap.get("year").size() ; y++)
				{
					for(int h=0 ; h < queryDetailsMap.get("hour").size() ; h++)
					{
						for(int min=0 ; min < queryDetailsMap.get("minute").size() ; min++)
						{
							for(int s=0 ; s < queryDetailsMap.get("second").size() ; s++)
							{
								ReportsPluginSimpleFormat temp = new ReportsPluginSimpleFormat();
								temp.setDay(queryDetailsMap.get("day").get(d));
								temp.setMonth(queryDetailsMap.get("month").get(m));
								temp.setYear(queryDetailsMap.get("year").get(y));
								temp.setHours(queryDetailsMap.get("hour").get(h));
								temp.setMinutes(queryDetailsMap.get("minute").get(min));
								temp.setSeconds(queryDetailsMap.get("second").get(s));
								dateCriteriaArrayList.add(temp);
							}
						}
					}
				}
			}
		}
		return dateCriteriaArrayList.toArray(new ReportsPluginSimpleFormat[dateCriteriaArrayList.size()]);
	}
	
	/**
	 * Returns the negation of the given status.
	 */
	private Boolean isIncluded(Boolean status)
	{
		// A null status throws NullPointerException when unboxed.
		if(status)
		{
			return Boolean.FALSE;
		}
		return Boolean.TRUE;
	}
}
