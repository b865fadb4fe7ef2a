/*
 * String names for query entity kinds (measures, dimensions, criteria and functions), plus arrays
 * that group the measure, dimension and criteria names.
 */
package com.zoho.nlp.raz.querysuggestion.suggestioncategorygenerator;

public class QueryCategoryConstants {

    public static final String MEASURE = "measure";
    public static final String DIMENSION = "dimension";
    public static final String DATE_DIMENSION = "date_dimension";
    public static final String GEO_DIMENSION = "geo_dimension";
    public static final String MEASURE_CRITERIA = "measure_criteria";
    public static final String DIMENSION_CRITERIA = "dimension_criteria";
    public static final String DATE_CRITERIA = "date_criteria";
    public static final String MEASURE_FUNCTION = "measure_function";
    public static final String DIMENSION_FUNCTION = "dimension_function";
    public static final String DATE_FUNCTION = "date_function";
    public static final String DATE_CRITERIA_FUNCTION = "datecriteria_function";
    public static final String STRING_CRITERIA = "string_criteria";
    public static final String TOPBOTTOM_CRITERIA = "topbottom_criteria";

    /**
     * The three arrays group names as follows: the one measure kind; plain, date and geo
     * dimensions; and measure, dimension and date criteria. Function names and the string and
     * top/bottom criteria belong to no group.
     */
    public static final String[] MEASURE_ENTITIES = {MEASURE};
    public static final String[] DIMENSION_ENTITIES = {DIMENSION, DATE_DIMENSION, GEO_DIMENSION};
    public static final String[] CRITERIA_ENTITIES = {MEASURE_CRITERIA, DIMENSION_CRITERIA, DATE_CRITERIA};

}
