/*
 * Declares the data-model operations the analytics layer calls: finding candidate columns for a
 * mapper combination, resolving relational information between entities, loading one column's
 * metadata by its ids, narrowing and ranking candidates for a function, and checking whether an
 * insight involves a child table.
 */
package com.zoho.nlp.analytics.datamodelapi;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.dataholder.IColumn;
import com.zoho.nlp.dataholder.RAZEntityType;
import com.zoho.nlp.datamodel.meta.RelationalInformation;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.mapper.EntityInfo;
import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.ranking.RankCollector;

import java.util.List;
import java.util.Set;

public interface AnalyticsDataModelInterface
{
	/**
	 * Of the two column-lookup methods, only this one declares a checked exception, and its
	 * parameter order differs from getBestAssociatedColumns: the Boolean comes before the entity
	 * type here and after it there.
	 */
	public List<MetaDataInfo> getAssociatedColumns(MapperCombination mapperCombination, Set<ColumnType> columnTypesToIgnore, Boolean searcherSelectRequired
			,RAZEntityType ruleEntityType, DBDetails dbDetails) throws Exception;
	public List<MetaDataInfo> getBestAssociatedColumns(MapperCombination l_oMapperCombination,Set<ColumnType> p_oColumnTypesTobeIgnored,
			RAZEntityType p_oRAZEntityType, Boolean searcherSelectRequired, DBDetails p_dbDetails);
	public RelationalInformation getRelationalInformation(EntityInfo[] entityInfoArr, DBDetails dbDetails,Long p_domainId);
	/**
	 * Identifiers are passed coarsest first: cluster, then table, then column.
	 */
	public MetaDataInfo getMetaCandidate(DBDetails dbDetails, Long idHolderClusterId, Long idHolderTableId, Long idHolderColumnId) throws NLPException;
	public List<MetaDataInfo> getRestrictedMetaDataInfos(Function candidateFunction, List<MetaDataInfo> choicesForFunction);
	public boolean isOperationAllowedOnMetadataInfo(Function function,MetaDataInfo choice);
	/**
	 * The Integer caps how many ranked choices are requested; a null Integer is not guarded
	 * against at this level.
	 */
	public MetaDataInfo[] getRankedMetaDataInfos(MetaDataInfo[] choices, Integer l_iMaxChoices, DBDetails dbdetails);
	public RankCollector getRankCollector(IColumn oColumn);
	public boolean isChildTableInvolved(InsightMeta insightMeta, DBDetails dbDetails) throws Exception;
}
