/*
 * Holds the group labels and entity type names that the multi-criteria extractor compares span
 * types and connector text against.
 */
package com.zoho.nlp.translation.translator.multicriteria.handler;

public class MultiCriteriaHandlerConstants {

	/**
	 * ruleBasedGroups uses this value as a template and replaces every "1" in it with the counter,
	 * so a value containing more than one "1" would give wrong labels.
	 */
	public static final String MULTICRITERIA_GROUP_1 = "group1";
	public static final String MULTICRITERIA_GROUP_2 = "group2";
	public static final String MULTICRITERIA_GROUP_3 = "group3";
	public static final String MULTICRITERIA_GROUP_4 = "group4";	
	public static final String MULTICRITERIA_GROUP_5 = "group5";
	/**
	 * This array fixes both which group labels extract reads and the order of the resulting
	 * criteria; only five labels are listed.
	 */
	public static final String[] MULTICRITERIA_GROUPS = new String[] {MULTICRITERIA_GROUP_1,MULTICRITERIA_GROUP_2,MULTICRITERIA_GROUP_3,MULTICRITERIA_GROUP_4,MULTICRITERIA_GROUP_5};

	public static final String DATE_CRITERIA = "datecriteria";
	public static final String NUMERIC_CRITERIA = "numericcriteria";
	public static final String STRING_CRITERIA = "stringcriteria";
	public static final String[] CRITERIA_TYPE = new String[] {DATE_CRITERIA, NUMERIC_CRITERIA, STRING_CRITERIA} ;
	public static final String CRITERIA_KEY = "criteriakey";
	public static final String NEGATION= "negation";
	public static final String CONNECTOR = "connector";
	/**
	 * Compared against a connector's token text to choose AND; any other text maps to OR.
	 */
	public static final String CONNECTOR_AND = "and";
	public static final String CONNECTOR_OR = "or";
	
}
