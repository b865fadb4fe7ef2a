/*
 * Collects the error codes for resource problems as shared NLPErrorCode constants, each with a
 * number, a name equal to its field name and a message. The numbers are grouped: 100 to 105 for
 * general, path, file, property and model-loading failures, 110 to 114 for individual model types,
 * and 120 to 123 for dictionary, NDFA and Markov model failures.
 */
package com.zoho.nlp.resource;

import com.zoho.nlp.exception.NLPErrorCode;

public class NLPResourceExceptions {
	/**
	 * Every number here is distinct; new codes need an unused number, or they cannot be told apart
	 * by number.
	 */
	public static final NLPErrorCode NLPRESOURCE_EXCEPTION = new NLPErrorCode(100, "NLPRESOURCE_EXCEPTION", "Some Exception occoured in NLPResources");
	public static final NLPErrorCode CANONICALPATH_NOT_FOUND = new NLPErrorCode(101, "CANONICALPATH_NOT_FOUND", "Canonical path is incorrect");
	public static final NLPErrorCode BASEPATH_NOT_FOUND = new NLPErrorCode(102, "BASEPATH_NOT_FOUND", "Provided Basepath is incorrect");
	public static final NLPErrorCode FILE_CONTENTS_NOT_READ = new NLPErrorCode(103, "FILE_CONTENTS_NOT_READ", "Cannot Read the File Contents");
	public static final NLPErrorCode NLP_PROPERTIES_NOT_LOADED = new NLPErrorCode(104, "NLP_PROPERTIES_NOT_LOADED", "Cannot Load NLP Properties");
	
	public static final NLPErrorCode MODELS_NOT_LOADED = new NLPErrorCode(105, "MODELS_NOT_LOADED", "Models are not Loaded");
	/**
	 * Numbers 106 to 109 and 115 to 119 are not assigned here, which leaves room inside each
	 * group.
	 */
	public static final NLPErrorCode NER_MODEL_NOT_LOADED = new NLPErrorCode(110, "NER_MODEL_NOT_LOADED", "Unable to load NER Model");
	public static final NLPErrorCode CHUNKER_MODEL_NOT_LOADED = new NLPErrorCode(111, "CHUNKER_MODEL_NOT_LOADED", "Unable to load Chunker Model");
	public static final NLPErrorCode POS_MODEL_NOT_LOADED = new NLPErrorCode(112, "POS_MODEL_NOT_LOADED", "Unable to load POS Model");
	public static final NLPErrorCode DOCCAT_MODEL_NOT_LOADED = new NLPErrorCode(113, "DOCCAT_MODEL_NOT_LOADED", "Unable to load DOCCAT Model");
	public static final NLPErrorCode TOKENIZER_MODEL_NOT_LOADED = new NLPErrorCode(114, "TOKENIZER_MODEL_NOT_LOADED", "Unable to load Tokenizer Model");
	
	public static final NLPErrorCode CONSTANTS_DICTIONARY_EXCEPTION = new NLPErrorCode(120, "CONSTANTS_DICTIONARY_EXCEPTION", "Exception occured while Loading constant Dictionary");
	public static final NLPErrorCode PHRASESYN_DICTIONARY_EXCEPTION = new NLPErrorCode(121, "PHRASESYN_DICTIONARY_EXCEPTION", "Exception occured while Loading Phrase Synonyms");
	public static final NLPErrorCode NDFA_EXCEPTION = new NLPErrorCode(122, "NDFA_EXCEPTION", "Exception occured while handling NDFA");
	public static final NLPErrorCode MARKOV_EXCEPTION = new NLPErrorCode(123, "MARKOV_EXCEPTION", "Exception occured while creating Markov model");

}
