package com.zoho.nlp.stats;

/**
 * This class is used to store the enums for each stats operation like update, replace and do nothing
 */

public enum Operation {

	/**
	 * UPDATE sums into the stored value, REPLACE overwrites it and DO_NOTHING leaves it as it is.
	 */
	UPDATE,
	REPLACE,
	DO_NOTHING
}
