/*
 * Holds precompiled regular expressions that recognise words and short phrases in text: analytic
 * operations such as running totals, percentages, differences and moving windows; date grains;
 * aggregate and math function names; geographic levels; report and chart types; measure, dimension
 * and date function names; and sort directions. Each word variant is one Pattern field, and the
 * variants of one concept are gathered into a Pattern array that a caller can loop over, testing
 * each entry against its input. There are no methods and no instance state: every field is static
 * final and is built once, in textual order, when the class is first initialized. Unanchored
 * patterns match a word anywhere in the input when used with Matcher.find, while patterns wrapped
 * in ^ and $ must match the whole input.
 */
package com.zoho.nlp.analytics;

import java.util.regex.Pattern;

/**
 * The class serves only as a holder of static constants. Pattern objects are immutable, so one
 * instance can be shared by every reader, each of which creates its own Matcher. Every regex is
 * compiled without flags, so matching is case-sensitive, and all literals here are lowercase: an
 * input such as "Sum" matches none of them unless it is lowered first.
 */
@SuppressWarnings("unchecked")
public class AnalyticsPatternConstants {
//	normal

	public static final Pattern NORMAL_PATTERN_1 = Pattern.compile("normal");
	/**
	 * In a regex an unescaped dot matches any one character except a line terminator, so "norm."
	 * accepts "norm" followed by anything. With Matcher.find it hits "norma" inside "normal" and
	 * also "norms". Every other pattern in this class that contains "." without a backslash
	 * behaves the same way.
	 */
	public static final Pattern NORMAL_PATTERN_2 = Pattern.compile("norm.");
	/**
	 * The space is literal and the dot is any character, so this needs "norm", one space and one
	 * more character, for example "norm x"; the plain word "normal" does not match it.
	 */
	public static final Pattern NORMAL_PATTERN_3 = Pattern.compile("norm .");
	
	/**
	 * Fields are initialized in textual order when the class is first used, and a regex that
	 * failed to compile would throw PatternSyntaxException during that step, surfacing as
	 * ExceptionInInitializerError. final fixes only the array reference; an element written into
	 * any of these public arrays would be seen by every reader. With find on "normal", entries 0
	 * and 1 of this array match and entry 2 does not.
	 */
	public static final Pattern NORMAL_PATTERNS[] = new Pattern[] {NORMAL_PATTERN_1,NORMAL_PATTERN_2,NORMAL_PATTERN_3};

//	running total

	public static final Pattern RUNNING_TOTAL_PATTERN_1 = Pattern.compile("running total");
	/**
	 * Matches "running tot" plus any one character, so "running total" matches at "running tota".
	 * The entries in this group overlap heavily, and more than one of them can match the same
	 * input.
	 */
	public static final Pattern RUNNING_TOTAL_PATTERN_2 = Pattern.compile("running tot.");
	public static final Pattern RUNNING_TOTAL_PATTERN_3 = Pattern.compile("running tot .");
	/**
	 * Being a plain prefix of "running total", this entry matches every input that _1 and _2 match
	 * when used with find.
	 */
	public static final Pattern RUNNING_TOTAL_PATTERN_4 = Pattern.compile("running tot");
	public static final Pattern RUNNING_TOTAL_PATTERN_5 = Pattern.compile("running sum");
	public static final Pattern RUNNING_TOTAL_PATTERN_6 = Pattern.compile("cumulative total");
	public static final Pattern RUNNING_TOTAL_PATTERN_7 = Pattern.compile("cumulative sum");
	/**
	 * The dot after "cum" is any character, so this matches "cum. total" and equally "cums total".
	 * _10 and _11 instead need a space, any character and another space after "cum", as in "cum .
	 * total".
	 */
	public static final Pattern RUNNING_TOTAL_PATTERN_8 = Pattern.compile("cum. total");
	public static final Pattern RUNNING_TOTAL_PATTERN_9 = Pattern.compile("cum. sum");
	public static final Pattern RUNNING_TOTAL_PATTERN_10 = Pattern.compile("cum . total");
	public static final Pattern RUNNING_TOTAL_PATTERN_11 = Pattern.compile("cum . sum");
	/**
	 * The bare word "cumulative" occurs inside _6 and _7, so with find any input matching those
	 * two also matches this one.
	 */
	public static final Pattern RUNNING_TOTAL_PATTERN_12 = Pattern.compile("cumulative");

	/**
	 * Array order follows the numeric suffix: the longer phrases come first and the short forms _4
	 * and _12 sit later, so a loop that stops at its first hit reports the longer phrase when an
	 * input contains both.
	 */
	public static final Pattern RUNNING_TOTAL_PATTERNS[] = new Pattern[] {RUNNING_TOTAL_PATTERN_1,RUNNING_TOTAL_PATTERN_2,RUNNING_TOTAL_PATTERN_3,RUNNING_TOTAL_PATTERN_4,RUNNING_TOTAL_PATTERN_5,RUNNING_TOTAL_PATTERN_6,RUNNING_TOTAL_PATTERN_7,RUNNING_TOTAL_PATTERN_8,RUNNING_TOTAL_PATTERN_9,RUNNING_TOTAL_PATTERN_10,RUNNING_TOTAL_PATTERN_11,RUNNING_TOTAL_PATTERN_12};

//	percentage of total

	public static final Pattern PERCENTAGE_OF_TOTAL_PATTERN_1 = Pattern.compile("% of total");
	/**
	 * The % sign has no special meaning in Java regex and is matched literally. "% total" does not
	 * occur inside "% of total", so _1 and _2 match different inputs.
	 */
	public static final Pattern PERCENTAGE_OF_TOTAL_PATTERN_2 = Pattern.compile("% total");
	public static final Pattern PERCENTAGE_OF_TOTAL_PATTERN_3 = Pattern.compile("total %");
	/**
	 * Each "total" wording here is repeated with "sum" in place of "total", keeping the same three
	 * orders: "% of ...", "% ..." and "... %".
	 */
	public static final Pattern PERCENTAGE_OF_TOTAL_PATTERN_4 = Pattern.compile("% of sum");
	public static final Pattern PERCENTAGE_OF_TOTAL_PATTERN_5 = Pattern.compile("% sum");
	public static final Pattern PERCENTAGE_OF_TOTAL_PATTERN_6 = Pattern.compile("sum %");
	public static final Pattern PERCENTAGE_OF_TOTAL_PATTERN_7 = Pattern.compile("percentage of total");
	public static final Pattern PERCENTAGE_OF_TOTAL_PATTERN_8 = Pattern.compile("percentage total");
	public static final Pattern PERCENTAGE_OF_TOTAL_PATTERN_9 = Pattern.compile("total percentage");
	public static final Pattern PERCENTAGE_OF_TOTAL_PATTERN_10 = Pattern.compile("percentage of sum");
	public static final Pattern PERCENTAGE_OF_TOTAL_PATTERN_11 = Pattern.compile("sum percentage");
	/**
	 * "pct." takes any character after "pct", so "pct. of total" also matches "pcts of total" or
	 * "pct  of total" with two spaces.
	 */
	public static final Pattern PERCENTAGE_OF_TOTAL_PATTERN_12 = Pattern.compile("pct. of total");
	public static final Pattern PERCENTAGE_OF_TOTAL_PATTERN_13 = Pattern.compile("pct. total");
	public static final Pattern PERCENTAGE_OF_TOTAL_PATTERN_14 = Pattern.compile("total pct.");
	public static final Pattern PERCENTAGE_OF_TOTAL_PATTERN_15 = Pattern.compile("pct. of sum");
	public static final Pattern PERCENTAGE_OF_TOTAL_PATTERN_16 = Pattern.compile("pct. sum");
	public static final Pattern PERCENTAGE_OF_TOTAL_PATTERN_17 = Pattern.compile("sum pct.");
	/**
	 * Needs a space, any one character and another space after "pct", for example "pct . of
	 * total"; the no-dot form "pct of total" is _24.
	 */
	public static final Pattern PERCENTAGE_OF_TOTAL_PATTERN_18 = Pattern.compile("pct . of total");
	public static final Pattern PERCENTAGE_OF_TOTAL_PATTERN_19 = Pattern.compile("pct . total");
	public static final Pattern PERCENTAGE_OF_TOTAL_PATTERN_20 = Pattern.compile("total pct .");
	public static final Pattern PERCENTAGE_OF_TOTAL_PATTERN_21 = Pattern.compile("pct . of sum");
	public static final Pattern PERCENTAGE_OF_TOTAL_PATTERN_22 = Pattern.compile("pct . sum");
	public static final Pattern PERCENTAGE_OF_TOTAL_PATTERN_23 = Pattern.compile("sum pct .");
	/**
	 * The plain "pct" forms without a dot follow, in the same order as the dotted forms above.
	 */
	public static final Pattern PERCENTAGE_OF_TOTAL_PATTERN_24 = Pattern.compile("pct of total");
	public static final Pattern PERCENTAGE_OF_TOTAL_PATTERN_25 = Pattern.compile("pct total");
	public static final Pattern PERCENTAGE_OF_TOTAL_PATTERN_26 = Pattern.compile("total pct");
	public static final Pattern PERCENTAGE_OF_TOTAL_PATTERN_27 = Pattern.compile("pct of sum");
	public static final Pattern PERCENTAGE_OF_TOTAL_PATTERN_28 = Pattern.compile("pct sum");
	public static final Pattern PERCENTAGE_OF_TOTAL_PATTERN_29 = Pattern.compile("sum pct");
	/**
	 * A lone "%" matches any input containing a percent sign, so with find it also matches every
	 * entry in this group that has "%" in it, and inputs meant for other arrays such as "% diff"
	 * or "previous %".
	 */
	public static final Pattern PERCENTAGE_OF_TOTAL_PATTERN_30 = Pattern.compile("%");
	public static final Pattern PERCENTAGE_OF_TOTAL_PATTERN_31 = Pattern.compile("% of total");
	/**
	 * "percentage" contains "percent", so an input matching this also matches _33. Any input
	 * matching _7 to _11 contains "percentage" and therefore matches this entry too.
	 */
	public static final Pattern PERCENTAGE_OF_TOTAL_PATTERN_32 = Pattern.compile("percentage");
	/**
	 * "percent" occurs in "percentage", so this matches every input _32 matches and more, for
	 * example "percent share".
	 */
	public static final Pattern PERCENTAGE_OF_TOTAL_PATTERN_33 = Pattern.compile("percent");
	/**
	 * "pct" plus any one character, so it matches "pct.", "pcts" and "pct " followed by anything;
	 * every input matching _12 to _17 also matches this one.
	 */
	public static final Pattern PERCENTAGE_OF_TOTAL_PATTERN_34 = Pattern.compile("pct.");
	public static final Pattern PERCENTAGE_OF_TOTAL_PATTERN_35 = Pattern.compile("pct .");
	/**
	 * "contribution" is a substring of _37 and _38, so those two match only inputs this one also
	 * matches.
	 */
	public static final Pattern PERCENTAGE_OF_TOTAL_PATTERN_36 = Pattern.compile("contribution");
	public static final Pattern PERCENTAGE_OF_TOTAL_PATTERN_37 = Pattern.compile("contribution of total");
	public static final Pattern PERCENTAGE_OF_TOTAL_PATTERN_38 = Pattern.compile("total contribution");
	/**
	 * Same regex text as FREQUENCY_PATTERN_5; the two are separate Pattern objects, so an input
	 * containing "distribution" matches both this array and FREQUENCY_PATTERNS.
	 */
	public static final Pattern PERCENTAGE_OF_TOTAL_PATTERN_39 = Pattern.compile("distribution");
	public static final Pattern PERCENTAGE_OF_TOTAL_PATTERN_40 = Pattern.compile("total distribution");
	public static final Pattern PERCENTAGE_OF_TOTAL_PATTERN_41 = Pattern.compile("distribution of total");
	/**
	 * "share" is matched as a substring, so with find it also hits words that contain it, such as
	 * "shared" or "shares".
	 */
	public static final Pattern PERCENTAGE_OF_TOTAL_PATTERN_42 = Pattern.compile("share");

	/**
	 * 42 entries in suffix order. Entry _30 is a lone "%", so a loop that tests every entry
	 * reports a hit for any input containing "%", including ones like "% diff" that
	 * PERCENTAGE_OF_DIFFERENCE_PATTERNS also matches.
	 */
	public static final Pattern PERCENTAGE_OF_TOTAL_PATTERNS[] = new Pattern[] {PERCENTAGE_OF_TOTAL_PATTERN_1,PERCENTAGE_OF_TOTAL_PATTERN_2,PERCENTAGE_OF_TOTAL_PATTERN_3,PERCENTAGE_OF_TOTAL_PATTERN_4,PERCENTAGE_OF_TOTAL_PATTERN_5,PERCENTAGE_OF_TOTAL_PATTERN_6,PERCENTAGE_OF_TOTAL_PATTERN_7,PERCENTAGE_OF_TOTAL_PATTERN_8,PERCENTAGE_OF_TOTAL_PATTERN_9,PERCENTAGE_OF_TOTAL_PATTERN_10,PERCENTAGE_OF_TOTAL_PATTERN_11,PERCENTAGE_OF_TOTAL_PATTERN_12,PERCENTAGE_OF_TOTAL_PATTERN_13,PERCENTAGE_OF_TOTAL_PATTERN_14,PERCENTAGE_OF_TOTAL_PATTERN_15,PERCENTAGE_OF_TOTAL_PATTERN_16,PERCENTAGE_OF_TOTAL_PATTERN_17,PERCENTAGE_OF_TOTAL_PATTERN_18,PERCENTAGE_OF_TOTAL_PATTERN_19,PERCENTAGE_OF_TOTAL_PATTERN_20,PERCENTAGE_OF_TOTAL_PATTERN_21,PERCENTAGE_OF_TOTAL_PATTERN_22,PERCENTAGE_OF_TOTAL_PATTERN_23,PERCENTAGE_OF_TOTAL_PATTERN_24,PERCENTAGE_OF_TOTAL_PATTERN_25,PERCENTAGE_OF_TOTAL_PATTERN_26,PERCENTAGE_OF_TOTAL_PATTERN_27,PERCENTAGE_OF_TOTAL_PATTERN_28,PERCENTAGE_OF_TOTAL_PATTERN_29,PERCENTAGE_OF_TOTAL_PATTERN_30,PERCENTAGE_OF_TOTAL_PATTERN_31,PERCENTAGE_OF_TOTAL_PATTERN_32,PERCENTAGE_OF_TOTAL_PATTERN_33,PERCENTAGE_OF_TOTAL_PATTERN_34,PERCENTAGE_OF_TOTAL_PATTERN_35,PERCENTAGE_OF_TOTAL_PATTERN_36,PERCENTAGE_OF_TOTAL_PATTERN_37,PERCENTAGE_OF_TOTAL_PATTERN_38,PERCENTAGE_OF_TOTAL_PATTERN_39,PERCENTAGE_OF_TOTAL_PATTERN_40,PERCENTAGE_OF_TOTAL_PATTERN_41,PERCENTAGE_OF_TOTAL_PATTERN_42};
	
//	Difference 
	
	public static final Pattern DIFFERENCE_PATTERN_1 = Pattern.compile("difference");
	/**
	 * "diff" is a prefix of "difference", so with find every input matching _1 matches this too;
	 * it also occurs inside words such as "different".
	 */
	public static final Pattern DIFFERENCE_PATTERN_2 = Pattern.compile("diff");
	/**
	 * "diff" plus any one character, so it matches "diffe" inside "difference" as well as "diff."
	 * itself.
	 */
	public static final Pattern DIFFERENCE_PATTERN_3 = Pattern.compile("diff.");
	/**
	 * Needs "diff", a space and one more character, for example "diff x"; the word "difference"
	 * alone does not match it.
	 */
	public static final Pattern DIFFERENCE_PATTERN_4 = Pattern.compile("diff .");
	/**
	 * "growth" is also part of PERCENTAGE_OF_DIFFERENCE_PATTERN_34 to _38, so inputs such as
	 * "growth rate" match both this array and that one.
	 */
	public static final Pattern DIFFERENCE_PATTERN_5 = Pattern.compile("growth");
	
	/**
	 * Five entries in suffix order. With find on "growth %", entry 4 matches here while
	 * PERCENTAGE_OF_DIFFERENCE_PATTERN_36 matches the same input in its own array.
	 */
	public static final Pattern DIFFERENCE_PATTERNS[] = new Pattern[] {DIFFERENCE_PATTERN_1,DIFFERENCE_PATTERN_2,DIFFERENCE_PATTERN_3,DIFFERENCE_PATTERN_4,DIFFERENCE_PATTERN_5};

// 	percentage of difference

	public static final Pattern PERCENTAGE_OF_DIFFERENCE_PATTERN_1 = Pattern.compile("% of difference");
	/**
	 * "% difference" contains "% diff", so inputs matching this also match _18, and through "diff"
	 * they match DIFFERENCE_PATTERN_2 as well.
	 */
	public static final Pattern PERCENTAGE_OF_DIFFERENCE_PATTERN_2 = Pattern.compile("% difference");
	public static final Pattern PERCENTAGE_OF_DIFFERENCE_PATTERN_3 = Pattern.compile("difference %");
	public static final Pattern PERCENTAGE_OF_DIFFERENCE_PATTERN_4 = Pattern.compile("difference %");
	public static final Pattern PERCENTAGE_OF_DIFFERENCE_PATTERN_5 = Pattern.compile("percentage of difference");
	/**
	 * The "percent", "pct." and "pct" forms follow the same "... of difference" order as _5.
	 */
	public static final Pattern PERCENTAGE_OF_DIFFERENCE_PATTERN_6 = Pattern.compile("percent of difference");
	public static final Pattern PERCENTAGE_OF_DIFFERENCE_PATTERN_7 = Pattern.compile("pct. of difference");
	public static final Pattern PERCENTAGE_OF_DIFFERENCE_PATTERN_8 = Pattern.compile("pct of difference");
	public static final Pattern PERCENTAGE_OF_DIFFERENCE_PATTERN_9 = Pattern.compile("% of difference");
	public static final Pattern PERCENTAGE_OF_DIFFERENCE_PATTERN_10 = Pattern.compile("% difference");
	public static final Pattern PERCENTAGE_OF_DIFFERENCE_PATTERN_11 = Pattern.compile("difference %");
	/**
	 * "percentage of diff" is a prefix of "percentage of difference", so with find any input
	 * matching _5 also matches this entry.
	 */
	public static final Pattern PERCENTAGE_OF_DIFFERENCE_PATTERN_12 = Pattern.compile("percentage of diff");
	public static final Pattern PERCENTAGE_OF_DIFFERENCE_PATTERN_13 = Pattern.compile("percent of diff");
	public static final Pattern PERCENTAGE_OF_DIFFERENCE_PATTERN_14 = Pattern.compile("pct. of diff");
	public static final Pattern PERCENTAGE_OF_DIFFERENCE_PATTERN_15 = Pattern.compile("pct . of diff");
	public static final Pattern PERCENTAGE_OF_DIFFERENCE_PATTERN_16 = Pattern.compile("pct of diff");
	/**
	 * "% of diff" is a prefix of "% of difference", so it matches every input _1 matches.
	 */
	public static final Pattern PERCENTAGE_OF_DIFFERENCE_PATTERN_17 = Pattern.compile("% of diff");
	public static final Pattern PERCENTAGE_OF_DIFFERENCE_PATTERN_18 = Pattern.compile("% diff");
	public static final Pattern PERCENTAGE_OF_DIFFERENCE_PATTERN_19 = Pattern.compile("diff %");
	/**
	 * The _12 text followed by any one character, so "percentage of diffe" inside "percentage of
	 * difference" matches, as does "percentage of diff.".
	 */
	public static final Pattern PERCENTAGE_OF_DIFFERENCE_PATTERN_20 = Pattern.compile("percentage of diff.");
	public static final Pattern PERCENTAGE_OF_DIFFERENCE_PATTERN_21 = Pattern.compile("percent of diff.");
	public static final Pattern PERCENTAGE_OF_DIFFERENCE_PATTERN_22 = Pattern.compile("pct. of diff.");
	public static final Pattern PERCENTAGE_OF_DIFFERENCE_PATTERN_23 = Pattern.compile("pct . of diff.");
	public static final Pattern PERCENTAGE_OF_DIFFERENCE_PATTERN_24 = Pattern.compile("pct of diff.");
	public static final Pattern PERCENTAGE_OF_DIFFERENCE_PATTERN_25 = Pattern.compile("% of diff.");
	public static final Pattern PERCENTAGE_OF_DIFFERENCE_PATTERN_26 = Pattern.compile("% diff.");
	/**
	 * Needs a space and then any one character after "diff", for example "percentage of diff x";
	 * "percentage of difference" does not match it.
	 */
	public static final Pattern PERCENTAGE_OF_DIFFERENCE_PATTERN_27 = Pattern.compile("percentage of diff .");
	public static final Pattern PERCENTAGE_OF_DIFFERENCE_PATTERN_28 = Pattern.compile("percent of diff .");
	public static final Pattern PERCENTAGE_OF_DIFFERENCE_PATTERN_29 = Pattern.compile("pct. of diff .");
	public static final Pattern PERCENTAGE_OF_DIFFERENCE_PATTERN_30 = Pattern.compile("pct . of diff .");
	public static final Pattern PERCENTAGE_OF_DIFFERENCE_PATTERN_31 = Pattern.compile("pct of diff .");
	public static final Pattern PERCENTAGE_OF_DIFFERENCE_PATTERN_32 = Pattern.compile("% of diff .");
	public static final Pattern PERCENTAGE_OF_DIFFERENCE_PATTERN_33 = Pattern.compile("% diff .");	
	/**
	 * "growth rate" also contains "growth", so DIFFERENCE_PATTERN_5 matches it as well.
	 */
	public static final Pattern PERCENTAGE_OF_DIFFERENCE_PATTERN_34 = Pattern.compile("growth rate");	
	public static final Pattern PERCENTAGE_OF_DIFFERENCE_PATTERN_35 = Pattern.compile("growth percentage");	
	/**
	 * "growth %" contains a literal "%", so the lone "%" of PERCENTAGE_OF_TOTAL_PATTERN_30 matches
	 * it too.
	 */
	public static final Pattern PERCENTAGE_OF_DIFFERENCE_PATTERN_36 = Pattern.compile("growth %");	
	public static final Pattern PERCENTAGE_OF_DIFFERENCE_PATTERN_37 = Pattern.compile("percentage of growth");	
	public static final Pattern PERCENTAGE_OF_DIFFERENCE_PATTERN_38 = Pattern.compile("% of growth");	
	public static final Pattern PERCENTAGE_OF_DIFFERENCE_PATTERN_39 = Pattern.compile("difference percentage");
	public static final Pattern PERCENTAGE_OF_DIFFERENCE_PATTERN_40 = Pattern.compile("difference %");
	public static final Pattern PERCENTAGE_OF_DIFFERENCE_PATTERN_41 = Pattern.compile("percentage difference");
	/**
	 * Matches the literal text "percentage %"; the lone "%" in PERCENTAGE_OF_TOTAL_PATTERN_30 and
	 * the word in PERCENTAGE_OF_TOTAL_PATTERN_32 also match it.
	 */
	public static final Pattern PERCENTAGE_OF_DIFFERENCE_PATTERN_42 = Pattern.compile("percentage %");

	/**
	 * 42 entries in suffix order. Many inputs here also match PERCENTAGE_OF_TOTAL_PATTERNS through
	 * "%", "percent" or "pct", and DIFFERENCE_PATTERNS through "diff" or "growth", so the same
	 * input can match several arrays.
	 */
	public static final Pattern PERCENTAGE_OF_DIFFERENCE_PATTERNS[] = new Pattern[] {PERCENTAGE_OF_DIFFERENCE_PATTERN_1,PERCENTAGE_OF_DIFFERENCE_PATTERN_2,PERCENTAGE_OF_DIFFERENCE_PATTERN_3,PERCENTAGE_OF_DIFFERENCE_PATTERN_4,PERCENTAGE_OF_DIFFERENCE_PATTERN_5,PERCENTAGE_OF_DIFFERENCE_PATTERN_6,PERCENTAGE_OF_DIFFERENCE_PATTERN_7,PERCENTAGE_OF_DIFFERENCE_PATTERN_8,PERCENTAGE_OF_DIFFERENCE_PATTERN_9,PERCENTAGE_OF_DIFFERENCE_PATTERN_10,PERCENTAGE_OF_DIFFERENCE_PATTERN_11,PERCENTAGE_OF_DIFFERENCE_PATTERN_12,PERCENTAGE_OF_DIFFERENCE_PATTERN_13,PERCENTAGE_OF_DIFFERENCE_PATTERN_14,PERCENTAGE_OF_DIFFERENCE_PATTERN_15,PERCENTAGE_OF_DIFFERENCE_PATTERN_16,PERCENTAGE_OF_DIFFERENCE_PATTERN_17,PERCENTAGE_OF_DIFFERENCE_PATTERN_18,PERCENTAGE_OF_DIFFERENCE_PATTERN_19,PERCENTAGE_OF_DIFFERENCE_PATTERN_20,PERCENTAGE_OF_DIFFERENCE_PATTERN_21,PERCENTAGE_OF_DIFFERENCE_PATTERN_22,PERCENTAGE_OF_DIFFERENCE_PATTERN_23,PERCENTAGE_OF_DIFFERENCE_PATTERN_24,PERCENTAGE_OF_DIFFERENCE_PATTERN_25,PERCENTAGE_OF_DIFFERENCE_PATTERN_26,PERCENTAGE_OF_DIFFERENCE_PATTERN_27,PERCENTAGE_OF_DIFFERENCE_PATTERN_28,PERCENTAGE_OF_DIFFERENCE_PATTERN_29,PERCENTAGE_OF_DIFFERENCE_PATTERN_30,PERCENTAGE_OF_DIFFERENCE_PATTERN_31,PERCENTAGE_OF_DIFFERENCE_PATTERN_32,PERCENTAGE_OF_DIFFERENCE_PATTERN_33,PERCENTAGE_OF_DIFFERENCE_PATTERN_34,PERCENTAGE_OF_DIFFERENCE_PATTERN_35,PERCENTAGE_OF_DIFFERENCE_PATTERN_36,PERCENTAGE_OF_DIFFERENCE_PATTERN_37,PERCENTAGE_OF_DIFFERENCE_PATTERN_38,PERCENTAGE_OF_DIFFERENCE_PATTERN_39,PERCENTAGE_OF_DIFFERENCE_PATTERN_40,PERCENTAGE_OF_DIFFERENCE_PATTERN_41,PERCENTAGE_OF_DIFFERENCE_PATTERN_42};

//	percentage of previous value

	public static final Pattern PERCENTAGE_OF_PREVIOUS_PATTERN_1 = Pattern.compile("% of previous");
	/**
	 * "% previous" does not occur inside "% of previous", so _1 and _2 match different inputs;
	 * both contain "%".
	 */
	public static final Pattern PERCENTAGE_OF_PREVIOUS_PATTERN_2 = Pattern.compile("% previous");
	public static final Pattern PERCENTAGE_OF_PREVIOUS_PATTERN_3 = Pattern.compile("previous %");
	public static final Pattern PERCENTAGE_OF_PREVIOUS_PATTERN_4 = Pattern.compile("previous %");
	public static final Pattern PERCENTAGE_OF_PREVIOUS_PATTERN_5 = Pattern.compile("percentage of previous");
	public static final Pattern PERCENTAGE_OF_PREVIOUS_PATTERN_6 = Pattern.compile("percent of previous");
	public static final Pattern PERCENTAGE_OF_PREVIOUS_PATTERN_7 = Pattern.compile("pct. of previous");
	public static final Pattern PERCENTAGE_OF_PREVIOUS_PATTERN_8 = Pattern.compile("pct of previous");
	public static final Pattern PERCENTAGE_OF_PREVIOUS_PATTERN_9 = Pattern.compile("% of previous");
	public static final Pattern PERCENTAGE_OF_PREVIOUS_PATTERN_10 = Pattern.compile("% previous");
	public static final Pattern PERCENTAGE_OF_PREVIOUS_PATTERN_11 = Pattern.compile("previous %");
	/**
	 * "prev" is a prefix of "previous", so any input matching _5 also matches this entry, and the
	 * same holds between each "prev" form and its "previous" form.
	 */
	public static final Pattern PERCENTAGE_OF_PREVIOUS_PATTERN_12 = Pattern.compile("percentage of prev");
	public static final Pattern PERCENTAGE_OF_PREVIOUS_PATTERN_13 = Pattern.compile("percent of prev");
	public static final Pattern PERCENTAGE_OF_PREVIOUS_PATTERN_14 = Pattern.compile("pct. of prev");
	public static final Pattern PERCENTAGE_OF_PREVIOUS_PATTERN_15 = Pattern.compile("pct . of prev");
	public static final Pattern PERCENTAGE_OF_PREVIOUS_PATTERN_16 = Pattern.compile("pct of prev");
	public static final Pattern PERCENTAGE_OF_PREVIOUS_PATTERN_17 = Pattern.compile("% of prev");
	public static final Pattern PERCENTAGE_OF_PREVIOUS_PATTERN_18 = Pattern.compile("% prev");
	public static final Pattern PERCENTAGE_OF_PREVIOUS_PATTERN_19 = Pattern.compile("prev %");
	/**
	 * The _12 text plus any one character, so "percentage of previ" inside "percentage of
	 * previous" matches too.
	 */
	public static final Pattern PERCENTAGE_OF_PREVIOUS_PATTERN_20 = Pattern.compile("percentage of prev.");
	public static final Pattern PERCENTAGE_OF_PREVIOUS_PATTERN_21 = Pattern.compile("percent of prev.");
	public static final Pattern PERCENTAGE_OF_PREVIOUS_PATTERN_22 = Pattern.compile("pct. of prev.");
	public static final Pattern PERCENTAGE_OF_PREVIOUS_PATTERN_23 = Pattern.compile("pct . of prev.");
	public static final Pattern PERCENTAGE_OF_PREVIOUS_PATTERN_24 = Pattern.compile("pct of prev.");
	public static final Pattern PERCENTAGE_OF_PREVIOUS_PATTERN_25 = Pattern.compile("% of prev.");
	public static final Pattern PERCENTAGE_OF_PREVIOUS_PATTERN_26 = Pattern.compile("% prev.");
	/**
	 * Needs a space and any one character after "prev", for example "percentage of prev .";
	 * "percentage of previous" does not match it.
	 */
	public static final Pattern PERCENTAGE_OF_PREVIOUS_PATTERN_27 = Pattern.compile("percentage of prev .");
	public static final Pattern PERCENTAGE_OF_PREVIOUS_PATTERN_28 = Pattern.compile("percent of prev .");
	public static final Pattern PERCENTAGE_OF_PREVIOUS_PATTERN_29 = Pattern.compile("pct. of prev .");
	public static final Pattern PERCENTAGE_OF_PREVIOUS_PATTERN_30 = Pattern.compile("pct . of prev .");
	public static final Pattern PERCENTAGE_OF_PREVIOUS_PATTERN_31 = Pattern.compile("pct of prev .");
	public static final Pattern PERCENTAGE_OF_PREVIOUS_PATTERN_32 = Pattern.compile("% of prev .");
	public static final Pattern PERCENTAGE_OF_PREVIOUS_PATTERN_33 = Pattern.compile("% prev .");
	/**
	 * "previous value percentage" contains "percentage" and "percent", so
	 * PERCENTAGE_OF_TOTAL_PATTERN_32 and _33 match it as well.
	 */
	public static final Pattern PERCENTAGE_OF_PREVIOUS_PATTERN_34 = Pattern.compile("previous value percentage");
	public static final Pattern PERCENTAGE_OF_PREVIOUS_PATTERN_35 = Pattern.compile("previous value %");
	public static final Pattern PERCENTAGE_OF_PREVIOUS_PATTERN_36 = Pattern.compile("previous value pct");
	/**
	 * The _36 text plus any one character, so it also matches "previous value pcts"; _36 is a
	 * prefix of this text and matches whenever this one does.
	 */
	public static final Pattern PERCENTAGE_OF_PREVIOUS_PATTERN_37 = Pattern.compile("previous value pct.");
	public static final Pattern PERCENTAGE_OF_PREVIOUS_PATTERN_38 = Pattern.compile("previous value pct .");

	/**
	 * 38 entries in suffix order; the array name adds "VALUE" to the prefix its members use.
	 */
	public static final Pattern PERCENTAGE_OF_PREVIOUS_VALUE_PATTERNS[] = new Pattern[] {PERCENTAGE_OF_PREVIOUS_PATTERN_1,PERCENTAGE_OF_PREVIOUS_PATTERN_2,PERCENTAGE_OF_PREVIOUS_PATTERN_3,PERCENTAGE_OF_PREVIOUS_PATTERN_4,PERCENTAGE_OF_PREVIOUS_PATTERN_5,PERCENTAGE_OF_PREVIOUS_PATTERN_6,PERCENTAGE_OF_PREVIOUS_PATTERN_7,PERCENTAGE_OF_PREVIOUS_PATTERN_8,PERCENTAGE_OF_PREVIOUS_PATTERN_9,PERCENTAGE_OF_PREVIOUS_PATTERN_10,PERCENTAGE_OF_PREVIOUS_PATTERN_11,PERCENTAGE_OF_PREVIOUS_PATTERN_12,PERCENTAGE_OF_PREVIOUS_PATTERN_13,PERCENTAGE_OF_PREVIOUS_PATTERN_14,PERCENTAGE_OF_PREVIOUS_PATTERN_15,PERCENTAGE_OF_PREVIOUS_PATTERN_16,PERCENTAGE_OF_PREVIOUS_PATTERN_17,PERCENTAGE_OF_PREVIOUS_PATTERN_18,PERCENTAGE_OF_PREVIOUS_PATTERN_19,PERCENTAGE_OF_PREVIOUS_PATTERN_20,PERCENTAGE_OF_PREVIOUS_PATTERN_21,PERCENTAGE_OF_PREVIOUS_PATTERN_22,PERCENTAGE_OF_PREVIOUS_PATTERN_23,PERCENTAGE_OF_PREVIOUS_PATTERN_24,PERCENTAGE_OF_PREVIOUS_PATTERN_25,PERCENTAGE_OF_PREVIOUS_PATTERN_26,PERCENTAGE_OF_PREVIOUS_PATTERN_27,PERCENTAGE_OF_PREVIOUS_PATTERN_28,PERCENTAGE_OF_PREVIOUS_PATTERN_29,PERCENTAGE_OF_PREVIOUS_PATTERN_30,PERCENTAGE_OF_PREVIOUS_PATTERN_31,PERCENTAGE_OF_PREVIOUS_PATTERN_32,PERCENTAGE_OF_PREVIOUS_PATTERN_33,PERCENTAGE_OF_PREVIOUS_PATTERN_34,PERCENTAGE_OF_PREVIOUS_PATTERN_35,PERCENTAGE_OF_PREVIOUS_PATTERN_36,PERCENTAGE_OF_PREVIOUS_PATTERN_37,PERCENTAGE_OF_PREVIOUS_PATTERN_38};

	/**
	 * Literal digits, percent sign and space; nothing here is a regex metacharacter, so the input
	 * must contain exactly "100% group".
	 */
	public static final Pattern PERCENTAGE_100_GROUP_PREVIOUS_PATTERN_1 = Pattern.compile("100% group");
	public static final Pattern PERCENTAGE_100_GROUP_PREVIOUS_PATTERN_2 = Pattern.compile("100 % group");
	public static final Pattern PERCENTAGE_100_GROUP_PREVIOUS_PATTERN_3 = Pattern.compile("group 100%");
	public static final Pattern PERCENTAGE_100_GROUP_PREVIOUS_PATTERN_4 = Pattern.compile("group 100 %");
	/**
	 * "100 percent group" contains "percent", so PERCENTAGE_OF_TOTAL_PATTERN_33 matches it as
	 * well.
	 */
	public static final Pattern PERCENTAGE_100_GROUP_PREVIOUS_PATTERN_5 = Pattern.compile("100 percent group");
	public static final Pattern PERCENTAGE_100_GROUP_PREVIOUS_PATTERN_6 = Pattern.compile("100 percentage group");
	public static final Pattern PERCENTAGE_100_GROUP_PREVIOUS_PATTERN_7 = Pattern.compile("group 100 percentage");
	public static final Pattern PERCENTAGE_100_GROUP_PREVIOUS_PATTERN_8 = Pattern.compile("group 100 percent");

	/**
	 * Eight entries that pair "100" with "group" in both word orders and with "%", "percent" or
	 * "percentage". Each of them also matches the lone "%" or the word "percent" from
	 * PERCENTAGE_OF_TOTAL_PATTERNS.
	 */
	public static final Pattern PERCENT_100_GROUP_PATTERNS[] = new Pattern[] { PERCENTAGE_100_GROUP_PREVIOUS_PATTERN_1, PERCENTAGE_100_GROUP_PREVIOUS_PATTERN_2, PERCENTAGE_100_GROUP_PREVIOUS_PATTERN_3, PERCENTAGE_100_GROUP_PREVIOUS_PATTERN_4, PERCENTAGE_100_GROUP_PREVIOUS_PATTERN_5, PERCENTAGE_100_GROUP_PREVIOUS_PATTERN_6, PERCENTAGE_100_GROUP_PREVIOUS_PATTERN_7, PERCENTAGE_100_GROUP_PREVIOUS_PATTERN_8 };

//	moving sum

	public static final Pattern MOVING_SUM_PATTERN_1 = Pattern.compile("moving sum");
	/**
	 * "moving total" contains "total" and "tot", so SUM_PATTERNS and TOTAL_PATTERNS match it as
	 * well as this group.
	 */
	public static final Pattern MOVING_SUM_PATTERN_2 = Pattern.compile("moving total");
	/**
	 * "moving tot" plus any one character, so it matches "moving tota" inside "moving total".
	 */
	public static final Pattern MOVING_SUM_PATTERN_3 = Pattern.compile("moving tot.");
	public static final Pattern MOVING_SUM_PATTERN_4 = Pattern.compile("moving tot .");

	/**
	 * Java allows a trailing comma in an array initializer and it adds no element, so this array
	 * has four entries.
	 */
	public static final Pattern MOVING_SUM_PATTERNS[] = new Pattern[] {MOVING_SUM_PATTERN_1,MOVING_SUM_PATTERN_2,MOVING_SUM_PATTERN_3,MOVING_SUM_PATTERN_4,};

//	moving avg

	public static final Pattern MOVING_AVG_PATTERN_1 = Pattern.compile("moving average");
	/**
	 * "moving average" does not contain "moving avg" (a-v-e rather than a-v-g), so both spellings
	 * need their own entries.
	 */
	public static final Pattern MOVING_AVG_PATTERN_2 = Pattern.compile("moving avg");
	/**
	 * "moving avg" plus any one character, so it matches "moving avg." and "moving avgs"; _2
	 * matches whenever this one does.
	 */
	public static final Pattern MOVING_AVG_PATTERN_3 = Pattern.compile("moving avg.");
	public static final Pattern MOVING_AVG_PATTERN_4 = Pattern.compile("moving avg .");

	/**
	 * Four entries; the trailing comma adds none.
	 */
	public static final Pattern MOVING_AVG_PATTERNS[] = new Pattern[] {MOVING_AVG_PATTERN_1,MOVING_AVG_PATTERN_2,MOVING_AVG_PATTERN_3,MOVING_AVG_PATTERN_4,};

//	moving max

	public static final Pattern MOVING_MAX_PATTERN_1 = Pattern.compile("moving maximum");
	/**
	 * "moving max" is a prefix of "moving maximum", so with find _1 inputs also match this one;
	 * both also contain "max" from MAX_PATTERN_1.
	 */
	public static final Pattern MOVING_MAX_PATTERN_2 = Pattern.compile("moving max");
	public static final Pattern MOVING_MAX_PATTERN_3 = Pattern.compile("moving max.");
	public static final Pattern MOVING_MAX_PATTERN_4 = Pattern.compile("moving max .");

	/**
	 * Four entries; the trailing comma adds none.
	 */
	public static final Pattern MOVING_MAX_PATTERNS[] = new Pattern[] {MOVING_MAX_PATTERN_1,MOVING_MAX_PATTERN_2,MOVING_MAX_PATTERN_3,MOVING_MAX_PATTERN_4,};

//	moving min

	public static final Pattern MOVING_MIN_PATTERN_1 = Pattern.compile("moving minimum");
	/**
	 * "moving min" is inside "moving minimum", and both contain "min", which MIN_PATTERN_1 and
	 * ABSMINUTE_PATTERN_3 match, so a moving-min phrase also hits the min and minute arrays.
	 */
	public static final Pattern MOVING_MIN_PATTERN_2 = Pattern.compile("moving min");
	public static final Pattern MOVING_MIN_PATTERN_3 = Pattern.compile("moving min.");
	public static final Pattern MOVING_MIN_PATTERN_4 = Pattern.compile("moving min .");

	/**
	 * Four entries; the trailing comma adds none.
	 */
	public static final Pattern MOVING_MIN_PATTERNS[] = new Pattern[] {MOVING_MIN_PATTERN_1,MOVING_MIN_PATTERN_2,MOVING_MIN_PATTERN_3,MOVING_MIN_PATTERN_4,};

//	year

	public static final Pattern ABSYEAR_PATTERN_1 = Pattern.compile("year");
	/**
	 * Declared before _2; the array below lists entries by suffix, so "annualy" sits at index 1
	 * and "yearly" at index 2.
	 */
	public static final Pattern ABSYEAR_PATTERN_3 = Pattern.compile("yearly");
	public static final Pattern ABSYEAR_PATTERN_2 = Pattern.compile("annualy");
	/**
	 * "year over year" contains "year", so with find it also matches _1, as "yearly" does.
	 */
	public static final Pattern ABSYEAR_PATTERN_4 = Pattern.compile("year over year");
	/**
	 * "yoy" has no word boundary, so with find it matches any input containing those three letters
	 * in a row.
	 */
	public static final Pattern ABSYEAR_PATTERN_5 = Pattern.compile("yoy");


	/**
	 * Five entries; the trailing comma adds none. "year" as a bare substring also occurs in
	 * quarter, month and week phrases such as "quarter and year", so those inputs match this array
	 * as well.
	 */
	public static final Pattern ABSYEAR_PATTERNS[] = new Pattern[] {ABSYEAR_PATTERN_1,ABSYEAR_PATTERN_2,ABSYEAR_PATTERN_3,ABSYEAR_PATTERN_4,ABSYEAR_PATTERN_5,};

	
//	Quarter

	public static final Pattern ABSQUARTERLY_PATTERN_1 = Pattern.compile("quarter");
	/**
	 * "quat" is not a substring of "quarter" (the fourth letter differs), so it matches only
	 * inputs that spell it this way, as SEASONALQUARTER_PATTERN_2 does.
	 */
	public static final Pattern ABSQUARTERLY_PATTERN_2 = Pattern.compile("quat");
	/**
	 * "absquarter" contains "quarter", so any input matching this also matches _1.
	 */
	public static final Pattern ABSQUARTERLY_PATTERN_3 = Pattern.compile("absquarter");
	public static final Pattern ABSQUARTERLY_PATTERN_4 = Pattern.compile("abs quarter");
	/**
	 * "quarter and year" contains both "quarter" and "year", so it matches ABSYEAR_PATTERN_1 as
	 * well as _1 here.
	 */
	public static final Pattern ABSQUARTERLY_PATTERN_5 = Pattern.compile("quarter and year");
	public static final Pattern ABSQUARTERLY_PATTERN_6 = Pattern.compile("quarter year");
	public static final Pattern ABSQUARTERLY_PATTERN_7 = Pattern.compile("quarter & year");
	/**
	 * "quarterly" contains "quarter"; inputs such as "seasonal quarter" contain it too, so
	 * SEASONALQUARTER_PATTERNS and this array can both match one input.
	 */
	public static final Pattern ABSQUARTERLY_PATTERN_8 = Pattern.compile("quarterly");
	public static final Pattern ABSQUARTERLY_PATTERN_9 = Pattern.compile("quarter over quarter");
	/**
	 * "qoq" is matched as three letters anywhere in the input.
	 */
	public static final Pattern ABSQUARTERLY_PATTERN_10 = Pattern.compile("qoq");


	/**
	 * Ten entries; the trailing comma adds none. _1 "quarter" is a substring of _3 to _9, so with
	 * find it matches every input those do.
	 */
	public static final Pattern ABSQUARTER_PATTERNS[] = new Pattern[] {ABSQUARTERLY_PATTERN_1,ABSQUARTERLY_PATTERN_2,ABSQUARTERLY_PATTERN_3,ABSQUARTERLY_PATTERN_4,ABSQUARTERLY_PATTERN_5,ABSQUARTERLY_PATTERN_6,ABSQUARTERLY_PATTERN_7,ABSQUARTERLY_PATTERN_8,ABSQUARTERLY_PATTERN_9,ABSQUARTERLY_PATTERN_10,};

//	month

	public static final Pattern ABSMONTH_PATTERN_1 = Pattern.compile("month");
	/**
	 * "monthly" contains "month", as do _4 to _9, so _1 matches every input those entries match.
	 */
	public static final Pattern ABSMONTH_PATTERN_2 = Pattern.compile("monthly");
	/**
	 * "mnth" is not a substring of "month", so it catches only this abbreviated spelling.
	 */
	public static final Pattern ABSMONTH_PATTERN_3 = Pattern.compile("mnth");
	public static final Pattern ABSMONTH_PATTERN_4 = Pattern.compile("absmonth");
	public static final Pattern ABSMONTH_PATTERN_5 = Pattern.compile("abs month");
	public static final Pattern ABSMONTH_PATTERN_6 = Pattern.compile("month and year");
	public static final Pattern ABSMONTH_PATTERN_7 = Pattern.compile("month year");
	public static final Pattern ABSMONTH_PATTERN_8 = Pattern.compile("month & year");
	public static final Pattern ABSMONTH_PATTERN_9 = Pattern.compile("month over month");
	/**
	 * "mom" is matched as plain letters, so with find it also hits words that contain them, such
	 * as "moment".
	 */
	public static final Pattern ABSMONTH_PATTERN_10 = Pattern.compile("mom");



	/**
	 * Ten entries; the trailing comma adds none. "month" also occurs in SEASONAL_MONTH_PATTERN_1
	 * and in SEASONAL_DAY_PATTERN_2 ("day of month"), so those inputs match here as well.
	 */
	public static final Pattern ABSMONTH_PATTERNS[] = new Pattern[] {ABSMONTH_PATTERN_1,ABSMONTH_PATTERN_2,ABSMONTH_PATTERN_3,ABSMONTH_PATTERN_4,ABSMONTH_PATTERN_5,ABSMONTH_PATTERN_6,ABSMONTH_PATTERN_7,ABSMONTH_PATTERN_8,ABSMONTH_PATTERN_9,ABSMONTH_PATTERN_10,};

//	week

	public static final Pattern ABSWEEK_PATTERN_1 = Pattern.compile("week");
	/**
	 * "weekly" contains "week", as do _3 to _8, so _1 matches every input those entries match.
	 */
	public static final Pattern ABSWEEK_PATTERN_2 = Pattern.compile("weekly");
	public static final Pattern ABSWEEK_PATTERN_3 = Pattern.compile("abs week");
	public static final Pattern ABSWEEK_PATTERN_4 = Pattern.compile("absweek");
	public static final Pattern ABSWEEK_PATTERN_5 = Pattern.compile("week and year");
	public static final Pattern ABSWEEK_PATTERN_6 = Pattern.compile("week year");
	public static final Pattern ABSWEEK_PATTERN_7 = Pattern.compile("week & year");
	public static final Pattern ABSWEEK_PATTERN_8 = Pattern.compile("week over week");
	/**
	 * "wow" is matched as three letters anywhere in the input.
	 */
	public static final Pattern ABSWEEK_PATTERN_9 = Pattern.compile("wow");


	/**
	 * Nine entries; the trailing comma adds none. "week" also occurs in "seasonal week", "week
	 * day" and "weekday", so inputs for SEASONALWEEK_PATTERNS and WEEKDAY_PATTERNS match this
	 * array too.
	 */
	public static final Pattern ABSWEEK_PATTERNS[] = new Pattern[] {ABSWEEK_PATTERN_1,ABSWEEK_PATTERN_2,ABSWEEK_PATTERN_3,ABSWEEK_PATTERN_4,ABSWEEK_PATTERN_5,ABSWEEK_PATTERN_6,ABSWEEK_PATTERN_7,ABSWEEK_PATTERN_8,ABSWEEK_PATTERN_9,};

//	day

	public static final Pattern ABSDAY_PATTERN_1 = Pattern.compile("day");
	/**
	 * Unlike "day", "daily" is spelled d-a-i, so _1 does not cover it and it needs its own entry;
	 * _1 in turn matches inside "weekday", "hour of day" and "day of month".
	 */
	public static final Pattern ABSDAY_PATTERN_2 = Pattern.compile("daily");
	public static final Pattern ABSDAY_PATTERN_3 = Pattern.compile("abs day");
	public static final Pattern ABSDAY_PATTERN_4 = Pattern.compile("absday");
	/**
	 * "date" also matches inside "datetime", "date and time" and the other DATETIME_PATTERNS
	 * entries; DIMENSIONFUNCTION_DATE_1 is its anchored form.
	 */
	public static final Pattern ABSDAY_PATTERN_5 = Pattern.compile("date");
	/**
	 * "day over day" contains "day", so _1 matches it as well.
	 */
	public static final Pattern ABSDAY_PATTERN_6 = Pattern.compile("day over day");
	/**
	 * "dod" is matched as three letters anywhere in the input.
	 */
	public static final Pattern ABSDAY_PATTERN_7 = Pattern.compile("dod");

//	datetime

	public static final Pattern DATETIME_PATTERN_1 = Pattern.compile("date and time");
	/**
	 * The ampersand is a literal character in regex, so the input must contain "date & time" with
	 * single spaces.
	 */
	public static final Pattern DATETIME_PATTERN_2 = Pattern.compile("date & time");
	public static final Pattern DATETIME_PATTERN_3 = Pattern.compile("datetime");
	public static final Pattern DATETIME_PATTERN_4 = Pattern.compile("date time");
	/**
	 * "exact time" is the only entry here that does not contain "date".
	 */
	public static final Pattern DATETIME_PATTERN_5 = Pattern.compile("exact time");


	/**
	 * Five entries with no trailing comma; four of them contain "date" and so also match
	 * ABSDAY_PATTERN_5.
	 */
	public static final Pattern DATETIME_PATTERNS[] = new Pattern[] { DATETIME_PATTERN_1, DATETIME_PATTERN_2, DATETIME_PATTERN_3, DATETIME_PATTERN_4, DATETIME_PATTERN_5 };

//	seasonal quarter

	public static final Pattern SEASONALQUARTER_PATTERN_1 = Pattern.compile("seasonal quarter");
	/**
	 * "seasonal quat" uses the same short spelling as ABSQUARTERLY_PATTERN_2, which therefore
	 * matches it too.
	 */
	public static final Pattern SEASONALQUARTER_PATTERN_2 = Pattern.compile("seasonal quat");
	/**
	 * "seasonalquarter" contains "quarter", so inputs matching it also match
	 * ABSQUARTERLY_PATTERN_1.
	 */
	public static final Pattern SEASONALQUARTER_PATTERN_3 = Pattern.compile("seasonalquarter");
	public static final Pattern SEASONALQUARTER_PATTERN_4 = Pattern.compile("seasonalquat");

	/**
	 * Four entries covering the spaced and joined forms of both spellings.
	 */
	public static final Pattern SEASONALQUARTER_PATTERNS[] = new Pattern[] { SEASONALQUARTER_PATTERN_1, SEASONALQUARTER_PATTERN_2, SEASONALQUARTER_PATTERN_3, SEASONALQUARTER_PATTERN_4 };

//	seasonal month

	public static final Pattern SEASONAL_MONTH_PATTERN_1 = Pattern.compile("seasonal month");
	/**
	 * "seasonalmonth" contains "month", so ABSMONTH_PATTERN_1 matches it as well.
	 */
	public static final Pattern SEASONAL_MONTH_PATTERN_2 = Pattern.compile("seasonalmonth");

	/**
	 * Two entries: the spaced and the joined form.
	 */
	public static final Pattern SEASONALMONTH_PATTERNS[] = new Pattern[] { SEASONAL_MONTH_PATTERN_1, SEASONAL_MONTH_PATTERN_2 };

//	seasonal week

	public static final Pattern SEASONALWEEK_PATTERN_1 = Pattern.compile("seasonal week");
	/**
	 * "seasonalweek" contains "week", so ABSWEEK_PATTERN_1 matches it as well.
	 */
	public static final Pattern SEASONALWEEK_PATTERN_2 = Pattern.compile("seasonalweek");

	/**
	 * Two entries: the spaced and the joined form.
	 */
	public static final Pattern SEASONALWEEK_PATTERNS[] = new Pattern[] { SEASONALWEEK_PATTERN_1, SEASONALWEEK_PATTERN_2 };

//	week day

	public static final Pattern SEASONALWEEKDAY_PATTERN_1 = Pattern.compile("week day");
	/**
	 * "weekday" contains both "week" and "day", so with find it matches ABSWEEK_PATTERN_1 and
	 * ABSDAY_PATTERN_1 too.
	 */
	public static final Pattern SEASONALWEEKDAY_PATTERN_2 = Pattern.compile("weekday");

	/**
	 * Two entries; "week day" with a space also contains "week" and "day" as separate words.
	 */
	public static final Pattern WEEKDAY_PATTERNS[] = new Pattern[] { SEASONALWEEKDAY_PATTERN_1, SEASONALWEEKDAY_PATTERN_2 };

//	seasonal day

	public static final Pattern SEASONAL_DAY_PATTERN_1 = Pattern.compile("seasonal day");
	/**
	 * "day of month" contains both "day" and "month", so ABSDAY_PATTERN_1 and ABSMONTH_PATTERN_1
	 * match it as well.
	 */
	public static final Pattern SEASONAL_DAY_PATTERN_2 = Pattern.compile("day of month");

	/**
	 * Two entries with no overlap between them.
	 */
	public static final Pattern SEASONAL_DAY_PATTERNS[] = new Pattern[] { SEASONAL_DAY_PATTERN_1, SEASONAL_DAY_PATTERN_2 };

//	hourly

	public static final Pattern ABSHOURLY_PATTERN_1 = Pattern.compile("hour");
	/**
	 * "hourly" and "hour of day" both contain "hour", so _1 matches every input the other two do;
	 * "hour of day" also contains "day".
	 */
	public static final Pattern ABSHOURLY_PATTERN_2 = Pattern.compile("hourly");
	public static final Pattern ABSHOURLY_PATTERN_3 = Pattern.compile("hour of day");

//	minute
	public static final Pattern ABSMINUTE_PATTERN_1 = Pattern.compile("minute");
	/**
	 * "minutes" contains "minute", which contains "min", so with find _3 matches everything _1 and
	 * _2 do.
	 */
	public static final Pattern ABSMINUTE_PATTERN_2 = Pattern.compile("minutes");
	/**
	 * "min" is also the text of MIN_PATTERN_1 and MEASUREFUNCTION_MINIMUM_2, so an input such as
	 * "minimum" matches this minute entry as well as the minimum ones.
	 */
	public static final Pattern ABSMINUTE_PATTERN_3 = Pattern.compile("min");
	public static final Pattern ABSMINUTE_PATTERN_4 = Pattern.compile("min .");
	/**
	 * "min" plus any one character, so it matches "minu" inside "minute" and "mini" inside
	 * "minimum".
	 */
	public static final Pattern ABSMINUTE_PATTERN_5 = Pattern.compile("min.");

	/**
	 * These three arrays come after the fields they list. Java rejects a static initializer that
	 * names a later static field by simple name, so an array cannot move above its members.
	 */
	public static final Pattern SEASONALMINUTE_PATTERNS[] = new Pattern[] { ABSMINUTE_PATTERN_1, ABSMINUTE_PATTERN_2, ABSMINUTE_PATTERN_3, ABSMINUTE_PATTERN_4, ABSMINUTE_PATTERN_5 };
	/**
	 * Three entries, all containing "hour".
	 */
	public static final Pattern SEASONALHOUR_PATTERNS[] = new Pattern[] { ABSHOURLY_PATTERN_1, ABSHOURLY_PATTERN_2, ABSHOURLY_PATTERN_3  };
	/**
	 * Built from the first five day entries in suffix order, with no trailing comma.
	 */
	public static final Pattern FULLDATE_PATTERNS[] = new Pattern[] { ABSDAY_PATTERN_1, ABSDAY_PATTERN_2, ABSDAY_PATTERN_3, ABSDAY_PATTERN_4, ABSDAY_PATTERN_5 };

	/**
	 * "max" is a substring of "maximum", so with find every input matching _2 matches this entry;
	 * it also appears in the MOVING_MAX_PATTERN phrases.
	 */
	public static final Pattern MAX_PATTERN_1 = Pattern.compile("max");
	public static final Pattern MAX_PATTERN_2 = Pattern.compile("maximum");
	/**
	 * "highest" contains "high", so _4 matches it too; "high" also matches inside words such as
	 * "higher".
	 */
	public static final Pattern MAX_PATTERN_3 = Pattern.compile("highest");
	public static final Pattern MAX_PATTERN_4 = Pattern.compile("high");
	/**
	 * "top" is matched as letters anywhere, for example in "stop" or "topic".
	 */
	public static final Pattern MAX_PATTERN_5 = Pattern.compile("top");
	public static final Pattern MAX_PATTERN_6 = Pattern.compile("best");
	
	/**
	 * Same regex text as ABSMINUTE_PATTERN_3 and MEASUREFUNCTION_MINIMUM_2; the three are distinct
	 * Pattern objects that behave identically.
	 */
	public static final Pattern MIN_PATTERN_1 = Pattern.compile("min");
	public static final Pattern MIN_PATTERN_2 = Pattern.compile("minimum");
	public static final Pattern MIN_PATTERN_3 = Pattern.compile("lowest");
	/**
	 * "least" is matched as a substring, so it also hits "leastwise" and similar words.
	 */
	public static final Pattern MIN_PATTERN_4 = Pattern.compile("least");
	public static final Pattern MIN_PATTERN_5 = Pattern.compile("bottom");
	public static final Pattern MIN_PATTERN_6 = Pattern.compile("worst");
	
	/**
	 * "sum" occurs inside many phrases above, such as "running sum", "% of sum" and "moving sum",
	 * so with find those inputs match SUM_PATTERNS too.
	 */
	public static final Pattern SUM_PATTERN_1 = Pattern.compile("sum");
	/**
	 * "tot" is a prefix of "total", so _2 matches every input _3 does.
	 */
	public static final Pattern SUM_PATTERN_2 = Pattern.compile("tot");
	public static final Pattern SUM_PATTERN_3 = Pattern.compile("total");
	
	/**
	 * "average" does not contain "avg" (it is spelled a-v-e), so both words need their own
	 * entries.
	 */
	public static final Pattern AVG_PATTERN_1 = Pattern.compile("avg");
	public static final Pattern AVG_PATTERN_2 = Pattern.compile("average");
	/**
	 * "avg" plus any one character, so it matches "avg." and "avgs"; _1 matches whenever this one
	 * does.
	 */
	public static final Pattern AVG_PATTERN_3 = Pattern.compile("avg.");
	/**
	 * "mean" is matched as a substring, so it also hits "meaning" or "meant".
	 */
	public static final Pattern AVG_PATTERN_4 = Pattern.compile("mean");
	
	public static final Pattern MEDIAN_PATTERN_1 = Pattern.compile("median");
	/**
	 * "med" is a prefix of "median", so it matches every input _1 does, and also words such as
	 * "medium".
	 */
	public static final Pattern MEDIAN_PATTERN_2 = Pattern.compile("med");
	/**
	 * "med" plus any one character, so it matches "medi" inside "median".
	 */
	public static final Pattern MEDIAN_PATTERN_3 = Pattern.compile("med.");
	
	/**
	 * "mode" is inside "stats_mode" and "stats mode", so with find _1 matches all three, and also
	 * words such as "model".
	 */
	public static final Pattern MODE_PATTERN_1 = Pattern.compile("mode");
	/**
	 * The underscore is a literal character in regex.
	 */
	public static final Pattern MODE_PATTERN_2 = Pattern.compile("stats_mode");
	public static final Pattern MODE_PATTERN_3 = Pattern.compile("stats mode");
	
	public static final Pattern FREQUENCY_PATTERN_1 = Pattern.compile("frequency");
	/**
	 * "freq" is a prefix of "frequency", so it matches every input _1 does.
	 */
	public static final Pattern FREQUENCY_PATTERN_2 = Pattern.compile("freq");
	public static final Pattern FREQUENCY_PATTERN_3 = Pattern.compile("freq.");
	public static final Pattern FREQUENCY_PATTERN_4 = Pattern.compile("repetition");
	/**
	 * Same text as PERCENTAGE_OF_TOTAL_PATTERN_39, held in a separate Pattern object.
	 */
	public static final Pattern FREQUENCY_PATTERN_5 = Pattern.compile("distribution");
	
	public static final Pattern ABS_PATTERN_1 = Pattern.compile("absolute");
	/**
	 * "abs" is a prefix of "absolute" and also occurs in phrases such as "abs month" and "absweek"
	 * from the date groups, so those inputs match ABS_PATTERNS too.
	 */
	public static final Pattern ABS_PATTERN_2 = Pattern.compile("abs");
	/**
	 * "abs" plus any one character, so it matches "abso" inside "absolute" and "absm" inside
	 * "absmonth".
	 */
	public static final Pattern ABS_PATTERN_3 = Pattern.compile("abs.");
	
	/**
	 * "acos" is a prefix of "acosh", so with find an input "acosh" matches both ACOS_PATTERNS and
	 * ACOSH_PATTERNS.
	 */
	public static final Pattern ACOS_PATTERN_1 = Pattern.compile("acos");
	public static final Pattern ACOS_PATTERN_2 = Pattern.compile("arccosine");
	
	public static final Pattern ACOSH_PATTERN_1 = Pattern.compile("acosh");
	public static final Pattern ACOSH_PATTERN_2 = Pattern.compile("inverse hyperbolic cosine");
	
	public static final Pattern ACOT_PATTERN_1 = Pattern.compile("acot");
	public static final Pattern ACOT_PATTERN_2 = Pattern.compile("inverse trigonometric cotangent");
	
	/**
	 * "asin" is a prefix of "asinh", so ASIN_PATTERNS also match an input that names the
	 * hyperbolic form.
	 */
	public static final Pattern ASIN_PATTERN_1 = Pattern.compile("asin");
	/**
	 * "inverse trigonometric sine" is not a substring of "inverse hyperbolic sine", so the long
	 * phrases of the two functions do not overlap.
	 */
	public static final Pattern ASIN_PATTERN_2 = Pattern.compile("inverse trigonometric sine");
	
	public static final Pattern ASINH_PATTERN_1 = Pattern.compile("asinh");
	public static final Pattern ASINH_PATTERN_2 = Pattern.compile("inverse hyperbolic sine");
	
	/**
	 * "atan" is a prefix of "atanh", so ATAN_PATTERNS also match an input that names the
	 * hyperbolic form.
	 */
	public static final Pattern ATAN_PATTERN_1 = Pattern.compile("atan");
	public static final Pattern ATAN_PATTERN_2 = Pattern.compile("inverse trigonometric tangent");
	
	public static final Pattern ATANH_PATTERN_1 = Pattern.compile("atanh");
	public static final Pattern ATANH_PATTERN_2 = Pattern.compile("inverse hyperbolic tangent");
	
	public static final Pattern PERCENTAGE_PATTERN_1 = Pattern.compile("percentage");
	/**
	 * "percent" plus any one character, so it matches "percenta" inside "percentage" and
	 * "percents".
	 */
	public static final Pattern PERCENTAGE_PATTERN_2 = Pattern.compile("percent.");
	/**
	 * A lone "%" matches any input containing a percent sign.
	 */
	public static final Pattern PERCENTAGE_PATTERN_3 = Pattern.compile("%");
	/**
	 * "percentages" contains "percentage" and "percent", so _1 and _5 match whenever this one
	 * does.
	 */
	public static final Pattern PERCENTAGE_PATTERN_4 = Pattern.compile("percentages");
	public static final Pattern PERCENTAGE_PATTERN_5 = Pattern.compile("percent");
	
	/**
	 * "count" occurs in "distinct count", "count distinct" and the other DC entries that name it,
	 * so inputs meant for DC_PATTERNS also match COUNT_PATTERNS.
	 */
	public static final Pattern COUNT_PATTERN_1 = Pattern.compile("count");
	public static final Pattern COUNT_PATTERN_2 = Pattern.compile("number");
	/**
	 * "no" followed by an optional literal dot. Because the group is optional, with find it
	 * matches any input containing "no", such as "none", "note" or "know", and the dot never
	 * decides whether a match is found.
	 */
	public static final Pattern COUNT_PATTERN_3 = Pattern.compile("no(\\.)?");
	/**
	 * Same text as SUM_PATTERN_3, DC_PATTERN_6 and MEASUREFUNCTION_TOTAL_1; the input "total"
	 * matches COUNT_PATTERNS, DC_PATTERNS, SUM_PATTERNS and TOTAL_PATTERNS.
	 */
	public static final Pattern COUNT_PATTERN_4 = Pattern.compile("total");
	/**
	 * "total count" contains both "total" and "count", so _1 and _4 match it as well.
	 */
	public static final Pattern COUNT_PATTERN_5 = Pattern.compile("total count");
	
	public static final Pattern DC_PATTERN_1 = Pattern.compile("distinct count");
	/**
	 * "dc" is two letters matched anywhere, so with find it hits any word that contains them in
	 * that order.
	 */
	public static final Pattern DC_PATTERN_2 = Pattern.compile("dc");
	public static final Pattern DC_PATTERN_3 = Pattern.compile("distinctcount");
	public static final Pattern DC_PATTERN_4 = Pattern.compile("count distinct");
	public static final Pattern DC_PATTERN_5 = Pattern.compile("countdistinct");
	/**
	 * Same text as COUNT_PATTERN_4, so the input "total" matches both COUNT_PATTERNS and
	 * DC_PATTERNS.
	 */
	public static final Pattern DC_PATTERN_6 = Pattern.compile("total");
	public static final Pattern DC_PATTERN_7 = Pattern.compile("unique count");
	public static final Pattern DC_PATTERN_8 = Pattern.compile("count unique");
	public static final Pattern DC_PATTERN_9 = Pattern.compile("uniquecount");
	public static final Pattern DC_PATTERN_10 = Pattern.compile("countunique");
	/**
	 * "distinct number" contains "number" from COUNT_PATTERN_2 and "distinct" from
	 * ACTUAL_PATTERN_2.
	 */
	public static final Pattern DC_PATTERN_11 = Pattern.compile("distinct number");
	
	public static final Pattern DIMENSION_PATTERN_1 = Pattern.compile("dimension");
	/**
	 * "actual" and "unique" here share their text with ACTUAL_PATTERN_1 and _3; an input such as
	 * "unique count" therefore matches DIMENSION_PATTERNS, ACTUAL_PATTERNS and DC_PATTERNS.
	 */
	public static final Pattern DIMENSION_PATTERN_2 = Pattern.compile("actual");
	public static final Pattern DIMENSION_PATTERN_3 = Pattern.compile("unique");
	
	public static final Pattern MEASURE_PATTERN_1 = Pattern.compile("measure");
	
	/**
	 * "range" is matched as a substring, so it also hits words such as "orange" or "arrange".
	 */
	public static final Pattern RANGE_PATTERN_1 = Pattern.compile("range");
	
	public static final Pattern ACTUAL_PATTERN_1 = Pattern.compile("actual");
	/**
	 * "distinct" also occurs in DC_PATTERN_1, _3, _4, _5 and _11, so those inputs match
	 * ACTUAL_PATTERNS as well.
	 */
	public static final Pattern ACTUAL_PATTERN_2 = Pattern.compile("distinct");
	public static final Pattern ACTUAL_PATTERN_3 = Pattern.compile("unique");
	
	public static final Pattern STDDEV_PATTERN_1 = Pattern.compile("standard deviation");
	/**
	 * "std deviation" is not a substring of "standard deviation", so each wording needs its own
	 * entry.
	 */
	public static final Pattern STDDEV_PATTERN_2 = Pattern.compile("std deviation");
	public static final Pattern STDDEV_PATTERN_3 = Pattern.compile("std dev");
	/**
	 * Two any-character dots: "std", one character, " dev", one character. It matches "std. dev."
	 * and "stdx devy", but not "std dev", since a space must follow the first wildcard.
	 */
	public static final Pattern STDDEV_PATTERN_4 = Pattern.compile("std. dev.");
	public static final Pattern STDDEV_PATTERN_5 = Pattern.compile("std . dev .");
	/**
	 * "stddev" has no separator, so it does not match "std dev".
	 */
	public static final Pattern STDDEV_PATTERN_6 = Pattern.compile("stddev");
	
	public static final Pattern VARIANCE_PATTERN_1 = Pattern.compile("variance");
	/**
	 * "var" is a prefix of "variance" and also occurs in the MEASUREFUNCTION_STANDARDVARIANCE
	 * phrases and words such as "various", so with find VARIANCE_PATTERNS match all of them.
	 */
	public static final Pattern VARIANCE_PATTERN_2 = Pattern.compile("var");
	
	public static final Pattern GEO_CONTINENT_PATTERN_1 = Pattern.compile("continent");
	/**
	 * Both "country" and "county" contain "count", so COUNT_PATTERN_1 matches them too.
	 */
	public static final Pattern GEO_COUNTRY_PATTERN_1 = Pattern.compile("country");
	/**
	 * Each geo level below has its own word. "county" is not a substring of "country", so the
	 * county and country arrays do not overlap.
	 */
	public static final Pattern GEO_STATE_PATTERN_1 = Pattern.compile("state");
	public static final Pattern GEO_PROVINCE_PATTERN_1 = Pattern.compile("province");
	public static final Pattern GEO_COUNTY_PATTERN_1 = Pattern.compile("county");
	public static final Pattern GEO_CITY_PATTERN_1 = Pattern.compile("city");
	/**
	 * "zip" matches inside "zipcode" or "zip code", so only the three letters are needed.
	 */
	public static final Pattern GEO_ZIPCODE_PATTERN_1 = Pattern.compile("zip");
	/**
	 * "geo" also occurs in "geo heatmap", so with find such an input matches GEO_PATTERNS as well
	 * as the anchored geo heat map chart patterns.
	 */
	public static final Pattern GEO_PATTERN_1 = Pattern.compile("geo");
	
	/**
	 * Six entries; "max" at index 0 already matches any input containing "maximum" at index 1.
	 */
	public static final Pattern[] MAX_PATTERNS = {MAX_PATTERN_1, MAX_PATTERN_2, MAX_PATTERN_3, MAX_PATTERN_4, MAX_PATTERN_5, MAX_PATTERN_6};
	public static final Pattern[] MIN_PATTERNS = {MIN_PATTERN_1, MIN_PATTERN_2, MIN_PATTERN_3, MIN_PATTERN_4, MIN_PATTERN_5, MIN_PATTERN_6};
	/**
	 * Holds the same two Pattern objects as SUM_PATTERNS indices 1 and 2, not copies; both arrays
	 * refer to the same "tot" and "total" instances.
	 */
	public static final Pattern[] TOTAL_PATTERNS = {SUM_PATTERN_2, SUM_PATTERN_3};
	public static final Pattern[] SUM_PATTERNS = {SUM_PATTERN_1, SUM_PATTERN_2, SUM_PATTERN_3};
	public static final Pattern[] AVG_PATTERNS = {AVG_PATTERN_1, AVG_PATTERN_2, AVG_PATTERN_3, AVG_PATTERN_4};
	public static final Pattern[] MEDIAN_PATTERNS = {MEDIAN_PATTERN_1, MEDIAN_PATTERN_2, MEDIAN_PATTERN_3};
	public static final Pattern[] MODE_PATTERNS = {MODE_PATTERN_1, MODE_PATTERN_2, MODE_PATTERN_3};
	/**
	 * Index 4 is the "distribution" pattern, so inputs that PERCENTAGE_OF_TOTAL_PATTERNS matches
	 * through _39 to _41 also match here.
	 */
	public static final Pattern[] FREQUENCY_PATTERNS = {FREQUENCY_PATTERN_1, FREQUENCY_PATTERN_2, FREQUENCY_PATTERN_3, FREQUENCY_PATTERN_4, FREQUENCY_PATTERN_5};
	public static final Pattern[] ABS_PATTERNS = {ABS_PATTERN_1, ABS_PATTERN_2, ABS_PATTERN_3};
	/**
	 * Each inverse-function array holds a short name and a spelled-out phrase, two entries apiece.
	 */
	public static final Pattern[] ACOS_PATTERNS = {ACOS_PATTERN_1, ACOS_PATTERN_2};
	public static final Pattern[] ACOSH_PATTERNS = {ACOSH_PATTERN_1, ACOSH_PATTERN_2};
	public static final Pattern[] ACOT_PATTERNS = {ACOT_PATTERN_1, ACOT_PATTERN_2};
	public static final Pattern[] ASIN_PATTERNS = {ASIN_PATTERN_1, ASIN_PATTERN_2};
	public static final Pattern[] ASINH_PATTERNS = {ASINH_PATTERN_1, ASINH_PATTERN_2};
	public static final Pattern[] ATAN_PATTERNS = {ATAN_PATTERN_1, ATAN_PATTERN_2};
	public static final Pattern[] ATANH_PATTERNS = {ATANH_PATTERN_1, ATANH_PATTERN_2};
	/**
	 * Five entries; index 2 is a lone "%", so any input with a percent sign matches this array.
	 */
	public static final Pattern[] PERCENTAGE_PATTERNS = {PERCENTAGE_PATTERN_1, PERCENTAGE_PATTERN_2, PERCENTAGE_PATTERN_3, PERCENTAGE_PATTERN_4, PERCENTAGE_PATTERN_5};
	public static final Pattern[] STD_DEV_PATTERNS = {STDDEV_PATTERN_1, STDDEV_PATTERN_2, STDDEV_PATTERN_3, STDDEV_PATTERN_4, STDDEV_PATTERN_5, STDDEV_PATTERN_6};
	public static final Pattern[] VARIANCE_PATTERNS = {VARIANCE_PATTERN_1, VARIANCE_PATTERN_2};
	/**
	 * Index 2 is the "no(\\.)?" pattern, which with find matches any input containing the letters
	 * "no".
	 */
	public static final Pattern[] COUNT_PATTERNS = {COUNT_PATTERN_1, COUNT_PATTERN_2, COUNT_PATTERN_3, COUNT_PATTERN_4, COUNT_PATTERN_5};
	/**
	 * Eleven entries; index 5 is "total", whose text also sits in COUNT_PATTERNS and SUM_PATTERNS.
	 */
	public static final Pattern[] DC_PATTERNS = {DC_PATTERN_1, DC_PATTERN_2, DC_PATTERN_3, DC_PATTERN_4, DC_PATTERN_5, DC_PATTERN_6, DC_PATTERN_7, DC_PATTERN_8, DC_PATTERN_9, DC_PATTERN_10, DC_PATTERN_11};
	public static final Pattern[] DIMENSION_PATTERNS = {DIMENSION_PATTERN_1, DIMENSION_PATTERN_2, DIMENSION_PATTERN_3};
	public static final Pattern[] MEASURE_PATTERNS = {MEASURE_PATTERN_1};
	public static final Pattern[] RANGE_PATTERNS = {RANGE_PATTERN_1};
	/**
	 * ACTUAL_PATTERNS and DIMENSION_PATTERNS share "actual" and "unique" through separate Pattern
	 * objects and differ in "distinct" versus "dimension".
	 */
	public static final Pattern[] ACTUAL_PATTERNS = {ACTUAL_PATTERN_1, ACTUAL_PATTERN_2, ACTUAL_PATTERN_3};
	public static final Pattern[] GEO_CONTINENT_PATTERNS = {GEO_CONTINENT_PATTERN_1};
	public static final Pattern[] GEO_COUNTRY_PATTERNS = {GEO_COUNTRY_PATTERN_1};
	/**
	 * State and province are merged into one level array of two entries.
	 */
	public static final Pattern[] GEO_STATE_PROVINCE_PATTERNS = {GEO_STATE_PATTERN_1, GEO_PROVINCE_PATTERN_1};
	public static final Pattern[] GEO_COUNTY_PATTERNS = {GEO_COUNTY_PATTERN_1};
	public static final Pattern[] GEO_CITY_PATTERNS = {GEO_CITY_PATTERN_1};
	public static final Pattern[] GEO_ZIPCODE_PATTERNS = {GEO_ZIPCODE_PATTERN_1};
	public static final Pattern[] GEO_PATTERNS = {GEO_PATTERN_1};

	/* Common Words End Here */

	public static final Pattern SUMMARYREPORT_PATTERN_1 = Pattern.compile("^summary");
	/**
	 * "^summary" anchors only the start, so with find it matches any input beginning with
	 * "summary", including "summary view" and "summary chart", which _2 and _4 also match; "view
	 * summary" needs _3.
	 */
	public static final Pattern SUMMARYREPORT_PATTERN_2 = Pattern.compile("^summary view");
	public static final Pattern SUMMARYREPORT_PATTERN_3 = Pattern.compile("^view summary");
	public static final Pattern SUMMARYREPORT_PATTERN_4 = Pattern.compile("^summary chart");

	/**
	 * "^list" has no end anchor, so with find it matches "list", "list view" and also "listing".
	 */
	public static final Pattern LISTREPORT_PATTERN_1 = Pattern.compile("^list");

	/**
	 * With no MULTILINE flag, ^ and $ together mean find matches only when the whole input is
	 * "pivot", the same as Matcher.matches would require. These three have the same texts as
	 * CHARTREPORT_PIVOT_PATTERN_3, _2 and _5.
	 */
	public static final Pattern PIVOTREPORT_PATTERN_1 = Pattern.compile("^pivot$");
	public static final Pattern PIVOTREPORT_PATTERN_2 = Pattern.compile("^pivot view$");
	public static final Pattern PIVOTREPORT_PATTERN_3 = Pattern.compile("^view pivot$");

	/**
	 * Whole-input wordings for a widget report, in both word orders and with "view" or "chart".
	 */
	public static final Pattern WIDGETREPORT_PATTERN_1 = Pattern.compile("^widget$");
	public static final Pattern WIDGETREPORT_PATTERN_2 = Pattern.compile("^widget view$");
	public static final Pattern WIDGETREPORT_PATTERN_3 = Pattern.compile("^view widget$");
	public static final Pattern WIDGETREPORT_PATTERN_4 = Pattern.compile("^chart widget$");
	public static final Pattern WIDGETREPORT_PATTERN_5 = Pattern.compile("^widget chart$");

	/**
	 * Whole-input table wordings; "table" inside a longer phrase matches none of them.
	 */
	public static final Pattern CHARTREPORT_TABLE_PATTERN_1  = Pattern.compile("^table$");
	public static final Pattern CHARTREPORT_TABLE_PATTERN_2  = Pattern.compile("^table view$");
	public static final Pattern CHARTREPORT_TABLE_PATTERN_3  = Pattern.compile("^table chart$");
	public static final Pattern CHARTREPORT_TABLE_PATTERN_4  = Pattern.compile("^chart table$");

	/**
	 * Anchored at both ends, so "pie chart" matches _2 and not _1; the semi-pie and map-pie
	 * wordings have their own arrays and do not match these.
	 */
	public static final Pattern CHARTREPORT_PIE_PATTERN_1  = Pattern.compile("^pie$");
	public static final Pattern CHARTREPORT_PIE_PATTERN_2  = Pattern.compile("^pie chart$");
	public static final Pattern CHARTREPORT_PIE_PATTERN_3  = Pattern.compile("^chart pie$");
	/**
	 * "piechart" is the joined spelling with no space.
	 */
	public static final Pattern CHARTREPORT_PIE_PATTERN_4  = Pattern.compile("^piechart$");

	public static final Pattern CHARTREPORT_RING_PATTERN_1  = Pattern.compile("^ring$");
	public static final Pattern CHARTREPORT_RING_PATTERN_2  = Pattern.compile("^ring chart$");
	public static final Pattern CHARTREPORT_RING_PATTERN_3  = Pattern.compile("^chart ring$");
	/**
	 * "ringchart" is the joined spelling; "semiring" wordings do not match these anchored ring
	 * patterns.
	 */
	public static final Pattern CHARTREPORT_RING_PATTERN_4  = Pattern.compile("^ringchart$");

	/**
	 * "^bar$" matches only the bare word; "stacked bar" does not match it.
	 */
	public static final Pattern CHARTREPORT_BAR_PATTERN_1  = Pattern.compile("^bar$");
	public static final Pattern CHARTREPORT_BAR_PATTERN_2  = Pattern.compile("^bar chart$");
	public static final Pattern CHARTREPORT_BAR_PATTERN_3  = Pattern.compile("^chart bar$");

	/**
	 * "^stacked$" matches only the single word; "stacked area" is taken by
	 * CHARTREPORT_STACKEDAREA_PATTERN_1 and does not match this group.
	 */
	public static final Pattern CHARTREPORT_STACKEDBAR_PATTERN_1  = Pattern.compile("^stacked$");
	public static final Pattern CHARTREPORT_STACKEDBAR_PATTERN_2  = Pattern.compile("^stacked bar$");
	public static final Pattern CHARTREPORT_STACKEDBAR_PATTERN_3   = Pattern.compile("^stacked chart$");
	public static final Pattern CHARTREPORT_STACKEDBAR_PATTERN_4   = Pattern.compile("^stacked bar chart$");
	public static final Pattern CHARTREPORT_STACKEDBAR_PATTERN_5 = Pattern.compile("^chart stacked$");
	public static final Pattern CHARTREPORT_STACKEDBAR_PATTERN_6 = Pattern.compile("^chart stacked bar$");
	public static final Pattern CHARTREPORT_STACKEDBAR_PATTERN_7 = Pattern.compile("^chart bar stacked$");

	/**
	 * Whole-input stacked-area wordings in both word orders, with and without "chart".
	 */
	public static final Pattern CHARTREPORT_STACKEDAREA_PATTERN_1  = Pattern.compile("^stacked area$");
	public static final Pattern CHARTREPORT_STACKEDAREA_PATTERN_2  = Pattern.compile("^stacked area chart$");
	public static final Pattern CHARTREPORT_STACKEDAREA_PATTERN_3  = Pattern.compile("^chart stacked area$");
	public static final Pattern CHARTREPORT_STACKEDAREA_PATTERN_4  = Pattern.compile("^area stacked$");
	public static final Pattern CHARTREPORT_STACKEDAREA_PATTERN_5  = Pattern.compile("^area stacked chart$");
	public static final Pattern CHARTREPORT_STACKEDAREA_PATTERN_6  = Pattern.compile("^chart area stacked$");

	/**
	 * Because the stacked-area patterns end with $ right after "area" or "chart", "stacked area
	 * with points" matches only this group.
	 */
	public static final Pattern CHARTREPORT_STACKED_AREA_WITH_POINTS_PATTERN_1  = Pattern.compile("^stacked area with points$");
	public static final Pattern CHARTREPORT_STACKED_AREA_WITH_POINTS_PATTERN_2  = Pattern.compile("^stacked area with points chart$");
	public static final Pattern CHARTREPORT_STACKED_AREA_WITH_POINTS_PATTERN_3  = Pattern.compile("^stacked area points chart$");
	public static final Pattern CHARTREPORT_STACKED_AREA_WITH_POINTS_PATTERN_4  = Pattern.compile("^chart stacked area with points$");
	public static final Pattern CHARTREPORT_STACKED_AREA_WITH_POINTS_PATTERN_5  = Pattern.compile("^chart stacked area points$");
	public static final Pattern CHARTREPORT_STACKED_AREA_WITH_POINTS_PATTERN_6  = Pattern.compile("^stacked area with points$");

	/**
	 * "stacked smooth area" does not match the stacked-area group, which needs "stacked area" with
	 * nothing between.
	 */
	public static final Pattern CHARTREPORT_STACKED_SMOOTH_AREA_PATTERN_1  = Pattern.compile("^stacked smooth area$");
	public static final Pattern CHARTREPORT_STACKED_SMOOTH_AREA_PATTERN_2  = Pattern.compile("^stacked smooth area chart$");
	public static final Pattern CHARTREPORT_STACKED_SMOOTH_AREA_PATTERN_3  = Pattern.compile("^chart stacked smooth area$");

	/**
	 * The "points" forms follow the same word orders as the smooth-area group above.
	 */
	public static final Pattern CHARTREPORT_STACKED_SMOOTH_AREA_WITH_POINTS_PATTERN_1  = Pattern.compile("^stacked smooth area with points$");
	public static final Pattern CHARTREPORT_STACKED_SMOOTH_AREA_WITH_POINTS_PATTERN_2  = Pattern.compile("^stacked smooth area with points chart$");
	public static final Pattern CHARTREPORT_STACKED_SMOOTH_AREA_WITH_POINTS_PATTERN_3  = Pattern.compile("^chart stacked smooth area with points$");
	public static final Pattern CHARTREPORT_STACKED_SMOOTH_AREA_WITH_POINTS_PATTERN_4  = Pattern.compile("^stacked smooth area points chart$");
	public static final Pattern CHARTREPORT_STACKED_SMOOTH_AREA_WITH_POINTS_PATTERN_5  = Pattern.compile("^chart stacked smooth area points$");

	/**
	 * "trend" wordings belong to the line group.
	 */
	public static final Pattern CHARTREPORT_LINE_PATTERN_1  = Pattern.compile("^line$");
	public static final Pattern CHARTREPORT_LINE_PATTERN_2  = Pattern.compile("^trend$");
	public static final Pattern CHARTREPORT_LINE_PATTERN_3  = Pattern.compile("^line chart$");
	public static final Pattern CHARTREPORT_LINE_PATTERN_4  = Pattern.compile("^chart line$");
	public static final Pattern CHARTREPORT_LINE_PATTERN_5  = Pattern.compile("^trend chart$");
	public static final Pattern CHARTREPORT_LINE_PATTERN_6  = Pattern.compile("^chart trend$");

	/**
	 * Whole-input line-with-points wordings in singular and plural.
	 */
	public static final Pattern CHARTREPORT_LINE_WITH_POINTS_PATTERN_1  = Pattern.compile("^line with points$");
	public static final Pattern CHARTREPORT_LINE_WITH_POINTS_PATTERN_2  = Pattern.compile("^line chart with points$");
	public static final Pattern CHARTREPORT_LINE_WITH_POINTS_PATTERN_3  = Pattern.compile("^line points chart$");
	public static final Pattern CHARTREPORT_LINE_WITH_POINTS_PATTERN_4  = Pattern.compile("^line point chart$");
	public static final Pattern CHARTREPORT_LINE_WITH_POINTS_PATTERN_5  = Pattern.compile("^chart line point$");

	public static final Pattern CHARTREPORT_LINE_WITH_POINTS_PATTERN_6  = Pattern.compile("^chart point line$");
	/**
	 * Both orders of "smooth line" are accepted; "smooth line with points" needs the next group.
	 */
	public static final Pattern CHARTREPORT_SMOOTH_LINE_PATTERN_1  = Pattern.compile("^smooth line$");
	public static final Pattern CHARTREPORT_SMOOTH_LINE_PATTERN_2  = Pattern.compile("^line smooth$");
	public static final Pattern CHARTREPORT_SMOOTH_LINE_PATTERN_3  = Pattern.compile("^smooth line chart$");
	public static final Pattern CHARTREPORT_SMOOTH_LINE_PATTERN_4  = Pattern.compile("^line smooth chart$");
	/**
	 * Singular and plural "point" forms, each with and without "chart".
	 */
	public static final Pattern CHARTREPORT_SMOOTH_LINE_WITH_POINTS_PATTERN_1  = Pattern.compile("^smooth line with points$");
	public static final Pattern CHARTREPORT_SMOOTH_LINE_WITH_POINTS_PATTERN_2  = Pattern.compile("^smooth line points$");
	public static final Pattern CHARTREPORT_SMOOTH_LINE_WITH_POINTS_PATTERN_3  = Pattern.compile("^smooth line point$");
	public static final Pattern CHARTREPORT_SMOOTH_LINE_WITH_POINTS_PATTERN_4  = Pattern.compile("^smooth line with points chart$");
	public static final Pattern CHARTREPORT_SMOOTH_LINE_WITH_POINTS_PATTERN_5  = Pattern.compile("^smooth line points chart$");
	public static final Pattern CHARTREPORT_SMOOTH_LINE_WITH_POINTS_PATTERN_6  = Pattern.compile("^smooth line point chart$");

	/**
	 * Whole-input step wordings.
	 */
	public static final Pattern CHARTREPORT_STEP_PATTERN_1  = Pattern.compile("^step$");
	public static final Pattern CHARTREPORT_STEP_PATTERN_2  = Pattern.compile("^chart step$");
	public static final Pattern CHARTREPORT_STEP_PATTERN_3   = Pattern.compile("^step chart$");

	/**
	 * "^scatter$" differs from "map scatter", which needs CHARTREPORT_MAPSCATTER_PATTERN_2.
	 */
	public static final Pattern CHARTREPORT_SCATTER_PATTERN_1  = Pattern.compile("^scatter$");
	public static final Pattern CHARTREPORT_SCATTER_PATTERN_2  = Pattern.compile("^chart scatter$");
	public static final Pattern CHARTREPORT_SCATTER_PATTERN_3  = Pattern.compile("^scatter chart$");

	/**
	 * Same texts as PIVOTREPORT_PATTERN_1 to _3 plus "pivot chart" and "chart pivot".
	 */
	public static final Pattern CHARTREPORT_PIVOT_PATTERN_1  = Pattern.compile("^pivot chart$");
	public static final Pattern CHARTREPORT_PIVOT_PATTERN_2  = Pattern.compile("^pivot view$");
	public static final Pattern CHARTREPORT_PIVOT_PATTERN_3  = Pattern.compile("^pivot$");
	public static final Pattern CHARTREPORT_PIVOT_PATTERN_4  = Pattern.compile("^chart pivot$");
	public static final Pattern CHARTREPORT_PIVOT_PATTERN_5   = Pattern.compile("^view pivot$");

	/**
	 * "^area$" matches only the bare word.
	 */
	public static final Pattern CHARTREPORT_AREA_PATTERN_1  = Pattern.compile("^area$");
	public static final Pattern CHARTREPORT_AREA_PATTERN_2  = Pattern.compile("^area chart$");
	public static final Pattern CHARTREPORT_AREA_PATTERN_3   = Pattern.compile("^chart area$");

	/**
	 * Whole-input area-with-points wordings.
	 */
	public static final Pattern CHARTREPORT_AREA_WITH_POINTS_PATTERN_1  = Pattern.compile("^area with points$");
	public static final Pattern CHARTREPORT_AREA_WITH_POINTS_PATTERN_2   = Pattern.compile("^area with points chart$");
	public static final Pattern CHARTREPORT_AREA_WITH_POINTS_PATTERN_3   = Pattern.compile("^chart area with points$");
	public static final Pattern CHARTREPORT_AREA_WITH_POINTS_PATTERN_4    = Pattern.compile("^area points chart$");
	public static final Pattern CHARTREPORT_AREA_WITH_POINTS_PATTERN_5     = Pattern.compile("^chart area points$");

	/**
	 * Whole-input smooth-area wordings in both word orders.
	 */
	public static final Pattern CHARTREPORT_SMOOTH_AREA_PATTERN_1  = Pattern.compile("^smooth area$");
	public static final Pattern CHARTREPORT_SMOOTH_AREA_PATTERN_2  = Pattern.compile("^smooth area chart$");
	public static final Pattern CHARTREPORT_SMOOTH_AREA_PATTERN_3  = Pattern.compile("^chart smooth area$");
	public static final Pattern CHARTREPORT_SMOOTH_AREA_PATTERN_4  = Pattern.compile("^area smooth chart$");
	public static final Pattern CHARTREPORT_SMOOTH_AREA_PATTERN_5  = Pattern.compile("^chart area smooth$");

	public static final Pattern CHARTREPORT_SMOOTH_AREA_WITH_POINTS_PATTERN_1  = Pattern.compile("^smooth area with points$");
	public static final Pattern CHARTREPORT_SMOOTH_AREA_WITH_POINTS_PATTERN_2   = Pattern.compile("^smooth area with points chart$");
	public static final Pattern CHARTREPORT_SMOOTH_AREA_WITH_POINTS_PATTERN_3   = Pattern.compile("^chart smooth area with points$");
	/**
	 * "smooth area points" without "with" or "chart".
	 */
	public static final Pattern CHARTREPORT_SMOOTH_AREA_WITH_POINTS_PATTERN_4  = Pattern.compile("^smooth area points$");
	public static final Pattern CHARTREPORT_SMOOTH_AREA_WITH_POINTS_PATTERN_5     = Pattern.compile("^smooth area points chart$");
	public static final Pattern CHARTREPORT_SMOOTH_AREA_WITH_POINTS_PATTERN_6   = Pattern.compile("^smooth area points chart$");
	public static final Pattern CHARTREPORT_SMOOTH_AREA_WITH_POINTS_PATTERN_7  = Pattern.compile("^chart smooth area points$");

	/**
	 * Whole-input funnel wordings.
	 */
	public static final Pattern CHARTREPORT_FUNNEL_PATTERN_1  = Pattern.compile("^funnel$");
	public static final Pattern CHARTREPORT_FUNNEL_PATTERN_2  = Pattern.compile("^funnel chart$");
	public static final Pattern CHARTREPORT_FUNNEL_PATTERN_3  = Pattern.compile("^chart funnel$");

	/**
	 * "^web$" matches only the bare word, so "web without fill" needs the next group.
	 */
	public static final Pattern CHARTREPORT_WEB_PATTERN_1  = Pattern.compile("^web$");
	public static final Pattern CHARTREPORT_WEB_PATTERN_2  = Pattern.compile("^web chart$");
	public static final Pattern CHARTREPORT_WEB_PATTERN_3   = Pattern.compile("^chart web$");

	public static final Pattern CHARTREPORT_WEB_WITHOUT_FILL_PATTERN_1  = Pattern.compile("^web without fill$");
	public static final Pattern CHARTREPORT_WEB_WITHOUT_FILL_PATTERN_2  = Pattern.compile("^web without fill chart$");
	public static final Pattern CHARTREPORT_WEB_WITHOUT_FILL_PATTERN_3 = Pattern.compile("^chart web without fill$");

	/**
	 * "^combo$" matches only the bare word; the stacked and smooth-line combo phrases have their
	 * own groups.
	 */
	public static final Pattern CHARTREPORT_COMBO_PATTERN_1  = Pattern.compile("^combo$");
	public static final Pattern CHARTREPORT_COMBO_PATTERN_2  = Pattern.compile("^combo chart$");
	public static final Pattern CHARTREPORT_COMBO_PATTERN_3   = Pattern.compile("^chart combo$");

	/**
	 * "combo stacked" without "bar" is also accepted here when followed by "chart" or preceded by
	 * "chart".
	 */
	public static final Pattern CHARTREPORT_COMBO_STACKED_BAR_PATTERN_1  = Pattern.compile("^combo stacked bar$");
	public static final Pattern CHARTREPORT_COMBO_STACKED_BAR_PATTERN_2  = Pattern.compile("^combo stacked bar chart$");
	public static final Pattern CHARTREPORT_COMBO_STACKED_BAR_PATTERN_3  = Pattern.compile("^chart combo stacked bar$");
	public static final Pattern CHARTREPORT_COMBO_STACKED_BAR_PATTERN_4  = Pattern.compile("^combo stacked chart$");
	public static final Pattern CHARTREPORT_COMBO_STACKED_BAR_PATTERN_5   = Pattern.compile("^chart combo stacked$");

	/**
	 * Forms with and without "with", each optionally wrapped by "chart".
	 */
	public static final Pattern CHARTREPORT_COMBO_STACKED_BAR_WITH_SMOOTH_LINE_PATTERN_1  = Pattern.compile("^combo stacked bar with smooth line$");
	public static final Pattern CHARTREPORT_COMBO_STACKED_BAR_WITH_SMOOTH_LINE_PATTERN_2  = Pattern.compile("^combo stacked bar smooth line$");
	public static final Pattern CHARTREPORT_COMBO_STACKED_BAR_WITH_SMOOTH_LINE_PATTERN_3  = Pattern.compile("^combo stacked bar with smooth line chart$");
	public static final Pattern CHARTREPORT_COMBO_STACKED_BAR_WITH_SMOOTH_LINE_PATTERN_4  = Pattern.compile("^combo stacked bar smooth line chart$");
	public static final Pattern CHARTREPORT_COMBO_STACKED_BAR_WITH_SMOOTH_LINE_PATTERN_5   = Pattern.compile("^chart combo stacked bar with smooth line$");
	public static final Pattern CHARTREPORT_COMBO_STACKED_BAR_WITH_SMOOTH_LINE_PATTERN_6 = Pattern.compile("^chart combo stacked bar smooth line$");

	/**
	 * The non-stacked combo bar with smooth line wordings.
	 */
	public static final Pattern  CHARTREPORT_COMBO_BAR_WITH_SMOOTH_LINE_PATTERN_1 = Pattern.compile("^combo bar with smooth line$");
	public static final Pattern  CHARTREPORT_COMBO_BAR_WITH_SMOOTH_LINE_PATTERN_2 = Pattern.compile("^combo bar with smooth line chart$");
	public static final Pattern  CHARTREPORT_COMBO_BAR_WITH_SMOOTH_LINE_PATTERN_3 = Pattern.compile("^chart combo bar with smooth line$");
	public static final Pattern  CHARTREPORT_COMBO_BAR_WITH_SMOOTH_LINE_PATTERN_4   = Pattern.compile("^combo bar smooth line chart$");
	public static final Pattern  CHARTREPORT_COMBO_BAR_WITH_SMOOTH_LINE_PATTERN_5   = Pattern.compile("^chart combo bar smooth line$");

	/**
	 * "^map$" is grouped with the scatter-map wordings, so the single word "map" selects this
	 * group.
	 */
	public static final Pattern CHARTREPORT_MAPSCATTER_PATTERN_1  = Pattern.compile("^map$");
	public static final Pattern CHARTREPORT_MAPSCATTER_PATTERN_2  = Pattern.compile("^map scatter$");
	public static final Pattern CHARTREPORT_MAPSCATTER_PATTERN_3  = Pattern.compile("^map chart$");
	public static final Pattern CHARTREPORT_MAPSCATTER_PATTERN_4  = Pattern.compile("^map scatter chart$");
	public static final Pattern CHARTREPORT_MAPSCATTER_PATTERN_5   = Pattern.compile("^chart map scatter$");
	public static final Pattern CHARTREPORT_MAPSCATTER_PATTERN_6   = Pattern.compile("^chart scatter map$");

	/**
	 * Whole-input map-bubble wordings in both word orders.
	 */
	public static final Pattern CHARTREPORT_MAPBUBBLE_PATTERN_1  = Pattern.compile("^map bubble$");
	public static final Pattern CHARTREPORT_MAPBUBBLE_PATTERN_2  = Pattern.compile("^map bubble chart$");
	public static final Pattern CHARTREPORT_MAPBUBBLE_PATTERN_3  = Pattern.compile("^chart map bubble$");
	public static final Pattern CHARTREPORT_MAPBUBBLE_PATTERN_4   = Pattern.compile("^chart bubble map$");
	public static final Pattern CHARTREPORT_MAPBUBBLE_PATTERN_5   = Pattern.compile("^bubble map chart$");

	/**
	 * Whole-input filled-map wordings.
	 */
	public static final Pattern CHARTREPORT_MAP_FILLED_PATTERN_1  = Pattern.compile("^map filled$");
	public static final Pattern CHARTREPORT_MAP_FILLED_PATTERN_2  = Pattern.compile("^map filled chart$");
	public static final Pattern CHARTREPORT_MAP_FILLED_PATTERN_3  = Pattern.compile("^chart map filled$");
	public static final Pattern CHARTREPORT_MAP_FILLED_PATTERN_4  = Pattern.compile("^chart filled map$");
	public static final Pattern CHARTREPORT_MAP_FILLED_PATTERN_5   = Pattern.compile("^filled map chart$");

	/**
	 * Whole-input map-pie wordings.
	 */
	public static final Pattern CHARTREPORT_MAP_PIE_PATTERN_1  = Pattern.compile("^map pie$");
	public static final Pattern CHARTREPORT_MAP_PIE_PATTERN_2  = Pattern.compile("^map pie chart$");
	public static final Pattern CHARTREPORT_MAP_PIE_PATTERN_3  = Pattern.compile("^chart map pie$");
	public static final Pattern CHARTREPORT_MAP_PIE_PATTERN_4  = Pattern.compile("^chart pie map$");
	public static final Pattern CHARTREPORT_MAP_PIE_PATTERN_5   = Pattern.compile("^pie map chart$");

	/**
	 * Both word orders "bubble pie" and "pie bubble" are listed, ten entries in all.
	 */
	public static final Pattern CHARTREPORT_MAP_BUBBLE_PIE_PATTERN_1  = Pattern.compile("^map bubble pie$");
	public static final Pattern CHARTREPORT_MAP_BUBBLE_PIE_PATTERN_2  = Pattern.compile("^map bubble pie chart$");
	public static final Pattern CHARTREPORT_MAP_BUBBLE_PIE_PATTERN_3  = Pattern.compile("^chart map bubble pie$");
	public static final Pattern CHARTREPORT_MAP_BUBBLE_PIE_PATTERN_4  = Pattern.compile("^chart bubble pie map$");
	public static final Pattern CHARTREPORT_MAP_BUBBLE_PIE_PATTERN_5  = Pattern.compile("^bubble pie map chart$");
	public static final Pattern CHARTREPORT_MAP_BUBBLE_PIE_PATTERN_6  = Pattern.compile("^map pie bubble$");
	public static final Pattern CHARTREPORT_MAP_BUBBLE_PIE_PATTERN_7  = Pattern.compile("^map pie bubble chart$");
	public static final Pattern CHARTREPORT_MAP_BUBBLE_PIE_PATTERN_8   = Pattern.compile("^chart map pie bubble$");
	public static final Pattern CHARTREPORT_MAP_BUBBLE_PIE_PATTERN_9   = Pattern.compile("^chart pie bubble map$");
	public static final Pattern CHARTREPORT_MAP_BUBBLE_PIE_PATTERN_10   = Pattern.compile("^pie bubble map chart$");

	/**
	 * Both the joined "heatmap" and the spaced "heat map" are spelled out.
	 */
	public static final Pattern CHARTREPORT_MAP_GEO_HEAT_MAP_PATTERN_1  = Pattern.compile("^geo heatmap$");
	public static final Pattern CHARTREPORT_MAP_GEO_HEAT_MAP_PATTERN_2  = Pattern.compile("^geo heatmap chart$");
	public static final Pattern CHARTREPORT_MAP_GEO_HEAT_MAP_PATTERN_3  = Pattern.compile("^chart geo heatmap$");
	public static final Pattern CHARTREPORT_MAP_GEO_HEAT_MAP_PATTERN_4  = Pattern.compile("^chart heatmap geo$");
	public static final Pattern CHARTREPORT_MAP_GEO_HEAT_MAP_PATTERN_5  = Pattern.compile("^geo heat map$");
	public static final Pattern CHARTREPORT_MAP_GEO_HEAT_MAP_PATTERN_6  = Pattern.compile("^geo heat map chart$");
	public static final Pattern CHARTREPORT_MAP_GEO_HEAT_MAP_PATTERN_7  = Pattern.compile("^chart geo heat map$");
	public static final Pattern CHARTREPORT_MAP_GEO_HEAT_MAP_PATTERN_8   = Pattern.compile("^chart heat map geo$");

	/**
	 * Whole-input bubble wordings; "map bubble" and "packed bubble" need their own groups.
	 */
	public static final Pattern CHARTREPORT_BUBBLE_PATTERN_1  = Pattern.compile("^bubble$");
	public static final Pattern CHARTREPORT_BUBBLE_PATTERN_2  = Pattern.compile("^chart bubble$");
	public static final Pattern CHARTREPORT_BUBBLE_PATTERN_3  = Pattern.compile("^bubble chart$");

	/**
	 * Whole-input packed-bubble wordings in both word orders.
	 */
	public static final Pattern CHARTREPORT_PACKED_BUBBLE_PATTERN_1  = Pattern.compile("^packed bubble$");
	public static final Pattern CHARTREPORT_PACKED_BUBBLE_PATTERN_2  = Pattern.compile("^bubble packed$");
	public static final Pattern CHARTREPORT_PACKED_BUBBLE_PATTERN_3  = Pattern.compile("^packed bubble chart$");
	public static final Pattern CHARTREPORT_PACKED_BUBBLE_PATTERN_4  = Pattern.compile("^bubble packed chart$");
	public static final Pattern CHARTREPORT_PACKED_BUBBLE_PATTERN_5  = Pattern.compile("^chart packed bubble$");
	public static final Pattern CHARTREPORT_PACKED_BUBBLE_PATTERN_6  = Pattern.compile("^chart bubble packed$");

	/**
	 * "tornado" wordings belong to the butterfly group.
	 */
	public static final Pattern CHARTREPORT_BUTTERFLY_PATTERN_1  = Pattern.compile("^butterfly$");
	public static final Pattern CHARTREPORT_BUTTERFLY_PATTERN_2  = Pattern.compile("^butterfly chart$");
	public static final Pattern CHARTREPORT_BUTTERFLY_PATTERN_3  = Pattern.compile("^chart butterfly$");
	public static final Pattern CHARTREPORT_BUTTERFLY_PATTERN_4  = Pattern.compile("^butterfly view$");
	public static final Pattern CHARTREPORT_BUTTERFLY_PATTERN_5  = Pattern.compile("^tornado$");
	public static final Pattern CHARTREPORT_BUTTERFLY_PATTERN_6  = Pattern.compile("^tornado chart$");
	public static final Pattern CHARTREPORT_BUTTERFLY_PATTERN_7  = Pattern.compile("^chart tornado$");

	/**
	 * "^heatmap$" matches only that whole input, while _3 and _4 lack $, so with find _3 matches
	 * any input starting with "heat map", including "heat map chart", and _4 matches a subset of
	 * those.
	 */
	public static final Pattern CHARTREPORT_HEATMAP_PATTERN_1  = Pattern.compile("^heatmap$");
	public static final Pattern CHARTREPORT_HEATMAP_PATTERN_2  = Pattern.compile("^heatmap chart$");
	public static final Pattern CHARTREPORT_HEATMAP_PATTERN_3   = Pattern.compile("^heat map");
	public static final Pattern CHARTREPORT_HEATMAP_PATTERN_4   = Pattern.compile("^heat map chart");

	/**
	 * Whole-input pyramid wordings.
	 */
	public static final Pattern CHARTREPORT_PYRAMID_PATTERN_1  = Pattern.compile("^pyramid$");
	public static final Pattern CHARTREPORT_PYRAMID_PATTERN_2  = Pattern.compile("^pyramid chart$");

	/**
	 * The joined "semipie" forms are anchored at both ends.
	 */
	public static final Pattern CHARTREPORT_SEMIPIE_PATTERN_1  = Pattern.compile("^semipie$");
	public static final Pattern CHARTREPORT_SEMIPIE_PATTERN_2  = Pattern.compile("^semipie chart$");
	/**
	 * "^semi pie" has no $, so with find it matches any input beginning "semi pie", covering _4 as
	 * well; the same holds for _5 over _6.
	 */
	public static final Pattern CHARTREPORT_SEMIPIE_PATTERN_3   = Pattern.compile("^semi pie");
	public static final Pattern CHARTREPORT_SEMIPIE_PATTERN_4   = Pattern.compile("^semi pie chart");
	public static final Pattern CHARTREPORT_SEMIPIE_PATTERN_5   = Pattern.compile("^pie semi");
	public static final Pattern CHARTREPORT_SEMIPIE_PATTERN_6   = Pattern.compile("^pie semi chart");
	public static final Pattern CHARTREPORT_SEMIPIE_PATTERN_7   = Pattern.compile("^chart semipie");
	public static final Pattern CHARTREPORT_SEMIPIE_PATTERN_8    = Pattern.compile("^chart semi pie");
	public static final Pattern CHARTREPORT_SEMIPIE_PATTERN_9    = Pattern.compile("^chart pie semi");

	/**
	 * The joined "semiring" forms are anchored at both ends.
	 */
	public static final Pattern CHARTREPORT_SEMIRING_PATTERN_1  = Pattern.compile("^semiring$");
	public static final Pattern CHARTREPORT_SEMIRING_PATTERN_2  = Pattern.compile("^semiring chart$");
	/**
	 * "^semi ring" has no $, so with find it matches any input beginning "semi ring", covering _4
	 * as well; the same holds for _5 over _6.
	 */
	public static final Pattern CHARTREPORT_SEMIRING_PATTERN_3   = Pattern.compile("^semi ring");
	public static final Pattern CHARTREPORT_SEMIRING_PATTERN_4   = Pattern.compile("^semi ring chart");
	public static final Pattern CHARTREPORT_SEMIRING_PATTERN_5   = Pattern.compile("^ring semi");
	public static final Pattern CHARTREPORT_SEMIRING_PATTERN_6   = Pattern.compile("^ring semi chart");
	public static final Pattern CHARTREPORT_SEMIRING_PATTERN_7   = Pattern.compile("^chart semiring");
	public static final Pattern CHARTREPORT_SEMIRING_PATTERN_8    = Pattern.compile("^chart semi ring");
	public static final Pattern CHARTREPORT_SEMIRING_PATTERN_9    = Pattern.compile("^chart ring semi");


	/**
	 * _1 is "^summary" without $, so with find it alone covers the inputs of _2 and _4.
	 */
	public static final Pattern SUMMARY_PATTERNARR[]     = new Pattern[]{SUMMARYREPORT_PATTERN_1, SUMMARYREPORT_PATTERN_2,  SUMMARYREPORT_PATTERN_3, SUMMARYREPORT_PATTERN_4};
	/**
	 * One entry, "^list" with no end anchor.
	 */
	public static final Pattern LIST_PATTERNARR[]     = new Pattern[]{LISTREPORT_PATTERN_1};
	/**
	 * Built from the CHARTREPORT_PIVOT fields, so it holds the same five Pattern objects as
	 * CHART_PIVOT_PATTERNARR, in the same order.
	 */
	public static final Pattern PIVOT_PATTERNARR[]  = new Pattern[]{ CHARTREPORT_PIVOT_PATTERN_1, CHARTREPORT_PIVOT_PATTERN_2,CHARTREPORT_PIVOT_PATTERN_3,CHARTREPORT_PIVOT_PATTERN_4, CHARTREPORT_PIVOT_PATTERN_5};
	/**
	 * Five anchored widget wordings.
	 */
	public static final Pattern WIDGET_PATTERNARR[]  = new Pattern[]{ WIDGETREPORT_PATTERN_1,WIDGETREPORT_PATTERN_2,WIDGETREPORT_PATTERN_3,WIDGETREPORT_PATTERN_4,WIDGETREPORT_PATTERN_5};

	/**
	 * Four anchored table wordings.
	 */
	public static final Pattern CHART_TABLE_PATTERNARR[]=new Pattern[]{CHARTREPORT_TABLE_PATTERN_1,CHARTREPORT_TABLE_PATTERN_2,CHARTREPORT_TABLE_PATTERN_3,CHARTREPORT_TABLE_PATTERN_4};
	public static final Pattern CHART_PIE_PATTERNARR[]=new Pattern[]{CHARTREPORT_PIE_PATTERN_1,CHARTREPORT_PIE_PATTERN_2,CHARTREPORT_PIE_PATTERN_3,CHARTREPORT_PIE_PATTERN_4};
	public static final Pattern CHART_RING_PATTERNARR[]=new Pattern[]{CHARTREPORT_RING_PATTERN_1,CHARTREPORT_RING_PATTERN_2,CHARTREPORT_RING_PATTERN_3,CHARTREPORT_RING_PATTERN_4};
	public static final Pattern CHART_BAR_PATTERNARR[]=new Pattern[]{CHARTREPORT_BAR_PATTERN_1,CHARTREPORT_BAR_PATTERN_2,CHARTREPORT_BAR_PATTERN_3};

	/**
	 * Seven entries; "^stacked$" at index 0 matches only the bare word.
	 */
	public static final Pattern CHART_STACKEDBAR_PATTERNS[]=new Pattern[]{CHARTREPORT_STACKEDBAR_PATTERN_1,CHARTREPORT_STACKEDBAR_PATTERN_2,CHARTREPORT_STACKEDBAR_PATTERN_3,CHARTREPORT_STACKEDBAR_PATTERN_4,CHARTREPORT_STACKEDBAR_PATTERN_5,CHARTREPORT_STACKEDBAR_PATTERN_6,CHARTREPORT_STACKEDBAR_PATTERN_7};
	public static final Pattern CHART_STACKED_AREA_PATTERNS[]=new Pattern[]{CHARTREPORT_STACKEDAREA_PATTERN_1,CHARTREPORT_STACKEDAREA_PATTERN_2,CHARTREPORT_STACKEDAREA_PATTERN_3,CHARTREPORT_STACKEDAREA_PATTERN_4,CHARTREPORT_STACKEDAREA_PATTERN_5,CHARTREPORT_STACKEDAREA_PATTERN_6};

	public static final Pattern CHART_STACKED_AREA_WITH_POINTS_PATTERNS[]=new Pattern[]{CHARTREPORT_STACKED_AREA_WITH_POINTS_PATTERN_1,CHARTREPORT_STACKED_AREA_WITH_POINTS_PATTERN_2,CHARTREPORT_STACKED_AREA_WITH_POINTS_PATTERN_3,CHARTREPORT_STACKED_AREA_WITH_POINTS_PATTERN_4,CHARTREPORT_STACKED_AREA_WITH_POINTS_PATTERN_5,CHARTREPORT_STACKED_AREA_WITH_POINTS_PATTERN_6};

	public static final Pattern CHART_STACKED_SMOOTH_AREA_PATTERNS[]=new Pattern[]{CHARTREPORT_STACKED_SMOOTH_AREA_PATTERN_1,CHARTREPORT_STACKED_SMOOTH_AREA_PATTERN_2,CHARTREPORT_STACKED_SMOOTH_AREA_PATTERN_3};
	public static final Pattern CHART_STACKED_SMOOTH_AREA_WITH_POINTS_PATTERNS[]=new Pattern[]{CHARTREPORT_STACKED_SMOOTH_AREA_WITH_POINTS_PATTERN_1,CHARTREPORT_STACKED_SMOOTH_AREA_WITH_POINTS_PATTERN_2,CHARTREPORT_STACKED_SMOOTH_AREA_WITH_POINTS_PATTERN_3,CHARTREPORT_STACKED_SMOOTH_AREA_WITH_POINTS_PATTERN_4,CHARTREPORT_STACKED_SMOOTH_AREA_WITH_POINTS_PATTERN_5};

	/**
	 * Six entries, including the trend wordings.
	 */
	public static final Pattern CHART_LINE_PATTERNS[]=new Pattern[]{CHARTREPORT_LINE_PATTERN_1,CHARTREPORT_LINE_PATTERN_2,CHARTREPORT_LINE_PATTERN_3,CHARTREPORT_LINE_PATTERN_4,CHARTREPORT_LINE_PATTERN_5,CHARTREPORT_LINE_PATTERN_6};
	public static final Pattern CHART_LINE_WITH_POINTS_PATTERNS[]=new Pattern[]{CHARTREPORT_LINE_WITH_POINTS_PATTERN_1,CHARTREPORT_LINE_WITH_POINTS_PATTERN_2,CHARTREPORT_LINE_WITH_POINTS_PATTERN_3,CHARTREPORT_LINE_WITH_POINTS_PATTERN_4,CHARTREPORT_LINE_WITH_POINTS_PATTERN_5};
	public static final Pattern CHART_SMOOTH_LINE_PATTERNS[]=new Pattern[]{CHARTREPORT_SMOOTH_LINE_PATTERN_1,CHARTREPORT_SMOOTH_LINE_PATTERN_2,CHARTREPORT_SMOOTH_LINE_PATTERN_3,CHARTREPORT_SMOOTH_LINE_PATTERN_4};
	public static final Pattern CHART_SMOOTH_LINE_WITH_POINTS_PATTERNS[]=new Pattern[]{CHARTREPORT_SMOOTH_LINE_WITH_POINTS_PATTERN_1,CHARTREPORT_SMOOTH_LINE_WITH_POINTS_PATTERN_2,CHARTREPORT_SMOOTH_LINE_WITH_POINTS_PATTERN_3,CHARTREPORT_SMOOTH_LINE_WITH_POINTS_PATTERN_4,CHARTREPORT_SMOOTH_LINE_WITH_POINTS_PATTERN_5,CHARTREPORT_SMOOTH_LINE_WITH_POINTS_PATTERN_6};
	public static final Pattern CHART_STEP_PATTERNS[]=new Pattern[]{CHARTREPORT_STEP_PATTERN_1,CHARTREPORT_STEP_PATTERN_2,CHARTREPORT_STEP_PATTERN_3};
	public static final Pattern CHART_SCATTER_PATTERNS[]=new Pattern[]{CHARTREPORT_SCATTER_PATTERN_1,CHARTREPORT_SCATTER_PATTERN_2,CHARTREPORT_SCATTER_PATTERN_3};
	/**
	 * The same five Pattern objects as PIVOT_PATTERNARR, since both arrays reference the same
	 * static fields.
	 */
	public static final Pattern CHART_PIVOT_PATTERNARR[]=new Pattern[]{CHARTREPORT_PIVOT_PATTERN_1,CHARTREPORT_PIVOT_PATTERN_2,CHARTREPORT_PIVOT_PATTERN_3,CHARTREPORT_PIVOT_PATTERN_4,CHARTREPORT_PIVOT_PATTERN_5};
	public static final Pattern CHART_AREA_PATTERNS[]=new Pattern[]{CHARTREPORT_AREA_PATTERN_1,CHARTREPORT_AREA_PATTERN_2,CHARTREPORT_AREA_PATTERN_3};
	public static final Pattern CHART_AREA_WITH_POINTS_PATTERNS[]=new Pattern[]{CHARTREPORT_AREA_WITH_POINTS_PATTERN_1,CHARTREPORT_AREA_WITH_POINTS_PATTERN_2,CHARTREPORT_AREA_WITH_POINTS_PATTERN_3,CHARTREPORT_AREA_WITH_POINTS_PATTERN_4,CHARTREPORT_AREA_WITH_POINTS_PATTERN_5};
	public static final Pattern CHART_SMOOTH_AREA_PATTERNS[]=new Pattern[]{CHARTREPORT_SMOOTH_AREA_PATTERN_1,CHARTREPORT_SMOOTH_AREA_PATTERN_2,CHARTREPORT_SMOOTH_AREA_PATTERN_3,CHARTREPORT_SMOOTH_AREA_PATTERN_4,CHARTREPORT_SMOOTH_AREA_PATTERN_5};
	/**
	 * Seven entries in suffix order.
	 */
	public static final Pattern CHART_SMOOTH_AREA_WITH_POINTS_PATTERNS[]=new Pattern[]{CHARTREPORT_SMOOTH_AREA_WITH_POINTS_PATTERN_1,CHARTREPORT_SMOOTH_AREA_WITH_POINTS_PATTERN_2,CHARTREPORT_SMOOTH_AREA_WITH_POINTS_PATTERN_3,CHARTREPORT_SMOOTH_AREA_WITH_POINTS_PATTERN_4,CHARTREPORT_SMOOTH_AREA_WITH_POINTS_PATTERN_5,CHARTREPORT_SMOOTH_AREA_WITH_POINTS_PATTERN_6,CHARTREPORT_SMOOTH_AREA_WITH_POINTS_PATTERN_7};
	public static final Pattern CHART_FUNNEL_PATTERNARR[]=new Pattern[]{CHARTREPORT_FUNNEL_PATTERN_1,CHARTREPORT_FUNNEL_PATTERN_2,CHARTREPORT_FUNNEL_PATTERN_3};
	public static final Pattern CHART_WEB_PATTERNARR[]=new Pattern[]{CHARTREPORT_WEB_PATTERN_1,CHARTREPORT_WEB_PATTERN_2,CHARTREPORT_WEB_PATTERN_3};
	public static final Pattern CHART_WEB_WITHOUT_FILL_PATTERNS[]=new Pattern[]{CHARTREPORT_WEB_WITHOUT_FILL_PATTERN_1,CHARTREPORT_WEB_WITHOUT_FILL_PATTERN_2,CHARTREPORT_WEB_WITHOUT_FILL_PATTERN_3};
	public static final Pattern CHART_COMBO_PATTERNARR[]=new Pattern[]{CHARTREPORT_COMBO_PATTERN_1,CHARTREPORT_COMBO_PATTERN_2,CHARTREPORT_COMBO_PATTERN_3};

	/**
	 * Five entries covering combo stacked bar with and without "bar".
	 */
	public static final Pattern CHART_COMBO_STACKED_BAR_PATTERNS[]=new Pattern[]{CHARTREPORT_COMBO_STACKED_BAR_PATTERN_1,CHARTREPORT_COMBO_STACKED_BAR_PATTERN_2,CHARTREPORT_COMBO_STACKED_BAR_PATTERN_3,CHARTREPORT_COMBO_STACKED_BAR_PATTERN_4,CHARTREPORT_COMBO_STACKED_BAR_PATTERN_5};
	public static final Pattern CHART_COMBO_BAR_WITH_SMOOTH_LINE_PATTERNS[]=new Pattern[]{CHARTREPORT_COMBO_BAR_WITH_SMOOTH_LINE_PATTERN_1, CHARTREPORT_COMBO_BAR_WITH_SMOOTH_LINE_PATTERN_2, CHARTREPORT_COMBO_BAR_WITH_SMOOTH_LINE_PATTERN_3, CHARTREPORT_COMBO_BAR_WITH_SMOOTH_LINE_PATTERN_4, CHARTREPORT_COMBO_BAR_WITH_SMOOTH_LINE_PATTERN_5};
	public static final Pattern CHART_COMBO_STACKED_BAR_WITH_SMOOTH_LINE_PATTERNS[]=new Pattern[]{CHARTREPORT_COMBO_STACKED_BAR_WITH_SMOOTH_LINE_PATTERN_1, CHARTREPORT_COMBO_STACKED_BAR_WITH_SMOOTH_LINE_PATTERN_2, CHARTREPORT_COMBO_STACKED_BAR_WITH_SMOOTH_LINE_PATTERN_3, CHARTREPORT_COMBO_STACKED_BAR_WITH_SMOOTH_LINE_PATTERN_4, CHARTREPORT_COMBO_STACKED_BAR_WITH_SMOOTH_LINE_PATTERN_5,CHARTREPORT_COMBO_STACKED_BAR_WITH_SMOOTH_LINE_PATTERN_6};

	public static final Pattern CHART_MAPSCATTER_PATTERNS[]=new Pattern[]{CHARTREPORT_MAPSCATTER_PATTERN_1,CHARTREPORT_MAPSCATTER_PATTERN_2,CHARTREPORT_MAPSCATTER_PATTERN_3,CHARTREPORT_MAPSCATTER_PATTERN_4,CHARTREPORT_MAPSCATTER_PATTERN_5,CHARTREPORT_MAPSCATTER_PATTERN_6};
	public static final Pattern CHART_MAPBUBBLE_PATTERNS[]=new Pattern[]{CHARTREPORT_MAPBUBBLE_PATTERN_1,CHARTREPORT_MAPBUBBLE_PATTERN_2,CHARTREPORT_MAPBUBBLE_PATTERN_3,CHARTREPORT_MAPBUBBLE_PATTERN_4,CHARTREPORT_MAPBUBBLE_PATTERN_5};
	public static final Pattern CHART_MAPFILLED_PATTERNS[]=new Pattern[]{CHARTREPORT_MAP_FILLED_PATTERN_1,CHARTREPORT_MAP_FILLED_PATTERN_2,CHARTREPORT_MAP_FILLED_PATTERN_3,CHARTREPORT_MAP_FILLED_PATTERN_4,CHARTREPORT_MAP_FILLED_PATTERN_5};
	public static final Pattern CHART_MAP_PIE_PATTERNS[]=new Pattern[]{CHARTREPORT_MAP_PIE_PATTERN_1,CHARTREPORT_MAP_PIE_PATTERN_2,CHARTREPORT_MAP_PIE_PATTERN_3,CHARTREPORT_MAP_PIE_PATTERN_4,CHARTREPORT_MAP_PIE_PATTERN_5};
	/**
	 * Ten entries covering both word orders of bubble and pie.
	 */
	public static final Pattern CHART_MAP_BUBBLE_PIE_PATTERNS[]=new Pattern[]{CHARTREPORT_MAP_BUBBLE_PIE_PATTERN_1,CHARTREPORT_MAP_BUBBLE_PIE_PATTERN_2,CHARTREPORT_MAP_BUBBLE_PIE_PATTERN_3,CHARTREPORT_MAP_BUBBLE_PIE_PATTERN_4,CHARTREPORT_MAP_BUBBLE_PIE_PATTERN_5,CHARTREPORT_MAP_BUBBLE_PIE_PATTERN_6,CHARTREPORT_MAP_BUBBLE_PIE_PATTERN_7,CHARTREPORT_MAP_BUBBLE_PIE_PATTERN_8,CHARTREPORT_MAP_BUBBLE_PIE_PATTERN_9,CHARTREPORT_MAP_BUBBLE_PIE_PATTERN_10};
	public static final Pattern CHART_MAP_GEO_HEAT_MAP_PATTERNS[]=new Pattern[]{CHARTREPORT_MAP_GEO_HEAT_MAP_PATTERN_1,CHARTREPORT_MAP_GEO_HEAT_MAP_PATTERN_2,CHARTREPORT_MAP_GEO_HEAT_MAP_PATTERN_3,CHARTREPORT_MAP_GEO_HEAT_MAP_PATTERN_4,CHARTREPORT_MAP_GEO_HEAT_MAP_PATTERN_5,CHARTREPORT_MAP_GEO_HEAT_MAP_PATTERN_6,CHARTREPORT_MAP_GEO_HEAT_MAP_PATTERN_7,CHARTREPORT_MAP_GEO_HEAT_MAP_PATTERN_8};
	public static final Pattern CHART_BUBBLE_PATTERNS[]=new Pattern[]{CHARTREPORT_BUBBLE_PATTERN_1,CHARTREPORT_BUBBLE_PATTERN_2,CHARTREPORT_BUBBLE_PATTERN_3};
	public static final Pattern CHART_PACKED_BUBBLE_PATTERNS[]=new Pattern[]{CHARTREPORT_PACKED_BUBBLE_PATTERN_1,CHARTREPORT_PACKED_BUBBLE_PATTERN_2,CHARTREPORT_PACKED_BUBBLE_PATTERN_3,CHARTREPORT_PACKED_BUBBLE_PATTERN_4,CHARTREPORT_PACKED_BUBBLE_PATTERN_5,CHARTREPORT_PACKED_BUBBLE_PATTERN_6};
	public static final Pattern CHART_BUTTERFLY_PATTERNS[]=new Pattern[]{CHARTREPORT_BUTTERFLY_PATTERN_1,CHARTREPORT_BUTTERFLY_PATTERN_2,CHARTREPORT_BUTTERFLY_PATTERN_3,CHARTREPORT_BUTTERFLY_PATTERN_4,CHARTREPORT_BUTTERFLY_PATTERN_5,CHARTREPORT_BUTTERFLY_PATTERN_6,CHARTREPORT_BUTTERFLY_PATTERN_7};
	/**
	 * Indices 2 and 3 lack $, so with find they accept longer inputs starting with "heat map".
	 */
	public static final Pattern CHART_HEATMAP_PATTERNS[]=new Pattern[]{CHARTREPORT_HEATMAP_PATTERN_1,CHARTREPORT_HEATMAP_PATTERN_2,CHARTREPORT_HEATMAP_PATTERN_3,CHARTREPORT_HEATMAP_PATTERN_4};
	public static final Pattern CHART_PYRAMID_PATTERNS[]=new Pattern[]{CHARTREPORT_PYRAMID_PATTERN_1,CHARTREPORT_PYRAMID_PATTERN_2};
	/**
	 * Nine entries; indices 2 to 8 lack $ and accept longer inputs with those starts.
	 */
	public static final Pattern CHART_SEMIPIE_PATTERNS[]=new Pattern[]{CHARTREPORT_SEMIPIE_PATTERN_1,CHARTREPORT_SEMIPIE_PATTERN_2,CHARTREPORT_SEMIPIE_PATTERN_3,CHARTREPORT_SEMIPIE_PATTERN_4,CHARTREPORT_SEMIPIE_PATTERN_5,CHARTREPORT_SEMIPIE_PATTERN_6,CHARTREPORT_SEMIPIE_PATTERN_7,CHARTREPORT_SEMIPIE_PATTERN_8,CHARTREPORT_SEMIPIE_PATTERN_9};
	public static final Pattern CHART_SEMIRING_PATTERNS[]=new Pattern[]{CHARTREPORT_SEMIRING_PATTERN_1,CHARTREPORT_SEMIRING_PATTERN_2,CHARTREPORT_SEMIRING_PATTERN_3,CHARTREPORT_SEMIRING_PATTERN_4,CHARTREPORT_SEMIRING_PATTERN_5,CHARTREPORT_SEMIRING_PATTERN_6,CHARTREPORT_SEMIRING_PATTERN_7,CHARTREPORT_SEMIRING_PATTERN_8,CHARTREPORT_SEMIRING_PATTERN_9};

	//Measure Function
	public static final Pattern MEASUREFUNCTION_TOTAL_1 = Pattern.compile("total");
	public static final Pattern MEASUREFUNCTION_TOTAL_2 = Pattern.compile("tot");
	public static final Pattern MEASUREFUNCTION_SUM_1 = Pattern.compile("sum");
	public static final Pattern MEASUREFUNCTION_MAXIMUM_1 = Pattern.compile("maximum");
	public static final Pattern MEASUREFUNCTION_MAXIMUM_2 = Pattern.compile("max");
	public static final Pattern MEASUREFUNCTION_MINIMUM_1 = Pattern.compile("minimum");
	/**
	 * Unanchored "min", so with find it also matches "minute" and "minimum".
	 */
	public static final Pattern MEASUREFUNCTION_MINIMUM_2 = Pattern.compile("min");
	public static final Pattern MEASUREFUNCTION_AVERAGE_1 = Pattern.compile("average");
	public static final Pattern MEASUREFUNCTION_AVERAGE_2 = Pattern.compile("avg");
	/**
	 * "standard variance" contains "variance" and "var", so VARIANCE_PATTERNS match it as well.
	 */
	public static final Pattern MEASUREFUNCTION_STANDARDVARIANCE_1 = Pattern.compile("standard variance");
	public static final Pattern MEASUREFUNCTION_STANDARDVARIANCE_2 = Pattern.compile("std variance");
	/**
	 * "^count$" needs the whole input to be "count", unlike the unanchored COUNT_PATTERN_1.
	 */
	public static final Pattern MEASUREFUNCTION_COUNT_1 = Pattern.compile("^count$");
	public static final Pattern MEASUREFUNCTION_NUMBER_1 = Pattern.compile("^number$");
	/**
	 * "^no$" matches only the exact input "no".
	 */
	public static final Pattern MEASUREFUNCTION_NUMBER_2 = Pattern.compile("^no$");
	/**
	 * "no" plus exactly one character of any kind, so it matches "no." and also "not" or "now".
	 */
	public static final Pattern MEASUREFUNCTION_NUMBER_3 = Pattern.compile("^no.$");
	/**
	 * "^ct$" matches only the exact input "ct".
	 */
	public static final Pattern MEASUREFUNCTION_COUNT_2 = Pattern.compile("^ct$");
	public static final Pattern MEASUREFUNCTION_DISTINCTCOUNT_1 = Pattern.compile("^distinct count$");
	/**
	 * "^dt count$" matches only that exact input.
	 */
	public static final Pattern MEASUREFUNCTION_DISTINCTCOUNT_2 = Pattern.compile("^dt count$");
	public static final Pattern MEASUREFUNCTION_MEDIAN_1 = Pattern.compile("^median$");
	public static final Pattern MEASUREFUNCTION_MODE_1 = Pattern.compile("^mode$");
	/**
	 * The underscore is literal; _2 and _3 differ only in underscore versus space.
	 */
	public static final Pattern MEASUREFUNCTION_MODE_2 = Pattern.compile("^stats_mode$");
	public static final Pattern MEASUREFUNCTION_MODE_3 = Pattern.compile("^stats mode$");

	//Dimension Function
	public static final Pattern DIMENSIONFUNCTION_ACUTAL_1 = Pattern.compile("^actual$");
	public static final Pattern DIMENSIONFUNCTION_RANGE_1 = Pattern.compile("^range$");
	public static final Pattern DIMENSIONFUNCTION_DIMENSION_1 = Pattern.compile("^dimension$");
	/**
	 * "measure" is listed among the dimension function words.
	 */
	public static final Pattern DIMENSIONFUNCTION_MEASURE_1 = Pattern.compile("^measure$");

	public static final Pattern DIMENSIONFUNCTION_YEAR_1 = Pattern.compile("^year$");
	/**
	 * "^yr$" matches only the exact input "yr".
	 */
	public static final Pattern DIMENSIONFUNCTION_YEAR_2 = Pattern.compile("^yr$");

	/**
	 * The quarter-year wordings use "and", "&" or a space, with both "quarter" and "quat"
	 * spellings.
	 */
	public static final Pattern DIMENSIONFUNCTION_QUARTERYEAR_1 = Pattern.compile("^quarter year$");
	public static final Pattern DIMENSIONFUNCTION_QUARTERYEAR_2 = Pattern.compile("^quarter and year$");
	public static final Pattern DIMENSIONFUNCTION_QUARTERYEAR_3 = Pattern.compile("^quarter & year$");
	public static final Pattern DIMENSIONFUNCTION_QUARTERYEAR_4 = Pattern.compile("^quat year$");
	public static final Pattern DIMENSIONFUNCTION_QUARTERYEAR_5 = Pattern.compile("^quat and year$");
	public static final Pattern DIMENSIONFUNCTION_QUARTERYEAR_6 = Pattern.compile("^quat & year$");

	/**
	 * "month and year" with "and" is not in this pair; DATEFUNCTION_MONTHANDYEAR_1 matches it.
	 */
	public static final Pattern DIMENSIONFUNCTION_MONTHYEAR_1 = Pattern.compile("^month & year$");
	public static final Pattern DIMENSIONFUNCTION_MONTHYEAR_2 = Pattern.compile("^month year$");

	public static final Pattern DIMENSIONFUNCTION_WEEKYEAR_1 = Pattern.compile("^week & year$");
	public static final Pattern DIMENSIONFUNCTION_WEEKYEAR_2 = Pattern.compile("^week year$");

	public static final Pattern DIMENSIONFUNCTION_DATE_1 = Pattern.compile("^date$");
	/**
	 * "fulldate" joined and "full date" spaced are both accepted.
	 */
	public static final Pattern DIMENSIONFUNCTION_DATE_2 = Pattern.compile("^fulldate$");
	public static final Pattern DIMENSIONFUNCTION_DATE_3 = Pattern.compile("^full date$");

	public static final Pattern DIMENSIONFUNCTION_DATETIME_1 = Pattern.compile("^date and time$");

	public static final Pattern DIMENSIONFUNCTION_QUARTER_1 = Pattern.compile("^quarter$");
	public static final Pattern DIMENSIONFUNCTION_QUARTER_2 = Pattern.compile("^quat$");

	public static final Pattern DIMENSIONFUNCTION_MONTH_1 = Pattern.compile("^month$");

	public static final Pattern DIMENSIONFUNCTION_WEEK_1 = Pattern.compile("^week$");

	/**
	 * "weekname" is accepted alongside "weekday".
	 */
	public static final Pattern DIMENSIONFUNCTION_WEEKDAY_1 = Pattern.compile("^weekday$");
	public static final Pattern DIMENSIONFUNCTION_WEEKDAY_2 = Pattern.compile("^weekname$");

	public static final Pattern DIMENSIONFUNCTION_DAY_1 = Pattern.compile("^day$");

	public static final Pattern DIMENSIONFUNCTION_HOUR_1 = Pattern.compile("^hour$");

	//Date Function

	public static final Pattern DATEFUNCTION_HOURLY = Pattern.compile("^hourly$");
	public static final Pattern DATEFUNCTION_DAILY = Pattern.compile("^daily$");
	public static final Pattern DATEFUNCTION_WEEKLY = Pattern.compile("^weekly$");
	public static final Pattern DATEFUNCTION_MONTHLY = Pattern.compile("^monthly$");
	public static final Pattern DATEFUNCTION_QUARTERLY = Pattern.compile("^quarterly$");
	public static final Pattern DATEFUNCTION_YEARLY = Pattern.compile("^yearly$");

	/**
	 * The four hour wordings; "hour of the day" with "the" is matched here only.
	 */
	public static final Pattern DATEFUNCTION_HOUR_1 = Pattern.compile("^hour$");
	public static final Pattern DATEFUNCTION_HOUR_2 = Pattern.compile("^hourly$");
	public static final Pattern DATEFUNCTION_HOUR_3 = Pattern.compile("^hour of day$");
	public static final Pattern DATEFUNCTION_HOUR_4 = Pattern.compile("^hour of the day$");

	/**
	 * "^date" has no $, so with find it matches any input beginning "date", including "date and
	 * time", "date & time" and "date time", which the DATEANDTIME entries also match.
	 */
	public static final Pattern DATEFUNCTION_DATE_1 = Pattern.compile("^date");

	public static final Pattern DATEFUNCTION_DATEANDTIME_1 = Pattern.compile("^date and time$");
	public static final Pattern DATEFUNCTION_DATEANDTIME_2 = Pattern.compile("^date & time$");
	public static final Pattern DATEFUNCTION_DATEANDTIME_3 = Pattern.compile("^date time$");

	public static final Pattern DATEFUNCTION_DAY_1 = Pattern.compile("^day$");
	public static final Pattern DATEFUNCTION_DAY_2 = Pattern.compile("^day$");

	/**
	 * "^week$" matches only the bare word.
	 */
	public static final Pattern DATEFUNCTION_WEEK = Pattern.compile("^week$");

	/**
	 * Three joined forms of week with year.
	 */
	public static final Pattern DATEFUNCTION_WEEKANDYEAR_1 = Pattern.compile("^week and year$");
	public static final Pattern DATEFUNCTION_WEEKANDYEAR_2 = Pattern.compile("^week & year$");
	public static final Pattern DATEFUNCTION_WEEKANDYEAR_3 = Pattern.compile("^week year$");

	/**
	 * "^month$" matches only the bare word.
	 */
	public static final Pattern DATEFUNCTION_MONTH = Pattern.compile("^month$");

	/**
	 * Three joined forms of month with year.
	 */
	public static final Pattern DATEFUNCTION_MONTHANDYEAR_1 = Pattern.compile("^month and year$");
	public static final Pattern DATEFUNCTION_MONTHANDYEAR_2 = Pattern.compile("^month & year$");
	public static final Pattern DATEFUNCTION_MONTHANDYEAR_3 = Pattern.compile("^month year$");

	/**
	 * "^quarter" lacks $, so with find it matches "quarter and year", "quarter & year" and
	 * "quarter year" too, and also "quarterly", which DATEFUNCTION_QUARTERLY matches in the other
	 * array.
	 */
	public static final Pattern DATEFUNCTION_QUARTER = Pattern.compile("^quarter");

	public static final Pattern DATEFUNCTION_QUARTERANDYEAR_1 = Pattern.compile("^quarter and year$");
	public static final Pattern DATEFUNCTION_QUARTERANDYEAR_2 = Pattern.compile("^quarter & year$");
	public static final Pattern DATEFUNCTION_QUARTERANDYEAR_3 = Pattern.compile("^quarter year$");

	/**
	 * "^year$" matches only the bare word.
	 */
	public static final Pattern DATEFUNCTION_YEAR = Pattern.compile("^year$");


	/**
	 * 22 entries: unanchored sum, max, min and average words, then anchored count, number,
	 * distinct, median and mode words. Because "min" and "max" are unanchored, with find any input
	 * containing them, such as "minute", matches this array.
	 */
	public static final Pattern[] MEASURE_FUNCTION_PATTERNS = {MEASUREFUNCTION_TOTAL_1, MEASUREFUNCTION_TOTAL_2, MEASUREFUNCTION_SUM_1, MEASUREFUNCTION_MAXIMUM_1, MEASUREFUNCTION_MAXIMUM_2, MEASUREFUNCTION_MINIMUM_1, MEASUREFUNCTION_MINIMUM_2, MEASUREFUNCTION_AVERAGE_1, MEASUREFUNCTION_AVERAGE_2, MEASUREFUNCTION_STANDARDVARIANCE_1, MEASUREFUNCTION_STANDARDVARIANCE_2, MEASUREFUNCTION_COUNT_1, MEASUREFUNCTION_COUNT_2, MEASUREFUNCTION_NUMBER_1,MEASUREFUNCTION_NUMBER_2,MEASUREFUNCTION_NUMBER_3
			,  MEASUREFUNCTION_DISTINCTCOUNT_1, MEASUREFUNCTION_DISTINCTCOUNT_2, MEASUREFUNCTION_MEDIAN_1, MEASUREFUNCTION_MODE_1, MEASUREFUNCTION_MODE_2, MEASUREFUNCTION_MODE_3};
	/**
	 * Holds only the actual, range, dimension and measure words, each anchored at both ends.
	 */
	public static final Pattern[] DIMENSION_FUNCTION_PATTERNS = {DIMENSIONFUNCTION_ACUTAL_1, DIMENSIONFUNCTION_RANGE_1, DIMENSIONFUNCTION_DIMENSION_1, DIMENSIONFUNCTION_MEASURE_1};

	/**
	 * Six adverb forms, each anchored at both ends.
	 */
	public static final Pattern[] DATE_FUNCTION_PATTERNS = {DATEFUNCTION_HOURLY, DATEFUNCTION_DAILY, DATEFUNCTION_WEEKLY, DATEFUNCTION_MONTHLY, DATEFUNCTION_QUARTERLY, DATEFUNCTION_YEARLY};
	/**
	 * 23 entries. DATEFUNCTION_DATE_1 and DATEFUNCTION_QUARTER have no $, so with find they also
	 * match longer inputs starting with those words. "hourly" matches both this array and
	 * DATE_FUNCTION_PATTERNS.
	 */
	public static final Pattern[] DATE_FUNCTION_TYPE2_PATTERNS = {DATEFUNCTION_HOUR_1, DATEFUNCTION_HOUR_2, DATEFUNCTION_HOUR_3, DATEFUNCTION_HOUR_4, DATEFUNCTION_DATE_1, DATEFUNCTION_DATEANDTIME_1, DATEFUNCTION_DATEANDTIME_2, DATEFUNCTION_DATEANDTIME_3, DATEFUNCTION_DAY_1, DATEFUNCTION_DAY_2, DATEFUNCTION_WEEK, DATEFUNCTION_WEEKANDYEAR_1, DATEFUNCTION_WEEKANDYEAR_2, DATEFUNCTION_WEEKANDYEAR_3, DATEFUNCTION_MONTH, DATEFUNCTION_MONTHANDYEAR_1, DATEFUNCTION_MONTHANDYEAR_2, DATEFUNCTION_MONTHANDYEAR_3, DATEFUNCTION_QUARTER, DATEFUNCTION_QUARTERANDYEAR_1, DATEFUNCTION_QUARTERANDYEAR_2, DATEFUNCTION_QUARTERANDYEAR_3, DATEFUNCTION_YEAR};

	/**
	 * The seven count, number and distinct-count entries of MEASURE_FUNCTION_PATTERNS, all
	 * anchored.
	 */
	public static final Pattern[] TEXT_COLUMN_MEASURE_FUNCTIONS = {MEASUREFUNCTION_COUNT_1, MEASUREFUNCTION_NUMBER_1,MEASUREFUNCTION_NUMBER_2,MEASUREFUNCTION_NUMBER_3, MEASUREFUNCTION_COUNT_2,MEASUREFUNCTION_DISTINCTCOUNT_1, MEASUREFUNCTION_DISTINCTCOUNT_2};
	/**
	 * Fifteen entries; with the seven above they make up the 22 entries of
	 * MEASURE_FUNCTION_PATTERNS, and no entry is in both.
	 */
	public static final Pattern[] NUMERIC_COLUMN_MEASURE_FUNCTIONS = {MEASUREFUNCTION_TOTAL_1, MEASUREFUNCTION_TOTAL_2, MEASUREFUNCTION_SUM_1, MEASUREFUNCTION_MAXIMUM_1, MEASUREFUNCTION_MAXIMUM_2, MEASUREFUNCTION_MINIMUM_1, MEASUREFUNCTION_MINIMUM_2, MEASUREFUNCTION_AVERAGE_1, MEASUREFUNCTION_AVERAGE_2, MEASUREFUNCTION_STANDARDVARIANCE_1, MEASUREFUNCTION_STANDARDVARIANCE_2, MEASUREFUNCTION_MEDIAN_1, MEASUREFUNCTION_MODE_1, MEASUREFUNCTION_MODE_2, MEASUREFUNCTION_MODE_3};

	/**
	 * The same two objects as MEASURE_FUNCTION_PATTERNS indices 0 and 1.
	 */
	public static final Pattern[] TOTAL_FUNCTION_PATTERNS = {MEASUREFUNCTION_TOTAL_1, MEASUREFUNCTION_TOTAL_2};

	/**
	 * Eight entries: the total, max, min and average pairs, without sum or the standard-variance,
	 * count, median and mode entries.
	 */
	public static final Pattern[] MEASUREFUNCTION_TYPE1_PATTERNS = {MEASUREFUNCTION_TOTAL_1, MEASUREFUNCTION_TOTAL_2, MEASUREFUNCTION_MAXIMUM_1, MEASUREFUNCTION_MAXIMUM_2, MEASUREFUNCTION_MINIMUM_1, MEASUREFUNCTION_MINIMUM_2, MEASUREFUNCTION_AVERAGE_1, MEASUREFUNCTION_AVERAGE_2};

	/**
	 * The trailing .* lets any suffix follow, so even with Matcher.matches the whole input may be
	 * "ascending order"; the same holds for every sort pattern ending in .*.
	 */
	public static final Pattern ASCENDINGSORT_PATTERN_1 = Pattern.compile("^ascending.*");
	/**
	 * "^asc.*" accepts every input starting with "asc", so it covers everything _1 covers, plus
	 * other words that start with those letters.
	 */
	public static final Pattern ASCENDINGSORT_PATTERN_2 = Pattern.compile("^asc.*");
	public static final Pattern ASCENDINGSORT_PATTERN_3 = Pattern.compile("^increasing.*");
	/**
	 * "^inc.*" accepts any input starting with "inc", so it covers _3 "increasing" and also words
	 * such as "include" or "income".
	 */
	public static final Pattern ASCENDINGSORT_PATTERN_4 = Pattern.compile("^inc.*");
	/**
	 * The parentheses are escaped, so the input must be "alphabetical order (a-z)" with literal
	 * parentheses after one space.
	 */
	public static final Pattern ASCENDINGSORT_PATTERN_5 = Pattern.compile("^alphabetical order \\(a-z\\)$");
	public static final Pattern ASCENDINGSORT_PATTERN_6 = Pattern.compile("^(a-z)$");
	public static final Pattern ASCENDINGSORT_PATTERN_7 = Pattern.compile("^alphabetical order(a-z)$");
	/**
	 * "new last" and "old first" count as ascending; DESCENDINGSORT_PATTERN_8 and _9 are the
	 * mirrored phrases.
	 */
	public static final Pattern ASCENDINGSORT_PATTERN_8 = Pattern.compile("^new last$");
	public static final Pattern ASCENDINGSORT_PATTERN_9 = Pattern.compile("^old first$");
	public static final Pattern DESCENDINGSORT_PATTERN_1 = Pattern.compile("^descending.*");
	/**
	 * "^(desc|dsc).*" accepts input starting with "desc" or "dsc", so it also covers everything _1
	 * covers.
	 */
	public static final Pattern DESCENDINGSORT_PATTERN_2 = Pattern.compile("^(desc|dsc).*");
	/**
	 * "decreasing" starts with "dec", not "desc" or "dsc", so _2 does not cover it and it needs
	 * this entry.
	 */
	public static final Pattern DESCENDINGSORT_PATTERN_3 = Pattern.compile("^decreasing.*");
	/**
	 * Mirror of ASCENDINGSORT_PATTERN_5, with escaped parentheses around z-a.
	 */
	public static final Pattern DESCENDINGSORT_PATTERN_4 = Pattern.compile("^alphabetical order \\(z-a\\)$");
	public static final Pattern DESCENDINGSORT_PATTERN_5 = Pattern.compile("^reverse alpabetical order$");
	/**
	 * Escaped parentheses: the whole input must be exactly "(z-a)".
	 */
	public static final Pattern DESCENDINGSORT_PATTERN_6 = Pattern.compile("^\\(z-a\\)$");
	public static final Pattern DESCENDINGSORT_PATTERN_7 = Pattern.compile("^alphabetical order\\(z-a\\)$");
	public static final Pattern DESCENDINGSORT_PATTERN_8 = Pattern.compile("^new first$");
	public static final Pattern DESCENDINGSORT_PATTERN_9 = Pattern.compile("^old last$");
	/**
	 * The SUB_SORTTYPE fields are plain references to the sort patterns above, not new
	 * compilations, so SUB_SORTTYPE1_PATTERN_1 and ASCENDINGSORT_PATTERN_1 are the same object and
	 * == between them is true.
	 */
	public static final Pattern SUB_SORTTYPE1_PATTERN_1 = ASCENDINGSORT_PATTERN_1;
	public static final Pattern SUB_SORTTYPE1_PATTERN_2 = ASCENDINGSORT_PATTERN_2;
	public static final Pattern SUB_SORTTYPE1_PATTERN_3 = DESCENDINGSORT_PATTERN_1;
	public static final Pattern SUB_SORTTYPE1_PATTERN_4 = DESCENDINGSORT_PATTERN_2;
	/**
	 * Type 2 gathers the increasing, inc and decreasing forms.
	 */
	public static final Pattern SUB_SORTTYPE2_PATTERN_1 = ASCENDINGSORT_PATTERN_3;
	public static final Pattern SUB_SORTTYPE2_PATTERN_2 = ASCENDINGSORT_PATTERN_4;
	public static final Pattern SUB_SORTTYPE2_PATTERN_3 = DESCENDINGSORT_PATTERN_3;
	/**
	 * Type 3 gathers the alphabetical-order forms in both directions.
	 */
	public static final Pattern SUB_SORTTYPE3_PATTERN_1 = ASCENDINGSORT_PATTERN_5;
	public static final Pattern SUB_SORTTYPE3_PATTERN_2 = ASCENDINGSORT_PATTERN_6;
	public static final Pattern SUB_SORTTYPE3_PATTERN_3 = ASCENDINGSORT_PATTERN_7;
	public static final Pattern SUB_SORTTYPE3_PATTERN_4 = DESCENDINGSORT_PATTERN_4;
	public static final Pattern SUB_SORTTYPE3_PATTERN_5 = DESCENDINGSORT_PATTERN_5;
	public static final Pattern SUB_SORTTYPE3_PATTERN_6 = DESCENDINGSORT_PATTERN_6;
	public static final Pattern SUB_SORTTYPE3_PATTERN_7 = DESCENDINGSORT_PATTERN_7;

	/**
	 * Nine entries; _2 "^asc.*" and _4 "^inc.*" are prefixes that also accept what _1 and _3
	 * accept.
	 */
	public static final Pattern[] ASCENDINGSORT_PATTERNS = { ASCENDINGSORT_PATTERN_1, ASCENDINGSORT_PATTERN_2,
			ASCENDINGSORT_PATTERN_3, ASCENDINGSORT_PATTERN_4, ASCENDINGSORT_PATTERN_5, ASCENDINGSORT_PATTERN_6,
			ASCENDINGSORT_PATTERN_7, ASCENDINGSORT_PATTERN_8, ASCENDINGSORT_PATTERN_9 };

	/**
	 * Nine entries, mirroring the ascending array index by index; "new first" at index 7 faces
	 * "new last" there.
	 */
	public static final Pattern[] DESCENDINGSORT_PATTERNS = { DESCENDINGSORT_PATTERN_1, DESCENDINGSORT_PATTERN_2,
			DESCENDINGSORT_PATTERN_3, DESCENDINGSORT_PATTERN_4, DESCENDINGSORT_PATTERN_5, DESCENDINGSORT_PATTERN_6,
			DESCENDINGSORT_PATTERN_7, DESCENDINGSORT_PATTERN_8, DESCENDINGSORT_PATTERN_9 };
	
	/**
	 * Four entries mixing both directions, the asc and desc prefix forms; this array alone does
	 * not tell which direction matched, which needs ASCENDINGSORT_PATTERNS or
	 * DESCENDINGSORT_PATTERNS.
	 */
	public static final Pattern[] SUB_SORTTYPE1_PATTERNS = { SUB_SORTTYPE1_PATTERN_1, SUB_SORTTYPE1_PATTERN_2,
			SUB_SORTTYPE1_PATTERN_3, SUB_SORTTYPE1_PATTERN_4 };
	
	/**
	 * Three entries: increasing, inc and decreasing.
	 */
	public static final Pattern[] SUB_SORTTYPE2_PATTERNS = { SUB_SORTTYPE2_PATTERN_1, SUB_SORTTYPE2_PATTERN_2,
			SUB_SORTTYPE2_PATTERN_3 };
	
	/**
	 * Seven entries, the alphabetical-order forms of both directions; the new and old first or
	 * last phrases belong to none of the three sub-type arrays.
	 */
	public static final Pattern[] SUB_SORTTYPE3_PATTERNS = { SUB_SORTTYPE3_PATTERN_1, SUB_SORTTYPE3_PATTERN_2,
			SUB_SORTTYPE3_PATTERN_3, SUB_SORTTYPE3_PATTERN_4, SUB_SORTTYPE3_PATTERN_5, SUB_SORTTYPE3_PATTERN_6,
			SUB_SORTTYPE3_PATTERN_7 };

	
}
