package com.zoho.nlp.querysuggestion.datamodel;

/**
 * Determines the options for the suggestion level
 */

public enum GenerationLevel {
	/**
	 * The four suggestion levels, in declared order from EXACT to ALL.
	 */
	EXACT,
	EXISTING,
	RELATED,
	ALL
}
