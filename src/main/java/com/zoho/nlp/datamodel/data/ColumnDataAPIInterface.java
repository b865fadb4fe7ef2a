/*
 * Declares the lookups that a column data source offers over a database's stored values. These
 * cover matching text against stored data in plain, starts-with, ends-with and contains forms, and
 * collecting starts-with values grouped by IDHolder. They also read the distinct values, count,
 * synonyms and values for a date-time format id of one IDHolder, and build dictionary spans from
 * an array of strings. Every method takes a DBDetails argument that names the database.
 */
package com.zoho.nlp.datamodel.data;

import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.dbdata.DBDataDictSpan;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatch;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

import java.util.Map;
import java.util.Set;

/**
 * T is the element type of the dbDataStorageNames sets. Within each group of overloads, the longer
 * forms add a set of IDHolder values, a set of storage names, or both, to the shortest form.
 */
public interface ColumnDataAPIInterface<T> {

	public DBDataMatch[] getDataMatches(DBDetails dbDetails, String text);

	public DBDataMatch[] getDataMatches(DBDetails dbDetails, String text, Set<T> dbDataStorageNames);

	public DBDataMatch[] getDataMatches(DBDetails dbDetails, Set<IDHolder> idHolders, String text);

	public DBDataMatch[] getDataMatches(DBDetails dbDetails, Set<IDHolder> idHolders, String text, Set<T> dbDataStorageNames);

	/**
	 * The starts-with, ends-with and contains match groups take an int maximumSpanLength in every
	 * overload, while getDataStartsWith below takes its span limit as an optional Integer.
	 */
	public DBDataMatch[] getDataMatchesForStartsWith(DBDetails dbDetails, String text, int maximumSpanLength);

	public DBDataMatch[] getDataMatchesForStartsWith(DBDetails dbDetails, String text, int maximumSpanLength, Set<T> dbDataStorageNames);

	public DBDataMatch[] getDataMatchesForStartsWith(DBDetails dbDetails, Set<IDHolder> idHolders, String text, int maximumSpanLength, Set<T> dbDataStorageNames);

	public DBDataMatch[] getDataMatchesForEndsWith(DBDetails dbDetails, String text, int maximumSpanLength);

	public DBDataMatch[] getDataMatchesForEndsWith(DBDetails dbDetails, String text, int maximumSpanLength, Set<T> dbDataStorageNames);

	public DBDataMatch[] getDataMatchesForEndsWith(DBDetails dbDetails, Set<IDHolder> idHolders, String text, int maximumSpanLength, Set<T> dbDataStorageNames);

	public DBDataMatch[] getDataMatchesForContains(DBDetails dbDetails, String text, int maximumSpanLength);

	public DBDataMatch[] getDataMatchesForContains(DBDetails dbDetails, String text, int maximumSpanLength, Set<T> dbDataStorageNames);

	public DBDataMatch[] getDataMatchesForContains(DBDetails dbDetails, Set<IDHolder> idHolders, String text, int maximumSpanLength, Set<T> dbDataStorageNames);

	/**
	 * Unlike the match methods, these return a map from IDHolder to a set of strings instead of a
	 * DBDataMatch array.
	 */
	public Map<IDHolder, Set<String>> getDataStartsWith(DBDetails dbDetails, String text);

	public Map<IDHolder, Set<String>> getDataStartsWith(DBDetails dbDetails, String text, Integer maxSpanLength);

	public Map<IDHolder, Set<String>> getDataStartsWith(DBDetails dbDetails, Set<IDHolder> idHolders, String text);

	public Map<IDHolder, Set<String>> getDataStartsWith(DBDetails dbDetails, Set<IDHolder> idHolders, String text, Integer maxSpanLength);

	public String[] getDistinctData(DBDetails dbDetails, IDHolder idHolder);

	public Integer getDistinctDataCount(DBDetails dbDetails, IDHolder idHolder);

	public Integer getMaximumDistinctDataCountInAColumn(DBDetails dbDetails);

	public String[] getDataSynonyms(DBDetails dbDetails, IDHolder idHolder, String data);

	public String[] getValues(DBDetails dbDetails, IDHolder idHolder, Integer dateTimeFormatID);

	public DBDataDictSpan getDictSpans(String[] data, Boolean isSTPToBeUsed, Boolean isEndPunctuationNeeded, DBDetails dbDetails);
}
