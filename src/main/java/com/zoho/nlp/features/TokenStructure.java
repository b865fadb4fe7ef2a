package com.zoho.nlp.features;

/**
 * Holds a list of values for the different types of token structure.
 * 
 */
public enum TokenStructure {

	/** Used to hold a value for token structure type for all alphabet. **/
	ALL_ALPHA,

	/** Used to hold a value for token structure type for all numbers. **/
	ALL_NUMBER,

	/** Used to hold a value for token structure type for all symbols. **/
	ALL_SYMBOL,

	/** Used to hold a value for token structure type for alpha numeric. **/
	ALPHA_NUMERIC,

	/** Used to hold a value for token structure type for number and symbol. **/
	NUMBER_SYMBOL,

	/** Used to hold a value for token structure type for alpha and symbol. **/
	ALPHA_SYMBOL,

	/** Used to hold a value for token structure type for alpha, numeric and symbol. **/
	ALPHA_NUMBER_SYMBOL;
}
