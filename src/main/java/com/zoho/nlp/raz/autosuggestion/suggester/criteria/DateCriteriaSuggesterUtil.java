/*
 * Holds fixed date suggestion lists, which a static block loads once from
 * DateCriteriaSuggesterConstants, and hands out copies of them. The insertion-ordered sets keep
 * the order of the constant arrays and drop repeats. Getters return shallow clones, so callers can
 * add or remove entries without touching the shared sets. It also maps a month phrase to a
 * standard month through a span finder, and tells whether a date type is one of three relative
 * kinds.
 */
package com.zoho.nlp.raz.autosuggestion.suggester.criteria;

import com.zoho.nlp.translation.datastructure.date.DateIndvCriteria;
import com.zoho.nlp.translation.translator.util.TranslatorsUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;

import opennlp.tools.util.Span;

public class DateCriteriaSuggesterUtil {
	
	private static final HashSet<String> MONTH_STARTING_CHARACTERS_SET = new HashSet<String>();
	
	private static final HashSet<String> WEEK_STARTING_CHARACTERS_SET  = new HashSet<String>();
	
	private static final HashSet<String> QUARTER_STARTING_CHARACTERS_SET  = new HashSet<String>();
	
	private static final HashSet<String> WEEKNAME_STARTING_CHARACTERS_SET = new HashSet<String>();
	
	private static final HashSet<String> IMPLICIT_STARTING_CHARACTERS_SET = new HashSet<String>();
	
	private static final HashSet<String> RELATIVE_STARTING_CHARACTERS_SET = new HashSet<String>();
	
	/**
	 * Typed as HashSet but built as a LinkedHashSet, so the week order holds and
	 * getSeasonalWeeksSet can cast its clone to LinkedHashSet.
	 */
	private static final HashSet<String> SEASONAL_WEEKS_SUGGESTIONS_SET = new LinkedHashSet<String>();
	
	private static final LinkedHashSet<String> RELATIVEDATE_SUGGESTIONS_SET = new LinkedHashSet<String>();
	
	private static final LinkedHashSet<String> IMPLICITDATE_SUGGESTIONS_SET = new LinkedHashSet<String>();
	
	private static final LinkedHashSet<String> SEASONAL_MONTHS_SUGGESTIONS_SET = new LinkedHashSet<String>();
	
	private static final LinkedHashSet<String> WEEKNAMES_SUGGESTIONS_SET = new LinkedHashSet<String>();
	
	private static final LinkedHashSet<String> SEASONAL_QUARTERS_SUGGESTIONS_SET = new LinkedHashSet<String>();
	
	private static final HashSet<String> RELATIVE_DATE_SUGGESTIONS_SET = new HashSet<String>();
	
	/**
	 * Array form of the week set, filled by the static block after the week loop.
	 */
	private static String[] seasonalWeekSuggestions=new String[]{};
	
	static{
		
		RELATIVEDATE_SUGGESTIONS_SET.addAll(Arrays.asList(DateCriteriaSuggesterConstants.RELATIVEDATES_SUGGESTIONS));
		
		IMPLICITDATE_SUGGESTIONS_SET.addAll(Arrays.asList(DateCriteriaSuggesterConstants.IMPLICITDATE_SUGGESTIONS));
		
		SEASONAL_MONTHS_SUGGESTIONS_SET.addAll(Arrays.asList(DateCriteriaSuggesterConstants.SEASONAL_MONTHS_SUGGESTIONS));
		
		WEEKNAMES_SUGGESTIONS_SET.addAll(Arrays.asList(DateCriteriaSuggesterConstants.WEEKNAMES_SUGGESTIONS));
		
		SEASONAL_QUARTERS_SUGGESTIONS_SET.addAll(Arrays.asList(DateCriteriaSuggesterConstants.SEASONAL_QUARTERS_SUGGESTIONS));
		
		// Adds "week 1" up to "week N" for N = SEASONAL_LASTWEEK_NUMBER; with N = 3 the set holds
		// week 1, week 2, week 3, and zero or less leaves it empty.
		for(int i=0;i<DateCriteriaSuggesterConstants.SEASONAL_LASTWEEK_NUMBER;i++){
			SEASONAL_WEEKS_SUGGESTIONS_SET.add("week "+(i+1));
		}
		// Must come after the loop, otherwise the array would be built from an empty set.
		seasonalWeekSuggestions = SEASONAL_WEEKS_SUGGESTIONS_SET.toArray(new String[SEASONAL_WEEKS_SUGGESTIONS_SET.size()]);
		
		RELATIVE_DATE_SUGGESTIONS_SET.add("relativedate");
		RELATIVE_DATE_SUGGESTIONS_SET.add("implicit");
		RELATIVE_DATE_SUGGESTIONS_SET.add("weekname");
		
	}

	/**
	 * Runs the month finder on the text and returns the type label of the span TranslatorsUtil
	 * picks as best; returns null when the finder returns no spans.
	 */
	public static String getStdMonth(String month) {
		Span[] spans = DateCriteriaSuggesterConstants.monthToStdMonth.find(month);
		Span targetSpan = null;
		if(spans.length>0){
			targetSpan = TranslatorsUtil.getBestSpan(spans);
		}
		if(targetSpan==null){
			return null;
		}
		return targetSpan.getType();
	}

	public static LinkedHashSet<String> getRelativeDatesSet() {
		
		// The clone is shallow: the caller gets its own set holding the same string objects.
		return (LinkedHashSet<String>)RELATIVEDATE_SUGGESTIONS_SET.clone();
	}
	
	public static LinkedHashSet<String> getImplicitDatesSet() {
		
		return (LinkedHashSet<String>)IMPLICITDATE_SUGGESTIONS_SET.clone();
	}

	public static LinkedHashSet<String> getSeasonalMonthsSet() {
		
		return (LinkedHashSet<String>)SEASONAL_MONTHS_SUGGESTIONS_SET.clone();
	}
	
	public static LinkedHashSet<DateIndvCriteria> getSeasonalMonthsDateIndvCriteriaSet() {
		
		// Clones the set held in the constants class, but the DateIndvCriteria elements are shared
		// with it, so changing an element changes the constant.
		return (LinkedHashSet<DateIndvCriteria>)DateCriteriaSuggesterConstants.SEASONAL_MONTH_NAMES_DATE_FORMAT.clone();
	}
	
	public static LinkedHashSet<String> getWeeknamesSet() {
		
		return (LinkedHashSet<String>)WEEKNAMES_SUGGESTIONS_SET.clone();
	}

	public static LinkedHashSet<String> getSeasonalQuartersSet() {
		
		return (LinkedHashSet<String>)SEASONAL_QUARTERS_SUGGESTIONS_SET.clone();
	}
	
	public static LinkedHashSet<String> getSeasonalWeeksSet() {
		
		return (LinkedHashSet<String>)SEASONAL_WEEKS_SUGGESTIONS_SET.clone();
	}
	
	/**
	 * Returns the shared array itself, so a write by any caller is seen by every later caller.
	 */
	public static String[] getSeasonalWeekSuggestions(){
		return seasonalWeekSuggestions;
	}
	
	/**
	 * Exact, case-sensitive match on relativedate, implicit or weekname; null or any other text
	 * gives FALSE.
	 */
	public static Boolean isRelativeDate(String dateType) {
		if(RELATIVE_DATE_SUGGESTIONS_SET.contains(dateType)){
			return Boolean.TRUE;
		}
		return Boolean.FALSE;
	}
	
}
