package com.zoho.nlp.engine;

/**
 * This enums represents the various types of annotations.
 */
public enum AnnotationType {

  /**
   * Represents the NER annotation type.
   */
  NER,

  /**
   * Represents the Dictionary annotation type.
   */
  DICTIONARY,

  /**
   * Represents the auto-suggestion annotation type.
   */
  AUTOSUGGEST,

  /**
   * Represents the unstructured dictionary annotation type.
   */
  UNSTRUCTURED_DICTIONARY
}
