/*
 * Holds two shared string constants: a dictionary type name and an element attribute name.
 */
package com.zoho.nlp.datamodel.dict.constant;

public class DictionaryHandlerConstants
{
    public static final String REPORTSCORE_DICTIONARY_TYPE="reportsCore";
    
    public static final String REPORTSCORE_ENTITY_ELEMENT_TYPE_ATTRIBUTE="type";
}
