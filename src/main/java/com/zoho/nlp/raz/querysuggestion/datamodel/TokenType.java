package com.zoho.nlp.raz.querysuggestion.datamodel;

/**
 * Kinds of template tokens by how they are replaced
 *
 */
public enum TokenType {
	/**
	 * Only NOREPLACE has fixed rules here: it is replaced by its own text and its metadata cannot
	 * change.
	 */
	REPLACEWITHCOLUMN, REPLACEWITHFUNCTIONORCRITERIA, NOREPLACE,REPLACE_WITH_GRAMMAR_ENTITY

}
