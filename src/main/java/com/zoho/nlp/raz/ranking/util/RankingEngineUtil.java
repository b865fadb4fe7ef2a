/*
 * Static helpers that turn table and column priorities into small scores and that build or refresh
 * the rank holders stored on a MetaDataInfo. Property ranking assembles a tree: a property
 * collector holds a meta-property collector, which holds service-level and DB-level holders, plus
 * an optional unique-data holder. Each updater first reads any collector already attached to the
 * MetaDataInfo, creates one only when it is absent, fills it, and writes it back under its
 * RankStage. Two further helpers build a combination-frequency holder and map an NER type string
 * to a RAZDefaultType.
 */
package com.zoho.nlp.raz.ranking.util;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.data.ColumnDataAPIHandler;
import com.zoho.nlp.datamodel.data.ColumnDataAPIInterface;
import com.zoho.nlp.datamodel.meta.ColumnPriority;
import com.zoho.nlp.datamodel.meta.RAZDefaultType;
import com.zoho.nlp.datamodel.meta.TablePriority;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.ranking.datamodel.RankHolderInterface;
import com.zoho.nlp.raz.datamodelapi.RAZDataModelAPI;
import com.zoho.nlp.raz.ranking.RankStage;
import com.zoho.nlp.raz.ranking.history.UsageHistoryRankStage;
import com.zoho.nlp.raz.ranking.history.UserHistoryBasedRankCollector;
import com.zoho.nlp.raz.ranking.history.usageFrequency.UsageCombinationFrequencyRankHolder;
import com.zoho.nlp.raz.ranking.history.usageFrequency.UsageFrequencyRankHolder;
import com.zoho.nlp.raz.ranking.property.PropertyBasedRankCollector;
import com.zoho.nlp.raz.ranking.property.PropertyBasedRankStage;
import com.zoho.nlp.raz.ranking.property.dataproperty.UniqueDataRankHolder;
import com.zoho.nlp.raz.ranking.property.metaproperty.MetaPropertyBasedRankStage;
import com.zoho.nlp.raz.ranking.property.metaproperty.MetaPropertyRankCollector;
import com.zoho.nlp.raz.ranking.property.metaproperty.dblevel.DBLevelMetaPropertyRankHolder;
import com.zoho.nlp.raz.ranking.property.metaproperty.dblevel.FormatMatchStage;
import com.zoho.nlp.raz.ranking.property.metaproperty.servicelevel.ServiceLevelMetaPropertyRankHolder;
import com.zoho.nlp.raz.util.RAZUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

public class RankingEngineUtil {
	private static final Logger LOGGER = Logger.getLogger(RankingEngineUtil.class.getName());
	/**
	 * Scores rise in steps of 0.025 from LOW (0.025) to HIGH (0.10); null, or any constant not
	 * listed in the switch, scores 0.0.
	 */
	public static double getColumnPriorityScore(ColumnPriority columnPriority)
	{
		double score = 0.0;
		if(columnPriority !=null)
		{
			switch(columnPriority)
			{
			case HIGH 		: score = 0.10;
			break;
			case MEDIUM 	: score = 0.075;
			break;
			case DEFAULT 	: score = 0.05;
			break;
			case LOW 		: score = 0.025;
			break;
			default:
			break;
			}
		}
		return score;
	}
	
	/**
	 * Uses the same scale as the column score, so table and column values can be averaged on equal
	 * terms.
	 */
	public static double getTablePriorityScore(TablePriority tablePriority)
	{
		double score = 0.0;
		if(tablePriority !=null)
		{
			switch(tablePriority)
			{
			case HIGH 		: score = 0.10;
			break;
			case MEDIUM 	: score = 0.075;
			break;
			case DEFAULT 	: score = 0.05;
			break;
			case LOW 		: score = 0.025;
			break;
			default:
			break;
			}
		}
		return score;
	}
	
	/**
	 * With a column priority the result is the mean, e.g. HIGH table and LOW column give (0.10 +
	 * 0.025) / 2 = 0.0625. Without one the table score is returned alone rather than halved by
	 * averaging in a 0.0.
	 */
	public static double getPriorityScoreforColumn(TablePriority tablePriority , ColumnPriority columnPriority)
	{
		double tableScore = getTablePriorityScore(tablePriority);
		double columnScore = getColumnPriorityScore(columnPriority);
		
		if(columnPriority!=null)
		{
			return ((tableScore+columnScore)/2.0);
		}
		else
		{
			return tableScore;
		}
		
	}
	
	/**
	 * Passes FormatMatchStage.MISC, which leaves the type match stage of an already existing
	 * DB-level holder unchanged.
	 */
	public static void updatePropertyRank(MetaDataInfo metaDataInfo,boolean addDataProperty,DBDetails dBDetails) throws Exception
	{
		updatePropertyRank(metaDataInfo, FormatMatchStage.MISC, addDataProperty, dBDetails);
	}

	/**
	 * Safe to call repeatedly for the same MetaDataInfo: existing collectors are reused and
	 * refilled. The collector is attached back to the PROPERTY stage only at the very end, so a
	 * newly created one takes effect only once the method finishes.
	 */
	public static void updatePropertyRank(MetaDataInfo metaDataInformation,FormatMatchStage typeMatchStage,boolean addDataProperty,DBDetails dBDetails) throws Exception
	{
		PropertyBasedRankCollector propertyBasedRankCollector = (PropertyBasedRankCollector)metaDataInformation.getRankHolder(RankStage.PROPERTY);
		if(propertyBasedRankCollector ==null)
		{
			propertyBasedRankCollector = new PropertyBasedRankCollector();
		}
		
		// Stays 0.0 when the MetaDataInfo carries no connector name.
		Double connectorPriority = 0.0 ;
		String connectorName = metaDataInformation.getConnectorName();
		
		if(connectorName!=null)
		{
			connectorPriority = RAZDataModelAPI.getConnectorPriority(connectorName , dBDetails);
		}
		// A new service-level holder is built on every call, replacing any earlier one.
		ServiceLevelMetaPropertyRankHolder serviceLevelMetaPropertyRankHolder = new ServiceLevelMetaPropertyRankHolder(connectorPriority);
		

		
		MetaPropertyRankCollector metaPropertyRankCollector = (MetaPropertyRankCollector) propertyBasedRankCollector.getRankHolder(PropertyBasedRankStage.META_PROPERTY.getRankStage());
		if(metaPropertyRankCollector==null)
		{
			metaPropertyRankCollector = new MetaPropertyRankCollector();
		}
		
		// An existing DB-level holder is kept as is, so its priorities, column property and type
		// are not refreshed; only its type match stage can change, and only for a stage other than
		// MISC.
		DBLevelMetaPropertyRankHolder dbLevelMetaPropertyRankHolder = (DBLevelMetaPropertyRankHolder)metaPropertyRankCollector.getRankHolder(MetaPropertyBasedRankStage.DB_LEVEL_PROPERTY.getRankStage());
		if(dbLevelMetaPropertyRankHolder==null)
		{
			dbLevelMetaPropertyRankHolder = new DBLevelMetaPropertyRankHolder(metaDataInformation.getTablePriority(), metaDataInformation.getColumnPriority(), 
					metaDataInformation.getColumnProperty(), typeMatchStage, metaDataInformation.getColumnType(), metaDataInformation.isPrimaryOrLookupColumn());
		}
		else if(!typeMatchStage.equals(FormatMatchStage.MISC))
		{
			dbLevelMetaPropertyRankHolder.setTypeMatchStage(typeMatchStage);
		}

		
		// Newly created collectors are not linked to their parents yet, so these set calls are
		// what join the tree together.
		metaPropertyRankCollector.setRankHolder(serviceLevelMetaPropertyRankHolder, 
				MetaPropertyBasedRankStage.SERVICE_LEVEL_PROPERTY.getRankStage());
		metaPropertyRankCollector.setRankHolder(dbLevelMetaPropertyRankHolder, MetaPropertyBasedRankStage.DB_LEVEL_PROPERTY.getRankStage());
		
		propertyBasedRankCollector.setRankHolder(metaPropertyRankCollector, PropertyBasedRankStage.META_PROPERTY.getRankStage());
		
		// When data property is requested, both counts stay 0 if no column-data implementation
		// exists or the lookup throws. The exception is logged and swallowed, so ranking continues
		// with zero counts.
		if(addDataProperty)
		{
			int actualCount = 0;
			int maxCount = 0;
			try
			{
			ColumnDataAPIInterface dataMatchFinderImpl = ColumnDataAPIHandler.getColumnDataAPIImpl(dBDetails);		
			if(dataMatchFinderImpl!=null)
			{
				actualCount = dataMatchFinderImpl.getDistinctDataCount(dBDetails,metaDataInformation.getIDHolder());
				maxCount = dataMatchFinderImpl.getMaximumDistinctDataCountInAColumn(dBDetails);
			}
			}
			catch(Exception e)
			{
				LOGGER.log(Level.SEVERE, "Exception occurred while fetching distinct data count", e);
			}
			
			// Date columns get no credit for distinct data
			if(DataModelUtil.isEntityTypeDate(metaDataInformation.getColumnType()) ||
					RAZUtil.isEntityScalarTypeDate(metaDataInformation.getScalarType()))
			{
				actualCount = 0;
			}
			
			// For date columns only the actual count is zeroed; the maximum count is still passed
			// through as fetched.
			UniqueDataRankHolder uniqueDataRankHolder = new UniqueDataRankHolder(actualCount, maxCount);
			propertyBasedRankCollector.setRankHolder(uniqueDataRankHolder, PropertyBasedRankStage.DATA_PROPERTY.getRankStage());
		}
		
		metaDataInformation.setRankHolder(propertyBasedRankCollector, RankStage.PROPERTY);
	}
	
	/**
	 * Reuses any existing history collector and replaces only its usage-frequency holder, pairing
	 * the usage count with Integer.MAX_VALUE as the upper bound.
	 */
	public static void updateHistoryRank(MetaDataInfo metaDataInformation) {
		
		UserHistoryBasedRankCollector userHistoryBasedRankCollector = (UserHistoryBasedRankCollector)metaDataInformation.getRankHolder(RankStage.HISTORY);
		if(userHistoryBasedRankCollector ==null)
		{
			userHistoryBasedRankCollector = new UserHistoryBasedRankCollector();
		}
		
		Integer usageFrequency = metaDataInformation.getUsageCount();
		
		UsageFrequencyRankHolder usageFrequencyRankHolder = new UsageFrequencyRankHolder(usageFrequency,Integer.MAX_VALUE);
		
		userHistoryBasedRankCollector.setRankHolder(usageFrequencyRankHolder, UsageHistoryRankStage.USAGE_FREQUENCY.getRankStage());
		
		metaDataInformation.setRankHolder(userHistoryBasedRankCollector, RankStage.HISTORY);		
	}
	
	/**
	 * The returned holder is not attached to anything here; the caller must store it.
	 */
	public static RankHolderInterface updateUsageCombinationRank(MapperCombination mapperCombination, DBDetails dBDetails)
	{
		int combinationCount = DataModelAPI.getCombinationFrequency(mapperCombination, dBDetails);
		
		return new UsageCombinationFrequencyRankHolder(combinationCount, Integer.MAX_VALUE);
	}

	
	/**
	 * The match is exact and case-sensitive; any other string yields null. The null check is
	 * required because a switch on a null String throws NullPointerException.
	 */
	public static RAZDefaultType getRequiredDefaultType(String nerType) {
		if(nerType == null) {
			return null;
		}
		switch (nerType) {
		case "measure" :return RAZDefaultType.MEASURE;
		case "dimension" : return RAZDefaultType.DIMENSION;
		case "datecriteria" : return RAZDefaultType.DATE;
		}
		return null;
	}

}
