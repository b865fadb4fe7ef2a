/*
 * Holds a single name passed to the constructor and returned by getZiaName.
 */
package com.zoho.nlp.conversation.chitchat;

public class ZiaDetails {
	
	String name;

	public ZiaDetails(String name) {
		this.name = name;
	}
	
	public String getZiaName() {
		return name;
	}
}
