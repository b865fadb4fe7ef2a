/*
 * Holds the shared string keys, template placeholders, phrases and compiled regexes that the chart
 * narration code uses to look up XML categories and patterns and to build sentences. The Pattern
 * fields compile their regexes once, when the class loads, so callers reuse them.
 */
package com.zoho.nlp.raz.chartnarrationengine;

import java.util.regex.Pattern;

public class ChartNarrationConstants {

    public static final Integer DATAPOINTS_LIMIT = 5;
    public static final Integer DIMENSIONCOUNT_LIMIT = 4;
    public static final String NO_MORE_DATA_AVAILABLE = "No More Data Available . ";

    public static final String DATAPOINTSLIMIT_PLACEHOLDER = "datapointlimit";

    public static final String NARRATION_CATEGORY = "category";

    public static final String NARRATION_PATTERNTYPE = "patternType";

    public static final String MEASURE_COUNT = "MEASURE_COUNT";

    public static final String DIMENSION_COUNT = "DIMENSION_COUNT";

    public static final String SUB_CATEGORY = "subcategory";

    public static final String DATA_POINTS = "datapoints";

    public static final String NARRATION_TYPE = "type";

    public static final String NARRATION_PATTERN = "pattern";

    public static final String NARRATION_TEMPLATE = "template";

    public static final String TEMPLATE_VALUE = "value";

    public static final String DEFAULT_SUBCATEGORY = "default";

    /**
     * "<=" and ">" are the variant keys under a pattern; ChartNarration picks one by comparing the
     * group count with the data points limit.
     */
    public static final String LESS_THAN_OR_EQUAL = "<=";

    public static final String GREATER_THAN = ">";

    public static final String EQUAL_TO_ONE = "=1";

    public static final String GREATER_THAN_ONE = ">1";

    public static final String FULLDATE = "fulldate";

    /**
     * The non-greedy match stops at the next dollar sign, so "$dimension$ and $measure$" yields
     * "dimension" and "measure" as group 1 rather than one long span.
     */
    public static final String CHART_NARRATION_TEMPLATE_PLACEHOLDER_REGEX = "\\$(.*?)\\$";

    public static final Pattern CHART_NARRATION_TEMPLATE_PLACEHOLDER_REGEX_PATTERN = Pattern.compile(CHART_NARRATION_TEMPLATE_PLACEHOLDER_REGEX);

    public static final String CHART_NARRATION_ALPHABET_CHECKER_REGEX = "[A-Za-z]+";

    public static final Pattern CHART_NARRATION_ALPHABET_CHECKER_REGEX_PATTERN = Pattern.compile(CHART_NARRATION_ALPHABET_CHECKER_REGEX);

    /**
     * Matches digits or commas, then any single character, then more digits or commas and an
     * optional letter: "1,234.5K" matches, and so does "12x3" because the dot is unescaped.
     */
    public static final String CHART_NARRATION_ALPHABET_CHECKER_BEGINNING_REGEX = "[\\d,]+.[\\d,]+[A-Za-z]?";

    public static final Pattern CHART_NARRATION_ALPHABET_CHECKER_BEGINNING_REGEX_PATTERN = Pattern.compile(CHART_NARRATION_ALPHABET_CHECKER_BEGINNING_REGEX);

    /**
     * The first run of digits; ChartNarration reads the rank count from text such as "Top 3" with
     * it.
     */
    public static final String CHART_NARRATION_INTEGER_CHECK_REGEX = "\\d+";

    public static final Pattern CHART_NARRATION_INTEGER_CHECK_REGEX_PATTERN = Pattern.compile(CHART_NARRATION_INTEGER_CHECK_REGEX);

    /**
     * Matches an hh:mm:ss time such as "10:30:00" anywhere in a string.
     */
    public static final String CHART_NARRATION_TIME_CHECK_REGEX = "\\d{2}:\\d{2}:\\d{2}";

    public static final Pattern CHART_NARRATION_TIME_CHECK_REGEX_PATTERN = Pattern.compile(CHART_NARRATION_TIME_CHECK_REGEX);

    public static final String DISTINCT_COUNT = "distinctcount";

    public static final String DISTINCT = "distinct";

    public static final String MEASURE = "measure";

    public static final String DIMENSION = "dimension";

    public static final String CRITERIA = "criteria";

    public static final String MEASUREVALUE = "measurevalue";

    public static final String DIMENSIONVALUE = "dimensionvalue";

    public static final String CRITERIAVALUE = "criteriavalue";

    public static final String CRITERIAMEASUREVALUE = "criteriameasurevalue";

    public static final String CRITERIAMEASUREONE = "criteriameasureone";

    public static final String FUNCTION = "function";

    /**
     * Category key used for any number of measures with no dimensions; for one measure it matches
     * the measure-count-then-dimension-count key form.
     */
    public static final String MC_NOT_ZERO_DC_ZERO = "10";

    public static final String DIMENSIONPLURALVALUE = "dimensionplural";

    public static final String TOP_RECENT_FIRST = "top_recent_first";

    public static final String CRITERIACOLUMN = "criteriacolumn";

    public static final String RECENT = "recent";

    public static final String FIRST = "first";

    public static final String TOP = "top";

    public static final String UNKNOWN = "Unknown";

    public static final String TOP_CRITERIA_GT_5 = "MC_0_DC_1_START";

    public static final String TOP_1_BOTTOM_1 = "TOP_1_BOTTOM_1";

    public static final String TOP_5_BOTTOM_5 = "TOP_5_BOTTOM_5";

    public static final String CONTINUED = "MC_1_DC_1_CONTINUED";

    /**
     * Compared with criteria values by exact equals, so case and spacing must match.
     */
    public static final String TOP_1 = "Top 1";

    public static final String BOTTOM_1 = "Bottom 1";

    public static final String RANGE = "RANGE";

    public static final String PLACEHOLDER_TEMPLATE = "$dimension$";

    public static final String IN = "In ";

    public static final String ON = "On ";

    public static final String BETWEEN = "Between ";

    public static final String COMMA = ", ";

    public static final String OF = "of ";

    /**
     * Has spaces on both sides because it is appended straight after the narrated query text.
     */
    public static final String ARE = " are : ";

    /**
     * Appended after the last two characters of a group heading are removed.
     */
    public static final String WITH_A = "with a ";

    public static final String DAY = "day";

    public static final String DATE_PLURAL = "s";

    public static final String REMOVE_ABS = "abs_";

    public static final String CHART_NARRATION_QUARTER = "Quarter ";

    public static final String CHART_NARRATION_WEEK = "Week ";

    public static final String CHART_NARRATION_RANKING = "RANKING";

    public static final String CHART_NARRATION_Q_SHORT = "Q";

    public static final String CHART_NARRATION_W_SHORT = "W";

    public static final String VERB = "verb";

    public static final String PAST = "past";

    public static final String WAS = "was ";

    public static final String IS = "is ";

    public static final String PRESENT = "present";

    /**
     * Joined as DOLLAR_SYMBOL + DIMENSIONVALUE + ONE + DOLLAR_SYMBOL to form the
     * "$dimensionvalue1$" placeholder.
     */
    public static final String DOLLAR_SYMBOL = "$";

    /**
     * Also parsed as an integer and compared with the first number found in ranking text.
     */
    public static final String ONE = "1";
}
