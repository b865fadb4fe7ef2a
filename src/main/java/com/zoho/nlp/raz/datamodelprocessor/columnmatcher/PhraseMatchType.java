/*
 * Six phrase match kinds: exact and partial forms of column, table and table-with-column.
 */
package com.zoho.nlp.raz.datamodelprocessor.columnmatcher;

public enum PhraseMatchType {
	EXACT_COLUMN(), EXACT_TABLE(), EXACT_TABLE_COLUMN(), PARTIAL_COLUMN(), PARTIAL_TABLE(), PARTIAL_TABLE_COLUMN();
}
