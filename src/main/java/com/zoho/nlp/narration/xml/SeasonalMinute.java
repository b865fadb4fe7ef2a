package com.zoho.nlp.narration.xml;

/**
 * Holds the templates for a seasonal minute; the array is stored and returned as given, never
 * copied.
 */
public class SeasonalMinute {

	private Template[] template;

	public SeasonalMinute() {
	}

	/**
	 * <p>
	 * This method sets Template[]
	 * </p>
	 */

	public void setTemplate(Template[] template) {
		this.template = template;
	}

	/**
	 * <p>
	 * This method returns Template[]
	 * </p>
	 */

	public Template[] getTemplate() {
		return template;
	}
}
