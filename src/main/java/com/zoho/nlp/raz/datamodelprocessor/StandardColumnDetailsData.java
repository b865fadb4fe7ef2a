/*
 * Holds the tokens for a column details entry, whether it should be added to the column details
 * map, and an optional synonym flag with its text. The values are fixed at construction and read
 * through protected accessors.
 */
package com.zoho.nlp.raz.datamodelprocessor;

/**
 * Wrapper Class to store information about standard column types of column details
 *
 */
@Deprecated
class StandardColumnDetailsData {
	private final String[] tokens;
	private final Boolean addToColumnDetailsMap;
	private final Boolean isSynonym;
	private final String columnSynonym;
	
	/**
	 * Entry without a synonym: the flag is FALSE and the synonym text null.
	 */
	protected StandardColumnDetailsData(String[] tokens, Boolean addToColumnDetailsMap)
	{
		this(tokens, addToColumnDetailsMap, Boolean.FALSE, null);
	}
	
	protected StandardColumnDetailsData(String[] tokens, Boolean addToColumnDetailsMap, Boolean isSynonym, String columnSynonym)
	{
		this.tokens = tokens;
		this.addToColumnDetailsMap = addToColumnDetailsMap;
		this.isSynonym = isSynonym;
		this.columnSynonym = columnSynonym;
	}

	protected String[] getTokens() {
		return tokens;
	}

	protected Boolean addToColumnDetailsMap() {
		return addToColumnDetailsMap;
	}
	
	protected Boolean isSynonym() {
		return isSynonym;
	}

	protected String columnSynonym() {
		return columnSynonym;
	}
}
