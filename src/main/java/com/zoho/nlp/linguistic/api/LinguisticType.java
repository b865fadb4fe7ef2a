package com.zoho.nlp.linguistic.api;

/**
 * Each constant's lower-case name is what getLinguisticType accepts as a handler name.
 */
public enum LinguisticType {

  ARTICLE,
  /**
   * Language specific prepositions.
   */
  PREPOSITION
    
}
