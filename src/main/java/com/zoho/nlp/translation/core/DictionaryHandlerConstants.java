/*
 * Names of the dictionary XML elements and attributes that DictionaryHandlerUtil reads, labels for
 * three criteria types, and the fixed weight attached to each synonym finder.
 */
package com.zoho.nlp.translation.core;

/**
 * DictionaryHandlerConstants constants class Any Translation specific constants
 * to be placed here.
 */
public class DictionaryHandlerConstants {

	// Translation types
	public static final String TRANSLATION_DICTIONARY_ELEMENT_DATECRITERIA_TYPE = "dateCriteria";
	public static final String TRANSLATION_DICTIONARY_ELEMENT_NUMERICCRITERIA_TYPE = "numericCriteria";
	public static final String TRANSLATION_DICTIONARY_ELEMENT_TOPBOTTOMCRITERIA_TYPE = "topBottomCriteria";
	
	/**
	 * DictionaryHandlerUtil.addToDictionary stores this same value for every entity's
	 * DictionaryNameFinder, so all entities carry equal weight in the criteria dictionary.
	 */
	public static final Double TRANSLATION_SYNONYMS_PROB = 0.25;
	
	public static final String TRANSALTION_DICTIONARY_ELEMENT= "dictionary";
	public static final String TRANSALTION_ENTITY_ELEMENT= "entity";
	public static final String TRANSALTION_ENTITY_ELEMENT_TYPE_ATTRIBUTE= "type";
	public static final String TRANSALTION_ENTITY_ELEMENT_DEFAULTVALUE_ATTRIBUTE= "defaultValue";
	public static final String TRANSALTION_ENTITY_ELEMENT_LANGUAGE= "language";
	public static final String TRANSALTION_ENTITY_ELEMENT_STARTINCLUDE_TYPE= "startinclude";
}
