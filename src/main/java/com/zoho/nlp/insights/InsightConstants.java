/*
 * Central store of shared constants for insight generation: numeric cut-offs for correlation, mode
 * and growth checks, caps on how many category insights are kept, string keys for configuration
 * toggles, file paths and column metadata, category and subcategory identifiers, comparison and
 * punctuation tokens, and display names. Every field is public static final, so callers read
 * values without an instance. The thresholds are boxed Double, Integer and Boolean, so comparing
 * them with == checks object identity rather than value; use equals or unbox first.
 */
package com.zoho.nlp.insights;

public class InsightConstants {

    /**
     * Upper correlation cut-off; together with STRONG_NEGATIVE_CORRELATION_THRESHOLD it forms a
     * band symmetric around zero, so 0.8 lies above this bound, -0.8 lies below the negative one,
     * and 0.5 lies between them.
     */
    public static final Double STRONG_POSITIVE_CORRELATION_THRESHOLD = 0.75d;
    /**
     * A much lower bar than the ±0.75 strong bounds; a correlation of 0.3 passes 0.20 but not
     * 0.75.
     */
    public static final Double CORRELATION_THRESHOLD_FOR_MEASURE_KEYINF = 0.20d;
    public static final Double STRONG_NEGATIVE_CORRELATION_THRESHOLD = -0.75d;
    public static final Integer MODE_MIN_THRESHOLD = 10;

    /**
     * Lowercase labels, unlike most values here, which are uppercase; any code matching on them
     * must keep the case.
     */
    public static final String INSIGHT_MAXIMUM_LABEL = "maximum";
    public static final String INSIGHT_MINIMUM_LABEL = "minimum";
    public static final String INSIGHT_AVERAGE_LABEL = "average";
    public static final String INSIGHT_TOTAL_LABEL = "total";
    /**
     * Direction tokens whose values equal their names.
     */
    public static final String INCREASE = "INCREASE";
    public static final String DECREASE = "DECREASE";
    /**
     * Integer cut-off of 50, tied by its name to the count of category values in growth checks.
     */
    public static final Integer GROWTH_CATEGORY_VALUES_COUNT_THRESHOLD = 50;

    /**
     * Cap of 5; the diagnostic cap below is four times larger at 20.
     */
    public static final Integer MAX_CATEGORY_INSIGHTS = 5;

    public static final Integer MAX_DIAGNOSTIC_CATEGORY_INSIGHTS = 20;

    /**
     * Boxed false; unboxing it into a boolean yields false, and the constant itself is never null.
     */
    public static final Boolean DEFAULT_VALUE_DATE_CATEGORY = false;

    /**
     * Toggle keys; each value spells the constant's own name, so a lookup depends on the string,
     * not on the Java identifier.
     */
    public static final String INSIGHT_MULTITHREADING = "INSIGHT_MULTITHREADING";
    public static final String ZIA_INSIGHT_YOY_ENABLED = "ZIA_INSIGHT_YOY_ENABLED";
    public static final String ZIA_INSIGHTS_CONFIG_ENABLE = "ZIA_INSIGHTS_CONFIG_ENABLE";
    public static final String ZIA_INSIGHTS_INCLUDE_ONGOING_DATE = "ZIA_INSIGHTS_INCLUDE_ONGOING_DATE";
    public static final String DIAGNOSTIC_INSIGHTS_NESTED_TOP5_ENABLE = "DIAGNOSTIC_INSIGHTS_NESTED_TOP5_ENABLE";
    public static final String DIAGNOSTIC_INSIGHTS_USE_INDV_EXP_BY_COL_ENABLE = "DIAGNOSTIC_INSIGHTS_USE_INDV_EXP_BY_COL_ENABLE";
    public static final String DIAGNOSTIC_INSIGHTS_DRILL_DOWN_ENABLE = "DIAGNOSTIC_INSIGHTS_DRILL_DOWN_ENABLE";
    public static final String DIAGNOSTIC_OPEN_AI_ENABLE = "DIAGNOSTIC_OPEN_AI_ENABLE";
    public static final String IS_ZOHOCORP_USER = "IS_ZOHOCORP_USER";

    /**
     * Keys under which the template and pictorial-representation file locations are looked up, not
     * the paths themselves.
     */
    public static final String RAZ_INSIGHTS_TEMPLATES_FILE_PATH = "RAZ_INSIGHTS_TEMPLATES_FILE_PATH";
    public static final String DIAGNOSTIC_INSIGHTS_TEMPLATES_FILE_PATH = "DIAGNOSTIC_INSIGHTS_TEMPLATES_FILE_PATH";
    public static final String RAZ_INSIGHTS_PICTORIAL_REPRESENTATION_FILE_PATH = "RAZ_INSIGHTS_PICTORIAL_REPRESENTATION_FILE_PATH";
    /**
     * Category identifiers, each equal to its constant name; the two key-influencer categories at
     * the end follow the same pattern.
     */
    public static final String DATE_INSIGHT_CATEGORY = "DATE_INSIGHT_CATEGORY";
    public static final String AGGREGATE_INSIGHT_CATEGORY = "AGGREGATE_INSIGHT_CATEGORY";
    public static final String EXPLAINDATA_INSIGHT_CATEGORY = "EXPLAINDATA_INSIGHT_CATEGORY";
    public static final String MULTI_DIMENSION_INSIGHT_CATEGORY = "MULTI_DIMENSION_INSIGHT_CATEGORY";
    public static final String CRITERIA_INSIGHT_CATEGORY = "CRITERIA_INSIGHT_CATEGORY";
    public static final String SINGLE_DIMENSION_INSIGHT_CATEGORY = "SINGLE_DIMENSION_INSIGHT_CATEGORY";
    public static final String WINDOWFUNCTION_INSIGHT_CATEGORY = "WINDOWFUNCTION_INSIGHT_CATEGORY";

    /**
     * Subcategory identifiers; the spelling of MEASURE_COMPARISION is part of the value, so
     * matching strings must use it exactly.
     */
    public static final String GRAND_TOTAL = "GRAND_TOTAL";
    public static final String AVERAGE = "AVERAGE";
    public static final String MEASURE_COMPARISION = "MEASURE_COMPARISION";
    public static final String COUNT = "COUNT";
    public static final String CORRELATION = "CORRELATION";
    public static final String VARIANCE = "VARIANCE";
    public static final String MINMAX = "MINMAX";
    public static final String CAUSALCOLUMNS = "CAUSALCOLUMNS";
    public static final String MODE = "MODE";
    public static final String TREND = "TREND";
    public static final String CAUSALFACTORS = "CAUSALFACTORS";
    public static final String OUTLIER = "OUTLIER";
    public static final String INCLINE_DECLINE = "INCLINE_DECLINE";
    public static final String SKEWNESS = "SKEWNESS";

    /**
     * Keys for column and request metadata; COLOUMN_NAME keeps that spelling in its value as well,
     * so it differs from a key spelled COLUMN_NAME.
     */
    public static final String THRESHOLD = "THRESHOLD";
    public static final String CLUSTER_ID = "CLUSTER_ID";
    public static final String TABLE_ID = "TABLE_ID";
    public static final String COLUMN_ID = "COLUMN_ID";
    public static final String TABLE_NAME = "TABLE_NAME";
    public static final String COLOUMN_NAME = "COLOUMN_NAME";
    public static final String SYNONYM_USED = "SYNONYM_USED";
    public static final String COLUMN_TYPE = "COLUMN_TYPE";
    public static final String FUNCTION = "FUNCTION";
    public static final String FORMAT = "FORMAT";
    public static final String IS_FORMULA_COLUMN = "IS_FORMULA_COLUMN";
    public static final String IS_CHART_COLUMN = "IS_CHART_COLUMN";
    public static final String ORDER_OF_PRECEDENCE = "ORDER_OF_PRECEDENCE";
    public static final String ALL_FUNCTIONS_ALLOWED = "ALL_FUNCTIONS_ALLOWED";
    public static final String ALLOWED_FUNCTIONS = "ALLOWED_FUNCTIONS";
    public static final String WINDOW_FUNCTION = "WINDOW_FUNCTION";

    public static final String CRITERIA_TYPE = "CRITERIA_TYPE";
    public static final String IS_CRITERIA_INCLUDED = "IS_CRITERIA_INCLUDED";
    public static final String CRITERIA_VALUES = "CRITERIA_VALUES";
    public static final String WORKSPACE_NAME = "WORKSPACE_NAME";
    public static final String LANGUAGE = "LANGUAGE";
    public static final String COUNTRY_CODE = "COUNTRY_CODE";
    public static final String TIME_ZONE = "TIME_ZONE";
    public static final String FISCAL_YEAR = "FISCAL_YEAR";
    /**
     * The value here is WINDOW_FUNCTION_BASE_INDEX, not a string matching this constant's name, so
     * lookups through it use that key.
     */
    public static final String WEEK_CONFIGURATION = "WINDOW_FUNCTION_BASE_INDEX";
    public static final String INSIGHT_PRIORITY = "INSIGHT_PRIORITY";
    public static final String APPPROPERTY_RAZ_INSIGHTS_FORECAST_API = "APPPROPERTY_RAZ_INSIGHTS_FORECAST_API";
    public static final String APPPROPERTY_RAZ_INSIGHTS_OUTLIER_API = "APPPROPERTY_RAZ_INSIGHTS_OUTLIER_API";
    public static final String APPPROPERTY_INSIGHTS_SHOW_GROUP_INFO = "APPPROPERTY_INSIGHTS_SHOW_GROUP_INFO";
    public static final String INSIGHT_CATEGORY_NAME = "INSIGHT_CATEGORY_NAME";
    public static final String INSIGHT_SUBCATEGORY_NAME = "INSIGHT_SUBCATEGORY_NAME";

    /**
     * Single-character punctuation and the four comparison operators as strings.
     */
    public static final String DOT = ".";
    public static final String COMMA = ",";
    public static final String WHITE_SPACE = " ";
    public static final String MINUS = "-";
    public static final String GREATER_THAN = ">";
    public static final String GREATER_THAN_OR_EQUAL = ">=";
    public static final String LESS_THAN = "<";
    public static final String LESS_THAN_OR_EQUAL = "<=";

    /**
     * Flag keys, again equal to their names.
     */
    public static final String EXPLAIN_DATA_NEW_FLOW = "EXPLAIN_DATA_NEW_FLOW";
    public static final String DRILL_UP_DATA_DISABLE = "DRILL_UP_DATA_DISABLE";

    /**
     * Human-readable names, unlike the uppercase identifiers above; the two percent-change names
     * share a prefix and differ only after the hyphen.
     */
    public static final String  DISPLAY_NAME_TREND= "Trend";
    public static final String  DISPLAY_NAME_INCLINE_DECLINE= "Incline Decline";
    public static final String  DISPLAY_NAME_MIN_MAX= "Min Max";
    public static final String  DISPLAY_NAME_SUM= "Sum";
    public static final String  DISPLAY_NAME_FORECAST= "Forecast";
    public static final String  DISPLAY_NAME_SEASONALITY= "Seasonality";
    public static final String  DISPLAY_NAME_OUTLIER= "Outlier";
    public static final String  DISPLAY_NAME_COUNT= "Count";
    public static final String  DISPLAY_NAME_VARIANCE= "Sum";
    public static final String  DISPLAY_NAME_PEAK_VALLEY ="Peak Valley";
    public static final String DISPLAY_NAME_PERCENT_CHANGE_RECENT="Percent Change - Recently";
    public static final String DISPLAY_NAME_PERCENT_CHANGE_OVERALL="Percent Change - Overall";

    public static final String KEY_INFLUENCER_INSIGHT_CATEGORY = "KEY_INFLUENCER_INSIGHT_CATEGORY";
    public static final String MISSING_DATA_KEY_INF_INSIGHT_CATEGORY = "MISSING_DATA_KEY_INF_INSIGHT_CATEGORY";

}
