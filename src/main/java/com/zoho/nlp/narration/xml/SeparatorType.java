/*
 * Kinds of separator looked up when joining narration pieces into lists.
 */
package com.zoho.nlp.narration.xml;

public enum SeparatorType {
	
	LAST_ELEMENT,
	LAST_BEFORE_ELEMENT,
	OR_SEPARATOR;
	
}
