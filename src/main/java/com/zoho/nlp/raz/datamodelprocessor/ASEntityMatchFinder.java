/*
 * Resolves query tokens to column metadata. The lookup methods wrap the tokens in a QDEntityInfo
 * and read back its MetaDataInfo array. Separate helpers trim an entity's matches or fetch one
 * column by its IDs and rank it. The methods share no state and may be called in any order.
 */
package com.zoho.nlp.raz.datamodelprocessor;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchStage;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaRank;
import com.zoho.nlp.matchfinder.dbmeta.RankStage;
import com.zoho.nlp.matchfinder.idholder.RankHolder;
import com.zoho.nlp.querydetails.QDEntityInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This is used for finding the list of matching columns for the given set of tokens
 */
@Deprecated
public class ASEntityMatchFinder {

	/**
	 * Keeps only the first maxNoOfEntities entries of the entity's metadata array, in their
	 * existing order, and writes the shorter array back. For example, 5 entries with a limit of 3
	 * leave the first 3, and a limit of 0 or below leaves an empty array.
	 */
	public static void setMatchingColumns(QDEntityInfo entityInfo, int maxNoOfEntities, Long dbId) throws Exception 
	{
		List<MetaDataInfo> columnDetailsList = Arrays.asList(entityInfo.getMetaDataInformation());
		List<MetaDataInfo> limitedColDetails = new ArrayList();
		for (int i = 0; i < columnDetailsList.size() && i < maxNoOfEntities; i++)
		{
			limitedColDetails.add(columnDetailsList.get(i));
		}
		MetaDataInfo[] columnsDetailsArr = limitedColDetails.toArray(new MetaDataInfo[limitedColDetails.size()]);
		entityInfo.setMetaDataInformation(columnsDetailsArr);
	}

	public static MetaDataInfo getMetaDataInformationForColId(DBDetails dbDetails, Long clusterID, Long tableID, Long columnID) throws Exception {
		MetaDataInfo columnDetails = DataModelAPI.getMetaDataInfo(dbDetails, clusterID, tableID, columnID);
		if(columnDetails != null) {
			// A column found by its exact IDs is ranked in the DataModel stage as a DIRECT match
			// with 1.0 as its value.
			RankHolder rankHolder = new DBMetaRank(DBMetaMatchStage.DIRECT, 1.0);
			columnDetails.updateRank(RankStage.DataModel, rankHolder);
			return columnDetails;
		}
		
		// Null when the data model has no column for these IDs.
		return null;
		
	}
	
	public static MetaDataInfo[] getMetaDataInformation(String[] rawToken, Long dbId) throws Exception
	{
		QDEntityInfo qdEntityInfo = new QDEntityInfo(rawToken);
		
		return qdEntityInfo.getMetaDataInformation();
	}
	
	public static MetaDataInfo[] getMetaDataInformation(String rawToken, Long dbId) throws Exception
	{
		// Splits on single spaces, so two adjacent spaces produce an empty token between them.
		return getMetaDataInformation(rawToken.split(" "), dbId);
		
	}
	
	public static MetaDataInfo[] getMetaDataInformation(String rawToken, DBMetaMatchStage dmStage, Long dbId) throws Exception
	{
		QDEntityInfo qdEntityInfo = new QDEntityInfo(rawToken.split(" "));
		return qdEntityInfo.getMetaDataInformation();
	}
	
	public static MetaDataInfo getMetaDataInformation(String tableName, String columnName, Long dbId) throws Exception
	{
		// Table and column names are joined and re-split, so each word of a multi-word name
		// becomes its own token.
		QDEntityInfo qdEntityInfo = new QDEntityInfo((tableName + " " + columnName).split(" "));
		
		List<MetaDataInfo> columnDetailsList = Arrays.asList(qdEntityInfo.getMetaDataInformation());
		
		Integer size = columnDetailsList.size();
		
		// A single candidate is returned without checking that its names match the inputs.
		if (size == 1)
		{
			return columnDetailsList.get(0);
		}
		else
		{
			// find exact match
			for (int i = 0; i < size; i++)
			{
				MetaDataInfo columnDetails = columnDetailsList.get(i);
				String curTableName = columnDetails.getTableName();
				String curColumnName = columnDetails.getColumnName();
				// Both names must match, ignoring case, and the first such entry in list order
				// wins.
				if (tableName.equalsIgnoreCase(curTableName) && columnName.equalsIgnoreCase(curColumnName))
				{
					return columnDetails;
				}
			}
		}
		
		// Reached when there are no candidates or none matches both names.
		return null;
	}
	
}
