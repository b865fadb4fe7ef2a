/*
 * Shared string and number constants: yes/no and true/false values, question-word types, criteria
 * and comparison type names, and one count limit; as interface fields they are all implicitly
 * public, static and final.
 */
package com.zoho.nlp.util;

public interface NLPDefaultConstants {

	/**
	 * Capitalised forms; the lowercase true/false/yes/no constants further down are separate
	 * strings, so an exact equals against one set never matches the other.
	 */
	public static final String BOOLEAN_YES_VALUE = "Yes";
	public static final String BOOLEAN_NO_VALUE = "No";
	public static final String BOOLEAN_TRUE_VALUE = "True";
	public static final String BOOLEAN_FALSE_VALUE = "False";
	
	public static final String TYPE_WHTYPE = "whType";
	public static final String TYPE_DOUBLE_QUOTES = "doubleQuotes";
	public static final String WHTYPE_WHEN = "when";
	public static final String WHTYPE_WHAT = "what";
	public static final String WHTYPE_HOW_MANY = "how many";
	/**
	 * Each spells its phrase with an underscore where WHTYPE_HOW_MANY and WHTYPE_HOW_MUCH use a
	 * space, so "how many" and "how_many" are unequal strings.
	 */
	public static final String WHTYPE_HOW_MANY_2 = "how_many";
	public static final String WHTYPE_HOW_MUCH = "how much";
	public static final String WHTYPE_HOW_MUCH_2 = "how_much";
	public static final String WHTYPE_WHICH = "which";
	public static final String WHTYPE_WHERE = "where";
	public static final String WHTYPE_WHO = "who";
	public static final String WHTYPE_IS = "is";
	public static final String WHTYPE_WAS = "was";
	public static final String TYPE_GROUP = "group";
	public static final String TYPE_DATECRITERIA = "datecriteria";
	public static final String TYPE_DATEFUNCTION = "datefunction";
	public static final String TYPE_OTHER = "other";
	public static final String TYPE_NUMERICCRITERIA = "numericcriteria";
	public static final String TYPE_RANGE = "range";
	public static final String TYPE_GREATER = "greater";
	public static final String TYPE_LESSER = "lesser";
	public static final String TYPE_TOPBOTTOM = "topbottom";
	public static final String TYPE_CRITERIA = "criteria";

	public static final String BOOLEAN_POSITIVE_VALUE1 = "true";
	public static final String BOOLEAN_POSITIVE_VALUE2 = "yes";
	public static final String BOOLEAN_POSITIVE_VALUE3 = "1";
	public static final String BOOLEAN_NEGATIVE_VALUE1 = "false";
	public static final String BOOLEAN_NEGATIVE_VALUE2 = "no";
	public static final String BOOLEAN_NEGATIVE_VALUE3 = "0";
	/**
	 * These arrays repeat the three single positive and negative constants above as literals in
	 * the same order, so changing one value means changing it in both places.
	 */
	public static final String[] BOOLEAN_POSITIVE_VALUES = {"true", "yes", "1"};
	public static final String[] BOOLEAN_NEGATIVE_VALUES = {"false", "no", "0"};
	
	/**
	 * Boxed Integer holding 5; it auto-unboxes where an int is needed.
	 */
	public static final Integer BEST_GRAPHS_LIMITCOUNT = 5;
	
}
