/*
 * Holds fixed lower-case phrase lists for reading analytics and charting wording. Each concept
 * gets numbered String constants, one per spelling variant, and a String[] field that gathers
 * those constants for use as a group. The groups cover calculation kinds (normal, running total,
 * percentage of total, difference, percentage of difference, percentage of previous, 100% group,
 * moving aggregates), date granularities, aggregate and math functions, geographic levels, report
 * and chart kinds, measure, dimension and date function lists, and sort directions. Nothing is
 * computed: the arrays only reference the String constants, so a spelling is changed at its
 * constant. The same phrase often sits in more than one group, so a phrase alone does not name a
 * single group.
 */
package com.zoho.nlp.analytics;

/**
 * Declares only static members and no constructor, so Java supplies a public no-argument one and
 * an instance carries no state. Static final String fields set from literals are compile-time
 * constants, and Java copies their values into every class that reads them. After a value is
 * edited here, those classes must be rebuilt before they see the new text.
 */
public class AnalyticsTrieConstants {
	
    /**
     * Normal-calculation spellings: the full word, the abbreviation with its period attached, and
     * the same abbreviation with a space before the period. Only these literal spellings are
     * present; a bare "norm" without any period is not one of them.
     */
    public static final String NORMAL_TRIE_PATTERN_1 = "normal";
    public static final String NORMAL_TRIE_PATTERN_2 = "norm.";
    public static final String NORMAL_TRIE_PATTERN_3 = "norm .";
    /**
     * Running-total spellings; NORMAL-style numbering continues here, and constants 1 to 12 go
     * into RUNNING_TOTAL_TRIE_PATTERNS in numeric order, so RUNNING_TOTAL_TRIE_PATTERN_k sits at
     * index k-1. The group mixes "running", "cumulative" and "cum" phrasings with "total", "tot"
     * and "sum".
     */
    public static final String RUNNING_TOTAL_TRIE_PATTERN_1 = "running total";
    public static final String RUNNING_TOTAL_TRIE_PATTERN_2 = "running tot.";
    public static final String RUNNING_TOTAL_TRIE_PATTERN_3 = "running tot .";
    /**
     * The bare "running tot" is the leading text of "running total" (1), "running tot." (2) and
     * "running tot ." (3), so the short form and each longer one are kept as separate entries
     * rather than derived from one another.
     */
    public static final String RUNNING_TOTAL_TRIE_PATTERN_4 = "running tot";
    public static final String RUNNING_TOTAL_TRIE_PATTERN_5 = "running sum";
    public static final String RUNNING_TOTAL_TRIE_PATTERN_6 = "cumulative total";
    public static final String RUNNING_TOTAL_TRIE_PATTERN_7 = "cumulative sum";
    /**
     * The "cum" abbreviation appears with its period attached (8, 9) and with a space before the
     * period (10, 11), the same glued and spaced pairing used for "norm" and "tot" above.
     */
    public static final String RUNNING_TOTAL_TRIE_PATTERN_8 = "cum. total";
    public static final String RUNNING_TOTAL_TRIE_PATTERN_9 = "cum. sum";
    public static final String RUNNING_TOTAL_TRIE_PATTERN_10 = "cum . total";
    public static final String RUNNING_TOTAL_TRIE_PATTERN_11 = "cum . sum";
    /**
     * The single word "cumulative" is also the first word of "cumulative total" (6) and
     * "cumulative sum" (7); all three are listed, with the one-word form last at index 11.
     */
    public static final String RUNNING_TOTAL_TRIE_PATTERN_12 = "cumulative";
    /**
     * Percentage-of-total spellings, 42 constants gathered in numeric order into
     * PERCENTAGE_OF_TOTAL_TRIE_PATTERNS. Constants 1 to 6 set six shapes with X as "%": "X of
     * total", "X total", "total X", "X of sum", "X sum" and "sum X".
     */
    public static final String PERCENTAGE_OF_TOTAL_TRIE_PATTERN_1 = "% of total";
    public static final String PERCENTAGE_OF_TOTAL_TRIE_PATTERN_2 = "% total";
    public static final String PERCENTAGE_OF_TOTAL_TRIE_PATTERN_3 = "total %";
    public static final String PERCENTAGE_OF_TOTAL_TRIE_PATTERN_4 = "% of sum";
    public static final String PERCENTAGE_OF_TOTAL_TRIE_PATTERN_5 = "% sum";
    public static final String PERCENTAGE_OF_TOTAL_TRIE_PATTERN_6 = "sum %";
    /**
     * Spelled-out "percentage" forms; "total percentage" (9) reverses "percentage of total" (7)
     * and "sum percentage" (11) reverses "percentage of sum" (10), matching the reversed shapes of
     * the "%" block.
     */
    public static final String PERCENTAGE_OF_TOTAL_TRIE_PATTERN_7 = "percentage of total";
    public static final String PERCENTAGE_OF_TOTAL_TRIE_PATTERN_8 = "percentage total";
    public static final String PERCENTAGE_OF_TOTAL_TRIE_PATTERN_9 = "total percentage";
    public static final String PERCENTAGE_OF_TOTAL_TRIE_PATTERN_10 = "percentage of sum";
    public static final String PERCENTAGE_OF_TOTAL_TRIE_PATTERN_11 = "sum percentage";
    /**
     * Constants 12 to 29 repeat the six shapes of 1 to 6 with X as "pct." (12 to 17), "pct ." (18
     * to 23) and bare "pct" (24 to 29). For example PATTERN_20 is "total pct .", the third shape
     * with the spaced period, and PATTERN_27 is "pct of sum", the fourth shape with the bare
     * abbreviation.
     */
    public static final String PERCENTAGE_OF_TOTAL_TRIE_PATTERN_12 = "pct. of total";
    public static final String PERCENTAGE_OF_TOTAL_TRIE_PATTERN_13 = "pct. total";
    public static final String PERCENTAGE_OF_TOTAL_TRIE_PATTERN_14 = "total pct.";
    public static final String PERCENTAGE_OF_TOTAL_TRIE_PATTERN_15 = "pct. of sum";
    public static final String PERCENTAGE_OF_TOTAL_TRIE_PATTERN_16 = "pct. sum";
    public static final String PERCENTAGE_OF_TOTAL_TRIE_PATTERN_17 = "sum pct.";
    public static final String PERCENTAGE_OF_TOTAL_TRIE_PATTERN_18 = "pct . of total";
    public static final String PERCENTAGE_OF_TOTAL_TRIE_PATTERN_19 = "pct . total";
    public static final String PERCENTAGE_OF_TOTAL_TRIE_PATTERN_20 = "total pct .";
    public static final String PERCENTAGE_OF_TOTAL_TRIE_PATTERN_21 = "pct . of sum";
    public static final String PERCENTAGE_OF_TOTAL_TRIE_PATTERN_22 = "pct . sum";
    public static final String PERCENTAGE_OF_TOTAL_TRIE_PATTERN_23 = "sum pct .";
    public static final String PERCENTAGE_OF_TOTAL_TRIE_PATTERN_24 = "pct of total";
    public static final String PERCENTAGE_OF_TOTAL_TRIE_PATTERN_25 = "pct total";
    public static final String PERCENTAGE_OF_TOTAL_TRIE_PATTERN_26 = "total pct";
    public static final String PERCENTAGE_OF_TOTAL_TRIE_PATTERN_27 = "pct of sum";
    public static final String PERCENTAGE_OF_TOTAL_TRIE_PATTERN_28 = "pct sum";
    public static final String PERCENTAGE_OF_TOTAL_TRIE_PATTERN_29 = "sum pct";
    /**
     * From here the group holds single words and looser terms: "%" (30), "percentage" (32),
     * "percent" (33), "pct." (34) and "pct ." (35). The bare "%", "percentage" and "percent" are
     * also entries of PERCENTAGE_TRIE_PATTERNS, so those three spellings belong to both groups.
     */
    public static final String PERCENTAGE_OF_TOTAL_TRIE_PATTERN_30 = "%";
    public static final String PERCENTAGE_OF_TOTAL_TRIE_PATTERN_31 = "% of total";
    public static final String PERCENTAGE_OF_TOTAL_TRIE_PATTERN_32 = "percentage";
    public static final String PERCENTAGE_OF_TOTAL_TRIE_PATTERN_33 = "percent";
    public static final String PERCENTAGE_OF_TOTAL_TRIE_PATTERN_34 = "pct.";
    public static final String PERCENTAGE_OF_TOTAL_TRIE_PATTERN_35 = "pct .";
    /**
     * Contribution, distribution and share phrasings are read as percentage of total as well.
     * "distribution" (39) is also FREQUENCY_TRIE_PATTERN_5, so the same word is in both the
     * percentage-of-total and the frequency arrays.
     */
    public static final String PERCENTAGE_OF_TOTAL_TRIE_PATTERN_36 = "contribution";
    public static final String PERCENTAGE_OF_TOTAL_TRIE_PATTERN_37 = "contribution of total";
    public static final String PERCENTAGE_OF_TOTAL_TRIE_PATTERN_38 = "total contribution";
    public static final String PERCENTAGE_OF_TOTAL_TRIE_PATTERN_39 = "distribution";
    public static final String PERCENTAGE_OF_TOTAL_TRIE_PATTERN_40 = "total distribution";
    public static final String PERCENTAGE_OF_TOTAL_TRIE_PATTERN_41 = "distribution of total";
    public static final String PERCENTAGE_OF_TOTAL_TRIE_PATTERN_42 = "share";
    /**
     * Difference spellings: "diff" appears bare, with the period attached and with a spaced
     * period, and "growth" counts as a difference. "growth" is also the first word of
     * percentage-of-difference constants 34 to 36, so the bare word belongs to this group while
     * those longer phrases belong to the other.
     */
    public static final String DIFFERENCE_TRIE_PATTERN_1 = "difference";
    public static final String DIFFERENCE_TRIE_PATTERN_2 = "diff";
    public static final String DIFFERENCE_TRIE_PATTERN_3 = "diff.";
    public static final String DIFFERENCE_TRIE_PATTERN_4 = "diff .";
    public static final String DIFFERENCE_TRIE_PATTERN_5 = "growth";
    /**
     * Percentage-of-difference spellings, 42 constants that PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERNS
     * lists in numeric order. After the full word "difference" (1 to 11), "diff" appears bare (12
     * to 19), with the period attached (20 to 26) and with a spaced period (27 to 33).
     */
    public static final String PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_1 = "% of difference";
    public static final String PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_2 = "% difference";
    public static final String PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_3 = "difference %";
    public static final String PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_4 = "difference %";
    public static final String PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_5 = "percentage of difference";
    public static final String PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_6 = "percent of difference";
    public static final String PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_7 = "pct. of difference";
    public static final String PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_8 = "pct of difference";
    public static final String PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_9 = "% of difference";
    public static final String PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_10 = "% difference";
    public static final String PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_11 = "difference %";
    public static final String PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_12 = "percentage of diff";
    public static final String PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_13 = "percent of diff";
    public static final String PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_14 = "pct. of diff";
    public static final String PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_15 = "pct . of diff";
    public static final String PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_16 = "pct of diff";
    public static final String PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_17 = "% of diff";
    /**
     * Block layout example: 17 "% of diff", 18 "% diff" and 19 "diff %" give the "of", plain and
     * reversed orders for bare "diff"; 25 and 26 repeat the first two as "% of diff." and "%
     * diff.", and 32 and 33 repeat them with "diff .".
     */
    public static final String PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_18 = "% diff";
    public static final String PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_19 = "diff %";
    public static final String PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_20 = "percentage of diff.";
    public static final String PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_21 = "percent of diff.";
    public static final String PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_22 = "pct. of diff.";
    public static final String PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_23 = "pct . of diff.";
    public static final String PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_24 = "pct of diff.";
    public static final String PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_25 = "% of diff.";
    public static final String PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_26 = "% diff.";
    public static final String PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_27 = "percentage of diff .";
    public static final String PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_28 = "percent of diff .";
    public static final String PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_29 = "pct. of diff .";
    public static final String PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_30 = "pct . of diff .";
    public static final String PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_31 = "pct of diff .";
    public static final String PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_32 = "% of diff .";
    public static final String PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_33 = "% diff .";
    /**
     * Constants 34 to 42 add growth phrasings and plain "percentage" wording; "difference
     * percentage" (39) and "percentage difference" (41) cover both word orders, and "percentage %"
     * (42) is the last entry, at index 41.
     */
    public static final String PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_34 = "growth rate";
    public static final String PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_35 = "growth percentage";
    public static final String PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_36 = "growth %";
    public static final String PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_37 = "percentage of growth";
    public static final String PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_38 = "% of growth";
    public static final String PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_39 = "difference percentage";
    public static final String PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_40 = "difference %";
    public static final String PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_41 = "percentage difference";
    public static final String PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_42 = "percentage %";
    /**
     * Percentage-of-previous spellings, 38 constants that
     * PERCENTAGE_OF_PREVIOUS_VALUE_TRIE_PATTERNS lists in numeric order. After the full word
     * "previous" (1 to 11), "prev" appears bare (12 to 19), with the period attached (20 to 26)
     * and with a spaced period (27 to 33), the same layout as the "diff" blocks of the
     * percentage-of-difference group.
     */
    public static final String PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_1 = "% of previous";
    public static final String PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_2 = "% previous";
    public static final String PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_3 = "previous %";
    public static final String PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_4 = "previous %";
    public static final String PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_5 = "percentage of previous";
    public static final String PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_6 = "percent of previous";
    public static final String PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_7 = "pct. of previous";
    public static final String PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_8 = "pct of previous";
    public static final String PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_9 = "% of previous";
    public static final String PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_10 = "% previous";
    public static final String PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_11 = "previous %";
    public static final String PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_12 = "percentage of prev";
    public static final String PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_13 = "percent of prev";
    public static final String PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_14 = "pct. of prev";
    public static final String PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_15 = "pct . of prev";
    public static final String PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_16 = "pct of prev";
    public static final String PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_17 = "% of prev";
    public static final String PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_18 = "% prev";
    public static final String PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_19 = "prev %";
    public static final String PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_20 = "percentage of prev.";
    public static final String PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_21 = "percent of prev.";
    public static final String PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_22 = "pct. of prev.";
    public static final String PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_23 = "pct . of prev.";
    public static final String PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_24 = "pct of prev.";
    public static final String PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_25 = "% of prev.";
    public static final String PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_26 = "% prev.";
    public static final String PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_27 = "percentage of prev .";
    public static final String PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_28 = "percent of prev .";
    public static final String PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_29 = "pct. of prev .";
    public static final String PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_30 = "pct . of prev .";
    public static final String PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_31 = "pct of prev .";
    public static final String PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_32 = "% of prev .";
    public static final String PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_33 = "% prev .";
    /**
     * The last five put "previous value" before a percent word, with "percentage", "%" and "pct"
     * in its bare, period-attached and spaced-period forms; they occupy indices 33 to 37 of the
     * array.
     */
    public static final String PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_34 = "previous value percentage";
    public static final String PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_35 = "previous value %";
    public static final String PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_36 = "previous value pct";
    public static final String PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_37 = "previous value pct.";
    public static final String PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_38 = "previous value pct .";
    /**
     * 100%-group spellings for PERCENT_100_GROUP_TRIE_PATTERNS. "100% group" and "100 % group"
     * give the glued and the spaced percent sign, 3 and 4 repeat them with "group" first, and the
     * "percent" and "percentage" word forms (5 to 8) come in both orders around "group".
     */
    public static final String PERCENTAGE_100_GROUP_PREVIOUS_TRIE_PATTERN_1 = "100% group";
    public static final String PERCENTAGE_100_GROUP_PREVIOUS_TRIE_PATTERN_2 = "100 % group";
    public static final String PERCENTAGE_100_GROUP_PREVIOUS_TRIE_PATTERN_3 = "group 100%";
    public static final String PERCENTAGE_100_GROUP_PREVIOUS_TRIE_PATTERN_4 = "group 100 %";
    public static final String PERCENTAGE_100_GROUP_PREVIOUS_TRIE_PATTERN_5 = "100 percent group";
    public static final String PERCENTAGE_100_GROUP_PREVIOUS_TRIE_PATTERN_6 = "100 percentage group";
    public static final String PERCENTAGE_100_GROUP_PREVIOUS_TRIE_PATTERN_7 = "group 100 percentage";
    public static final String PERCENTAGE_100_GROUP_PREVIOUS_TRIE_PATTERN_8 = "group 100 percent";
    /**
     * Moving-aggregate spellings in four groups of four (sum, average, maximum, minimum), each
     * feeding its own MOVING_*_TRIE_PATTERNS array. Average, maximum and minimum each hold the
     * full word plus an abbreviation bare, with the period attached and with a spaced period;
     * moving sum instead holds "moving sum" and "moving total", with "tot" only in its two period
     * forms.
     */
    public static final String MOVING_SUM_TRIE_PATTERN_1 = "moving sum";
    public static final String MOVING_SUM_TRIE_PATTERN_2 = "moving total";
    public static final String MOVING_SUM_TRIE_PATTERN_3 = "moving tot.";
    public static final String MOVING_SUM_TRIE_PATTERN_4 = "moving tot .";
    public static final String MOVING_AVG_TRIE_PATTERN_1 = "moving average";
    public static final String MOVING_AVG_TRIE_PATTERN_2 = "moving avg";
    public static final String MOVING_AVG_TRIE_PATTERN_3 = "moving avg.";
    public static final String MOVING_AVG_TRIE_PATTERN_4 = "moving avg .";
    public static final String MOVING_MAX_TRIE_PATTERN_1 = "moving maximum";
    public static final String MOVING_MAX_TRIE_PATTERN_2 = "moving max";
    public static final String MOVING_MAX_TRIE_PATTERN_3 = "moving max.";
    public static final String MOVING_MAX_TRIE_PATTERN_4 = "moving max .";
    public static final String MOVING_MIN_TRIE_PATTERN_1 = "moving minimum";
    public static final String MOVING_MIN_TRIE_PATTERN_2 = "moving min";
    public static final String MOVING_MIN_TRIE_PATTERN_3 = "moving min.";
    public static final String MOVING_MIN_TRIE_PATTERN_4 = "moving min .";
    /**
     * Year-granularity spellings. They are declared in the order 1, 3, 2, 4, 5, but
     * ABSYEAR_TRIE_PATTERNS lists them by number, so its order is "year", ABSYEAR_TRIE_PATTERN_2,
     * "yearly", "year over year", "yoy". The comparison forms "year over year" and "yoy" sit in
     * the same group as the plain words.
     */
    public static final String ABSYEAR_TRIE_PATTERN_1 = "year";
    public static final String ABSYEAR_TRIE_PATTERN_3 = "yearly";
    public static final String ABSYEAR_TRIE_PATTERN_2 = "annualy";
    public static final String ABSYEAR_TRIE_PATTERN_4 = "year over year";
    public static final String ABSYEAR_TRIE_PATTERN_5 = "yoy";
    /**
     * Quarter-granularity spellings for ABSQUARTER_TRIE_PATTERNS: short forms, "abs" forms joined
     * and spaced, quarter-and-year combinations (5 to 7), "quarterly" (8) and the comparison forms
     * "quarter over quarter" and "qoq" (9, 10). The three combinations reappear as
     * DATEFUNCTION_QUARTERANDYEAR and DIMENSIONFUNCTION_QUARTERYEAR constants further down, each a
     * separate constant with the same text.
     */
    public static final String ABSQUARTERLY_TRIE_PATTERN_1 = "quarter";
    public static final String ABSQUARTERLY_TRIE_PATTERN_2 = "quat";
    public static final String ABSQUARTERLY_TRIE_PATTERN_3 = "absquarter";
    public static final String ABSQUARTERLY_TRIE_PATTERN_4 = "abs quarter";
    public static final String ABSQUARTERLY_TRIE_PATTERN_5 = "quarter and year";
    public static final String ABSQUARTERLY_TRIE_PATTERN_6 = "quarter year";
    public static final String ABSQUARTERLY_TRIE_PATTERN_7 = "quarter & year";
    public static final String ABSQUARTERLY_TRIE_PATTERN_8 = "quarterly";
    public static final String ABSQUARTERLY_TRIE_PATTERN_9 = "quarter over quarter";
    public static final String ABSQUARTERLY_TRIE_PATTERN_10 = "qoq";
    /**
     * Month-granularity spellings for ABSMONTH_TRIE_PATTERNS, laid out like the quarter group:
     * "month", "monthly", "mnth", the "abs" forms joined and spaced, month-and-year combinations
     * (6 to 8) and the comparison forms (9, 10).
     */
    public static final String ABSMONTH_TRIE_PATTERN_1 = "month";
    public static final String ABSMONTH_TRIE_PATTERN_2 = "monthly";
    public static final String ABSMONTH_TRIE_PATTERN_3 = "mnth";
    public static final String ABSMONTH_TRIE_PATTERN_4 = "absmonth";
    public static final String ABSMONTH_TRIE_PATTERN_5 = "abs month";
    public static final String ABSMONTH_TRIE_PATTERN_6 = "month and year";
    public static final String ABSMONTH_TRIE_PATTERN_7 = "month year";
    public static final String ABSMONTH_TRIE_PATTERN_8 = "month & year";
    public static final String ABSMONTH_TRIE_PATTERN_9 = "month over month";
    public static final String ABSMONTH_TRIE_PATTERN_10 = "mom";
    /**
     * Week-granularity spellings, all nine in ABSWEEK_TRIE_PATTERNS. "week day" and "weekday" are
     * not part of this group; they are the SEASONALWEEKDAY constants, which WEEKDAY_TRIE_PATTERNS
     * gathers.
     */
    public static final String ABSWEEK_TRIE_PATTERN_1 = "week";
    public static final String ABSWEEK_TRIE_PATTERN_2 = "weekly";
    public static final String ABSWEEK_TRIE_PATTERN_3 = "abs week";
    public static final String ABSWEEK_TRIE_PATTERN_4 = "absweek";
    public static final String ABSWEEK_TRIE_PATTERN_5 = "week and year";
    public static final String ABSWEEK_TRIE_PATTERN_6 = "week year";
    public static final String ABSWEEK_TRIE_PATTERN_7 = "week & year";
    public static final String ABSWEEK_TRIE_PATTERN_8 = "week over week";
    public static final String ABSWEEK_TRIE_PATTERN_9 = "wow";
    /**
     * Day-granularity spellings. "date" (5) counts as a day form here. FULLDATE_TRIE_PATTERNS
     * takes constants 1 to 5 only, so "day over day" and "dod" (6, 7) are not entries of that
     * array.
     */
    public static final String ABSDAY_TRIE_PATTERN_1 = "day";
    public static final String ABSDAY_TRIE_PATTERN_2 = "daily";
    public static final String ABSDAY_TRIE_PATTERN_3 = "abs day";
    public static final String ABSDAY_TRIE_PATTERN_4 = "absday";
    public static final String ABSDAY_TRIE_PATTERN_5 = "date";
    public static final String ABSDAY_TRIE_PATTERN_6 = "day over day";
    public static final String ABSDAY_TRIE_PATTERN_7 = "dod";
    /**
     * Date-and-time spellings, all five in DATETIME_TRIE_PATTERNS. "date and time" also appears as
     * DATEFUNCTION_DATEANDTIME_1 and DIMENSIONFUNCTION_DATETIME_1 further down, while "exact time"
     * (5) appears only here.
     */
    public static final String DATETIME_TRIE_PATTERN_1 = "date and time";
    public static final String DATETIME_TRIE_PATTERN_2 = "date & time";
    public static final String DATETIME_TRIE_PATTERN_3 = "datetime";
    public static final String DATETIME_TRIE_PATTERN_4 = "date time";
    public static final String DATETIME_TRIE_PATTERN_5 = "exact time";
    /**
     * Seasonal spellings, each with a spaced and a joined form, such as "seasonal quarter" and
     * "seasonalquarter", plus the "quat" short form for quarter. None of these strings is an entry
     * of an ABS* array, so seasonal and absolute units of the same size stay in separate arrays.
     */
    public static final String SEASONALQUARTER_TRIE_PATTERN_1 = "seasonal quarter";
    public static final String SEASONALQUARTER_TRIE_PATTERN_2 = "seasonal quat";
    public static final String SEASONALQUARTER_TRIE_PATTERN_3 = "seasonalquarter";
    public static final String SEASONALQUARTER_TRIE_PATTERN_4 = "seasonalquat";
    public static final String SEASONAL_MONTH_TRIE_PATTERN_1 = "seasonal month";
    public static final String SEASONAL_MONTH_TRIE_PATTERN_2 = "seasonalmonth";
    public static final String SEASONALWEEK_TRIE_PATTERN_1 = "seasonal week";
    public static final String SEASONALWEEK_TRIE_PATTERN_2 = "seasonalweek";
    /**
     * Week-day spellings, the only two entries of WEEKDAY_TRIE_PATTERNS; "weekday" also reappears
     * as DIMENSIONFUNCTION_WEEKDAY_1.
     */
    public static final String SEASONALWEEKDAY_TRIE_PATTERN_1 = "week day";
    public static final String SEASONALWEEKDAY_TRIE_PATTERN_2 = "weekday";
    /**
     * Seasonal day covers "seasonal day" and "day of month"; SEASONAL_DAY_TRIE_PATTERNS holds just
     * these two strings, and neither contains "daily" or "date".
     */
    public static final String SEASONAL_DAY_TRIE_PATTERN_1 = "seasonal day";
    public static final String SEASONAL_DAY_TRIE_PATTERN_2 = "day of month";
    /**
     * Hour spellings. SEASONALHOUR_TRIE_PATTERNS reuses these three ABSHOURLY constants instead of
     * strings of its own, so editing one of them changes that array too. "hour of day" also
     * appears as DATEFUNCTION_HOUR_3, next to "hour of the day" (DATEFUNCTION_HOUR_4), which is
     * not in this group.
     */
    public static final String ABSHOURLY_TRIE_PATTERN_1 = "hour";
    public static final String ABSHOURLY_TRIE_PATTERN_2 = "hourly";
    public static final String ABSHOURLY_TRIE_PATTERN_3 = "hour of day";
    /**
     * Minute spellings, reused unchanged by SEASONALMINUTE_TRIE_PATTERNS. "min" (3) has the same
     * text as MIN_TRIE_PATTERN_1 and MEASUREFUNCTION_MINIMUM_2_TRIE_PATTERN, so the word "min"
     * belongs to the minute, minimum and measure-function groups at once.
     */
    public static final String ABSMINUTE_TRIE_PATTERN_1 = "minute";
    public static final String ABSMINUTE_TRIE_PATTERN_2 = "minutes";
    public static final String ABSMINUTE_TRIE_PATTERN_3 = "min";
    public static final String ABSMINUTE_TRIE_PATTERN_4 = "min .";
    public static final String ABSMINUTE_TRIE_PATTERN_5 = "min.";
    /**
     * The arrays from here to the end of this block hold references to the constants above, in the
     * order written, and no strings of their own. The final modifier fixes only the array
     * reference: the elements stay writable, and a write through any of these public fields would
     * be seen by every reader of that field.
     */
    public static final String[] SEASONALMINUTE_TRIE_PATTERNS = {ABSMINUTE_TRIE_PATTERN_1, ABSMINUTE_TRIE_PATTERN_2, ABSMINUTE_TRIE_PATTERN_3, ABSMINUTE_TRIE_PATTERN_4, ABSMINUTE_TRIE_PATTERN_5};
    public static final String[] SEASONALHOUR_TRIE_PATTERNS = {ABSHOURLY_TRIE_PATTERN_1, ABSHOURLY_TRIE_PATTERN_2, ABSHOURLY_TRIE_PATTERN_3};
    /**
     * Made of the day constants 1 to 5, so its first entry is the plain word "day" and its last is
     * "date".
     */
    public static final String[] FULLDATE_TRIE_PATTERNS = {ABSDAY_TRIE_PATTERN_1, ABSDAY_TRIE_PATTERN_2, ABSDAY_TRIE_PATTERN_3, ABSDAY_TRIE_PATTERN_4, ABSDAY_TRIE_PATTERN_5};
    public static final String[] DATETIME_TRIE_PATTERNS = {DATETIME_TRIE_PATTERN_1, DATETIME_TRIE_PATTERN_2, DATETIME_TRIE_PATTERN_3, DATETIME_TRIE_PATTERN_4, DATETIME_TRIE_PATTERN_5};
    public static final String[] SEASONAL_DAY_TRIE_PATTERNS = {SEASONAL_DAY_TRIE_PATTERN_1, SEASONAL_DAY_TRIE_PATTERN_2};
    /**
     * Holds all nine week constants, so it includes the week-and-year combinations and the
     * week-over-week forms as well as the plain words; index 8 is "wow".
     */
    public static final String[] ABSWEEK_TRIE_PATTERNS = {ABSWEEK_TRIE_PATTERN_1, ABSWEEK_TRIE_PATTERN_2, ABSWEEK_TRIE_PATTERN_3, ABSWEEK_TRIE_PATTERN_4, ABSWEEK_TRIE_PATTERN_5, ABSWEEK_TRIE_PATTERN_6, ABSWEEK_TRIE_PATTERN_7, ABSWEEK_TRIE_PATTERN_8, ABSWEEK_TRIE_PATTERN_9};
    public static final String[] SEASONALWEEK_TRIE_PATTERNS = {SEASONALWEEK_TRIE_PATTERN_1, SEASONALWEEK_TRIE_PATTERN_2};
    public static final String[] WEEKDAY_TRIE_PATTERNS = {SEASONALWEEKDAY_TRIE_PATTERN_1, SEASONALWEEKDAY_TRIE_PATTERN_2};
    /**
     * All ten month constants in order: index 0 is "month" and index 9 is "mom".
     */
    public static final String[] ABSMONTH_TRIE_PATTERNS = {ABSMONTH_TRIE_PATTERN_1, ABSMONTH_TRIE_PATTERN_2, ABSMONTH_TRIE_PATTERN_3, ABSMONTH_TRIE_PATTERN_4, ABSMONTH_TRIE_PATTERN_5, ABSMONTH_TRIE_PATTERN_6, ABSMONTH_TRIE_PATTERN_7, ABSMONTH_TRIE_PATTERN_8, ABSMONTH_TRIE_PATTERN_9, ABSMONTH_TRIE_PATTERN_10};
    public static final String[] SEASONALMONTH_TRIE_PATTERNS = {SEASONAL_MONTH_TRIE_PATTERN_1, SEASONAL_MONTH_TRIE_PATTERN_2};
    /**
     * All ten quarter constants; "quat" at index 1 is the same short form the seasonal-quarter
     * group uses in "seasonal quat".
     */
    public static final String[] ABSQUARTER_TRIE_PATTERNS = {ABSQUARTERLY_TRIE_PATTERN_1, ABSQUARTERLY_TRIE_PATTERN_2, ABSQUARTERLY_TRIE_PATTERN_3, ABSQUARTERLY_TRIE_PATTERN_4, ABSQUARTERLY_TRIE_PATTERN_5, ABSQUARTERLY_TRIE_PATTERN_6, ABSQUARTERLY_TRIE_PATTERN_7, ABSQUARTERLY_TRIE_PATTERN_8, ABSQUARTERLY_TRIE_PATTERN_9, ABSQUARTERLY_TRIE_PATTERN_10};
    public static final String[] SEASONALQUARTER_TRIE_PATTERNS = {SEASONALQUARTER_TRIE_PATTERN_1, SEASONALQUARTER_TRIE_PATTERN_2, SEASONALQUARTER_TRIE_PATTERN_3, SEASONALQUARTER_TRIE_PATTERN_4};
    public static final String[] ABSYEAR_TRIE_PATTERNS = {ABSYEAR_TRIE_PATTERN_1, ABSYEAR_TRIE_PATTERN_2, ABSYEAR_TRIE_PATTERN_3, ABSYEAR_TRIE_PATTERN_4, ABSYEAR_TRIE_PATTERN_5};
    public static final String[] NORMAL_TRIE_PATTERNS = {NORMAL_TRIE_PATTERN_1, NORMAL_TRIE_PATTERN_2, NORMAL_TRIE_PATTERN_3};
    /**
     * Twelve entries, from "running total" at index 0 to "cumulative" at index 11; the longer
     * "cumulative" phrases come before the single word that begins them.
     */
    public static final String[] RUNNING_TOTAL_TRIE_PATTERNS = {RUNNING_TOTAL_TRIE_PATTERN_1, RUNNING_TOTAL_TRIE_PATTERN_2, RUNNING_TOTAL_TRIE_PATTERN_3, RUNNING_TOTAL_TRIE_PATTERN_4, RUNNING_TOTAL_TRIE_PATTERN_5, RUNNING_TOTAL_TRIE_PATTERN_6, RUNNING_TOTAL_TRIE_PATTERN_7, RUNNING_TOTAL_TRIE_PATTERN_8, RUNNING_TOTAL_TRIE_PATTERN_9, RUNNING_TOTAL_TRIE_PATTERN_10, RUNNING_TOTAL_TRIE_PATTERN_11, RUNNING_TOTAL_TRIE_PATTERN_12};
    /**
     * 42 entries, one per PERCENTAGE_OF_TOTAL constant in numeric order; index 29 is "%" and index
     * 41 is "share".
     */
    public static final String[] PERCENTAGE_OF_TOTAL_TRIE_PATTERNS = {PERCENTAGE_OF_TOTAL_TRIE_PATTERN_1, PERCENTAGE_OF_TOTAL_TRIE_PATTERN_2, PERCENTAGE_OF_TOTAL_TRIE_PATTERN_3, PERCENTAGE_OF_TOTAL_TRIE_PATTERN_4, PERCENTAGE_OF_TOTAL_TRIE_PATTERN_5, PERCENTAGE_OF_TOTAL_TRIE_PATTERN_6, PERCENTAGE_OF_TOTAL_TRIE_PATTERN_7, PERCENTAGE_OF_TOTAL_TRIE_PATTERN_8, PERCENTAGE_OF_TOTAL_TRIE_PATTERN_9, PERCENTAGE_OF_TOTAL_TRIE_PATTERN_10, PERCENTAGE_OF_TOTAL_TRIE_PATTERN_11, PERCENTAGE_OF_TOTAL_TRIE_PATTERN_12, PERCENTAGE_OF_TOTAL_TRIE_PATTERN_13, PERCENTAGE_OF_TOTAL_TRIE_PATTERN_14, PERCENTAGE_OF_TOTAL_TRIE_PATTERN_15, PERCENTAGE_OF_TOTAL_TRIE_PATTERN_16, PERCENTAGE_OF_TOTAL_TRIE_PATTERN_17, PERCENTAGE_OF_TOTAL_TRIE_PATTERN_18, PERCENTAGE_OF_TOTAL_TRIE_PATTERN_19, PERCENTAGE_OF_TOTAL_TRIE_PATTERN_20, PERCENTAGE_OF_TOTAL_TRIE_PATTERN_21, PERCENTAGE_OF_TOTAL_TRIE_PATTERN_22, PERCENTAGE_OF_TOTAL_TRIE_PATTERN_23, PERCENTAGE_OF_TOTAL_TRIE_PATTERN_24, PERCENTAGE_OF_TOTAL_TRIE_PATTERN_25, PERCENTAGE_OF_TOTAL_TRIE_PATTERN_26, PERCENTAGE_OF_TOTAL_TRIE_PATTERN_27, PERCENTAGE_OF_TOTAL_TRIE_PATTERN_28, PERCENTAGE_OF_TOTAL_TRIE_PATTERN_29, PERCENTAGE_OF_TOTAL_TRIE_PATTERN_30, PERCENTAGE_OF_TOTAL_TRIE_PATTERN_31, PERCENTAGE_OF_TOTAL_TRIE_PATTERN_32, PERCENTAGE_OF_TOTAL_TRIE_PATTERN_33, PERCENTAGE_OF_TOTAL_TRIE_PATTERN_34, PERCENTAGE_OF_TOTAL_TRIE_PATTERN_35, PERCENTAGE_OF_TOTAL_TRIE_PATTERN_36, PERCENTAGE_OF_TOTAL_TRIE_PATTERN_37, PERCENTAGE_OF_TOTAL_TRIE_PATTERN_38, PERCENTAGE_OF_TOTAL_TRIE_PATTERN_39, PERCENTAGE_OF_TOTAL_TRIE_PATTERN_40, PERCENTAGE_OF_TOTAL_TRIE_PATTERN_41, PERCENTAGE_OF_TOTAL_TRIE_PATTERN_42};
    /**
     * Five entries; "growth" at index 4 is the only one that does not contain "diff".
     */
    public static final String[] DIFFERENCE_TRIE_PATTERNS = {DIFFERENCE_TRIE_PATTERN_1, DIFFERENCE_TRIE_PATTERN_2, DIFFERENCE_TRIE_PATTERN_3, DIFFERENCE_TRIE_PATTERN_4, DIFFERENCE_TRIE_PATTERN_5};
    /**
     * 42 entries, constant k at index k-1, ending with "percentage %" at index 41.
     */
    public static final String[] PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERNS = {PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_1, PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_2, PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_3, PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_4, PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_5, PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_6, PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_7, PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_8, PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_9, PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_10, PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_11, PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_12, PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_13, PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_14, PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_15, PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_16, PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_17, PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_18, PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_19, PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_20, PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_21, PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_22, PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_23, PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_24, PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_25, PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_26, PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_27, PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_28, PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_29, PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_30, PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_31, PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_32, PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_33, PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_34, PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_35, PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_36, PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_37, PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_38, PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_39, PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_40, PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_41, PERCENTAGE_OF_DIFFERENCE_TRIE_PATTERN_42};
    public static final String[] PERCENTAGE_OF_PREVIOUS_VALUE_TRIE_PATTERNS = {PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_1, PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_2, PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_3, PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_4, PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_5, PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_6, PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_7, PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_8, PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_9, PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_10, PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_11, PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_12, PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_13, PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_14, PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_15, PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_16, PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_17, PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_18, PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_19, PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_20, PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_21, PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_22, PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_23, PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_24, PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_25, PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_26, PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_27, PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_28, PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_29, PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_30, PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_31, PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_32, PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_33, PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_34, PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_35, PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_36, PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_37, PERCENTAGE_OF_PREVIOUS_TRIE_PATTERN_38};
    /**
     * Eight entries, built from the PERCENTAGE_100_GROUP_PREVIOUS constants 1 to 8 in order.
     */
    public static final String[] PERCENT_100_GROUP_TRIE_PATTERNS = {PERCENTAGE_100_GROUP_PREVIOUS_TRIE_PATTERN_1, PERCENTAGE_100_GROUP_PREVIOUS_TRIE_PATTERN_2, PERCENTAGE_100_GROUP_PREVIOUS_TRIE_PATTERN_3, PERCENTAGE_100_GROUP_PREVIOUS_TRIE_PATTERN_4, PERCENTAGE_100_GROUP_PREVIOUS_TRIE_PATTERN_5, PERCENTAGE_100_GROUP_PREVIOUS_TRIE_PATTERN_6, PERCENTAGE_100_GROUP_PREVIOUS_TRIE_PATTERN_7, PERCENTAGE_100_GROUP_PREVIOUS_TRIE_PATTERN_8};
    /**
     * Each of the four moving arrays has four entries with the full-word phrase at index 0, so
     * "moving sum", "moving average", "moving maximum" and "moving minimum" lead their arrays.
     */
    public static final String[] MOVING_SUM_TRIE_PATTERNS = {MOVING_SUM_TRIE_PATTERN_1, MOVING_SUM_TRIE_PATTERN_2, MOVING_SUM_TRIE_PATTERN_3, MOVING_SUM_TRIE_PATTERN_4};
    public static final String[] MOVING_AVG_TRIE_PATTERNS = {MOVING_AVG_TRIE_PATTERN_1, MOVING_AVG_TRIE_PATTERN_2, MOVING_AVG_TRIE_PATTERN_3, MOVING_AVG_TRIE_PATTERN_4};
    public static final String[] MOVING_MAX_TRIE_PATTERNS = {MOVING_MAX_TRIE_PATTERN_1, MOVING_MAX_TRIE_PATTERN_2, MOVING_MAX_TRIE_PATTERN_3, MOVING_MAX_TRIE_PATTERN_4};
    public static final String[] MOVING_MIN_TRIE_PATTERNS = {MOVING_MIN_TRIE_PATTERN_1, MOVING_MIN_TRIE_PATTERN_2, MOVING_MIN_TRIE_PATTERN_3, MOVING_MIN_TRIE_PATTERN_4};
    /**
     * Maximum spellings; "top", "best", "high" and "highest" are read as maximum as well. The
     * minimum group mirrors it with "lowest", "least", "bottom" and "worst", and both arrays hold
     * six entries.
     */
    public static final String MAX_TRIE_PATTERN_1 = "max";
    public static final String MAX_TRIE_PATTERN_2 = "maximum";
    public static final String MAX_TRIE_PATTERN_3 = "highest";
    public static final String MAX_TRIE_PATTERN_4 = "high";
    public static final String MAX_TRIE_PATTERN_5 = "top";
    public static final String MAX_TRIE_PATTERN_6 = "best";
    public static final String MIN_TRIE_PATTERN_1 = "min";
    public static final String MIN_TRIE_PATTERN_2 = "minimum";
    public static final String MIN_TRIE_PATTERN_3 = "lowest";
    public static final String MIN_TRIE_PATTERN_4 = "least";
    public static final String MIN_TRIE_PATTERN_5 = "bottom";
    public static final String MIN_TRIE_PATTERN_6 = "worst";
    /**
     * Sum spellings. TOTAL_TRIE_PATTERNS takes only "tot" and "total" (2 and 3), while
     * SUM_TRIE_PATTERNS takes all three. "total" is also COUNT_TRIE_PATTERN_4 and
     * MEASUREFUNCTION_TOTAL_1_TRIE_PATTERN, so the same word is an entry of the sum, count and
     * measure-function arrays.
     */
    public static final String SUM_TRIE_PATTERN_1 = "sum";
    public static final String SUM_TRIE_PATTERN_2 = "tot";
    public static final String SUM_TRIE_PATTERN_3 = "total";
    /**
     * Average spellings, including "mean"; "avg" appears bare and with the period attached, but
     * not with a spaced period as "norm" and "diff" do above.
     */
    public static final String AVG_TRIE_PATTERN_1 = "avg";
    public static final String AVG_TRIE_PATTERN_2 = "average";
    public static final String AVG_TRIE_PATTERN_3 = "avg.";
    public static final String AVG_TRIE_PATTERN_4 = "mean";
    /**
     * Median spellings with the short forms "med" and "med."; only "median" reappears among the
     * MEASUREFUNCTION constants.
     */
    public static final String MEDIAN_TRIE_PATTERN_1 = "median";
    public static final String MEDIAN_TRIE_PATTERN_2 = "med";
    public static final String MEDIAN_TRIE_PATTERN_3 = "med.";
    /**
     * Mode spellings; "stats_mode" uses an underscore where "stats mode" uses a space, so both are
     * listed as separate literal strings. The same three texts appear again as the
     * MEASUREFUNCTION_MODE constants.
     */
    public static final String MODE_TRIE_PATTERN_1 = "mode";
    public static final String MODE_TRIE_PATTERN_2 = "stats_mode";
    public static final String MODE_TRIE_PATTERN_3 = "stats mode";
    /**
     * Frequency spellings; "freq" appears bare and with the period attached, and "repetition" is
     * treated as a frequency word.
     */
    public static final String FREQUENCY_TRIE_PATTERN_1 = "frequency";
    public static final String FREQUENCY_TRIE_PATTERN_2 = "freq";
    public static final String FREQUENCY_TRIE_PATTERN_3 = "freq.";
    public static final String FREQUENCY_TRIE_PATTERN_4 = "repetition";
    public static final String FREQUENCY_TRIE_PATTERN_5 = "distribution";
    /**
     * Absolute-value spellings: the word, its short form, and the short form with a period
     * attached. "abs" is also the first word of "abs quarter", "abs month", "abs week" and "abs
     * day" in the granularity groups.
     */
    public static final String ABS_TRIE_PATTERN_1 = "absolute";
    public static final String ABS_TRIE_PATTERN_2 = "abs";
    public static final String ABS_TRIE_PATTERN_3 = "abs.";
    /**
     * Inverse trigonometric and hyperbolic function names, two per function: the short function
     * name and a spelled-out form. Each pair becomes its own two-entry array, ACOS_TRIE_PATTERNS
     * through ATANH_TRIE_PATTERNS, with the short name at index 0.
     */
    public static final String ACOS_TRIE_PATTERN_1 = "acos";
    public static final String ACOS_TRIE_PATTERN_2 = "arccosine";
    public static final String ACOSH_TRIE_PATTERN_1 = "acosh";
    public static final String ACOSH_TRIE_PATTERN_2 = "inverse hyperbolic cosine";
    public static final String ACOT_TRIE_PATTERN_1 = "acot";
    public static final String ACOT_TRIE_PATTERN_2 = "inverse trigonometric cotangent";
    public static final String ASIN_TRIE_PATTERN_1 = "asin";
    public static final String ASIN_TRIE_PATTERN_2 = "inverse trigonometric sine";
    public static final String ASINH_TRIE_PATTERN_1 = "asinh";
    public static final String ASINH_TRIE_PATTERN_2 = "inverse hyperbolic sine";
    public static final String ATAN_TRIE_PATTERN_1 = "atan";
    public static final String ATAN_TRIE_PATTERN_2 = "inverse trigonometric tangent";
    public static final String ATANH_TRIE_PATTERN_1 = "atanh";
    public static final String ATANH_TRIE_PATTERN_2 = "inverse hyperbolic tangent";
    /**
     * Percentage spellings; "percent." keeps the period attached and "percentages" adds the
     * plural. Unlike the percentage-of-total group, none of these names a base such as total or
     * sum.
     */
    public static final String PERCENTAGE_TRIE_PATTERN_1 = "percentage";
    public static final String PERCENTAGE_TRIE_PATTERN_2 = "percent.";
    public static final String PERCENTAGE_TRIE_PATTERN_3 = "%";
    public static final String PERCENTAGE_TRIE_PATTERN_4 = "percentages";
    public static final String PERCENTAGE_TRIE_PATTERN_5 = "percent";
    /**
     * Count spellings: besides "count" they include "number", "no." and "no", and the totals
     * "total", "total count" and "total number". Because "total" alone is also a sum word, it is
     * an entry of both COUNT_TRIE_PATTERNS (index 3) and SUM_TRIE_PATTERNS (index 2).
     */
    public static final String COUNT_TRIE_PATTERN_1 = "count";
    public static final String COUNT_TRIE_PATTERN_2 = "number";
    public static final String COUNT_TRIE_PATTERN_3 = "no.";
    public static final String COUNT_TRIE_PATTERN_4 = "total";
    public static final String COUNT_TRIE_PATTERN_5 = "total count";
    public static final String COUNT_TRIE_PATTERN_6 = "no";
    public static final String COUNT_TRIE_PATTERN_7 = "total number";
    /**
     * Distinct-count spellings: both word orders, each spaced and joined, plus "dc". The
     * measure-function constants use "distinct count" and "dt count" instead of the joined forms.
     */
    public static final String DC_TRIE_PATTERN_1 = "distinct count";
    public static final String DC_TRIE_PATTERN_2 = "dc";
    public static final String DC_TRIE_PATTERN_3 = "distinctcount";
    public static final String DC_TRIE_PATTERN_4 = "count distinct";
    public static final String DC_TRIE_PATTERN_5 = "countdistinct";
    /**
     * Dimension spellings. "actual" and "unique" (2, 3) have the same text as
     * ACTUAL_TRIE_PATTERN_1 and _3, so those two words are entries of both DIMENSION_TRIE_PATTERNS
     * and ACTUAL_TRIE_PATTERNS.
     */
    public static final String DIMENSION_TRIE_PATTERN_1 = "dimension";
    public static final String DIMENSION_TRIE_PATTERN_2 = "actual";
    public static final String DIMENSION_TRIE_PATTERN_3 = "unique";
    /**
     * Measure and range each have one spelling and a one-entry array; the same words return as
     * DIMENSIONFUNCTION_MEASURE_1 and DIMENSIONFUNCTION_RANGE_1 in
     * DIMENSION_FUNCTION_TRIE_PATTERNS.
     */
    public static final String MEASURE_TRIE_PATTERN_1 = "measure";
    public static final String RANGE_TRIE_PATTERN_1 = "range";
    /**
     * Actual-value spellings: "distinct" (2) belongs only to this group, while "actual" and
     * "unique" also belong to the dimension group.
     */
    public static final String ACTUAL_TRIE_PATTERN_1 = "actual";
    public static final String ACTUAL_TRIE_PATTERN_2 = "distinct";
    public static final String ACTUAL_TRIE_PATTERN_3 = "unique";
    /**
     * Standard-deviation spellings. "std. dev." and "std . dev ." change both abbreviations
     * together, so a mixed form such as "std. dev" is not among them; "stddev" is the joined form.
     */
    public static final String STDDEV_TRIE_PATTERN_1 = "standard deviation";
    public static final String STDDEV_TRIE_PATTERN_2 = "std deviation";
    public static final String STDDEV_TRIE_PATTERN_3 = "std dev";
    public static final String STDDEV_TRIE_PATTERN_4 = "std. dev.";
    public static final String STDDEV_TRIE_PATTERN_5 = "std . dev .";
    public static final String STDDEV_TRIE_PATTERN_6 = "stddev";
    /**
     * Variance spellings with the short form "var". The "standard variance" and "std variance"
     * phrases are separate MEASUREFUNCTION constants and are not entries of this array or of
     * STD_DEV_TRIE_PATTERNS.
     */
    public static final String VARIANCE_TRIE_PATTERN_1 = "variance";
    public static final String VARIANCE_TRIE_PATTERN_2 = "var";
    /**
     * Geographic levels, one spelling each, with state and province sharing
     * GEO_STATE_PROVINCE_TRIE_PATTERNS. "zip code" is the only two-word geographic phrase, and
     * "geo" is the generic term; "geo" also begins the geo-heat-map chart phrases.
     */
    public static final String GEO_CONTINENT_TRIE_PATTERN_1 = "continent";
    public static final String GEO_COUNTRY_TRIE_PATTERN_1 = "country";
    public static final String GEO_STATE_TRIE_PATTERN_1 = "state";
    public static final String GEO_PROVINCE_TRIE_PATTERN_1 = "province";
    public static final String GEO_COUNTY_TRIE_PATTERN_1 = "county";
    public static final String GEO_CITY_TRIE_PATTERN_1 = "city";
    public static final String GEO_ZIPCODE_TRIE_PATTERN_1 = "zip code";
    public static final String GEO_TRIE_PATTERN_1 = "geo";
    /**
     * Arrays for the aggregate, math and geographic groups above, each listing its constants in
     * numeric order.
     */
    public static final String[] MAX_TRIE_PATTERNS = {MAX_TRIE_PATTERN_1, MAX_TRIE_PATTERN_2, MAX_TRIE_PATTERN_3, MAX_TRIE_PATTERN_4, MAX_TRIE_PATTERN_5, MAX_TRIE_PATTERN_6};
    public static final String[] MIN_TRIE_PATTERNS = {MIN_TRIE_PATTERN_1, MIN_TRIE_PATTERN_2, MIN_TRIE_PATTERN_3, MIN_TRIE_PATTERN_4, MIN_TRIE_PATTERN_5, MIN_TRIE_PATTERN_6};
    /**
     * Uses SUM constants 2 and 3 only, so "sum" itself is not a total word; SUM_TRIE_PATTERNS on
     * the next line adds it back at index 0.
     */
    public static final String[] TOTAL_TRIE_PATTERNS = {SUM_TRIE_PATTERN_2, SUM_TRIE_PATTERN_3};
    public static final String[] SUM_TRIE_PATTERNS = {SUM_TRIE_PATTERN_1, SUM_TRIE_PATTERN_2, SUM_TRIE_PATTERN_3};
    public static final String[] AVG_TRIE_PATTERNS = {AVG_TRIE_PATTERN_1, AVG_TRIE_PATTERN_2, AVG_TRIE_PATTERN_3, AVG_TRIE_PATTERN_4};
    public static final String[] MEDIAN_TRIE_PATTERNS = {MEDIAN_TRIE_PATTERN_1, MEDIAN_TRIE_PATTERN_2, MEDIAN_TRIE_PATTERN_3};
    public static final String[] MODE_TRIE_PATTERNS = {MODE_TRIE_PATTERN_1, MODE_TRIE_PATTERN_2, MODE_TRIE_PATTERN_3};
    public static final String[] FREQUENCY_TRIE_PATTERNS = {FREQUENCY_TRIE_PATTERN_1, FREQUENCY_TRIE_PATTERN_2, FREQUENCY_TRIE_PATTERN_3, FREQUENCY_TRIE_PATTERN_4, FREQUENCY_TRIE_PATTERN_5};
    public static final String[] ABS_TRIE_PATTERNS = {ABS_TRIE_PATTERN_1, ABS_TRIE_PATTERN_2, ABS_TRIE_PATTERN_3};
    public static final String[] ACOS_TRIE_PATTERNS = {ACOS_TRIE_PATTERN_1, ACOS_TRIE_PATTERN_2};
    public static final String[] ACOSH_TRIE_PATTERNS = {ACOSH_TRIE_PATTERN_1, ACOSH_TRIE_PATTERN_2};
    public static final String[] ACOT_TRIE_PATTERNS = {ACOT_TRIE_PATTERN_1, ACOT_TRIE_PATTERN_2};
    public static final String[] ASIN_TRIE_PATTERNS = {ASIN_TRIE_PATTERN_1, ASIN_TRIE_PATTERN_2};
    public static final String[] ASINH_TRIE_PATTERNS = {ASINH_TRIE_PATTERN_1, ASINH_TRIE_PATTERN_2};
    public static final String[] ATAN_TRIE_PATTERNS = {ATAN_TRIE_PATTERN_1, ATAN_TRIE_PATTERN_2};
    public static final String[] ATANH_TRIE_PATTERNS = {ATANH_TRIE_PATTERN_1, ATANH_TRIE_PATTERN_2};
    public static final String[] PERCENTAGE_TRIE_PATTERNS = {PERCENTAGE_TRIE_PATTERN_1, PERCENTAGE_TRIE_PATTERN_2, PERCENTAGE_TRIE_PATTERN_3, PERCENTAGE_TRIE_PATTERN_4, PERCENTAGE_TRIE_PATTERN_5};
    public static final String[] STD_DEV_TRIE_PATTERNS = {STDDEV_TRIE_PATTERN_1, STDDEV_TRIE_PATTERN_2, STDDEV_TRIE_PATTERN_3, STDDEV_TRIE_PATTERN_4, STDDEV_TRIE_PATTERN_5, STDDEV_TRIE_PATTERN_6};
    public static final String[] VARIANCE_TRIE_PATTERNS = {VARIANCE_TRIE_PATTERN_1, VARIANCE_TRIE_PATTERN_2};
    /**
     * Seven entries; index 3 "total" and index 5 "no" are also measure-function texts.
     */
    public static final String[] COUNT_TRIE_PATTERNS = {COUNT_TRIE_PATTERN_1, COUNT_TRIE_PATTERN_2, COUNT_TRIE_PATTERN_3, COUNT_TRIE_PATTERN_4, COUNT_TRIE_PATTERN_5, COUNT_TRIE_PATTERN_6, COUNT_TRIE_PATTERN_7};
    public static final String[] DC_TRIE_PATTERNS = {DC_TRIE_PATTERN_1, DC_TRIE_PATTERN_2, DC_TRIE_PATTERN_3, DC_TRIE_PATTERN_4, DC_TRIE_PATTERN_5};
    public static final String[] DIMENSION_TRIE_PATTERNS = {DIMENSION_TRIE_PATTERN_1, DIMENSION_TRIE_PATTERN_2, DIMENSION_TRIE_PATTERN_3};
    public static final String[] MEASURE_TRIE_PATTERNS = {MEASURE_TRIE_PATTERN_1};
    public static final String[] RANGE_TRIE_PATTERNS = {RANGE_TRIE_PATTERN_1};
    public static final String[] ACTUAL_TRIE_PATTERNS = {ACTUAL_TRIE_PATTERN_1, ACTUAL_TRIE_PATTERN_2, ACTUAL_TRIE_PATTERN_3};
    public static final String[] GEO_CONTINENT_TRIE_PATTERNS = {GEO_CONTINENT_TRIE_PATTERN_1};
    public static final String[] GEO_COUNTRY_TRIE_PATTERNS = {GEO_COUNTRY_TRIE_PATTERN_1};
    /**
     * State and province fold into one two-entry array, so either word maps to the same geographic
     * level.
     */
    public static final String[] GEO_STATE_PROVINCE_TRIE_PATTERNS = {GEO_STATE_TRIE_PATTERN_1, GEO_PROVINCE_TRIE_PATTERN_1};
    public static final String[] GEO_COUNTY_TRIE_PATTERNS = {GEO_COUNTY_TRIE_PATTERN_1};
    public static final String[] GEO_CITY_TRIE_PATTERNS = {GEO_CITY_TRIE_PATTERN_1};
    public static final String[] GEO_ZIPCODE_TRIE_PATTERNS = {GEO_ZIPCODE_TRIE_PATTERN_1};
    public static final String[] GEO_TRIE_PATTERNS = {GEO_TRIE_PATTERN_1};
    /**
     * Report-kind spellings start here. Most chart kinds list the bare word and then that word
     * with "chart" after and before it; some add "view" forms or reversed word orders.
     */
    public static final String SUMMARYREPORT_TRIE_PATTERN_1 = "summary";
    public static final String SUMMARYREPORT_TRIE_PATTERN_2 = "summary view";
    public static final String SUMMARYREPORT_TRIE_PATTERN_3 = "view summary";
    public static final String SUMMARYREPORT_TRIE_PATTERN_4 = "summary chart";
    /**
     * List has a single spelling, and LIST_TRIE_PATTERNARR holds only it.
     */
    public static final String LISTREPORT_TRIE_PATTERN_1 = "list";
    /**
     * These three pivot strings have the same text as CHARTREPORT_PIVOT constants 3, 2 and 5, and
     * PIVOT_TRIE_PATTERNARR is built from the CHARTREPORT_PIVOT constants, not from these.
     */
    public static final String PIVOTREPORT_TRIE_PATTERN_1 = "pivot";
    public static final String PIVOTREPORT_TRIE_PATTERN_2 = "pivot view";
    public static final String PIVOTREPORT_TRIE_PATTERN_3 = "view pivot";
    /**
     * Widget spellings; the combined forms put "view" or "chart" on either side of "widget", and
     * all five go into WIDGET_TRIE_PATTERNARR.
     */
    public static final String WIDGETREPORT_TRIE_PATTERN_1 = "widget";
    public static final String WIDGETREPORT_TRIE_PATTERN_2 = "widget view";
    public static final String WIDGETREPORT_TRIE_PATTERN_3 = "view widget";
    public static final String WIDGETREPORT_TRIE_PATTERN_4 = "chart widget";
    public static final String WIDGETREPORT_TRIE_PATTERN_5 = "widget chart";
    /**
     * Table spellings; "table view" sits here beside the chart forms "table chart" and "chart
     * table".
     */
    public static final String CHARTREPORT_TABLE_TRIE_PATTERN_1 = "table";
    public static final String CHARTREPORT_TABLE_TRIE_PATTERN_2 = "table view";
    public static final String CHARTREPORT_TABLE_TRIE_PATTERN_3 = "table chart";
    public static final String CHARTREPORT_TABLE_TRIE_PATTERN_4 = "chart table";
    /**
     * Pie spellings, including the joined "piechart". "pie" is also the first word of "pie semi",
     * "pie map chart" and "pie bubble map chart" in other chart groups.
     */
    public static final String CHARTREPORT_PIE_TRIE_PATTERN_1 = "pie";
    public static final String CHARTREPORT_PIE_TRIE_PATTERN_2 = "pie chart";
    public static final String CHARTREPORT_PIE_TRIE_PATTERN_3 = "chart pie";
    public static final String CHARTREPORT_PIE_TRIE_PATTERN_4 = "piechart";
    /**
     * Ring spellings, laid out like the pie group; "ring semi" in the semi-ring group also starts
     * with "ring".
     */
    public static final String CHARTREPORT_RING_TRIE_PATTERN_1 = "ring";
    public static final String CHARTREPORT_RING_TRIE_PATTERN_2 = "ring chart";
    public static final String CHARTREPORT_RING_TRIE_PATTERN_3 = "chart ring";
    public static final String CHARTREPORT_RING_TRIE_PATTERN_4 = "ringchart";
    /**
     * Bar spellings; plain "bar" is not stacked, and the stacked-bar forms below put "stacked"
     * before or after it.
     */
    public static final String CHARTREPORT_BAR_TRIE_PATTERN_1 = "bar";
    public static final String CHARTREPORT_BAR_TRIE_PATTERN_2 = "bar chart";
    public static final String CHARTREPORT_BAR_TRIE_PATTERN_3 = "chart bar";
    /**
     * Stacked-bar spellings; "stacked" alone (1) and "stacked chart" (3) count as stacked bar.
     * "stacked" is also the first word of "stacked area", "stacked smooth area" and their variants
     * in the following groups.
     */
    public static final String CHARTREPORT_STACKEDBAR_TRIE_PATTERN_1 = "stacked";
    public static final String CHARTREPORT_STACKEDBAR_TRIE_PATTERN_2 = "stacked bar";
    public static final String CHARTREPORT_STACKEDBAR_TRIE_PATTERN_3 = "stacked chart";
    public static final String CHARTREPORT_STACKEDBAR_TRIE_PATTERN_4 = "stacked bar chart";
    public static final String CHARTREPORT_STACKEDBAR_TRIE_PATTERN_5 = "chart stacked";
    public static final String CHARTREPORT_STACKEDBAR_TRIE_PATTERN_6 = "chart stacked bar";
    public static final String CHARTREPORT_STACKEDBAR_TRIE_PATTERN_7 = "chart bar stacked";
    /**
     * Stacked-area spellings in both word orders ("stacked area", "area stacked"), each bare, with
     * "chart" after and with "chart" before.
     */
    public static final String CHARTREPORT_STACKEDAREA_TRIE_PATTERN_1 = "stacked area";
    public static final String CHARTREPORT_STACKEDAREA_TRIE_PATTERN_2 = "stacked area chart";
    public static final String CHARTREPORT_STACKEDAREA_TRIE_PATTERN_3 = "chart stacked area";
    public static final String CHARTREPORT_STACKEDAREA_TRIE_PATTERN_4 = "area stacked";
    public static final String CHARTREPORT_STACKEDAREA_TRIE_PATTERN_5 = "area stacked chart";
    public static final String CHARTREPORT_STACKEDAREA_TRIE_PATTERN_6 = "chart area stacked";
    /**
     * Stacked-area-with-points spellings; each contains "stacked area", the first phrase of the
     * stacked-area group, and all six go into CHART_STACKED_AREA_WITH_POINTS_TRIE_PATTERNS.
     */
    public static final String CHARTREPORT_STACKED_AREA_WITH_POINTS_TRIE_PATTERN_1 = "stacked area with points";
    public static final String CHARTREPORT_STACKED_AREA_WITH_POINTS_TRIE_PATTERN_2 = "stacked area with points chart";
    public static final String CHARTREPORT_STACKED_AREA_WITH_POINTS_TRIE_PATTERN_3 = "stacked area points chart";
    public static final String CHARTREPORT_STACKED_AREA_WITH_POINTS_TRIE_PATTERN_4 = "chart stacked area with points";
    public static final String CHARTREPORT_STACKED_AREA_WITH_POINTS_TRIE_PATTERN_5 = "chart stacked area points";
    public static final String CHARTREPORT_STACKED_AREA_WITH_POINTS_TRIE_PATTERN_6 = "stacked area with points";
    /**
     * Stacked smooth area in three forms, bare and with "chart" after or before.
     */
    public static final String CHARTREPORT_STACKED_SMOOTH_AREA_TRIE_PATTERN_1 = "stacked smooth area";
    public static final String CHARTREPORT_STACKED_SMOOTH_AREA_TRIE_PATTERN_2 = "stacked smooth area chart";
    public static final String CHARTREPORT_STACKED_SMOOTH_AREA_TRIE_PATTERN_3 = "chart stacked smooth area";
    /**
     * Stacked smooth area with points in five forms, with and without the word "with", and with
     * "chart" after or before.
     */
    public static final String CHARTREPORT_STACKED_SMOOTH_AREA_WITH_POINTS_TRIE_PATTERN_1 = "stacked smooth area with points";
    public static final String CHARTREPORT_STACKED_SMOOTH_AREA_WITH_POINTS_TRIE_PATTERN_2 = "stacked smooth area with points chart";
    public static final String CHARTREPORT_STACKED_SMOOTH_AREA_WITH_POINTS_TRIE_PATTERN_3 = "chart stacked smooth area with points";
    public static final String CHARTREPORT_STACKED_SMOOTH_AREA_WITH_POINTS_TRIE_PATTERN_4 = "stacked smooth area points chart";
    public static final String CHARTREPORT_STACKED_SMOOTH_AREA_WITH_POINTS_TRIE_PATTERN_5 = "chart stacked smooth area points";
    /**
     * Line spellings; "trend" and its chart forms count as a line chart. "line" is the first word
     * of the line-with-points and "line smooth" phrases that follow.
     */
    public static final String CHARTREPORT_LINE_TRIE_PATTERN_1 = "line";
    public static final String CHARTREPORT_LINE_TRIE_PATTERN_2 = "trend";
    public static final String CHARTREPORT_LINE_TRIE_PATTERN_3 = "line chart";
    public static final String CHARTREPORT_LINE_TRIE_PATTERN_4 = "chart line";
    public static final String CHARTREPORT_LINE_TRIE_PATTERN_5 = "trend chart";
    public static final String CHARTREPORT_LINE_TRIE_PATTERN_6 = "chart trend";
    /**
     * Line-with-points spellings; the array takes constants 1 to 5, so "chart point line" (6) is
     * not an entry of CHART_LINE_WITH_POINTS_TRIE_PATTERNS.
     */
    public static final String CHARTREPORT_LINE_WITH_POINTS_TRIE_PATTERN_1 = "line with points";
    public static final String CHARTREPORT_LINE_WITH_POINTS_TRIE_PATTERN_2 = "line chart with points";
    public static final String CHARTREPORT_LINE_WITH_POINTS_TRIE_PATTERN_3 = "line points chart";
    public static final String CHARTREPORT_LINE_WITH_POINTS_TRIE_PATTERN_4 = "line point chart";
    public static final String CHARTREPORT_LINE_WITH_POINTS_TRIE_PATTERN_5 = "chart line point";
    public static final String CHARTREPORT_LINE_WITH_POINTS_TRIE_PATTERN_6 = "chart point line";
    /**
     * Smooth-line spellings in both word orders; every smooth-line-with-points phrase below begins
     * with "smooth line".
     */
    public static final String CHARTREPORT_SMOOTH_LINE_TRIE_PATTERN_1 = "smooth line";
    public static final String CHARTREPORT_SMOOTH_LINE_TRIE_PATTERN_2 = "line smooth";
    public static final String CHARTREPORT_SMOOTH_LINE_TRIE_PATTERN_3 = "smooth line chart";
    public static final String CHARTREPORT_SMOOTH_LINE_TRIE_PATTERN_4 = "line smooth chart";
    /**
     * Smooth line with points in six forms, varying "with points", "points" and "point" and a
     * trailing "chart"; all six are array entries.
     */
    public static final String CHARTREPORT_SMOOTH_LINE_WITH_POINTS_TRIE_PATTERN_1 = "smooth line with points";
    public static final String CHARTREPORT_SMOOTH_LINE_WITH_POINTS_TRIE_PATTERN_2 = "smooth line points";
    public static final String CHARTREPORT_SMOOTH_LINE_WITH_POINTS_TRIE_PATTERN_3 = "smooth line point";
    public static final String CHARTREPORT_SMOOTH_LINE_WITH_POINTS_TRIE_PATTERN_4 = "smooth line with points chart";
    public static final String CHARTREPORT_SMOOTH_LINE_WITH_POINTS_TRIE_PATTERN_5 = "smooth line points chart";
    public static final String CHARTREPORT_SMOOTH_LINE_WITH_POINTS_TRIE_PATTERN_6 = "smooth line point chart";
    /**
     * Step has the bare word and the word with "chart" before and after it, and scatter below
     * follows the same three-form pattern.
     */
    public static final String CHARTREPORT_STEP_TRIE_PATTERN_1 = "step";
    public static final String CHARTREPORT_STEP_TRIE_PATTERN_2 = "chart step";
    public static final String CHARTREPORT_STEP_TRIE_PATTERN_3 = "step chart";
    public static final String CHARTREPORT_SCATTER_TRIE_PATTERN_1 = "scatter";
    public static final String CHARTREPORT_SCATTER_TRIE_PATTERN_2 = "chart scatter";
    public static final String CHARTREPORT_SCATTER_TRIE_PATTERN_3 = "scatter chart";
    /**
     * Pivot as a chart kind. CHART_PIVOT_TRIE_PATTERNARR and PIVOT_TRIE_PATTERNARR both list these
     * five constants in the same order, so the two arrays hold the same entries.
     */
    public static final String CHARTREPORT_PIVOT_TRIE_PATTERN_1 = "pivot chart";
    public static final String CHARTREPORT_PIVOT_TRIE_PATTERN_2 = "pivot view";
    public static final String CHARTREPORT_PIVOT_TRIE_PATTERN_3 = "pivot";
    public static final String CHARTREPORT_PIVOT_TRIE_PATTERN_4 = "chart pivot";
    public static final String CHARTREPORT_PIVOT_TRIE_PATTERN_5 = "view pivot";
    /**
     * Area spellings; "area" is also the first word of the area-with-points phrases and of "area
     * stacked" and "area smooth chart" in other groups.
     */
    public static final String CHARTREPORT_AREA_TRIE_PATTERN_1 = "area";
    public static final String CHARTREPORT_AREA_TRIE_PATTERN_2 = "area chart";
    public static final String CHARTREPORT_AREA_TRIE_PATTERN_3 = "chart area";
    /**
     * Area-with-points spellings; all five go into CHART_AREA_WITH_POINTS_TRIE_PATTERNS.
     */
    public static final String CHARTREPORT_AREA_WITH_POINTS_TRIE_PATTERN_1 = "area with points";
    public static final String CHARTREPORT_AREA_WITH_POINTS_TRIE_PATTERN_2 = "area with points chart";
    public static final String CHARTREPORT_AREA_WITH_POINTS_TRIE_PATTERN_3 = "chart area with points";
    public static final String CHARTREPORT_AREA_WITH_POINTS_TRIE_PATTERN_4 = "area points chart";
    public static final String CHARTREPORT_AREA_WITH_POINTS_TRIE_PATTERN_5 = "chart area pointsv";
    /**
     * Smooth-area spellings, with "smooth" before or after "area" and "chart" at either end.
     */
    public static final String CHARTREPORT_SMOOTH_AREA_TRIE_PATTERN_1 = "smooth area";
    public static final String CHARTREPORT_SMOOTH_AREA_TRIE_PATTERN_2 = "smooth area chart";
    public static final String CHARTREPORT_SMOOTH_AREA_TRIE_PATTERN_3 = "chart smooth area";
    public static final String CHARTREPORT_SMOOTH_AREA_TRIE_PATTERN_4 = "area smooth chart";
    public static final String CHARTREPORT_SMOOTH_AREA_TRIE_PATTERN_5 = "chart area smooth";
    /**
     * Smooth area with points; all seven constants go into the array, with and without the word
     * "with".
     */
    public static final String CHARTREPORT_SMOOTH_AREA_WITH_POINTS_TRIE_PATTERN_1 = "smooth area with points";
    public static final String CHARTREPORT_SMOOTH_AREA_WITH_POINTS_TRIE_PATTERN_2 = "smooth area with points chart";
    public static final String CHARTREPORT_SMOOTH_AREA_WITH_POINTS_TRIE_PATTERN_3 = "chart smooth area with points";
    public static final String CHARTREPORT_SMOOTH_AREA_WITH_POINTS_TRIE_PATTERN_4 = "smooth area points";
    public static final String CHARTREPORT_SMOOTH_AREA_WITH_POINTS_TRIE_PATTERN_5 = "smooth area points chart";
    public static final String CHARTREPORT_SMOOTH_AREA_WITH_POINTS_TRIE_PATTERN_6 = "smooth area points chart";
    public static final String CHARTREPORT_SMOOTH_AREA_WITH_POINTS_TRIE_PATTERN_7 = "chart smooth area points";
    /**
     * Funnel and web each have the bare word and both "chart" orders; "web" also begins the
     * web-without-fill phrases.
     */
    public static final String CHARTREPORT_FUNNEL_TRIE_PATTERN_1 = "funnel";
    public static final String CHARTREPORT_FUNNEL_TRIE_PATTERN_2 = "funnel chart";
    public static final String CHARTREPORT_FUNNEL_TRIE_PATTERN_3 = "chart funnel";
    public static final String CHARTREPORT_WEB_TRIE_PATTERN_1 = "web";
    public static final String CHARTREPORT_WEB_TRIE_PATTERN_2 = "web chart";
    public static final String CHARTREPORT_WEB_TRIE_PATTERN_3 = "chart web";
    /**
     * Web without fill in three forms; each contains "web", the bare web-chart word.
     */
    public static final String CHARTREPORT_WEB_WITHOUT_FILL_TRIE_PATTERN_1 = "web without fill";
    public static final String CHARTREPORT_WEB_WITHOUT_FILL_TRIE_PATTERN_2 = "web without fill chart";
    public static final String CHARTREPORT_WEB_WITHOUT_FILL_TRIE_PATTERN_3 = "chart web without fill";
    /**
     * Combo spellings; every combo phrase below starts with "combo" or "chart combo".
     */
    public static final String CHARTREPORT_COMBO_TRIE_PATTERN_1 = "combo";
    public static final String CHARTREPORT_COMBO_TRIE_PATTERN_2 = "combo chart";
    public static final String CHARTREPORT_COMBO_TRIE_PATTERN_3 = "chart combo";
    /**
     * Combo stacked bar; "combo stacked chart" (4) and "chart combo stacked" (5) leave out "bar".
     */
    public static final String CHARTREPORT_COMBO_STACKED_BAR_TRIE_PATTERN_1 = "combo stacked bar";
    public static final String CHARTREPORT_COMBO_STACKED_BAR_TRIE_PATTERN_2 = "combo stacked bar chart";
    public static final String CHARTREPORT_COMBO_STACKED_BAR_TRIE_PATTERN_3 = "chart combo stacked bar";
    public static final String CHARTREPORT_COMBO_STACKED_BAR_TRIE_PATTERN_4 = "combo stacked chart";
    public static final String CHARTREPORT_COMBO_STACKED_BAR_TRIE_PATTERN_5 = "chart combo stacked";
    /**
     * Combo stacked bar with smooth line, six forms that vary "with", a trailing "chart" and a
     * leading "chart". Each begins with "combo stacked bar" or "chart combo stacked bar", the same
     * words that open the plain combo-stacked-bar phrases.
     */
    public static final String CHARTREPORT_COMBO_STACKED_BAR_WITH_SMOOTH_LINE_TRIE_PATTERN_1 = "combo stacked bar with smooth line";
    public static final String CHARTREPORT_COMBO_STACKED_BAR_WITH_SMOOTH_LINE_TRIE_PATTERN_2 = "combo stacked bar smooth line";
    public static final String CHARTREPORT_COMBO_STACKED_BAR_WITH_SMOOTH_LINE_TRIE_PATTERN_3 = "combo stacked bar with smooth line chart";
    public static final String CHARTREPORT_COMBO_STACKED_BAR_WITH_SMOOTH_LINE_TRIE_PATTERN_4 = "combo stacked bar smooth line chart";
    public static final String CHARTREPORT_COMBO_STACKED_BAR_WITH_SMOOTH_LINE_TRIE_PATTERN_5 = "chart combo stacked bar with smooth line";
    public static final String CHARTREPORT_COMBO_STACKED_BAR_WITH_SMOOTH_LINE_TRIE_PATTERN_6 = "chart combo stacked bar smooth line";
    /**
     * Combo bar with smooth line, five forms without "stacked".
     */
    public static final String CHARTREPORT_COMBO_BAR_WITH_SMOOTH_LINE_TRIE_PATTERN_1 = "combo bar with smooth line";
    public static final String CHARTREPORT_COMBO_BAR_WITH_SMOOTH_LINE_TRIE_PATTERN_2 = "combo bar with smooth line chart";
    public static final String CHARTREPORT_COMBO_BAR_WITH_SMOOTH_LINE_TRIE_PATTERN_3 = "chart combo bar with smooth line";
    public static final String CHARTREPORT_COMBO_BAR_WITH_SMOOTH_LINE_TRIE_PATTERN_4 = "combo bar smooth line chart";
    public static final String CHARTREPORT_COMBO_BAR_WITH_SMOOTH_LINE_TRIE_PATTERN_5 = "chart combo bar smooth line";
    /**
     * Map-scatter spellings; plain "map" and "map chart" count as map scatter, and "map" also
     * begins the map-bubble, map-filled, map-pie and map-bubble-pie phrases below.
     */
    public static final String CHARTREPORT_MAPSCATTER_TRIE_PATTERN_1 = "map";
    public static final String CHARTREPORT_MAPSCATTER_TRIE_PATTERN_2 = "map scatter";
    public static final String CHARTREPORT_MAPSCATTER_TRIE_PATTERN_3 = "map chart";
    public static final String CHARTREPORT_MAPSCATTER_TRIE_PATTERN_4 = "map scatter chart";
    public static final String CHARTREPORT_MAPSCATTER_TRIE_PATTERN_5 = "chart map scatter";
    public static final String CHARTREPORT_MAPSCATTER_TRIE_PATTERN_6 = "chart scatter map";
    /**
     * Map-bubble spellings; "bubble map chart" (5) starts with "bubble", the bare bubble-chart
     * word.
     */
    public static final String CHARTREPORT_MAPBUBBLE_TRIE_PATTERN_1 = "map bubble";
    public static final String CHARTREPORT_MAPBUBBLE_TRIE_PATTERN_2 = "map bubble chart";
    public static final String CHARTREPORT_MAPBUBBLE_TRIE_PATTERN_3 = "chart map bubble";
    public static final String CHARTREPORT_MAPBUBBLE_TRIE_PATTERN_4 = "chart bubble map";
    public static final String CHARTREPORT_MAPBUBBLE_TRIE_PATTERN_5 = "bubble map chart";
    /**
     * Filled-map spellings, with "filled" before or after "map".
     */
    public static final String CHARTREPORT_MAP_FILLED_TRIE_PATTERN_1 = "map filled";
    public static final String CHARTREPORT_MAP_FILLED_TRIE_PATTERN_2 = "map filled chart";
    public static final String CHARTREPORT_MAP_FILLED_TRIE_PATTERN_3 = "chart map filled";
    public static final String CHARTREPORT_MAP_FILLED_TRIE_PATTERN_4 = "chart filled map";
    public static final String CHARTREPORT_MAP_FILLED_TRIE_PATTERN_5 = "filled map chart";
    /**
     * Map-pie spellings; the map-bubble-pie phrases below contain "map pie" or "map bubble" as
     * well.
     */
    public static final String CHARTREPORT_MAP_PIE_TRIE_PATTERN_1 = "map pie";
    public static final String CHARTREPORT_MAP_PIE_TRIE_PATTERN_2 = "map pie chart";
    public static final String CHARTREPORT_MAP_PIE_TRIE_PATTERN_3 = "chart map pie";
    public static final String CHARTREPORT_MAP_PIE_TRIE_PATTERN_4 = "chart pie map";
    public static final String CHARTREPORT_MAP_PIE_TRIE_PATTERN_5 = "pie map chart";
    /**
     * Map-bubble-pie spellings, ten forms: 1 to 5 put "bubble" before "pie", and 6 to 10 repeat
     * them with "pie" before "bubble".
     */
    public static final String CHARTREPORT_MAP_BUBBLE_PIE_TRIE_PATTERN_1 = "map bubble pie";
    public static final String CHARTREPORT_MAP_BUBBLE_PIE_TRIE_PATTERN_2 = "map bubble pie chart";
    public static final String CHARTREPORT_MAP_BUBBLE_PIE_TRIE_PATTERN_3 = "chart map bubble pie";
    public static final String CHARTREPORT_MAP_BUBBLE_PIE_TRIE_PATTERN_4 = "chart bubble pie map";
    public static final String CHARTREPORT_MAP_BUBBLE_PIE_TRIE_PATTERN_5 = "bubble pie map chart";
    public static final String CHARTREPORT_MAP_BUBBLE_PIE_TRIE_PATTERN_6 = "map pie bubble";
    public static final String CHARTREPORT_MAP_BUBBLE_PIE_TRIE_PATTERN_7 = "map pie bubble chart";
    public static final String CHARTREPORT_MAP_BUBBLE_PIE_TRIE_PATTERN_8 = "chart map pie bubble";
    public static final String CHARTREPORT_MAP_BUBBLE_PIE_TRIE_PATTERN_9 = "chart pie bubble map";
    public static final String CHARTREPORT_MAP_BUBBLE_PIE_TRIE_PATTERN_10 = "pie bubble map chart";
    /**
     * Geo-heat-map spellings; 1 to 4 write "heatmap" joined and 5 to 8 repeat them as "heat map",
     * so both forms of the plain heatmap group appear inside these phrases.
     */
    public static final String CHARTREPORT_MAP_GEO_HEAT_MAP_TRIE_PATTERN_1 = "geo heatmap";
    public static final String CHARTREPORT_MAP_GEO_HEAT_MAP_TRIE_PATTERN_2 = "geo heatmap chart";
    public static final String CHARTREPORT_MAP_GEO_HEAT_MAP_TRIE_PATTERN_3 = "chart geo heatmap";
    public static final String CHARTREPORT_MAP_GEO_HEAT_MAP_TRIE_PATTERN_4 = "chart heatmap geo";
    public static final String CHARTREPORT_MAP_GEO_HEAT_MAP_TRIE_PATTERN_5 = "geo heat map";
    public static final String CHARTREPORT_MAP_GEO_HEAT_MAP_TRIE_PATTERN_6 = "geo heat map chart";
    public static final String CHARTREPORT_MAP_GEO_HEAT_MAP_TRIE_PATTERN_7 = "chart geo heat map";
    public static final String CHARTREPORT_MAP_GEO_HEAT_MAP_TRIE_PATTERN_8 = "chart heat map geo";
    /**
     * Bubble spellings: the bare word and both "chart" orders.
     */
    public static final String CHARTREPORT_BUBBLE_TRIE_PATTERN_1 = "bubble";
    public static final String CHARTREPORT_BUBBLE_TRIE_PATTERN_2 = "chart bubble";
    public static final String CHARTREPORT_BUBBLE_TRIE_PATTERN_3 = "bubble chart";
    /**
     * Packed-bubble spellings in both word orders, each bare, with "chart" after and with "chart"
     * before.
     */
    public static final String CHARTREPORT_PACKED_BUBBLE_TRIE_PATTERN_1 = "packed bubble";
    public static final String CHARTREPORT_PACKED_BUBBLE_TRIE_PATTERN_2 = "bubble packed";
    public static final String CHARTREPORT_PACKED_BUBBLE_TRIE_PATTERN_3 = "packed bubble chart";
    public static final String CHARTREPORT_PACKED_BUBBLE_TRIE_PATTERN_4 = "bubble packed chart";
    public static final String CHARTREPORT_PACKED_BUBBLE_TRIE_PATTERN_5 = "chart packed bubble";
    public static final String CHARTREPORT_PACKED_BUBBLE_TRIE_PATTERN_6 = "chart bubble packed";
    /**
     * Butterfly spellings; "tornado" and its chart forms count as butterfly, and "butterfly view"
     * is the only view form.
     */
    public static final String CHARTREPORT_BUTTERFLY_TRIE_PATTERN_1 = "butterfly";
    public static final String CHARTREPORT_BUTTERFLY_TRIE_PATTERN_2 = "butterfly chart";
    public static final String CHARTREPORT_BUTTERFLY_TRIE_PATTERN_3 = "chart butterfly";
    public static final String CHARTREPORT_BUTTERFLY_TRIE_PATTERN_4 = "butterfly view";
    public static final String CHARTREPORT_BUTTERFLY_TRIE_PATTERN_5 = "tornado";
    public static final String CHARTREPORT_BUTTERFLY_TRIE_PATTERN_6 = "tornado chart";
    public static final String CHARTREPORT_BUTTERFLY_TRIE_PATTERN_7 = "chart tornado";
    /**
     * Heatmap spellings, joined and spaced, with "chart" after; phrases without "geo".
     */
    public static final String CHARTREPORT_HEATMAP_TRIE_PATTERN_1 = "heatmap";
    public static final String CHARTREPORT_HEATMAP_TRIE_PATTERN_2 = "heatmap chart";
    public static final String CHARTREPORT_HEATMAP_TRIE_PATTERN_3 = "heat map";
    public static final String CHARTREPORT_HEATMAP_TRIE_PATTERN_4 = "heat map chart";
    /**
     * Pyramid has two forms, the bare word and the word with "chart" after.
     */
    public static final String CHARTREPORT_PYRAMID_TRIE_PATTERN_1 = "pyramid";
    public static final String CHARTREPORT_PYRAMID_TRIE_PATTERN_2 = "pyramid chart";
    /**
     * Semi-pie spellings: "semipie" joined, "semi pie" spaced and "pie semi" reversed, each bare,
     * with "chart" after and with "chart" before. The semi-ring group below uses the same
     * nine-form layout.
     */
    public static final String CHARTREPORT_SEMIPIE_TRIE_PATTERN_1 = "semipie";
    public static final String CHARTREPORT_SEMIPIE_TRIE_PATTERN_2 = "semipie chart";
    public static final String CHARTREPORT_SEMIPIE_TRIE_PATTERN_3 = "semi pie";
    public static final String CHARTREPORT_SEMIPIE_TRIE_PATTERN_4 = "semi pie chart";
    public static final String CHARTREPORT_SEMIPIE_TRIE_PATTERN_5 = "pie semi";
    public static final String CHARTREPORT_SEMIPIE_TRIE_PATTERN_6 = "pie semi chart";
    public static final String CHARTREPORT_SEMIPIE_TRIE_PATTERN_7 = "chart semipie";
    public static final String CHARTREPORT_SEMIPIE_TRIE_PATTERN_8 = "chart semi pie";
    public static final String CHARTREPORT_SEMIPIE_TRIE_PATTERN_9 = "chart pie semi";
    public static final String CHARTREPORT_SEMIRING_TRIE_PATTERN_1 = "semiring";
    public static final String CHARTREPORT_SEMIRING_TRIE_PATTERN_2 = "semiring chart";
    public static final String CHARTREPORT_SEMIRING_TRIE_PATTERN_3 = "semi ring";
    public static final String CHARTREPORT_SEMIRING_TRIE_PATTERN_4 = "semi ring chart";
    public static final String CHARTREPORT_SEMIRING_TRIE_PATTERN_5 = "ring semi";
    public static final String CHARTREPORT_SEMIRING_TRIE_PATTERN_6 = "ring semi chart";
    public static final String CHARTREPORT_SEMIRING_TRIE_PATTERN_7 = "chart semiring";
    public static final String CHARTREPORT_SEMIRING_TRIE_PATTERN_8 = "chart semi ring";
    public static final String CHARTREPORT_SEMIRING_TRIE_PATTERN_9 = "chart ring semi";
    /**
     * Report and chart arrays, each listing its group's constants in numeric order; PATTERNARR and
     * PATTERNS fields are both plain String[] and differ only in name.
     */
    public static final String[] SUMMARY_TRIE_PATTERNARR = {SUMMARYREPORT_TRIE_PATTERN_1, SUMMARYREPORT_TRIE_PATTERN_2, SUMMARYREPORT_TRIE_PATTERN_3, SUMMARYREPORT_TRIE_PATTERN_4};
    public static final String[] LIST_TRIE_PATTERNARR = {LISTREPORT_TRIE_PATTERN_1};
    public static final String[] PIVOT_TRIE_PATTERNARR = {CHARTREPORT_PIVOT_TRIE_PATTERN_1, CHARTREPORT_PIVOT_TRIE_PATTERN_2, CHARTREPORT_PIVOT_TRIE_PATTERN_3, CHARTREPORT_PIVOT_TRIE_PATTERN_4, CHARTREPORT_PIVOT_TRIE_PATTERN_5};
    public static final String[] WIDGET_TRIE_PATTERNARR = {WIDGETREPORT_TRIE_PATTERN_1, WIDGETREPORT_TRIE_PATTERN_2, WIDGETREPORT_TRIE_PATTERN_3, WIDGETREPORT_TRIE_PATTERN_4, WIDGETREPORT_TRIE_PATTERN_5};
    public static final String[] CHART_TABLE_TRIE_PATTERNARR = {CHARTREPORT_TABLE_TRIE_PATTERN_1, CHARTREPORT_TABLE_TRIE_PATTERN_2, CHARTREPORT_TABLE_TRIE_PATTERN_3, CHARTREPORT_TABLE_TRIE_PATTERN_4};
    public static final String[] CHART_PIE_TRIE_PATTERNARR = {CHARTREPORT_PIE_TRIE_PATTERN_1, CHARTREPORT_PIE_TRIE_PATTERN_2, CHARTREPORT_PIE_TRIE_PATTERN_3, CHARTREPORT_PIE_TRIE_PATTERN_4};
    public static final String[] CHART_RING_TRIE_PATTERNARR = {CHARTREPORT_RING_TRIE_PATTERN_1, CHARTREPORT_RING_TRIE_PATTERN_2, CHARTREPORT_RING_TRIE_PATTERN_3, CHARTREPORT_RING_TRIE_PATTERN_4};
    public static final String[] CHART_BAR_TRIE_PATTERNARR = {CHARTREPORT_BAR_TRIE_PATTERN_1, CHARTREPORT_BAR_TRIE_PATTERN_2, CHARTREPORT_BAR_TRIE_PATTERN_3};
    /**
     * Seven entries, with "stacked" at index 0.
     */
    public static final String[] CHART_STACKEDBAR_TRIE_PATTERNS = {CHARTREPORT_STACKEDBAR_TRIE_PATTERN_1, CHARTREPORT_STACKEDBAR_TRIE_PATTERN_2, CHARTREPORT_STACKEDBAR_TRIE_PATTERN_3, CHARTREPORT_STACKEDBAR_TRIE_PATTERN_4, CHARTREPORT_STACKEDBAR_TRIE_PATTERN_5, CHARTREPORT_STACKEDBAR_TRIE_PATTERN_6, CHARTREPORT_STACKEDBAR_TRIE_PATTERN_7};
    public static final String[] CHART_STACKED_AREA_TRIE_PATTERNS = {CHARTREPORT_STACKEDAREA_TRIE_PATTERN_1, CHARTREPORT_STACKEDAREA_TRIE_PATTERN_2, CHARTREPORT_STACKEDAREA_TRIE_PATTERN_3, CHARTREPORT_STACKEDAREA_TRIE_PATTERN_4, CHARTREPORT_STACKEDAREA_TRIE_PATTERN_5, CHARTREPORT_STACKEDAREA_TRIE_PATTERN_6};
    public static final String[] CHART_STACKED_AREA_WITH_POINTS_TRIE_PATTERNS = {CHARTREPORT_STACKED_AREA_WITH_POINTS_TRIE_PATTERN_1, CHARTREPORT_STACKED_AREA_WITH_POINTS_TRIE_PATTERN_2, CHARTREPORT_STACKED_AREA_WITH_POINTS_TRIE_PATTERN_3, CHARTREPORT_STACKED_AREA_WITH_POINTS_TRIE_PATTERN_4, CHARTREPORT_STACKED_AREA_WITH_POINTS_TRIE_PATTERN_5, CHARTREPORT_STACKED_AREA_WITH_POINTS_TRIE_PATTERN_6};
    public static final String[] CHART_STACKED_SMOOTH_AREA_TRIE_PATTERNS = {CHARTREPORT_STACKED_SMOOTH_AREA_TRIE_PATTERN_1, CHARTREPORT_STACKED_SMOOTH_AREA_TRIE_PATTERN_2, CHARTREPORT_STACKED_SMOOTH_AREA_TRIE_PATTERN_3};
    public static final String[] CHART_STACKED_SMOOTH_AREA_WITH_POINTS_TRIE_PATTERNS = {CHARTREPORT_STACKED_SMOOTH_AREA_WITH_POINTS_TRIE_PATTERN_1, CHARTREPORT_STACKED_SMOOTH_AREA_WITH_POINTS_TRIE_PATTERN_2, CHARTREPORT_STACKED_SMOOTH_AREA_WITH_POINTS_TRIE_PATTERN_3, CHARTREPORT_STACKED_SMOOTH_AREA_WITH_POINTS_TRIE_PATTERN_4, CHARTREPORT_STACKED_SMOOTH_AREA_WITH_POINTS_TRIE_PATTERN_5};
    public static final String[] CHART_LINE_TRIE_PATTERNS = {CHARTREPORT_LINE_TRIE_PATTERN_1, CHARTREPORT_LINE_TRIE_PATTERN_2, CHARTREPORT_LINE_TRIE_PATTERN_3, CHARTREPORT_LINE_TRIE_PATTERN_4, CHARTREPORT_LINE_TRIE_PATTERN_5, CHARTREPORT_LINE_TRIE_PATTERN_6};
    public static final String[] CHART_LINE_WITH_POINTS_TRIE_PATTERNS = {CHARTREPORT_LINE_WITH_POINTS_TRIE_PATTERN_1, CHARTREPORT_LINE_WITH_POINTS_TRIE_PATTERN_2, CHARTREPORT_LINE_WITH_POINTS_TRIE_PATTERN_3, CHARTREPORT_LINE_WITH_POINTS_TRIE_PATTERN_4, CHARTREPORT_LINE_WITH_POINTS_TRIE_PATTERN_5};
    public static final String[] CHART_SMOOTH_LINE_TRIE_PATTERNS = {CHARTREPORT_SMOOTH_LINE_TRIE_PATTERN_1, CHARTREPORT_SMOOTH_LINE_TRIE_PATTERN_2, CHARTREPORT_SMOOTH_LINE_TRIE_PATTERN_3, CHARTREPORT_SMOOTH_LINE_TRIE_PATTERN_4};
    public static final String[] CHART_SMOOTH_LINE_WITH_POINTS_TRIE_PATTERNS = {CHARTREPORT_SMOOTH_LINE_WITH_POINTS_TRIE_PATTERN_1, CHARTREPORT_SMOOTH_LINE_WITH_POINTS_TRIE_PATTERN_2, CHARTREPORT_SMOOTH_LINE_WITH_POINTS_TRIE_PATTERN_3, CHARTREPORT_SMOOTH_LINE_WITH_POINTS_TRIE_PATTERN_4, CHARTREPORT_SMOOTH_LINE_WITH_POINTS_TRIE_PATTERN_5, CHARTREPORT_SMOOTH_LINE_WITH_POINTS_TRIE_PATTERN_6};
    public static final String[] CHART_STEP_TRIE_PATTERNS = {CHARTREPORT_STEP_TRIE_PATTERN_1, CHARTREPORT_STEP_TRIE_PATTERN_2, CHARTREPORT_STEP_TRIE_PATTERN_3};
    public static final String[] CHART_SCATTER_TRIE_PATTERNS = {CHARTREPORT_SCATTER_TRIE_PATTERN_1, CHARTREPORT_SCATTER_TRIE_PATTERN_2, CHARTREPORT_SCATTER_TRIE_PATTERN_3};
    public static final String[] CHART_PIVOT_TRIE_PATTERNARR = {CHARTREPORT_PIVOT_TRIE_PATTERN_1, CHARTREPORT_PIVOT_TRIE_PATTERN_2, CHARTREPORT_PIVOT_TRIE_PATTERN_3, CHARTREPORT_PIVOT_TRIE_PATTERN_4, CHARTREPORT_PIVOT_TRIE_PATTERN_5};
    public static final String[] CHART_AREA_TRIE_PATTERNS = {CHARTREPORT_AREA_TRIE_PATTERN_1, CHARTREPORT_AREA_TRIE_PATTERN_2, CHARTREPORT_AREA_TRIE_PATTERN_3};
    public static final String[] CHART_AREA_WITH_POINTS_TRIE_PATTERNS = {CHARTREPORT_AREA_WITH_POINTS_TRIE_PATTERN_1, CHARTREPORT_AREA_WITH_POINTS_TRIE_PATTERN_2, CHARTREPORT_AREA_WITH_POINTS_TRIE_PATTERN_3, CHARTREPORT_AREA_WITH_POINTS_TRIE_PATTERN_4, CHARTREPORT_AREA_WITH_POINTS_TRIE_PATTERN_5};
    public static final String[] CHART_SMOOTH_AREA_TRIE_PATTERNS = {CHARTREPORT_SMOOTH_AREA_TRIE_PATTERN_1, CHARTREPORT_SMOOTH_AREA_TRIE_PATTERN_2, CHARTREPORT_SMOOTH_AREA_TRIE_PATTERN_3, CHARTREPORT_SMOOTH_AREA_TRIE_PATTERN_4, CHARTREPORT_SMOOTH_AREA_TRIE_PATTERN_5};
    /**
     * Seven entries, the longest of the area arrays.
     */
    public static final String[] CHART_SMOOTH_AREA_WITH_POINTS_TRIE_PATTERNS = {CHARTREPORT_SMOOTH_AREA_WITH_POINTS_TRIE_PATTERN_1, CHARTREPORT_SMOOTH_AREA_WITH_POINTS_TRIE_PATTERN_2, CHARTREPORT_SMOOTH_AREA_WITH_POINTS_TRIE_PATTERN_3, CHARTREPORT_SMOOTH_AREA_WITH_POINTS_TRIE_PATTERN_4, CHARTREPORT_SMOOTH_AREA_WITH_POINTS_TRIE_PATTERN_5, CHARTREPORT_SMOOTH_AREA_WITH_POINTS_TRIE_PATTERN_6, CHARTREPORT_SMOOTH_AREA_WITH_POINTS_TRIE_PATTERN_7};
    public static final String[] CHART_FUNNEL_TRIE_PATTERNARR = {CHARTREPORT_FUNNEL_TRIE_PATTERN_1, CHARTREPORT_FUNNEL_TRIE_PATTERN_2, CHARTREPORT_FUNNEL_TRIE_PATTERN_3};
    public static final String[] CHART_WEB_TRIE_PATTERNARR = {CHARTREPORT_WEB_TRIE_PATTERN_1, CHARTREPORT_WEB_TRIE_PATTERN_2, CHARTREPORT_WEB_TRIE_PATTERN_3};
    public static final String[] CHART_WEB_WITHOUT_FILL_TRIE_PATTERNS = {CHARTREPORT_WEB_WITHOUT_FILL_TRIE_PATTERN_1, CHARTREPORT_WEB_WITHOUT_FILL_TRIE_PATTERN_2, CHARTREPORT_WEB_WITHOUT_FILL_TRIE_PATTERN_3};
    public static final String[] CHART_COMBO_TRIE_PATTERNARR = {CHARTREPORT_COMBO_TRIE_PATTERN_1, CHARTREPORT_COMBO_TRIE_PATTERN_2, CHARTREPORT_COMBO_TRIE_PATTERN_3};
    public static final String[] CHART_COMBO_STACKED_BAR_TRIE_PATTERNS = {CHARTREPORT_COMBO_STACKED_BAR_TRIE_PATTERN_1, CHARTREPORT_COMBO_STACKED_BAR_TRIE_PATTERN_2, CHARTREPORT_COMBO_STACKED_BAR_TRIE_PATTERN_3, CHARTREPORT_COMBO_STACKED_BAR_TRIE_PATTERN_4, CHARTREPORT_COMBO_STACKED_BAR_TRIE_PATTERN_5};
    public static final String[] CHART_COMBO_BAR_WITH_SMOOTH_LINE_TRIE_PATTERNS = {CHARTREPORT_COMBO_BAR_WITH_SMOOTH_LINE_TRIE_PATTERN_1, CHARTREPORT_COMBO_BAR_WITH_SMOOTH_LINE_TRIE_PATTERN_2, CHARTREPORT_COMBO_BAR_WITH_SMOOTH_LINE_TRIE_PATTERN_3, CHARTREPORT_COMBO_BAR_WITH_SMOOTH_LINE_TRIE_PATTERN_4, CHARTREPORT_COMBO_BAR_WITH_SMOOTH_LINE_TRIE_PATTERN_5};
    public static final String[] CHART_COMBO_STACKED_BAR_WITH_SMOOTH_LINE_TRIE_PATTERNS = {CHARTREPORT_COMBO_STACKED_BAR_WITH_SMOOTH_LINE_TRIE_PATTERN_1, CHARTREPORT_COMBO_STACKED_BAR_WITH_SMOOTH_LINE_TRIE_PATTERN_2, CHARTREPORT_COMBO_STACKED_BAR_WITH_SMOOTH_LINE_TRIE_PATTERN_3, CHARTREPORT_COMBO_STACKED_BAR_WITH_SMOOTH_LINE_TRIE_PATTERN_4, CHARTREPORT_COMBO_STACKED_BAR_WITH_SMOOTH_LINE_TRIE_PATTERN_5, CHARTREPORT_COMBO_STACKED_BAR_WITH_SMOOTH_LINE_TRIE_PATTERN_6};
    public static final String[] CHART_MAPSCATTER_TRIE_PATTERNS = {CHARTREPORT_MAPSCATTER_TRIE_PATTERN_1, CHARTREPORT_MAPSCATTER_TRIE_PATTERN_2, CHARTREPORT_MAPSCATTER_TRIE_PATTERN_3, CHARTREPORT_MAPSCATTER_TRIE_PATTERN_4, CHARTREPORT_MAPSCATTER_TRIE_PATTERN_5, CHARTREPORT_MAPSCATTER_TRIE_PATTERN_6};
    public static final String[] CHART_MAPBUBBLE_TRIE_PATTERNS = {CHARTREPORT_MAPBUBBLE_TRIE_PATTERN_1, CHARTREPORT_MAPBUBBLE_TRIE_PATTERN_2, CHARTREPORT_MAPBUBBLE_TRIE_PATTERN_3, CHARTREPORT_MAPBUBBLE_TRIE_PATTERN_4, CHARTREPORT_MAPBUBBLE_TRIE_PATTERN_5};
    public static final String[] CHART_MAPFILLED_TRIE_PATTERNS = {CHARTREPORT_MAP_FILLED_TRIE_PATTERN_1, CHARTREPORT_MAP_FILLED_TRIE_PATTERN_2, CHARTREPORT_MAP_FILLED_TRIE_PATTERN_3, CHARTREPORT_MAP_FILLED_TRIE_PATTERN_4, CHARTREPORT_MAP_FILLED_TRIE_PATTERN_5};
    public static final String[] CHART_MAP_PIE_TRIE_PATTERNS = {CHARTREPORT_MAP_PIE_TRIE_PATTERN_1, CHARTREPORT_MAP_PIE_TRIE_PATTERN_2, CHARTREPORT_MAP_PIE_TRIE_PATTERN_3, CHARTREPORT_MAP_PIE_TRIE_PATTERN_4, CHARTREPORT_MAP_PIE_TRIE_PATTERN_5};
    /**
     * Ten entries, the longest chart array here.
     */
    public static final String[] CHART_MAP_BUBBLE_PIE_TRIE_PATTERNS = {CHARTREPORT_MAP_BUBBLE_PIE_TRIE_PATTERN_1, CHARTREPORT_MAP_BUBBLE_PIE_TRIE_PATTERN_2, CHARTREPORT_MAP_BUBBLE_PIE_TRIE_PATTERN_3, CHARTREPORT_MAP_BUBBLE_PIE_TRIE_PATTERN_4, CHARTREPORT_MAP_BUBBLE_PIE_TRIE_PATTERN_5, CHARTREPORT_MAP_BUBBLE_PIE_TRIE_PATTERN_6, CHARTREPORT_MAP_BUBBLE_PIE_TRIE_PATTERN_7, CHARTREPORT_MAP_BUBBLE_PIE_TRIE_PATTERN_8, CHARTREPORT_MAP_BUBBLE_PIE_TRIE_PATTERN_9, CHARTREPORT_MAP_BUBBLE_PIE_TRIE_PATTERN_10};
    public static final String[] CHART_MAP_GEO_HEAT_MAP_TRIE_PATTERNS = {CHARTREPORT_MAP_GEO_HEAT_MAP_TRIE_PATTERN_1, CHARTREPORT_MAP_GEO_HEAT_MAP_TRIE_PATTERN_2, CHARTREPORT_MAP_GEO_HEAT_MAP_TRIE_PATTERN_3, CHARTREPORT_MAP_GEO_HEAT_MAP_TRIE_PATTERN_4, CHARTREPORT_MAP_GEO_HEAT_MAP_TRIE_PATTERN_5, CHARTREPORT_MAP_GEO_HEAT_MAP_TRIE_PATTERN_6, CHARTREPORT_MAP_GEO_HEAT_MAP_TRIE_PATTERN_7, CHARTREPORT_MAP_GEO_HEAT_MAP_TRIE_PATTERN_8};
    public static final String[] CHART_BUBBLE_TRIE_PATTERNS = {CHARTREPORT_BUBBLE_TRIE_PATTERN_1, CHARTREPORT_BUBBLE_TRIE_PATTERN_2, CHARTREPORT_BUBBLE_TRIE_PATTERN_3};
    public static final String[] CHART_PACKED_BUBBLE_TRIE_PATTERNS = {CHARTREPORT_PACKED_BUBBLE_TRIE_PATTERN_1, CHARTREPORT_PACKED_BUBBLE_TRIE_PATTERN_2, CHARTREPORT_PACKED_BUBBLE_TRIE_PATTERN_3, CHARTREPORT_PACKED_BUBBLE_TRIE_PATTERN_4, CHARTREPORT_PACKED_BUBBLE_TRIE_PATTERN_5, CHARTREPORT_PACKED_BUBBLE_TRIE_PATTERN_6};
    public static final String[] CHART_BUTTERFLY_TRIE_PATTERNS = {CHARTREPORT_BUTTERFLY_TRIE_PATTERN_1, CHARTREPORT_BUTTERFLY_TRIE_PATTERN_2, CHARTREPORT_BUTTERFLY_TRIE_PATTERN_3, CHARTREPORT_BUTTERFLY_TRIE_PATTERN_4, CHARTREPORT_BUTTERFLY_TRIE_PATTERN_5, CHARTREPORT_BUTTERFLY_TRIE_PATTERN_6, CHARTREPORT_BUTTERFLY_TRIE_PATTERN_7};
    public static final String[] CHART_HEATMAP_TRIE_PATTERNS = {CHARTREPORT_HEATMAP_TRIE_PATTERN_1, CHARTREPORT_HEATMAP_TRIE_PATTERN_2, CHARTREPORT_HEATMAP_TRIE_PATTERN_3, CHARTREPORT_HEATMAP_TRIE_PATTERN_4};
    public static final String[] CHART_PYRAMID_TRIE_PATTERNS = {CHARTREPORT_PYRAMID_TRIE_PATTERN_1, CHARTREPORT_PYRAMID_TRIE_PATTERN_2};
    /**
     * Nine entries each for the semi-pie array and the semi-ring array on the next line.
     */
    public static final String[] CHART_SEMIPIE_TRIE_PATTERNS = {CHARTREPORT_SEMIPIE_TRIE_PATTERN_1, CHARTREPORT_SEMIPIE_TRIE_PATTERN_2, CHARTREPORT_SEMIPIE_TRIE_PATTERN_3, CHARTREPORT_SEMIPIE_TRIE_PATTERN_4, CHARTREPORT_SEMIPIE_TRIE_PATTERN_5, CHARTREPORT_SEMIPIE_TRIE_PATTERN_6, CHARTREPORT_SEMIPIE_TRIE_PATTERN_7, CHARTREPORT_SEMIPIE_TRIE_PATTERN_8, CHARTREPORT_SEMIPIE_TRIE_PATTERN_9};
    public static final String[] CHART_SEMIRING_TRIE_PATTERNS = {CHARTREPORT_SEMIRING_TRIE_PATTERN_1, CHARTREPORT_SEMIRING_TRIE_PATTERN_2, CHARTREPORT_SEMIRING_TRIE_PATTERN_3, CHARTREPORT_SEMIRING_TRIE_PATTERN_4, CHARTREPORT_SEMIRING_TRIE_PATTERN_5, CHARTREPORT_SEMIRING_TRIE_PATTERN_6, CHARTREPORT_SEMIRING_TRIE_PATTERN_7, CHARTREPORT_SEMIRING_TRIE_PATTERN_8, CHARTREPORT_SEMIRING_TRIE_PATTERN_9};
    /**
     * Measure-function spellings, declared apart from the aggregate groups above, so "total",
     * "max", "min" and others exist here as separate constants with the same text. Changing a
     * spelling in one group does not change the matching constant in the other.
     */
    public static final String MEASUREFUNCTION_TOTAL_1_TRIE_PATTERN = "total";
    public static final String MEASUREFUNCTION_TOTAL_2_TRIE_PATTERN = "tot";
    public static final String MEASUREFUNCTION_SUM_1_TRIE_PATTERN = "sum";
    /**
     * Maximum, minimum and average list the full word as _1 and the short form as _2, the reverse
     * of MAX_TRIE_PATTERN_1 "max" and AVG_TRIE_PATTERN_1 "avg", so index positions differ between
     * the two families.
     */
    public static final String MEASUREFUNCTION_MAXIMUM_1_TRIE_PATTERN = "maximum";
    public static final String MEASUREFUNCTION_MAXIMUM_2_TRIE_PATTERN = "max";
    public static final String MEASUREFUNCTION_MINIMUM_1_TRIE_PATTERN = "minimum";
    public static final String MEASUREFUNCTION_MINIMUM_2_TRIE_PATTERN = "min";
    public static final String MEASUREFUNCTION_AVERAGE_1_TRIE_PATTERN = "average";
    public static final String MEASUREFUNCTION_AVERAGE_2_TRIE_PATTERN = "avg";
    /**
     * Standard-variance spellings; they are entries of the measure-function and numeric-column
     * arrays but not of VARIANCE_TRIE_PATTERNS or STD_DEV_TRIE_PATTERNS.
     */
    public static final String MEASUREFUNCTION_STANDARDVARIANCE_1_TRIE_PATTERN = "standard variance";
    public static final String MEASUREFUNCTION_STANDARDVARIANCE_2_TRIE_PATTERN = "std variance";
    /**
     * Count-like spellings: "count", "number", "no", "no." and "ct"; these five plus the two
     * distinct-count forms make up TEXT_COLUMN_MEASURE_FUNCTIONS_TRIE_PATTERNS.
     */
    public static final String MEASUREFUNCTION_COUNT_1_TRIE_PATTERN = "count";
    public static final String MEASUREFUNCTION_NUMBER_1_TRIE_PATTERN = "number";
    public static final String MEASUREFUNCTION_NUMBER_2_TRIE_PATTERN = "no";
    public static final String MEASUREFUNCTION_NUMBER_3_TRIE_PATTERN = "no.";
    /**
     * "ct" is declared after the number forms but placed straight after "count" in
     * MEASURE_FUNCTION_TRIE_PATTERNS; the text-column array puts it after "no." instead.
     */
    public static final String MEASUREFUNCTION_COUNT_2_TRIE_PATTERN = "ct";
    public static final String MEASUREFUNCTION_DISTINCTCOUNT_1_TRIE_PATTERN = "distinct count";
    public static final String MEASUREFUNCTION_DISTINCTCOUNT_2_TRIE_PATTERN = "dt count";
    public static final String MEASUREFUNCTION_MEDIAN_1_TRIE_PATTERN = "median";
    public static final String MEASUREFUNCTION_MODE_1_TRIE_PATTERN = "mode";
    public static final String MEASUREFUNCTION_MODE_2_TRIE_PATTERN = "stats_mode";
    public static final String MEASUREFUNCTION_MODE_3_TRIE_PATTERN = "stats mode";
    /**
     * Dimension-function spellings; DIMENSION_FUNCTION_TRIE_PATTERNS takes these four in
     * declaration order.
     */
    public static final String DIMENSIONFUNCTION_ACUTAL_1_TRIE_PATTERN = "actual";
    public static final String DIMENSIONFUNCTION_RANGE_1_TRIE_PATTERN = "range";
    public static final String DIMENSIONFUNCTION_DIMENSION_1_TRIE_PATTERN = "dimension";
    public static final String DIMENSIONFUNCTION_MEASURE_1_TRIE_PATTERN = "measure";
    /**
     * Date-part dimension-function spellings, from year down to hour; "yr", "weekname", "fulldate"
     * and "full date" appear only among these constants.
     */
    public static final String DIMENSIONFUNCTION_YEAR_1_TRIE_PATTERN = "year";
    public static final String DIMENSIONFUNCTION_YEAR_2_TRIE_PATTERN = "yr";
    /**
     * Quarter-year forms written with "quarter" and with "quat", each spaced, with "and" and with
     * "&".
     */
    public static final String DIMENSIONFUNCTION_QUARTERYEAR_1_TRIE_PATTERN = "quarter year";
    public static final String DIMENSIONFUNCTION_QUARTERYEAR_2_TRIE_PATTERN = "quarter and year";
    public static final String DIMENSIONFUNCTION_QUARTERYEAR_3_TRIE_PATTERN = "quarter & year";
    public static final String DIMENSIONFUNCTION_QUARTERYEAR_4_TRIE_PATTERN = "quat year";
    public static final String DIMENSIONFUNCTION_QUARTERYEAR_5_TRIE_PATTERN = "quat and year";
    public static final String DIMENSIONFUNCTION_QUARTERYEAR_6_TRIE_PATTERN = "quat & year";
    /**
     * Month-year and week-year forms use only "&" and a plain space, while the date-function
     * constants further down also include the "and" form.
     */
    public static final String DIMENSIONFUNCTION_MONTHYEAR_1_TRIE_PATTERN = "month & year";
    public static final String DIMENSIONFUNCTION_MONTHYEAR_2_TRIE_PATTERN = "month year";
    public static final String DIMENSIONFUNCTION_WEEKYEAR_1_TRIE_PATTERN = "week & year";
    public static final String DIMENSIONFUNCTION_WEEKYEAR_2_TRIE_PATTERN = "week year";
    public static final String DIMENSIONFUNCTION_DATE_1_TRIE_PATTERN = "date";
    public static final String DIMENSIONFUNCTION_DATE_2_TRIE_PATTERN = "fulldate";
    public static final String DIMENSIONFUNCTION_DATE_3_TRIE_PATTERN = "full date";
    public static final String DIMENSIONFUNCTION_DATETIME_1_TRIE_PATTERN = "date and time";
    public static final String DIMENSIONFUNCTION_QUARTER_1_TRIE_PATTERN = "quarter";
    public static final String DIMENSIONFUNCTION_QUARTER_2_TRIE_PATTERN = "quat";
    public static final String DIMENSIONFUNCTION_MONTH_1_TRIE_PATTERN = "month";
    public static final String DIMENSIONFUNCTION_WEEK_1_TRIE_PATTERN = "week";
    public static final String DIMENSIONFUNCTION_WEEKDAY_1_TRIE_PATTERN = "weekday";
    public static final String DIMENSIONFUNCTION_WEEKDAY_2_TRIE_PATTERN = "weekname";
    public static final String DIMENSIONFUNCTION_DAY_1_TRIE_PATTERN = "day";
    public static final String DIMENSIONFUNCTION_HOUR_1_TRIE_PATTERN = "hour";
    /**
     * Period adjectives from hourly to yearly, gathered in order into DATE_FUNCTION_TRIE_PATTERNS;
     * "hourly" is also DATEFUNCTION_HOUR_2 in the type-2 list.
     */
    public static final String DATEFUNCTION_HOURLY_TRIE_PATTERN = "hourly";
    public static final String DATEFUNCTION_DAILY_TRIE_PATTERN = "daily";
    public static final String DATEFUNCTION_WEEKLY_TRIE_PATTERN = "weekly";
    public static final String DATEFUNCTION_MONTHLY_TRIE_PATTERN = "monthly";
    public static final String DATEFUNCTION_QUARTERLY_TRIE_PATTERN = "quarterly";
    public static final String DATEFUNCTION_YEARLY_TRIE_PATTERN = "yearly";
    /**
     * Type-2 date-function spellings, gathered in declaration order into
     * DATE_FUNCTION_TYPE2_TRIE_PATTERNS. The combined forms are written with "and", with "&" and
     * with a space.
     */
    public static final String DATEFUNCTION_HOUR_1_TRIE_PATTERN = "hour";
    public static final String DATEFUNCTION_HOUR_2_TRIE_PATTERN = "hourly";
    /**
     * "hour of day" and "hour of the day"; only the first also belongs to the ABSHOURLY group.
     */
    public static final String DATEFUNCTION_HOUR_3_TRIE_PATTERN = "hour of day";
    public static final String DATEFUNCTION_HOUR_4_TRIE_PATTERN = "hour of the day";
    public static final String DATEFUNCTION_DATE_1_TRIE_PATTERN = "date";
    public static final String DATEFUNCTION_DATEANDTIME_1_TRIE_PATTERN = "date and time";
    public static final String DATEFUNCTION_DATEANDTIME_2_TRIE_PATTERN = "date & time";
    public static final String DATEFUNCTION_DATEANDTIME_3_TRIE_PATTERN = "date time";
    public static final String DATEFUNCTION_DAY_1_TRIE_PATTERN = "day";
    public static final String DATEFUNCTION_DAY_2_TRIE_PATTERN = "day";
    public static final String DATEFUNCTION_WEEK_TRIE_PATTERN = "week";
    public static final String DATEFUNCTION_WEEKANDYEAR_1_TRIE_PATTERN = "week and year";
    public static final String DATEFUNCTION_WEEKANDYEAR_2_TRIE_PATTERN = "week & year";
    public static final String DATEFUNCTION_WEEKANDYEAR_3_TRIE_PATTERN = "week year";
    public static final String DATEFUNCTION_MONTH_TRIE_PATTERN = "month";
    public static final String DATEFUNCTION_MONTHANDYEAR_1_TRIE_PATTERN = "month and year";
    public static final String DATEFUNCTION_MONTHANDYEAR_2_TRIE_PATTERN = "month & year";
    public static final String DATEFUNCTION_MONTHANDYEAR_3_TRIE_PATTERN = "month year";
    public static final String DATEFUNCTION_QUARTER_TRIE_PATTERN = "quarter";
    public static final String DATEFUNCTION_QUARTERANDYEAR_1_TRIE_PATTERN = "quarter and year";
    public static final String DATEFUNCTION_QUARTERANDYEAR_2_TRIE_PATTERN = "quarter & year";
    public static final String DATEFUNCTION_QUARTERANDYEAR_3_TRIE_PATTERN = "quarter year";
    public static final String DATEFUNCTION_YEAR_TRIE_PATTERN = "year";
    /**
     * 22 entries, every MEASUREFUNCTION constant. TEXT_COLUMN_MEASURE_FUNCTIONS_TRIE_PATTERNS (7)
     * and NUMERIC_COLUMN_MEASURE_FUNCTIONS_TRIE_PATTERNS (15) split exactly these 22, with no
     * entry in both: 7 + 15 = 22.
     */
    public static final String[] MEASURE_FUNCTION_TRIE_PATTERNS = {MEASUREFUNCTION_TOTAL_1_TRIE_PATTERN, MEASUREFUNCTION_TOTAL_2_TRIE_PATTERN, MEASUREFUNCTION_SUM_1_TRIE_PATTERN, MEASUREFUNCTION_MAXIMUM_1_TRIE_PATTERN, MEASUREFUNCTION_MAXIMUM_2_TRIE_PATTERN, MEASUREFUNCTION_MINIMUM_1_TRIE_PATTERN, MEASUREFUNCTION_MINIMUM_2_TRIE_PATTERN, MEASUREFUNCTION_AVERAGE_1_TRIE_PATTERN, MEASUREFUNCTION_AVERAGE_2_TRIE_PATTERN, MEASUREFUNCTION_STANDARDVARIANCE_1_TRIE_PATTERN, MEASUREFUNCTION_STANDARDVARIANCE_2_TRIE_PATTERN, MEASUREFUNCTION_COUNT_1_TRIE_PATTERN, MEASUREFUNCTION_COUNT_2_TRIE_PATTERN, MEASUREFUNCTION_NUMBER_1_TRIE_PATTERN, MEASUREFUNCTION_NUMBER_2_TRIE_PATTERN, MEASUREFUNCTION_NUMBER_3_TRIE_PATTERN, MEASUREFUNCTION_DISTINCTCOUNT_1_TRIE_PATTERN, MEASUREFUNCTION_DISTINCTCOUNT_2_TRIE_PATTERN, MEASUREFUNCTION_MEDIAN_1_TRIE_PATTERN, MEASUREFUNCTION_MODE_1_TRIE_PATTERN, MEASUREFUNCTION_MODE_2_TRIE_PATTERN, MEASUREFUNCTION_MODE_3_TRIE_PATTERN};
    /**
     * Four entries: "actual", "range", "dimension", "measure".
     */
    public static final String[] DIMENSION_FUNCTION_TRIE_PATTERNS = {DIMENSIONFUNCTION_ACUTAL_1_TRIE_PATTERN, DIMENSIONFUNCTION_RANGE_1_TRIE_PATTERN, DIMENSIONFUNCTION_DIMENSION_1_TRIE_PATTERN, DIMENSIONFUNCTION_MEASURE_1_TRIE_PATTERN};
    /**
     * Six entries, from "hourly" at index 0 to "yearly" at index 5.
     */
    public static final String[] DATE_FUNCTION_TRIE_PATTERNS = {DATEFUNCTION_HOURLY_TRIE_PATTERN, DATEFUNCTION_DAILY_TRIE_PATTERN, DATEFUNCTION_WEEKLY_TRIE_PATTERN, DATEFUNCTION_MONTHLY_TRIE_PATTERN, DATEFUNCTION_QUARTERLY_TRIE_PATTERN, DATEFUNCTION_YEARLY_TRIE_PATTERN};
    /**
     * 23 entries in declaration order, from the four hour forms to "year" at index 22.
     */
    public static final String[] DATE_FUNCTION_TYPE2_TRIE_PATTERNS = {DATEFUNCTION_HOUR_1_TRIE_PATTERN, DATEFUNCTION_HOUR_2_TRIE_PATTERN, DATEFUNCTION_HOUR_3_TRIE_PATTERN, DATEFUNCTION_HOUR_4_TRIE_PATTERN, DATEFUNCTION_DATE_1_TRIE_PATTERN, DATEFUNCTION_DATEANDTIME_1_TRIE_PATTERN, DATEFUNCTION_DATEANDTIME_2_TRIE_PATTERN, DATEFUNCTION_DATEANDTIME_3_TRIE_PATTERN, DATEFUNCTION_DAY_1_TRIE_PATTERN, DATEFUNCTION_DAY_2_TRIE_PATTERN, DATEFUNCTION_WEEK_TRIE_PATTERN, DATEFUNCTION_WEEKANDYEAR_1_TRIE_PATTERN, DATEFUNCTION_WEEKANDYEAR_2_TRIE_PATTERN, DATEFUNCTION_WEEKANDYEAR_3_TRIE_PATTERN, DATEFUNCTION_MONTH_TRIE_PATTERN, DATEFUNCTION_MONTHANDYEAR_1_TRIE_PATTERN, DATEFUNCTION_MONTHANDYEAR_2_TRIE_PATTERN, DATEFUNCTION_MONTHANDYEAR_3_TRIE_PATTERN, DATEFUNCTION_QUARTER_TRIE_PATTERN, DATEFUNCTION_QUARTERANDYEAR_1_TRIE_PATTERN, DATEFUNCTION_QUARTERANDYEAR_2_TRIE_PATTERN, DATEFUNCTION_QUARTERANDYEAR_3_TRIE_PATTERN, DATEFUNCTION_YEAR_TRIE_PATTERN};
    /**
     * Seven entries, the count, number and distinct-count forms.
     */
    public static final String[] TEXT_COLUMN_MEASURE_FUNCTIONS_TRIE_PATTERNS = {MEASUREFUNCTION_COUNT_1_TRIE_PATTERN, MEASUREFUNCTION_NUMBER_1_TRIE_PATTERN, MEASUREFUNCTION_NUMBER_2_TRIE_PATTERN, MEASUREFUNCTION_NUMBER_3_TRIE_PATTERN, MEASUREFUNCTION_COUNT_2_TRIE_PATTERN, MEASUREFUNCTION_DISTINCTCOUNT_1_TRIE_PATTERN, MEASUREFUNCTION_DISTINCTCOUNT_2_TRIE_PATTERN};
    /**
     * 15 entries, the remaining measure functions from "total" to "stats mode".
     */
    public static final String[] NUMERIC_COLUMN_MEASURE_FUNCTIONS_TRIE_PATTERNS = {MEASUREFUNCTION_TOTAL_1_TRIE_PATTERN, MEASUREFUNCTION_TOTAL_2_TRIE_PATTERN, MEASUREFUNCTION_SUM_1_TRIE_PATTERN, MEASUREFUNCTION_MAXIMUM_1_TRIE_PATTERN, MEASUREFUNCTION_MAXIMUM_2_TRIE_PATTERN, MEASUREFUNCTION_MINIMUM_1_TRIE_PATTERN, MEASUREFUNCTION_MINIMUM_2_TRIE_PATTERN, MEASUREFUNCTION_AVERAGE_1_TRIE_PATTERN, MEASUREFUNCTION_AVERAGE_2_TRIE_PATTERN, MEASUREFUNCTION_STANDARDVARIANCE_1_TRIE_PATTERN, MEASUREFUNCTION_STANDARDVARIANCE_2_TRIE_PATTERN, MEASUREFUNCTION_MEDIAN_1_TRIE_PATTERN, MEASUREFUNCTION_MODE_1_TRIE_PATTERN, MEASUREFUNCTION_MODE_2_TRIE_PATTERN, MEASUREFUNCTION_MODE_3_TRIE_PATTERN};
    /**
     * Only "total" and "tot"; "sum" is not an entry here.
     */
    public static final String[] TOTAL_FUNCTION_TRIE_PATTERNS = {MEASUREFUNCTION_TOTAL_1_TRIE_PATTERN, MEASUREFUNCTION_TOTAL_2_TRIE_PATTERN};
    /**
     * Eight entries: total, maximum, minimum and average, two spellings each; sum, standard
     * variance, count, median and mode are left out.
     */
    public static final String[] MEASUREFUNCTION_TYPE1_TRIE_PATTERNS = {MEASUREFUNCTION_TOTAL_1_TRIE_PATTERN, MEASUREFUNCTION_TOTAL_2_TRIE_PATTERN, MEASUREFUNCTION_MAXIMUM_1_TRIE_PATTERN, MEASUREFUNCTION_MAXIMUM_2_TRIE_PATTERN, MEASUREFUNCTION_MINIMUM_1_TRIE_PATTERN, MEASUREFUNCTION_MINIMUM_2_TRIE_PATTERN, MEASUREFUNCTION_AVERAGE_1_TRIE_PATTERN, MEASUREFUNCTION_AVERAGE_2_TRIE_PATTERN};
    /**
     * Ascending-sort spellings, 14 in ASCENDINGSORT_TRIE_PATTERNS. Besides direction words they
     * include alphabetical forms with and without a space before the bracket, and the date-order
     * phrases "new last" and "old first".
     */
    public static final String ASCENDINGSORT_TRIE_PATTERN_1 = "ascending order";
    public static final String ASCENDINGSORT_TRIE_PATTERN_2 = "asc";
    public static final String ASCENDINGSORT_TRIE_PATTERN_3 = "increasing order";
    public static final String ASCENDINGSORT_TRIE_PATTERN_4 = "inc";
    public static final String ASCENDINGSORT_TRIE_PATTERN_5 = "alphabetical order (a-z)";
    public static final String ASCENDINGSORT_TRIE_PATTERN_6 = "(a-z)";
    public static final String ASCENDINGSORT_TRIE_PATTERN_7 = "alphabetical order(a-z)";
    public static final String ASCENDINGSORT_TRIE_PATTERN_8 = "new last";
    public static final String ASCENDINGSORT_TRIE_PATTERN_9 = "old first";
    /**
     * Bare direction words (10, 11), the short "asc order" and "inc order" forms, and "a-z" (14),
     * the alphabetical form without brackets.
     */
    public static final String ASCENDINGSORT_TRIE_PATTERN_10 = "ascending";
    public static final String ASCENDINGSORT_TRIE_PATTERN_11 = "increasing";
    public static final String ASCENDINGSORT_TRIE_PATTERN_12 = "asc order";
    public static final String ASCENDINGSORT_TRIE_PATTERN_13 = "inc order";
    public static final String ASCENDINGSORT_TRIE_PATTERN_14 = "a-z";
    /**
     * Descending-sort spellings, 13 in DESCENDINGSORT_TRIE_PATTERNS, mirroring the ascending list
     * with "dsc", "decreasing", the z-a forms and the date-order phrases.
     */
    public static final String DESCENDINGSORT_TRIE_PATTERN_1 = "descending order";
    public static final String DESCENDINGSORT_TRIE_PATTERN_2 = "dsc";
    public static final String DESCENDINGSORT_TRIE_PATTERN_3 = "decreasing order";
    public static final String DESCENDINGSORT_TRIE_PATTERN_4 = "alphabetical order (z-a)";
    public static final String DESCENDINGSORT_TRIE_PATTERN_5 = "reverse alpabetical order";
    public static final String DESCENDINGSORT_TRIE_PATTERN_6 = "(z-a)";
    public static final String DESCENDINGSORT_TRIE_PATTERN_7 = "alphabetical order (z-a)";
    /**
     * "new first" and "old last" are the descending date-order phrases, opposite to "new last" and
     * "old first" on the ascending side.
     */
    public static final String DESCENDINGSORT_TRIE_PATTERN_8 = "new first";
    public static final String DESCENDINGSORT_TRIE_PATTERN_9 = "old last";
    public static final String DESCENDINGSORT_TRIE_PATTERN_10 = "descending";
    public static final String DESCENDINGSORT_TRIE_PATTERN_11 = "decreasing";
    public static final String DESCENDINGSORT_TRIE_PATTERN_12 = "dsc order";
    public static final String DESCENDINGSORT_TRIE_PATTERN_13 = "z-a";
    /**
     * Sub-sort type 1 is the asc/desc word family, with both directions in one array: four
     * ascending forms then four descending ones.
     */
    public static final String SUB_SORTTYPE1_TRIE_PATTERN_1 = "ascending order";
    public static final String SUB_SORTTYPE1_TRIE_PATTERN_2 = "asc";
    public static final String SUB_SORTTYPE1_TRIE_PATTERN_3 = "ascending";
    public static final String SUB_SORTTYPE1_TRIE_PATTERN_4 = "asc order";
    public static final String SUB_SORTTYPE1_TRIE_PATTERN_5 = "descending order";
    public static final String SUB_SORTTYPE1_TRIE_PATTERN_6 = "dsc";
    public static final String SUB_SORTTYPE1_TRIE_PATTERN_7 = "descending";
    public static final String SUB_SORTTYPE1_TRIE_PATTERN_8 = "dsc order";
    /**
     * Sub-sort type 2 is the increasing/decreasing family: four ascending forms then two
     * descending ones.
     */
    public static final String SUB_SORTTYPE2_TRIE_PATTERN_1 = "increasing order";
    public static final String SUB_SORTTYPE2_TRIE_PATTERN_2 = "inc";
    public static final String SUB_SORTTYPE2_TRIE_PATTERN_3 = "increasing";
    public static final String SUB_SORTTYPE2_TRIE_PATTERN_4 = "inc order";
    public static final String SUB_SORTTYPE2_TRIE_PATTERN_5 = "decreasing order";
    public static final String SUB_SORTTYPE2_TRIE_PATTERN_6 = "decreasing";
    /**
     * Sub-sort type 3 is the alphabetical family: four a-z forms then five z-a forms.
     */
    public static final String SUB_SORTTYPE3_TRIE_PATTERN_1 = "alphabetical order (a-z)";
    public static final String SUB_SORTTYPE3_TRIE_PATTERN_2 = "(a-z)";
    public static final String SUB_SORTTYPE3_TRIE_PATTERN_3 = "alphabetical order(a-z)";
    public static final String SUB_SORTTYPE3_TRIE_PATTERN_4 = "a-z";
    public static final String SUB_SORTTYPE3_TRIE_PATTERN_5 = "alphabetical order (z-a)";
    public static final String SUB_SORTTYPE3_TRIE_PATTERN_6 = "reverse alpabetical order";
    public static final String SUB_SORTTYPE3_TRIE_PATTERN_7 = "(z-a)";
    public static final String SUB_SORTTYPE3_TRIE_PATTERN_8 = "alphabetical order (z-a)";
    public static final String SUB_SORTTYPE3_TRIE_PATTERN_9 = "z-a";
    /**
     * Every sub-sort entry also appears in the ascending or descending array: the three sub-sort
     * arrays hold 8 + 6 + 9 = 23 entries, and the 14 + 13 = 27 direction entries, minus the four
     * new/old phrases, also make 23. So a sort word can be looked up for its direction and for its
     * wording family; only the four new/old phrases have a direction but no family.
     */
    public static final String[] ASCENDINGSORT_TRIE_PATTERNS = {ASCENDINGSORT_TRIE_PATTERN_1, ASCENDINGSORT_TRIE_PATTERN_2, ASCENDINGSORT_TRIE_PATTERN_3, ASCENDINGSORT_TRIE_PATTERN_4, ASCENDINGSORT_TRIE_PATTERN_5, ASCENDINGSORT_TRIE_PATTERN_6, ASCENDINGSORT_TRIE_PATTERN_7, ASCENDINGSORT_TRIE_PATTERN_8, ASCENDINGSORT_TRIE_PATTERN_9, ASCENDINGSORT_TRIE_PATTERN_10, ASCENDINGSORT_TRIE_PATTERN_11, ASCENDINGSORT_TRIE_PATTERN_12, ASCENDINGSORT_TRIE_PATTERN_13, ASCENDINGSORT_TRIE_PATTERN_14};
    public static final String[] DESCENDINGSORT_TRIE_PATTERNS = {DESCENDINGSORT_TRIE_PATTERN_1, DESCENDINGSORT_TRIE_PATTERN_2, DESCENDINGSORT_TRIE_PATTERN_3, DESCENDINGSORT_TRIE_PATTERN_4, DESCENDINGSORT_TRIE_PATTERN_5, DESCENDINGSORT_TRIE_PATTERN_6, DESCENDINGSORT_TRIE_PATTERN_7, DESCENDINGSORT_TRIE_PATTERN_8, DESCENDINGSORT_TRIE_PATTERN_9, DESCENDINGSORT_TRIE_PATTERN_10, DESCENDINGSORT_TRIE_PATTERN_11, DESCENDINGSORT_TRIE_PATTERN_12, DESCENDINGSORT_TRIE_PATTERN_13};
    /**
     * Eight entries: indices 0 to 3 ascending, 4 to 7 descending.
     */
    public static final String[] SUB_SORTTYPE1_TRIE_PATTERNS = {SUB_SORTTYPE1_TRIE_PATTERN_1, SUB_SORTTYPE1_TRIE_PATTERN_2, SUB_SORTTYPE1_TRIE_PATTERN_3, SUB_SORTTYPE1_TRIE_PATTERN_4, SUB_SORTTYPE1_TRIE_PATTERN_5, SUB_SORTTYPE1_TRIE_PATTERN_6, SUB_SORTTYPE1_TRIE_PATTERN_7, SUB_SORTTYPE1_TRIE_PATTERN_8};
    /**
     * Six entries: indices 0 to 3 increasing, 4 and 5 decreasing.
     */
    public static final String[] SUB_SORTTYPE2_TRIE_PATTERNS = {SUB_SORTTYPE2_TRIE_PATTERN_1, SUB_SORTTYPE2_TRIE_PATTERN_2, SUB_SORTTYPE2_TRIE_PATTERN_3, SUB_SORTTYPE2_TRIE_PATTERN_4, SUB_SORTTYPE2_TRIE_PATTERN_5, SUB_SORTTYPE2_TRIE_PATTERN_6};
    /**
     * Nine entries: indices 0 to 3 a-z forms, 4 to 8 z-a forms.
     */
    public static final String[] SUB_SORTTYPE3_TRIE_PATTERNS = {SUB_SORTTYPE3_TRIE_PATTERN_1, SUB_SORTTYPE3_TRIE_PATTERN_2, SUB_SORTTYPE3_TRIE_PATTERN_3, SUB_SORTTYPE3_TRIE_PATTERN_4, SUB_SORTTYPE3_TRIE_PATTERN_5, SUB_SORTTYPE3_TRIE_PATTERN_6, SUB_SORTTYPE3_TRIE_PATTERN_7, SUB_SORTTYPE3_TRIE_PATTERN_8, SUB_SORTTYPE3_TRIE_PATTERN_9};
	/**
	 * Identifier strings, not phrases: each value starts with "trie_key_" and the fourteen values
	 * all differ, so any two of them used as keys in one map stay apart. Renaming a Java field
	 * here leaves its value unchanged, and only the value is seen wherever the string is compared
	 * or stored.
	 */
	public static final String TRIE_MODEL_KEY_DATEFUNCTION = "trie_key_datefunction";
	public static final String TRIE_MODEL_KEY_WINDOW_FUNCTION = "trie_key_windowfunction";
	public static final String TRIE_MODEL_KEY_FUNCTION = "trie_key_function";
	public static final String TRIE_MODEL_KEY_AUTOSUGGEST_FUNCTION = "trie_key_autosuggest_function";
	public static final String TRIE_MODEL_KEY_TOTAL_FUNCTION = "trie_key_total_function";
	public static final String TRIE_MODEL_KEY_FUNCTION_SUB_TYPES = "trie_key_function_sub_types";
	public static final String TRIE_MODEL_KEY_FUNCTION_TYPES = "trie_key_function_types";
	public static final String TRIE_MODEL_KEY_DATE_FUNCTION_TYPES = "trie_key_date_function_types";
	public static final String TRIE_MODEL_KEY_TEXT_COL_MEASURE_FUNCTIONS = "trie_key_text_col_measure_functions";
	public static final String TRIE_MODEL_KEY_NUMERIC_COL_MEASURE_FUNCTIONS = "trie_key_numeric_col_measure_functions";
	public static final String TRIE_MODEL_KEY_ENTITY_TOTAL_FUNCTIONS = "trie_key_entity_total_functions";
	
	/**
	 * Report-type, sort and sub-sort keys, with the same "trie_key_" prefix as the function keys
	 * above.
	 */
	public static final String TRIE_MODEL_KEY_REPORT_TYPE = "trie_key_reporttype";
	public static final String TRIE_MODEL_KEY_SORT = "trie_key_sort";
	public static final String TRIE_MODEL_KEY_SUB_SORT = "trie_key_sub_sort";
}
