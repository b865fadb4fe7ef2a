package com.zoho.nlp.matchfinder;

/**
 * This Enum Class represents the states of Value which is part of dictionary
 *
 */
public enum LookupStatus {
	/**
	 * STARTS_WITH is the prefix state between a full match and a mismatch.
	 */
	MATCH, STARTS_WITH, MIS_MATCH
}
