/*
 * Holds string labels for confusion categories, sets of connector words, and extra allowed
 * confusion types. Every label except the column type joins two parts with an underscore: first
 * measure, dimension or criteriaKey, then the rival kind, such as function, criteria, datefunction
 * or concept.
 */
package com.zoho.nlp.raz.confusion;

import java.util.Arrays;
import java.util.HashSet;

public class RAZResolveConfusionConstants {
    public static final String TYPE_COLUMN = "column";

    public static final String CONFUSING_TYPE_MEASURE_FUNCTION = "measure_function";
    public static final String CONFUSING_TYPE_DIMENSION_FUNCTION = "dimension_function";
    public static final String CONFUSING_TYPE_CK_FUNCTION = "criteriaKey_function";
    public static final String CONFUSING_TYPE_MEASURE_CRITERIA = "measure_criteria";
    public static final String CONFUSING_TYPE_DIMENSION_CRITERIA = "dimension_criteria";
    public static final String CONFUSING_TYPE_CK_CRITERIA = "criteriaKey_criteria";
    /**
     * Unlike its neighbours, this label starts with two column kinds, measure and dimension,
     * before criteria.
     */
    public static final String CONFUSING_TYPE_MEASURE_DIMENSION_CRITERIA = "measure_dimension_criteria";
    public static final String CONFUSING_TYPE_MEASURE_DATEFUNCTION = "measure_datefunction";
    public static final String CONFUSING_TYPE_DIMENSION_DATEFUNCTION = "dimension_datefunction";
    public static final String CONFUSING_TYPE_CK_DATEFUNCTION = "criteriaKey_datefunction";

    public static final String CONFUSING_TYPE_MEASURE_CONCEPT = "measure_concept";
    public static final String CONFUSING_TYPE_DIMENSION_CONCEPT = "dimension_concept";

    public static final String CONFUSING_TYPE_MEASURE_DIMENSION = "measure_dimension";


    /**
     * All entries are lowercase single words, and HashSet lookup is case-sensitive, so "In" would
     * not match.
     */
    public static final HashSet<String> CRITERIA_CONNECTORS_ARR = new HashSet<>(Arrays.asList("in", "for", "on", "is", "at"));
    public static final HashSet<String> COLUMN_CONNECTOR_ARRAY = new HashSet<>(Arrays.asList("across", "by", "wise", "where", "vs", "from"));
    /**
     * Both words here also appear in COLUMN_CONNECTOR_ARRAY, so a word can match both sets.
     */
    public static final HashSet<String> DIMENSION_PREV_CONNECTOR_ARRAY = new HashSet<>(Arrays.asList("across", "by"));
    public static final HashSet<String> MEASURE_PREV_CONNECTOR_ARRAY = new HashSet<>(Arrays.asList("wise"));

    /**
     * Unlike the sets above, this is an array, so membership needs a linear scan.
     */
    public static final String[] ALLOWED_OTHER_CONFUSION_TYPES = {"datefunction", "datecriteria"};

}
