package com.zoho.nlp.machinetranslation.langdetect;

/**
 * This 'enum' returns the language code from the {@link Language} enum for the passed language type.
 *
 */

public enum Language {
	/**
	 * OTHER carries the code DEV rather than a two-letter language code, so callers comparing
	 * codes must handle it separately.
	 */
	ENGLISH("EN"), SPANISH("ES"), FRENCH("FR"), OTHER("DEV");

	private String name;

	Language(String name) {
		this.name = name;
	}

	/**
	 * Returns the short code given at construction, for example ES for SPANISH.
	 */
	public String getValue() {
		return name;
	}
}
