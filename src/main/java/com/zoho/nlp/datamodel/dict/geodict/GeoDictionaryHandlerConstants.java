/*
 * Defines shared string constants: the dictionary type "reportsCore", the attribute names type,
 * name and category for entity elements, and ignore for synonym elements.
 */
package com.zoho.nlp.datamodel.dict.geodict;

public class GeoDictionaryHandlerConstants {

  public static final String REPORTSCORE_DICTIONARY_TYPE = "reportsCore";

  public static final String REPORTSCORE_ENTITY_ELEMENT_TYPE_ATTRIBUTE = "type";

  public static final String REPORTSCORE_ENTITY_ELEMENT_NAME_ATTRIBUTE = "name";

  public static final String REPORTSCORE_ENTITY_ELEMENT_CATEGORY_ATTRIBUTE = "category";

  public static final String REPORTSCORE_SYNONYM_ELEMENT_IGNORE_ATTRIBUTE = "ignore";
}
