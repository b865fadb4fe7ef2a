/*
 * Declares, as an abstract request context generic in the database identifier type T, the data
 * access the column-data code relies on. It covers cluster-level column data and synonyms for a
 * whole database or chosen clusters, checks for changes per cluster, single-column and query-based
 * lookups, distinct-value counts per IDHolder, completeness flags, and the dictionary types and
 * spans used for NER.
 */
package com.zoho.nlp.datamodel.data;

import com.zoho.nlp.NLPRequestContext;
import com.zoho.nlp.datamodel.dict.NERDictSpan;
import com.zoho.nlp.matchfinder.dbdata.DBDataDictSpanCategory;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

import java.util.List;
import java.util.Map;

import opennlp.tools.util.Span;

public abstract class  NLPDMData<T> extends NLPRequestContext {

	/**
	 * Single-argument forms cover the whole database; overloads that take clusterIdsArr are
	 * limited to those clusters.
	 */
	public abstract Map<Long, ClusterLevelColumnDataHolder> getSRLData(T dbID);

	public abstract Map<Long, ClusterLevelColumnDataHolder> getSRLData(T dbID, Long[] clusterIdsArr);

	public abstract Map<Long, ClusterLevelColumnDataSynonymsHolder> getColumnDataSynonyms(T dbID);

	public abstract Map<Long, ClusterLevelColumnDataSynonymsHolder> getColumnDataSynonyms(T dbID, Long[] clusterIdsArr);

	public abstract Boolean isSRLDataModified(Long clusterID, T dbID);

	public abstract Boolean isdataSynonymModified(Long clusterID, T dbID);

	public abstract Boolean isDBConfigurationsModified(Long clusterID, T dbID);

	public abstract ColumnData getColumnData(T dbID, IDHolder idHolder);

	public abstract Map<IDHolder, StringColumnData> getColumnData(DataQuery dataQuery, T dbID);

	public abstract Map<IDHolder, Integer> getIDHolderVsDistinctDataCount(T dbID);

	public abstract Map<IDHolder, Integer> getIDHolderVsDistinctDataCount(T dbID, Long[] clusterIdsArr);

	/**
	 * NLPColumnDataCreator stores this value in each holder it builds.
	 */
	public abstract Boolean getIsCompleteDataAvailable(T dbID);

	public abstract Boolean getIsCompleteDataAvailable(T dbID, Long[] clusterIdsArr);

	public abstract Map<IDHolder, StringColumnData> getColumnDta(DataQuery dataQuery, T dbID, Long[] clusterIdsArr);
	
	//NER
	
	
	public abstract String[] getDataDictTypes();
	
	public abstract NERDictSpan[] getDictDataSpansForNER(Map<Span, List<DBDataDictSpanCategory>> spanVsCategories, Boolean dataSynsSentenceSpaces);
}
