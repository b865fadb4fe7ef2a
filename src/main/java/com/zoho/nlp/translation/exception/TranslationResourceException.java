/*
 * Holds the NLPErrorCode constants, 170 to 175, for failures loading translation models, the
 * constants dictionary and translation properties. Each constant pairs a number, a name and a
 * message. The class is not itself an exception type; it only groups these constants.
 */
package com.zoho.nlp.translation.exception;

import com.zoho.nlp.exception.NLPErrorCode;

public class TranslationResourceException {
  /**
   * The codes run consecutively from 170, and each name string repeats its field's name.
   */
  public static final NLPErrorCode NER_MODEL_NOT_LOADED = new NLPErrorCode(170, "NER_MODEL_NOT_LOADED", "Unable to load Translation NER Model");
  public static final NLPErrorCode CHUNKER_MODEL_NOT_LOADED = new NLPErrorCode(171, "CHUNKER_MODEL_NOT_LOADED", "Unable to load Translation Chunker Model");
  public static final NLPErrorCode TOKENIZER_MODEL_NOT_LOADED = new NLPErrorCode(172, "TOKENIZER_MODEL_NOT_LOADED", "Unable to load Translation Engine Tokenizer Model");
  public static final NLPErrorCode CONSTANTS_DICTIONARY_EXCEPTION = new NLPErrorCode(173, "CONSTANTS_DICTIONARY_EXCEPTION", "Exception occured while Loading Translation Engine constant Dictionary");
  public static final NLPErrorCode TRANSLATION_PROPERTIES_NOT_LOADED = new NLPErrorCode(174, "TRANSLATION_PROPERTIES_NOT_LOADED", "Cannot Load Translation Properties");
  public static final NLPErrorCode TRANSLATION_MODELS_NOT_LOADED = new NLPErrorCode(175, "TRANSLATION_MODELS_NOT_LOADED", "Models are not Loaded");
}
