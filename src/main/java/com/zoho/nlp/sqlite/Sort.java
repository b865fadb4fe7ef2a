package com.zoho.nlp.sqlite;

/**
 * This class is to store the enums for sort by type
 */
public enum Sort {

	/**
	 * Sort direction values.
	 */
	ASCENDING,
	DESCENDING,

}
