/*
 * Enumerates five constants, EXACT, ADD, REMOVE, REPLACE and CONVERT, with no fields or methods.
 */
package com.zoho.nlp.querysuggestion.suggestioncategorygenerator;

public enum NextTemplateType {
	
	EXACT,
	ADD,
	REMOVE,
	REPLACE,
	CONVERT;
	
}
