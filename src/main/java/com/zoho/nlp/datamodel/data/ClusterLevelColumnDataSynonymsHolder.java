/*
 * Maps each ID holder to its column synonyms. Adding synonyms for a key already present replaces
 * only the synonyms data of the stored entry, not the entry itself.
 */
package com.zoho.nlp.datamodel.data;

import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

public class ClusterLevelColumnDataSynonymsHolder implements Serializable{
	private Map<IDHolder,ColumnDataSynonyms> idHolderVSColumnDataSynonyms;
	
	/**
	 * The map is kept as given, not copied.
	 */
	public ClusterLevelColumnDataSynonymsHolder(Map<IDHolder,ColumnDataSynonyms> idHolderVSColumnDataSynonyms) {
		this.idHolderVSColumnDataSynonyms = idHolderVSColumnDataSynonyms;
	}
	
	public ClusterLevelColumnDataSynonymsHolder() {
		this(new HashMap<IDHolder,ColumnDataSynonyms>());
	}
	
	public void addColumnDataSynonyms (IDHolder idHolder, ColumnDataSynonyms columnDataSynonyms) {
		
		// The stored object keeps its identity, and only its synonyms data is set from the new
		// one.
		if (idHolderVSColumnDataSynonyms.containsKey(idHolder)) {
			LinkedHashMap<String, HashSet> synonymsData = columnDataSynonyms.getSynonymsData();
			idHolderVSColumnDataSynonyms.get(idHolder).setSynonymsData(synonymsData);
		} else {
			idHolderVSColumnDataSynonyms.put(idHolder, columnDataSynonyms);
		}
	}
	
	public Map<IDHolder,ColumnDataSynonyms> getIdHolderVSColumnDataSynonyms() {
		return idHolderVSColumnDataSynonyms;
	}
	
}
