package com.zoho.nlp.conversation.skills.action;

/**
 * A resolved view, report or dashboard reference of a filter: its title, id and type.
 */
public class EntityResolvedInformation {

	private String name;
	private String id;
	private String type;

	/**
	 * The order is name, id, type. All three are Strings, so swapped arguments compile unnoticed.
	 */
	public EntityResolvedInformation(String name, String id, String type) {
		this.name = name;
		this.id = id;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}
}
