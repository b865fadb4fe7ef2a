/*
 * Turns the criteria sub-holders of a query entity into top/bottom criteria on a query. Each
 * sub-holder's standardized tokens are joined into text and translated as a top/bottom criterion.
 * The plugin filters that come back are grouped by filter type, a measure-type column is picked
 * from the measure and dimension sets, and one criteria per filter type is built on that column
 * and added to the RAZQuery. Nothing is shared between calls except the static logger.
 */
package com.zoho.nlp.raz.interpretation;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.dataholder.Criteria;
import com.zoho.nlp.dataholder.CriteriaInfo;
import com.zoho.nlp.dataholder.DimensionInfo;
import com.zoho.nlp.dataholder.MeasureInfo;
import com.zoho.nlp.dataholder.QDCriteriaType;
import com.zoho.nlp.dataholder.core.QDCriteriaSubHolder;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.meta.ColumnProperty;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.function.RankedFunction;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.raz.dataholder.RAZQuery;
import com.zoho.nlp.raz.dataholder.core.QDCriteria;
import com.zoho.nlp.raz.function.EntityFunction;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.translation.TranslationEngine;
import com.zoho.nlp.translation.TranslationEngine.TranslationType;
import com.zoho.nlp.translation.datastructure.StandardCriteria;
import com.zoho.nlp.translation.plugin.TranslationPlugin.ZohoPlugin;
import com.zoho.nlp.translation.plugin.reports.ReportsFilter;
import com.zoho.nlp.translation.querydetails.TranslationQueryDetails;
import com.zoho.nlp.util.NLPUtil;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ThrahedEntitiesFinder
{
	private static final Logger LOGGER=Logger.getLogger(ThrahedEntitiesFinder.class.getName());
	
	/**
	 * Picks the column the top/bottom criteria will rank on. The first measure with a column type
	 * and a property other than LOOKUP or PRIMARY wins outright, and its metadata is read again
	 * through DataModelAPI. Otherwise a table reference is taken, and the first measure-type
	 * column in that table is chosen, falling back to the first such column anywhere in the
	 * cluster. Returns null when nothing fits.
	 */
	private MetaDataInfo getBestMetaDataInfoForTopBotCriteria(Set<DimensionInfo> dimensionInfoSet,Set<MeasureInfo> measureInfoSet,DBDetails dBDetails)
	{
		IDHolder baseIDHolder=null;
		MetaDataInfo bestIdealColumn=null;
		try
		{
			// Skipped measures still leave their table reference behind; after the loop it points
			// at the last skipped measure.
			if(measureInfoSet.size()>0)
			{
				Iterator itr=measureInfoSet.iterator();
				while(itr.hasNext())
				{
					MeasureInfo measureInfo=(MeasureInfo) itr.next();
					ColumnType colType=measureInfo.getColumnType();
					ColumnProperty colProp=measureInfo.getMetaDataInformation().getColumnProperty();
					if(colType!=null && colProp!=ColumnProperty.LOOKUP && colProp!=ColumnProperty.PRIMARY)
					{
						MetaDataInfo tempMetaDataInfo=measureInfo.getMetaDataInformation();
						return DataModelAPI.getMetaDataInfo(dBDetails,tempMetaDataInfo.getClusterID(),tempMetaDataInfo.getTableID(),tempMetaDataInfo.getColumnID());
					}
					else
						baseIDHolder=measureInfo.getMetaDataInformation().getIDHolder();					
				}
			}
			// When any dimension is present, the first one in iteration order replaces the table
			// reference taken from the measures.
			if(dimensionInfoSet.size()>0)
			{
				Iterator itr=dimensionInfoSet.iterator();
				if(itr.hasNext())
				{
					DimensionInfo dimensionInfo=(DimensionInfo) itr.next();
					baseIDHolder=dimensionInfo.getMetaDataInformation().getIDHolder();
				}
			}
			// Without any measure or dimension there is no table to search, so the result stays
			// null.
			if(baseIDHolder!=null)
			{
				MetaDataInfo[] tempTableColumns=DataModelAPI.getAllColumnsFromTable(dBDetails,baseIDHolder.getClusterID(),baseIDHolder.getTableID(),Boolean.TRUE);
				tempTableColumns=RAZUtil.getRestrictedColumns(tempTableColumns,RAZUtil.getMeasureColumnTypes());
				if(tempTableColumns.length>0)
					bestIdealColumn=tempTableColumns[0];
				// A match from the table itself is kept. The cluster-wide measure-type columns
				// are only used when the table has no measure-type column.
				MetaDataInfo[] tempClusterColumns=DataModelAPI.getAllColumns(dBDetails,Boolean.TRUE,baseIDHolder.getClusterID());
				tempClusterColumns=RAZUtil.getRestrictedColumns(tempClusterColumns,RAZUtil.getMeasureColumnTypes());
				if(bestIdealColumn==null && tempClusterColumns.length>0)
					bestIdealColumn=tempClusterColumns[0];
			}
		}
		catch(Exception ex)
		{
			// A failure after a table column was chosen still returns that column, because
			// bestIdealColumn is returned below the catch.
			LOGGER.log(Level.SEVERE,"Exception occured while finding the column for the thrashed top bot entity",ex);
		}
		return bestIdealColumn;
	}
	/**
	 * Adds the resulting criteria to razQuery as a side effect. Returns TRUE once every sub-holder
	 * has been handled, even when none produced a criteria. Returns FALSE only when an exception
	 * was thrown, and criteria added before the failure stay in the query.
	 */
	private Boolean handleTopBotThrashedEntity(QDCriteria qdCriteria,Set<MeasureInfo> measureInfoSet,Set<DimensionInfo> dimensionInfoSet,Set<CriteriaInfo> criteriaInfoSet,RAZQuery razQuery,DBDetails dBDetails)
	{
		try
		{
			QDCriteriaSubHolder[] qdCriteriaSubHolderArr=qdCriteria.getQDCriteriaSubHolders();
			for(QDCriteriaSubHolder qdCriteriaSubHolder:qdCriteriaSubHolderArr)
			{
				// Sub-holders whose token string comes back null are skipped without adding
				// anything.
				String str2Parse=DataModelUtil.concatStrValues(qdCriteriaSubHolder.getStandardizedTokens());
				if(str2Parse!=null)
				{
					// A new engine is built for each sub-holder and always asked for a top/bottom
					// parse.
					TranslationEngine trEng=new TranslationEngine(ZohoPlugin.ZOHO_REPORTS);
					TranslationQueryDetails translationQueryDetails=trEng.translate(str2Parse,TranslationType.TOP_BOTTOM_CRITERIA,NLPUtil.getServiceName(),NLPUtil.getQueryLanguage());
					StandardCriteria standardCriteria=translationQueryDetails.getCriteria();
					ReportsFilter[] repFilerArr=null;
					Boolean isIncluded=Boolean.TRUE;
					// An excluded criterion still yields criteria, only marked as not included.
					if(qdCriteria.isCriterionNeedToBeExclude())
						isIncluded=Boolean.FALSE;
					if(translationQueryDetails.getPluginFilters()!=null)
					{
						// If the plugin filters are not a ReportsFilter array, the cast throws and
						// the whole method ends with FALSE.
						repFilerArr=(ReportsFilter[])(translationQueryDetails.getPluginFilters());
					}
					if(repFilerArr!=null)
					{
						Map<String,Set<String>> standardCriteriaTypeVSStandardCriteriaValues=getCriteriaValue(repFilerArr);
						if(standardCriteriaTypeVSStandardCriteriaValues.size()>0)
						{
							// The column is looked up again for every sub-holder that has filters.
							// A null result drops that sub-holder's filters.
							MetaDataInfo bestIdealColumn=getBestMetaDataInfoForTopBotCriteria(dimensionInfoSet,measureInfoSet,dBDetails);
							if(bestIdealColumn!=null)
							{
								Boolean isFormulaColumn=Boolean.FALSE;
								if(bestIdealColumn.getColumnProperty()==ColumnProperty.FORMULA_COLUMN)
									isFormulaColumn=Boolean.TRUE;
								// One ranking function is built for the column and shared by every
								// filter type of this sub-holder.
								RankedFunction rankedFunction=EntityFunction.getCriteriaFunction(bestIdealColumn,null,null,QDCriteriaType.TOP_BOTTOM_CRITERIA,dBDetails);
								Iterator itr=standardCriteriaTypeVSStandardCriteriaValues.entrySet().iterator();
								while(itr.hasNext())
								{
									Map.Entry<String,Set<String>> entry=(Map.Entry)itr.next();
									String standardCriteriaType=entry.getKey();
									Set<String> standardCriteriaValues=entry.getValue();
									// One criteria is made per filter type, carrying all distinct
									// values of that type together with the parsed
									// StandardCriteria.
									CriteriaInfo criteriaInfo=new CriteriaInfo(bestIdealColumn,rankedFunction.getFunction(),standardCriteriaValues,standardCriteriaType,isIncluded,isFormulaColumn,Boolean.TRUE,standardCriteria,null,null,null,null,Boolean.TRUE);
									Criteria criteria=PopulateQuery.getCriteria(criteriaInfo,dBDetails);
									razQuery.addCriteria(criteria);
								}
							}
						}
					}
				}
			}
			return Boolean.TRUE;
		}
		catch(Exception ex)
		{
			LOGGER.log(Level.SEVERE,"Exception occured while resolving thrashed entity top bot",ex);
		}
		return Boolean.FALSE;
	}
	
	/**
	 * Groups filter values by filter type, keeping types in the order they first appear and
	 * dropping repeated values within a type. For example, filters (A,"5"), (B,"3"), (A,"5"),
	 * (A,"10") give {A=[5,10], B=[3]}. A null array gives an empty map.
	 */
	private Map<String,Set<String>> getCriteriaValue(ReportsFilter[] repFilerArr)
	{
		Map<String,Set<String>> criteriaTypeVSCriteriaValues=new LinkedHashMap<String,Set<String>>();
		if(repFilerArr!=null)
		{
			for(ReportsFilter reportsFilter:repFilerArr)
			{
				String criteriaValue=reportsFilter.getValue(); 
				String criteriaType=reportsFilter.getFilterType(); 
				// Filters missing either a value or a type are left out rather than stored under a
				// null key.
				if(criteriaValue!=null && criteriaType!=null)
				{
					if(criteriaTypeVSCriteriaValues.containsKey(criteriaType))
					{
						Set<String> criteriaValues=criteriaTypeVSCriteriaValues.get(criteriaType);
						criteriaValues.add(criteriaValue);
					}
					else
					{
						Set<String> criteriaValues=new LinkedHashSet<String>();
						criteriaValues.add(criteriaValue);
						criteriaTypeVSCriteriaValues.put(criteriaType,criteriaValues);
					}
				}
			}
		}
		return criteriaTypeVSCriteriaValues;
	}
	
	/**
	 * Returns the first dimension in the set's iteration order, or null for a null or empty set.
	 */
	private DimensionInfo getTopMostDimensionInfo(Set<DimensionInfo> dimensionInfoSet)
	{
		if(dimensionInfoSet!=null)
		{
			Iterator itr=dimensionInfoSet.iterator();
			if(itr.hasNext())
			{
				return (DimensionInfo)itr.next();
			}
		}
		return null;
	}
	
	/**
	 * Joins with single spaces: {"a","b"} builds " a b", which trims to "a b". The trim also
	 * strips leading space from the first element and trailing space from the last. An empty array
	 * gives an empty string, and a null array gives null.
	 */
	private String concatString(String [] stringArr)
	{
		StringBuilder str=new StringBuilder("");
		if(stringArr!=null)
		{
			for(int index=0;index<stringArr.length;index++)
			{
				str.append(" ").append(stringArr[index]);
			}
			return str.toString().trim();
		}
		else
			return null;
	}
	
	/**
	 * Joins each row with the method above, then runs the rows together with no separator, so
	 * {{"a","b"},{"c"}} becomes "a bc". A null row appends the text "null", and a null outer array
	 * throws.
	 */
	private String concatString(String [][] stringArr)
	{
		StringBuilder str=new StringBuilder("");
		for(int index=0;index<stringArr.length;index++)
		{
			str.append(concatString(stringArr[index]));
		}
		return str.toString();
	}
}
