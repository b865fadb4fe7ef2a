/*
 * Base class for data-model data sources over a connection type T. It re-declares the inherited
 * access methods as abstract, so each implementation supplies SRL data, synonyms, column data,
 * modification checks and distinct counts, for all clusters or for chosen ones. It also fixes the
 * dictionary side for every subclass: data dictionary spans carry the single type "criteria", the
 * type DBDataDictionaryUtil assigns.
 */
package com.zoho.nlp.raz.datamodel.data;

import com.zoho.nlp.datamodel.data.ClusterLevelColumnDataHolder;
import com.zoho.nlp.datamodel.data.ClusterLevelColumnDataSynonymsHolder;
import com.zoho.nlp.datamodel.data.ColumnData;
import com.zoho.nlp.datamodel.data.DataQuery;
import com.zoho.nlp.datamodel.data.NLPDMData;
import com.zoho.nlp.datamodel.data.StringColumnData;
import com.zoho.nlp.datamodel.dict.NERDictSpan;
import com.zoho.nlp.matchfinder.dbdata.DBDataDictSpanCategory;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

import java.util.List;
import java.util.Map;

import opennlp.tools.util.Span;

public abstract class RAZDMData<T> extends NLPDMData<T>
{
	/**
	 * Returned as it is by getDataDictTypes, so every caller gets this same array instance.
	 */
	private static final String[] DATA_DICT_TYPES = new String[] {"criteria"};
	
	@Override
	public abstract Map<Long, ClusterLevelColumnDataHolder> getSRLData(T conn);

	@Override
	public abstract Map<Long, ClusterLevelColumnDataHolder> getSRLData(T conn, Long[] clusterIDs);

	@Override
	public abstract Map<Long, ClusterLevelColumnDataSynonymsHolder> getColumnDataSynonyms(T conn);

	@Override
	public abstract Map<Long, ClusterLevelColumnDataSynonymsHolder> getColumnDataSynonyms(T conn, Long[] clusterIDs);

	@Override
	public abstract Boolean isSRLDataModified(Long id, T conn);

	@Override
	public abstract Boolean isdataSynonymModified(Long id, T conn);

	@Override
	public abstract Boolean isDBConfigurationsModified(Long id, T conn);

	@Override
	public abstract ColumnData getColumnData(T conn, IDHolder idHolder);

	@Override
	public abstract Map<IDHolder, StringColumnData> getColumnData(DataQuery dataQuery, T conn);

	@Override
	public abstract Map<IDHolder, StringColumnData> getColumnDta(DataQuery dataQuery, T conn, Long[] clusterIDs);

	@Override
	public abstract Map<IDHolder, Integer> getIDHolderVsDistinctDataCount(T conn);

	@Override
	public abstract Map<IDHolder, Integer> getIDHolderVsDistinctDataCount(T conn, Long[] clusterIDs);

	@Override
	public abstract Boolean getIsCompleteDataAvailable(T conn);

	@Override
	public abstract Boolean getIsCompleteDataAvailable(T conn, Long[] clusterIDs);
	
	@Override
	public String[] getDataDictTypes()
	{
		return DATA_DICT_TYPES;
	}
	
	/**
	 * Delegates to DBDataDictionaryUtil, so every subclass shares its fuzzy-match exclusion and
	 * probability scaling.
	 */
	@Override
	public NERDictSpan[] getDictDataSpansForNER(Map<Span, List<DBDataDictSpanCategory>> dictSpanCategoryMap, Boolean partialDictEntries)
	{
		return DBDataDictionaryUtil.getDataSpans(dictSpanCategoryMap, partialDictEntries);
	}
}
