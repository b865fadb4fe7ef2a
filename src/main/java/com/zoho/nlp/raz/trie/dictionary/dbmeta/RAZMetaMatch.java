/*
 * Holds one metadata match result: a ranked array of MetaDataInfo and a map from each
 * DBMetaMatchSubStage to the matches found at that stage. Constructors and setters store the
 * references they are given as they are, without copying.
 */
package com.zoho.nlp.raz.trie.dictionary.dbmeta;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchSubStage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RAZMetaMatch {
	private Map<DBMetaMatchSubStage,List<MetaDataInfo>> metaMatchStageVSColumnWrapperList;
	private MetaDataInfo[] metaDataInformation;
	
	/**
	 * Starts with an empty map and a zero-length array, so both getters return non-null values
	 * until a setter replaces them.
	 */
	public RAZMetaMatch() {
		this.metaMatchStageVSColumnWrapperList = new HashMap<DBMetaMatchSubStage, List<MetaDataInfo>>();
		this.metaDataInformation = new MetaDataInfo[0];
	}
	
	public RAZMetaMatch(MetaDataInfo[] metaDataInformation) {
		this.metaMatchStageVSColumnWrapperList = new HashMap<DBMetaMatchSubStage, List<MetaDataInfo>>();
		this.metaDataInformation =  metaDataInformation;
	}
	
	public RAZMetaMatch(Map<DBMetaMatchSubStage,List<MetaDataInfo>> metaMatchStageVSMetaDataInformationList, MetaDataInfo[] metaDataInformation) {
		this.metaMatchStageVSColumnWrapperList = metaMatchStageVSMetaDataInformationList;
		this.metaDataInformation =  metaDataInformation;
	}
	
	/**
	 * Replaces the array that getRankedMatches returns and leaves the stage map unchanged.
	 */
	public void setRankedMatches(MetaDataInfo[] metaDataInformation) {
		this.metaDataInformation = metaDataInformation;
	}

	public void setMetaStageVSMetaDataInformationList(Map<DBMetaMatchSubStage,List<MetaDataInfo>> metaMatchStageVSMetaDataInformationList) {
		this.metaMatchStageVSColumnWrapperList = metaMatchStageVSMetaDataInformationList; 
	}

	public MetaDataInfo[] getRankedMatches() {
		return this.metaDataInformation;
	}

	public Map<DBMetaMatchSubStage,List<MetaDataInfo>>  getStageWiseMatches() {
		return this.metaMatchStageVSColumnWrapperList;
	}

}
