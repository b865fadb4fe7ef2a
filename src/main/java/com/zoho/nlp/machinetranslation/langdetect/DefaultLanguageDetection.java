package com.zoho.nlp.machinetranslation.langdetect;

/**
 * Default language detection, which always reports English for the query.
 *
 */

public class DefaultLanguageDetection implements LanguageDetectionInterface{

	/**
	 * The input is never read, so null or empty queries also yield English.
	 */
	@Override
	public Language detectLanguage(String inputQuery) {
		return Language.ENGLISH;
	}

}
