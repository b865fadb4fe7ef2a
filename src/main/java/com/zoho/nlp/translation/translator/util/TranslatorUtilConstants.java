/*
 * Holds shared, immutable lookup data for turning English words about numbers, dates, times and
 * rankings into values: plain word strings, number strings for months, weekdays and implicit days,
 * precompiled regex Patterns grouped into per-concept arrays, hour bounds for parts of the day,
 * and two criteria-type labels. Nothing here has behavior; every member is a public static final
 * constant set once when the class loads, so each Pattern is compiled a single time and reused.
 * Static fields initialize in textual order, so each *_PATTERNS array must stay below the single
 * patterns it lists, or it would capture nulls.
 */
package com.zoho.nlp.translation.translator.util;

import java.util.regex.Pattern;

/**
 * A holder of constants only; it declares no methods and no instance state, so it is meant to be
 * read through its static fields.
 */
public class TranslatorUtilConstants {
  
  /**
   * Ordinal and cardinal number words, all lowercase. Only the words are kept here; no numeric
   * value sits beside any of them, so mapping a word to a number has to happen elsewhere.
   */
  public static final String WORD_FIRST = "first";
  public static final String WORD_ONE = "one";
  public static final String WORD_SECOND = "second";
  public static final String WORD_TWO = "two";
  public static final String WORD_THIRD = "third";
  public static final String WORD_THREE = "three";
  public static final String WORD_FOURTH = "fourth";
  public static final String WORD_FORTH = "forth";
  public static final String WORD_FOUR = "four";
  public static final String WORD_FIVE = "five";
  public static final String WORD_FIFTH = "fifth";
  public static final String WORD_SIX = "six";
  public static final String WORD_SIXTH = "sixth";
  public static final String WORD_SEVEN = "seven";
  public static final String WORD_SEVENTH = "seventh";
  public static final String WORD_EIGHT = "eight";
  public static final String WORD_EIGHTH = "eighth";
  public static final String WORD_NINETH = "nineth";
  public static final String WORD_NINTH = "ninth";
  public static final String WORD_NINE = "nine";
  public static final String WORD_TENTH = "tenth";
  public static final String WORD_TEN = "ten";
  public static final String WORD_ELEVEN = "eleven";
  public static final String WORD_ELEVENTH = "eleventh";
  public static final String WORD_TWELTH = "twelth";
  public static final String WORD_TWELETH = "twelteth";
  public static final String WORD_TWELVE = "twelve";
  public static final String WORD_THIRTEENTH = "thirteenth";
  public static final String WORD_THIRTEEN = "thirteen";
  public static final String WORD_FOURTEENTH = "fourteenth";
  public static final String WORD_FOURTEEN = "fourteen";
  public static final String WORD_FIFTEEN = "fifteen";
  public static final String WORD_FIFTEENTH = "fifteenth";
  public static final String WORD_SIXTEEN = "sixteen";
  public static final String WORD_SIXTEENTH = "sixteenth";
  public static final String WORD_SEVENTEEN = "seventeen";
  public static final String WORD_SEVENTEENTH = "seventeenth";
  public static final String WORD_EIGHTEEN = "eighteen";
  public static final String WORD_EIGHTEENTH = "eighteenth";
  public static final String WORD_NINETEENTH = "nineteenth";
  public static final String WORD_NINETEEN = "nineteen";
  public static final String WORD_TWENTIETH = "twentieth";
  public static final String WORD_TWENTY = "twenty";
  public static final String WORD_THIRTIETH = "thirtieth";
  public static final String WORD_THIRTY = "thirty";
  public static final String WORD_FORTY = "forty";
  public static final String WORD_FOURTY = "fourty";
  public static final String WORD_FIFTY = "fifty";
  public static final String WORD_SIXTY = "sixty";
  public static final String WORD_SEVENTY = "seventy";
  public static final String WORD_EIGHTY = "eighty";
  public static final String WORD_NINETY = "ninety";
  /**
   * Scale words come in singular and plural pairs, so both "hundred" and "hundreds" exist as
   * separate constants and a match must try each form.
   */
  public static final String WORD_HUNDRED = "hundred";
  public static final String WORD_HUNDREDS = "hundreds";
  public static final String WORD_THOUSAND = "thousand";
  public static final String WORD_THOUSANDS = "thousands";
  /**
   * Lakh and crore are the Indian scale words for one hundred thousand and ten million, listed
   * beside million and billion.
   */
  public static final String WORD_LAKH = "lakh";
  public static final String WORD_LAKHS = "lakhs";
  public static final String WORD_MILLION = "million";
  public static final String WORD_MILLIONS = "millions";
  public static final String WORD_CRORE = "crore";
  public static final String WORD_CRORES = "crores";
  public static final String WORD_BILLION = "billion";
  public static final String WORD_BILLIONS = "billions";
  public static final String WORD_CENTURY = "century";
  public static final String WORD_TON = "ton";

  /**
   * Month numbers are one-based strings, so January is "1" and December is "12"; this differs from
   * the zero-based month fields of java.util.Calendar, where January is 0.
   */
  public static final String MONTH_JANUARY_NO = "1";
  public static final String MONTH_FEBRUARY_NO = "2";
  public static final String MONTH_MARCH_NO = "3";
  public static final String MONTH_APRIL_NO = "4";
  public static final String MONTH_MAY_NO = "5";
  public static final String MONTH_JUNE_NO = "6";
  public static final String MONTH_JULY_NO = "7";
  public static final String MONTH_AUGUST_NO = "8";
  public static final String MONTH_SEPTEMBER_NO = "9";
  public static final String MONTH_OCTOBER_NO = "10";
  public static final String MONTH_NOVEMBER_NO = "11";
  public static final String MONTH_DECEMBER_NO = "12";

  /**
   * Every month pattern is a plain lowercase literal with no flags and no anchors, so matching is
   * case-sensitive and, with find, hits anywhere in a string; "January" only matches after the
   * input is lowercased, and "mar" is found inside both "march" and "summary".
   */
  public static final Pattern JANUARY_PATTEN_1 = Pattern.compile("january");
  public static final Pattern JANUARY_PATTEN_2 = Pattern.compile("jan");
  public static final Pattern FEBRUARY_PATTERN_1 = Pattern.compile("february");
  public static final Pattern FEBRUARY_PATTERN_2 = Pattern.compile("feb");
  public static final Pattern MARCH_PATTERN_1 = Pattern.compile("march");
  public static final Pattern MARCH_PATTERN_2 = Pattern.compile("mar");
  public static final Pattern APRIL_PATTERN_1 = Pattern.compile("april");
  public static final Pattern APRIL_PATTERN_2 = Pattern.compile("apr");
  /**
   * May gets one pattern because its full name is already three letters and has no shorter form
   * here.
   */
  public static final Pattern MAY_PATTERN_1 = Pattern.compile("may");
  public static final Pattern JUNE_PATTERN_1 = Pattern.compile("june");
  public static final Pattern JUNE_PATTERN_2 = Pattern.compile("jun");
  public static final Pattern JULY_PATTERN_1 = Pattern.compile("july");
  public static final Pattern JULY_PATTERN_2 = Pattern.compile("jul");
  public static final Pattern AUGUST_PATTERN_1 = Pattern.compile("august");
  public static final Pattern AUGUST_PATTERN_2 = Pattern.compile("aug");
  public static final Pattern SEPTEMBER_PATTERN_1 = Pattern.compile("september");
  /**
   * September has three forms; "sep" is a prefix of "sept", which is a prefix of "september", so
   * any text matching a longer form also matches the shorter ones.
   */
  public static final Pattern SEPTEMBER_PATTERN_2 = Pattern.compile("sept");
  public static final Pattern SEPTEMBER_PATTERN_3 = Pattern.compile("sep");
  public static final Pattern OCTOBER_PATTERN_1 = Pattern.compile("october");
  public static final Pattern OCTOBER_PATTERN_2 = Pattern.compile("oct");
  public static final Pattern NOVEMBER_PATTERN_1 = Pattern.compile("november");
  public static final Pattern NOVEMBER_PATTERN_2 = Pattern.compile("nov");
  public static final Pattern DECEMBER_PATTERN_1 = Pattern.compile("december");
  public static final Pattern DECEMBER_PATTERN_2 = Pattern.compile("dec");

  /**
   * Each array lists the full month name first and its abbreviations after it. Because every
   * abbreviation is a prefix of the full name, checking the array in order finds the longer form
   * before the shorter one in the same text.
   */
  public static final Pattern JANUARY_PATTERNS[] = { JANUARY_PATTEN_1, JANUARY_PATTEN_2 };
  public static final Pattern FEBRUARY_PATTERNS[] = { FEBRUARY_PATTERN_1, FEBRUARY_PATTERN_2 };
  public static final Pattern MARCH_PATTERNS[] = { MARCH_PATTERN_1, MARCH_PATTERN_2 };
  public static final Pattern APRIL_PATTERNS[] = { APRIL_PATTERN_1, APRIL_PATTERN_2 };
  public static final Pattern MAY_PATTERNS[] = { MAY_PATTERN_1 };
  public static final Pattern JUNE_PATTERNS[] = { JUNE_PATTERN_1, JUNE_PATTERN_2 };
  public static final Pattern JULY_PATTERNS[] = { JULY_PATTERN_1, JULY_PATTERN_2 };
  public static final Pattern AUGUST_PATTERNS[] = { AUGUST_PATTERN_1, AUGUST_PATTERN_2 };
  public static final Pattern SEPTEMBER_PATTERNS[] = { SEPTEMBER_PATTERN_1, SEPTEMBER_PATTERN_2, SEPTEMBER_PATTERN_3 };
  public static final Pattern OCTOBER_PATTERNS[] = { OCTOBER_PATTERN_1, OCTOBER_PATTERN_2 };
  public static final Pattern NOVEMBER_PATTERNS[] = { NOVEMBER_PATTERN_1, NOVEMBER_PATTERN_2 };
  public static final Pattern DECEMBER_PATTERNS[] = { DECEMBER_PATTERN_1, DECEMBER_PATTERN_2 };

  /**
   * Time-unit patterns are also unanchored literals, so overlaps occur: "day" is found inside
   * "weekday", "today", "yesterday" and every weekday name, and "week" inside "weekday" and
   * "weekend".
   */
  public static final Pattern YEAR_PATTERN_1=Pattern.compile("year");
  public static final Pattern QUARTER_PATTERN_1 = Pattern.compile("quarter");
  public static final Pattern MONTH_PATTERN_1 = Pattern.compile("month");
  public static final Pattern WEEK_PATTERN_1 = Pattern.compile("week");
  public static final Pattern DAY_PATTERN_1 = Pattern.compile("day");
  /**
   * The literal "second" here is the same text as WORD_SECOND, so the word can be read either as a
   * time unit or as an ordinal depending on which constant a caller checks.
   */
  public static final Pattern SECOND_PATTERN_1 = Pattern.compile("second");
  public static final Pattern MINUTE_PATTERN_1 = Pattern.compile("minute");
  public static final Pattern HOUR_PATTERN_1 = Pattern.compile("hour");
  public static final Pattern DECADE_PATTERN_1 = Pattern.compile("decade");
  /**
   * "weekday" and "weekend" each contain a shorter unit word, so any text matching one of them
   * also matches WEEK_PATTERN_1, and "weekday" also matches DAY_PATTERN_1.
   */
  public static final Pattern WEEKDAY_PATTERN_1 = Pattern.compile("weekday");
  public static final Pattern WEEKEND_PATTERN_1 = Pattern.compile("weekend");

  public static final Pattern[] YEAR_PATTERNS={YEAR_PATTERN_1};
  public static final Pattern[] QUARTER_PATTERNS = { QUARTER_PATTERN_1 };
  public static final Pattern[] MONTH_PATTERNS = { MONTH_PATTERN_1 };
  public static final Pattern[] WEEK_PATTERNS = { WEEK_PATTERN_1 };
  public static final Pattern[] DAY_PATTERNS = { DAY_PATTERN_1 };
  public static final Pattern[] SECOND_PATTERNS = {SECOND_PATTERN_1};
  public static final Pattern[] MINUTE_PATTERNS = {MINUTE_PATTERN_1};
  public static final Pattern[] HOUR_PATTERNS = {HOUR_PATTERN_1};
  public static final Pattern[] DECADE_PATTERNS = {DECADE_PATTERN_1};
  public static final Pattern[] WEEKDAY_PATTERNS = {WEEKDAY_PATTERN_1};
  public static final Pattern[] WEEKEND_PATTERNS = {WEEKEND_PATTERN_1};

  /**
   * Weekday numbers run from Sunday as "1" to Saturday as "7", the same numbering used by the
   * day-of-week constants of java.util.Calendar, but held here as strings.
   */
  public static final String WEEKDAY_SUNDAY_NO = "1";
  public static final String WEEKDAY_MONDAY_NO = "2";
  public static final String WEEKDAY_TUESDAY_NO = "3";
  public static final String WEEKDAY_WEDNESDAY_NO = "4";
  public static final String WEEKDAY_THURSDAY_NO = "5";
  public static final String WEEKDAY_FRIDAY_NO = "6";
  public static final String WEEKDAY_SATURDAY_NO = "7";

  /**
   * Lowercase weekday names; the matching patterns below use the same literals.
   */
  public static final String WEEKDAY_SUNDAY="sunday";
  public static final String WEEKDAY_MONDAY="monday";
  public static final String WEEKDAY_TUESDAY="tuesday";
  public static final String WEEKDAY_WEDNESDAY="wednesday";
  public static final String WEEKDAY_THURSDAY="thursday";
  public static final String WEEKDAY_FRIDAY="friday";
  public static final String WEEKDAY_SATURDAY="saturday";

  public static final Pattern SUNDAY_PATTERN_1=Pattern.compile("sunday");
  public static final Pattern MONDAY_PATTERN_1=Pattern.compile("monday");
  public static final Pattern TUESDAY_PATTERN_1=Pattern.compile("tuesday");
  public static final Pattern WEDNESDAY_PATTERN_1=Pattern.compile("wednesday");
  public static final Pattern THURSDAY_PATTERN_1=Pattern.compile("thursday");
  public static final Pattern FRIDAY_PATTERN_1=Pattern.compile("friday");
  public static final Pattern SATURDAY_PATTERN_1=Pattern.compile("saturday");
  public static final Pattern SUNDAY_PATTERNS[] = {SUNDAY_PATTERN_1};
  public static final Pattern MONDAY_PATTERNS[] = {MONDAY_PATTERN_1};
  public static final Pattern TUESDAY_PATTERNS[] = {TUESDAY_PATTERN_1};
  public static final Pattern WEDNESDAY_PATTERNS[] = {WEDNESDAY_PATTERN_1};
  public static final Pattern THURSDAY_PATTERNS[] = {THURSDAY_PATTERN_1};
  public static final Pattern FRIDAY_PATTERNS[] = {FRIDAY_PATTERN_1};
  public static final Pattern SATURDAY_PATTERNS[] = {SATURDAY_PATTERN_1};

  /**
   * Only "last", "this" and "next" have patterns; "previous" is defined below as a string but has
   * no pattern in any array here.
   */
  public static final Pattern RELATIVE_LAST_PATTERN_1 = Pattern.compile("last");
  public static final Pattern RELATIVE_CURRENT_PATTERN_1 = Pattern.compile("this");
  public static final Pattern RELATIVE_NEXT_PATTERN_1 = Pattern.compile("next");

  public static final Pattern[] RELATIVE_LAST_PATTERNS = {RELATIVE_LAST_PATTERN_1};
  public static final Pattern[] RELATIVE_CURRENT_PATTERNS = {RELATIVE_CURRENT_PATTERN_1};
  public static final Pattern[] RELATIVE_NEXT_PATTERNS = {RELATIVE_NEXT_PATTERN_1};

  /**
   * Implicit day numbers are strings in the order yesterday "-1", today "0", tomorrow "1", the
   * same values as the int RELATIVE_DEFAULT_*_NO constants below but in a different type.
   */
  public static final String IMPLICIT_YESTERDAY_NO="-1";
  public static final String IMPLICIT_TODAY_NO="0";
  public static final String IMPLICIT_TOMORROW_NO="1";

  /**
   * Part-of-day names; their hour bounds are the *_STARTHOUR and *_ENDHOUR constants near the end
   * of this class.
   */
  public static final String  PARTSOFTHEDAY_MORNING = "morning";
  public static final String  PARTSOFTHEDAY_AFTERNOON = "afternoon";
  public static final String  PARTSOFTHEDAY_EVENING = "evening";
  public static final String  PARTSOFTHEDAY_NIGHT = "night";
  public static final String  PARTSOFTHEDAY_MIDNIGHT = "midnight";

  public static final Pattern IMPLICIT_YESTERDAY_PATTERN_1 = Pattern.compile("yesterday");
  public static final Pattern IMPLICIT_TODAY_PATTERN_1 = Pattern.compile("today");
  public static final Pattern IMPLICIT_TOMORROW_PATTERN_1 = Pattern.compile("tomorrow");

  public static final Pattern PARTSOFTHEDAY_MORNING_PATTERN_1 = Pattern.compile("morning");
  public static final Pattern PARTSOFTHEDAY_AFTERNOON_PATTERN_1 = Pattern.compile("afternoon");
  public static final Pattern PARTSOFTHEDAY_EVENING_PATTERN_1 = Pattern.compile("evening");
  /**
   * "night" is found inside "midnight", so text containing "midnight" matches both the night and
   * the midnight patterns.
   */
  public static final Pattern PARTSOFTHEDAY_NIGHT_PATTERN_1 = Pattern.compile("night");
  public static final Pattern PARTSOFTHEDAY_MIDNIGHT_PATTERN_1 = Pattern.compile("midnight");

  public static final Pattern[] IMPLICIT_YESTERDAY_PATTERNS = {IMPLICIT_YESTERDAY_PATTERN_1};
  public static final Pattern[] IMPLICIT_TODAY_PATTERNS = {IMPLICIT_TODAY_PATTERN_1};
  public static final Pattern[] IMPLICIT_TOMORROW_PATTERNS = {IMPLICIT_TOMORROW_PATTERN_1};

  public static final Pattern  PARTSOFTHEDAY_MORNING_PATTERNS[] = {PARTSOFTHEDAY_MORNING_PATTERN_1};
  public static final Pattern  PARTSOFTHEDAY_AFTERNOON_PATTERNS[] = {PARTSOFTHEDAY_AFTERNOON_PATTERN_1};
  public static final Pattern  PARTSOFTHEDAY_EVENING_PATTERNS[] = {PARTSOFTHEDAY_EVENING_PATTERN_1};
  public static final Pattern  PARTSOFTHEDAY_NIGHT_PATTERNS[] = {PARTSOFTHEDAY_NIGHT_PATTERN_1};
  public static final Pattern  PARTSOFTHEDAY_MIDNIGHT_PATTERNS[] = {PARTSOFTHEDAY_MIDNIGHT_PATTERN_1};

  /**
   * TOP and BOTTOM are the canonical labels, while the pattern arrays below accept synonyms:
   * "best" and "highest" fall under top, "worst" and "lowest" under bottom.
   */
  public static final String  TOP = "top";
  public static final String  BOTTOM = "bottom";

  public static final Pattern TOP_PATTERN_1 = Pattern.compile("top");
  public static final Pattern TOP_PATTERN_2 = Pattern.compile("best");
  public static final Pattern TOP_PATTERN_3 = Pattern.compile("highest");
  public static final Pattern BOTTOM_PATTERN_1 = Pattern.compile("bottom");
  public static final Pattern BOTTOM_PATTERN_2 = Pattern.compile("worst");
  public static final Pattern BOTTOM_PATTERN_3 = Pattern.compile("lowest");

  public static final Pattern[] TOP_PATTERNS = { TOP_PATTERN_1, TOP_PATTERN_2, TOP_PATTERN_3 };
  public static final Pattern[] BOTTOM_PATTERNS = { BOTTOM_PATTERN_1, BOTTOM_PATTERN_2, BOTTOM_PATTERN_3 };

  /**
   * Group 1 captures the digits and group 2 the ordinal suffix, so "21st" yields "21" and "st".
   * The suffix is not checked against the number and the digits have no upper bound, so "21th" and
   * "45th" match as well.
   */
  public static final Pattern DAY_PATTERN = Pattern.compile("(\\d+)(st|nd|th|rd)");

  /**
   * Last and previous are separate words that share the offset -1 in the int constants below;
   * "this" stands for the current period.
   */
  public static final String RELATIVE_LAST = "last";
  public static final String RELATIVE_PREVIOUS = "previous";
  public static final String RELATIVE_CURRENT = "this";
  public static final String RELATIVE_NEXT = "next";

  /**
   * Int offsets for the relative words: last and previous are both -1, this is 0 and next is 1.
   */
  public static final int RELATIVE_DEFAULT_LAST_NO = -1;
  public static final int RELATIVE_DEFAULT_PREVIOUS_NO = -1;
  public static final int RELATIVE_DEFAULT_CURRENT_NO = 0;
  public static final int RELATIVE_DEFAULT_NEXT_NO = 1;

  public static final Pattern EMAIL_PATTERN = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");

  /**
   * Hour bounds use a 24-hour clock and are boxed Integers, so arithmetic or comparison with <
   * unboxes them. Each end equals the next start, so 12 is both MORNING_ENDHOUR and
   * AFTERNOON_STARTHOUR; one end must be exclusive for an hour such as 12 to land in only one
   * band.
   */
  public static final Integer MORNING_STARTHOUR=5;
  public static final Integer MORNING_ENDHOUR=12;
  public static final Integer AFTERNOON_STARTHOUR=12;
  public static final Integer AFTERNOON_ENDHOUR=17;
  public static final Integer EVENING_STARTHOUR=17;
  public static final Integer EVENING_ENDHOUR=21;
  /**
   * Night starts at 21 and ends at 5, below its start, so its range wraps past midnight; a plain
   * start <= h < end test would reject both 22 and 3, which lie inside it.
   */
  public static final Integer NIGHT_STARTHOUR=21;
  /**
   * Midnight spans 23 to 24, which falls inside the night range as well, so hour 23 is covered by
   * both bands.
   */
  public static final Integer MIDNIGHT_STARTHOUR=23;
  public static final Integer MIDNIGHT_ENDHOUR=24;
  public static final Integer NIGHT_ENDHOUR=5;

  /**
   * Criteria type labels: "individual_values" is named as the default and "ranges" as the
   * alternative.
   */
  public static final String CRITERIA_TYPE_DEFAULT="individual_values";
  public static final String CRITERIA_TYPE_RANGE="ranges";
}
