/*
 * Converts pieces of natural-language queries into numbers, standard keywords and date ranges, and
 * renders the results as interval strings, log strings or JSON. The static initializer fills the
 * word table and builds one regex name finder per vocabulary (months, units, weekdays, relative
 * words, implicit days, parts of the day, top/bottom). After loading, methods only read these
 * shared tables. Span helpers work together on a query: getRefinedSpans keeps matches on word
 * boundaries, mergeSpans settles overlaps, and getRefinedValueUsingDictionarySpans rewrites the
 * text with span types. translateDateCriteriaUsingDefaults expands every date criterion into a
 * closed start/end range, taking missing fields from a supplied calendar.
 */
package com.zoho.nlp.translation.translator.util;

import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.threadlocal.TranslationThreadLocal;
import com.zoho.nlp.translation.datastructure.IndvCriteria;
import com.zoho.nlp.translation.datastructure.StandardCriteria;
import com.zoho.nlp.translation.datastructure.date.DateCriteria;
import com.zoho.nlp.translation.datastructure.date.DateIndvCriteria;
import com.zoho.nlp.translation.datastructure.date.DateRangeCriteria;
import com.zoho.nlp.translation.translator.date.helper.CalendarUtil;
import com.zoho.nlp.translation.translator.properties.date.DatePropertyAPI;

import java.lang.reflect.Array;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;
import opennlp.tools.util.Span;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All helpers are static except getSpan, which needs an instance; the static tables below are
 * shared by every caller and thread.
 */
public class TranslatorsUtil{

	private static final Logger LOGGER = Logger.getLogger(TranslatorsUtil.class.getName());
	
	// Hash maps hosting various details under 
	// specific key value pair
	private static Map wordToInteger = null;
	/**
	 * Raw map from the relative offsets -1, 0 and 1 to "last", "this" and "next";
	 * getRelativeStandardFormat reads it.
	 */
	private static HashMap relativeStandard = null;
	/**
	 * Maps unit names to Calendar field constants; the keys are the same strings that
	 * formatToStandardFormat emits as span types.
	 */
	private static HashMap<String, Integer> simpleRelative = null;
	/**
	 * The span type of each match is the month number as a string, "1" for January through "12",
	 * which getTranslatedValueInInteger parses back to an int.
	 */
	private static RegexNameFinder monthWordToInteger = null; 
	/**
	 * Span types are the unit keywords such as "day" or "quarter", not numbers.
	 */
	private static RegexNameFinder formatToStandardFormat = null;
	/**
	 * Span types "1" to "7" start at Sunday, which lines up with Calendar.SUNDAY through
	 * Calendar.SATURDAY.
	 */
	private static RegexNameFinder weekDayToInteger = null;
	private static RegexNameFinder weekDayToString = null;
	/**
	 * The span types here are the words "last", "this" and "next"; getNumericValueOfRelativeType
	 * maps them to numbers.
	 */
	private static RegexNameFinder relativeToInteger = null;
	/**
	 * Span types are day offsets relative to today as strings: "-1", "0" and "1".
	 */
	private static RegexNameFinder implicitToInteger = null;
	private static RegexNameFinder partsOfTheDay = null;
	private static RegexNameFinder topBottom = null;
	/**
	 * Filled once in the static block with ISO country codes and their names in the JVM default
	 * locale; isCountry looks names up here.
	 */
	private static Set<String> countries = new HashSet<String>();
	
	static{
		
		/* Stores details from string to integer conversions, for example */
		/* one -> 1, two -> 2, first -> 1 and so on....*/
		wordToInteger = new HashMap();
		// Lookups in convertWordToInteger use exact keys, so only these lowercase forms resolve;
		// cardinal and ordinal forms share one value, and some variant spellings are listed too.
		wordToInteger.put("first", 1);
		wordToInteger.put("one", 1);
		wordToInteger.put("second", 2);
		wordToInteger.put("two", 2);
		wordToInteger.put("third", 3);
		wordToInteger.put("three", 3);
		wordToInteger.put("fourth", 4);
		wordToInteger.put("forth", 4);
		wordToInteger.put("four", 4);
		wordToInteger.put("five", 5);
		wordToInteger.put("fifth", 5);
		wordToInteger.put("sixth", 6);
		wordToInteger.put("six", 6);
		wordToInteger.put("seventh", 7);
		wordToInteger.put("seven", 7);
		wordToInteger.put("eight", 8);
		wordToInteger.put("eighth", 8);
		wordToInteger.put("nineth", 9);
		wordToInteger.put("ninth", 9);
		wordToInteger.put("nine", 9);
		wordToInteger.put("tenth", 10);
		wordToInteger.put("ten", 10);
		wordToInteger.put("eleven", 11);
		wordToInteger.put("eleventh", 11);
		wordToInteger.put("twelth", 12);
		wordToInteger.put("twelteth", 12);
		wordToInteger.put("twelve", 12);
		wordToInteger.put("thirteenth", 13);
		wordToInteger.put("thirteen", 13);
		wordToInteger.put("fourteenth", 14);
		wordToInteger.put("fourteen", 14);
		wordToInteger.put("fifteen", 15);
		wordToInteger.put("fifteenth", 15);
		wordToInteger.put("sixteen", 16);
		wordToInteger.put("sixteenth", 16);
		wordToInteger.put("seventeen", 17);
		wordToInteger.put("seventeenth", 17);
		wordToInteger.put("eighteen", 18);
		wordToInteger.put("eighteenth", 18);
		wordToInteger.put("nineteenth", 19);
		wordToInteger.put("nineteen", 19);
		wordToInteger.put("twenty", 20);
		wordToInteger.put("twentieth", 20);
		wordToInteger.put("thirty", 30);
		wordToInteger.put("thirtieth", 30);
		wordToInteger.put("forty", 40);
		wordToInteger.put("fourty", 40);
		wordToInteger.put("fifty", 50);
		wordToInteger.put("sixty", 60);
		wordToInteger.put("seventy", 70);
		wordToInteger.put("eighty", 80);
		wordToInteger.put("ninety", 90);
		wordToInteger.put("hundred", 100);
		wordToInteger.put("hundreds", 100);
		wordToInteger.put("century", 100);
		wordToInteger.put("ton", 100);
		wordToInteger.put("thousand", 1000);
		wordToInteger.put("thousands", 1000);
		// Indian scale words are included: lakh is 100000 and crore is 10000000; every value here
		// fits in an int.
		wordToInteger.put("lakh", 100000);
		wordToInteger.put("lakhs", 100000);
		wordToInteger.put("million", 1000000);
		wordToInteger.put("millions", 1000000);
		wordToInteger.put("billion", 1000000000);
		wordToInteger.put("billions", 1000000000);
		wordToInteger.put("crore", 10000000);
		wordToInteger.put("crores", 10000000);
		
		/* Stores details from month names to integers conversions, for example */
		/* Jan -> 1, Feb -> 2, ......*/
		HashMap<String, Pattern[]> monthHashMap = new HashMap<String, Pattern[]>();
		// Keys are strings because RegexNameFinder uses each key as the type of the spans it
		// finds.
		monthHashMap.put("1", TranslatorUtilConstants.JANUARY_PATTERNS);
		monthHashMap.put("2", TranslatorUtilConstants.FEBRUARY_PATTERNS);
		monthHashMap.put("3", TranslatorUtilConstants.MARCH_PATTERNS);
		monthHashMap.put("4", TranslatorUtilConstants.APRIL_PATTERNS);
		monthHashMap.put("5", TranslatorUtilConstants.MAY_PATTERNS);
		monthHashMap.put("6", TranslatorUtilConstants.JUNE_PATTERNS);
		monthHashMap.put("7", TranslatorUtilConstants.JULY_PATTERNS);
		monthHashMap.put("8", TranslatorUtilConstants.AUGUST_PATTERNS);
		monthHashMap.put("9", TranslatorUtilConstants.SEPTEMBER_PATTERNS);
		monthHashMap.put("10", TranslatorUtilConstants.OCTOBER_PATTERNS);
		monthHashMap.put("11", TranslatorUtilConstants.NOVEMBER_PATTERNS);
		monthHashMap.put("12", TranslatorUtilConstants.DECEMBER_PATTERNS);
		
		/* Get the monthwise List */
		monthWordToInteger = new RegexNameFinder(monthHashMap);
		
		/* Stores details from all most used date or time formats to quick format types */
		HashMap<String, Pattern[]> formatHashMap = new HashMap<String, Pattern[]>();
		// "seconds" and "minutes" are plural while the other keys are singular; the first six keys
		// match simpleRelative, so a standardized unit can be passed to getSimpleRelativeValue.
		formatHashMap.put("seconds", TranslatorUtilConstants.SECOND_PATTERNS);
		formatHashMap.put("minutes", TranslatorUtilConstants.MINUTE_PATTERNS);
		formatHashMap.put("hour", TranslatorUtilConstants.HOUR_PATTERNS);
		formatHashMap.put("day", TranslatorUtilConstants.DAY_PATTERNS);
		formatHashMap.put("month", TranslatorUtilConstants.MONTH_PATTERNS);
		formatHashMap.put("year", TranslatorUtilConstants.YEAR_PATTERNS);
		formatHashMap.put("quarter", TranslatorUtilConstants.QUARTER_PATTERNS);
		formatHashMap.put("week", TranslatorUtilConstants.WEEK_PATTERNS);
		formatHashMap.put("decade", TranslatorUtilConstants.DECADE_PATTERNS);
		formatHashMap.put("weekday", TranslatorUtilConstants.WEEKDAY_PATTERNS);
		formatHashMap.put("weekend", TranslatorUtilConstants.WEEKEND_PATTERNS);
		
		/* Get the formatwise List */
		formatToStandardFormat = new RegexNameFinder(formatHashMap);

		/* Stores details of week day string to numbers, for example monday -> 2 */
		HashMap<String, Pattern[]> weekDayHashMap = new HashMap<String, Pattern[]>();
		// The same pattern arrays are reused in weekNameHashMap below, so both finders match
		// exactly the same text.
		weekDayHashMap.put("1", TranslatorUtilConstants.SUNDAY_PATTERNS);
		weekDayHashMap.put("2", TranslatorUtilConstants.MONDAY_PATTERNS);
		weekDayHashMap.put("3", TranslatorUtilConstants.TUESDAY_PATTERNS);
		weekDayHashMap.put("4", TranslatorUtilConstants.WEDNESDAY_PATTERNS);
		weekDayHashMap.put("5", TranslatorUtilConstants.THURSDAY_PATTERNS);
		weekDayHashMap.put("6", TranslatorUtilConstants.FRIDAY_PATTERNS);
		weekDayHashMap.put("7", TranslatorUtilConstants.SATURDAY_PATTERNS);
		
		weekDayToInteger = new RegexNameFinder(weekDayHashMap);
		
		/* Stores details of week day string to its standard name, for example monday -> monday */
		HashMap<String, Pattern[]> weekNameHashMap = new HashMap<String, Pattern[]>();
		// Same patterns as weekDayToInteger, but each match is typed with the lowercase day name
		// instead of its number.
		weekNameHashMap.put("sunday", TranslatorUtilConstants.SUNDAY_PATTERNS);
		weekNameHashMap.put("monday", TranslatorUtilConstants.MONDAY_PATTERNS);
		weekNameHashMap.put("tuesday", TranslatorUtilConstants.TUESDAY_PATTERNS);
		weekNameHashMap.put("wednesday", TranslatorUtilConstants.WEDNESDAY_PATTERNS);
		weekNameHashMap.put("thursday", TranslatorUtilConstants.THURSDAY_PATTERNS);
		weekNameHashMap.put("friday", TranslatorUtilConstants.FRIDAY_PATTERNS);
		weekNameHashMap.put("saturday", TranslatorUtilConstants.SATURDAY_PATTERNS);
		
		weekDayToString = new RegexNameFinder(weekNameHashMap);
		
		/* Stores details of all the relative type corresponding to standard relative types */
		HashMap<String, Pattern[]> relativeHashMap = new HashMap<String, Pattern[]>();
		// Every pattern list maps onto one of three keywords, so any wording of "previous" or
		// "coming" becomes one of these.
		relativeHashMap.put("last", TranslatorUtilConstants.RELATIVE_LAST_PATTERNS);
		relativeHashMap.put("this", TranslatorUtilConstants.RELATIVE_CURRENT_PATTERNS);
		relativeHashMap.put("next", TranslatorUtilConstants.RELATIVE_NEXT_PATTERNS);
		
		relativeToInteger = new RegexNameFinder(relativeHashMap);
		
		/* Stores details of all implicit date time words corresponding to number */
		/* yesterday -> -1, today -> 0, tomorrow -> 1...,*/
		HashMap<String, Pattern[]> implicitHashMap = new HashMap<String, Pattern[]>();
		// Keys are day offsets, so yesterday is "-1", today "0" and tomorrow "1".
		implicitHashMap.put("-1", TranslatorUtilConstants.IMPLICIT_YESTERDAY_PATTERNS);
		implicitHashMap.put("0", TranslatorUtilConstants.IMPLICIT_TODAY_PATTERNS);
		implicitHashMap.put("1", TranslatorUtilConstants.IMPLICIT_TOMORROW_PATTERNS);
		
		implicitToInteger = new RegexNameFinder(implicitHashMap);
		
		HashMap<String, Pattern[]> partsOfTheDayHashMap = new HashMap<String, Pattern[]>();
		partsOfTheDayHashMap.put("morning", TranslatorUtilConstants.PARTSOFTHEDAY_MORNING_PATTERNS);
		partsOfTheDayHashMap.put("afternoon", TranslatorUtilConstants.PARTSOFTHEDAY_AFTERNOON_PATTERNS);
		partsOfTheDayHashMap.put("evening", TranslatorUtilConstants.PARTSOFTHEDAY_EVENING_PATTERNS);
		partsOfTheDayHashMap.put("night", TranslatorUtilConstants.PARTSOFTHEDAY_NIGHT_PATTERNS);
		partsOfTheDayHashMap.put("midnight", TranslatorUtilConstants.PARTSOFTHEDAY_MIDNIGHT_PATTERNS);
		
		partsOfTheDay = new RegexNameFinder(partsOfTheDayHashMap);
		
		HashMap<String, Pattern[]> topBottomHashMap = new HashMap<String, Pattern[]>();
		topBottomHashMap.put("top", TranslatorUtilConstants.TOP_PATTERNS);
		topBottomHashMap.put("bottom", TranslatorUtilConstants.BOTTOM_PATTERNS);
		
		topBottom = new RegexNameFinder(topBottomHashMap);
		
		// Raw HashMap with autoboxed Integer keys; a lookup with any key other than -1, 0 or 1
		// returns null.
		relativeStandard = new HashMap();
		relativeStandard.put(-1, "last");
		relativeStandard.put(0, "this");
		relativeStandard.put(1, "next");
		
		simpleRelative = new HashMap<String, Integer>();
		// "day" maps to DAY_OF_YEAR, so adding to it with Calendar.add rolls across month
		// boundaries.
		simpleRelative.put("seconds", Calendar.SECOND);
		simpleRelative.put("minutes", Calendar.MINUTE);
		simpleRelative.put("hour", Calendar.HOUR_OF_DAY);
		simpleRelative.put("day", Calendar.DAY_OF_YEAR);
		simpleRelative.put("month", Calendar.MONTH);
		simpleRelative.put("year", Calendar.YEAR);
		
		// Both the two-letter code and the display name are stored, so isCountry accepts either
		// form, but only with exact case.
		String[] locales = Locale.getISOCountries();
		for (String countryCode : locales) {
		    // An empty language with a country code gives a Locale whose getCountry returns that
		    // code.
		    Locale obj = new Locale("", countryCode);
		    countries.add(obj.getCountry());
		    countries.add(obj.getDisplayCountry());
		}
		
	}
	
	private static final String SPACE = " ";
	
	/**
	 * Reduces raw matches to a set with no overlaps. First it keeps one span per start offset: a
	 * longer end replaces a shorter one, and two spans with the same extent but different types
	 * remove that start entirely. Then it walks the starts in order and drops spans that begin
	 * inside the span currently kept. Example: (0,3,A), (2,3,B), (5,8,C) keeps starts 0, 2 and 5;
	 * B starts inside A and ends with it, so it is dropped, and the result is [(0,3,A), (5,8,C)].
	 */
	public static Span[] mergeSpans(Span[] rawSpanSet){

		// One span per start offset; later spans with that start compete with the stored one.
		HashMap<Integer, Span> startIndexSpanMap = new HashMap<Integer, Span>();
		for (Span span : rawSpanSet) {

			Integer start = span.getStart();
			Integer end = span.getEnd();

			if (startIndexSpanMap.containsKey(start)) {

				Span holder = startIndexSpanMap.get(start);
				Integer holderEnd = holder.getEnd();

				if (end > holderEnd) {
					startIndexSpanMap.put(start, span);
				} else if (end.equals(holderEnd) && !span.getType().equals(holder.getType())) {
					startIndexSpanMap.remove(start);
				}

			} else {
				startIndexSpanMap.put(start, span);
			}
		}

		// No input spans, or all removed as ambiguous, gives an empty array.
		List<Integer> keySet = new ArrayList<Integer>(startIndexSpanMap.keySet());
		if (keySet.isEmpty()) {
			return new Span[] {};
		}
		if (keySet.size() == 1) {
			Span[] spanArr = { startIndexSpanMap.get(keySet.iterator().next())};
			return spanArr;
		}

		Collections.sort(keySet);
		List<Span> finalSpanList = new ArrayList<Span>();
		// remove(0) here is the index overload on a List, so it takes the smallest start after
		// sorting, not the key 0.
		Span topSpan = startIndexSpanMap.get(keySet.remove(0));
		// Counts only the starts left after the first span was taken as topSpan.
		Integer size = keySet.size();
		for (int i = 0; i < size; i++) {

			Integer key = keySet.get(i);
			Span curSpan = startIndexSpanMap.get(key);

			Integer curStart = curSpan.getStart();
			Integer curEnd = curSpan.getEnd();
			Integer topEnd = topSpan.getEnd();
			// Span ends are exclusive, so a span starting exactly where the kept span ends does
			// not overlap it.
			if (curStart >= topEnd) {

				finalSpanList.add(topSpan);
				topSpan = curSpan;

				// The final kept span is appended from inside the loop when the last key is
				// reached; nothing is appended after the loop.
				if (i + 1 >= size) {
					finalSpanList.add(topSpan);
					break;
				}

			} else if (curStart < topEnd) {

				// A span that starts inside the kept span and ends with it adds nothing, so it is
				// dropped.
				if (curEnd.equals(topEnd)) {
					if (i + 1 >= size) {
						finalSpanList.add(topSpan);
						break;
					}
				} else if (curEnd > topEnd && (i + 1) < size) {
					topSpan = startIndexSpanMap.get(keySet.get(i + 1));
					i += 2;
					if (i + 1 >= size) {
						finalSpanList.add(topSpan);
						break;
					}
				} else if (curEnd < topEnd) {
					if (i + 1 >= size) {
						finalSpanList.add(topSpan);
						break;
					}
				}
			}
		}
		return finalSpanList.toArray(new Span[finalSpanList.size()]);
	}

	/**
	 * Rewrites candidate, using character-offset spans that must be in ascending order with no
	 * overlaps. Text between spans is copied as is, and each span's text is replaced by its type,
	 * or by its own trimmed text when the type is null. Example: "last five days" with span
	 * (5,9,"5") copies "last ", appends "5", then copies " days", giving "last 5 days". Any
	 * exception, such as an offset past the end, returns the original candidate.
	 */
	public static String getRefinedValueUsingDictionarySpans(Span[] refinedSpans, String candidate){

		try {
			StringBuilder refinedCriteriaBuilder = new StringBuilder("");
			String dateCriteriaTokens[] = candidate.split(" ");
			
			// With no spans the candidate is returned untouched and untrimmed; otherwise the
			// result is trimmed.
			if(refinedSpans.length > 0){
				
				Integer startIntermediate = 0, endIntermediate = null;
				HashMap<Integer, String> tokensMap = new HashMap<Integer, String>();
				for(int i = 0; i < dateCriteriaTokens.length; i++){
					tokensMap.put(i, dateCriteriaTokens[i]);
				}
				
				for(Span span : refinedSpans){
					endIntermediate = span.getStart();
					for(int intermediate = startIntermediate; intermediate < endIntermediate; intermediate++){
						refinedCriteriaBuilder.append(candidate.charAt(intermediate));
					}
					
					String spanType = span.getType();
					// A span with no type keeps its own text instead of a replacement.
					if(spanType != null){
						refinedCriteriaBuilder.append(span.getType());	
					}
					else{
						refinedCriteriaBuilder.append(getSpanValue(span.getStart(), span.getEnd(), candidate));
					}
					startIntermediate = span.getEnd();
				}
				
				for(int intermediate = startIntermediate; intermediate < candidate.length(); intermediate++){
					refinedCriteriaBuilder.append(candidate.charAt(intermediate));
				}				
			}
			else{
				return candidate;
			}
			return refinedCriteriaBuilder.toString().trim();
		} catch (Exception e) {
			return candidate;
		}

	}
	
	/**
	 * Copies characters from start up to but not including end and trims the result, the same as
	 * substring(start, end).trim().
	 */
	private static String getSpanValue(int start, int end, String value){
		
		StringBuilder tokenValueBuilder = new StringBuilder("");
		for(int i = start; i < end; i++){
			tokenValueBuilder.append(value.charAt(i));
		}
		return tokenValueBuilder.toString().trim();
	}

	/**
	 * Keeps only spans that cover whole words: the start must be 0 or follow a space, and the end
	 * must be the text length or come before a space. Only ' ' counts as a boundary, so in
	 * "mayday" a span (0,3) over "may" is dropped, and a match ending before a comma is dropped as
	 * well.
	 */
	public static Span[] getRefinedSpans(Span[] spans, String candidate){
		ArrayList<Span> validSpans = new ArrayList<Span>();
		for(Span span : spans){
			int start = span.getStart();
			int end = span.getEnd();
			
			Boolean startBoundaryStatus =false;
			Boolean endBoundaryStatus = false;
			
			if(start == 0){
				startBoundaryStatus = true;
			}
			else if(candidate.charAt(start-1) == ' '){
				startBoundaryStatus = true;
			}
		
			if(end == candidate.length()){
				endBoundaryStatus = true;
			}
			else if(candidate.charAt(end) == ' '){
				endBoundaryStatus = true;
			}
			
			if(startBoundaryStatus && endBoundaryStatus){
				validSpans.add(span);
			}
		}
		return validSpans.toArray(new Span[validSpans.size()]);
	}
	

	/**
	 * Only logs; calling any static method here first runs the static initializer, so this call
	 * makes the tables load at a chosen moment.
	 */
	public static void LoadTranslatorsHashMap(){
		
		LOGGER.log(Level.INFO," Translators HashMap loaded");

	}

	private static Map wordToInteger(){
		return wordToInteger;
	}
	
	/**
	 * 
	 * @param numericContent a content of type numeric without spaces like <strong>23</strong>,10K,five, Six
	 * and so on....
	 * 
	 * @return the numeric value after identifying various modes of writing it like <br> a)numerical letters (One, two)
	 * <br> b)the abbrevation k
	 * 
	 */
		
	public static Double getNumericValue(String numericContent){
	
		// An empty string throws StringIndexOutOfBoundsException here, so callers must pass at
		// least one character.
		String firstCharacter = numericContent.substring(0, 1);
		if(firstCharacter.equals(".")){
			
			// replaceFirst takes a regex, and "." matches any character; since the first character
			// was just checked, it removes that leading dot.
			numericContent = numericContent.replaceFirst(".", "");
		}
		
		// Plain numerals such as "23" are handled entirely by convertWordToInteger, which tries
		// Double.parseDouble first.
		Double numericValue = convertWordToInteger(numericContent);
		StringBuilder numericValueBuilder = new StringBuilder();
		int multiplier = 1;
		// The fallback runs only when word conversion gives null: digits and dots are kept, a k or
		// K sets a multiplier of 1000, and all other characters are dropped. For "2.5k" reaching
		// this loop the builder holds "2.5", giving 2500.0.
		if(numericValue == null){
			for(int i = 0; i < numericContent.length(); i++){
				
				if(Character.isDigit(numericContent.charAt(i)) || numericContent.charAt(i) == '.'){
					numericValueBuilder.append(numericContent.charAt(i));
				}
				else if((numericContent.substring(i,i+1).equalsIgnoreCase("k"))){
					multiplier = 1000;
				}
			}
		}
		
		if(numericValueBuilder.length() > 0){
			
			firstCharacter = numericValueBuilder.toString().substring(0, 1);
			if(firstCharacter.equals(".")){
				numericValueBuilder.replace(0, 1, "");
			}
			
			numericValue = Double.valueOf(numericValueBuilder.toString());
			numericValue = numericValue*multiplier;
		}
		
		// The sign comes from the text and not from parsing, since '-' is dropped above. For
		// "-five", the split in convertWordToInteger leaves the token "five"; if that resolves to
		// 5.0, this line makes it -5.0.
		numericValue = ((numericContent.charAt(0) == '-') && (numericValue >= 0)) ? numericValue*-1 : numericValue;
		
		return numericValue;
		
	}
	
/**
 * Converts a numeral or number phrase to a double. A plain number parses directly. Otherwise the
 * text is split on whitespace, '-' and '+', "and" and "&" are skipped, each token becomes a
 * number, and scale words such as hundred or thousand multiply the pending units. Returns null
 * when any token cannot be resolved or any step throws.
 */
public static Double convertWordToInteger(String word){
		
		Map wordToInteger = wordToInteger();

		Double totalValue = 0.0;
		// A token matching this pattern ends the whole conversion at once, with the pattern's
		// first captured group as the result.
		Pattern dayPattern = TranslatorUtilConstants.DAY_PATTERN; 
		
		try {
			try {
				/* Trying to catch whether the case be a number */ 
				return Double.parseDouble(word);
	
			} catch (NumberFormatException num) {
				
				/* Proceeding to convert the number which has been given in string */
				String[] tokens = word.split("\\s|[-+]"); 
				// Used as an indexed list in token order; push and pop order is never used.
				Stack stack = new Stack();
				for(int i=0;i<tokens.length;i++){
	
					if((!tokens[i].isEmpty())&&(!tokens[i].equalsIgnoreCase("and")) && !tokens[i].equalsIgnoreCase("&")){
						Matcher numberFormatMatcher = dayPattern.matcher(tokens[i]);
						if(numberFormatMatcher.matches()){
							return Double.parseDouble(numberFormatMatcher.group(1));
						}
						try{
							// Check whether the token is a number
							Double tempDouble = Double.parseDouble(tokens[i]);
							stack.add(tempDouble);
						}
						catch(NumberFormatException e){
							
							try{
								// After "top" or "bottom" the next token is looked up instead; if
								// that word is the last token, the index passes the end, the
								// lookup throws and the method returns null.
								if((tokens[i].equals("top")||(tokens[i].equals("bottom")))&&i<tokens.length)
									i++;
	
								// An unknown word gives a null lookup, and unboxing it throws
								// NullPointerException, so the method returns null.
								Double tempDouble = (double) ((int) wordToInteger.get(tokens[i]));
								stack.add(tempDouble);
							}catch(Exception wordException){
								return null;
							}
						}
					}
	
				}
					
				// Actual conversion starts here
				ArrayList<Double> totalList = new ArrayList<Double>();
				ArrayList<Double> roundValueList = new ArrayList<Double>();
				Double tempTotalValue = 0.0;
				
				// Values that are not multiples of 100 add to a pending total; listed scales
				// (powers of ten from 100 to 1e9) close that total into totalList. Example "two
				// hundred and five": [2,100,5] gives 2 pending, then 200 stored, then 5 pending,
				// for a total of 205. "five thousand two hundred": [5,1000,2,100] stores 5000,
				// then 200, for 5200.
				if(stack.size() > 1){
					
					for(int j=0;j<stack.size();j++){
						
						if(((Double)stack.get(j)%100) != 0)
							tempTotalValue = tempTotalValue + (Double)stack.get(j);
						else
						{
							if(((Double)stack.get(j)) == 100 || ((Double)stack.get(j)) == 1000 || ((Double)stack.get(j)) == 10000 
									|| ((Double)stack.get(j)) == 100000 || ((Double)stack.get(j)) == 1000000 || ((Double)stack.get(j)) == 10000000
									|| ((Double)stack.get(j)) == 100000000 || ((Double)stack.get(j)) == 1000000000)
							{
								if(roundValueList.size()>0)
								{
									// A scale larger than the one recorded at position
									// totalList.size()-1 multiplies the last group. Example "one
									// hundred thousand": [1,100,1000] stores 100, then replaces it
									// with (100+0)*1000 = 100000.
									if((Double)stack.get(j) > roundValueList.get(totalList.size()-1))
									{
										Double tempValue = totalList.get(totalList.size()-1);
										totalList.remove(totalList.size()-1);
										totalList.add((tempValue+tempTotalValue)*((Double) stack.get(j)));
										tempTotalValue = 0.0;
									}
									else
									{
										// With no pending units, a smaller scale is added to the
										// last group: [1,1000,100] gives 1000 and then 1000+100 =
										// 1100.
										if(tempTotalValue == 0.0)
										{
											Double tempValue = totalList.get(totalList.size()-1);
											totalList.remove(totalList.size()-1);
											totalList.add(tempValue+((Double)stack.get(j)));
										}
										else{
											tempTotalValue  = tempTotalValue * ((Double)stack.get(j));
											totalList.add(tempTotalValue);
										}
										tempTotalValue = 0.0;
									}
								}
								else{
									// The first scale multiplies any pending units, or stands
									// alone when nothing is pending, so [100,5] totals 105.
									if(tempTotalValue > 0)
										totalList.add(((Double)stack.get(j))*tempTotalValue);
									else
										totalList.add((Double)stack.get(j));
									tempTotalValue = 0.0;
								}
								roundValueList.add((Double)stack.get(j));
							 }
							else
								tempTotalValue  = tempTotalValue + ((Double)stack.get(j));
	
						}
					}
				}
				else
				{
					// Single-token case; if every token was skipped, as with "and" alone, get(0)
					// on the empty stack throws and the outer catch returns null.
					tempTotalValue = ((Double)stack.get(0));
				}
				// Units still pending after the last scale form the final group; all groups are
				// then summed.
				totalList.add(tempTotalValue);
				for(int k=0;k<totalList.size();k++){
					
					totalValue = totalList.get(k) + totalValue;
				}
				return (totalValue);
	
			}
		}
		catch (Exception e) {
			LOGGER.log(Level.WARNING,"Failed to convert the word to number so returning null");
			return null;
		}
	
	}
	
	/**
	 * Returns the type of the longest part-of-day match, such as "evening", or null when nothing
	 * matches.
	 */
	public static String getPartsOfTheDay(String day){
		
		Span partsOfTheDaySpans[] = partsOfTheDay.find(day);
		Span bestSpan = getBestSpan(partsOfTheDaySpans);
		if(bestSpan == null){
			return null;
		}
		return bestSpan.getType();
		
	}
	

	/**
	 * 
	 * @param monthName a Month name and its abbrevations like <strong>January,Feb,Mar,April and so on</strong>
	 * 
	 * @return a month integer value depending upon month string token as passed on the assumption of month name starting 
	 * from 1 corresponding to January. If Value missing or doesn't exists, -1
	 * 
	 */

	public static int getMonthInNo(String monthName){

		return getTranslatedValueInInteger(monthName, monthWordToInteger, -1);
	}


	/**
	 * Null input defaults to "day". Unlike the other lookups, this takes the first span the finder
	 * returns rather than the longest, and returns null when nothing matches.
	 */
	public static String getStandardizedFormat(String formatType){

		if(formatType == null){
			return "day";
		}
		Span formatSpan[] = formatToStandardFormat.find(formatType);
		if(formatSpan.length > 0){
			return formatSpan[0].getType();
		}
		
		return null;
	}



	/**
	 * 
	 * @param weekName a Week day name and its abbrevations like <strong>Monday,Monds,tuesday,frid and so on</strong>
	 * 
	 * @return a week day integer value depending upon week string name and assuming week name with Sunday With Value
	 * 1 and other following as per the order of Week day name.If Value missing rather then these values, -1
	 * 
	 */

	public static int getNumericValueOfWeek(String weekName){

		return getTranslatedValueInInteger(weekName, weekDayToInteger, -1);
	}
	
	
	/**
	 * Returns the lowercase day name of the longest weekday match, or null.
	 */
	public static String getStringValueOfWeek(String dtTokens){
		
		Span weekDaySpans[] = weekDayToString.find(dtTokens);
		Span bestSpan = getBestSpan(weekDaySpans);
		if(bestSpan == null){
			return null;
		}
		return bestSpan.getType();
	}


	/**
	 * 
	 * @param <strong>monthToken</strong> a month name or a number of a month
	 * 
	 * @return the month number of the month name, otherwise the numeric value of the token.
	 * 
	 */

	public static int getNumericValueOfMonth(String monthToken){

		Integer monthno = getMonthInNo(monthToken);
		if(monthno == -1){
			// Text that is neither a month nor a number makes convertWordToInteger return null,
			// and intValue then throws NullPointerException.
			monthno = convertWordToInteger(monthToken).intValue();
		}
		return monthno;
	}
	
	public static Boolean isEmailID(String emailID){
		// matches() requires the whole string to fit the pattern, not just a part of it.
		Matcher emailMatcher = TranslatorUtilConstants.EMAIL_PATTERN.matcher(emailID);
		return emailMatcher.matches();
	}
	
	public static Boolean isCountry(String countryName){
		// Exact, case-sensitive lookup against ISO codes and default-locale country names.
		if(countries.contains(countryName)){
			return true;
		}
		return false;
	}
	
	/**
	 * @param relativeType a string in natural language like <strong>last,next, the abbrevations</strong>
	 * @return -1 for last, 0 for this and 1 for next; -1 when nothing matches
	 */
	public static int getNumericValueOfRelativeType(String relativeType){

		// Text with no match defaults to "last", so it yields -1 just as an explicit "last" does.
		String relType = (String)getTranslatedValue(relativeType, relativeToInteger, "last");
		DatePropertyAPI.getRelativeConstants();
		switch(relType)
		{
		case "last" : return -1;
		case "this" : return 0;
		case "next" : return 1;
		}
		return -1;
	}

	/**
	 * A result of -1 cannot be told apart from a match on the yesterday patterns, since both that
	 * key and the default are -1.
	 */
	public static int getNumericValueOfImplicit(String implicit){
		
		return getTranslatedValueInInteger(implicit, implicitToInteger, -1);
	}
	
	public static String getRelativeStandardFormat(Integer relativeNo, String relativeKey){
		
		// String.valueOf turns a missing entry into the string "null" for offsets other than -1, 0
		// or 1.
		String result = String.valueOf(relativeStandard.get(relativeNo));
		// Keeps the word "previous" instead of "last" when the caller's original keyword was
		// "previous".
		if((relativeNo == -1) && (relativeKey!=null) && relativeKey.equals("previous")){
			result = "previous";
		}
		return result;
	}
	
	public static int getSimpleRelativeValue(String simpleRelativeKey){
		// Returns a Calendar field constant for the keys "seconds", "minutes", "hour", "day",
		// "month" and "year"; any other key unboxes null and throws NullPointerException.
		return simpleRelative.get(simpleRelativeKey);
	}
	
	/**
	 * The default travels through getTranslatedValue as a string and is parsed back; a non-numeric
	 * span type makes parseInt throw, which also gives the default.
	 */
	private static Integer getTranslatedValueInInteger(String query, RegexNameFinder regexNameFinder, Integer defaultValue){
		
		try{
			return Integer.parseInt((String)getTranslatedValue(query, regexNameFinder, defaultValue.toString()));	
		}
		catch(Exception e){
			return defaultValue;
		}
		
	}
	
	/**
	 * Uses the longest match's type as the translation, or the default when the finder finds
	 * nothing.
	 */
	private static Object getTranslatedValue(String query, RegexNameFinder regexNameFinder, Object defaultValue){
		
		Span querySpans[] = regexNameFinder.find(query);
		Span bestSpan = getBestSpan(querySpans);
		
		if(bestSpan == null){
			return defaultValue;
		}
		return bestSpan.getType();
	}
	
	/**
	 * Returns "top" or "bottom" from the longest match, or null.
	 */
	public static String getTopBotType(String rawTopBot){
		Span topBotSpans[] = topBottom.find(rawTopBot);
		Span bestSpan = getBestSpan(topBotSpans);
		
		if(bestSpan == null){
			return null;
		}
		return bestSpan.getType();
	}
	
	/**
	 * Picks the longest span; because the test is >=, ties go to the later span, and zero-length
	 * spans can still win. Spans (0,3) and (4,7) give (4,7); an empty array gives null.
	 */
	public static Span getBestSpan(Span spans[]){
		
		Span bestSpan = null;
		int spanDiff = 0;
		for(int i = 0; i < spans.length; i++){
			
			Span tempSpan = spans[i];
			int tempSpanDiff = tempSpan.getEnd() - tempSpan.getStart();
			if(tempSpanDiff >= spanDiff){
				bestSpan = tempSpan;
				spanDiff = tempSpanDiff;
			}
		}
		
		return bestSpan;
	}
	
	/**
	 * Builds a space-separated list of intervals: each individual criterion and each range is
	 * wrapped in [ ] when closed or ( ) when open. Each date is rendered as
	 * year:month:day:hour:minute:second with XX for missing fields. A closed range with only an
	 * end value E gives "[TO E]". Returns null when nothing was appended.
	 */
	public static String getHeidelTime(DateIndvCriteria[] dateIndvCriteria, DateRangeCriteria[] dateRangeCriteria){
		
		StringBuilder heidelTime = new StringBuilder();
		if(dateIndvCriteria != null){
			
			for(int i = 0 ; i < dateIndvCriteria.length ; i++){
				String indvDateCrieriaValue = getDateIndvCriteriaStringValue(dateIndvCriteria[i]);
				String refinedIndvDateCriteriaValue = getDateWithInterval(indvDateCrieriaValue, dateIndvCriteria[i].getInterval());
				heidelTime.append(refinedIndvDateCriteriaValue);
			}
		}
		
		if(dateRangeCriteria != null){
			for(int i = 0 ; i < dateRangeCriteria.length ; i++){
				
				String startValue = getDateIndvCriteriaStringValue(dateRangeCriteria[i].getStartDate());
				String endValue = getDateIndvCriteriaStringValue(dateRangeCriteria[i].getEndDate());
				String rangeDate = getRangeDate(startValue, endValue);
				String refineRangeDateCriteriaValue = getDateWithInterval(rangeDate, dateRangeCriteria[i].getInterval());
				heidelTime.append(refineRangeDateCriteriaValue);
			}
		}
		
		
		if(heidelTime.length() > 0){
			
			// Every appended piece starts with a space from getDateWithInterval, so dropping the
			// first character removes only the leading one.
			return heidelTime.toString().substring(1);
		}
		
		return null;
	}
	
	/**
	 * Both ends give "S TO E", only an end gives "TO E", only a start gives "FROM S", and neither
	 * gives an empty string, which renders as "[]".
	 */
	private static String getRangeDate(String startDate, String endDate){
		
		String rangeDate = "";
		if(startDate != null && endDate != null){
			rangeDate =  startDate+" TO "+endDate;
		}else if(endDate != null){
			rangeDate = "TO "+endDate;
		}else if(startDate != null){
			rangeDate = "FROM "+startDate;
		}
		return rangeDate;
	}
	
	/**
	 * Only OPEN_INTERVAL gets round brackets; every other value, null included, gets square
	 * brackets.
	 */
	private static String getDateWithInterval(String date, IndvCriteria.Interval interval){
		
		if(interval == IndvCriteria.Interval.OPEN_INTERVAL){
			date = "("+date+")";
		}else{
			date = "["+date+"]";
		}
		
		return " "+date;
	}
	
	private static String getDateIndvCriteriaStringValue(DateIndvCriteria dateIndvCriteria){
		
		if(dateIndvCriteria != null){
			StringBuilder indvDateCriteria = new StringBuilder();
			// The year goes through the same padding, so only a year below 10 gains a leading
			// zero.
			indvDateCriteria.append(getTwoDigitNumber(dateIndvCriteria.getYear())+":");
			indvDateCriteria.append(getTwoDigitNumber(dateIndvCriteria.getMonth())+":");
			indvDateCriteria.append(getTwoDigitNumber(dateIndvCriteria.getDay())+":");
			indvDateCriteria.append(getTwoDigitNumber(dateIndvCriteria.getHour())+":");
			indvDateCriteria.append(getTwoDigitNumber(dateIndvCriteria.getMinute())+":");
			indvDateCriteria.append(getTwoDigitNumber(dateIndvCriteria.getSecond()));
			return indvDateCriteria.substring(0,indvDateCriteria.length()).toString();
		}
		return null;
	}

	/**
	 * Negative values, which mark missing fields, become "XX"; 0 to 9 are zero-padded, so 7 gives
	 * "07"; 10 and above are unchanged, so 123 stays "123". A null argument throws on unboxing.
	 */
	public static String getTwoDigitNumber(Integer number){
		String no = "";
		if(number < 0){
			no = "XX";
		}
		else if((number/10) < 1){
			no = "0"+(number);
		}else{
			no = String.valueOf(number);
		}
		return no;
	}
	
	/**
	 * Joins every digit in the string, wherever it is, so "a1b2" gives 12; no digits gives null,
	 * and more digits than an int can hold makes parseInt throw NumberFormatException.
	 */
	public static Integer getIntegerValueFromString(String number){
		
		StringBuilder noBuilder = new StringBuilder();
		for(int i = 0; i < number.length(); i++){
			if(Character.isDigit(number.charAt(i))){
				noBuilder.append(number.charAt(i));
			}
		}
		
		if(noBuilder.length()>0){
			return Integer.parseInt(noBuilder.toString());
		}
		
		return null;
	}
	
	/**
	 * The result's component type comes from array1, so elements of array2 must be assignable to
	 * it or System.arraycopy throws ArrayStoreException.
	 */
	public static <T> T[] addTwoArrays(T[] array1, T ... array2){
		
	    Class<?> type1 = array1.getClass().getComponentType();
	    @SuppressWarnings("unchecked")
	    T[] finalArray = (T[]) Array.newInstance(type1, array1.length + array2.length);
	    System.arraycopy(array1, 0, finalArray, 0, array1.length);
	    System.arraycopy(array2, 0, finalArray, array1.length, array2.length);
	    return finalArray;
	}
	
	/**
	 * Renders tokens with token-index spans marked inline for logging. Spans must be sorted
	 * without overlap, since the token counter only moves forward. Tokens [show, sales, today]
	 * with span (2,3,"date") at probability 0.9 give "show sales <start(.90):date> today <end> ";
	 * the "#.00" format drops the leading zero.
	 */
	public static String getLoggerString(Span[] spanArr, String[] tokens){
		
		StringBuilder loggerStr = new StringBuilder();
		
		DecimalFormat formatter = new DecimalFormat("#.00");  
		
		int tokenCounter = 0;
		for(Span span : spanArr){

			int start = span.getStart();
			int end = span.getEnd();
			String label = span.getType();
			double prob = span.getProb();

			for (; tokenCounter < start; tokenCounter++) {
				loggerStr.append(tokens[tokenCounter]).append(SPACE);
			}
			loggerStr.append("<start(").append(formatter.format(prob)).append("):").append(label).append("> ");

			for (; tokenCounter < end; tokenCounter++) {
				loggerStr.append(tokens[tokenCounter]).append(SPACE);
			}
			loggerStr.append("<end> ");
		}

		for (; tokenCounter < tokens.length; tokenCounter++) {
			loggerStr.append(tokens[tokenCounter]).append(SPACE);
		}
		return loggerStr.toString();
	}
	
	/**
	 * Writes each word followed by its value in brackets; arrays of different lengths log a
	 * warning and return null.
	 */
	public static String getLoggerString(String[] strArr, double[] doubleArr){
		
		StringBuilder loggerStr = new StringBuilder();
		if(strArr.length != doubleArr.length){
			LOGGER.log(Level.WARNING,"String array and double array have different lengths.");
			return null;
		}
		
		for(int i = 0; i < strArr.length; i++){
			loggerStr.append(strArr[i]).append("(").append(doubleArr[i]).append(")").append(" ");
		}
		return loggerStr.toString().trim();
	}
	
	/**
	 * Non-date criteria are returned unchanged. A DateCriteria is rebuilt as a RANGE criterion:
	 * each individual criterion becomes a BETWEEN range, and each existing range has its ends
	 * expanded with calendar defaults. Open ends are then moved one second inward so that every
	 * output range is closed. The plugin format is carried over; the input object is not modified.
	 */
	public static StandardCriteria translateDateCriteriaUsingDefaults(StandardCriteria translationCriteria, Calendar calendar){
		
		StandardCriteria finalTranslationCriteria = translationCriteria;
		if(translationCriteria instanceof DateCriteria){
			
			DateCriteria dateCriteria = (DateCriteria) translationCriteria;
			DateCriteria translatedDateCriteria = new DateCriteria();
			ArrayList<DateRangeCriteria> finalDateRangeCriteriaList = new ArrayList<DateRangeCriteria>();
			DateIndvCriteria[] dateIndvCriteriaArr = dateCriteria.getIndvDateCriteria();
			DateRangeCriteria[] dateRangeCriteriaArr = dateCriteria.getDateRangeCriteria();
			for(int i = 0; i < dateIndvCriteriaArr.length; i++){
				// An individual criterion becomes the full period it names, for example a whole
				// month or a whole day.
				finalDateRangeCriteriaList.add(getModifiedDateRangeCriteriaFromIndvDateCriteria(dateIndvCriteriaArr[i], calendar));
			}
			
			for(int i = 0; i < dateRangeCriteriaArr.length; i++){
				
				DateRangeCriteria finalDateRangeCriteria = new DateRangeCriteria();
				if(dateRangeCriteriaArr[i].getStartDate() != null && dateRangeCriteriaArr[i].getEndDate() != null){
					
					// Takes the start of the lower value's period and the end of the upper value's
					// period, so a range from month A to month B runs from the first second of A
					// to the last second of B.
					DateIndvCriteria startDateIndvCriteria = getModifiedDateRangeCriteriaFromIndvDateCriteria(dateRangeCriteriaArr[i].getStartDate(), calendar).getStartDate();
					DateIndvCriteria endDateIndvCriteria = getModifiedDateRangeCriteriaFromIndvDateCriteria(dateRangeCriteriaArr[i].getEndDate(),calendar).getEndDate() ;
					
					// An open start moves forward one second and an open end moves back one
					// second.
					DateIndvCriteria modifiedStartDateIndvCriteria = getClosedIntervalDateRangeCriteria(startDateIndvCriteria, dateRangeCriteriaArr[i].getStartDate().getInterval(), 1);
					DateIndvCriteria modifiedEndDateIndvCriteria = getClosedIntervalDateRangeCriteria(endDateIndvCriteria, dateRangeCriteriaArr[i].getEndDate().getInterval(), -1);
					
					finalDateRangeCriteria.setStartDate(modifiedStartDateIndvCriteria);
					finalDateRangeCriteria.setEndDate(modifiedEndDateIndvCriteria);
					finalDateRangeCriteria.setRangeType(DateRangeCriteria.RangeType.BETWEEN);
				}else if(dateRangeCriteriaArr[i].getStartDate() != null){
					
					// An open lower bound excludes its whole period, so the range starts one
					// second after that period ends.
					if(dateRangeCriteriaArr[i].getStartDate().getInterval() == IndvCriteria.Interval.OPEN_INTERVAL){
						
						DateIndvCriteria localDateIndvCriteria = getModifiedDateRangeCriteriaFromIndvDateCriteria(dateRangeCriteriaArr[i].getStartDate(), calendar).getEndDate();
						DateIndvCriteria modifiedLocalDateIndvCriteria = getClosedIntervalDateRangeCriteria(localDateIndvCriteria, IndvCriteria.Interval.OPEN_INTERVAL, 1);
						finalDateRangeCriteria.setStartDate(modifiedLocalDateIndvCriteria);
					}
					else{
						finalDateRangeCriteria.setStartDate(getModifiedDateRangeCriteriaFromIndvDateCriteria(dateRangeCriteriaArr[i].getStartDate(), calendar).getStartDate());
					}
					finalDateRangeCriteria.setRangeType(DateRangeCriteria.RangeType.FROM);
					finalDateRangeCriteria.setInterval(dateRangeCriteriaArr[i].getStartDate().getInterval());
					
				}else{
					// An open upper bound excludes its whole period, so the range ends one second
					// before that period starts.
					if(dateRangeCriteriaArr[i].getEndDate().getInterval() == IndvCriteria.Interval.OPEN_INTERVAL){
						
						DateIndvCriteria localDateIndvCriteria = getModifiedDateRangeCriteriaFromIndvDateCriteria(dateRangeCriteriaArr[i].getEndDate(), calendar).getStartDate();
						DateIndvCriteria modifiedLocalDateIndvCriteria = getClosedIntervalDateRangeCriteria(localDateIndvCriteria, IndvCriteria.Interval.OPEN_INTERVAL, -1);
						finalDateRangeCriteria.setEndDate(modifiedLocalDateIndvCriteria);
					}
					else{
						finalDateRangeCriteria.setEndDate(getModifiedDateRangeCriteriaFromIndvDateCriteria(dateRangeCriteriaArr[i].getEndDate(), calendar).getEndDate());
					}
					finalDateRangeCriteria.setRangeType(DateRangeCriteria.RangeType.TO);
					finalDateRangeCriteria.setInterval(dateRangeCriteriaArr[i].getEndDate().getInterval());
				}
				// Every output range ends up marked closed, because open bounds were already
				// turned into shifted closed values.
				finalDateRangeCriteria.setInterval(IndvCriteria.Interval.CLOSED_INTERVAL);
				finalDateRangeCriteriaList.add(finalDateRangeCriteria);
			}
			
			translatedDateCriteria.setTransValueType(DateCriteria.TranslationValueType.RANGE);
			translatedDateCriteria.addDateRangeCriteria(finalDateRangeCriteriaList.toArray(new DateRangeCriteria[finalDateRangeCriteriaList.size()]));
			translatedDateCriteria.addPluginFormat(dateCriteria.getPluginFormat());
			finalTranslationCriteria = translatedDateCriteria;
		}
		
		
		return finalTranslationCriteria;
		
	}
	
	/**
	 * Only for OPEN_INTERVAL: shifts the date by varySecond seconds through a Calendar, which
	 * carries into minutes, days, months and years, so 23:59:59 plus one second becomes 00:00:00
	 * of the next day. The passed object itself is updated and returned. Months are converted
	 * between 1-based and Calendar's 0-based values. Other intervals return the object unchanged.
	 */
	private static DateIndvCriteria getClosedIntervalDateRangeCriteria(DateIndvCriteria dateIndvCriteria, IndvCriteria.Interval interval, int varySecond){
		
		DateIndvCriteria localDateIndvCriteria = dateIndvCriteria;
		Calendar calendar = Calendar.getInstance();
		if(interval == IndvCriteria.Interval.OPEN_INTERVAL){
			calendar.set(dateIndvCriteria.getYear(), (dateIndvCriteria.getMonth()-1), dateIndvCriteria.getDay(), dateIndvCriteria.getHour(),  dateIndvCriteria.getMinute(), dateIndvCriteria.getSecond());
			calendar.add(Calendar.SECOND, varySecond);
			localDateIndvCriteria.setYear(calendar.get(Calendar.YEAR));
			localDateIndvCriteria.setMonth(calendar.get(Calendar.MONTH)+1);
			localDateIndvCriteria.setDay(calendar.get(Calendar.DAY_OF_MONTH));
			localDateIndvCriteria.setHour(calendar.get(Calendar.HOUR_OF_DAY));
			localDateIndvCriteria.setMinute(calendar.get(Calendar.MINUTE));
			localDateIndvCriteria.setSecond(calendar.get(Calendar.SECOND));
		}
		
		return localDateIndvCriteria;
	}
	
	
	/**
	 * Turns a partial date-time, where a negative field means absent, into a BETWEEN range. The
	 * first matching branch wins, so the more complete field sets are tested first. Absent leading
	 * fields come from the supplied calendar; absent trailing date fields span the whole period,
	 * and absent minutes or seconds become 0 at both ends. Example: month 2 alone runs from the
	 * 1st at 00:00:00 to the month's last day at 23:59:59, in the calendar's year. When no branch
	 * matches, every field stays 0.
	 */
	public static DateRangeCriteria getModifiedDateRangeCriteriaFromIndvDateCriteria(DateIndvCriteria dateIndvCriteria, Calendar calendar){
		
		DateRangeCriteria dateRangeCriteria = new DateRangeCriteria();
		int startYear = 0;
		int endYear = 0;
		int startMonth = 0;
		int endMonth = 0;
		int startDay = 0;
		int endDay = 0;
		int startHour = 0;
		int endHour = 0;
		int startMinute = 0;
		int endMinute = 0;
		int startSecond = 0;
		int endSecond = 0;
		
		/* Calculating the available fields from standard date criteria */
		if(dateIndvCriteria.getYear() >= 0 && dateIndvCriteria.getMonth() >= 0 && dateIndvCriteria.getDay() >= 0 && dateIndvCriteria.getHour() >= 0 && dateIndvCriteria.getMinute() >= 0 && dateIndvCriteria.getSecond() >= 0){
			
			startYear = dateIndvCriteria.getYear();
			startMonth = dateIndvCriteria.getMonth();
			startDay = dateIndvCriteria.getDay();
			startHour = dateIndvCriteria.getHour();
			startMinute = dateIndvCriteria.getMinute();
			startSecond = dateIndvCriteria.getSecond();
			
			endYear = startYear;
			endMonth = startMonth;
			endDay = startDay;
			endHour = startHour;
			endMinute = startMinute;
			endSecond = startSecond;
		
		}else if(dateIndvCriteria.getYear() >= 0 && dateIndvCriteria.getMonth() >= 0 && dateIndvCriteria.getDay() >= 0 && dateIndvCriteria.getHour() >= 0 && dateIndvCriteria.getMinute() >= 0){
	
			startYear = dateIndvCriteria.getYear();
			startMonth = dateIndvCriteria.getMonth();
			startDay = dateIndvCriteria.getDay();
			startHour = dateIndvCriteria.getHour();
			startMinute = dateIndvCriteria.getMinute();
			startSecond = 0;
			
			endYear = startYear;
			endMonth = startMonth;
			endDay = startDay;
			endHour = startHour;
			endMinute = startMinute;
			endSecond = 0;
		}else if(dateIndvCriteria.getYear() >= 0 && dateIndvCriteria.getMonth() >= 0 && dateIndvCriteria.getDay() >= 0 && dateIndvCriteria.getHour() >= 0){
			startYear = dateIndvCriteria.getYear();
			startMonth = dateIndvCriteria.getMonth();
			startDay = dateIndvCriteria.getDay();
			startHour = dateIndvCriteria.getHour();
			startMinute = 0;
			startSecond = 0;
			
			endYear = startYear;
			endMonth = startMonth;
			endDay = startDay;
			endHour = startHour;
			endMinute = 0;
			endSecond = 0;
		}else if(dateIndvCriteria.getYear() >= 0 && dateIndvCriteria.getMonth() >= 0 && dateIndvCriteria.getHour() >= 0 && dateIndvCriteria.getMinute() >= 0 && dateIndvCriteria.getSecond() >= 0){
			startYear = dateIndvCriteria.getYear();
			startMonth = dateIndvCriteria.getMonth();
			startDay = 1;
			startHour = dateIndvCriteria.getHour();
			startMinute = dateIndvCriteria.getMinute();
			startSecond = dateIndvCriteria.getSecond();
			
			endYear = startYear;
			endMonth = startMonth;
			endDay = CalendarUtil.getLastDayOfMonth(startMonth, startYear);
			endHour = startHour;
			endMinute = startMinute;
			endSecond = startSecond;
		}else if(dateIndvCriteria.getYear() >= 0 && dateIndvCriteria.getMonth() >= 0 && dateIndvCriteria.getHour() >= 0 && dateIndvCriteria.getMinute() >= 0){
			startYear = dateIndvCriteria.getYear();
			startMonth = dateIndvCriteria.getMonth();
			startDay = 1;
			startHour = dateIndvCriteria.getHour();
			startMinute = dateIndvCriteria.getMinute();
			startSecond  = 0;
			
			endYear = startYear;
			endMonth = startMonth;
			endDay = CalendarUtil.getLastDayOfMonth(startMonth, startYear);
			endHour = startHour;
			endMinute = startMinute;
			endSecond = 0;
		}else if(dateIndvCriteria.getYear() >= 0 && dateIndvCriteria.getMonth() >= 0 && dateIndvCriteria.getHour() >= 0){
			
			startYear = dateIndvCriteria.getYear();
			startMonth = dateIndvCriteria.getMonth();
			startDay = 1;
			startHour = dateIndvCriteria.getHour();
			startMinute = 0;
			startSecond = 0;
			
			endYear = startYear;
			endMonth = startMonth;
			endDay = CalendarUtil.getLastDayOfMonth(startMonth, startYear);
			endHour = startHour;
			endMinute = 0;
			endSecond = 0;
		}else if(dateIndvCriteria.getMonth() >= 0 && dateIndvCriteria.getDay() >= 0 && dateIndvCriteria.getHour() >= 0 && dateIndvCriteria.getMinute() >= 0 && dateIndvCriteria.getSecond() >= 0){
			startYear = calendar.get(GregorianCalendar.YEAR);
			startMonth = dateIndvCriteria.getMonth();
			startDay = dateIndvCriteria.getDay();
			startHour = dateIndvCriteria.getHour();
			startMinute = dateIndvCriteria.getMinute();
			startSecond = dateIndvCriteria.getSecond();
			
			endYear = startYear;
			endMonth = startMonth;
			endDay = startDay;
			endHour = startHour;
			endMinute = startMinute;
			endSecond = startSecond;
		}else if(dateIndvCriteria.getMonth() >= 0 && dateIndvCriteria.getDay() >= 0 && dateIndvCriteria.getHour() >= 0 && dateIndvCriteria.getMinute() >= 0){
			
			startYear = calendar.get(GregorianCalendar.YEAR);
			startMonth = dateIndvCriteria.getMonth();
			startDay = dateIndvCriteria.getDay();
			startHour = dateIndvCriteria.getHour();
			startMinute = dateIndvCriteria.getMinute();
			startSecond = 0;
			
			endYear = startYear;
			endMonth = startMonth;
			endDay = startDay;
			endHour = startHour;
			endMinute = startMinute;
			endSecond = 0;
		}else if(dateIndvCriteria.getMonth() >= 0 && dateIndvCriteria.getDay() >= 0 && dateIndvCriteria.getHour() >= 0){
			
			startYear = calendar.get(GregorianCalendar.YEAR);
			startMonth = dateIndvCriteria.getMonth();
			startDay = dateIndvCriteria.getDay();
			startHour = dateIndvCriteria.getHour();
			startMinute = 0;
			startSecond = 0;
			
			endYear = startYear;
			endMonth = startMonth;
			endDay = startDay;
			endHour = startHour;
			endMinute = 0;
			endSecond = 0;
		}else if(dateIndvCriteria.getDay() >= 0 && dateIndvCriteria.getHour() >= 0 && dateIndvCriteria.getMinute() >= 0 && dateIndvCriteria.getSecond() >= 0){
			startYear = calendar.get(GregorianCalendar.YEAR);
			startMonth = (calendar.get(GregorianCalendar.MONTH)+1);
			startDay = dateIndvCriteria.getDay();
			startHour = dateIndvCriteria.getHour();
			startMinute = dateIndvCriteria.getMinute();
			startSecond = dateIndvCriteria.getSecond();
			
			endYear = startYear;
			endMonth = startMonth;
			endDay = startDay;
			endHour = startHour;
			endMinute = startMinute;
			endSecond = startSecond;
		}else if(dateIndvCriteria.getDay() >= 0 && dateIndvCriteria.getHour() >= 0 && dateIndvCriteria.getMinute() >= 0){
			startYear = calendar.get(GregorianCalendar.YEAR);
			startMonth = (calendar.get(GregorianCalendar.MONTH)+1);
			startDay = dateIndvCriteria.getDay();
			startHour = dateIndvCriteria.getHour();
			startMinute = dateIndvCriteria.getMinute();
			startSecond = 0;
			
			endYear = startYear;
			endMonth = startMonth;
			endDay = startDay;
			endHour = startHour;
			endMinute = startMinute;
			endSecond = 0;
		}else if(dateIndvCriteria.getDay() >= 0 && dateIndvCriteria.getHour() >= 0){
			startYear = calendar.get(GregorianCalendar.YEAR);
			startMonth = (calendar.get(GregorianCalendar.MONTH)+1);
			startDay = dateIndvCriteria.getDay();
			startHour = dateIndvCriteria.getHour();
			startMinute = 0;
			startSecond = 0;
			
			endYear = startYear;
			endMonth = startMonth;
			endDay = startDay;
			endHour = startHour;
			endMinute = 0;
			endSecond = 0;
		}else if(dateIndvCriteria.getYear() >= 0 && dateIndvCriteria.getMonth() >= 0 && dateIndvCriteria.getDay() >= 0){
			startYear = dateIndvCriteria.getYear();
			startMonth = dateIndvCriteria.getMonth();
			startDay = dateIndvCriteria.getDay();
			startHour = 0;
			startMinute = 0;
			startSecond = 0;
			
			endYear = startYear;
			endMonth = startMonth;
			endDay = startDay;
			endHour = 23;
			endMinute = 59;
			endSecond = 59;
		}else if(dateIndvCriteria.getYear() >= 0 && dateIndvCriteria.getMonth() >= 0 ){
			startYear = dateIndvCriteria.getYear();
			startMonth = dateIndvCriteria.getMonth();
			startDay = 1;
			startHour = 0;
			startMinute = 0;
			startSecond = 0;
			
			endYear = startYear;
			endMonth = startMonth;
			endDay = CalendarUtil.getLastDayOfMonth(startMonth, startYear);
			endHour = 23;
			endMinute = 59;
			endSecond = 59;
		}else if(dateIndvCriteria.getYear() >= 0 && dateIndvCriteria.getDay() >= 0){
			
			startYear = dateIndvCriteria.getYear();
			startMonth = 1;
			startDay = 1;
			startHour = 0;
			startMinute = 0;
			startSecond = 0;
			
			endYear = startYear;
			endMonth = startMonth;
			endDay = 1;
			endHour = 23;
			endMinute = 59;
			endSecond = 59;
		}else if(dateIndvCriteria.getMonth() >= 0 && dateIndvCriteria.getDay() >= 0){
			
			startYear = calendar.get(GregorianCalendar.YEAR);
			startMonth = dateIndvCriteria.getMonth();
			startDay = dateIndvCriteria.getDay();
			startHour = 0;
			startMinute = 0;
			startSecond = 0;
			
			endYear = startYear;
			endMonth = startMonth;
			endDay = startDay;
			endHour = 23;
			endMinute = 59;
			endSecond = 59;
		}else if(dateIndvCriteria.getDay() >= 0){
			
			startYear = calendar.get(GregorianCalendar.YEAR);
			startMonth = (calendar.get(GregorianCalendar.MONTH)+1);
			startDay = dateIndvCriteria.getDay();
			startHour = 0;
			startMinute = 0;
			startSecond = 0;
			
			endYear = startYear;
			endMonth = startMonth;
			endDay = startDay;
			endHour = 23;
			endMinute = 59;
			endSecond = 59;
		}else if(dateIndvCriteria.getMonth() >= 0){
			
			startYear = calendar.get(GregorianCalendar.YEAR);
			startMonth = dateIndvCriteria.getMonth();
			startDay = 1;
			startHour = 0;
			startMinute = 0;
			startSecond = 0;
			
			endYear = startYear;
			endMonth = startMonth;
			endDay = CalendarUtil.getLastDayOfMonth(startMonth, startYear);
			endHour = 23;
			endMinute = 59;
			endSecond = 59;
		}else if(dateIndvCriteria.getYear() >= 0){
			
			startYear = dateIndvCriteria.getYear();
			startMonth = 1;
			startDay = 1;
			startHour = 0;
			startMinute = 0;
			startSecond = 0;
			
			endYear = startYear;
			endMonth = 12;
			endDay = 31;
			endHour =23;
			endMinute = 59;
			endSecond = 59;
		}else if(dateIndvCriteria.getHour() >= 0 && dateIndvCriteria.getMinute() >= 0){
			
			startYear = calendar.get(GregorianCalendar.YEAR);
			startMonth = (calendar.get(GregorianCalendar.MONTH)+1);
			startDay = calendar.get(GregorianCalendar.DAY_OF_MONTH);
			startHour = dateIndvCriteria.getHour();
			startMinute = dateIndvCriteria.getMinute();
			startSecond = 0;
			
			endYear = startYear;
			endMonth = startMonth;
			endDay = startDay;
			endHour = startHour;
			endMinute = startMinute;
			endSecond = 0;
		}else if(dateIndvCriteria.getHour() >= 0){
			
			startYear = calendar.get(GregorianCalendar.YEAR);
			startMonth = (calendar.get(GregorianCalendar.MONTH)+1);
			startDay = calendar.get(GregorianCalendar.DAY_OF_MONTH);
			startHour = dateIndvCriteria.getHour();
			startMinute = 0;
			startSecond = 0;
			
			endYear = startYear;
			endMonth = startMonth;
			endDay = startDay;
			endHour = startHour;
			endMinute = 0;
			endSecond = 0;
		}
		
		DateIndvCriteria startDateTime = new DateIndvCriteria();
		startDateTime.setYear(startYear);
		startDateTime.setMonth(startMonth);
		startDateTime.setDay(startDay);
		startDateTime.setHour(startHour);
		startDateTime.setMinute(startMinute);
		startDateTime.setSecond(startSecond);
		
		DateIndvCriteria endDateTime = new DateIndvCriteria();
		endDateTime.setYear(endYear);
		endDateTime.setMonth(endMonth);
		endDateTime.setDay(endDay);
		endDateTime.setHour(endHour);
		endDateTime.setMinute(endMinute);
		endDateTime.setSecond(endSecond);
		
		dateRangeCriteria.setStartDate(startDateTime);
		dateRangeCriteria.setEndDate(endDateTime);
		dateRangeCriteria.setRangeType(DateRangeCriteria.RangeType.BETWEEN);
		return dateRangeCriteria;
	}
	
	/**
	 * Formats the fields as "dd-MM-yyyy HH:mm:ss" and parses them in the default time zone to
	 * epoch milliseconds. A missing field renders as "XX", which fails to parse, so the error is
	 * logged and null is returned. SimpleDateFormat is lenient by default, so an out-of-range day
	 * rolls into the next month.
	 */
	public static Long getDateLongFormat(DateIndvCriteria dataIndvCriteria) throws ParseException{
		
		try {
			
			SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
			StringBuilder dateBuilder = new StringBuilder();
			String day = getTwoDigitNumber(dataIndvCriteria.getDay());
			String month = getTwoDigitNumber(dataIndvCriteria.getMonth());
			String year = dataIndvCriteria.getYear().toString();
			String hour = getTwoDigitNumber(dataIndvCriteria.getHour());
			String minute = getTwoDigitNumber(dataIndvCriteria.getMinute());
			String second = getTwoDigitNumber(dataIndvCriteria.getSecond());
			dateBuilder.append(day).append("-").append(month).append("-").append(year).append(" ");
			dateBuilder.append(hour).append(":").append(minute).append(":").append(second);
			Date d = f.parse(dateBuilder.toString());
			return d.getTime();
		} catch (Exception e) {

			LOGGER.log(Level.SEVERE, e.getMessage());
		}
		return null;
	}
	
	/**
	 * Sorts entity spans into "start", "end" and "commongroup" lists around range markers of type
	 * startinclude/startdontinclude and endinclude/enddontinclude. When a marker type appears more
	 * than once, the last one wins. Spans on the start side go to "start"; spans on the end side
	 * go to "end" if their type also appears on the start side, otherwise to "commongroup". Spans
	 * before both markers are common. Each marker span is added last to its own list.
	 */
	public static HashMap<String, ArrayList<Span>> getRangeSpans(Span[] namedEntitySpans){
		
		HashMap<String, ArrayList<Span>> typeWiseSpans = new HashMap<String, ArrayList<Span>>();
		Integer startRangeIndex = null, endRangeIndex = null;
		
		for(int i = 0; i < namedEntitySpans.length; i++){ 
			
			Span span = namedEntitySpans[i];
			String spanType = span.getType();
			if(spanType.equals("startinclude") || spanType.equals("startdontinclude")){
				startRangeIndex = i;
			}else if(spanType.equals("endinclude") || spanType.equals("enddontinclude")){
				endRangeIndex = i;
			}
		}
		
		if(startRangeIndex != null && endRangeIndex != null){
			Set<String> startRangeTypes = new HashSet<String>();
			// The end marker comes first here: spans after the start marker are start values,
			// spans between the markers are end values or common, and spans before the end marker
			// are common.
			if(startRangeIndex > endRangeIndex){
				for(int i = (startRangeIndex+1); i < namedEntitySpans.length; i++){
					
					Span span = namedEntitySpans[i];
					String spanType = span.getType();
					startRangeTypes.add(spanType);
					addToMap(typeWiseSpans, "start", span);
				}

				for(int i = (endRangeIndex+1); i < startRangeIndex; i++){
					
					Span span = namedEntitySpans[i];
					String spanType = span.getType();
					if(startRangeTypes.contains(spanType)){
						addToMap(typeWiseSpans, "end", span);
					}else{
						addToMap(typeWiseSpans, "commongroup", span);
					}
				}
				
				for(int i = 0; i < endRangeIndex; i++){
					
					Span span = namedEntitySpans[i];
					String spanType = span.getType();
					startRangeTypes.add(spanType);
					addToMap(typeWiseSpans,"commongroup", span);
				}
			}else{
				// The start marker comes first: spans between the markers are start values, spans
				// after the end marker are paired by type, and spans before the start marker are
				// common.
				for(int i = (startRangeIndex+1); i < endRangeIndex; i++){
					
					Span span = namedEntitySpans[i];
					String spanType = span.getType();
					startRangeTypes.add(spanType);
					addToMap(typeWiseSpans, "start", span);
				}
				
				for(int i = (endRangeIndex+1); i < namedEntitySpans.length; i++){
					
					Span span = namedEntitySpans[i];
					String spanType = span.getType();
					if(startRangeTypes.contains(spanType)){
						addToMap(typeWiseSpans, "end", span);
					}else{
						addToMap(typeWiseSpans,"commongroup", span);
					}
				}
				
				for(int i = 0; i < startRangeIndex; i++){
					
					Span span = namedEntitySpans[i];
					String spanType = span.getType();
					startRangeTypes.add(spanType);
					addToMap(typeWiseSpans, "commongroup", span);
				}
			}
			
			addToMap(typeWiseSpans, "start", namedEntitySpans[startRangeIndex]);
			addToMap(typeWiseSpans, "end", namedEntitySpans[endRangeIndex]);
			
		}else if(startRangeIndex != null){
			
			for(int i = (startRangeIndex+1); i < namedEntitySpans.length; i++){
				
				Span span = namedEntitySpans[i];
				span.getType();
				addToMap(typeWiseSpans, "start", span);
			}
			
			for(int i = 0; i < startRangeIndex; i++){
				
				Span span = namedEntitySpans[i];
				span.getType();
				addToMap(typeWiseSpans, "commongroup", span);
			}
			addToMap(typeWiseSpans, "start", namedEntitySpans[startRangeIndex]);
		}else if(endRangeIndex != null){
			// Only an end marker that is not first: spans before and after it are paired by type
			// through the five-argument addToMap. The side with fewer distinct types drives the
			// pairing, and unmatched spans on the other side become common.
			if(endRangeIndex != 0){
				Map<String, Span> beforeEndTypeWiseSpans = new HashMap<String, Span>();
				for(int i = 0; i < endRangeIndex; i++){
					
					Span span = namedEntitySpans[i];
					String spanType = span.getType();
					// A map keyed by type keeps only the last span of each type, so earlier spans
					// of a repeated type are dropped.
					beforeEndTypeWiseSpans.put(spanType, span);
				}
				
				Map<String, Span> afterEndTypeWiseSpans = new HashMap<String, Span>();
				for(int i = (endRangeIndex+1); i < namedEntitySpans.length; i++){
					Span span = namedEntitySpans[i];
					String spanType = span.getType();
					afterEndTypeWiseSpans.put(spanType, span);
				}
				
				if(beforeEndTypeWiseSpans.size() > afterEndTypeWiseSpans.size()){
					addToMap(afterEndTypeWiseSpans, "end", beforeEndTypeWiseSpans, "start", typeWiseSpans);
				}else if(beforeEndTypeWiseSpans.size() < afterEndTypeWiseSpans.size()){
					addToMap(beforeEndTypeWiseSpans, "start", afterEndTypeWiseSpans, "end", typeWiseSpans);
				}else{
					addToMap(beforeEndTypeWiseSpans, "start", afterEndTypeWiseSpans, "end", typeWiseSpans);
				}
			}else{
				for(int i = (endRangeIndex+1); i < namedEntitySpans.length; i++){
					
					Span span = namedEntitySpans[i];
					span.getType();
					addToMap(typeWiseSpans, "end", span);
				}
			}
			addToMap(typeWiseSpans, "end", namedEntitySpans[endRangeIndex]);
		}
		return typeWiseSpans;
	}
	
	/**
	 * For each type in the first map, adds its span under firstType and any span of the same type
	 * in the second map under secondType; second-map spans left over go to "commongroup". Both
	 * maps are emptied through their iterators. Example: before {date, metric}, after {date}, with
	 * after driving: after's date goes to end, before's date to start, and metric to commongroup.
	 */
	private static void addToMap(Map<String, Span> firstTypeWisSpanMap, String firstType, Map<String, Span> secondTypeWisSpanMap, String secondType, HashMap<String, ArrayList<Span>> typeWiseSpans){
		
		Iterator firstIterator = firstTypeWisSpanMap.entrySet().iterator();
		while(firstIterator.hasNext()){
			Entry<String, Span> entry = (Entry<String, Span>) firstIterator.next();
			String spanType = entry.getKey();
			Span firstSpan = entry.getValue();
			addToMap(typeWiseSpans, firstType, firstSpan);
			firstIterator.remove();
			if(secondTypeWisSpanMap.containsKey(spanType)){
				Span secondSpan = secondTypeWisSpanMap.get(spanType);
				addToMap(typeWiseSpans, secondType, secondSpan);
				secondTypeWisSpanMap.remove(spanType);
			}
		}
		Iterator secondIterator = secondTypeWisSpanMap.entrySet().iterator();
		while(secondIterator.hasNext()){
			Entry<String, Span> entry = (Entry<String, Span>) secondIterator.next();
			Span span = entry.getValue();
			addToMap(typeWiseSpans, "commongroup", span);
			secondIterator.remove();
		}
		
	}
	
	/**
	 * Appends to the list for type, creating that list the first time.
	 */
	private static void addToMap(HashMap<String, ArrayList<Span>> typeWiseSpans, String type, Span span){
		
		if(typeWiseSpans.containsKey(type)){
			typeWiseSpans.get(type).add(span);
		}else{
			ArrayList<Span> tempList = new ArrayList<Span>();
			tempList.add(span);
			typeWiseSpans.put(type, tempList);
		}
	}

	/**
	 * Produces {"individual_values": [...], "ranges": [{"from":..., "to":...}]}, omitting each key
	 * when its array is null or empty. A failure, including a null argument, is logged and
	 * whatever was built so far is returned.
	 */
	public static JSONObject getJSON(DateCriteria dateCriteria){

		JSONObject dateCriteriaJSONObject = new JSONObject();
		JSONArray dateCriteriaJSONArray = new JSONArray();

		try{
			if(dateCriteria.getIndvDateCriteria() != null && dateCriteria.getIndvDateCriteria().length > 0){
				
				/* Individual Criteria Values are set */
				for(DateIndvCriteria indivCriteria : dateCriteria.getIndvDateCriteria()){
					dateCriteriaJSONArray.put(getIndividualCriteriaJSONString(indivCriteria));
				}
				dateCriteriaJSONObject.put("individual_values" , dateCriteriaJSONArray);
			}

			if(dateCriteria.getDateRangeCriteria() != null && dateCriteria.getDateRangeCriteria().length > 0){

				/* Range Criteria Values are set */
				dateCriteriaJSONArray = new JSONArray();
				for(DateRangeCriteria rangeCriteria : dateCriteria.getDateRangeCriteria()){
					JSONObject range = new JSONObject();
					range.put("from", getIndividualCriteriaJSONString(rangeCriteria.getStartDate()));
					range.put("to", getIndividualCriteriaJSONString(rangeCriteria.getEndDate()));
					dateCriteriaJSONArray.put(range);
				}
				dateCriteriaJSONObject.put("ranges" , dateCriteriaJSONArray);
			}
		}catch(Exception e){
			LOGGER.log(Level.SEVERE, "Exception occured while converting the date criteria to json object", e);
		}

		return dateCriteriaJSONObject;

	}

	/**
	 * Writes only fields whose value is not -1, named by DATESTRINGS at the same index; a null
	 * criterion gives an empty object, so a missing range end appears as {}.
	 */
	public static JSONObject getIndividualCriteriaJSONString(DateIndvCriteria indvCriteria){

		JSONObject indvCriteriaJSONObject = new JSONObject();
		try{
			if(indvCriteria != null){

				Integer[] indivValuesArr = indvCriteria.getValueArr();
				for(int i = 0 ; i < indivValuesArr.length ; i++){

					if(indivValuesArr[i] != -1) {
						indvCriteriaJSONObject.put(DateIndvCriteria.DATESTRINGS[i], (indivValuesArr[i]));	
					}
				}
			}
		}
		catch(Exception e){
			LOGGER.log(Level.SEVERE, "Exception occured while getting Indv DateCriteria", e);
		}
		return indvCriteriaJSONObject;
	}
	
	/**
	 * Null gives an empty array; String.split also drops trailing empty strings, so "a,b," gives
	 * two items.
	 */
	public static String[] splitByComma(String value) {

		if(value != null) {
			return value.split(",");	
		}

		return new String[] {};
	}
	
	/**
	 * Builds one span of the given type covering the granular spans. The array is sorted in place
	 * in Span's natural order; the start comes from the first span and the end from the last span
	 * in that order. Null or empty input gives null.
	 */
	public Span getSpan(Span[] granularSpans, String spanType){
		
		try {
			
			if(granularSpans != null && granularSpans.length > 0){
				
				Arrays.sort(granularSpans);
				Integer startIndex = granularSpans[0].getStart();
				Integer endIndex = granularSpans[granularSpans.length-1].getEnd();
				return new Span(startIndex, endIndex, spanType);
			}
		} catch (Exception e) {
			
			LOGGER.log(Level.SEVERE, "Exeception occured while merging the criteria granular spans to one ",e);
		}
		return null;
	}
	
	/**
	 * Reads the thread-local language directly, without the English default that getQueryLanguage
	 * applies, so an unset language throws NullPointerException here.
	 */
	public static boolean isQuerySpanishLanguage() {
		if (TranslationThreadLocal.getQueryLanguage().equals(Language.SPANISH)) {
			return true;
		} else {
			return false;
		}

	}

	public static boolean isQueryEnglishLanguage() {
		if (TranslationThreadLocal.getQueryLanguage().equals(Language.ENGLISH)) {
			return true;
		} else {
			return false;
		}

	}
	/**
	 * Falls back to English when no language was set for the current thread.
	 */
	public static Language getQueryLanguage() {
		Language language = TranslationThreadLocal.getQueryLanguage();
		if (language != null) {
			return language;
		}
		return Language.ENGLISH;

	}
	
	/**
	 * Returns the thread's service name as stored, or null when none was set.
	 */
	public static String getServiceName() {
		String serviceName = TranslationThreadLocal.getServiceName();
		if (serviceName != null) {
			return serviceName;
		}
		return null;

	}
}
