package com.zoho.nlp.datamodel.data;

/**
 * Categories of match, such as data, dictionary, starts-with, ends-with and contains.
 */
public enum APICategory {

	DATA_MATCH,
	STARTS_WITH_MATCH, 
	DICTIONARY_MATCH,
	OTHERS,
	STARTSWITH,
	ENDSWITH,
	CONTAINS,
}
