/*
 * Enumerates the query cursor-position cases, plus UNKNOWN.
 */
package com.zoho.nlp.wordprediction;

public enum QueryCursorPos {
	QUERY_ENDS_WITH_SPACE, QUERY_SUGGESTIONAFTER_EQUAL, QUERY_SUGGESTIONAFTER_NOT_EQUAL,QUERY_CONTAINS_PARTIALLYENTEREDQUERY, UNKNOWN;

}
