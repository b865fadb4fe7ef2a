/*
 * Holds the string keys, style attribute names, CSS-style hex colours, English sentence templates
 * and one compiled pattern that the insight narration code shares. Apart from static
 * initialisation, none of it runs any logic. Each *_TEMPLATE string embeds tokens written between
 * dollar signs, such as $col1$ or $num2$. INSIGHT_TEMPLATE_PLACEHOLDER_REGEX_PATTERN finds these
 * tokens, and its group 1 returns the inner name, which begins with one of the
 * INSIGHT_PLACEHOLDER_* prefixes. Most of the upper-case key constants store their own field name
 * as their value. The string constants are inlined at compile time, while the Integer, the Pattern
 * and the map are read at run time.
 */
package com.zoho.nlp.insights.narration;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Only static members live here, so callers reach them through the class name. A static final
 * String field initialised with a literal or a literal concatenation is a compile-time constant,
 * and javac copies its value into every class that uses it. If such a value changes, code compiled
 * against the old class keeps the old text until it is recompiled. SHOW_VALUE_THRESHOLD (a boxed
 * Integer), the compiled Pattern and the map are not constant variables, so callers load them from
 * this class at run time.
 */
public class InsightNarratorConstants{

    /**
     * Colour values use the CSS hex notation: a '#' followed by six hex digits. They are plain
     * strings that nothing in this class parses or checks. A replacement must keep that exact form
     * to stay comparable with the other colour constants, which share it.
     */
    public static final String CONTENT_COLOR = "#000000";
    public static final String CONTENT_GREEN_COLOR = "#009933";
    public static final String CONTENT_RED_COLOR = "#ff3300";
    public static final String CONTENT_BLUE_COLOR = "#3333ff";
    public static final String ARROW_SYMBOL = "\u2192";
    
    /**
     * Each of the four COLOR_CODE_* names repeats its own hex value. Editing a value without
     * renaming its field would therefore leave the name and the value disagreeing, and callers
     * would get a colour other than the one the name spells.
     */
    public static final String COLOR_CODE_A37272 = "#a37272";	// shade of orangish pink 
    public static final String COLOR_CODE_CC0000 = "#cc0000";	// Deep Red (neg)
    public static final String COLOR_CODE_34A850 = "#34a850";	// shade of green (pos)
    public static final String COLOR_CODE_525252 = "#525252";	// normal black
    
    /**
     * This group key stores its own name as its value, unlike the labels that follow it. Those
     * labels are mixed-case display words containing spaces.
     */
    public static final String INSIGHTS_NARRATION_COMMON_GROUP = "INSIGHTS_NARRATION_COMMON_GROUP";
    /**
     * PARENT_INSIGHTS through TIME_LOG hold readable labels with capitals and spaces, for example
     * "Supplementary Insights", rather than identifier-style keys. Java string equality is
     * case-sensitive, so any map or comparison keyed on these values needs the exact text,
     * including the inner space.
     */
    public static final String PARENT_INSIGHTS = "Insights";
    public static final String CHILD_INSIGHTS = "Supplementary Insights";
    public static final String FORMULA_COLUMN_INSIGHTS = "Formula Column Insights";
    public static final String MAIN_NARRATION = "Main Narration";
    public static final String ERRORS_LOG = "Errors";
    public static final String TIME_LOG = "Time Log";
    /**
     * "Group" is a prefix of "Group Rank", so a startsWith(GROUP_NAME) test is true for both
     * values. Only equals() tells GROUP_NAME and GROUP_RANK apart.
     */
    public static final String GROUP_NAME = "Group";
    public static final String GROUP_RANK = "Group Rank";
    /**
     * INSIGHT_VALUES is camel-case "InsightValues", while INSIGHT_VAL is all lower-case
     * "insightval". These compare unequal under String.equals, and they also differ under
     * equalsIgnoreCase because of the trailing "ues".
     */
    public static final String INSIGHT_VALUES = "InsightValues";
    /**
     * The value "insightval" is the same text that INSIGHT_NARRATOR_INSIGHTVAL stores further
     * down. Both are compile-time constants, so they are interned and equal even under ==. Used as
     * map keys, the two names address one entry.
     */
    public static final String INSIGHT_VAL = "insightval";
    /**
     * The four ALT_TOKEN_* keys are upper-case and distinct from the lower-case style keys
     * INSIGHT_NARRATOR_ALT_TOKEN ("alt-token"), INSIGHT_NARRATOR_TYPE ("token-type") and
     * INSIGHT_NARRATOR_ENCODE ("encode"). A lookup that mixes the two sets will not find a match.
     */
    public static final String ALT_TOKEN_STYLE = "ALT_TOKEN_STYLE";
    public static final String ALT_TOKEN_TYPE = "ALT_TOKEN_TYPE";
    public static final String ALT_TOKEN_VALUES = "ALT_TOKEN_VALUES";
    public static final String ALT_TOKEN_ENCODE = "ALT_TOKEN_ENCODE";
    /**
     * "normal" matches the CSS keyword of the same spelling used by font-style and font-weight, so
     * it can stand beside the style keys without translation.
     */
    public static final String NORMAL_VALUE = "normal";
    /**
     * The stored value is "number", which shares no text with the field name. Comparisons against
     * FUNCTION_COUNT must therefore use that word. Note that
     * "number".startsWith(INSIGHT_PLACEHOLDER_NUM) is true, because "num" is a prefix of it.
     */
    public static final String FUNCTION_COUNT = "number";
    /**
     * The type is the boxed Integer, not int, so this field is not a compile-time constant and its
     * value is read from this class at run time. Arithmetic and comparisons with int unbox it.
     * Autoboxing goes through Integer.valueOf, which caches values from -128 to 127, so a boxed 3
     * elsewhere is the same instance as this one.
     */
    public static final Integer SHOW_VALUE_THRESHOLD = 3;

    /**
     * INSIGHT_NARRATOR_TOKEN through INSIGHT_NARRATOR_ENCODE are lower-case attribute names, some
     * of them hyphenated. The stored strings, not the field names, are what any map keyed by them
     * holds. For example, INSIGHT_NARRATOR_TYPE stores "token-type" and INSIGHT_NARRATOR_ALT_TOKEN
     * stores "alt-token".
     */
    public static final String INSIGHT_NARRATOR_TOKEN = "token";
    public static final String INSIGHT_NARRATOR_COLOR = "color";
    public static final String INSIGHT_NARRATOR_BOLD = "bold";
    public static final String INSIGHT_NARRATOR_ITALIC = "italic";
    /**
     * "background-color" has the same spelling as the CSS property, just as
     * INSIGHT_NARRATOR_COLOR's "color" does. Both can be written into a style attribute unchanged.
     */
    public static final String INSIGHT_NARRATOR_BGCOLOR = "background-color";
    public static final String INSIGHT_NARRATOR_FONTSIZE = "font-sizer";
    public static final String INSIGHT_NARRATOR_ALT_TOKEN = "alt-token";
    public static final String INSIGHT_NARRATOR_TYPE = "token-type";
    public static final String INSIGHT_NARRATOR_ENCODE = "encode";

    /**
     * These granularity words are lower-case. YEAR's "year" equals group 1 of
     * INSIGHT_PLACEHOLDER_DC_YEAR ("$year$"), but MONTH, WEEK and DAY differ from their DC
     * counterparts, whose inner names add "no", as in "monthno". QUARTER's "quarter" likewise
     * differs from "quarterno".
     */
    public static final String YEAR = "year";
    public static final String MONTH = "month";
    public static final String WEEK = "week";
    public static final String QUARTER = "quarter";
    public static final String DAY = "day";

    /**
     * Both values are lower-case and contain no hyphen. INSIGHT_NARRATOR_INSIGHTVAL repeats
     * INSIGHT_VAL's "insightval" exactly, so either name selects the same key.
     */
    public static final String INSIGHT_NARRATOR_INSIGHTVAL = "insightval";
    public static final String INSIGHT_NARRATOR_INSIGHTINFO = "insightinfo";

    /**
     * In the Java literal, "\\$" becomes \$, which matches a literal dollar sign. "(.*?)" then
     * lazily captures the fewest characters up to the next dollar sign. On "$fun1$ $col1$ was
     * $num1$", repeated find() calls yield group 1 as fun1, col1 and num1. Each match consumes its
     * closing dollar, so the next search starts after it. The dot does not match line terminators,
     * so a token cannot span a line, and "$$" produces an empty group.
     */
    public static final String INSIGHT_TEMPLATE_PLACEHOLDER_REGEX = "\\$(.*?)\\$";
    /**
     * The pattern is compiled once, when the class is initialised, from the constant above.
     * Pattern instances are immutable and may be shared between threads, but Matcher objects are
     * not, so each caller needs its own matcher(...). Changing INSIGHT_TEMPLATE_PLACEHOLDER_REGEX
     * alone is not enough: this field must be recompiled from the new text too, which happens
     * automatically on the next build of this class.
     */
    public static final Pattern INSIGHT_TEMPLATE_PLACEHOLDER_REGEX_PATTERN = Pattern.compile(INSIGHT_TEMPLATE_PLACEHOLDER_REGEX);

    /**
     * The sub-category keys from here to CATEGORY_REFLECTIVE_OVERALL store their own field names.
     * Renaming a field leaves the stored text unchanged, so lookups by value still work, whereas
     * editing a literal changes the key itself.
     */
    public static final String INSIGHT_SUB_CATEGORY = "INSIGHT_SUB_CATEGORY";
    public static final String INSIGHT_SUB_CATEGORY_DEFAULT = "INSIGHT_SUB_CATEGORY_DEFAULT";
    public static final String INSIGHT_SUB_CATEGORY_INFO = "INSIGHT_SUB_CATEGORY_INFO";
    /**
     * The five BEST_BUCKET_CONC keys pair by name with the five
     * INSIGHT_BEST_BUCKET_CONC_*_TEMPLATE texts. The 25 and 50 templates mention one share (num1),
     * while 25_50 and 50_75 add a second share (num2) with its own topbot2. The 75 template uses
     * only num1.
     */
    public static final String INSIGHT_BEST_BUCKET_CONC_25_SC = "INSIGHT_BEST_BUCKET_CONC_25_SC";
    public static final String INSIGHT_BEST_BUCKET_CONC_25_50_SC = "INSIGHT_BEST_BUCKET_CONC_25_50_SC";
    public static final String INSIGHT_BEST_BUCKET_CONC_50_SC = "INSIGHT_BEST_BUCKET_CONC_50_SC";
    public static final String INSIGHT_BEST_BUCKET_CONC_50_75_SC = "INSIGHT_BEST_BUCKET_CONC_50_75_SC";
    public static final String INSIGHT_BEST_BUCKET_CONC_75_SC = "INSIGHT_BEST_BUCKET_CONC_75_SC";
    public static final String INSIGHT_HIGHEST_DECISION_CONC_CASE_SC = "INSIGHT_HIGHEST_DECISION_CONC_CASE_SC";
    public static final String INSIGHT_AVG_FOR_TEXT_SC = "INSIGHT_AVG_FOR_TEXT_SC";
    public static final String COMPARATIVE_MIN_MAX_CAT = "COMPARATIVE_MIN_MAX_CAT";
    public static final String COMPARISON_WITH_OVERALL = "COMPARISON_WITH_OVERALL";
    /**
     * CATEGORY_REFLECTIVE_OVERALL is a prefix of CATEGORY_REFLECTIVE_OVERALL_OUTLIER_1,
     * _OUTLIER_2, _MULTIPEER, _HIGHPEER, _LOWPEER and their suffixed forms. A startsWith test on
     * it therefore matches all of those, and only equals() isolates the plain key.
     */
    public static final String CATEGORY_REFLECTIVE_OVERALL = "CATEGORY_REFLECTIVE_OVERALL";
    
    /**
     * The INC and DEC correlation keys correspond in name to
     * INSIGHT_ONLY_ONE_NONDATE_CORRELATION_INC_TEMPLATE and _DEC_TEMPLATE. The two texts differ
     * only in the words "positively" and "negatively", and both carry text1, text2 and num1.
     */
    public static final String INSIGHT_ONLY_ONE_NONDATE_CORRELATION_INC_SC = "INSIGHT_ONLY_ONE_NONDATE_CORRELATION_INC_SC";
    public static final String INSIGHT_ONLY_ONE_NONDATE_CORRELATION_DEC_SC = "INSIGHT_ONLY_ONE_NONDATE_CORRELATION_DEC_SC";
    public static final String INSIGHT_ONLY_ONE_NONDATE_AGG_CASE1_SC = "INSIGHT_ONLY_ONE_NONDATE_AGG_CASE1_SC";
    public static final String INSIGHT_ONLY_ONE_NONDATE_AGG_CASE2_SC = "INSIGHT_ONLY_ONE_NONDATE_AGG_CASE2_SC";
    public static final String INSIGHT_ONLY_ONE_NONDATE_AGG_CASE3_SC = "INSIGHT_ONLY_ONE_NONDATE_AGG_CASE3_SC";
    /**
     * The correlation cases come in SC and MC pairs numbered 1 to 6. The six
     * INSIGHT_CORRELATION_CASEn_TEMPLATE texts run moderate, strong, very strong for positive
     * correlation (1–3) and then the same strengths for negative (4–6). A "_CASE1" prefix test
     * does not catch CASE10-style values here, because the numbers stop at 6.
     */
    public static final String INSIGHT_CORRELATION_INSIGHT_CASE1_SC = "INSIGHT_CORRELATION_INSIGHT_CASE1_SC";
    public static final String INSIGHT_CORRELATION_INSIGHT_CASE2_SC = "INSIGHT_CORRELATION_INSIGHT_CASE2_SC";
    public static final String INSIGHT_CORRELATION_INSIGHT_CASE3_SC = "INSIGHT_CORRELATION_INSIGHT_CASE3_SC";
    public static final String INSIGHT_CORRELATION_INSIGHT_CASE4_SC = "INSIGHT_CORRELATION_INSIGHT_CASE4_SC";
    public static final String INSIGHT_CORRELATION_INSIGHT_CASE5_SC = "INSIGHT_CORRELATION_INSIGHT_CASE5_SC";
    public static final String INSIGHT_CORRELATION_INSIGHT_CASE6_SC = "INSIGHT_CORRELATION_INSIGHT_CASE6_SC";
    public static final String INSIGHT_CORRELATION_INSIGHT_CASE1_MC = "INSIGHT_CORRELATION_INSIGHT_CASE1_MC";
    public static final String INSIGHT_CORRELATION_INSIGHT_CASE2_MC = "INSIGHT_CORRELATION_INSIGHT_CASE2_MC";
    public static final String INSIGHT_CORRELATION_INSIGHT_CASE3_MC = "INSIGHT_CORRELATION_INSIGHT_CASE3_MC";
    public static final String INSIGHT_CORRELATION_INSIGHT_CASE4_MC = "INSIGHT_CORRELATION_INSIGHT_CASE4_MC";
    public static final String INSIGHT_CORRELATION_INSIGHT_CASE5_MC = "INSIGHT_CORRELATION_INSIGHT_CASE5_MC";
    public static final String INSIGHT_CORRELATION_INSIGHT_CASE6_MC = "INSIGHT_CORRELATION_INSIGHT_CASE6_MC";
    /**
     * These three cases match the three INSIGHT_TOTAL_ACCOUNTED_CASEn_TEMPLATE texts by number.
     * CASE2's text is CASE1's with " $col2$" appended, and CASE3's is a separate sentence using
     * fun1, col1, col2 and fun2.
     */
    public static final String INSIGHT_TOTAL_ACCOUNTED_CASE1_SC = "INSIGHT_TOTAL_ACCOUNTED_CASE1_SC";
    public static final String INSIGHT_TOTAL_ACCOUNTED_CASE2_SC = "INSIGHT_TOTAL_ACCOUNTED_CASE2_SC";
    public static final String INSIGHT_TOTAL_ACCOUNTED_CASE3_SC = "INSIGHT_TOTAL_ACCOUNTED_CASE3_SC";
    /**
     * COUNT_CASE1 and COUNT_CASE2 share their number with the two INSIGHT_COUNT_CASEn_TEMPLATE
     * texts, where CASE2 adds "across all $col2$". The DISTINCT_COUNT keys share no template name
     * in this class.
     */
    public static final String INSIGHT_COUNT_CASE1_SC = "INSIGHT_COUNT_CASE1_SC";
    public static final String INSIGHT_COUNT_CASE2_SC = "INSIGHT_COUNT_CASE2_SC";
    public static final String INSIGHT_DISTINCT_COUNT_CASE1_SC = "INSIGHT_DISTINCT_COUNT_CASE1_SC";
    public static final String INSIGHT_DISTINCT_COUNT_CASE2_SC = "INSIGHT_DISTINCT_COUNT_CASE2_SC";
    
    /**
     * The eight DIAGNOSTIC_TITLE_* keys each store their own name.
     * DIAGNOSTIC_TITLE_TOP_CONTRIBUTORS is a prefix of DIAGNOSTIC_TITLE_TOP_CONTRIBUTORS_CASE1 and
     * _CASE2 further down, so prefix matching cannot tell them apart.
     */
    public static final String DIAGNOSTIC_TITLE_DEFAULT = "DIAGNOSTIC_TITLE_DEFAULT";
    public static final String DIAGNOSTIC_TITLE_IMPACT = "DIAGNOSTIC_TITLE_IMPACT";
    public static final String DIAGNOSTIC_TITLE_COUNT = "DIAGNOSTIC_TITLE_COUNT";
    public static final String DIAGNOSTIC_TITLE_AVG = "DIAGNOSTIC_TITLE_AVG";
    public static final String DIAGNOSTIC_TITLE_GROWTH = "DIAGNOSTIC_TITLE_GROWTH";
    public static final String DIAGNOSTIC_TITLE_CORRELATION = "DIAGNOSTIC_TITLE_CORRELATION";
    public static final String DIAGNOSTIC_TITLE_OUTLIER = "DIAGNOSTIC_TITLE_OUTLIER";
    public static final String DIAGNOSTIC_TITLE_TOP_CONTRIBUTORS = "DIAGNOSTIC_TITLE_TOP_CONTRIBUTORS";
    
    public static final String INSIGHT_DIAGNOSTIC_CASE1_SC = "INSIGHT_DIAGNOSTIC_CASE1_SC";
    public static final String INSIGHT_DIAGNOSTIC_CASE2_SC = "INSIGHT_DIAGNOSTIC_CASE2_SC";
    /**
     * The three SUM cases share a name stem with INSIGHT_SUM_CASE1_TEMPLATE and
     * INSIGHT_SUM_CASE2_TEMPLATE. The second of those differs from the first only by "across all
     * $col2$".
     */
    public static final String INSIGHT_SUM_CASE1_SC = "INSIGHT_SUM_CASE1_SC";
    public static final String INSIGHT_SUM_CASE2_SC = "INSIGHT_SUM_CASE2_SC";
    public static final String INSIGHT_SUM_CASE3_SC = "INSIGHT_SUM_CASE3_SC";
	
	/* Time Series Insights 
	 */
    public static final String INSIGHT_FINAL_DATE_CASE1_SC = "INSIGHT_FINAL_DATE_CASE1_SC";
    /**
     * These four final-date cases line up by number with the INSIGHT_FINAL_DATE_CASEn_TEMPLATE
     * texts. Cases 1 and 2 report a percentage change, case 3 reports no change, and case 4
     * reports an absolute increase followed by col2.
     */
    public static final String INSIGHT_FINAL_DATE_CASE2_SC = "INSIGHT_FINAL_DATE_CASE2_SC";
    public static final String INSIGHT_FINAL_DATE_CASE3_SC = "INSIGHT_FINAL_DATE_CASE3_SC";
    public static final String INSIGHT_FINAL_DATE_CASE4_SC = "INSIGHT_FINAL_DATE_CASE4_SC";
    /**
     * Here the start-versus-end sub-categories are named by kind (NO_CHANGE, IMP_INC, CON_INC,
     * INC_FACTOR, SUBST_DEC, CON_DEC, DEC_FACTOR, INF_CASE). The matching template constants are
     * numbered CASE1 to CASE6 instead, so the two sets cannot be paired by name alone.
     */
    public static final String INSIGHT_START_END_COMP_NO_CHANGE_SC = "INSIGHT_START_END_COMP_NO_CHANGE_SC";
    public static final String INSIGHT_START_END_COMP_IMP_INC_SC = "INSIGHT_START_END_COMP_IMP_INC_SC";
    public static final String INSIGHT_START_END_COMP_CON_INC_SC = "INSIGHT_START_END_COMP_CON_INC_SC";
    public static final String INSIGHT_START_END_COMP_INC_FACTOR_SC = "INSIGHT_START_END_COMP_INC_FACTOR_SC";
    public static final String INSIGHT_START_END_COMP_SUBST_DEC_SC = "INSIGHT_START_END_COMP_SUBST_DEC_SC";
    public static final String INSIGHT_START_END_COMP_CON_DEC_SC = "INSIGHT_START_END_COMP_CON_DEC_SC";
    public static final String INSIGHT_START_END_COMP_DEC_FACTOR_SC = "INSIGHT_START_END_COMP_DEC_FACTOR_SC";
    public static final String INSIGHT_START_END_COMP_INF_CASE_SC = "INSIGHT_START_END_COMP_INF_CASE_SC";
    /**
     * POSITIVE_GROWTH is a prefix of POSITIVE_NEGATIVE_GROWTH minus its ending:
     * "..._POSITIVE_GROWTH" is not a prefix of "..._POSITIVE_NEGATIVE_GROWTH". A
     * contains("POSITIVE") check, however, matches both of those values.
     */
    public static final String INSIGHT_RECENT_TIME_FRAME_POSITIVE_GROWTH = "INSIGHT_RECENT_TIME_FRAME_POSITIVE_GROWTH";
    public static final String INSIGHT_RECENT_TIME_FRAME_NEGATIVE_GROWTH = "INSIGHT_RECENT_TIME_FRAME_NEGATIVE_GROWTH";
    public static final String INSIGHT_RECENT_TIME_FRAME_POSITIVE_NEGATIVE_GROWTH = "INSIGHT_RECENT_TIME_FRAME_POSITIVE_NEGATIVE_GROWTH";
    public static final String INSIGHT_SEASONALITY_CASE1_SC = "INSIGHT_SEASONALITY_CASE1_SC";
    public static final String INSIGHT_SEASONALITY_CASE2_SC = "INSIGHT_SEASONALITY_CASE2_SC";
    /**
     * The ONLY_ONE_DATE_COL_TREND keys come in two sets, SC cases 1–3 and OVERALL cases 1–2. They
     * share the stem INSIGHT_ONLY_ONE_DATE_COL_TREND_CASE, so a prefix on "CASE1" alone matches
     * both CASE1_SC and CASE1_OVERALL.
     */
    public static final String INSIGHT_ONLY_ONE_DATE_COL_TREND_CASE1_SC = "INSIGHT_ONLY_ONE_DATE_COL_TREND_CASE1_SC";
    public static final String INSIGHT_ONLY_ONE_DATE_COL_TREND_CASE2_SC = "INSIGHT_ONLY_ONE_DATE_COL_TREND_CASE2_SC";
    public static final String INSIGHT_ONLY_ONE_DATE_COL_TREND_CASE3_SC = "INSIGHT_ONLY_ONE_DATE_COL_TREND_CASE3_SC";
    public static final String INSIGHT_ONLY_ONE_DATE_COL_TREND_CASE1_OVERALL = "INSIGHT_ONLY_ONE_DATE_COL_TREND_CASE1_OVERALL";
    public static final String INSIGHT_ONLY_ONE_DATE_COL_TREND_CASE2_OVERALL = "INSIGHT_ONLY_ONE_DATE_COL_TREND_CASE2_OVERALL";
    /**
     * DATE_GROWTH runs through cases 1 to 12, with split _1/_2 keys for 5 and 6. A
     * startsWith("INSIGHT_DATE_GROWTH_CASE1") test also matches CASE10, CASE11 and CASE12, because
     * the digit is followed directly by more digits. Including the following underscore avoids
     * that.
     */
    public static final String INSIGHT_DATE_GROWTH_CASE1_SC = "INSIGHT_DATE_GROWTH_CASE1_SC";
    public static final String INSIGHT_DATE_GROWTH_CASE2_SC = "INSIGHT_DATE_GROWTH_CASE2_SC";
    public static final String INSIGHT_DATE_GROWTH_CASE3_SC = "INSIGHT_DATE_GROWTH_CASE3_SC";
    public static final String INSIGHT_DATE_GROWTH_CASE4_SC = "INSIGHT_DATE_GROWTH_CASE4_SC";
    public static final String INSIGHT_DATE_GROWTH_CASE5_1_SC = "INSIGHT_DATE_GROWTH_CASE5_1_SC";
    public static final String INSIGHT_DATE_GROWTH_CASE5_2_SC = "INSIGHT_DATE_GROWTH_CASE5_2_SC";
    public static final String INSIGHT_DATE_GROWTH_CASE6_1_SC = "INSIGHT_DATE_GROWTH_CASE6_1_SC";
    public static final String INSIGHT_DATE_GROWTH_CASE6_2_SC = "INSIGHT_DATE_GROWTH_CASE6_2_SC";
    public static final String INSIGHT_DATE_GROWTH_CASE7_SC = "INSIGHT_DATE_GROWTH_CASE7_SC";
    public static final String INSIGHT_DATE_GROWTH_CASE8_SC = "INSIGHT_DATE_GROWTH_CASE8_SC";
    public static final String INSIGHT_DATE_GROWTH_CASE9_SC = "INSIGHT_DATE_GROWTH_CASE9_SC";
    public static final String INSIGHT_DATE_GROWTH_CASE10_SC = "INSIGHT_DATE_GROWTH_CASE10_SC";
    public static final String INSIGHT_DATE_GROWTH_CASE11_SC = "INSIGHT_DATE_GROWTH_CASE11_SC";
    public static final String INSIGHT_DATE_GROWTH_CASE12_SC = "INSIGHT_DATE_GROWTH_CASE12_SC";
    /**
     * These two values differ only in the final word, INCLINE versus DECLINE, and have no "_SC"
     * ending, unlike the surrounding sub-category keys.
     */
    public static final String INSIGHT_EQUAL_OVERALL_INCLINE = "INSIGHT_EQUAL_OVERALL_INCLINE";
    public static final String INSIGHT_EQUAL_OVERALL_DECLINE = "INSIGHT_EQUAL_OVERALL_DECLINE";
    /**
     * The six LAST_TWO_DATES cases line up by number with INSIGHT_LAST_TWO_DATES_CASEn_TEMPLATE.
     * In those texts, cases 1 and 2 describe upward movement, 3 and 4 downward, 5 a mixed result
     * and 6 no change.
     */
    public static final String INSIGHT_LAST_TWO_DATES_CASE1_SC = "INSIGHT_LAST_TWO_DATES_CASE1_SC";
    public static final String INSIGHT_LAST_TWO_DATES_CASE2_SC = "INSIGHT_LAST_TWO_DATES_CASE2_SC";
    public static final String INSIGHT_LAST_TWO_DATES_CASE3_SC = "INSIGHT_LAST_TWO_DATES_CASE3_SC";
    public static final String INSIGHT_LAST_TWO_DATES_CASE4_SC = "INSIGHT_LAST_TWO_DATES_CASE4_SC";
    public static final String INSIGHT_LAST_TWO_DATES_CASE5_SC = "INSIGHT_LAST_TWO_DATES_CASE5_SC";
    public static final String INSIGHT_LAST_TWO_DATES_CASE6_SC = "INSIGHT_LAST_TWO_DATES_CASE6_SC";
    /**
     * The nine DATE_GRP cases match INSIGHT_DATE_GRP_CASEn_TEMPLATE by number. Cases 3, 6 and 9
     * are the single-value variants ("is the only one value present"), and case 8 is the
     * all-unchanged text.
     */
    public static final String INSIGHT_DATE_GRP_CASE1_SC = "INSIGHT_DATE_GRP_CASE1_SC";
    public static final String INSIGHT_DATE_GRP_CASE2_SC = "INSIGHT_DATE_GRP_CASE2_SC";
    public static final String INSIGHT_DATE_GRP_CASE3_SC = "INSIGHT_DATE_GRP_CASE3_SC";
    public static final String INSIGHT_DATE_GRP_CASE4_SC = "INSIGHT_DATE_GRP_CASE4_SC";
    public static final String INSIGHT_DATE_GRP_CASE5_SC = "INSIGHT_DATE_GRP_CASE5_SC";
    public static final String INSIGHT_DATE_GRP_CASE6_SC = "INSIGHT_DATE_GRP_CASE6_SC";
    public static final String INSIGHT_DATE_GRP_CASE7_SC = "INSIGHT_DATE_GRP_CASE7_SC";
    public static final String INSIGHT_DATE_GRP_CASE8_SC = "INSIGHT_DATE_GRP_CASE8_SC";
    public static final String INSIGHT_DATE_GRP_CASE9_SC = "INSIGHT_DATE_GRP_CASE9_SC";
    /**
     * Each TIMESERIES_TREND case has a base key plus _SINGLEPEER and _MULTIPEER keys. The base
     * value is a prefix of both suffixed values, so a startsWith on it matches all three, while
     * equals() separates them.
     */
    public static final String INSIGHT_TIMESERIES_TREND_CASE1_SC = "INSIGHT_TIMESERIES_TREND_CASE1_SC";
    public static final String INSIGHT_TIMESERIES_TREND_CASE1_SC_SINGLEPEER = "INSIGHT_TIMESERIES_TREND_CASE1_SC_SINGLEPEER";
    public static final String INSIGHT_TIMESERIES_TREND_CASE1_SC_MULTIPEER = "INSIGHT_TIMESERIES_TREND_CASE1_SC_MULTIPEER";
    
    public static final String INSIGHT_TIMESERIES_TREND_CASE2_SC = "INSIGHT_TIMESERIES_TREND_CASE2_SC";
    public static final String INSIGHT_TIMESERIES_TREND_CASE2_SC_SINGLEPEER = "INSIGHT_TIMESERIES_TREND_CASE2_SC_SINGLEPEER";
    public static final String INSIGHT_TIMESERIES_TREND_CASE2_SC_MULTIPEER = "INSIGHT_TIMESERIES_TREND_CASE2_SC_MULTIPEER";
    
    public static final String INSIGHT_TIMESERIES_TREND_CASE3_SC = "INSIGHT_TIMESERIES_TREND_CASE3_SC";
    public static final String INSIGHT_TIMESERIES_TREND_CASE3_SC_SINGLEPEER = "INSIGHT_TIMESERIES_TREND_CASE3_SC_SINGLEPEER";
    public static final String INSIGHT_TIMESERIES_TREND_CASE3_SC_MULTIPEER = "INSIGHT_TIMESERIES_TREND_CASE3_SC_MULTIPEER";
    
    
    /**
     * The six CATEGORY_OVERALL_TREND cases follow the same three-key layout as the time-series
     * trend keys above. "INSIGHT_CATEGORY_OVERALL_TREND" is not a prefix of the EQUAL_TREND keys
     * below, because they read "..._OVERALL_EQUAL_TREND...".
     */
    public static final String INSIGHT_CATEGORY_OVERALL_TREND_CASE1_SC = "INSIGHT_CATEGORY_OVERALL_TREND_CASE1_SC";
    public static final String INSIGHT_CATEGORY_OVERALL_TREND_CASE1_SC_SINGLEPEER = "INSIGHT_CATEGORY_OVERALL_TREND_CASE1_SC_SINGLEPEER";
    public static final String INSIGHT_CATEGORY_OVERALL_TREND_CASE1_SC_MULTIPEER = "INSIGHT_CATEGORY_OVERALL_TREND_CASE1_SC_MULTIPEER";
    
    public static final String INSIGHT_CATEGORY_OVERALL_TREND_CASE2_SC = "INSIGHT_CATEGORY_OVERALL_TREND_CASE2_SC";
    public static final String INSIGHT_CATEGORY_OVERALL_TREND_CASE2_SC_SINGLEPEER = "INSIGHT_CATEGORY_OVERALL_TREND_CASE2_SC_SINGLEPEER";
    public static final String INSIGHT_CATEGORY_OVERALL_TREND_CASE2_SC_MULTIPEER = "INSIGHT_CATEGORY_OVERALL_TREND_CASE2_SC_MULTIPEER";
    
    public static final String INSIGHT_CATEGORY_OVERALL_TREND_CASE3_SC = "INSIGHT_CATEGORY_OVERALL_TREND_CASE3_SC";
    public static final String INSIGHT_CATEGORY_OVERALL_TREND_CASE3_SC_SINGLEPEER = "INSIGHT_CATEGORY_OVERALL_TREND_CASE3_SC_SINGLEPEER";
    public static final String INSIGHT_CATEGORY_OVERALL_TREND_CASE3_SC_MULTIPEER = "INSIGHT_CATEGORY_OVERALL_TREND_CASE3_SC_MULTIPEER";

    
    public static final String INSIGHT_CATEGORY_OVERALL_TREND_CASE4_SC = "INSIGHT_CATEGORY_OVERALL_TREND_CASE4_SC";
    public static final String INSIGHT_CATEGORY_OVERALL_TREND_CASE4_SC_SINGLEPEER = "INSIGHT_CATEGORY_OVERALL_TREND_CASE4_SC_SINGLEPEER";
    public static final String INSIGHT_CATEGORY_OVERALL_TREND_CASE4_SC_MULTIPEER = "INSIGHT_CATEGORY_OVERALL_TREND_CASE4_SC_MULTIPEER";
    
    public static final String INSIGHT_CATEGORY_OVERALL_TREND_CASE5_SC = "INSIGHT_CATEGORY_OVERALL_TREND_CASE5_SC";
    public static final String INSIGHT_CATEGORY_OVERALL_TREND_CASE5_SC_SINGLEPEER = "INSIGHT_CATEGORY_OVERALL_TREND_CASE5_SC_SINGLEPEER";
    public static final String INSIGHT_CATEGORY_OVERALL_TREND_CASE5_SC_MULTIPEER = "INSIGHT_CATEGORY_OVERALL_TREND_CASE5_SC_MULTIPEER";
    
    public static final String INSIGHT_CATEGORY_OVERALL_TREND_CASE6_SC = "INSIGHT_CATEGORY_OVERALL_TREND_CASE6_SC";
    public static final String INSIGHT_CATEGORY_OVERALL_TREND_CASE6_SC_SINGLEPEER = "INSIGHT_CATEGORY_OVERALL_TREND_CASE6_SC_SINGLEPEER";
    public static final String INSIGHT_CATEGORY_OVERALL_TREND_CASE6_SC_MULTIPEER = "INSIGHT_CATEGORY_OVERALL_TREND_CASE6_SC_MULTIPEER";
    
    /**
     * Three EQUAL_TREND cases repeat the base/_SINGLEPEER/_MULTIPEER layout. As above, the base
     * value is a prefix of its two peer variants.
     */
    public static final String INSIGHT_CATEGORY_OVERALL_EQUAL_TREND_CASE1_SC = "INSIGHT_CATEGORY_OVERALL_EQUAL_TREND_CASE1_SC";
    public static final String INSIGHT_CATEGORY_OVERALL_EQUAL_TREND_CASE1_SC_SINGLEPEER = "INSIGHT_CATEGORY_OVERALL_EQUAL_TREND_CASE1_SC_SINGLEPEER";
    public static final String INSIGHT_CATEGORY_OVERALL_EQUAL_TREND_CASE1_SC_MULTIPEER = "INSIGHT_CATEGORY_OVERALL_EQUAL_TREND_CASE1_SC_MULTIPEER";
    
    public static final String INSIGHT_CATEGORY_OVERALL_EQUAL_TREND_CASE2_SC = "INSIGHT_CATEGORY_OVERALL_EQUAL_TREND_CASE2_SC";
    public static final String INSIGHT_CATEGORY_OVERALL_EQUAL_TREND_CASE2_SC_SINGLEPEER = "INSIGHT_CATEGORY_OVERALL_EQUAL_TREND_CASE2_SC_SINGLEPEER";
    public static final String INSIGHT_CATEGORY_OVERALL_EQUAL_TREND_CASE2_SC_MULTIPEER = "INSIGHT_CATEGORY_OVERALL_EQUAL_TREND_CASE2_SC_MULTIPEER";
    
    public static final String INSIGHT_CATEGORY_OVERALL_EQUAL_TREND_CASE3_SC = "INSIGHT_CATEGORY_OVERALL_EQUAL_TREND_CASE3_SC";
    public static final String INSIGHT_CATEGORY_OVERALL_EQUAL_TREND_CASE3_SC_SINGLEPEER = "INSIGHT_CATEGORY_OVERALL_EQUAL_TREND_CASE3_SC_SINGLEPEER";
    public static final String INSIGHT_CATEGORY_OVERALL_EQUAL_TREND_CASE3_SC_MULTIPEER = "INSIGHT_CATEGORY_OVERALL_EQUAL_TREND_CASE3_SC_MULTIPEER";
    
    
    
    public static final String GREATER_THAN_AVG = "GREATER_THAN_AVG"; //GREATER_THAN_AVG
    public static final String LOWER_THAN_AVG = "LOWER_THAN_AVG"; // LOWER_THAN_AVG
    
    /**
     * THRESHOLD_AVG_PCT stores its own name, as the two average-comparison keys above it do.
     */
    public static final String THRESHOLD_AVG_PCT = "THRESHOLD_AVG_PCT";
    
    
    /*
     * TimeSeries Insights Seasonality
     * forecast
     */
    public static final String INSIGHT_TS_SEASONALITY_CASE1_SC = "INSIGHT_TS_SEASONALITY_CASE1_SC";
    /**
     * The seasonality keys here carry the "TS_" segment. They are distinct from
     * INSIGHT_SEASONALITY_CASE1_SC and _CASE2_SC earlier, and from the _SINGLEPEER and _MULTIPEER
     * seasonality keys further down, though all end in a case number.
     */
    public static final String INSIGHT_TS_SEASONALITY_CASE2_SC = "INSIGHT_TS_SEASONALITY_CASE2_SC";
    /**
     * The four forecast cases share the stem INSIGHT_TS_FORECAST_CASE and differ only in the digit
     * before "_SC".
     */
    public static final String INSIGHT_TS_FORECAST_CASE1_SC = "INSIGHT_TS_FORECAST_CASE1_SC";
    public static final String INSIGHT_TS_FORECAST_CASE2_SC = "INSIGHT_TS_FORECAST_CASE2_SC";
    public static final String INSIGHT_TS_FORECAST_CASE3_SC = "INSIGHT_TS_FORECAST_CASE3_SC";
    public static final String INSIGHT_TS_FORECAST_CASE4_SC = "INSIGHT_TS_FORECAST_CASE4_SC";
    /**
     * Outlier cases 1 and 2 each have a plain key and a _REFLECTIVE_OVERALL key. Later, _PEER and
     * _REFLECTIVE_OVERALL_PEER keys are added for both. "INSIGHT_OUTLIER_CASE1_SC" is a prefix of
     * all four case-1 values.
     */
    public static final String INSIGHT_OUTLIER_CASE1_SC = "INSIGHT_OUTLIER_CASE1_SC";
    public static final String INSIGHT_OUTLIER_CASE1_SC_REFLECTIVE_OVERALL = "INSIGHT_OUTLIER_CASE1_SC_REFLECTIVE_OVERALL";
    
    public static final String INSIGHT_OUTLIER_CASE2_SC = "INSIGHT_OUTLIER_CASE2_SC";
    public static final String INSIGHT_OUTLIER_CASE2_SC_REFLECTIVE_OVERALL = "INSIGHT_OUTLIER_CASE2_SC_REFLECTIVE_OVERALL";
    public static final String INSIGHT_OUTLIER_CASE3_SC = "INSIGHT_OUTLIER_CASE3_SC";
    /**
     * These two keys extend CATEGORY_REFLECTIVE_OVERALL with "_OUTLIER_1" and "_OUTLIER_2". The
     * _MULTIPEER, _HIGHPEER and _LOWPEER groups below repeat that pair with a further suffix.
     */
    public static final String CATEGORY_REFLECTIVE_OVERALL_OUTLIER_1 = "CATEGORY_REFLECTIVE_OVERALL_OUTLIER_1";
	public static final String CATEGORY_REFLECTIVE_OVERALL_OUTLIER_2 = "CATEGORY_REFLECTIVE_OVERALL_OUTLIER_2";
	
    public static final String INSIGHT_OUTLIER_CASE1_SC_REFLECTIVE_OVERALL_PEER = "INSIGHT_OUTLIER_CASE1_SC_REFLECTIVE_OVERALL_PEER";
    public static final String INSIGHT_OUTLIER_CASE1_SC_PEER = "INSIGHT_OUTLIER_CASE1_SC_PEER";
    
    public static final String INSIGHT_OUTLIER_CASE2_SC_REFLECTIVE_OVERALL_PEER = "INSIGHT_OUTLIER_CASE2_SC_REFLECTIVE_OVERALL_PEER";
    public static final String INSIGHT_OUTLIER_CASE2_SC_PEER = "INSIGHT_OUTLIER_CASE2_SC_PEER";
    
    /**
     * The MULTIPEER, HIGHPEER and LOWPEER blocks each hold four keys with the same shape: the
     * reflective-overall key, its OUTLIER_2 and OUTLIER_1 forms, and INSIGHT_OUTLIER_CASE3_SC with
     * the same suffix. Adding a new peer kind means adding all four to keep the blocks parallel.
     */
    public static final String CATEGORY_REFLECTIVE_OVERALL_MULTIPEER = "CATEGORY_REFLECTIVE_OVERALL_MULTIPEER";
    public static final String CATEGORY_REFLECTIVE_OVERALL_OUTLIER_2_MULTIPEER = "CATEGORY_REFLECTIVE_OVERALL_OUTLIER_2_MULTIPEER";
    public static final String CATEGORY_REFLECTIVE_OVERALL_OUTLIER_1_MULTIPEER = "CATEGORY_REFLECTIVE_OVERALL_OUTLIER_1_MULTIPEER";
    public static final String INSIGHT_OUTLIER_CASE3_SC_MULTIPEER = "INSIGHT_OUTLIER_CASE3_SC_MULTIPEER";
    
    public static final String CATEGORY_REFLECTIVE_OVERALL_HIGHPEER = "CATEGORY_REFLECTIVE_OVERALL_HIGHPEER";
    public static final String CATEGORY_REFLECTIVE_OVERALL_OUTLIER_2_HIGHPEER = "CATEGORY_REFLECTIVE_OVERALL_OUTLIER_2_HIGHPEER";
    public static final String CATEGORY_REFLECTIVE_OVERALL_OUTLIER_1_HIGHPEER = "CATEGORY_REFLECTIVE_OVERALL_OUTLIER_1_HIGHPEER";
    public static final String INSIGHT_OUTLIER_CASE3_SC_HIGHPEER = "INSIGHT_OUTLIER_CASE3_SC_HIGHPEER";
    
    public static final String CATEGORY_REFLECTIVE_OVERALL_LOWPEER = "CATEGORY_REFLECTIVE_OVERALL_LOWPEER";
    public static final String CATEGORY_REFLECTIVE_OVERALL_OUTLIER_2_LOWPEER = "CATEGORY_REFLECTIVE_OVERALL_OUTLIER_2_LOWPEER";
    public static final String CATEGORY_REFLECTIVE_OVERALL_OUTLIER_1_LOWPEER = "CATEGORY_REFLECTIVE_OVERALL_OUTLIER_1_LOWPEER";
    public static final String INSIGHT_OUTLIER_CASE3_SC_LOWPEER = "INSIGHT_OUTLIER_CASE3_SC_LOWPEER";
    
    
    /**
     * The nine window-function cases match INSIGHT_MINMAX_WINDOWFUNCTION_CASEn_TEMPLATE by number.
     * In those texts, cases 1–4 compare absolute increases and decreases, 5–8 compare percentage
     * changes in the total, and 9 compares the maximum and minimum share of the total.
     */
    public static final String INSIGHT_MINMAX_WINDOWFUNCTION_CASE1_SC = "INSIGHT_MINMAX_WINDOWFUNCTION_CASE1_SC";
    public static final String INSIGHT_MINMAX_WINDOWFUNCTION_CASE2_SC = "INSIGHT_MINMAX_WINDOWFUNCTION_CASE2_SC";
    public static final String INSIGHT_MINMAX_WINDOWFUNCTION_CASE3_SC = "INSIGHT_MINMAX_WINDOWFUNCTION_CASE3_SC";
    public static final String INSIGHT_MINMAX_WINDOWFUNCTION_CASE4_SC = "INSIGHT_MINMAX_WINDOWFUNCTION_CASE4_SC";
    public static final String INSIGHT_MINMAX_WINDOWFUNCTION_CASE5_SC = "INSIGHT_MINMAX_WINDOWFUNCTION_CASE5_SC";
    public static final String INSIGHT_MINMAX_WINDOWFUNCTION_CASE6_SC = "INSIGHT_MINMAX_WINDOWFUNCTION_CASE6_SC";
    public static final String INSIGHT_MINMAX_WINDOWFUNCTION_CASE7_SC = "INSIGHT_MINMAX_WINDOWFUNCTION_CASE7_SC";
    public static final String INSIGHT_MINMAX_WINDOWFUNCTION_CASE8_SC = "INSIGHT_MINMAX_WINDOWFUNCTION_CASE8_SC";
    public static final String INSIGHT_MINMAX_WINDOWFUNCTION_CASE9_SC = "INSIGHT_MINMAX_WINDOWFUNCTION_CASE9_SC";
    /**
     * LOW_VARIANCE cases 1 and 2 and the STEADY_SHARE key have templates of matching name. The
     * CASE1 text covers "all $col2$", while CASE2 narrows the scope with "for $text1$".
     */
    public static final String INSIGHT_LOW_VARIANCE_CASE1_SC = "INSIGHT_LOW_VARIANCE_CASE1_SC";
    public static final String INSIGHT_LOW_VARIANCE_CASE2_SC = "INSIGHT_LOW_VARIANCE_CASE2_SC";
    public static final String INSIGHT_LOW_VARIANCE_CASE3_SC = "INSIGHT_LOW_VARIANCE_CASE3_SC";
    public static final String INSIGHT_LOW_VARIANCE_STEADY_SHARE_SC = "INSIGHT_LOW_VARIANCE_STEADY_SHARE_SC";
    /**
     * EXPLAIN_DATA_STEADY_SHARE_CAT is a category key, whereas the _SINGLEPEER and _MULTIPEER keys
     * after it extend INSIGHT_LOW_VARIANCE_STEADY_SHARE_SC, which is therefore their common
     * prefix.
     */
    public static final String EXPLAIN_DATA_STEADY_SHARE_CAT = "EXPLAIN_DATA_STEADY_SHARE_CAT";
    public static final String INSIGHT_LOW_VARIANCE_STEADY_SHARE_SC_SINGLEPEER = "INSIGHT_LOW_VARIANCE_STEADY_SHARE_SC_SINGLEPEER";
    public static final String INSIGHT_LOW_VARIANCE_STEADY_SHARE_SC_MULTIPEER = "INSIGHT_LOW_VARIANCE_STEADY_SHARE_SC_MULTIPEER";
    public static final String INSIGHT_THRESHOLD_FOR_EXPLAIN_DATA_DIM_CAT = "INSIGHT_THRESHOLD_FOR_EXPLAIN_DATA_DIM_CAT";
    
    /**
     * These MINMAX sub-categories are named by kind of change, not by number. WOW_NEGLECTED and
     * DOD_NEGLECTED share their leading "WOW"/"DOD" with the INSIGHT_MINMAX_WOW_CAT and
     * INSIGHT_MINMAX_DOD_CAT category keys further down.
     */
    public static final String INSIGHT_MINMAX_HIGH_LOW_CASE_SC = "INSIGHT_MINMAX_HIGH_LOW_CASE_SC";
    public static final String INSIGHT_MINMAX_INC_DEC_CASE_SC = "INSIGHT_MINMAX_INC_DEC_CASE_SC";
    public static final String INSIGHT_MINMAX_NO_CHANGE_CASE_SC = "INSIGHT_MINMAX_NO_CHANGE_CASE_SC";
    public static final String INSIGHT_MINMAX_NO_DEC_CASE_SC = "INSIGHT_MINMAX_NO_DEC_CASE_SC";
    public static final String INSIGHT_MINMAX_NO_INC_CASE_SC = "INSIGHT_MINMAX_NO_INC_CASE_SC";
    public static final String INSIGHT_MINMAX_STEADY_GR_CASE_SC = "INSIGHT_MINMAX_STEADY_GR_CASE_SC";
    public static final String INSIGHT_MINMAX_STEADY_IMP_GR_CASE_SC = "INSIGHT_MINMAX_STEADY_IMP_GR_CASE_SC";
    public static final String INSIGHT_MINMAX_STEADY_DFN_CASE_SC = "INSIGHT_MINMAX_STEADY_DFN_CASE_SC";
    public static final String INSIGHT_MINMAX_STEADY_SUBST_DFN_CASE_SC = "INSIGHT_MINMAX_STEADY_SUBST_DFN_CASE_SC";
    public static final String INSIGHT_MINMAX_WOW_NEGLECTED_SC = "INSIGHT_MINMAX_WOW_NEGLECTED_SC";
    public static final String INSIGHT_MINMAX_DOD_NEGLECTED_SC = "INSIGHT_MINMAX_DOD_NEGLECTED_SC";
    /**
     * The *_CAT constants from here to INSIGHT_DIAGNOSTIC_CAT store their own names.
     * INSIGHT_ONLY_ONE_NONDATE_AGG_INSIGHT_CAT is the exception noted on its own line.
     */
    public static final String INSIGHT_SINGLE_MEASURE_DISTRIBUTION_CAT = "INSIGHT_SINGLE_MEASURE_DISTRIBUTION_CAT";
    public static final String INSIGHT_AGG_SINGLE_MEASURE_DISTRIBUTION_CAT = "INSIGHT_AGG_SINGLE_MEASURE_DISTRIBUTION_CAT";
    public static final String INSIGHT_STDDEV_CAT = "INSIGHT_STDDEV_CAT";
    public static final String INSIGHT_BEST_BUCKET_CONCENTRATION_CAT = "INSIGHT_BEST_BUCKET_CONCENTRATION_CAT";
    public static final String INSIGHT_BEST_CONC_CAT = "INSIGHT_BEST_CONC_CAT";
    public static final String INSIGHT_HIGHEST_CONC_CAT = "INSIGHT_HIGHEST_CONC_CAT";
    public static final String INSIGHT_MODE_CAT = "INSIGHT_MODE_CAT";
    public static final String INSIGHT_ONLY_ONE_NONDATE_CAT = "INSIGHT_ONLY_ONE_NONDATE_CAT";
    public static final String INSIGHT_ONLY_ONE_NONDATE_CAT_CASE1_SC = "INSIGHT_ONLY_ONE_NONDATE_CAT_CASE1_SC";
    public static final String INSIGHT_SPECIFIC_PEER_CORRELATION_CAT = "INSIGHT_SPECIFIC_PEER_CORRELATION_CAT";
    public static final String INSIGHT_ONLY_ONE_NONDATE_CORRELATION_CAT = "INSIGHT_ONLY_ONE_NONDATE_CORRELATION_CAT";
    /**
     * The stored value is "INSIGHT_ONLY_ONE_NONDATE_AGG_CAT", without the "INSIGHT_" segment that
     * appears after "AGG_" in the field name. Anything comparing or keying by value must use that
     * shorter text.
     */
    public static final String INSIGHT_ONLY_ONE_NONDATE_AGG_INSIGHT_CAT = "INSIGHT_ONLY_ONE_NONDATE_AGG_CAT";
    public static final String INSIGHT_CORRELATION_CAT = "INSIGHT_CORRELATION_CAT";
    public static final String INSIGHT_TOTAL_ACCOUNTED_CAT = "INSIGHT_TOTAL_ACCOUNTED_CAT";
    public static final String INSIGHT_COUNT_CAT = "INSIGHT_COUNT_CAT";
    public static final String INSIGHT_SUM_CAT = "INSIGHT_SUM_CAT";
    public static final String INSIGHT_DIAGNOSTIC_CAT = "INSIGHT_DIAGNOSTIC_CAT";
    /**
     * The two DIAGNOSTIC_DIMENSION cases share a stem with INSIGHT_DIAGNOSTIC_CASE1_SC and
     * _CASE2_SC. A startsWith("INSIGHT_DIAGNOSTIC_") check therefore matches all four of them, and
     * INSIGHT_DIAGNOSTIC_CAT as well.
     */
    public static final String INSIGHT_DIAGNOSTIC_DIMENSION_CASE1_SC = "INSIGHT_DIAGNOSTIC_DIMENSION_CASE1_SC";
    public static final String INSIGHT_DIAGNOSTIC_DIMENSION_CASE2_SC = "INSIGHT_DIAGNOSTIC_DIMENSION_CASE2_SC";

    
    /**
     * The KEY_INF keys name the measure (CONT, COUNT, GROWTH, DECLINE) after "CAT_". The MEASURE_
     * variants insert "MEASURE_" after "INSIGHT_", so "INSIGHT_KEY_INF_CAT_GROWTH" is not a prefix
     * of "INSIGHT_MEASURE_KEY_INF_CAT_GROWTH".
     */
    public static final String INSIGHT_KEY_INF_CAT_CONT  = "INSIGHT_KEY_INF_CAT_CONT";
    public static final String INSIGHT_KEY_INF_CAT_COUNT  = "INSIGHT_KEY_INF_CAT_COUNT";
    /**
     * "INSIGHT_KEY_INF_CAT_GROWTH" is a prefix of _FOR_RANGE, _EXCEED, _EXCEED_CASE2, _EXCEED5,
     * _FALLS_BELOW and the numbered FALLS_BELOW keys. A startsWith on it thus selects a whole
     * family, and only equals() picks this single key.
     */
    public static final String INSIGHT_KEY_INF_CAT_GROWTH  = "INSIGHT_KEY_INF_CAT_GROWTH";

    public static final String INSIGHT_MEASURE_KEY_INF_CAT_GROWTH  = "INSIGHT_MEASURE_KEY_INF_CAT_GROWTH";
    public static final String INSIGHT_KEY_INF_CAT_GROWTH_FOR_RANGE  = "INSIGHT_KEY_INF_CAT_GROWTH_FOR_RANGE";
    public static final String INSIGHT_KEY_INF_MEASURE_GROWTH  = "INSIGHT_KEY_INF_MEASURE_GROWTH";
    public static final String INSIGHT_KEY_INF_CAT_DECLINE  = "INSIGHT_KEY_INF_CAT_DECLINE";
    public static final String INSIGHT_MEASURE_KEY_INF_CAT_DECLINE  = "INSIGHT_MEASURE_KEY_INF_CAT_DECLINE";
    public static final String INSIGHT_KEY_INF_CAT_DECLINE_FOR_RANGE  = "INSIGHT_KEY_INF_CAT_DECLINE_FOR_RANGE";

    public static final String INSIGHT_KEYIF_CHANGE  = "INSIGHT_KEYIF_CHANGE";

    /**
     * INSIGHT_KEYIF_COUNT_CHANGE is a prefix of INSIGHT_KEYIF_COUNT_CHANGE_ZERO.
     * INSIGHT_KEYIF_CHANGE, by contrast, is not a prefix of either, because "COUNT_" sits between
     * "KEYIF_" and "CHANGE".
     */
    public static final String INSIGHT_KEYIF_COUNT_CHANGE  = "INSIGHT_KEYIF_COUNT_CHANGE";
    public static final String INSIGHT_KEYIF_COUNT_CHANGE_ZERO  = "INSIGHT_KEYIF_COUNT_CHANGE_ZERO";

    public static final String INSIGHT_KEY_INF_CAT_GROWTH_EXCEED  = "INSIGHT_KEY_INF_CAT_GROWTH_EXCEED";
    public static final String INSIGHT_MEASURE_KEY_INF_CAT_GROWTH_EXCEED  = "INSIGHT_MEASURE_KEY_INF_CAT_GROWTH_EXCEED";
    public static final String INSIGHT_MEASURE_KEY_INF_CAT_GROWTH_FALLS_BELOW  = "INSIGHT_MEASURE_KEY_INF_CAT_GROWTH_FALLS_BELOW";
    public static final String INSIGHT_KEY_INF_CAT_GROWTH_EXCEED_CASE2  = "INSIGHT_KEY_INF_CAT_GROWTH_EXCEED_CASE2";

    public static final String INSIGHT_AVG_OVR_STD_DEV  = "INSIGHT_AVG_OVR_STD_DEV";

    public static final String INSIGHT_KEYINF_COL_CONTRIBUTORS  = "INSIGHT_KEYINF_COL_CONTRIBUTORS";

    public static final String KEYIF_CAUSALVAL  = "KEYIF_CAUSALVAL";

    public static final String DRILLED_DOWN_OUTLIER  = "DRILLED_DOWN_OUTLIER";
    /**
     * POSITIVE, NO_CONTRIBUTION and NEGATIVE, together with INCREASE and DECREASE below, are
     * upper-case words stored as their own names. String comparison is case-sensitive, so
     * "positive" does not equal POSITIVE.
     */
    public static final String POSITIVE  = "POSITIVE";
    public static final String NO_CONTRIBUTION  = "NO_CONTRIBUTION";
    public static final String NEGATIVE  = "NEGATIVE";
    public static final String INCREASE  = "INCREASE";
    public static final String DECREASE  = "DECREASE";
    

    /**
     * The four outlier header keys and INSIGHT_OUTLIER_CASE4_SC share the "INSIGHT_OUTLIER_" stem
     * with the earlier outlier cases. A prefix check on that stem also matches INSIGHT_OUTLIER_CAT
     * and the alt-token outlier keys.
     */
    public static final String INSIGHT_OUTLIER_HEADER1  = "INSIGHT_OUTLIER_HEADER1";
    public static final String INSIGHT_OUTLIER_HEADER2  = "INSIGHT_OUTLIER_HEADER2";
    public static final String INSIGHT_OUTLIER_HEADER3  = "INSIGHT_OUTLIER_HEADER3";
    public static final String INSIGHT_OUTLIER_HEADER4  = "INSIGHT_OUTLIER_HEADER4";
    public static final String INSIGHT_OUTLIER_CASE4_SC  = "INSIGHT_OUTLIER_CASE4_SC";

    

    /**
     * "INSIGHT_KEY_INF_CAT_GROWTH_FALLS_BELOW" is a prefix of _CASE2 and of the values ending 1
     * through 5, so a startsWith on it matches seven values here. Those trailing digits attach
     * directly, without an underscore.
     */
    public static final String INSIGHT_KEY_INF_CAT_GROWTH_FALLS_BELOW  = "INSIGHT_KEY_INF_CAT_GROWTH_FALLS_BELOW";
    public static final String INSIGHT_KEY_INF_CAT_GROWTH_FALLS_BELOW_CASE2  = "INSIGHT_KEY_INF_CAT_GROWTH_FALLS_BELOW_CASE2";
    public static final String INSIGHT_KEY_INF_CAT_GROWTH_FALLS_BELOW1  = "INSIGHT_KEY_INF_CAT_GROWTH_FALLS_BELOW1";
    public static final String INSIGHT_KEY_INF_CAT_GROWTH_FALLS_BELOW2  = "INSIGHT_KEY_INF_CAT_GROWTH_FALLS_BELOW2";
    public static final String INSIGHT_KEY_INF_CAT_GROWTH_FALLS_BELOW3  = "INSIGHT_KEY_INF_CAT_GROWTH_FALLS_BELOW3";
    public static final String INSIGHT_KEY_INF_CAT_GROWTH_FALLS_BELOW4  = "INSIGHT_KEY_INF_CAT_GROWTH_FALLS_BELOW4";
    public static final String INSIGHT_KEY_INF_CAT_GROWTH_FALLS_BELOW5  = "INSIGHT_KEY_INF_CAT_GROWTH_FALLS_BELOW5";

    /**
     * The contributor and offsetter keys each have CASE1 and CASE2. They share no stem beyond
     * "INSIGHT_TOP_", so a check on that prefix matches all four.
     */
    public static final String INSIGHT_TOP_CONTRIBUTOR_CASE1  = "INSIGHT_TOP_CONTRIBUTOR_CASE1";
    public static final String INSIGHT_TOP_CONTRIBUTOR_CASE2  = "INSIGHT_TOP_CONTRIBUTOR_CASE2";
    public static final String INSIGHT_TOP_OFFSETTER_CASE1  = "INSIGHT_TOP_OFFSETTER_CASE1";
    public static final String INSIGHT_TOP_OFFSETTER_CASE2  = "INSIGHT_TOP_OFFSETTER_CASE2";


    public static final String INSIGHT_KEY_INF_CAT_GROWTH_EXCEED5  = "INSIGHT_KEY_INF_CAT_GROWTH_EXCEED5";
    /**
     * The DECLINE_EXCEED family uses the same layout as the growth keys: a base key, a MEASURE_
     * form, _CASE2, and numbered 1 to 5 suffixes appended without an underscore.
     * "INSIGHT_KEY_INF_CAT_DECLINE_EXCEED" is a prefix of six of them.
     */
    public static final String INSIGHT_KEY_INF_CAT_DECLINE_EXCEED  = "INSIGHT_KEY_INF_CAT_DECLINE_EXCEED";
    public static final String INSIGHT_MEASURE_KEY_INF_CAT_DECLINE_EXCEED  = "INSIGHT_MEASURE_KEY_INF_CAT_DECLINE_EXCEED";
    public static final String INSIGHT_KEY_INF_CAT_DECLINE_EXCEED_CASE2  = "INSIGHT_KEY_INF_CAT_DECLINE_EXCEED_CASE2";
    public static final String INSIGHT_KEY_INF_CAT_DECLINE_EXCEED1  = "INSIGHT_KEY_INF_CAT_DECLINE_EXCEED1";
    public static final String INSIGHT_KEY_INF_CAT_DECLINE_EXCEED2  = "INSIGHT_KEY_INF_CAT_DECLINE_EXCEED2";
    public static final String INSIGHT_KEY_INF_CAT_DECLINE_EXCEED3  = "INSIGHT_KEY_INF_CAT_DECLINE_EXCEED3";
    public static final String INSIGHT_KEY_INF_CAT_DECLINE_EXCEED4  = "INSIGHT_KEY_INF_CAT_DECLINE_EXCEED4";
    public static final String INSIGHT_KEY_INF_CAT_DECLINE_EXCEED5  = "INSIGHT_KEY_INF_CAT_DECLINE_EXCEED5";
    /**
     * This base DECLINE_FALLS_BELOW key is a prefix of _CASE2 and of the numbered values 1 through
     * 5 that follow. The MEASURE_ form declared next is not one of them, because it begins
     * "INSIGHT_MEASURE_".
     */
    public static final String INSIGHT_KEY_INF_CAT_DECLINE_FALLS_BELOW  = "INSIGHT_KEY_INF_CAT_DECLINE_FALLS_BELOW";
    /**
     * The stored value reads "INSIGHT_MEASURE_KEY_INF_CAT_DECLINE_FALLS_BELOW", distinct from the
     * line above. A map keyed by value holds a separate entry for each name.
     */
    public static final String INSIGHT_MEASURE_KEY_INF_CAT_DECLINE_FALLS_BELOW  = "INSIGHT_MEASURE_KEY_INF_CAT_DECLINE_FALLS_BELOW";
    public static final String INSIGHT_KEY_INF_CAT_DECLINE_FALLS_BELOW_CASE2  = "INSIGHT_KEY_INF_CAT_DECLINE_FALLS_BELOW_CASE2";
    public static final String INSIGHT_KEY_INF_CAT_DECLINE_FALLS_BELOW1  = "INSIGHT_KEY_INF_CAT_DECLINE_FALLS_BELOW1";
    public static final String INSIGHT_KEY_INF_CAT_DECLINE_FALLS_BELOW2  = "INSIGHT_KEY_INF_CAT_DECLINE_FALLS_BELOW2";
    public static final String INSIGHT_KEY_INF_CAT_DECLINE_FALLS_BELOW3  = "INSIGHT_KEY_INF_CAT_DECLINE_FALLS_BELOW3";
    public static final String INSIGHT_KEY_INF_CAT_DECLINE_FALLS_BELOW4  = "INSIGHT_KEY_INF_CAT_DECLINE_FALLS_BELOW4";
    public static final String INSIGHT_KEY_INF_CAT_DECLINE_FALLS_BELOW5  = "INSIGHT_KEY_INF_CAT_DECLINE_FALLS_BELOW5";
    /**
     * The INSIGHTS_ spelling, with a trailing S, sets this key apart from the INSIGHT_ prefix used
     * nearly everywhere else. EXPLAIN_DATA_CAT_RANK further down is a separate value, though both
     * end in "CAT_RANK".
     */
    public static final String INSIGHTS_KEY_INF_EXPLAIN_DATA_CAT_RANK  = "INSIGHTS_KEY_INF_EXPLAIN_DATA_CAT_RANK";

    /**
     * "CAT_RANK_OF_COUNT" is a prefix of _FIRST and _LAST, and "CAT_RANK_OF_CONTRIBUTION" of its
     * own _FIRST and _LAST. Each base therefore matches three values under startsWith.
     */
    public static final String CAT_RANK_OF_CONTRIBUTION  = "CAT_RANK_OF_CONTRIBUTION";
    public static final String CAT_RANK_OF_COUNT  = "CAT_RANK_OF_COUNT";

    public static final String CAT_RANK_OF_COUNT_FIRST  = "CAT_RANK_OF_COUNT_FIRST";
    public static final String CAT_RANK_OF_COUNT_LAST  = "CAT_RANK_OF_COUNT_LAST";

    public static final String CAT_RANK_OF_CONTRIBUTION_FIRST  = "CAT_RANK_OF_CONTRIBUTION_FIRST";
    public static final String CAT_RANK_OF_CONTRIBUTION_LAST  = "CAT_RANK_OF_CONTRIBUTION_LAST";

    /**
     * The three contribution-average cases differ only in their final word (POS, NEG, EQUAL). A
     * contains("KEY_INF_CONT_AVG_CASE") check matches all three.
     */
    public static final String KEY_INF_CONT_AVG_CASE_POS  = "KEY_INF_CONT_AVG_CASE_POS";
    public static final String KEY_INF_CONT_AVG_CASE_NEG  = "KEY_INF_CONT_AVG_CASE_NEG";
    public static final String KEY_INF_CONT_AVG_CASE_EQUAL  = "KEY_INF_CONT_AVG_CASE_EQUAL";

    public static final String EXPLAIN_DATA_SUM_CAT  = "EXPLAIN_DATA_SUM_CAT";

    public static final String EXPLAIN_DATA_CAT_RANK  = "EXPLAIN_DATA_CAT_RANK";

    /**
     * The three DRIVING_* keys store their own names and share only the "DRIVING_" prefix.
     */
    public static final String DRIVING_COLUMN_CONTRIBUTION  = "DRIVING_COLUMN_CONTRIBUTION";
    public static final String DRIVING_VALUE_COUNT = "DRIVING_VALUE_COUNT";
    public static final String DRIVING_VALUE_GROWTH = "DRIVING_VALUE_GROWTH";
    
    /**
     * The seasonality keys with _SINGLEPEER and _MULTIPEER endings lack the "_SC" that
     * INSIGHT_TS_SEASONALITY_CASE1_SC carries. "INSIGHT_TS_SEASONALITY_CASE1" is a prefix of three
     * values: the _SC, _SINGLEPEER and _MULTIPEER forms.
     */
    public static final String PEER_WISE_SEASONAL_COMPARISON_CAT = "PEER_WISE_SEASONAL_COMPARISON_CAT";
    public static final String INSIGHT_TS_SEASONALITY_CASE1_SINGLEPEER = "INSIGHT_TS_SEASONALITY_CASE1_SINGLEPEER";
    public static final String INSIGHT_TS_SEASONALITY_CASE2_SINGLEPEER = "INSIGHT_TS_SEASONALITY_CASE2_SINGLEPEER";
    public static final String INSIGHT_TS_SEASONALITY_CASE1_MULTIPEER = "INSIGHT_TS_SEASONALITY_CASE1_MULTIPEER";
    public static final String INSIGHT_TS_SEASONALITY_CASE2_MULTIPEER = "INSIGHT_TS_SEASONALITY_CASE2_MULTIPEER";

    /**
     * Time Series Templates
     */
    public static final String INSIGHT_AVG_CAT = "INSIGHT_AVG_CAT";
    /**
     * These time-series category keys end in "_CAT" and store their own names.
     * INSIGHT_DATE_GROWTH_CAT and INSIGHT_DATE_GRP_CAT differ after "INSIGHT_DATE_G", so a shorter
     * prefix would catch both.
     */
    public static final String INSIGHT_FINAL_DATE_CAT = "INSIGHT_FINAL_DATE_CAT";
    public static final String INSIGHT_RECENT_TIME_FRAME_GROWTH_CAT = "INSIGHT_RECENT_TIME_FRAME_GROWTH_CAT";
    public static final String INSIGHT_START_END_COMP_CAT = "INSIGHT_START_END_COMP_CAT";
    public static final String INSIGHT_SEASONALITY_CAT = "INSIGHT_SEASONALITY_CAT";
    public static final String INSIGHT_ONLY_ONE_DATE_COL_TREND_CAT = "INSIGHT_ONLY_ONE_DATE_COL_TREND_CAT";
    public static final String INSIGHT_DATE_GROWTH_CAT = "INSIGHT_DATE_GROWTH_CAT";
    public static final String EXPLAIN_DATA_INCLINE_DECLINE_CAT = "EXPLAIN_DATA_INCLINE_DECLINE_CAT";
    public static final String INSIGHT_LAST_TWO_DATES_CAT = "INSIGHT_LAST_TWO_DATES_CAT";
    public static final String INSIGHT_DATE_GRP_CAT = "INSIGHT_DATE_GRP_CAT";
    public static final String INSIGHT_PEAK_VALLEY_CAT = "INSIGHT_PEAK_VALLEY_CAT";
    public static final String INSIGHT_TIMESERIES_TREND_CAT = "INSIGHT_TIMESERIES_TREND_CAT";
    public static final String EXPLAIN_DATA_TREND_CAT = "EXPLAIN_DATA_TREND_CAT";
    
    /**
     * The TS_SEASONALITY and TS_FORECAST category keys are distinct from INSIGHT_SEASONALITY_CAT
     * above, which lacks "TS_". EXPLAIN_DATA_OUTLIER_CAT and INSIGHT_OUTLIER_CAT differ in their
     * leading segment.
     */
    public static final String INSIGHT_TS_SEASONALITY_CAT = "INSIGHT_TS_SEASONALITY_CAT";
    public static final String INSIGHT_TS_FORECAST_CAT = "INSIGHT_TS_FORECAST_CAT";
    public static final String EXPLAIN_DATA_OUTLIER_CAT = "EXPLAIN_DATA_OUTLIER_CAT";
    public static final String INSIGHT_OUTLIER_CAT = "INSIGHT_OUTLIER_CAT";
    
    /**
     * The base MIN_MAX_EQUAL_CASE key is a prefix of the six values suffixed _YEAR, _QUARTER,
     * _MONTH, _WEEK, _DAY and _HOUR. A startsWith on the base matches seven values in total,
     * including itself.
     */
    public static final String INSIGHT_PEAK_VALLEY_MIN_MAX_EQUAL_CASE = "INSIGHT_PEAK_VALLEY_MIN_MAX_EQUAL_CASE";
    public static final String INSIGHT_PEAK_VALLEY_MIN_MAX_EQUAL_CASE_YEAR = "INSIGHT_PEAK_VALLEY_MIN_MAX_EQUAL_CASE_YEAR";
    public static final String INSIGHT_PEAK_VALLEY_MIN_MAX_EQUAL_CASE_QUARTER = "INSIGHT_PEAK_VALLEY_MIN_MAX_EQUAL_CASE_QUARTER";
    public static final String INSIGHT_PEAK_VALLEY_MIN_MAX_EQUAL_CASE_MONTH = "INSIGHT_PEAK_VALLEY_MIN_MAX_EQUAL_CASE_MONTH";
    public static final String INSIGHT_PEAK_VALLEY_MIN_MAX_EQUAL_CASE_WEEK = "INSIGHT_PEAK_VALLEY_MIN_MAX_EQUAL_CASE_WEEK";
    public static final String INSIGHT_PEAK_VALLEY_MIN_MAX_EQUAL_CASE_DAY = "INSIGHT_PEAK_VALLEY_MIN_MAX_EQUAL_CASE_DAY";
    public static final String INSIGHT_PEAK_VALLEY_MIN_MAX_EQUAL_CASE_HOUR = "INSIGHT_PEAK_VALLEY_MIN_MAX_EQUAL_CASE_HOUR";
    public static final String INSIGHT_PEAK_VALLEY_WITH_AVERAGE_SC = "INSIGHT_PEAK_VALLEY_WITH_AVERAGE_SC";
	
    
    /** Skewness Insights
	 */
    public static final String INSIGHT_SKEWNESS_CATEGORY = "INSIGHT_SKEWNESS_CATEGORY";
    /**
     * The six skewness sub-categories split into positive, negative and symmetrical, each with a
     * MODERATE_ or RELATIVELY_ variant. A contains("POSITIVE_SKEWNESS") check matches both
     * POSITIVE and MODERATE_POSITIVE, so equals() is needed to separate them.
     */
    public static final String INSIGHT_POSITIVE_SKEWNESS_SC = "INSIGHT_POSITIVE_SKEWNESS_SC";
    public static final String INSIGHT_MODERATE_POSITIVE_SKEWNESS_SC = "INSIGHT_MODERATE_POSITIVE_SKEWNESS_SC";
    public static final String INSIGHT_NEGATIVE_SKEWNESS_SC = "INSIGHT_NEGATIVE_SKEWNESS_SC";
    public static final String INSIGHT_MODERATE_NEGATIVE_SKEWNESS_SC = "INSIGHT_MODERATE_NEGATIVE_SKEWNESS_SC";
    public static final String INSIGHT_SYMMETRICAL_SKEWNESS_SC = "INSIGHT_SYMMETRICAL_SKEWNESS_SC";
    public static final String INSIGHT_RELATIVELY_SYMMETRICAL_SKEWNESS_SC = "INSIGHT_RELATIVELY_SYMMETRICAL_SKEWNESS_SC";
    
    
    /**
     * Each WITHOUT_DIM value is the corresponding key above with "_WITHOUT_DIM" inserted before
     * "_SC". For example, INSIGHT_POSITIVE_SKEWNESS_SC becomes
     * INSIGHT_POSITIVE_SKEWNESS_WITHOUT_DIM_SC.
     */
    public static final String INSIGHT_POSITIVE_SKEWNESS_WITHOUT_DIM_SC = "INSIGHT_POSITIVE_SKEWNESS_WITHOUT_DIM_SC";
    public static final String INSIGHT_MODERATE_POSITIVE_SKEWNESS_WITHOUT_DIM_SC = "INSIGHT_MODERATE_POSITIVE_SKEWNESS_WITHOUT_DIM_SC";
    public static final String INSIGHT_NEGATIVE_SKEWNESS_WITHOUT_DIM_SC = "INSIGHT_NEGATIVE_SKEWNESS_WITHOUT_DIM_SC";
    public static final String INSIGHT_MODERATE_NEGATIVE_SKEWNESS_WITHOUT_DIM_SC = "INSIGHT_MODERATE_NEGATIVE_SKEWNESS_WITHOUT_DIM_SC";
    public static final String INSIGHT_SYMMETRICAL_SKEWNESS_WITHOUT_DIM_SC = "INSIGHT_SYMMETRICAL_SKEWNESS_WITHOUT_DIM_SC";
    public static final String INSIGHT_RELATIVELY_SYMMETRICAL_SKEWNESS_WITHOUT_DIM_SC = "INSIGHT_RELATIVELY_SYMMETRICAL_SKEWNESS_WITHOUT_DIM_SC";
    
    
    /**
     * The value keeps the spelling COMPARISION exactly as written, so lookups must use that
     * spelling. The four AVG_* sub-categories split into OVERYEAR and TEXT, each with ABOVE and
     * BELOW.
     */
    public static final String INSIGHT_AVG_COMPARISION_CAT = "INSIGHT_AVG_COMPARISION_CAT";
    public static final String INSIGHT_AVG_OVERYEAR_ABOVE_SC = "INSIGHT_AVG_OVERYEAR_ABOVE_SC";
    public static final String INSIGHT_AVG_OVERYEAR_BELOW_SC = "INSIGHT_AVG_OVERYEAR_BELOW_SC";
    public static final String INSIGHT_AVG_TEXT_ABOVE_SC = "INSIGHT_AVG_TEXT_ABOVE_SC";
    public static final String INSIGHT_AVG_TEXT_BELOW_SC = "INSIGHT_AVG_TEXT_BELOW_SC";
    /**
     * The outlier alt-token keys describe expected, actual, deviation-percentage and
     * contextual-significance values under one category. They share the "INSIGHT_OUTLIER_" stem
     * with the earlier outlier keys.
     */
    public static final String INSIGHT_OUTLIER_ALTTOKEN_CAT = "INSIGHT_OUTLIER_ALTTOKEN_CAT";
    public static final String INSIGHT_OUTLIER_EXPECTED_SC = "INSIGHT_OUTLIER_EXPECTED_SC";
    public static final String INSIGHT_OUTLIER_ACTUAL_SC = "INSIGHT_OUTLIER_ACTUAL_SC";
    public static final String INSIGHT_OUTLIER_DEVIATION_PC_SC = "INSIGHT_OUTLIER_DEVIATION_PC_SC";
    public static final String INSIGHT_OUTLIER_CONTEXTUAL_SIGNIFICANCE_SC = "INSIGHT_OUTLIER_CONTEXTUAL_SIGNIFICANCE_SC";
    public static final String INSIGHT_MINMAX_WINDOWFUNCTION_CAT = "INSIGHT_MINMAX_WINDOWFUNCTION_CAT";
    public static final String INSIGHT_LOW_VARIANCE_CAT = "INSIGHT_LOW_VARIANCE_CAT";
    /**
     * The six period-over-period categories differ only in their three-letter middle segment: YOY,
     * QOQ, MOM, WOW, DOD and HOH.
     */
    public static final String INSIGHT_MINMAX_YOY_CAT = "INSIGHT_MINMAX_YOY_CAT";
    public static final String INSIGHT_MINMAX_QOQ_CAT = "INSIGHT_MINMAX_QOQ_CAT";
    public static final String INSIGHT_MINMAX_MOM_CAT = "INSIGHT_MINMAX_MOM_CAT";
    public static final String INSIGHT_MINMAX_WOW_CAT = "INSIGHT_MINMAX_WOW_CAT";
    public static final String INSIGHT_MINMAX_DOD_CAT = "INSIGHT_MINMAX_DOD_CAT";
    public static final String INSIGHT_MINMAX_HOH_CAT = "INSIGHT_MINMAX_HOH_CAT";
    public static final String INFO_PEAK_VALLEY_UNACCOUNTED = "INFO_PEAK_VALLEY_UNACCOUNTED";
    public static final String INFO_PEAK_VALLEY_NEGLECTED = "INFO_PEAK_VALLEY_NEGLECTED";
    /**
     * Threshold-for-dimension cases run from 1 to 9. Cases 2, 3, 5, 6, 8 and 9 also have a _DATE
     * key formed by appending "_DATE" to the case value, so each of those case values is a prefix
     * of its date form.
     */
    public static final String INSIGHT_THRESHOLD_FOR_DIM_CAT = "INSIGHT_THRESHOLD_FOR_DIM_CAT";
    public static final String INSIGHT_THRESHOLD_FOR_DIM_CASE1_SC = "INSIGHT_THRESHOLD_FOR_DIM_CASE1_SC";
    public static final String INSIGHT_THRESHOLD_FOR_DIM_CASE2_SC = "INSIGHT_THRESHOLD_FOR_DIM_CASE2_SC";
    public static final String INSIGHT_THRESHOLD_FOR_DIM_CASE2_SC_DATE = "INSIGHT_THRESHOLD_FOR_DIM_CASE2_SC_DATE";
    
    public static final String INSIGHT_THRESHOLD_FOR_DIM_CASE3_SC = "INSIGHT_THRESHOLD_FOR_DIM_CASE3_SC";
    public static final String INSIGHT_THRESHOLD_FOR_DIM_CASE3_SC_DATE = "INSIGHT_THRESHOLD_FOR_DIM_CASE3_SC_DATE";
    
    public static final String INSIGHT_THRESHOLD_FOR_DIM_CASE4_SC = "INSIGHT_THRESHOLD_FOR_DIM_CASE4_SC";
    
    public static final String INSIGHT_THRESHOLD_FOR_DIM_CASE5_SC = "INSIGHT_THRESHOLD_FOR_DIM_CASE5_SC";
    public static final String INSIGHT_THRESHOLD_FOR_DIM_CASE5_SC_DATE = "INSIGHT_THRESHOLD_FOR_DIM_CASE5_SC_DATE";
    
    public static final String INSIGHT_THRESHOLD_FOR_DIM_CASE6_SC = "INSIGHT_THRESHOLD_FOR_DIM_CASE6_SC";
    public static final String INSIGHT_THRESHOLD_FOR_DIM_CASE6_SC_DATE = "INSIGHT_THRESHOLD_FOR_DIM_CASE6_SC_DATE";
    
    public static final String INSIGHT_THRESHOLD_FOR_DIM_CASE7_SC = "INSIGHT_THRESHOLD_FOR_DIM_CASE7_SC";

    public static final String INSIGHT_THRESHOLD_FOR_DIM_CASE8_SC = "INSIGHT_THRESHOLD_FOR_DIM_CASE8_SC";
    public static final String INSIGHT_THRESHOLD_FOR_DIM_CASE8_SC_DATE = "INSIGHT_THRESHOLD_FOR_DIM_CASE8_SC_DATE";

    public static final String INSIGHT_THRESHOLD_FOR_DIM_CASE9_SC = "INSIGHT_THRESHOLD_FOR_DIM_CASE9_SC";
    public static final String INSIGHT_THRESHOLD_FOR_DIM_CASE9_SC_DATE = "INSIGHT_THRESHOLD_FOR_DIM_CASE9_SC_DATE";

    /**
     * The five THRESHOLD_FOR_DATE cases are followed by four streak keys covering exceeded,
     * receded and the two orders of both. "INSIGHT_THRESHOLD_EXCEEDED_" is not a prefix of the
     * RECEDED_EXCEEDED value.
     */
    public static final String INSIGHT_THRESHOLD_FOR_DATE_CAT = "INSIGHT_THRESHOLD_FOR_DATE_CAT";
    public static final String INSIGHT_THRESHOLD_FOR_DATE_CASE1_SC = "INSIGHT_THRESHOLD_FOR_DATE_CASE1_SC";
    public static final String INSIGHT_THRESHOLD_FOR_DATE_CASE2_SC = "INSIGHT_THRESHOLD_FOR_DATE_CASE2_SC";
    public static final String INSIGHT_THRESHOLD_FOR_DATE_CASE3_SC = "INSIGHT_THRESHOLD_FOR_DATE_CASE3_SC";
    public static final String INSIGHT_THRESHOLD_FOR_DATE_CASE4_SC = "INSIGHT_THRESHOLD_FOR_DATE_CASE4_SC";
    public static final String INSIGHT_THRESHOLD_FOR_DATE_CASE5_SC = "INSIGHT_THRESHOLD_FOR_DATE_CASE5_SC";
    public static final String INSIGHT_THRESHOLD_EXCEEDED_STREAK_FOR_DATE = "INSIGHT_THRESHOLD_EXCEEDED_STREAK_FOR_DATE";
    public static final String INSIGHT_THRESHOLD_RECEDED_STREAK_FOR_DATE = "INSIGHT_THRESHOLD_RECEDED_STREAK_FOR_DATE";
    public static final String INSIGHT_THRESHOLD_EXCEEDED_RECEDED_STREAK_FOR_DATE = "INSIGHT_THRESHOLD_EXCEEDED_RECEDED_STREAK_FOR_DATE";
    public static final String INSIGHT_THRESHOLD_RECEDED_EXCEEDED_STREAK_FOR_DATE = "INSIGHT_THRESHOLD_RECEDED_EXCEEDED_STREAK_FOR_DATE";
    /**
     * These alt-token threshold keys name the threshold value, the actual value and the increase.
     * They share the "INSIGHT_THRESHOLD_" stem with every threshold key in this class.
     */
    public static final String INSIGHT_THRESHOLD_ALTTOKEN_CAT = "INSIGHT_THRESHOLD_ALTTOKEN_CAT";
    public static final String INSIGHT_THRESHOLD_VALUE_SC = "INSIGHT_THRESHOLD_VALUE_SC";
    public static final String INSIGHT_THRESHOLD_ACTUAL_SC = "INSIGHT_THRESHOLD_ACTUAL_SC";
    public static final String INSIGHT_THRESHOLD_INCREASE_SC = "INSIGHT_THRESHOLD_INCREASE_SC";

    /**
     * Insight Template Constants
     */

    public static final String INSIGHT_SINGLE_MEASURE_DISTRIBUTION_TEMPLATE = "The distribution ranges from $num1$ to $num2$, a difference of $num3$";
    /**
     * This text is identical to INSIGHT_ONLY_ONE_NONDATE_AGG_INSIGHT_CASE1_TEMPLATE. Being
     * compile-time constants, the two are interned to the same String object, so == and equals()
     * both return true, and editing one does not change the other.
     */
    public static final String INSIGHT_AGG_SINGLE_MEASURE_TEMPLATE = "$fun1$ $col1$ was $num1$";
    /**
     * The pattern finds four tokens here, text1, col1, text1 and col2, with text1 appearing twice.
     * Any replacement keyed by token name fills both text1 slots with the same text.
     */
    public static final String INSIGHT_STDDEV_TEMPLATE = "$text1$ $col1$ was more volatile than $text1$ $col2$ as it had a higher relative standard deviation";
    public static final String INSIGHT_BEST_BUCKET_CONC_25_TEMPLATE = "$topbot1$ $col1$ combines for over a quarter ($num1$%) of overall $col2$";
    /**
     * find() on this text returns seven matches: topbot1, col1, num1, col2, topbot2, col1 and
     * num2. Only six are distinct, because col1 repeats. The percent sign sits outside the closing
     * dollar, so a filled value should not carry its own.
     */
    public static final String INSIGHT_BEST_BUCKET_CONC_25_50_TEMPLATE = "$topbot1$ $col1$ combines for over a quarter ($num1$%) of overall $col2$, and the $topbot2$ $col1$  account for over a half ($num2$%)";
    public static final String INSIGHT_BEST_BUCKET_CONC_50_TEMPLATE = "$topbot1$ $col1$ combines for over a half ($num1$%) of overall $col2$";
    public static final String INSIGHT_BEST_BUCKET_CONC_50_75_TEMPLATE = "$topbot1$ $col1$ combines for over a half ($num1$%) of overall $col2$, and the $topbot2$ $col1$  account for over three quarters ($num2$%)";
    public static final String INSIGHT_BEST_BUCKET_CONC_75_TEMPLATE = "$topbot1$ $col1$ combines for over three quarters ($num1$%) of overall $col2$";
    /**
     * The concentration and mode templates mix col, num and text tokens. In INSIGHT_MODE_TEMPLATE
     * the occurrence count is a text token (text1) followed by the word "times", not a num token.
     */
    public static final String INSIGHT_BEST_CONC_TEMPLATE = "$col1$ is highly concentrated with ($num1$) of the total represented by just $text1$ out of the $text2$";
    public static final String INSIGHT_HIGHEST_CONC_TEMPLATE = "$text1$ is the highest contributor ($num1$) to the total $col1$ out of the $text2$ $col2$";
    public static final String INSIGHT_MODE_TEMPLATE = "The common value is $num1$ which occured $text1$ times";
    /**
     * find() yields nine matches: fun1, col1, num1, text1, fun1, col1, num2, text2 and num3. Only
     * seven of these are distinct, because fun1 and col1 both appear twice, once for the minimum
     * and once for the maximum.
     */
    public static final String INSIGHT_ONLY_ONE_NONDAT_TEMPLATE = "The minimum $fun1$ $col1$ is $num1$ ($text1$) and the maximum $fun1$ $col1$ is $num2$ ($text2$), a difference of $num3$";
    /**
     * The two one-dimension correlation texts differ only in "positively" versus "negatively".
     * Both carry text1, text2 and num1, and both contain two spaces before "and".
     */
    public static final String INSIGHT_ONLY_ONE_NONDATE_CORRELATION_INC_TEMPLATE = "$text1$  and $text2$ are positively correlated ($num1$)";
    public static final String INSIGHT_ONLY_ONE_NONDATE_CORRELATION_DEC_TEMPLATE = "$text1$  and $text2$ are negatively correlated ($num1$)";
    public static final String INSIGHT_ONLY_ONE_NONDATE_AGG_INSIGHT_CASE1_TEMPLATE = "$fun1$ $col1$ was $num1$";
    /**
     * The CASE3 text is the CASE2 text with ", averaging $num3$" appended. CASE2 yields four
     * tokens (num1, date1, num2, date2), and CASE3 yields those four plus num3.
     */
    public static final String INSIGHT_ONLY_ONE_NONDATE_AGG_INSIGHT_CASE2_TEMPLATE = "The minimum value was $num1$ ($date1$) and the maximum was $num2$ ($date2$)";
    public static final String INSIGHT_ONLY_ONE_NONDATE_AGG_INSIGHT_CASE3_TEMPLATE = "The minimum value was $num1$ ($date1$) and the maximum was $num2$ ($date2$), averaging $num3$";
    public static final String INSIGHT_TOTAL_ACCOUNTED_CASE1_TEMPLATE = "$fun1$ $col1$ accounted for $num1$ of $fun2$";
    public static final String INSIGHT_TOTAL_ACCOUNTED_CASE2_TEMPLATE = "$fun1$ $col1$ accounted for $num1$ of $fun2$ $col2$";
    public static final String INSIGHT_TOTAL_ACCOUNTED_CASE3_TEMPLATE = "Both $fun1$ $col1$ and $col2$ $fun2$ are same";
    /**
     * All six correlation texts share one sentence shape and the tokens text1, text2 and num1,
     * differing only in the strength and direction words. They line up by number with the
     * CASE1–CASE6 correlation keys.
     */
    public static final String INSIGHT_CORRELATION_CASE1_TEMPLATE = "$text1$ and $text2$ had a moderate positive correlation ($num1$)";
    public static final String INSIGHT_CORRELATION_CASE2_TEMPLATE = "$text1$ and $text2$ had a strong positive correlation ($num1$)";
    public static final String INSIGHT_CORRELATION_CASE3_TEMPLATE = "$text1$ and $text2$ had a very strong positive correlation ($num1$)";
    public static final String INSIGHT_CORRELATION_CASE4_TEMPLATE = "$text1$ and $text2$ had a moderate negative correlation ($num1$)";
    public static final String INSIGHT_CORRELATION_CASE5_TEMPLATE = "$text1$ and $text2$ had a strong negative correlation ($num1$)";
    public static final String INSIGHT_CORRELATION_CASE6_TEMPLATE = "$text1$ and $text2$ had a very strong negative correlation ($num1$)";
    /**
     * The COUNT and SUM pairs follow one scheme: CASE2 inserts "across all $col2$" before "was
     * $num1$". CASE1 texts therefore yield two tokens and CASE2 texts yield three.
     */
    public static final String INSIGHT_COUNT_CASE1_TEMPLATE = "Number of $col1$ was $num1$";
    public static final String INSIGHT_COUNT_CASE2_TEMPLATE = " Number of $col1$ across all $col2$ was $num1$";
    public static final String INSIGHT_SUM_CASE1_TEMPLATE = "Total $col1$ was $num1$";
    public static final String INSIGHT_SUM_CASE2_TEMPLATE = "Total $col1$ across all $col2$ was $num1$";
    /**
     * The AVG text ends with the datefun1 token. "datefun1" starts with both the "date" and
     * "datefun" prefixes defined below.
     */
    public static final String INSIGHT_AVG_TEMPLATE = "Average $col1$ was $num1$ for each $datefun1$";
    /**
     * Cases 1 and 2 put a literal percent sign after num1, while case 4 follows num1 with a space
     * and col2. Case 3 has no num token at all and names col1 without fun1.
     */
    public static final String INSIGHT_FINAL_DATE_CASE1_TEMPLATE = "In the final $datefun1$ $date1$, $fun1$ $col1$ had increased by $num1$%";
    public static final String INSIGHT_FINAL_DATE_CASE2_TEMPLATE = "In the final $datefun1$ $date1$, $fun1$ $col1$ had decreased by $num1$%";
    public static final String INSIGHT_FINAL_DATE_CASE3_TEMPLATE = "There is no change in $col1$ for the final $datefun1$ $date1$";
    public static final String INSIGHT_FINAL_DATE_CASE4_TEMPLATE = "In the final $datefun1$ $date1$, $fun1$ $col1$ had increased by $num1$ $col2$";
    /**
     * Across the start–end texts, cases 2 and 4 end in "%", cases 3 and 5 in "times", and case 6
     * in "$col2$". Each of those five yields six tokens: fun1, col1, date1, num1, date2, num2 and
     * num3 make seven names, and case 6 adds col2 for eight.
     */
    public static final String INSIGHT_START_END_COMP_CASE1_TEMPLATE = "There is no change in $fun1$ $col1$ from $date1$ to $date2$";
    public static final String INSIGHT_START_END_COMP_CASE2_TEMPLATE = "$fun1$ $col1$ increased from $date1$ ($num1$) to $date2$ ($num2$) by $num3$%";
    public static final String INSIGHT_START_END_COMP_CASE3_TEMPLATE = "$fun1$ $col1$ increased from $date1$ ($num1$) to $date2$ ($num2$) by $num3$ times";
    public static final String INSIGHT_START_END_COMP_CASE4_TEMPLATE = "$fun1$ $col1$ decreased from $date1$ ($num1$) to $date2$ ($num2$) by $num3$%";
    public static final String INSIGHT_START_END_COMP_CASE5_TEMPLATE = "$fun1$ $col1$ decreased from $date1$ ($num1$) to $date2$ ($num2$) by $num3$ times";
    public static final String INSIGHT_START_END_COMP_CASE6_TEMPLATE = "$fun1$ $col1$ increased from $date1$ ($num1$) to $date2$ ($num2$) by $num3$ $col2$";
    /**
     * SEASONALITY_CASE2 is character for character equal to START_END_COMP_CASE2.
     * SEASONALITY_CASE1 differs from START_END_COMP_CASE1 only by the missing "$fun1$ " before
     * "$col1$".
     */
    public static final String INSIGHT_SEASONALITY_CASE1_TEMPLATE = "There is no change in $col1$ from $date1$ to $date2$";
    public static final String INSIGHT_SEASONALITY_CASE2_TEMPLATE = "$fun1$ $col1$ increased from $date1$ ($num1$) to $date2$ ($num2$) by $num3$%";
    /**
     * CASE1 yields datefun1 twice along with date1, num1, date2 and num2. CASE2 and CASE3 each
     * carry one datefun1, one date1 and one num1.
     */
    public static final String INSIGHT_ONLY_ONE_DATE_TREND_CASE1_TEMPLATE = "The largest single decline occured in $datefun1$ $date1$ ($num1$) wherease the largest single increase occured in $datefun1$ $date2$ ($num2$)";
    public static final String INSIGHT_ONLY_ONE_DATE_TREND_CASE2_TEMPLATE = "The largest single decline occured in $datefun1$ $date1$ ($num1$)";
    public static final String INSIGHT_ONLY_ONE_DATE_TREND_CASE3_TEMPLATE = "The largest increase occured in $datefun1$ $date1$ ($num1$)";
    /**
     * CASE1 and CASE2 differ only in "increase" versus "decrease". Both end with a period, unlike
     * most templates in this class.
     */
    public static final String INSIGHT_DATE_GROWTH_CASE1_TEMPLATE = "The largest single increase occured $datefun1$ $date1$, both on an absolute ($num1$) and percentage ($num2$) basis.";
    public static final String INSIGHT_DATE_GROWTH_CASE2_TEMPLATE = "The largest single decrease occured $datefun1$ $date1$, both on an absolute ($num1$) and percentage ($num2$) basis.";
    public static final String INSIGHT_DATE_GROWTH_CASE3_TEMPLATE = "$text1$ is the key contributor.";
    public static final String INSIGHT_DATE_GROWTH_CASE4_TEMPLATE = "$text1$ ($num1$) and $text2$ ($num2$) are the key contributors respectively.";
    /**
     * The two literals are joined at compile time into one constant. The first piece ends with ".
     * ", so a single space separates the sentences. find() returns ten tokens, and nine are
     * distinct because datefun1 appears in both sentences. CASE6 below has the same layout.
     */
    public static final String INSIGHT_DATE_GROWTH_CASE5_TEMPLATE = "The largest single increase on an absolute basis occured $datefun1$ $date1$ ($num1$), $text1$ is the key contributor of ($num2$). "
    		+ "The largest single increase on percentage basis occured $datefun1$ $date2$ ($num3$), $text2$ is the key contributor of ($num4$).";
    public static final String INSIGHT_DATE_GROWTH_CASE6_TEMPLATE = "The largest single decrease on an absolute basis occured $datefun1$ $date1$ ($num1$), $text1$ is the poor performer of ($num2$). "
    		+ "The largest single decrease on percentage basis occured $datefun1$ $date2$ ($num3$), $text2$ is the poor performer of ($num4$).";
    
     /**
      * Cases 7 to 10 use a dateprep1 token where the earlier cases use datefun1. In cases 9 and
      * 10, dateprep1 appears twice, once before date1 and once before date2.
      */
     public static final String INSIGHT_DATE_GROWTH_CASE7_TEMPLATE = "The largest single incline occured $dateprep1$ $date1$, both on an absolute ($num1$) and percentage ($num2$) basis";
    public static final String INSIGHT_DATE_GROWTH_CASE8_TEMPLATE = "The largest single decline occured $dateprep1$ $date1$, both on an absolute ($num1$) and percentage ($num2$) basis";
    public static final String INSIGHT_DATE_GROWTH_CASE9_TEMPLATE = "The largest single increase on an absolute basis occured $dateprep1$ $date1$ ($num1$) whereas the largest single increase on percentage basis occured $dateprep1$ $date2$ ($num2$)";
    public static final String INSIGHT_DATE_GROWTH_CASE10_TEMPLATE = "The largest single decrease on an absolute basis occured $dateprep1$ $date1$ ($num1$) whereas the largest single decrease on percentage basis occured $dateprep1$ $date2$ ($num2$)";
    public static final String INSIGHT_DATE_GROWTH_CASE11_TEMPLATE = "$text1$ is the poor performer.";
    public static final String INSIGHT_DATE_GROWTH_CASE12_TEMPLATE = "$text1$ ($num1$) and $text2$ ($num2$) are the poor performers respectively.";

    /**
     * In the LAST_TWO_DATES texts, num1 is the group size and num2 is the extreme change. CASE5
     * instead uses num1 and num2 for the top and bottom movers, and CASE6 holds only num1, col1
     * and datefun1.
     */
    public static final String INSIGHT_LAST_TWO_DATES_CASE1_TEMPLATE = "All the $num1$ $col1$ trended upward in the final $datefun1$, with $text1$ rising the most ($num2$)%";
    public static final String INSIGHT_LAST_TWO_DATES_CASE2_TEMPLATE = "All the $num1$ $col1$ trended upward except $text2$ which were unchanged in the final $datefun1$, with $text1$ rising the most ($num2$)%";
    public static final String INSIGHT_LAST_TWO_DATES_CASE3_TEMPLATE = "All the $num1$ $col1$ trended downward in the final $datefun1$, with $text1$ falling the most ($num2$)";
    public static final String INSIGHT_LAST_TWO_DATES_CASE4_TEMPLATE = "All the $num1$ $col1$ trended downward except $text2$ which are unchanged in the final $datefun1$, with $text1$ falling the most ($num2$)";
    public static final String INSIGHT_LAST_TWO_DATES_CASE5_TEMPLATE = "$text1$ trended upward the most in the final $datefun1$ ($num1$). On the other hand, $text2$ trended downard the most in the final $datefun1$ ($num2$)";
    public static final String INSIGHT_LAST_TWO_DATES_CASE6_TEMPLATE = "All the $num1$ $col1$ were unchanged in the final $datefun1$";

    /**
     * The DATE_GRP texts bracket a period with date1 and date2. CASE7 yields eight tokens: num1,
     * col1, num2, col1, date1, date2, text1 and num3, then text2 and num4 — ten matches, of which
     * nine are distinct.
     */
    public static final String INSIGHT_DATE_GRP_CASE1_TEMPLATE = "All the $col1$ moved in the upward direction from $date1$ to $date2$, with $text1$ rising the most ($num1$)";
    public static final String INSIGHT_DATE_GRP_CASE2_TEMPLATE = "All the $col1$ moved in the upward direction except $text2$ which were unchanged from $date1$ to $date2$, with $text1$ rising the most ($num1$)%";
    public static final String INSIGHT_DATE_GRP_CASE3_TEMPLATE = "$text1$ is the only one value present in $col1$ which moved in the upward direction of $num1$% from $date1$ to $date2$ ";
    public static final String INSIGHT_DATE_GRP_CASE4_TEMPLATE = "All the $num1$ $col1$ moved in the downward direction from $date1$ to $date2$, with $text1$ falling the most ($num2$)%";
    public static final String INSIGHT_DATE_GRP_CASE5_TEMPLATE = "All the $num1$ $col1$ moved in the downward direction except $text2$ which were unchanged from $date1$ to $date2$, with $text1$ falling the most ($num2$)%";
    public static final String INSIGHT_DATE_GRP_CASE6_TEMPLATE = "$text1$ is the only one value present in $col1$ which moved in the downward direction of $num1$ from $date1$ to $date2$";
    public static final String INSIGHT_DATE_GRP_CASE7_TEMPLATE = "$num1$ $col1$ trended upward and $num2$ $col1$ trended downward from $date1$ to $date2$, with $text1$ rising the most ($num3$%) $text2$ failing the most ($num4$%)";
    public static final String INSIGHT_DATE_GRP_CASE8_TEMPLATE = "All the $num1$ $col1$ were unchanged from $date1$ to $date2$";
    public static final String INSIGHT_DATE_GRP_CASE9_TEMPLATE = "$text1$ is the only one value present in $col1$ which was unchanged from $date1$ to $date2$";
    /**
     * fun1 and col1 each appear twice, once for the maximum and once for the minimum. A name-keyed
     * replacement therefore fills both places with the same aggregate and column text.
     */
    public static final String INSIGHT_PEAK_VALLEY_TEMPLATE = "Maximum $fun1$ $col1$ was $num1$ which happened in $date1$ and minimum $fun1$ $col1$ was $num2$ which happened in $date2$";
    /**
     * The three trend texts each hold only col1 and differ in "increasing", "flat" and
     * "decreasing". The CASE2 text uses "a" where the others use "an".
     */
    public static final String INSIGHT_TIMESERIES_TREND_CASE1_TEMPLATE = "$col1$ shows an increasing trend";
    public static final String INSIGHT_TIMESERIES_TREND_CASE2_TEMPLATE = "$col1$ shows a flat trend";
    public static final String INSIGHT_TIMESERIES_TREND_CASE3_TEMPLATE = "$col1$ shows a decreasing trend";
    /**
     * In "$num2$$text1$" the two tokens touch. The pattern matches "$num2$", consuming its closing
     * dollar, so the next search starts at the dollar opening text1 and returns text1. The "$$" is
     * never read as an empty token. CASE2 swaps "high" and "low" but keeps the token order.
     */
    public static final String INSIGHT_TS_SEASONALITY_CASE1_TEMPLATE = "$col1$ shows seasonality for every $num1$ $datefun1$, with high in $num2$$text1$ $datefun1$ and low in $num3$$text2$ $datefun1$";
    public static final String INSIGHT_TS_SEASONALITY_CASE2_TEMPLATE = "$col1$ shows seasonality for every $num1$ $datefun1$, with low in $num2$$text1$ $datefun1$ and high in $num3$$text2$ $datefun1$";
    /**
     * Cases 1 and 2 differ only in "low" versus "high". Case 3 joins both and adds date2 for the
     * high point, so it yields four tokens.
     */
    public static final String INSIGHT_OUTLIER_CASE1_TEMPLATE = "$fun1$ $col1$ in $date1$ is uncommonly low";
    public static final String INSIGHT_OUTLIER_CASE2_TEMPLATE = "$fun1$ $col1$ in $date1$ is uncommonly high";
    public static final String INSIGHT_OUTLIER_CASE3_TEMPLATE = "$fun1$ $col1$ in $date1$ is uncommonly low and uncommonly high in $date2$";
    /**
     * Each window-function text yields five tokens, col1, num1, date1, num2 and date2, with col1
     * repeated, giving six matches. The texts differ only in the extreme named and in whether the
     * change is absolute, a percentage of the total, or a share of the total.
     */
    public static final String INSIGHT_MINMAX_WINDOWFUNCTION_CASE1_TEMPLATE = "Highest increase in $col1$ was $num1$ which had happened in $date1$ and lowest increase in $col1$ was $num2$ which had happened in $date2$";
    public static final String INSIGHT_MINMAX_WINDOWFUNCTION_CASE2_TEMPLATE = "Highest increase in $col1$ was $num1$ which had happened in $date1$ and highest decrease in $col1$ was $num2$ which had happened in $date2$";
    public static final String INSIGHT_MINMAX_WINDOWFUNCTION_CASE3_TEMPLATE = "Lowest decrease in $col1$ was $num1$ which had happened in $date1$ and lowest increase in $col1$ was $num2$ which had happened in $date2$";
    public static final String INSIGHT_MINMAX_WINDOWFUNCTION_CASE4_TEMPLATE = "Lowest decrease in $col1$ was $num1$ which had happened in $date1$ and highest decrease in $col1$ was $num2$ which had happened in $date2$";
    public static final String INSIGHT_MINMAX_WINDOWFUNCTION_CASE5_TEMPLATE = "Highest percentage increase in total $col1$ was $num1$ which had happened in $date1$ and lowest percentage increase in total $col1$ was $num2$ which had happened in $date2$";
    public static final String INSIGHT_MINMAX_WINDOWFUNCTION_CASE6_TEMPLATE = "Highest percentage increase in total $col1$ was $num1$ which had happened in $date1$ and highest percentage decrease in total $col1$ was $num2$ which had happened in $date2$";
    public static final String INSIGHT_MINMAX_WINDOWFUNCTION_CASE7_TEMPLATE = "Lowest percentage decrease in total $col1$ was $num1$ which had happened in $date1$ and lowest percentage increase in total $col1$ was $num2$ which had happened in $date2$";
    public static final String INSIGHT_MINMAX_WINDOWFUNCTION_CASE8_TEMPLATE = "Lowest percentage decrease in total $col1$ was $num1$ which had happened in $date1$ and highest percentage decrease in total $col1$ was $num2$ which had happened in $date2$";
    public static final String INSIGHT_MINMAX_WINDOWFUNCTION_CASE9_TEMPLATE = "Maximum total percentage of $col1$ was $num1$ which had happened in $date1$ and minimum total percentage of $col1$ was $num2$ which had happened in $date2$";
    /**
     * CASE1 and CASE2 both end in "$num1$%", so the literal percent sign follows the token. The
     * STEADY_SHARE text uses the token "func1", which begins with the "fun" prefix defined below
     * and has "c" before its digit.
     */
    public static final String INSIGHT_LOW_VARIANCE_CASE1_TEMPLATE = "There is a relatively even $fun1$ $col1$ for all $col2$ with a variation of $num1$%";
    public static final String INSIGHT_LOW_VARIANCE_CASE2_TEMPLATE = "There is a relatively even $fun1$ $col1$ by $col2$ for $text1$ with a variation of $num1$%";
    public static final String INSIGHT_LOW_VARIANCE_STEADY_SHARE_TEMPLATE = "$text1$ has a relatively steady percent (variance: $num1$) of $func1$ $col1$";

    /**
     * Placeholder Constants
     */

    public static final String INSIGHT_PLACEHOLDER_NUM = "num";
    /**
     * These are bare prefixes without dollar signs. "datefun1" and "dateprep1" both start with
     * "date", and "func1" starts with "fun". A chain of startsWith tests must therefore try
     * DATEFUN and DATEPREP before DATE, or the longer names fall into the DATE branch.
     */
    public static final String INSIGHT_PLACEHOLDER_DATEFUN = "datefun";
    public static final String INSIGHT_PLACEHOLDER_FUN = "fun";
    public static final String INSIGHT_PLACEHOLDER_DATE = "date";
    public static final String INSIGHT_PLACEHOLDER_TEXT = "text";
    public static final String INSIGHT_PLACEHOLDER_COL = "col";
    public static final String INSIGHT_PLACEHOLDER_DATEPREP = "dateprep";
    /**
     * "topbot" is a prefix of both "topbot1" and the inner name "topbotno" of
     * INSGHT_PLACEHOLDER_TEMPL_TOPBOT, so a prefix test on it matches both kinds of token.
     */
    public static final String INSIGHT_PLACEHOLDER_TOPBOT = "topbot";

    //Value placeholder constants
    public static final String INSIGHT_PLACEHOLDER_DC_YEAR = "$year$";
    /**
     * Unlike the bare INSIGHT_PLACEHOLDER_* prefixes, these values already include their dollar
     * delimiters, so the placeholder pattern matches each one whole. For "$quarterno$", group 1 is
     * "quarterno".
     */
    public static final String INSIGHT_PLACEHOLDER_DC_QUARTERNO = "$quarterno$";
    public static final String INSIGHT_PLACEHOLDER_DC_MONTHNO = "$monthno$";
    public static final String INSIGHT_PLACEHOLDER_DC_WEEKNO = "$weekno$";
    public static final String INSIGHT_PLACEHOLDER_DC_DAYNO = "$dayno$";
    public static final String INSIGHT_PLACEHOLDER_DC_HOURNO = "$hourno$";
    public static final String INSIGHT_PLACEHOLDER_DC_MINUTENO = "$minuteno$";
    public static final String INSIGHT_PLACEHOLDER_DC_SECONDNO = "$secondno$";

    /**
     * The field name is spelled INSGHT, without the first I. Its value "$topbotno$" matches the
     * placeholder pattern, and group 1 is "topbotno".
     */
    public static final String INSGHT_PLACEHOLDER_TEMPL_TOPBOT = "$topbotno$";

    /**
     * INSIGHT_TITLE is a prefix of the INSIGHT_TITLE_CASE*, _INC*, _SUB_CATEGORY_DEFAULT and
     * *_CASE title keys below. Only equals() isolates the plain key.
     */
    public static final String INSIGHT_TITLE = "INSIGHT_TITLE";
    public static final String INSIGHT_EXPLANATION = "INSIGHT_EXPLANATION";
    /*
     * Diagnostics insight constants
     */
    public static final String DIAGNOSTIC_INSIGHT_TITLE = "DIAGNOSTIC_INSIGHT_TITLE";
    
    /**
     * DIAGNOSTIC_TABLE_TITLE_CASE1 and _CASE2 differ only in the final digit.
     * DIAGNOSTIC_INSIGHT_TITLE is a prefix of DIAGNOSTIC_INSIGHT_TITLE_CASE1 and _CASE2.
     */
    public static final String DIAGNOSTIC_TABLE_TITLE_CASE1 = "DIAGNOSTIC_TABLE_TITLE_CASE1";
    public static final String DIAGNOSTIC_TABLE_TITLE_CASE2 = "DIAGNOSTIC_TABLE_TITLE_CASE2";
    
    public static final String DIAGNOSTIC_INSIGHT_TITLE_CASE1 = "DIAGNOSTIC_INSIGHT_TITLE_CASE1";
    public static final String DIAGNOSTIC_INSIGHT_TITLE_CASE2 = "DIAGNOSTIC_INSIGHT_TITLE_CASE2";
    /**
     * The widget narration cases run 1–2 here and 3–6 further down. All six share the stem
     * INSIGHT_WIDGET_NARRATION_CASE followed by a single digit.
     */
    public static final String INSIGHT_WIDGET_NARRATION_CASE1 = "INSIGHT_WIDGET_NARRATION_CASE1";
    public static final String INSIGHT_WIDGET_NARRATION_CASE2 = "INSIGHT_WIDGET_NARRATION_CASE2";
    public static final String INSIGHT_TITLE_CASE1 = "INSIGHT_TITLE_CASE1";
    public static final String INSIGHT_TITLE_CASE2 = "INSIGHT_TITLE_CASE2";
    /**
     * INSIGHT_DESCRIPTION is a prefix of the five numbered description keys, CASE1 through CASE5.
     */
    public static final String INSIGHT_DESCRIPTION = "INSIGHT_DESCRIPTION";
    public static final String INSIGHT_DESCRIPTION_CASE1 = "INSIGHT_DESCRIPTION_CASE1";
    public static final String INSIGHT_DESCRIPTION_CASE2 = "INSIGHT_DESCRIPTION_CASE2";
    public static final String INSIGHT_DESCRIPTION_CASE3 = "INSIGHT_DESCRIPTION_CASE3";
    public static final String INSIGHT_DESCRIPTION_CASE4 = "INSIGHT_DESCRIPTION_CASE4";
    public static final String INSIGHT_DESCRIPTION_CASE5 = "INSIGHT_DESCRIPTION_CASE5";
    
    /**
     * "INSIGHT_TITLE_INC" is a prefix of INSIGHT_TITLE_INC_DEC and of INSIGHT_TITLE_INCREASE_CASE
     * below. A startsWith test on it matches all three of those values.
     */
    public static final String INSIGHT_TITLE_INC = "INSIGHT_TITLE_INC";
    public static final String INSIGHT_TITLE_DEC = "INSIGHT_TITLE_DEC";
    public static final String INSIGHT_TITLE_INC_DEC = "INSIGHT_TITLE_INC_DEC";
    
    /**
     * DIAGNOSTIC_TABLE_COL1 is a prefix of its five _CASEn forms. COL2 and COL3 each prefix their
     * _CASE1 and _CASE2 forms, while COL4 has no suffixed form in this class.
     */
    public static final String DIAGNOSTIC_TABLE_COL1 = "DIAGNOSTIC_TABLE_COL1";
    public static final String DIAGNOSTIC_TABLE_COL1_CASE1 = "DIAGNOSTIC_TABLE_COL1_CASE1";
    public static final String DIAGNOSTIC_TABLE_COL1_CASE2 = "DIAGNOSTIC_TABLE_COL1_CASE2";
    public static final String DIAGNOSTIC_TABLE_COL1_CASE3 = "DIAGNOSTIC_TABLE_COL1_CASE3";
    public static final String DIAGNOSTIC_TABLE_COL1_CASE4 = "DIAGNOSTIC_TABLE_COL1_CASE4";
    public static final String DIAGNOSTIC_TABLE_COL1_CASE5 = "DIAGNOSTIC_TABLE_COL1_CASE5";
    public static final String DIAGNOSTIC_TABLE_COL2 = "DIAGNOSTIC_TABLE_COL2";
    public static final String DIAGNOSTIC_TABLE_COL3 = "DIAGNOSTIC_TABLE_COL3";
    public static final String DIAGNOSTIC_TABLE_COL4 = "DIAGNOSTIC_TABLE_COL4";
    public static final String DIAGNOSTIC_TABLE_COL2_CASE1 = "DIAGNOSTIC_TABLE_COL2_CASE1";
    public static final String DIAGNOSTIC_TABLE_COL2_CASE2 = "DIAGNOSTIC_TABLE_COL2_CASE2";
    public static final String DIAGNOSTIC_TABLE_COL3_CASE1 = "DIAGNOSTIC_TABLE_COL3_CASE1";
    public static final String DIAGNOSTIC_TABLE_COL3_CASE2 = "DIAGNOSTIC_TABLE_COL3_CASE2";
    public static final String DIAGNOSTIC_TABLE_DETAILS = "DIAGNOSTIC_TABLE_DETAILS";
    
    public static final String INSIGHT_WIDGET_NARRATION_CASE3 = "INSIGHT_WIDGET_NARRATION_CASE3";
    public static final String INSIGHT_WIDGET_NARRATION_CASE4 = "INSIGHT_WIDGET_NARRATION_CASE4";
    public static final String INSIGHT_WIDGET_NARRATION_CASE5 = "INSIGHT_WIDGET_NARRATION_CASE5";
    public static final String INSIGHT_WIDGET_NARRATION_CASE6 = "INSIGHT_WIDGET_NARRATION_CASE6";
    
    /**
     * These two keys extend DIAGNOSTIC_TITLE_TOP_CONTRIBUTORS with "_CASE1" and "_CASE2".
     */
    public static final String DIAGNOSTIC_TITLE_TOP_CONTRIBUTORS_CASE1 = "DIAGNOSTIC_TITLE_TOP_CONTRIBUTORS_CASE1";
    public static final String DIAGNOSTIC_TITLE_TOP_CONTRIBUTORS_CASE2 = "DIAGNOSTIC_TITLE_TOP_CONTRIBUTORS_CASE2";
    
    
    public static final String INSIGHT_TITLE_SUB_CATEGORY_DEFAULT = "INSIGHT_TITLE_SUB_CATEGORY_DEFAULT";
    
    
    /**
     * The three title-change keys end in "_CASE" after DECREASE, INCREASE and UNCHANGED. They do
     * not start with INSIGHT_TITLE_DEC, because "DECREASE" continues past "DEC" before the next
     * underscore.
     */
    public static final String INSIGHT_TITLE_DECREASE_CASE = "INSIGHT_TITLE_DECREASE_CASE";
    public static final String INSIGHT_TITLE_INCREASE_CASE = "INSIGHT_TITLE_INCREASE_CASE";
    public static final String INSIGHT_TITLE_UNCHANGED_CASE = "INSIGHT_TITLE_UNCHANGED_CASE";
    

    /**
     * The nested map is created empty and nothing in this class puts entries into it. final fixes
     * only the reference, so any code can add or remove entries. HashMap has no internal locking,
     * so concurrent writers, or a writer alongside readers, need outside coordination.
     */
    public static final Map<String, Map<String, String>> CATEGORY_VS_TYPE_TEMPLATE = new HashMap<>();

}
