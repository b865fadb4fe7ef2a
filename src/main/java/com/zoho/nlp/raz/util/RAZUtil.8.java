package com.zoho.nlp.raz.util;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.dataholder.core.QDWhType;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.datamodel.meta.ColumnPriority;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.engine.unstructured.RefineSentenceUtil;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.raz.dataholder.core.QDCoeffOfVar;
import com.zoho.nlp.raz.dataholder.core.QDContribution;
import com.zoho.nlp.raz.dataholder.core.QDCorrelation;
import com.zoho.nlp.raz.dataholder.core.QDCriteria;
import com.zoho.nlp.raz.dataholder.core.QDDiagnosis;
import com.zoho.nlp.raz.dataholder.core.QDDimension;
import com.zoho.nlp.raz.dataholder.core.QDForecast;
import com.zoho.nlp.raz.dataholder.core.QDGeneralAnalysis;
import com.zoho.nlp.raz.dataholder.core.QDMeasure;
import com.zoho.nlp.raz.dataholder.core.QDMode;
import com.zoho.nlp.raz.dataholder.core.QDOutlier;
import com.zoho.nlp.raz.dataholder.core.QDQueryableForecast;
import com.zoho.nlp.raz.dataholder.core.QDQueryableTrend;
import com.zoho.nlp.raz.dataholder.core.QDSkewness;
import com.zoho.nlp.raz.dataholder.core.QDStdDev;
import com.zoho.nlp.raz.dataholder.core.QDTimeOverTime;
import com.zoho.nlp.raz.dataholder.core.QdTrend;
import com.zoho.nlp.raz.querydetails.RAZQueryDetails;
import com.zoho.nlp.resource.NLPResource;
import com.zoho.nlp.resource.NLPResourceManager;
import com.zoho.nlp.util.NLPUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

public class RAZUtil 
{
	private static final Logger LOGGER = Logger.getLogger(RAZUtil.class.getName());

	/**
	 * This set is built from RAZUtil.MEASURE_FUNCTIONS while the class is being initialised. The
	 * referenced array must already be set by then, or Arrays.asList sees null.
	 */
	public static final Set<Function> MEASURE_FUNCTION_SET = new HashSet<Function>(Arrays.asList(RAZUtil.MEASURE_FUNCTIONS));

	/**
	 * Each column is fetched again from DataModelAPI by cluster, table and column ID, so the
	 * result holds those fetched objects, not the input instances. Columns that come back null or
	 * throw are dropped without logging. The output can therefore be shorter than the input, and
	 * its order follows the collection's iteration order.
	 */
	public static MetaDataInfo[] getClonedMetaDataInfo(Collection<MetaDataInfo> metaDataInfoCollection,DBDetails dBDetails)
	{
		List<MetaDataInfo> metaDataInfoList = new ArrayList<MetaDataInfo>();
		MetaDataInfo tempMetaDataInfo = null;
		for(MetaDataInfo metaDataInfo : metaDataInfoCollection)
		{
			try
			{
				tempMetaDataInfo = DataModelAPI.getMetaDataInfo(dBDetails, metaDataInfo.getClusterID(), metaDataInfo.getTableID(), metaDataInfo.getColumnID());
				if(tempMetaDataInfo != null)
				{
					metaDataInfoList.add(tempMetaDataInfo);
				}
			}
			catch(Exception e)
			{}
		}

		return metaDataInfoList.toArray(new MetaDataInfo[metaDataInfoList.size()]);
	}

	/**
	 * This works like getClonedMetaDataInfo, except the fetched copy also gets the source's
	 * column-data-used values. Failures are logged here, and that column is skipped.
	 */
	public static MetaDataInfo[] getClonedMetaDataInfoWithColumDataUsed(Collection<MetaDataInfo> metaDataInfoCollection,DBDetails dBDetails)
	{
		List<MetaDataInfo> metaDataInfoList = new ArrayList<MetaDataInfo>();
		MetaDataInfo tempMetaDataInfo = null;
		for(MetaDataInfo metaDataInfo : metaDataInfoCollection)
		{
			try
			{
				String[] columnDataUsed = metaDataInfo.getColumnDataUsed();

				tempMetaDataInfo = DataModelAPI.getMetaDataInfo(dBDetails, metaDataInfo.getClusterID(), metaDataInfo.getTableID(), metaDataInfo.getColumnID());
				if(tempMetaDataInfo != null)
				{
					// A null getColumnDataUsed() makes Arrays.asList throw, which lands in the
					// catch, so that column is skipped.
					tempMetaDataInfo.addColumnDataUsed(new HashSet(Arrays.asList(columnDataUsed)));
					metaDataInfoList.add(tempMetaDataInfo);
				}
			}
			catch(Exception e)
			{
				LOGGER.log(Level.SEVERE, "Some exception occurred while cloned metadata info with column data used", e);
			}
		}

		return metaDataInfoList.toArray(new MetaDataInfo[metaDataInfoList.size()]);
	}

	/**
	 * When the property is absent, the RAZConstants default is used. A value that is present but
	 * not numeric throws NumberFormatException to the caller, because it is not caught here.
	 */
	public static Integer getMaxDataForEndsContainsCheck()
	{
		String propertyVal = NLPUtil.getPropertyValue("MAX_DATA_FOR_ENDS_CONTAINS_CHECK");

		if(propertyVal != null)
		{
			return Integer.parseInt(propertyVal);
		}

		return RAZConstants.DEFAULT_MAX_DATA_ENDSWITH_CONTAINS_CHECK;
	}
	
	/**
	 * A null function counts as not a measure function instead of failing the set lookup.
	 */
	public static Boolean isMeasureFunction(Function function)
	{
		if(function != null)
		{
			return MEASURE_FUNCTION_SET.contains(function);
		}
		
		return Boolean.FALSE;
	}

	/**
	 * The result keeps only the columns whose type is in the given set, in array order. Despite
	 * the name, the set lists the types to keep.
	 */
	public static MetaDataInfo[] getRestrictedColumns(MetaDataInfo[] metaDataInfoArr, Set<ColumnType> restrictedColumnTypes)
	{
		List<MetaDataInfo> metaDataInfoList = new ArrayList<MetaDataInfo>();

		for(MetaDataInfo metaDataInfo : metaDataInfoArr)
		{
			if(restrictedColumnTypes.contains(metaDataInfo.getColumnType()))
			{
				metaDataInfoList.add(metaDataInfo);
			}
		}

		return metaDataInfoList.toArray(new MetaDataInfo[metaDataInfoList.size()]);
	}

	/**
	 * When the property is present, only "true" in any letter case enables this. Any other value
	 * disables it. When it is absent, the RAZConstants default applies.
	 */
	public static Boolean handleThrashedEntities()
	{
		Boolean handleThrashedEntities = RAZConstants.DEFAULT_THRASHED_ENTITIES_HANDLING;

		String propertyVal = NLPUtil.getPropertyValue("THRASHED_ENTITIES_HANDLING");

		if(propertyVal != null)
		{
			if(propertyVal.equalsIgnoreCase("true"))
			{
				handleThrashedEntities = Boolean.TRUE;
			}
			else
			{
				handleThrashedEntities = Boolean.FALSE;
			}
		}

		return handleThrashedEntities;
	}

	/**
	 * Unlike getMaxDataForEndsContainsCheck, a value that does not parse is logged and the default
	 * is kept.
	 */
	public static Integer getTotalCombinationsForHandlingThrashedEntities()
	{
		Integer totalCombinationsToHandleThrashedEntities = RAZConstants.DEFAULT_THRASHED_ENTITIES_HANDLING_COUNT;

		String propertyVal = NLPUtil.getPropertyValue("THRASHED_ENTITIES_HANDLING_COUNT");

		if(propertyVal != null)
		{
			try
			{
				totalCombinationsToHandleThrashedEntities = Integer.parseInt(propertyVal);
			}
			catch(Exception e)
			{
				LOGGER.log(Level.SEVERE, "Exception occured while getting the thrashed entities handling count", e);
			}
		}

		return totalCombinationsToHandleThrashedEntities;
	}

	/**
	 * This returns true as soon as any span is typed "dimension" or "measure". An empty list gives
	 * false, and a span with a null type throws NullPointerException.
	 */
	public static Boolean isColumnEntity(List<Span> spanList)
	{
		String spanType = null;

		for(Span span : spanList)
		{
			spanType = span.getType();
			if((spanType.equals("dimension")) || (spanType.equals("measure")))
			{
				return Boolean.TRUE;
			}
		}

		return Boolean.FALSE;
	}

	/**
	 * The three criteria span types are "criteria", "datecriteria" and "numericcriteria". A null
	 * span type throws, as it does in isColumnEntity.
	 */
	public static Boolean isCriteriaEntity(List<Span> spanList)
	{
		String spanType = null;

		for(Span span : spanList)
		{
			spanType = span.getType();

			if((spanType.equals("criteria")) || (spanType.equals("datecriteria")) || (spanType.equals("numericcriteria")))
			{
				return Boolean.TRUE;
			}
		}

		return Boolean.FALSE;
	}

	public static Boolean areFirstSecondSpansAreCriteria(List<Span> firstSpanList, List<Span> secondSpanList)
	{
		Boolean firstSpanCriteriaEntity = isCriteriaEntity(firstSpanList);
		Boolean secondSpanCriteriaEntity = isCriteriaEntity(secondSpanList);

		if(firstSpanCriteriaEntity && secondSpanCriteriaEntity)
		{
			return Boolean.TRUE;
		}

		return Boolean.FALSE;
	}

	public static Boolean areFirstSecondSpansAreFunctions(List<Span> firstSpanList, List<Span> secondSpanList)
	{
		Boolean firstSpanFunctionEntity = RefineSentenceUtil.isTargetEntityPresent(firstSpanList, "function");
		Boolean secondSpanFunctionEntity = RefineSentenceUtil.isTargetEntityPresent(secondSpanList, "function");

		if(firstSpanFunctionEntity && secondSpanFunctionEntity)
		{
			return Boolean.TRUE;
		}

		return Boolean.FALSE;
	}

	public static Boolean areFirstSecondSpansAreColumnEntities(List<Span> firstSpanList, List<Span> secondSpanList)
	{
		Boolean firstSpanColumnEntity = isColumnEntity(firstSpanList);
		Boolean secondSpanColumnEntity = isColumnEntity(secondSpanList);

		if(firstSpanColumnEntity && secondSpanColumnEntity)
		{
			return Boolean.TRUE;
		}

		return Boolean.FALSE;
	}

	/**
	 * Only SPANISH can be switched off, and only by the exact value "false" after trimming. Case
	 * matters here, unlike in handleThrashedEntities. Every other language, and any lookup
	 * failure, leaves the feature on. A null language throws at the switch.
	 */
	public static boolean isNarrationEnabledForLanguage(Language language)
	{
		Boolean isNarrationEnabled = Boolean.TRUE;
		switch(language)
		{
			case SPANISH : 
				try
				{
					String propValue = NLPUtil.getPropertyValue("IS_NARRATION_ENABLED_FOR_SPANISH");
					if(propValue != null && propValue.trim().equals("false"))
					{
						isNarrationEnabled = Boolean.FALSE;
					}
				}
				catch(Exception ex)
				{
					LOGGER.log(Level.SEVERE, "Exception when checking isNarrationEnabledForLanguage", ex);
				}
				
				break;
				
			default : break;
		}
		
		return isNarrationEnabled;
	}
	
	/**
	 * This uses the same rule as isNarrationEnabledForLanguage, with its own property key.
	 */
	public static Boolean isIncompleteHandlingEnabledForLanguage(Language language)
	{
		Boolean isIncompleteHandlingEnabled = Boolean.TRUE;
		switch(language)
		{
			case SPANISH :
				try
				{
					String propValue = NLPUtil.getPropertyValue("IS_INCOMPLETE_HANDLING_ENABLED_FOR_SPANISH");
					if(propValue != null && propValue.trim().equals("false"))
					{
						isIncompleteHandlingEnabled = Boolean.FALSE;
					}
				}
				catch(Exception ex)
				{
					LOGGER.log(Level.SEVERE, "Exception when checking isIncompleteHandlingEnabledForLanguage", ex);
				}
				
				break;
				
			default : break;
		}

		return isIncompleteHandlingEnabled;
	}

	/**
	 * This uses the same rule as isNarrationEnabledForLanguage, with its own property key.
	 */
	public static boolean isUnstructuredHandlingEnabledForLanguage(Language language)
	{
		Boolean isUnstructuredHandlingEnabled = Boolean.TRUE;
		switch(language)
		{
			case SPANISH : 
				try
				{
					String propValue = NLPUtil.getPropertyValue("IS_UNSTRUCTURED_HANDLING_ENABLED_FOR_SPANISH");
					if(propValue != null && propValue.trim().equals("false"))
					{
						isUnstructuredHandlingEnabled = Boolean.FALSE;
					}
				}
				catch(Exception ex)
				{
					LOGGER.log(Level.SEVERE, "Exception when checking isUnstructuredHandlingEnabledForLanguage", ex);
				}
				
				break;
				
			default : break;
		}
		
		return isUnstructuredHandlingEnabled;
	}
	
	/**
	 * This uses the same rule as isNarrationEnabledForLanguage, with its own property key.
	 */
	public static boolean isQuerySuggestionsEnabledForLanguage(Language language)
	{
		Boolean isQuerySuggestionsEnabled = Boolean.TRUE;
		switch(language)
		{
			case SPANISH : 
				isQuerySuggestionsEnabled = Boolean.TRUE;
				try
				{
					String propValue = NLPUtil.getPropertyValue("IS_QUERY_SUGGESTIONS_ENABLED_FOR_SPANISH");
					if(propValue != null && propValue.trim().equals("false"))
					{
						isQuerySuggestionsEnabled = Boolean.FALSE;
					}
				}
				catch(Exception ex)
				{
					LOGGER.log(Level.SEVERE, "Exception when checking isQuerySuggestionsEnabledForLanguage", ex);
				}
				
				break;
				
			default : break;
		}
		
		return isQuerySuggestionsEnabled;
	}
	
	public static Boolean isRAZConceptEnabledForUser()
	{
		return NLPUtil.getUserPropertyBooleanValue("USER_PROPERTY_CONCEPTS_WITH_ENABLED", Boolean.FALSE);
	}
	
	public static Boolean isGrowthEnabledForUser()
	{
		return NLPUtil.getUserPropertyBooleanValue("USER_PROPERTY_GROWTH_WITH_ENABLED", Boolean.FALSE);
	}

	public static Boolean isComplexAllowedForSourceType()
	{
		return NLPUtil.getUserPropertyBooleanValue("REQUEST_PROPERTY_COMPLEX_ALLOWED_FOR_SOURCE", Boolean.FALSE);
	}

    /**
     * Concepts are on when the global property is true. When it is false, the corp property or the
     * per-user flag can still turn them on. A null property, or any exception, turns them off.
     */
    public static boolean isRAZConceptEnabled() 
    {
		try
		{
			Boolean propertyVal = NLPUtil.getBooleanPropertyValue(Boolean.FALSE, "za.enable.concepts.askZia");
			
			if(propertyVal == null)
			{
				return false;
			}			
			else if(propertyVal == true)
			{
				return true;
			}
			else if(isConceptsEnabledForZohoCorp() == true || isRAZConceptEnabledForUser() == true)
			{
	    	    return true;
			}
		}
		catch(Exception e)
		{
			LOGGER.log(Level.SEVERE, "Exception occured while concepts enabled",e);
		}

        return false;
    }
    
	/**
	 * Only the exact lowercase string "true" enables this. Failures are logged and treated as
	 * false.
	 */
	public static Boolean isConceptsEnabledForZohoCorp()
	{

		try
		{
			String propertyVal = NLPUtil.getPropertyValue("za.enable.concepts.askZia.zohocorp");
			
			if(propertyVal != null )
			{
				if(propertyVal.equals("true"))
				{
					return true;
				}
			}
		}
		catch (Exception e) 
		{
		    LOGGER.log(Level.SEVERE,"Exception occurred while finding isConceptsEnabled For All Users",e);
		}
		
		return false;
	}
	
	public Span mergeAndGetLongestIndexSpan(Span[] spans, String type) 
	{
		Integer startIndex = null;
		Integer endIndex = null;
		
		if(spans != null)
		{
			// Sorting puts the spans in start order, so the merged span runs from the earliest
			// start to the end of the last span in that order. That end is not always the largest
			// end when spans overlap. For example, (0,10) and (2,5) merge to (0,5). A null array
			// returns null, but an empty array throws on spans[0]. The sort also reorders the
			// caller's array in place.
			Arrays.sort(spans);
			startIndex = spans[0].getStart();
			endIndex = spans[spans.length-1].getEnd();
			return new Span(startIndex,endIndex,type);
		}
		return null;
	}
	
	/**
	 * All query entities are collected under their IDs. Entities are inserted in this fixed
	 * category order, so if two share an ID, the one added later silently replaces the earlier
	 * one. Every getter except getQdWhType must return a non-null array, or the loop throws.
	 */
	public static HashMap<Integer,QDEntityInfo> getIdQDEntityMap(RAZQueryDetails queryDetails)
	{
		HashMap<Integer,QDEntityInfo> idQDEntityMap = new HashMap<Integer, QDEntityInfo>();

		QDMeasure[] qDMeasureArr= queryDetails.getMeasures();

		for(QDMeasure qDMeasure : qDMeasureArr)
		{
			idQDEntityMap.put(qDMeasure.getId(), qDMeasure);
		}

		QDDimension[] qDDimensionArr= queryDetails.getDimensions();

		for(QDDimension qDDimension : qDDimensionArr)
		{
			idQDEntityMap.put(qDDimension.getId(), qDDimension);
		}

		QDCriteria[] qDCriteriaArr= queryDetails.getCriterias();

		for(QDCriteria qDCriteria : qDCriteriaArr)
		{
			idQDEntityMap.put(qDCriteria.getId(), qDCriteria);
		}

		QDWhType qDWhType = queryDetails.getQdWhType();

		if(qDWhType != null)
		{
			idQDEntityMap.put(qDWhType.getId(), qDWhType);
		}

		QDForecast[] qdForecastArr =  queryDetails.getForecasts();

		for(QDForecast qdForecast : qdForecastArr)
		{
			idQDEntityMap.put(qdForecast.getId(), qdForecast);
		}

		QdTrend[] qdTrendArr =  queryDetails.getTrends();

		for(QdTrend qdTrend : qdTrendArr)
		{
			idQDEntityMap.put(qdTrend.getId(), qdTrend);
		}

		QDCorrelation[] qdCorrelationArr =  queryDetails.getCorrelations();

		for(QDCorrelation qdCorrelation : qdCorrelationArr)
		{
			idQDEntityMap.put(qdCorrelation.getId(), qdCorrelation);
		}

		QDOutlier[] qdOutlierArr =  queryDetails.getOutliers();

		for(QDOutlier qdOutlier : qdOutlierArr)
		{
			idQDEntityMap.put(qdOutlier.getId(), qdOutlier);
		}

		QDContribution[] qdContributions =  queryDetails.getContributions();

		for(QDContribution qdContribution : qdContributions)
		{
			idQDEntityMap.put(qdContribution.getId(), qdContribution);
		}

		QDTimeOverTime[] qdTimeOverTimes =  queryDetails.getTimeOverTime();

		for(QDTimeOverTime qdTimeOverTime : qdTimeOverTimes)
		{
			idQDEntityMap.put(qdTimeOverTime.getId(), qdTimeOverTime);
		}

		QDSkewness[] qdSkewnesses =  queryDetails.getSkewness();

		for(QDSkewness qdSkewness : qdSkewnesses)
		{
			idQDEntityMap.put(qdSkewness.getId(), qdSkewness);
		}

		QDCoeffOfVar[] qdCoeffOfVars =  queryDetails.getCoeffOfVar();

		for(QDCoeffOfVar qdCoeffOfVar : qdCoeffOfVars)
		{
			idQDEntityMap.put(qdCoeffOfVar.getId(), qdCoeffOfVar);
		}

		QDMode[] qdModes =  queryDetails.getMode();

		for(QDMode qdMode : qdModes)
		{
			idQDEntityMap.put(qdMode.getId(), qdMode);
		}

		QDStdDev[] qdStdDevs =  queryDetails.getStdDev();

		for(QDStdDev qdStdDev : qdStdDevs)
		{
			idQDEntityMap.put(qdStdDev.getId(), qdStdDev);
		}

		QDQueryableTrend[] queryableTrends =  queryDetails.getQueryableTrends();
		for(QDQueryableTrend queryableTrend : queryableTrends)
		{
			idQDEntityMap.put(queryableTrend.getId(), queryableTrend);
		}

		QDQueryableForecast[] queryableForecasts =  queryDetails.getQueryableForecasts();
		for(QDQueryableForecast queryableForecast : queryableForecasts)
		{
			idQDEntityMap.put(queryableForecast.getId(), queryableForecast);
		}

		QDDiagnosis[] qdDiagnoses =  queryDetails.getDiagnosis();
		for(QDDiagnosis qdDiagnosis : qdDiagnoses)
		{
			idQDEntityMap.put(qdDiagnosis.getId(), qdDiagnosis);
		}
		
		QDGeneralAnalysis[] qdGeneralAnalysisArray = queryDetails.getQDGeneralAnalysisArray();
		
		for(QDGeneralAnalysis qdGeneralAnalysis : qdGeneralAnalysisArray)
		{
			idQDEntityMap.put(qdGeneralAnalysis.getId(), qdGeneralAnalysis);
		}
		
		return idQDEntityMap;
	}

	public static String getDataMatcherApproach()
	{
		// This default applies only when the property is absent. Any value that is present, even
		// an empty one, replaces it as is.
		String dataMatchApproach = "RAZ_DATA_MATCHER_APPROACH_2";

		String propertyVal = NLPUtil.getPropertyValue("RAZ_DATA_MATCHER_APPROACH");

		if(propertyVal != null)
		{
			dataMatchApproach = propertyVal;
		}

		return dataMatchApproach;
	}
	
	public static void writeDatabaseDetailsToFile(DBDetails dBDetails) throws Exception
	{
		MetaDataInfo[] metaDataInformations = DataModelAPI.getAllColumns(dBDetails);
		writeColumnDetailsToFile(metaDataInformations,dBDetails.getDbId());		
	}
	
	/**
	 * The header and each column row are written to the same <dbID>_Columns.csv file under the
	 * zreports path. One row is written per column.
	 */
	public static void writeColumnDetailsToFile(MetaDataInfo[] metaDataInformations,Object dbID) throws NLPException
	{
		String heading = "Table Name"+", "+"Table ID"+", "+"Column Name"+", "+"Column ID"+", "+"Column Priority"+", "+"Default Function"+", "+"Synonyms";
		NLPUtil.writeToFile(heading, getPathToWriteDatabaseDetails() + "/" + dbID.toString()+"_Columns.csv");
		for(MetaDataInfo metaDataInformation:metaDataInformations)
		{
			NLPUtil.writeToFile(getColumnDetails(metaDataInformation), getPathToWriteDatabaseDetails() + "/" + dbID.toString()+"_Columns.csv");
		}	
	}
	
	
	/**
	 * The returned row follows the header order in writeColumnDetailsToFile. Table and column
	 * names are not quoted, so a comma inside them shifts the columns.
	 */
	public static String getColumnDetails(MetaDataInfo metaDataInformation)
	{
		String details = "";
		
		details += metaDataInformation.getTableName();
		
		details += ","+metaDataInformation.getTableID().toString();
		
		details += ","+metaDataInformation.getColumnName();
		
		details += ","+metaDataInformation.getColumnID().toString();
		
		// A DEFAULT priority is written as an empty field.
		String columnPriority = "";
		if(!metaDataInformation.getColumnPriority().equals(ColumnPriority.DEFAULT))
		{
			columnPriority = metaDataInformation.getColumnPriority().toString();
		}
		
		details += ","+columnPriority;
		
		String defaultFunction = "";
		// When both default functions are set, the dimension function wins.
		if(metaDataInformation.getDefaultUserDimensionFunction() != null)
		{
			defaultFunction = metaDataInformation.getDefaultUserDimensionFunction().toString();
		}
		else if(metaDataInformation.getDefaultUserMeasureFunction() != null)
		{
			defaultFunction = metaDataInformation.getDefaultUserMeasureFunction().toString();
		}
		details += ","+defaultFunction;
		
		// The synonyms are joined by commas and wrapped in quotes so they stay in one CSV field.
		// Embedded quotes are not escaped.
		details += ",\""+arrayToCommaSeparatedString(metaDataInformation.getSynonyms())+"\"";
		
		return details;
	}

	/**
	 * A null or empty array gives "". For example, {"a","b"} gives "a,b".
	 */
	public static String arrayToCommaSeparatedString(String[] strings)
	{
		if(strings != null && strings.length > 0)
		{
			String output = strings[0];
			
			for(int i=1;i<strings.length;i++)
			{
				output+=","+strings[i];
			}
			
			return output;
		}
		return "";
	}
	
	public static String getTableDetails(MetaDataInfo metaDataInformations)
	{
		String details = "";
		
		return details;
	}
	
	
	
	public static String getPathToWriteDatabaseDetails() throws NLPException
	{

		NLPResource nlpResource = NLPResourceManager.getNLPResource();
		return NLPUtil.getFullPath("./conf/nlp/models/zreports", nlpResource.getBasePath());		
	}

	/**
	 * This uses the same parsing rule as handleThrashedEntities: only a case-insensitive "true"
	 * allows the table view, and any other present value denies it.
	 */
	public static Boolean isTableViewAllowed()
	{
		Boolean tableViewAllowed = RAZConstants.DEFAULT_RAZ_TABLE_VIEW_ALLOWED;
		
		String propertyVal = NLPUtil.getPropertyValue("RAZ_TABLE_VIEW_ALLOWED");
		
		if(propertyVal != null)
		{
			if(propertyVal.equalsIgnoreCase("true"))
			{
				tableViewAllowed = Boolean.TRUE;
			}
			else
			{
				tableViewAllowed = Boolean.FALSE;
			}
		}
		
		return tableViewAllowed;
	}
}
