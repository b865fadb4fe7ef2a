/*
 * Holds the entity type labels and group names that the numeric translators use to read tagged
 * spans.
 */
package com.zoho.nlp.translation.translator.numeric;

/**
 * Numeric Translation Constants are Described Here
 */
public class NumericTranslationConstants {

	public static final String NUMERIC_CRITERIA_NER_VALUE = "value";
	public static final String NUMERIC_CRITERIA_NER_UNIT  = "unit";
	public static final String NUMERIC_CRITERIA_NER_NOT   = "not";
	/**
	 * This is the same string as the multi-criteria group1 label.
	 */
	public static final String NUMERIC_GROUP1 = "group1";
	public static final String NUMERIC_GROUP2 = "group2";
	public static final String NUMERIC_GROUP3 = "group3";
	public static final String NUMERIC_START  = "start";
	public static final String NUMERIC_END    = "end";
	public static final String NUMERIC_COMMON_GROUP = "commongroup";
	public static final String NUMERIC_STARTINCLUDE = "startinclude";
	public static final String NUMERIC_STARTDONTINCLUDE = "startdontinclude";
	public static final String NUMERIC_ENDINCLUDE = "endinclude";
	public static final String NUMERIC_ENDDONTINCLUDE = "enddontinclude";
	public static final String NUMERIC_EQUAL = "equal";
	/**
	 * These are the four bound labels; isNumericRange in ExtractNumericQueryDetails checks the
	 * same strings to send a group to range translation.
	 */
	public static final String[] NUMERIC_CRITERIA_RANGE = {NUMERIC_STARTINCLUDE, NUMERIC_STARTDONTINCLUDE, NUMERIC_ENDINCLUDE, NUMERIC_ENDDONTINCLUDE};
	public static final String[] NUMERIC_INDV_GROUPS = new String[] { NUMERIC_GROUP1, NUMERIC_START, NUMERIC_END };
	public static final String[] NUMERIC_RANGE_GROUPS = new String[] { NUMERIC_START, NUMERIC_END};

	

}
