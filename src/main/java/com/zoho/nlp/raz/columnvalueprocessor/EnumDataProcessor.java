/*
 * Indexes the distinct string values of a group of columns for lookup by value, by column and by
 * column type. The constructor does all the work once through processCriteriaData, then stamps the
 * creation time, and the getters hand out the resulting maps and dictionary directly. Each
 * distinct value is lower-cased, split by RAZUtil.splitByWhiteSpace and added as a token sequence
 * to an OpenNLP Dictionary. The value is also recorded against the IDs of every column that holds
 * it.
 */
package com.zoho.nlp.raz.columnvalueprocessor;

import com.zoho.nlp.datamodel.meta.DMColumn;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.raz.util.RAZUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.dictionary.Dictionary;
import opennlp.tools.util.StringList;

@Deprecated
public class EnumDataProcessor {

	/**
	 * Token sequences of lower-cased distinct values, used for phrase lookup.
	 */
	private Dictionary criteriaDictionary;
	/**
	 * Keys are the lower-cased values, so values that differ only in case share one entry.
	 */
	private HashMap<String, LinkedHashSet<Long>> stdDataVSColIDS; // This map holds the list of data with their respective column id.
	/**
	 * Maps a column ID to the set returned by getDistinctData; a later column with the same ID
	 * replaces an earlier one.
	 */
	private HashMap<Long, LinkedHashSet<String>> colIDVSOrgDataMap;
	/**
	 * Maps each column type to the IDs of its columns in first-seen order; it holds IDs, not data.
	 */
	private HashMap<ColumnType, LinkedHashSet<Long>> colTypeVSDistinctDataMap;
	/**
	 * Taken after processCriteriaData returns, even if indexing stopped early.
	 */
	private final Long createdTime;
	private static final Logger LOGGER = Logger.getLogger(EnumDataProcessor.class.getName());

	/**
	 * A null map leaves all maps and the dictionary empty.
	 */
	public EnumDataProcessor(HashMap<DMColumn, StringColumnData> colIdVSDistinctData) {
		processCriteriaData(colIdVSDistinctData);
		this.createdTime = System.currentTimeMillis();
	}

	public Long getCreatedTime() {
		return createdTime;
	}

	public HashMap<String, LinkedHashSet<Long>> getDataVSColIDS() {
		return stdDataVSColIDS;
	}

	public HashMap<Long, LinkedHashSet<String>> getColIDVSOrgDataMap() {
		return colIDVSOrgDataMap;
	}

	public HashMap<ColumnType, LinkedHashSet<Long>> getColTypeVSDistinctDataMap() {
		return colTypeVSDistinctDataMap;
	}

	public Dictionary getCriteriaDictionary() {
		return criteriaDictionary;
	}

	private void processCriteriaData(HashMap<DMColumn, StringColumnData> colIdVSDistinctData) {
		this.criteriaDictionary = new Dictionary();
		this.stdDataVSColIDS = new HashMap();
		this.colTypeVSDistinctDataMap = new HashMap();
		this.colIDVSOrgDataMap = new HashMap();
		// An exception is logged at SEVERE, and whatever was indexed before it stays in place.
		try {
			if (colIdVSDistinctData != null) {
				Iterator<Map.Entry<DMColumn, StringColumnData>> iterator = colIdVSDistinctData.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<DMColumn, StringColumnData> entry = iterator.next();
					DMColumn dmColumn = entry.getKey();
					Long columnID = dmColumn.getColumnID();
					ColumnType columnType = dmColumn.getColumnType();
					StringColumnData stringColumnData = entry.getValue();
					LinkedHashSet<String> distinctData = stringColumnData.getDistinctData();
					colIDVSOrgDataMap.put(columnID, distinctData);
					if (colTypeVSDistinctDataMap.containsKey(columnType)) {
						colTypeVSDistinctDataMap.get(columnType).add(columnID);
					} else {
						LinkedHashSet<Long> colIDS = new LinkedHashSet<>();
						colIDS.add(columnID);
						colTypeVSDistinctDataMap.put(columnType, colIDS);
					}
					for (String value : distinctData) {
						// E.g. "New York" in columns 1 and 2 gives key "new york" mapped to {1,
						// 2}; the LinkedHashSet keeps each column ID once.
						String lowerCasedValue = value.toLowerCase();
						String[] lowerCasedCriteriaTokens = RAZUtil.splitByWhiteSpace(lowerCasedValue);
						this.criteriaDictionary.put(new StringList(lowerCasedCriteriaTokens));
						if (this.stdDataVSColIDS.containsKey(lowerCasedValue)) {
							this.stdDataVSColIDS.get(lowerCasedValue).add(columnID);
						} else {
							LinkedHashSet<Long> colIDs = new LinkedHashSet<>();
							colIDs.add(columnID);
							this.stdDataVSColIDS.put(lowerCasedValue, colIDs);
						}
					}
				}
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Error occured while processing the distinct data");
		}
	}
}
