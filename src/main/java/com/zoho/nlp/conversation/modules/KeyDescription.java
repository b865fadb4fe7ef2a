package com.zoho.nlp.conversation.modules;

/**
 * The description of a skill key, read from the module XML and used in LLM prompts.
 */
public class KeyDescription {

	private String name;
	private String description;

	/**
	 * Both values are stored as given, and there are no setters.
	 */
	public KeyDescription(String name, String description) {
		this.name = name;
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}
}
