/*
 * Holds the fixed phrases and RelativeDateFormat objects from which date-criteria suggestions are
 * built: hour, day, week, month, quarter and year ranges, plus implicit days, months, weekdays and
 * quarters. Each String array of relative phrases has a *_DATE_FORMAT array whose entries sit at
 * the same positions, so a caller can show the phrase at index i and use the format at index i.
 * The static block runs after every field initializer above it. It builds the month-name finder
 * and fills the seasonal month criteria set, so both are ready before any other class can read
 * them.
 */
package com.zoho.nlp.raz.autosuggestion.suggester.criteria;

import com.zoho.nlp.function.Function;
import com.zoho.nlp.narration.xml.RelativeDateFormat;
import com.zoho.nlp.translation.datastructure.date.DateIndvCriteria;
import com.zoho.nlp.translation.translator.util.TranslatorUtilConstants;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

/**
 * This class contains the constants used for date criteria suggestions
 */
public class DateCriteriaSuggesterConstants {

	
	/**
	 * Starts as null and is replaced once by the static block with a finder built from the month
	 * patterns; because class initialization finishes before outside code can read it, external
	 * readers see the built finder.
	 */
	public static RegexNameFinder monthToStdMonth = null;
	
	//Month
	public static final String MONTH_JANUARY = "January";
	/**
	 * These exact strings are the keys of the map built in the static block, so a span found by
	 * monthToStdMonth is typed with the standard English month name whose patterns matched.
	 */
	public static final String MONTH_FEBRUARY = "February";
	public static final String MONTH_MARCH = "March";
	public static final String MONTH_APRIL = "April";
	public static final String MONTH_MAY = "May";
	public static final String MONTH_JUNE = "June";
	public static final String MONTH_JULY = "July";
	public static final String MONTH_AUGUST = "August";
	public static final String MONTH_SEPTEMBER = "September";
	public static final String MONTH_OCTOBER = "October";
	public static final String MONTH_NOVEMBER = "November";
	public static final String MONTH_DECEMBER = "December";
	
	/**
	 * Ordered January to December, so index i names month i + 1; it has the same contents as
	 * SEASONAL_MONTHS_SUGGESTIONS but is a separate array object.
	 */
	public static final String []  MONTH_NAMES = new String[]{MONTH_JANUARY, MONTH_FEBRUARY, MONTH_MARCH,
		MONTH_APRIL, MONTH_MAY, MONTH_JUNE, MONTH_JULY, MONTH_AUGUST, MONTH_SEPTEMBER, MONTH_OCTOBER,
		MONTH_NOVEMBER, MONTH_DECEMBER};
	
	/**
	 * The number written in each phrase must match the count passed to its RelativeDateFormat
	 * below. For example, "last 24 hours" pairs with TWENTY_FOUR, so changing one without the
	 * other makes the shown text and the applied range disagree.
	 */
	public static final String RELATIVE_LASTHOUR  = "last hour"; 
	public static final String RELATIVE_THISHOUR  = "this hour";
	public static final String RELATIVE_LASTNHOURS = "last 24 hours";
	
	public static final String RELATIVEDATE_LAST10DAYS = "last 10 days"; 
	/**
	 * The LASTN names carry fixed counts rather than a variable: 100 for days here, 10 for weeks,
	 * 5 for months, 2 for quarters, 2 for years and 24 for hours.
	 */
	public static final String RELATIVEDATE_LASTNDAYS = "last 100 days"; 
	public static final String RELATIVEDATE_LASTWEEK = "last week"; 
	public static final String RELATIVEDATE_LASTNWEEKS = "last 10 weeks"; 
	public static final String RELATIVEDATE_LAST52WEEKS = "last 52 weeks"; 
	public static final String RELATIVEDATE_THISWEEK = "this week"; 
	public static final String RELATIVEDATE_LASTMONTH = "last month"; 
	public static final String RELATIVEDATE_LASTNMONTHS = "last 5 months"; 
	public static final String RELATIVEDATE_LAST10MONTHS = "last 10 months"; 
	public static final String RELATIVEDATE_THISMONTH = "this month"; 
	public static final String RELATIVEDATE_LASTQUARTER = "last quarter"; 
	public static final String RELATIVEDATE_LASTNQUARTERS = "last 2 quarters"; 
	public static final String RELATIVEDATE_LAST10QUARTERS = "last 10 quarters"; 
	public static final String RELATIVEDATE_THISQUARTER = "this quarter"; 
	public static final String RELATIVEDATE_LASTYEAR = "last year"; 
	public static final String RELATIVEDATE_LASTNYEARS = "last 2 years"; 
	public static final String RELATIVEDATE_LAST10YEARS = "last 10 years"; 
	public static final String RELATIVEDATE_THISYEAR = "this year"; 
	
	/**
	 * Counts are held as strings because the RelativeDateFormat constructor calls below take the
	 * count as their first argument in this form.
	 */
	public static final String ONE = "1";
	public static final String TWO = "2";
	public static final String FIVE = "5";
	public static final String TEN = "10";
	public static final String TWENTY_FOUR = "24";
	public static final String FIFTY_TWO = "52";
	public static final String HUNDRED = "100";
	
	
	/**
	 * Declared empty and filled only by the static block with one criterion per month;
	 * LinkedHashSet keeps insertion order, so iteration runs from month 1 upward.
	 */
	public static final LinkedHashSet<DateIndvCriteria> SEASONAL_MONTH_NAMES_DATE_FORMAT = 
			new LinkedHashSet<DateIndvCriteria>();
	
	/**
	 * Each format is built from a count, a Function unit and a LAST or THIS type; every THIS
	 * format uses ONE as its count.
	 */
	public static final RelativeDateFormat RELATIVE_LASTHOUR_DATE_FORMAT = 
			new RelativeDateFormat(ONE, Function.HOUR, RelativeDateFormat.Type.LAST);
	public static final RelativeDateFormat RELATIVE_THISHOUR_DATE_FORMAT = 
			new RelativeDateFormat(ONE, Function.HOUR, RelativeDateFormat.Type.THIS);
	/**
	 * Traced example: the phrase "last 24 hours" becomes count "24", unit HOUR and type LAST.
	 */
	public static final RelativeDateFormat RELATIVE_LASTNHOURS_DATE_FORMAT = 
			new RelativeDateFormat(TWENTY_FOUR, Function.HOUR, RelativeDateFormat.Type.LAST);
	
	public static final RelativeDateFormat RELATIVEDATE_LAST10DAYS_DATE_FORMAT = 
			new RelativeDateFormat(TEN, Function.DAY, RelativeDateFormat.Type.LAST);
	public static final RelativeDateFormat RELATIVEDATE_LASTNDAYS_DATE_FORMAT = 
			new RelativeDateFormat(HUNDRED, Function.DAY, RelativeDateFormat.Type.LAST);
	public static final RelativeDateFormat RELATIVEDATE_LASTWEEK_DATE_FORMAT = 
			new RelativeDateFormat(ONE, Function.WEEK, RelativeDateFormat.Type.LAST);
	public static final RelativeDateFormat RELATIVEDATE_LASTNWEEKS_DATE_FORMAT = 
			new RelativeDateFormat(TEN, Function.WEEK, RelativeDateFormat.Type.LAST);
	public static final RelativeDateFormat RELATIVEDATE_LAST52WEEKS_DATE_FORMAT = 
			new RelativeDateFormat(FIFTY_TWO, Function.WEEK, RelativeDateFormat.Type.LAST);
	public static final RelativeDateFormat RELATIVEDATE_THISWEEK_DATE_FORMAT = 
			new RelativeDateFormat(ONE, Function.WEEK, RelativeDateFormat.Type.THIS);
	public static final RelativeDateFormat RELATIVEDATE_LASTMONTH_DATE_FORMAT = 
			new RelativeDateFormat(ONE, Function.MONTH, RelativeDateFormat.Type.LAST);
	public static final RelativeDateFormat RELATIVEDATE_LASTNMONTHS_DATE_FORMAT = 
			new RelativeDateFormat(FIVE, Function.MONTH, RelativeDateFormat.Type.LAST);
	public static final RelativeDateFormat RELATIVEDATE_LAST10MONTHS_DATE_FORMAT = 
			new RelativeDateFormat(TEN, Function.MONTH, RelativeDateFormat.Type.LAST);
	public static final RelativeDateFormat RELATIVEDATE_THISMONTH_DATE_FORMAT = 
			new RelativeDateFormat(ONE, Function.MONTH, RelativeDateFormat.Type.THIS);
	public static final RelativeDateFormat RELATIVEDATE_LASTQUARTER_DATE_FORMAT = 
			new RelativeDateFormat(ONE, Function.QUARTER, RelativeDateFormat.Type.LAST);
	public static final RelativeDateFormat RELATIVEDATE_LASTNQUARTERS_DATE_FORMAT = 
			new RelativeDateFormat(TWO, Function.QUARTER, RelativeDateFormat.Type.LAST);
	public static final RelativeDateFormat RELATIVEDATE_LAST10QUARTERS_DATE_FORMAT = 
			new RelativeDateFormat(TEN, Function.QUARTER, RelativeDateFormat.Type.LAST);
	public static final RelativeDateFormat RELATIVEDATE_THISQUARTER_DATE_FORMAT = 
			new RelativeDateFormat(ONE, Function.QUARTER, RelativeDateFormat.Type.THIS);
	public static final RelativeDateFormat RELATIVEDATE_LASTYEAR_DATE_FORMAT = 
			new RelativeDateFormat(ONE, Function.YEAR, RelativeDateFormat.Type.LAST);
	public static final RelativeDateFormat RELATIVEDATE_LASTNYEARS_DATE_FORMAT = 
			new RelativeDateFormat(TWO, Function.YEAR, RelativeDateFormat.Type.LAST);
	public static final RelativeDateFormat RELATIVEDATE_LAST10YEARS_DATE_FORMAT = 
			new RelativeDateFormat(TEN, Function.YEAR, RelativeDateFormat.Type.LAST);
	public static final RelativeDateFormat RELATIVEDATE_THISYEAR_DATE_FORMAT = 
			new RelativeDateFormat(ONE, Function.YEAR, RelativeDateFormat.Type.THIS);
	
	/**
	 * Today, yesterday and tomorrow pass null for both count and unit, so the Type value alone
	 * defines the range.
	 */
	public static final RelativeDateFormat RELATIVEDATE_TODAY_DATE_FORMAT = 
			new RelativeDateFormat(null, null, RelativeDateFormat.Type.TODAY);
	public static final RelativeDateFormat RELATIVEDATE_YESTERDAY_DATE_FORMAT = 
			new RelativeDateFormat(null, null, RelativeDateFormat.Type.YESTERDAY);
	public static final RelativeDateFormat RELATIVEDATE_TOMORROW_DATE_FORMAT = 
			new RelativeDateFormat(null, null, RelativeDateFormat.Type.TOMORROW);
	
	
	/**
	 * The single default relative phrase; it lines up with DEFAULT_RELATIVEDATE_DATE_FORMAT, which
	 * holds the matching ten-day format.
	 */
	public static final String [] DEFAULT_RELATIVEDATE = new String[] {RELATIVEDATE_LAST10DAYS};
	
	/**
	 * The general list gives the five LASTN ranges first, then the four THIS ranges from week to
	 * year.
	 */
	public static final String [] RELATIVEDATES_SUGGESTIONS = new String[] {  
			RELATIVEDATE_LASTNDAYS, RELATIVEDATE_LASTNWEEKS, RELATIVEDATE_LASTNMONTHS, 
			RELATIVEDATE_LASTNQUARTERS, RELATIVEDATE_LASTNYEARS, RELATIVEDATE_THISWEEK,
			RELATIVEDATE_THISMONTH, RELATIVEDATE_THISQUARTER, RELATIVEDATE_THISYEAR};
	
	/**
	 * Each per-unit list begins with ranges in that unit and then moves only to coarser units. The
	 * year list holds only "last 10 years", while the quarter list goes from quarters to years.
	 */
	public static final String [] RELATIVEDATES_SUGGESTIONS_YEAR_FUNCTION = new String[] {
			RELATIVEDATE_LAST10YEARS};
	
	public static final String [] RELATIVEDATES_SUGGESTIONS_QUARTER_FUNCTION = new String[] { 
			RELATIVEDATE_LAST10QUARTERS,
			RELATIVEDATE_THISYEAR, RELATIVEDATE_LASTNYEARS, RELATIVEDATE_LAST10YEARS};
	
	/**
	 * The month list begins with two month ranges, then offers quarter and year ranges.
	 */
	public static final String [] RELATIVEDATES_SUGGESTIONS_MONTH_FUNCTION = new String[] { 
			RELATIVEDATE_LASTNMONTHS, RELATIVEDATE_LAST10MONTHS, RELATIVEDATE_THISQUARTER,
			RELATIVEDATE_LASTQUARTER, RELATIVEDATE_THISYEAR, RELATIVEDATE_LASTYEAR, 
			RELATIVEDATE_LASTNYEARS};
	
	/**
	 * The week list opens with "last 52 weeks" and "last 10 weeks", then goes through month,
	 * quarter and year ranges.
	 */
	public static final String [] RELATIVEDATES_SUGGESTIONS_WEEK_FUNCTION = new String[] {   
			RELATIVEDATE_LAST52WEEKS, RELATIVEDATE_LASTNWEEKS, RELATIVEDATE_THISMONTH, RELATIVEDATE_LASTMONTH, 
			RELATIVEDATE_LASTNMONTHS, RELATIVEDATE_LAST10MONTHS, RELATIVEDATE_THISQUARTER, RELATIVEDATE_LASTQUARTER, 
			RELATIVEDATE_THISYEAR, RELATIVEDATE_LASTYEAR};
	
	/**
	 * The day list begins with the ten- and hundred-day ranges, then the this/last pairs for week,
	 * month, quarter and year.
	 */
	public static final String [] RELATIVEDATES_SUGGESTIONS_DAY_FUNCTION = new String[] { 
			RELATIVEDATE_LAST10DAYS, RELATIVEDATE_LASTNDAYS, RELATIVEDATE_THISWEEK, 
			RELATIVEDATE_LASTWEEK, RELATIVEDATE_THISMONTH, RELATIVEDATE_LASTMONTH, 
			RELATIVEDATE_THISQUARTER, RELATIVEDATE_LASTQUARTER, RELATIVEDATE_THISYEAR, 
			RELATIVEDATE_LASTYEAR }; 
	
	/**
	 * The hour list differs from the day list only at the start: "last 24 hours" replaces "last 10
	 * days", and the rest is the same in the same order.
	 */
	public static final String [] RELATIVEDATES_SUGGESTIONS_HOUR_FUNCTION = new String[] {
			RELATIVE_LASTNHOURS, RELATIVEDATE_LASTNDAYS, RELATIVEDATE_THISWEEK, RELATIVEDATE_LASTWEEK,
			RELATIVEDATE_THISMONTH, RELATIVEDATE_LASTMONTH, RELATIVEDATE_THISQUARTER, RELATIVEDATE_LASTQUARTER,
			RELATIVEDATE_THISYEAR, RELATIVEDATE_LASTYEAR };
	
	/**
	 * Aligned with IMPLICITDATE_SUGGESTIONS: index 0 is today and index 1 is yesterday. The
	 * tomorrow format is not placed in this array.
	 */
	public static final RelativeDateFormat []  RELATIVE_IMPLICIT_DATE_FORMAT = 
			new RelativeDateFormat[] { RELATIVEDATE_TODAY_DATE_FORMAT, RELATIVEDATE_YESTERDAY_DATE_FORMAT};
	
	public static final RelativeDateFormat []  DEFAULT_RELATIVEDATE_DATE_FORMAT = 
			new RelativeDateFormat[] { RELATIVEDATE_LAST10DAYS_DATE_FORMAT };
	
	/**
	 * Position-matched to RELATIVEDATES_SUGGESTIONS. For example, index 2 holds the count-5 MONTH
	 * LAST format for "last 5 months", so reordering one array without the other breaks the
	 * pairing.
	 */
	public static final RelativeDateFormat []  RELATIVEDATES_SUGGESTIONS_DATE_FORMAT = 
			new RelativeDateFormat[] { RELATIVEDATE_LASTNDAYS_DATE_FORMAT, RELATIVEDATE_LASTNWEEKS_DATE_FORMAT,
					RELATIVEDATE_LASTNMONTHS_DATE_FORMAT, RELATIVEDATE_LASTNQUARTERS_DATE_FORMAT, 
					RELATIVEDATE_LASTNYEARS_DATE_FORMAT, RELATIVEDATE_THISWEEK_DATE_FORMAT,
					RELATIVEDATE_THISMONTH_DATE_FORMAT, RELATIVEDATE_THISQUARTER_DATE_FORMAT,
					RELATIVEDATE_THISYEAR_DATE_FORMAT };
	
	public static final RelativeDateFormat []  RELATIVEDATES_SUGGESTIONS_YEAR_FUNCTION_DATE_FORMAT = 
			new RelativeDateFormat[] { RELATIVEDATE_LAST10YEARS_DATE_FORMAT };
	
	public static final RelativeDateFormat []  RELATIVEDATES_SUGGESTIONS_QUARTER_FUNCTION_DATE_FORMAT = 
			new RelativeDateFormat[] { RELATIVEDATE_LAST10QUARTERS_DATE_FORMAT,
					RELATIVEDATE_THISYEAR_DATE_FORMAT, RELATIVEDATE_LASTNYEARS_DATE_FORMAT,
					RELATIVEDATE_LAST10YEARS_DATE_FORMAT};
	
	/**
	 * Same positions as RELATIVEDATES_SUGGESTIONS_MONTH_FUNCTION; its last entry is the two-year
	 * range, not the ten-month one.
	 */
	public static final RelativeDateFormat [] RELATIVEDATES_SUGGESTIONS_MONTH_FUNCTION_DATE_FORMAT = 
			new RelativeDateFormat[] { RELATIVEDATE_LASTNMONTHS_DATE_FORMAT, RELATIVEDATE_LAST10MONTHS_DATE_FORMAT,
					RELATIVEDATE_THISQUARTER_DATE_FORMAT, RELATIVEDATE_LASTQUARTER_DATE_FORMAT, 
					RELATIVEDATE_THISYEAR_DATE_FORMAT, RELATIVEDATE_LASTYEAR_DATE_FORMAT, 
					RELATIVEDATE_LASTNYEARS_DATE_FORMAT};
	
	public static final RelativeDateFormat []  RELATIVEDATES_SUGGESTIONS_WEEK_FUNCTION_DATE_FORMAT = 
			new RelativeDateFormat[] { RELATIVEDATE_LAST52WEEKS_DATE_FORMAT, RELATIVEDATE_LASTNWEEKS_DATE_FORMAT,
					RELATIVEDATE_THISMONTH_DATE_FORMAT, RELATIVEDATE_LASTMONTH_DATE_FORMAT, 
					RELATIVEDATE_LASTNMONTHS_DATE_FORMAT, RELATIVEDATE_LAST10MONTHS_DATE_FORMAT,
					RELATIVEDATE_THISQUARTER_DATE_FORMAT, RELATIVEDATE_LASTQUARTER_DATE_FORMAT,
					RELATIVEDATE_THISYEAR_DATE_FORMAT, RELATIVEDATE_LASTYEAR_DATE_FORMAT};
	
	public static final RelativeDateFormat []  RELATIVEDATES_SUGGESTIONS_DAY_FUNCTION_DATE_FORMAT = 
			new RelativeDateFormat[] { RELATIVEDATE_LAST10DAYS_DATE_FORMAT, RELATIVEDATE_LASTNDAYS_DATE_FORMAT,
					RELATIVEDATE_THISWEEK_DATE_FORMAT, RELATIVEDATE_LASTWEEK_DATE_FORMAT,
					RELATIVEDATE_THISMONTH_DATE_FORMAT, RELATIVEDATE_LASTMONTH_DATE_FORMAT,
					RELATIVEDATE_THISQUARTER_DATE_FORMAT, RELATIVEDATE_LASTQUARTER_DATE_FORMAT,
					RELATIVEDATE_THISYEAR_DATE_FORMAT, RELATIVEDATE_LASTYEAR_DATE_FORMAT };
	/**
	 * Same positions as RELATIVEDATES_SUGGESTIONS_HOUR_FUNCTION, with the 24-hour format at index
	 * 0.
	 */
	public static final RelativeDateFormat []  RELATIVEDATES_SUGGESTIONS_HOUR_FUNCTION_DATE_FORMAT = 
			new RelativeDateFormat[] { RELATIVE_LASTNHOURS_DATE_FORMAT,
					RELATIVEDATE_LASTNDAYS_DATE_FORMAT, RELATIVEDATE_THISWEEK_DATE_FORMAT,
					RELATIVEDATE_LASTWEEK_DATE_FORMAT, RELATIVEDATE_THISMONTH_DATE_FORMAT,
					RELATIVEDATE_LASTMONTH_DATE_FORMAT, RELATIVEDATE_THISQUARTER_DATE_FORMAT,
					RELATIVEDATE_LASTQUARTER_DATE_FORMAT, RELATIVEDATE_THISYEAR_DATE_FORMAT,
					RELATIVEDATE_LASTYEAR_DATE_FORMAT };
	
	// implicit dates
	public static final String IMPLICITDATE_TODAY = "today";
	public static final String IMPLICITDATE_YESTERDAY = "yesterday";
	
	/**
	 * The single default implicit day is today, which is also the first entry of
	 * IMPLICITDATE_SUGGESTIONS.
	 */
	public static final String [] DEFAULT_IMPLICITDATE = new String[] {IMPLICITDATE_TODAY};
	
	public static final String [] IMPLICITDATE_SUGGESTIONS = new String[] {IMPLICITDATE_TODAY, 
			IMPLICITDATE_YESTERDAY};
	
	// month
	
	public static final String [] DEFAULT_MONTH = new String[] {MONTH_JANUARY};

	
	/**
	 * This array's order drives the static loop: the entry at index i produces a criterion with
	 * month i + 1.
	 */
	public static final String [] SEASONAL_MONTHS_SUGGESTIONS = new String[] {MONTH_JANUARY, 
			MONTH_FEBRUARY, MONTH_MARCH, MONTH_APRIL, MONTH_MAY, MONTH_JUNE, MONTH_JULY, MONTH_AUGUST, 
			MONTH_SEPTEMBER, MONTH_OCTOBER, MONTH_NOVEMBER, MONTH_DECEMBER};
	
	// weekname
	
	public static final String WEEKNAME_SUNDAY = "Sunday";
	public static final String WEEKNAME_MONDAY = "Monday";
	public static final String WEEKNAME_TUESDAY = "Tuesday";
	public static final String WEEKNAME_WEDNESDAY = "Wednesday";
	public static final String WEEKNAME_THURSDAY = "Thursday";
	public static final String WEEKNAME_FRIDAY = "Friday";
	public static final String WEEKNAME_SATURDAY = "Saturday";

	
	/**
	 * The default weekday is Sunday, which is also the first entry of WEEKNAMES_SUGGESTIONS; the
	 * list runs Sunday to Saturday.
	 */
	public static final String [] DEFAULT_WEEKNAME = new String[] {WEEKNAME_SUNDAY};
	
	public static final String [] WEEKNAMES_SUGGESTIONS = new String[] {WEEKNAME_SUNDAY, WEEKNAME_MONDAY,
			WEEKNAME_TUESDAY, WEEKNAME_WEDNESDAY, WEEKNAME_THURSDAY, WEEKNAME_FRIDAY, WEEKNAME_SATURDAY};
	
	//quarter
	public static final String QUARTER_FIRST = "first quarter";
	public static final String QUARTER_SECOND = "second quarter";
	public static final String QUARTER_THIRD = "third quarter";
	public static final String QUARTER_FOURTH = "fourth quarter";
	
	public static final String [] DEFAULT_QUARTER = new String[] {QUARTER_FIRST};

	
	/**
	 * Lists the four quarter phrases from first to fourth; DEFAULT_QUARTER takes the first of
	 * them.
	 */
	public static final String [] SEASONAL_QUARTERS_SUGGESTIONS = new String[] {QUARTER_FIRST, QUARTER_SECOND,
			QUARTER_THIRD, QUARTER_FOURTH};
	
	public static final Integer SEASONAL_LASTWEEK_NUMBER = 53;
	
	static {
		// Maps each standard month name to the pattern array held in TranslatorUtilConstants; each
		// of the twelve keys is put once.
		HashMap<String, Pattern[]> monthHashMap = new HashMap<String, Pattern[]>();
		monthHashMap.put(DateCriteriaSuggesterConstants.MONTH_JANUARY, TranslatorUtilConstants.JANUARY_PATTERNS);
		monthHashMap.put(DateCriteriaSuggesterConstants.MONTH_FEBRUARY, TranslatorUtilConstants.FEBRUARY_PATTERNS);
		monthHashMap.put(DateCriteriaSuggesterConstants.MONTH_MARCH, TranslatorUtilConstants.MARCH_PATTERNS);
		monthHashMap.put(DateCriteriaSuggesterConstants.MONTH_APRIL, TranslatorUtilConstants.APRIL_PATTERNS);
		monthHashMap.put(DateCriteriaSuggesterConstants.MONTH_MAY, TranslatorUtilConstants.MAY_PATTERNS);
		monthHashMap.put(DateCriteriaSuggesterConstants.MONTH_JUNE, TranslatorUtilConstants.JUNE_PATTERNS);
		monthHashMap.put(DateCriteriaSuggesterConstants.MONTH_JULY, TranslatorUtilConstants.JULY_PATTERNS);
		monthHashMap.put(DateCriteriaSuggesterConstants.MONTH_AUGUST, TranslatorUtilConstants.AUGUST_PATTERNS);
		monthHashMap.put(DateCriteriaSuggesterConstants.MONTH_SEPTEMBER, TranslatorUtilConstants.SEPTEMBER_PATTERNS);
		monthHashMap.put(DateCriteriaSuggesterConstants.MONTH_OCTOBER, TranslatorUtilConstants.OCTOBER_PATTERNS);
		monthHashMap.put(DateCriteriaSuggesterConstants.MONTH_NOVEMBER, TranslatorUtilConstants.NOVEMBER_PATTERNS);
		monthHashMap.put(DateCriteriaSuggesterConstants.MONTH_DECEMBER, TranslatorUtilConstants.DECEMBER_PATTERNS);
		// The finder is built from the filled map, so every entry must be put before this line.
		monthToStdMonth = new RegexNameFinder(monthHashMap);

		// seasonal month names
		for (int i = 0; i < SEASONAL_MONTHS_SUGGESTIONS.length; i++) {
			// A new criterion is created on every pass, so each month gets its own object rather
			// than one shared, mutated instance.
			DateIndvCriteria dateIndvCriteria = new DateIndvCriteria();
			// Converts the zero-based index to a month number: i = 0 gives 1 for January, and i =
			// 11 gives 12 for December.
			dateIndvCriteria.setMonth(i + 1);
			// Insertion follows the loop order, so the set lists months in calendar order matching
			// SEASONAL_MONTHS_SUGGESTIONS.
			SEASONAL_MONTH_NAMES_DATE_FORMAT.add(dateIndvCriteria);
		}
	}
}
