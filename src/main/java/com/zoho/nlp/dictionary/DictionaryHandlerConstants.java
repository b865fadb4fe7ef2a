/*
 * Element and attribute names the synonym XML parser reads, plus the fixed weight given to every
 * synonym name finder.
 */
package com.zoho.nlp.dictionary;

public class DictionaryHandlerConstants
{
	public static final Double SYNONYMS_PROB = .25; 
	public static final String SYNONYM_DICTIONARY_ELEMENT = "dictionary";
	public static final String SYNONYM_ENTITY_ELEMENT = "entity";
	public static final String SYNONYM_ENTITY_ELEMENT_TYPE_ATTRIBUTE = "type";
	public static final String SYNONYM_ENTITY_ELEMENT_DEFAULTVALUE_ATTRIBUTE = "defaultValue";
	/**
	 * Read from the root dictionary element, not from entity elements.
	 */
	public static final String SYNONYM_ENTITY_ELEMENT_LANGUAGE = "language";
}
