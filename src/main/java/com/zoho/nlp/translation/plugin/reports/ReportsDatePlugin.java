/*
 * Turns parsed date criteria, given as an array of key-value maps, into report filters, each
 * holding an operation, a filter type, value text and an include flag. pluginOperation first looks
 * for start or end range types. If it finds any, the maps are grouped and turned into bounded or
 * open ranges; otherwise each map goes through singleTranslation, which routes it to the
 * quarter/week, relative, special and plain actual/seasonal builders. The year, month, day, hour,
 * minute and second lists in a map are expanded into every combination before use. Every builder
 * appends to one list held by the instance, and pluginOperation returns that list as an array.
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

/**
 * The constructor and pluginOperation are the only public members; every other method is a private
 * helper that writes into reportsFilter.
 */
public class ReportsDatePlugin extends AbstractDatePlugin {
	
	private static final Logger LOGGER = Logger.getLogger(ReportsPlugin.class.getName());
	private LocaleBasedCalendar localeBasedCalendar;
	
	/**
	 * Accumulates filters for the instance. No method clears it, so a second pluginOperation call
	 * returns the earlier call's filters as well as its own.
	 */
	private ArrayList<ReportsFilter> reportsFilter;
	
	/**
	 * 
	 * @param timezone	User selected timezone
	 * @param locale	Current locale
	 */
	public ReportsDatePlugin(TimeZone timezone, Locale locale) {

		localeBasedCalendar = new LocaleBasedCalendar(timezone, locale);
		reportsFilter = new ArrayList<>();
	}
	

	/**
	 * When checkTranslateRange finds a range type, it has already translated all maps as ranges
	 * and returns true, so the per-map loop is skipped. Only when no map is a range does each map
	 * go through singleTranslation.
	 */
	public ReportsFilter[] pluginOperation(DateCriteria criteria) {
		
		if(!checkTranslateRange(criteria.getPluginFormat())) {
			
			for (int i = 0; i < criteria.getPluginFormat().length; i++) {
				singleTranslation(criteria.getPluginFormat()[i]);
			}
		}

		// The presized toArray copies the list as it stands, including anything added by earlier
		// calls on this instance.
		return reportsFilter.toArray(new ReportsFilter[reportsFilter.size()]);
	}

	
	/**
	 * Both detects and translates. It returns true when any map's type is one of the four start or
	 * end range types, and in that case it also calls rangeTranslation before returning.
	 */
	private Boolean checkTranslateRange(HashMap[] hashMap) {

		Boolean status = false;
		for (int i = 0; i < hashMap.length; i++) {

			// Maps without a type key are passed over here and cannot make the criteria a range.
			if (hashMap[i].containsKey("type")) {

				String typeValue = (String) hashMap[i].get("type");
				
				if( typeValue.equals("startinclude") || typeValue.equals("startdontinclude") ||
					typeValue.equals("endinclude") || typeValue.equals("enddontinclude") ) {
				
					status = true;
				}
			}
		}
		
		if( status ) {
							
			// An even count is read as consecutive pairs, e.g. four maps become [0,1] and [2,3],
			// each translated as its own range. An odd count, such as a lone start bound, is
			// translated as one group.
			if( hashMap.length%2 == 0 ) {
				for (int i = 0; i < hashMap.length; i+=2) {
					
					rangeTranslation(Arrays.copyOfRange( hashMap, i, i + 2 ));
				}
			}
			else {
				rangeTranslation(hashMap);				
			}
		}
		
		return status;		
	}
	
	
	/**
	 * 
	 * @param hashMap	Individual type query criteria contents.
	 */
	private void rangeTranslation(HashMap[] hashMap) {
		
		ReportsPluginSimpleFormat[] reportsPluginSimpleFormat;
		ReportsPluginSimpleFormat startRange = null;
		ReportsPluginSimpleFormat endRange = null;
		
		// The range types are read once for the whole group. A null start or end type means that
		// side is open, and this selects among the three outer branches below.
		String startRangeType = getStartRangeType(hashMap);
		String endRangeType = getEndRangeType(hashMap);
		
		// Each map is expanded to its date combinations. Only the first combination of a
		// start-type or end-type map is kept as that bound, and maps of other types leave the
		// bound found so far unchanged. A map with no simple-format key expands to null, which
		// resets both bounds to null.
		for (int i = 0; i < hashMap.length; i++) {
			
			reportsPluginSimpleFormat = getIndvDateCriteria(hashMap[i]);

			startRange = getRangeStartDate( reportsPluginSimpleFormat, hashMap[i], startRange );
			endRange = getRangeEndDate( reportsPluginSimpleFormat, hashMap[i], endRange );			
		}
		
		//TODO convert mm-hh-ss not considered currently

		Boolean include = true;
		
		// The bound's shape decides the filter: year only gives a range over whole years, month
		// only or day only gives one seasonal filter per value, and year with month, or with month
		// and day, gives an actual datetime range. When both ends exist, only the start bound's
		// fields pick the branch; -1 marks an absent field. Shapes not listed, such as year with
		// day but no month, add nothing.
		if( startRangeType != null && endRangeType != null ) {
			
			if( startRange != null && endRange != null ) {
				
				// Example: a start of 2020 startdontinclude and an end of 2023 enddontinclude
				// refine to 2021 and 2022, giving a range from 1 January 2021 00:00:00 to 31
				// December 2022 23:59:59.
				if( startRange.getYear() > 0 && startRange.getMonth() == -1 && startRange.getDay() == -1 ) {

					Integer startYear = refineStartDate( startRange.getYear(), startRangeType );	
					Integer endYear = refineEndDate( endRange.getYear(), endRangeType );		
					
					String startDate = getStringDateTime(startYear, 1, 1, 0, 0, 0);
					String endDate = getStringDateTime(endYear, 12, 31, 23, 59, 59);

					String operation = "actual";
					String values = startDate + " to " + endDate;
					String filterType = "range";

					ReportsFilter indvReportsFilter = new ReportsFilter(operation, filterType, values, include);
					reportsFilter.add(indvReportsFilter);					
				}
				
				else if( startRange.getYear() == -1 && startRange.getMonth() > 0 && startRange.getDay() == -1 ) {

					// Example: March startinclude to May enddontinclude gives months 3 and 4, one
					// seasonal month filter each. If the refined start month is above the end
					// month, as for November to February, the loop adds no filter.
					Integer startMonth = refineStartDate( startRange.getMonth(), startRangeType );
					Integer endMonth = refineEndDate( endRange.getMonth(), endRangeType );				
					
					String operation = "seasonal";
					String filterType = "month";
					
					for (int i = startMonth; i <= endMonth; i++) {
						
						String monthName = Utilities.getMonthString(i);
						
						ReportsFilter indvReportsFilter = new ReportsFilter(operation, filterType, monthName, include);
						reportsFilter.add(indvReportsFilter);						
					}
				}
				
				else if( startRange.getYear() == -1 && startRange.getMonth() == -1 && startRange.getDay() > 0) {
					
					// Days are listed one by one as seasonal day filters, e.g. 10 startdontinclude
					// to 12 endinclude gives 11 and 12. The refined values are not checked against
					// any month length.
					Integer startDay = refineStartDate( startRange.getDay(), startRangeType );	
					Integer endDay = refineEndDate( endRange.getDay(), endRangeType );		
									
					String operation = "seasonal";
					String filterType = "day";

					for (int i = startDay; i <= endDay; i++) {
						
						String day = String.valueOf(i);
						
						ReportsFilter indvReportsFilter = new ReportsFilter(operation, filterType, day, include);
						reportsFilter.add(indvReportsFilter);						
					}
				}
				
				else if( startRange.getYear() > 0 && startRange.getMonth() > 0 && startRange.getDay() == -1 ) {

					// Refining can push a month to 13 or 0, which normaliseDate carries into the
					// next or previous year. Example: a start of December 2023 startdontinclude
					// becomes month 13, normalised to 1 January 2024. An end of February 2024
					// endinclude becomes day 0 of March, which is 29 February 2024.
					Integer startMonth = refineStartDate( startRange.getMonth(), startRangeType );
					Integer endMonth = refineEndDate( endRange.getMonth(), endRangeType );	

					int[] start = normaliseDate( startRange.getYear(), startMonth, 1 );
					// Day 0 of the month after the end month is the end month's last day.
					int[] end = normaliseDate( endRange.getYear(), endMonth + 1, 0 );
					
					String startDate = getStringDateTime(start[0], start[1], start[2], 0, 0, 0);
					String endDate = getStringDateTime(end[0], end[1], end[2], 23, 59, 59);

					String operation = "actual";
					String filterType = "range";
					String value = startDate + " to " + endDate;

					ReportsFilter indvReportsFilter = new ReportsFilter(operation, filterType, value, include);
					reportsFilter.add(indvReportsFilter);
				}
				
				else if( startRange.getYear() > 0 && startRange.getMonth() > 0 && startRange.getDay() > 0 ) {

					// Only the day is refined here, and normaliseDate carries any overflow into
					// the neighbouring month. Example: 31 January 2024 startdontinclude becomes
					// day 32, normalised to 1 February 2024, and 1 March 2024 enddontinclude
					// becomes day 0, normalised to 29 February 2024.
					int[] start = normaliseDate( startRange.getYear(), startRange.getMonth(), refineStartDate( startRange.getDay(), startRangeType ) );
					int[] end = normaliseDate( endRange.getYear(), endRange.getMonth(), refineEndDate( endRange.getDay(), endRangeType ) );
					
					String startDate = getStringDateTime(start[0], start[1], start[2], 0, 0, 0);
					String endDate = getStringDateTime(end[0], end[1], end[2], 23, 59, 59);

					String operation = "actual";
					String filterType = "range";
					String value = startDate + " to " + endDate;

					ReportsFilter indvReportsFilter = new ReportsFilter(operation, filterType, value, include);
					reportsFilter.add(indvReportsFilter);	
				}				
			}
		}
		else if( startRangeType != null ) {
			
			// With only a start bound, the range is open at its end. Actual filters read from the
			// start date, month lists run to December because refineEndDate(12, "endinclude") is
			// 12, and day lists run to 31.
			if( startRange != null ) {
				
				if( startRange.getYear() > 0 && startRange.getMonth() == -1 && startRange.getDay() == -1 ) {

					Integer startYear = refineStartDate( startRange.getYear(), startRangeType );							
					
					String startDate = getStringDateTime(startYear, 1, 1, 0, 0, 0);

					String operation = "actual";
					String values = "from " + startDate;
					String filterType = "range";
					
					ReportsFilter indvReportsFilter = new ReportsFilter(operation, filterType, values, include);
					reportsFilter.add(indvReportsFilter);					
				}
				
				else if( startRange.getYear() == -1 && startRange.getMonth() > 0 && startRange.getDay() == -1 ) {

					Integer startMonth = refineStartDate( startRange.getMonth(), startRangeType );
					Integer endMonth = refineEndDate( 12 , "endinclude" );				
					
					String operation = "seasonal";
					String filterType = "month";
					
					for (int i = startMonth; i <= endMonth; i++) {
						
						String monthName = Utilities.getMonthString(i);
						
						ReportsFilter indvReportsFilter = new ReportsFilter(operation, filterType, monthName, include);
						reportsFilter.add(indvReportsFilter);						
					}
				}
				
				else if( startRange.getYear() == -1 && startRange.getMonth() == -1 && startRange.getDay() > 0) {
					
					// Day lists run to 31 whatever the month, e.g. a start of 28 startinclude adds
					// 28 through 31.
					Integer startDay = refineStartDate( startRange.getDay(), startRangeType );	
					Integer endDay = 31;		
									
					String operation = "seasonal";
					String filterType = "day";

					for (int i = startDay; i <= endDay; i++) {
						
						String day = String.valueOf(i);
						
						ReportsFilter indvReportsFilter = new ReportsFilter(operation, filterType, day, include);
						reportsFilter.add(indvReportsFilter);						
					}
				}
				
				else if( startRange.getYear() > 0 && startRange.getMonth() > 0 && startRange.getDay() == -1 ) {

					// A start of December startdontinclude refines to month 13 and normalises to 1
					// January of the next year.
					Integer startMonth = refineStartDate( startRange.getMonth(), startRangeType );

					int[] start = normaliseDate( startRange.getYear(), startMonth, 1 );
					
					String startDate = getStringDateTime(start[0], start[1], start[2], 0, 0, 0);

					String operation = "actual";
					String filterType = "range";
					String value = "from " + startDate;

					ReportsFilter indvReportsFilter = new ReportsFilter(operation, filterType, value, include);
					reportsFilter.add(indvReportsFilter);
				}
				
				else if( startRange.getYear() > 0 && startRange.getMonth() > 0 && startRange.getDay() > 0 ) {

					int[] start = normaliseDate( startRange.getYear(), startRange.getMonth(), refineStartDate( startRange.getDay(), startRangeType ) );
					
					String startDate = getStringDateTime(start[0], start[1], start[2], 0, 0, 0);

					String operation = "actual";
					String filterType = "range";
					String value = "from " + startDate;

					ReportsFilter indvReportsFilter = new ReportsFilter(operation, filterType, value, include);
					reportsFilter.add(indvReportsFilter);	
				}			
			}
		}
		else if( endRangeType != null ) {
			
			// With only an end bound, the range is open at its start. Actual filters read up to
			// the end date, and month and day lists begin at 1.
			if( endRange != null ) {

				if( endRange.getYear() > 0 && endRange.getMonth() == -1 && endRange.getDay() == -1 ) {

					Integer endYear = refineEndDate( endRange.getYear(), endRangeType );		
					
					String endDate = getStringDateTime(endYear, 12, 31, 23, 59, 59);

					String operation = "actual";
					String values = "to " + endDate;
					String filterType = "range";

					ReportsFilter indvReportsFilter = new ReportsFilter(operation, filterType, values, include);
					reportsFilter.add(indvReportsFilter);					
				}
				
				else if( endRange.getYear() == -1 && endRange.getMonth() > 0 && endRange.getDay() == -1 ) {

					// Example: up to April enddontinclude gives months 1 to 3. An exclusive end of
					// January refines to 0, so the loop adds nothing.
					Integer startMonth = refineStartDate( 1, "startinclude" );
					Integer endMonth = refineEndDate( endRange.getMonth(), endRangeType );				
					
					String operation = "seasonal";
					String filterType = "month";
					
					for (int i = startMonth; i <= endMonth; i++) {
						
						String monthName = Utilities.getMonthString(i);
						
						ReportsFilter indvReportsFilter = new ReportsFilter(operation, filterType, monthName, include);
						reportsFilter.add(indvReportsFilter);						
					}
				}
				
				else if( endRange.getYear() == -1 && endRange.getMonth() == -1 && endRange.getDay() > 0) {
					
					// Example: up to day 5 endinclude gives seasonal day filters 1 through 5.
					Integer startDay = 1;
					Integer endDay = refineEndDate( endRange.getDay(), endRangeType );			
									
					String operation = "seasonal";
					String filterType = "day";

					for (int i = startDay; i <= endDay; i++) {
						
						String day = String.valueOf(i);
						
						ReportsFilter indvReportsFilter = new ReportsFilter(operation, filterType, day, include);
						reportsFilter.add(indvReportsFilter);						
					}
				}
				
				else if( endRange.getYear() > 0 && endRange.getMonth() > 0 && endRange.getDay() == -1 ) {

					Integer endMonth = refineEndDate( endRange.getMonth(), endRangeType );						
					// Day 0 of the month after the end month is the end month's last day, so an exclusive end
					// of January, which refines to 0, ends on 31 December of the year before.
					int[] end = normaliseDate( endRange.getYear(), endMonth + 1, 0 );
					
					String endDate = getStringDateTime(end[0], end[1], end[2], 23, 59, 59);

					String operation = "actual";
					String filterType = "range";
					String value = "to " + endDate;

					ReportsFilter indvReportsFilter = new ReportsFilter(operation, filterType, value, include);
					reportsFilter.add(indvReportsFilter);
				}
				
				else if( endRange.getYear() > 0 && endRange.getMonth() > 0 && endRange.getDay() > 0 ) {

					// Example: 1 January 2024 enddontinclude refines to day 0 and normalises to 31
					// December 2023.
					int[] end = normaliseDate( endRange.getYear(), endRange.getMonth(), refineEndDate( endRange.getDay(), endRangeType ) );
					
					String endDate = getStringDateTime(end[0], end[1], end[2], 23, 59, 59);

					String operation = "actual";
					String filterType = "range";
					String value = "to " + endDate;

					ReportsFilter indvReportsFilter = new ReportsFilter(operation, filterType, value, include);
					reportsFilter.add(indvReportsFilter);	
				}				
			}
		}		
	}
	
	
	/**
	 * An exclusive start moves one unit later, and any type other than startinclude counts as
	 * exclusive. Every caller passes a start type or the literal startinclude. Example: 2020 with
	 * startdontinclude gives 2021.
	 */
	private Integer refineStartDate(Integer startContent, String rangeType) {
		
		if( rangeType.equals( "startinclude" ) ) {
			return startContent;
		}
		else {
			return startContent + 1;
		}
	}
	
	
	/**
	 * Mirror of refineStartDate: enddontinclude, or any type other than endinclude, moves the
	 * bound one unit earlier. For example, month 1 becomes 0, which callers then normalise or meet
	 * as an empty loop.
	 */
	private Integer refineEndDate(Integer endContent, String rangeType) {
		
		if( rangeType.equals( "endinclude" ) ) {
			return endContent;
		}
		else {
			return endContent - 1;
		}
	}
	
	
	/**
	 * Carries a refined date into the neighbouring month and returns it as {year, month, day}.
	 * Month 13 becomes January of the next year and month 0 December of the year before; then
	 * day 0 becomes the last day of the month before, and a day past the month's end the 1st of
	 * the month after. For example, 2023-13-01 gives 2024-01-01 and 2024-03-00 gives 2024-02-29.
	 */
	private int[] normaliseDate(int year, int month, int day) {
		
		// The month is brought into 1..12 first so that the day tests below read the length of a
		// real month.
		if( month == 13 ) { month = 1; year++; }
		if( month == 0 ) { month = 12; year--; }
		if( day == 0 ) {
			// Day 0 borrows from the month before, wrapping January to December of the previous
			// year, e.g. 2024-01-00 gives 2023-12-31.
			if( month == 1 ) { month = 12; year--; } else { month--; }
			day = Utilities.getEndDayOfMonth( month, year );
		}
		else if( day > Utilities.getEndDayOfMonth( month, year ) ) {
			day = 1;
			if( month == 12 ) { month = 1; year++; } else { month++; }
		}
		return new int[] { year, month, day };
	}
	
	
	/**
	 * If several maps carry start types, the last one wins; null means there is no start bound.
	 * Every map in the group is expected to carry a type key, as its value is compared directly.
	 */
	private String getStartRangeType(HashMap[] hashMap) {

		String startRangeType = null;		
		
		for (int i = 0; i < hashMap.length; i++) {
			
			String typeValue = (String) hashMap[i].get("type");
			
			if( typeValue.equals("startinclude") ) {
				startRangeType = "startinclude";
			}
			else if( typeValue.equals("startdontinclude") ) {
				startRangeType = "startdontinclude";
			}
		}
		
		return startRangeType;
	}
	
	
	/**
	 * Same scan as getStartRangeType for end types: the last matching map wins, and null means
	 * there is no end bound.
	 */
	private String getEndRangeType(HashMap[] hashMap) {

		String endRangeType = null;		
		
		for (int i = 0; i < hashMap.length; i++) {
			
			String typeValue = (String) hashMap[i].get("type");
			
			if( typeValue.equals("endinclude") ) {				
				endRangeType = "endinclude";
			}
			else if( typeValue.equals("enddontinclude") ) {
				endRangeType = "enddontinclude";
			}
		}
		
		return endRangeType;
	}

	/**
	 * Returns the first expanded combination when this map is a start bound and the carried value
	 * when it is not. It returns null when the map expanded to nothing, which drops any earlier
	 * start.
	 */
	private ReportsPluginSimpleFormat getRangeStartDate(ReportsPluginSimpleFormat[] reportsPluginSimpleFormat, HashMap hashMap, ReportsPluginSimpleFormat presentStartContent) {
		
		if( reportsPluginSimpleFormat != null && hashMap != null ) {			
		
			String typeValue = (String) hashMap.get("type");
			
			if( typeValue.equals("startinclude") || typeValue.equals("startdontinclude") ) {				
				return reportsPluginSimpleFormat[0];
			}
			else {				
				return presentStartContent;
			}
		}
		else {
			return null;
		}
	}
	
	/**
	 * Same selection as getRangeStartDate, applied to maps whose type is an end type.
	 */
	private ReportsPluginSimpleFormat getRangeEndDate(ReportsPluginSimpleFormat[] reportsPluginSimpleFormat, HashMap hashMap, ReportsPluginSimpleFormat presentEndContent) {
		
		if( reportsPluginSimpleFormat != null && hashMap != null ) {	
		
			String typeValue = (String) hashMap.get("type");
			
			if( typeValue.equals("endinclude") || typeValue.equals("enddontinclude") ) {
				return reportsPluginSimpleFormat[0];
			}
			else {
				return presentEndContent;
			}
		}
		else {
			return null;
		}
	}

	
	/**
	 * Quarter or week maps are handled only by doQuarterWeekOperation. For other maps, the
	 * relative and special builders may both run, followed by the actual and seasonal builder,
	 * which adds nothing when the map has no simple-format key.
	 */
	private void singleTranslation(HashMap pluginFormat) {
		
		// Runs first because, when any simple-format key is present, it fills the missing ones
		// into this same map, so the checks and builders after it see the filled map.
		ReportsPluginSimpleFormat[] reportsPluginSimpleFormat = getIndvDateCriteria(pluginFormat);

		if ( isQuarterWeekNo(pluginFormat) ) {
			doQuarterWeekOperation(pluginFormat);
		}
		else {						
			
			if ( isRelative(pluginFormat) ) {
				doRelativeDateOperation(pluginFormat);				
			}
			
			if ( isSpecial(pluginFormat) ) {
				doSpecialOperation(pluginFormat);						
			}
			
			handleAcutalAndSeasonal(reportsPluginSimpleFormat, pluginFormat);
		}
	}
	

	/**
	 * Only individual, non-range maps produce a filter. An implicit word becomes a relative day
	 * filter, with tomorrow rewritten as Next day. Any other map is read through its weekname, cut
	 * to three characters, as a seasonal weekday filter.
	 */
	private void doSpecialOperation(HashMap pluginFormat) {

		
		ReportsFilter indvReportsFilter = null;
		
		// A true negationStatus makes the filter exclude. The value must be present, because
		// isIncluded unboxes it.
		Boolean include = isIncluded( (Boolean) pluginFormat.get("negationStatus") );
		String type = getType( (String) pluginFormat.get("type") );

		if ( type.equalsIgnoreCase("individual") ) {

			String values;
			String operation;
			String filterType;
			
			if( pluginFormat.containsKey("implicit") ) {
			
				values = Utilities.capitalizeFirstLetter( (String) pluginFormat.get("implicit") ); 
				
				if(values.equalsIgnoreCase("tomorrow")) {
					values = "Next day";
				}	
				
				operation = "relative";				
				filterType = "day";
			}
			else {
				
				values = Utilities.captializeLimitString( (String) pluginFormat.get("weekname"), 3 );				
				operation = "seasonal";				
				filterType = "weekday";
			}
				
			indvReportsFilter = new ReportsFilter(operation, filterType, values, include);
			reportsFilter.add(indvReportsFilter);
		}
		else {
			LOGGER.log(Level.FINER, "Zoho reports doesnt support range weekday and implicit");
		}
	}
	
	
	/**
	 * Builds relative text from the relative key, number and format. With this, a day format gives
	 * the capitalised word today, and other formats give the capitalised key, a space and the
	 * format. Otherwise the text is the capitalised key, then the number and a space when the
	 * number is above 1, then the format. Example: next, 3, week gives the key, " 3 " and week.
	 */
	private void doRelativeDateOperation(HashMap pluginFormat) {

		ReportsFilter indvReportsFilter = null;
		
		Boolean include = isIncluded( (Boolean) pluginFormat.get("negationStatus") );		
		String type = getType( (String) pluginFormat.get("type") );

		if ( type.equalsIgnoreCase("individual") ) {
			
			if( isRelative(pluginFormat) ) {

				String relativeKey = (String) pluginFormat.get("relative");
				Integer relativeNo = (Integer) pluginFormat.get("number");
				String filterType = (String) pluginFormat.get("format");
				
				StringBuilder relativeContent = new StringBuilder();
		
				if ( relativeKey.equalsIgnoreCase("this") ) {

					if( filterType.equals("day") ) {
						relativeContent.append( Utilities.capitalizeFirstLetter( "today") );
					}
					else {
						relativeContent.append( Utilities.capitalizeFirstLetter( relativeKey ) );
						relativeContent.append(" ");
						relativeContent.append( filterType );						
					}
				}
				else {
					
					// Only a count of exactly 1 renames last to previous; last with 3 keeps its
					// key and shows the number. The number is unboxed here, so it must be present
					// for keys other than this.
					if ( relativeKey.equals("last") ) {	//default for '1 last quarter/week'		
				
						if( relativeNo == 1 ) {
							relativeKey = "previous";
						}						
					}
					
					relativeContent.append( Utilities.capitalizeFirstLetter(relativeKey) );
					relativeContent.append(" ");

					if( relativeNo > 1 ) {
						relativeContent.append(relativeNo);
						relativeContent.append(" ");
					}	
					
					relativeContent.append( filterType );
				}
				
				String value = relativeContent.toString();
				indvReportsFilter = new ReportsFilter("relative", filterType, value, include);
				reportsFilter.add(indvReportsFilter);
			}				
		}
		else {
			LOGGER.log(Level.FINER, "Zoho reports doesnt support range relative date");
		}
	}
	
	/**
	 * For individual maps, a relative year is first emitted through doRelativeDateOperation. A
	 * quarter number then becomes Q plus the number, and a week number becomes W plus a two-digit
	 * number. Example: a validated quarter of 2 with years 2023 and 2024 gives actual absquarter
	 * filters Q2 2023 and Q2 2024.
	 */
	private void doQuarterWeekOperation(HashMap pluginFormat) {
	
		ReportsFilter indvReportsFilter = null;
		
		String operation = null;
		String filterType = null;
		String value = null;
		String format = null;
		String actualFilterType = null;
		String seasonalFilterType = null;
		String key = null;
		
		Boolean include = isIncluded( (Boolean) pluginFormat.get("negationStatus") );
		String type = getType( (String) pluginFormat.get("type") );

		if ( type.equalsIgnoreCase("individual") ) {
			
			if( isRelative(pluginFormat) ) {
				
				if( pluginFormat.get("format").equals("year") ) {
					doRelativeDateOperation(pluginFormat);									
				}
			}
			// Quarter is checked before week, so a map holding both keys is treated as a quarter.
			if ( pluginFormat.containsKey("quarter") ) {
				format = "quarter";		
				actualFilterType = "absquarter";
				seasonalFilterType = "quarter";
				key = "Q";										
			}
			else if ( pluginFormat.containsKey("week") ) {
				format = "week";	
				actualFilterType = "absweek";
				seasonalFilterType = "week";
				key = "W";						
			}
			
			if( format != null ) {
				
				Integer formatValue = Utilities.getValidInput( (Integer) pluginFormat.get(format), format );
				
				if(format.equals("week")) {
					value = key + Utilities.getTwoDigitIntegerStringFormat( formatValue );	
				}
				else {
					value = key + formatValue;
				}								

				// With a year list, one actual filter is added per year, and an empty list adds
				// none. Without years, a single seasonal filter is added.
				if( pluginFormat.containsKey("year") ) {
					
					ArrayList<Integer> years = (ArrayList<Integer>) pluginFormat.get("year");
					for (int j = 0; j < years.size(); j++) {

						operation = "actual";
						filterType = actualFilterType;
						String temp = value + " " + years.get(j);
						
						indvReportsFilter = new ReportsFilter(operation, filterType, temp, include);
						reportsFilter.add(indvReportsFilter);	
					}
				}
				else {				

					operation = "seasonal";
					filterType = seasonalFilterType;
					
					// Seasonal weeks replace the W-prefixed text with Week and the unpadded
					// number, e.g. W05 becomes Week 5.
					if(pluginFormat.containsKey("week")) {
						value = "Week " + formatValue;
					}
					
					indvReportsFilter = new ReportsFilter(operation, filterType, value, include);
					reportsFilter.add(indvReportsFilter);	
				}
			}
		}
		else {
			LOGGER.log(Level.FINER, "Zoho reports doesnt support range quarterno and weekno");
		}
	}

	
	/**
	 * Each combination takes the most specific shape that fits. A full date with an hour gives one
	 * actual datetime, a date alone gives an actual date, and year and month with no day and no
	 * hour give an absmonth. Anything else is split into separate year, month, day and hour
	 * filters, with a negative field treated as absent.
	 */
	private void handleAcutalAndSeasonal(ReportsPluginSimpleFormat[] actualDates, HashMap pluginFormat) {

		if( actualDates != null ) {
			
			Boolean include = isIncluded( (Boolean) pluginFormat.get("negationStatus") );
			String type = getType( (String) pluginFormat.get("type") );
			
			String indvValue = null;
			String operation = null;
			String filterType = null;
			String values = null;
			
			for (int i = 0; i < actualDates.length; i++) {

				ReportsPluginSimpleFormat actualDate = actualDates[i];

				ReportsFilter indvReportsFilter = null;
				
				Integer year = actualDate.getYear();
				Integer month = actualDate.getMonth();
				Integer day = actualDate.getDay();
				Integer hour = actualDate.getHours();
				Integer minute = actualDate.getMinutes();
				Integer second = actualDate.getSeconds();
				
				// These tests cascade: a datetime missing its minute gets 0 for both minute and
				// second, and one missing only the second gets 0 seconds. Example: 5 March 2024,
				// hour 9, minute -1 yields the datetime 05 Mar 2024 09:00:00.
				if( year > 0 && month > 0 && day > 0 && hour >= 0 && minute >= 0 && second >= 0 ) {

					operation = "actual";
					values = getStringDateTime(year, month, day, hour, minute, second);
					filterType = "datetime";
					
					indvReportsFilter = new ReportsFilter(operation, filterType, values, include);
					reportsFilter.add(indvReportsFilter);					
				}
				else if( year > 0 && month > 0 && day > 0 && hour >= 0 && minute >= 0 ) {
					
					operation = "actual";
					values = getStringDateTime(year, month, day, hour, minute, 0);
					filterType = "datetime";
					
					indvReportsFilter = new ReportsFilter(operation, filterType, values, include);
					reportsFilter.add(indvReportsFilter);					
				}
				else if( year > 0 && month > 0 && day > 0 && hour >= 0 ) {

					operation = "actual";
					values = getStringDateTime(year, month, day, hour, 0, 0);
					filterType = "datetime";
					
					indvReportsFilter = new ReportsFilter(operation, filterType, values, include);
					reportsFilter.add(indvReportsFilter);					
				}
				else if( year > 0 && month > 0 && day > 0 ) {

					operation = "actual";
					values = getStringDate(year, month, day);
					filterType = "date";
					
					indvReportsFilter = new ReportsFilter(operation, filterType, values, include);
					reportsFilter.add(indvReportsFilter);	
				}
				else if( year > 0 && month > 0 && day == -1 && hour == -1 ) {

					// The month name and year are joined by specialAppendWithLimitForSource1 into
					// one absolute month value.
					operation = "actual";					
					values = Utilities.specialAppendWithLimitForSource1( Utilities.getMonthString(month), String.valueOf(year), AnalyticsConstants.STRING_LIMITER_SIZE_3 );					
					filterType = "absmonth";
					
					indvReportsFilter = new ReportsFilter(operation, filterType, values, include);
					reportsFilter.add(indvReportsFilter);
				}
				else {
					
					// Parts are emitted independently, so year 2024 with day 5 and no month gives
					// an actual year filter plus a seasonal day filter.
					if( year > 0 ) {
						
						operation = "actual";
						values = String.valueOf(year);
						filterType = "year";
						
						indvReportsFilter = new ReportsFilter(operation, filterType, values, include);
						reportsFilter.add(indvReportsFilter);
					}	
					
					if( month > 0 ) {
						
						operation = "seasonal";
						values = Utilities.captializeLimitString( Utilities.getMonthString(month), AnalyticsConstants.STRING_LIMITER_SIZE_3 );			
						filterType = "month";
						
						indvReportsFilter = new ReportsFilter(operation, filterType, values, include);
						reportsFilter.add(indvReportsFilter);
					}	
					
					if( day > 0 ) {
						
						operation = "seasonal";
						values = String.valueOf(day);
						filterType = "day";
						
						indvReportsFilter = new ReportsFilter(operation, filterType, values, include);
						reportsFilter.add(indvReportsFilter);
					}	
					
					if( hour >= 0 ) {
						
						operation = "seasonal";
						values = String.valueOf(hour);
						filterType = "hour";
						
						indvReportsFilter = new ReportsFilter(operation, filterType, values, include);
						reportsFilter.add(indvReportsFilter);
					}	
					
					// Searches the whole shared list, so a day filter added earlier, even from
					// another map or an earlier call, also allows the minute filter here.
					boolean isDayPresent = reportsFilter.stream().anyMatch(filter -> filter.getFilterType() != null && filter.getFilterType().equals("day"));				

					if ( isDayPresent && hour >= 0 && minute >= 0 ) {
						
						operation = "seasonal";
						values = String.valueOf(minute);
						filterType = "minute";
						
						indvReportsFilter = new ReportsFilter(operation, filterType, values, include);
						reportsFilter.add(indvReportsFilter);						
					}
				}						
			}
		}
	}

	
	private Boolean isRelative(HashMap pluginFormat) {
	
		if ( pluginFormat.containsKey("relative") ) {
			return true;
		} 
		else {
			return false;
		}
	}

	
	/**
	 * Key presence alone decides; the values under week or quarter are not inspected.
	 */
	private Boolean isQuarterWeekNo(HashMap pluginFormat) {

		if ( pluginFormat.containsKey("week") || pluginFormat.containsKey("quarter") ) {			
			return true;				
		} 
		else {
			return false;
		}
	}

	
	private Boolean isSpecial(HashMap pluginFormat) {

		if ( pluginFormat.containsKey("implicit") || pluginFormat.containsKey("weekname") || pluginFormat.containsKey("decade") ) {			
			return true;			
		} 
		else {
			return false;
		}
	}


	/**
	 * 
	 * @param year
	 * @param month
	 * @param day
	 * @param hours
	 * @param minutes
	 * @param seconds
	 * @return date as "dd Mon yyyy HH:mm:ss" string, or null if any part is missing
	 */
	private String getStringDateTime(Integer year, Integer month, Integer day, Integer hours, Integer minutes, Integer seconds) {
		
		// Any null part yields null instead of a partial string.
		String date = null;
		if(year != null && month != null && day != null && hours != null && minutes != null && seconds != null) {	
			date = Utilities.getTwoDigitIntegerStringFormat(day) + " " + Utilities.captializeLimitString( Utilities.getMonthString(month), AnalyticsConstants.STRING_LIMITER_SIZE_3 ) + " " + year + " " + Utilities.getTwoDigitIntegerStringFormat(hours) + ":" + Utilities.getTwoDigitIntegerStringFormat(minutes) + ":" + Utilities.getTwoDigitIntegerStringFormat(seconds);			
		}	
		return date;
	}
	
	
	/**
	 * Date-only form of getStringDateTime with the same null rule.
	 */
	private String getStringDate(Integer year, Integer month, Integer day) {
		String date = null;
		if(year != null && month != null && day != null) {
			date = Utilities.getTwoDigitIntegerStringFormat(day) + " " + Utilities.captializeLimitString( Utilities.getMonthString(month), AnalyticsConstants.STRING_LIMITER_SIZE_3 ) + " " + year;
		}
		return date;
	}	

	
	/**
	 * Maps range types to "To" or "From" and any other value, null included, to "individual".
	 */
	private String getType(String type) {

		String typeName = "individual";

		if ("enddontinclude".equalsIgnoreCase(type) || "endinclude".equalsIgnoreCase(type)) {
			return "To";
		} 
		else if ("startdontinclude".equalsIgnoreCase(type) || "startinclude".equalsIgnoreCase(type)) {
			return "From";
		} 
		else 
		{
			return typeName;
		}
	}
	
	
	/**
	 * True when any listed simple-format key is present. Later iterations cannot turn it back to
	 * false.
	 */
	private Boolean isExact(HashMap<String, ArrayList<Integer>> simpleDateIndividualGroupContents) {

		Boolean status = false;

		for (int i = 0; i < AnalyticsConstants.REPORTS_PLUGIN_SIMPLE_FORMATS.length; i++) {

			if( simpleDateIndividualGroupContents.containsKey( AnalyticsConstants.REPORTS_PLUGIN_SIMPLE_FORMATS[i] ) ) {
				status = true;																			
			}
		}
		
		return status;
	}
	
	
	/**
	 * Mutates the caller's map: each missing simple-format key gets a one-element list holding the
	 * default value, so every field contributes at least one choice to the product. Returns null
	 * when no simple-format key was present at all.
	 */
	private ReportsPluginSimpleFormat[] getIndvDateCriteria(HashMap<String, ArrayList<Integer>> simpleDateIndividualGroupContents) {

		if( isExact(simpleDateIndividualGroupContents) ) {

			for (int i = 0; i < AnalyticsConstants.REPORTS_PLUGIN_SIMPLE_FORMATS.length; i++) {
				
				if( !simpleDateIndividualGroupContents.containsKey( AnalyticsConstants.REPORTS_PLUGIN_SIMPLE_FORMATS[i] ) ) {
										
					ArrayList<Integer> dummy = new ArrayList<>();
					dummy.add( AnalyticsConstants.SIMPLEFORMAT_DEFAULT_VALUE );
					simpleDateIndividualGroupContents.put(AnalyticsConstants.REPORTS_PLUGIN_SIMPLE_FORMATS[i] , dummy);								
				}		
			}
			
			return performIndvDateCombinations(simpleDateIndividualGroupContents);		
		}
		
		return null;
	}
	
	/**
	 * Builds the full cartesian product, day outermost and second innermost, so the count is the
	 * product of the six list sizes. Example: days [1, 15], month [3] and years [2023, 2024], with
	 * single values elsewhere, give 4 combinations in the order 1/2023, 1/2024, 15/2023, 15/2024.
	 * An empty list under any key gives no combinations, and all six keys must be present.
	 */
	private ReportsPluginSimpleFormat[] performIndvDateCombinations(HashMap<String, ArrayList<Integer>> queryDetailsMap) {
		
		ArrayList<ReportsPluginSimpleFormat> dateCriteriaArrayList = new ArrayList<>();
		
		for (int d = 0; d < queryDetailsMap.get("day").size(); d++) {
			
			for (int m = 0; m < queryDetailsMap.get("month").size(); m++) {
				
				for (int y = 0; y < queryDetailsMap.get("year").size(); y++) {
					
					for (int h = 0; h < queryDetailsMap.get("hour").size(); h++) {
						
						for (int min = 0; min < queryDetailsMap.get("minute").size(); min++) {
							
							for (int s = 0; s < queryDetailsMap.get("second").size(); s++) {									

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

		return dateCriteriaArrayList.toArray( new ReportsPluginSimpleFormat[ dateCriteriaArrayList.size() ] );
	}

	
	/**
	 * Inverts the negation flag, so a negated entry (true) gives a filter that excludes. A null
	 * argument cannot be unboxed, so the flag must be set.
	 */
	private Boolean isIncluded(Boolean status) {

		if( status ) {
			return Boolean.FALSE;
		}
		else {
			return Boolean.TRUE;
		}
	}
}
