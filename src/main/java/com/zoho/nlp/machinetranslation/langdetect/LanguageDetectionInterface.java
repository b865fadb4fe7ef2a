package com.zoho.nlp.machinetranslation.langdetect;

/**
 * A function represents the detection of query language.
 * 
 */

public interface LanguageDetectionInterface {

	/**
	 * This method detects the query language.
	 * 
	 * @param inputQuery
	 *            - query.
	 * @return	{@link Language} enum.
	 */
	public Language detectLanguage(String inputQuery);

}
