/*
 * Holds the results of a metadata match in two forms: a ranked ColumnWrapper array and a map from
 * DBMetaMatchSubStage to lists of ColumnWrapper.
 */
package com.zoho.nlp.matchfinder.dbmeta;

import com.zoho.nlp.matchfinder.ColumnWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MetaMatch {
	private Map<DBMetaMatchSubStage, List<ColumnWrapper>> metaMatchStageVSColumnWrapperList;
	private ColumnWrapper[] metaDataInformation;

	/**
	 * Starts with an empty map and an empty array, so both getters return non-null values until a
	 * setter replaces them.
	 */
	public MetaMatch() {
		this.metaMatchStageVSColumnWrapperList = new HashMap<>();
		this.metaDataInformation = new ColumnWrapper[0];
	}

	public MetaMatch(ColumnWrapper[] metaDataInformation) {
		this.metaMatchStageVSColumnWrapperList = new HashMap<>();
		this.metaDataInformation = metaDataInformation;
	}

	public MetaMatch(Map<DBMetaMatchSubStage, List<ColumnWrapper>> metaMatchStageVSMetaDataInformationList,
			ColumnWrapper[] metaDataInformation) {
		this.metaMatchStageVSColumnWrapperList = metaMatchStageVSMetaDataInformationList;
		this.metaDataInformation = metaDataInformation;
	}

	/**
	 * The setters keep the given array or map reference as it is, and the getters return those
	 * same objects, so changes made on either side are shared.
	 */
	public void setRankedMatches(ColumnWrapper[] metaDataInformation) {
		this.metaDataInformation = metaDataInformation;
	}

	public void setMetaStageVSMetaDataInformationList(Map<DBMetaMatchSubStage, List<ColumnWrapper>> metaMatchStageVSMetaDataInformationList) {
		this.metaMatchStageVSColumnWrapperList = metaMatchStageVSMetaDataInformationList;
	}

	public ColumnWrapper[] getRankedMatches() {
		return metaDataInformation;
	}

	public Map<DBMetaMatchSubStage, List<ColumnWrapper>> getStageWiseMatches() {
		return metaMatchStageVSColumnWrapperList;
	}
}
