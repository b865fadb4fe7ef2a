/*
 * Shared numeric limits, application property key names and default text values for the
 * auto-suggestion engine; it holds constants only and has no behaviour.
 */
package com.zoho.nlp.autosuggestion;

/**
 * This holds all the constants used in AutoSuggestionEngine Package
 */
public class ASEngineConstants {
    // Maximum combinations for which suggestions needs to be generated.
    public static final int MAX_COMBINATIONS_FOR_AUTOSUGGEST = 2;
    /**
     * Companion limit to MAX_COMBINATIONS_FOR_AUTOSUGGEST, allowing 5 combinations against 2 when
     * suggestions are built from partial data.
     */
    public static final int MAX_COMB_FOR_ASG_USING_PARTIALDATA = 5;

    /**
     * These are property key names, not values; the setting itself is looked up under these
     * strings.
     */
    public static final String APP_PROPERTY_ALLOW_TEMPLATES_SUGGESTIONS = "RAZ_ALLOW_TEMPLATES_SUGGESTIONS";
    public static final String RAZ_AUTOSUGGEST_NDFA_ENABLED_FOR_LANGUAGE = "RAZ_AUTOSUGGEST_NDFA_ENABLE";

    public static final int MAX_ITERTATIONS_FOR_OTHER_POSSIBLE_COLUMNS_SUGGESTION = 6;

    public static final String UNKNOWN = "unknown";
    
    /**
     * Default phrases per slot kind: measure and dimension function words, date forms from a
     * single day or year up to a range, numeric values and bounds, a string value and a top/bottom
     * count. Several date defaults reuse the year 2016 and the numeric ones reuse 10000, so
     * changing one value can leave its related defaults inconsistent with it.
     */
    public static final String DEFAULT_MEASUREFUNCTION = "total";
    public static final String DEFAULT_DIMENSIONFUNCTION = "actual";
    public static final String DEFAULT_DATEFUNCTION = "yearly";
    public static final String DEFAULT_DATEFUNCTION2 = "year";
    public static final String DEFAULT_DATE_IMPLICIT = "today";
    public static final String DEFAULT_DATE_RELATIVE = "last year";
    public static final String DEFAULT_DATE_MONTH = "march";
    public static final String DEFAULT_DATE_QUARTER = "first quarter";
    public static final String DEFAULT_DATE_WEEKNAME = "sunday";
    public static final String DEFAULT_DATE_YEAR = "2016";
    public static final String DEFAULT_DATE_MONTHYEAR = "march 2016";
    public static final String DEFAULT_DAYMONTHYEAR = "2nd march 2016";
    public static final String DEFAULT_DATE_DAYYEAR = "2nd 2016";
    public static final String DEFAULT_DATE_DATE = "02/03/1994";
    public static final String DEFAULT_DATE_WEEK = "week 1";
    public static final String DEFAULT_DATE_WEEKYEAR = "week 1 OF 2016";
    public static final String DEFAULT_DATE_QUARTERYEAR = "1st quarter of 2016";
    public static final String DEFAULT_DATE_RANGE = "from 2010 to 2016";
    public static final String DEFAULT_NUMERIC_VALUE = "10000";
    public static final String DEFAULT_NUMERIC_ABOVE = "above 10000";
    public static final String DEFAULT_NUMERIC_BELOW = "below 10000";
    public static final String DEFAULT_NUMERIC_RANGE = "between 10000 and 20000";
    public static final String DEFAULT_STRING_VALUE = "acme";
    public static final String DEFAULT_TOPBOTTOM = "top 10";
    
}
