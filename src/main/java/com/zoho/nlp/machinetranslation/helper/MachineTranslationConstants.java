package com.zoho.nlp.machinetranslation.helper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * This class is used to maintain the constants used in
 * Machine Translation Service.
 * 
 *
 */
public class MachineTranslationConstants {
	
	/**
	 * Filled only by the static block below; being final does not stop callers from adding to it.
	 */
	public static final ArrayList<String> TRANSLATEABLE_ENTITIES_LIST = new ArrayList<String> ();
	/**
	 * A public mutable static map; LinkedHashMap keeps insertion order for whatever iterates it.
	 */
	public static Map<String , Map<String , String>> englishEntityVsOtherLanguageEntityMap = new LinkedHashMap<String , Map<String , String>>();
	
	/*
	 * Languages available
	 */
	
	public static final String ENGLISH = "EN";
	
	public static final String SPANISH = "ES";
	
	public static final String FRENCH = "FR";
	
	/**
	 * Matched case-insensitively by getLanguageEnum, which maps it to Language.OTHER.
	 */
	public static final String DEV = "DEV";
	
	/**
	 * Used as a regex by String.split; a single space does not split on tabs or runs of spaces.
	 */
	public static final String WHITE_SPACE = " ";
	
	public static final String DOT = ".";
	
	public static final String EMPTY_STRING = "";
	
	public static final String COMMA = ",";
	
	public static final String NUMERIC_CRITERIA = "numericcriteria";
	public static final String DATE_CRITERIA = "datecriteria";
	
	//Dictionary file constants
	/*
	 * constants for dictionary xml file 
	 */
	/** constant for identifying root element in dictionary xml file **/
	public static final String DICTIONARY_ELEMENT = "dictionary";
	/** constant for type attribute in dictionary xml file **/
	public static final String DICTIONARY_ENTITY_ELEMENT_TYPE_ATTRIBUTE = "type";
	/** constant for defaultValue attribute in dictionary xml file **/
	public static final String DICTIONARY_ENTITY_ELEMENT_DEFAULTVALUE_ATTRIBUTE = "defaultValue";
	/** constant for language value in dictionary xml file **/
	public static final String DICTIONARY_ENTITY_ELEMENT_LANGUAGE = "language";
	/*
	 * Static probability for dictionary
	 */
	public static final Double DICTIONARY_SYNONYMS_PROB = 0.25;
	
	/**
	 * Runs once at class load, so the list already holds the two criteria names before any access.
	 */
	static
	{
		TRANSLATEABLE_ENTITIES_LIST.add(NUMERIC_CRITERIA);
		TRANSLATEABLE_ENTITIES_LIST.add(DATE_CRITERIA);
	}

}
