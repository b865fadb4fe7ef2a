package com.zoho.nlp.stats;

/**
 * This class is used to store the enums for the operations like sum and average
 */

public enum Function {

	/**
	 * SUM shows the stored total and AVERAGE divides it by the count when formatted.
	 */
	SUM,
	AVERAGE;
	
}
