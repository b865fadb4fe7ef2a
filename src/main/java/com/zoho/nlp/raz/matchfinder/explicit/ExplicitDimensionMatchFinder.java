/*
 * Finds candidate columns for a dimension entity. Metadata already attached to the dimension is
 * flagged as user-selected and returned as is. Date-typed dimensions are resolved against DATE
 * columns only. Other dimensions go through Matcher, and the inherited dictionary match is used
 * only when that finds nothing.
 */
package com.zoho.nlp.raz.matchfinder.explicit;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.raz.dataholder.core.QDDimension;
import com.zoho.nlp.raz.matchfinder.Matcher;
import com.zoho.nlp.raz.util.RAZUtil;

import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Logger;

public class ExplicitDimensionMatchFinder extends AbstractEntityMatchFinder {
	
	private static final Logger LOGGER = Logger.getLogger(ExplicitDimensionMatchFinder.class.getName());
			
	
	
	/**
	 * The result can be null: the dictionary fallback returns null once it handles a span, and in
	 * that case any new entity is placed on qdEntityInfoStack instead of being returned.
	 */
	public MetaDataInfo[] getMetaDataMatchesForDimension(QDDimension qdDimension, Boolean limitNoOfEntities, HashMap<Integer, MetaDataInfo[]> idVSMetadataInfoStore, Deque<QDEntityInfo> qdEntityInfoStack, DBDetails dBDetails) {
		
		MetaDataInfo[] dimensionMatches = new MetaDataInfo[0];
		MetaDataInfo [] existingMDI = qdDimension.getMetaDataInformation();
		if(existingMDI != null && existingMDI.length > 0)
		{
			setSelectedColumnsStatusForMetaDataInformation(existingMDI);
			return existingMDI;
		}
		
		// The date check comes before the general Matcher lookup, so date dimensions never reach
		// the dictionary fallback.
		if(qdDimension.isDataTypeDate()){//for dimension like "monthly"
			return getMatchesForDateDimension(qdDimension,dBDetails);
		}else
			dimensionMatches = Matcher.getColumnsDetailsForEntity(qdDimension, limitNoOfEntities, dBDetails);
		
		
		if(dimensionMatches.length == 0) // no columns found, fall back to dictionary match
		{
			dimensionMatches = getEntitiesUsingDictionaryMatch(qdDimension.getTokens(),qdDimension.getId(), qdDimension.getSpan(), qdEntityInfoStack, dBDetails);
		}
		

		return dimensionMatches;
	}

	/**
	 * With tokens, Matcher's candidates are narrowed to DATE columns, which may leave none.
	 * Without tokens, every DATE-type candidate from the data model is returned.
	 */
	private MetaDataInfo[] getMatchesForDateDimension(QDDimension dateDimension,DBDetails dBDetails) {
		MetaDataInfo[] dateMetaDataInfos = new MetaDataInfo[]{};
		if(dateDimension.getTokens()!=null){
			MetaDataInfo[] allMatches=new MetaDataInfo[]{};
			allMatches = dateMetaDataInfos=Matcher.getColumnsDetailsForEntity(dateDimension,dBDetails);
			Set<ColumnType> dateColumnTypes = new HashSet<ColumnType>();
			dateColumnTypes.add(ColumnType.DATE);
			dateMetaDataInfos =RAZUtil.getRestrictedColumns(allMatches, dateColumnTypes);
			return dateMetaDataInfos;
		}
		// Reached only when the tokens are null, and the array is still empty at this point, so
		// the type-based lookup runs.
		if(dateMetaDataInfos.length == 0){
			Set<ColumnType> dateColTypes = new HashSet<ColumnType>();
			dateColTypes.add(ColumnType.DATE);
			dateMetaDataInfos = DataModelAPI.getMetaCandidatesByType(dateColTypes,Boolean.TRUE,dBDetails);
			return	dateMetaDataInfos;
		}
		return new MetaDataInfo[]{};
	}

}
