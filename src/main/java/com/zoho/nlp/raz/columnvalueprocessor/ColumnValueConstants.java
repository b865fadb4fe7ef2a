/*
 * Keys and keywords for reading column value criteria. They cover JSON keys for numeric, string
 * and date ranges, words that phrase numeric conditions, and the spellings of boolean values.
 */
package com.zoho.nlp.raz.columnvalueprocessor;

public class ColumnValueConstants {

    public static final String NUMERICCRITERIA_JSON_MIN         = "min";
    public static final String NUMERICCRITERIA_JSON_MAX         = "max";
    public static final String NUMERICCRITERIA_ABOVE            = "above";
    public static final String NUMERICCRITERIA_BELOW            = "below";
    public static final String NUMERICCRITERIA_BETWEEN          = "between";
    public static final String NUMERICCRITERIA_AND              = "and";
    public static final String STRINGCRITERIA_JSON_VALUES       = "values";
    /**
     * Date criteria reuse the same "min" and "max" keys as the numeric ones.
     */
    public static final String DATERITERIA_JSON_MIN             = "min";
    public static final String DATECRITERIA_JSON_MAX            = "max";
    public static final Integer  MAX_STRINGCOLUMN_VALUE_SUGGESTION = 50;

    /**
     * These lowercase spellings are grouped below into the positive and negative arrays, so "1"
     * and "0" count alongside true/false and yes/no.
     */
    public static final String BOOLEAN_POSITIVE_VALUE1        = "true";
    public static final String BOOLEAN_POSITIVE_VALUE2        = "yes";
    public static final String BOOLEAN_POSITIVE_VALUE3        = "1";
    public static final String BOOLEAN_NEGATIVE_VALUE1        = "false";
    public static final String BOOLEAN_NEGATIVE_VALUE2        = "no";
    public static final String BOOLEAN_NEGATIVE_VALUE3        = "0";

    /**
     * Capitalized forms that are kept apart from the lowercase lists and appear in neither array.
     */
    public static final String BOOLEAN_TRUE_VALUE        = "True";
    public static final String BOOLEAN_FALSE_VALUE        = "False";
    public static final String BOOLEAN_YES_VALUE        = "Yes";
    public static final String BOOLEAN_NO_VALUE        = "No";

    public static final String[] BOOLEAN_POSITIVE_VALUES = {
      BOOLEAN_POSITIVE_VALUE1, BOOLEAN_POSITIVE_VALUE2, BOOLEAN_POSITIVE_VALUE3
    };

    public static final String[] BOOLEAN_NEGATIVE_VALUES = {
      BOOLEAN_NEGATIVE_VALUE1, BOOLEAN_NEGATIVE_VALUE2, BOOLEAN_NEGATIVE_VALUE3
    };

}
