/*
 * Holds the error codes for the translation service, each an NLPErrorCode built from a numeric id,
 * a short name and a message. The dictionary loader wraps any failure while reading its xml file
 * in DICTIONARY_NOT_LOADED.
 */
package com.zoho.nlp.machinetranslation.exception;

import com.zoho.nlp.exception.NLPErrorCode;

public class MachineTranslationException {

	public static final NLPErrorCode DICTIONARY_NOT_LOADED = new NLPErrorCode(150,"DICTIONARY_NOT_LOADED", "Exception occured while loading Machine Translation Dictionary");
	
	public static final NLPErrorCode CORE_TRANSLATION = new NLPErrorCode(151,"CORE_TRANSLATION", "Exception while translating entities");
	
	public static final NLPErrorCode COULD_NOT_INSTANTIATE_DIRECT_TRANSLATOR_CLASS = new NLPErrorCode(152,"DIRECT_TRANSLATOR", "Could not instantiate Direct Translator Class");
	
	public static final NLPErrorCode COULD_NOT_INSTANTIATE_REVERSE_TRANSLATOR_CLASS = new NLPErrorCode(153,"REVERSE_TRANSLATOR", "Could not instantiate Reverse Translator Class");
}
