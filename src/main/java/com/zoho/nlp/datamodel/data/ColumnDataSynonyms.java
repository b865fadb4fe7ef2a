/*
 * Serializable holder that maps each original column value to its set of synonyms, with key order
 * kept by the LinkedHashMap.
 */
package com.zoho.nlp.datamodel.data;

import java.io.Serializable;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ColumnDataSynonyms implements Serializable {
	
	private static final Logger LOGGER = Logger.getLogger(ColumnDataSynonyms.class.getName());
	
	private LinkedHashMap<String, HashSet> columnSynonymsData = new LinkedHashMap<String, HashSet>();
	
	/**
	 * Stores the given map itself, so later changes made by the caller show through here and in
	 * getSynonymsData.
	 */
	public void setSynonymsData(LinkedHashMap<String, HashSet> synonymsData) {
		this.columnSynonymsData = synonymsData;
	}
	
	public LinkedHashMap<String, HashSet> getSynonymsData() {
		return this.columnSynonymsData;
	}
	
	/**
	 * Flattens all synonym sets, in key order, into one array and keeps only the first occurrence
	 * of each synonym. Order inside each HashSet is unspecified.
	 */
	public String[] getUniqueSynonyms() {
		Set<String> keysSet = columnSynonymsData.keySet();
		Set<String> synonymsList = new LinkedHashSet<>();
		for (String orgWord : keysSet) {
			HashSet<String> synonymsArr = columnSynonymsData.get(orgWord);
			for (String synonym : synonymsArr) {
				if(!synonymsList.contains(synonym)) {
					synonymsList.add(synonym);
				}
			}
		}
		return synonymsList.toArray(new String[0]);
	}
	
	/**
	 * A value with no entry makes get return null, so toArray throws. The catch then logs at
	 * SEVERE and returns an empty array.
	 */
	public String[] getSynonyms(String orgWord) {
		try {
			HashSet<String> synonymsArr = columnSynonymsData.get(orgWord);
			return synonymsArr.toArray(new String[0]);
		}
		catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Some exception occurred while fetching the synonyms");
			return new String[0];
		}
	}
}
