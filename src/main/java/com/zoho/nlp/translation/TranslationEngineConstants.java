/*
 * Holds the string constants shared by the translation engines.
 */
package com.zoho.nlp.translation;

public class TranslationEngineConstants 
{
	/**
	 * Model keys that select an NLP criteria model for each translation type.
	 */
	public static final String TRANSLATION_TYPE_NUMERICCRITERIA = "numeric_criteria";
	public static final String TRANSLATION_TYPE_DATECRITERIA = "date_criteria";
	public static final String TRANSLATION_TYPE_STRINGCRITERIA = "string_criteria";
	public static final String TRANSLATION_TYPE_MULTICRITERIA = "multi_criteria";
	public static final String TRANSLATION_TYPE_MULTIDATECRITERIA = "multi_date_criteria";
	public static final String TRANSLATION_TYPE_TOPBOTTOMCRITERIA = "topbottom_criteria";
	
	/**
	 * Helper strings returned by the engines; the multi-filter and top/bottom ones are empty.
	 */
	public static final String TRANSLATION_TYPE_DATECRITERIA_HELPER = "date criteria";
	public static final String TRANSLATION_TYPE_NUMERICCRITERIA_HELPER = "numeric criteria";
	public static final String TRANSLATION_TYPE_MULTIFILTEREXTRACTOR_HELPER = "";
	public static final String TRANSLATIONN_TYPE_TOPBOTTOMCRITERIA_HELPER  ="";
	
	/**
	 * Two-letter language codes for English and Spanish.
	 */
	public static final String LANGUAGE_ENGLISH = "en";
	public static final String LANGUAGE_SPANISH = "es";
}
