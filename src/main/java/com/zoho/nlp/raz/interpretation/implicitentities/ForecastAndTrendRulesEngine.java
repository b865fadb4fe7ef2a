/*
 * Applies forecast, trend and correlation rules to the measure, dimension and criteria sets of an
 * interpreted query, driven by the kinds of entity found in idQDEntityMap. For a forecast, it
 * gathers the date dimensions, may re-pick their date function from the column's start and end
 * dates, and works out a forecast range in the output date unit. It then measures the gap between
 * the column's last date and now, may add an implicit date filter, and attaches an NLPForecast to
 * the measures. For a trend, it attaches a RAZTrend to measures not named by a "how many"
 * question, may replace date criteria with a "last ..." filter, and may re-pick the date function.
 * Date filters are built by addDateCriteriaFilter and handed to ExplicitCriteriaHandler, which
 * receives the same sets.
 */
package com.zoho.nlp.raz.interpretation.implicitentities;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.analytics.function.AnalyticsFunctionUtil;
import com.zoho.nlp.dataholder.CriteriaInfo;
import com.zoho.nlp.dataholder.DimensionInfo;
import com.zoho.nlp.dataholder.MeasureInfo;
import com.zoho.nlp.dataholder.NLPForecast;
import com.zoho.nlp.dataholder.QDCriteriaType;
import com.zoho.nlp.dataholder.RAZTrend;
import com.zoho.nlp.dataholder.TrendFilter;
import com.zoho.nlp.dataholder.core.QDCriteriaSubHolder;
import com.zoho.nlp.dataholder.core.QDWhType;
import com.zoho.nlp.datamodel.data.ColumnData;
import com.zoho.nlp.datamodel.data.DateColumnData;
import com.zoho.nlp.datamodel.data.PrimaryColumnDataAPI;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.function.RankedFunction;
import com.zoho.nlp.mapper.EntityInfo;
import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.mapper.MapperUtil;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.dbmeta.RankStage;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.analytics.RAZQDEntityType;
import com.zoho.nlp.raz.concepts.RAZConceptType;
import com.zoho.nlp.raz.dataholder.core.QDCorrelation;
import com.zoho.nlp.raz.dataholder.core.QDCriteria;
import com.zoho.nlp.raz.dataholder.core.QDForecast;
import com.zoho.nlp.raz.dataholder.core.QdTrend;
import com.zoho.nlp.raz.dataholder.interpreter.VisualizationTypeInfo;
import com.zoho.nlp.raz.dataholder.ranking.FunctionRank;
import com.zoho.nlp.raz.interpretation.explicitentities.ExplicitCriteriaHandler;
import com.zoho.nlp.raz.mapper.RAZForecastUtil;
import com.zoho.nlp.raz.matchfinder.ImplicitEntityMatchFinder;
import com.zoho.nlp.raz.trend.TrendConstants;
import com.zoho.nlp.translation.datastructure.date.DateIndvCriteria;
import com.zoho.nlp.translation.translator.forecast.ForeCastDateCriteria;
import com.zoho.nlp.translation.translator.properties.date.DateProperty;
import com.zoho.nlp.translation.translator.properties.date.DatePropertyAPI;
import com.zoho.nlp.util.NLPUtil;
import com.zoho.nlp.wh.WhType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

public class ForecastAndTrendRulesEngine extends AbstractRulesEngine 
{
	private static final Logger LOGGER = Logger.getLogger(ForecastAndTrendRulesEngine.class.getName());
	
	/**
	 * Mutates the passed sets in place and returns nothing. Errors in the forecast branch are
	 * logged and swallowed, while errors in the trend and correlation branches propagate to the
	 * caller.
	 */
	@Override
	public void applyRules(Set<MeasureInfo> measureInfoSet,Set<DimensionInfo> dimensionInfoSet,Set<CriteriaInfo> criteriaInfoSet, MapperCombination mapperCombination, Map<Integer,QDEntityInfo> idQDEntityMap, VisualizationTypeInfo visualizationType, DBDetails dBDetails) throws Exception 
	{
		for(Integer key: idQDEntityMap.keySet()) 
		{
			QDEntityInfo qdEntityInfo = idQDEntityMap.get(key);
			if(qdEntityInfo instanceof QDForecast) 
			{
				try
				{
					QDForecast forecastQDEntityInfo = (QDForecast) qdEntityInfo;
					if(forecastQDEntityInfo.getIsConsidered())
					{
						// Holds every date dimension; outputDateType ends up as the unit of the
						// last one visited in set order.
						ArrayList<DimensionInfo> dateInfoArr = new ArrayList<>();;
						DateIndvCriteria.DateType outputDateType = null ;
						for(DimensionInfo dimensionInfo: dimensionInfoSet) 
						{
							if(dimensionInfo.getColumnType() == ColumnType.DATE ) 
							{
								Double existingFunRank =  dimensionInfo.getFunctionRank();
								// A rank of exactly 1.0 keeps the current function;
								// updateDateFunction sets that rank after choosing, so a function
								// it picked is not replaced here.
								if(!existingFunRank.equals(1.0))  
								{
									String functionBasedOnStartAndEndTime = AnalyticsFunctionUtil.getDateFunctionBasedOnStartAndEndDate(dimensionInfo.getMetaDataInformation(),dBDetails);
									if(functionBasedOnStartAndEndTime != null )
									{
										RankedFunction rankedFunction = ImplicitEntityMatchFinder.getBestDateFunction(functionBasedOnStartAndEndTime, dimensionInfo.getMetaDataInformation(), dBDetails);
										if(rankedFunction != null )
										{
											dimensionInfo.getMetaDataInformation().updateRank(RankStage.Function , new FunctionRank(rankedFunction), true);
											dimensionInfo.setFunction(functionBasedOnStartAndEndTime);
										}
									}
								}
								dateInfoArr.add(dimensionInfo);
								// Computed from the dimension's function whether or not it was
								// just replaced.
								outputDateType = RAZForecastUtil.getDateType(dimensionInfo.getFunction());
							}
						}
						int ignoreLastForForecast = RAZForecastUtil.DEFAULT_IGNORE_RANGE;
						int confidencePercentageForForecast = RAZForecastUtil.DEFAULT_CONFIDENCE_PERCENTAGE;
						long actualForecastRange = -1l ;
						ArrayList<ForeCastDateCriteria> extractedFutureDatesArr = ((QDForecast)qdEntityInfo).getExtractedFutureDatesArr();
						// The longest requested duration wins, and ties keep the first one,
						// because the comparison is strict and the range starts at -1 so any
						// non-negative duration is taken.
						if(extractedFutureDatesArr.size() > 0 ) 
						{
							DateIndvCriteria.DateType forecastObjDateType = null ;
							for(ForeCastDateCriteria foreCastDateCriteria : extractedFutureDatesArr) 
							{
								long range = foreCastDateCriteria.getDuration();
								if(range > actualForecastRange)
								{
									forecastObjDateType = foreCastDateCriteria.getType();
									actualForecastRange = range;
								}
							}
							// With no date dimension, the forecast's own unit becomes the output
							// unit.
							if(outputDateType == null) 
							{
								outputDateType = forecastObjDateType;
							}
							else if(outputDateType != forecastObjDateType) 
							{
								// Convert the requested range into units of the output date type
								long forecastTypeSeconds = RAZForecastUtil.getSeconds(actualForecastRange,forecastObjDateType);
								// If getSeconds scales the count by seconds per unit, 3 weeks into
								// days gives 1814400 / 86400 = 21; long division truncates, so 10
								// days into weeks gives 1.
								long outputTypeSeconds = RAZForecastUtil.getSeconds(1L,outputDateType);
								actualForecastRange = forecastTypeSeconds / outputTypeSeconds;
							}
						}
						else  
						{
							// No future date was asked for, so the default range for the output
							// unit is used; outputDateType may still be null here.
							actualForecastRange = RAZForecastUtil.getDefaultForecastRange(outputDateType,ignoreLastForForecast);
						}
						// Gap between the end of the column data and the current date
						long variableForecastRange = 0 ;
						// Long.MAX_VALUE stands for no limit, so without exactly one date
						// dimension the gap stays 0 and the forecast is still attached below.
						long variableForecastRangeLimit = Long.MAX_VALUE;  
						// The gap can only be measured against a single date column.
						if(dateInfoArr.size() == 1)
						{
							try 
							{
								DimensionInfo dateInfo = dateInfoArr.get(0);
								IDHolder iDHolder = new IDHolder(dateInfo.getMetaDataInformation().getClusterID(), dateInfo.getMetaDataInformation().getTableID(), dateInfo.getMetaDataInformation().getColumnID() );
								ColumnData columnData = PrimaryColumnDataAPI.getColumnData(iDHolder,true,dBDetails);
								// instanceof is false for null, so a null column also reaches the
								// else branch.
								if(columnData != null && columnData instanceof DateColumnData) 
								{
									DateColumnData dateColumnData = (DateColumnData) columnData;
									DateProperty dateProperty = new DateProperty(NLPUtil.getTimeZone(), NLPUtil.getLocale());
									Calendar columnDataDateEndCalendar = DatePropertyAPI.getCalendar(dateProperty);
									columnDataDateEndCalendar.setTimeInMillis(dateColumnData.getEndDateInMilliSecs());
									Calendar currentDateCalender = DatePropertyAPI.getCalendar(dateProperty);
									LOGGER.log(Level.INFO, "Column Data Calender in milliseconds : {0}", Long.toString(columnDataDateEndCalendar.getTimeInMillis()));
									LOGGER.log(Level.INFO, "Current Date Calender in milliseconds : {0}", Long.toString(currentDateCalender.getTimeInMillis()));
									if(outputDateType != null ) 
									{
										LOGGER.log(Level.INFO, "Output Date Type : {0}", outputDateType.name());
									}
									RAZForecastUtil.updateDateColumnValue(columnDataDateEndCalendar, currentDateCalender , outputDateType );
									if(outputDateType != null ) 
									{
										// Duration from the end of the data to now in output
										// units; it stays 0 when no output unit is known.
										variableForecastRange =ForeCastDateCriteria.getDuration(columnDataDateEndCalendar,currentDateCalender, outputDateType);
									}
								}
								else
								{
									LOGGER.log(Level.SEVERE, "Column Data is null in Forecast rules engine");
								}
							}
							catch(Exception e) 
							{	
								// On any failure the gap is treated as zero, so the forecast
								// proceeds as if the data reached the current date.
								variableForecastRange = 0 ;
								LOGGER.log(Level.SEVERE, "Unable to fill the gap between data and the forecasting range", e);
							}
							variableForecastRangeLimit = RAZForecastUtil.getDefaultForecastVariableRangeLimit(outputDateType);
							LOGGER.log(Level.INFO, "Forecast - variable forecast range : {0} , Allowed Forecast range: {1}", new Object[] {variableForecastRange,variableForecastRangeLimit});
							// The check is inclusive here but strict below, so a gap equal to the
							// limit still adds the filter while no forecast is attached.
							if(variableForecastRange <= variableForecastRangeLimit ) 
							{
								// A date criterion given by the user takes precedence; the
								// implicit filter is added only when none exists.
								if(!hasDateCriteria(criteriaInfoSet) ) 
								{
									// The long gap is narrowed to int for the filter builder.
									String[] dateFilterStringArr = RAZForecastUtil.getDateFilterStringArr(outputDateType,(int)variableForecastRange);
									if(dateFilterStringArr != null)
									{
										addDateCriteriaFilter(dateInfoArr.get(0).getMetaDataInformation(), mapperCombination, dimensionInfoSet, measureInfoSet, criteriaInfoSet, dateFilterStringArr, dBDetails);
									}
								}
							}
							else
							{
								LOGGER.log(Level.INFO, "Skipping Forecast due to more variable forecast range");
							}
						}
						if(variableForecastRange < variableForecastRangeLimit)
						{
							// The forecast covers the requested range, the gap up to now and the
							// ignored tail; with an actual range of 6, a gap of 2 and an ignore
							// range of k, the total is 8 + k.
							long totalForecastRange = actualForecastRange + variableForecastRange + ignoreLastForForecast ;
							QDEntityInfo[] measureEntityInfoArr = ((QDForecast)qdEntityInfo).getMeasureEntityInfoArr();
							// Both branches give every measure its own NLPForecast with the same
							// values, so the array's length does not change the result.
							if(measureEntityInfoArr.length > 0)
							{
								for (MeasureInfo eachMeasureInfo : measureInfoSet)
								{
									NLPForecast forecastObj = new NLPForecast(totalForecastRange,ignoreLastForForecast,confidencePercentageForForecast);
									forecastObj.setActualRange(actualForecastRange);
									forecastObj.setDateType(outputDateType);
									eachMeasureInfo.setForecast(forecastObj);
								}
							}
							else  
							{
								for (MeasureInfo eachMeasureInfo : measureInfoSet)
								{
									NLPForecast forecastObj = new NLPForecast(totalForecastRange,ignoreLastForForecast,confidencePercentageForForecast);
									forecastObj.setActualRange(actualForecastRange);
									forecastObj.setDateType(outputDateType);
									eachMeasureInfo.setForecast(forecastObj);
								}
							}
						}
					}
				}
				catch(Exception e) 
				{
					// A failure anywhere in this forecast leaves the measures without a forecast,
					// and the loop moves on to the next entity.
					LOGGER.log(Level.SEVERE, "Unable to apply the forecast rules", e );
				}
			}
			else if(qdEntityInfo instanceof QdTrend) 
			{	
				QdTrend trendEntityInfo = (QdTrend) qdEntityInfo;
				if(trendEntityInfo.getIsConsidered())
				{
					TrendFilter trendFilter = null;
					if(trendEntityInfo.getTrendFilter() != null)
					{
						trendFilter = trendEntityInfo.getTrendFilter();
					}
					// Measures that merely echo the subject of a "how many" question are left out
					// of the trend.
					ArrayList<MeasureInfo> validMeasureInfoSet = getValidMeasuresForTrend( measureInfoSet, idQDEntityMap );
					Boolean trendApplied = Boolean.FALSE;
					for (MeasureInfo eachMeasureInfo : validMeasureInfoSet)
					{
						RAZTrend razTrend = new RAZTrend(RAZForecastUtil.DEFAULT_CONFIDENCE_PERCENTAGE,trendFilter);
						eachMeasureInfo.setTrend(razTrend);
						trendApplied = Boolean.TRUE;
					}
					if(!trendApplied) 
					{
						for (MeasureInfo eachMeasureInfo : validMeasureInfoSet)
						{
							RAZTrend razTrend = new RAZTrend(RAZForecastUtil.DEFAULT_CONFIDENCE_PERCENTAGE,trendFilter);
							eachMeasureInfo.setTrend(razTrend);
						}
					}
					ArrayList<ForeCastDateCriteria> extractedDatesArr = ((QdTrend)qdEntityInfo).getExtractedDatesArr();
					// The date replacement runs only when exactly one date was extracted and it
					// was reprocessed.
					if(extractedDatesArr.size() == 1) 
					{
						ForeCastDateCriteria currExtractedDate = extractedDatesArr.get(0);
						if(currExtractedDate.getIsReprocessed())
						{
							String reProcessedString = currExtractedDate.getReprocessedStr();
							if(reProcessedString != null)
							{
								// Matches are collected first and removed afterwards, since
								// removing from the set while iterating it would throw
								// ConcurrentModificationException.
								ArrayList<CriteriaInfo> removableCriterias = new ArrayList<>();
								for (CriteriaInfo criteriaInfo : criteriaInfoSet)
								{
									if(criteriaInfo.getQDCriteriaType()== QDCriteriaType.DATE_CRITERIA) 
									{
										removableCriterias.add(criteriaInfo);
									}
								}
								// Keeps the column metadata of the last removed criterion; if no
								// date criterion existed, nothing is removed and no replacement
								// filter is added.
								MetaDataInfo criteriaColumnMetaDataInfo = null ;
								for(CriteriaInfo criteriaInfo : removableCriterias) 
								{
									criteriaColumnMetaDataInfo = criteriaInfo.getMetaDataInformation();
									criteriaInfoSet.remove(criteriaInfo);
								}
								if(criteriaColumnMetaDataInfo != null ) 
								{
									// A reprocessed string such as "6 months" becomes the single
									// filter "last 6 months" on the same column.
									String [] dateFilterStringArr = new String[] {"last "+reProcessedString};
									addDateCriteriaFilter(criteriaColumnMetaDataInfo,mapperCombination, dimensionInfoSet,measureInfoSet,criteriaInfoSet,dateFilterStringArr,dBDetails);
								}
							}
						}
					}
					if(trendFilter!= null ) 
					{	
						// Only trends with a filter re-pick the date function.
						updateDateFunction(dimensionInfoSet,criteriaInfoSet,dBDetails);
					}
				}
			}
			else if(qdEntityInfo instanceof QDCorrelation) 
			{ 
				QDCorrelation correlationEntityInfo = (QDCorrelation) qdEntityInfo;
				// Every measure gets the correlation concept, with no isConsidered check in this
				// branch.
				for(MeasureInfo eachMeasureInfo : measureInfoSet) 
				{
					eachMeasureInfo.setConceptType(RAZConceptType.CORRELATION);
					eachMeasureInfo.setCorrelationType(correlationEntityInfo.getCorrelationType());
				}
			}	
		}
	}
	
	/**
	 * Returns a new list of the measures kept in set order. If several wh entities exist, the last
	 * one in map order is used. A measure is dropped only when that entity is HOW_MANY, its first
	 * related span has type "dimension" or "measure", and the measure's column span has the same
	 * start, end and type.
	 */
	private ArrayList<MeasureInfo> getValidMeasuresForTrend(Set<MeasureInfo> measureInfoSet,Map<Integer,QDEntityInfo> idQDEntityMap)
	{
		ArrayList<MeasureInfo> validMeasuresArr = new ArrayList<>();
		QDWhType whEntityInfo = null ;
		for (Map.Entry<Integer, QDEntityInfo> entry  : idQDEntityMap.entrySet())
		{
			QDEntityInfo entityInfo = entry.getValue();
			if(entityInfo instanceof QDWhType ) 
			{
				whEntityInfo = (QDWhType) entityInfo;
			}
		}
		for (MeasureInfo measureInfo : measureInfoSet)
		{
			Boolean isValid = Boolean.TRUE;
			if(whEntityInfo != null && whEntityInfo.getWhType()==  WhType.HOW_MANY ) 
			{
				Span[] whRelatedSpansArr = whEntityInfo.getRelatedNERSpans();
				// An empty span array keeps every measure.
				if(whRelatedSpansArr.length > 0 ) 
				{
					Span whRelatedSpan = whRelatedSpansArr[0] ;
					if(whRelatedSpan.getType().equals("dimension") || whRelatedSpan.getType().equals("measure") ) 
					{
						Span currSpan =  measureInfo.getColumnSpan();
						if(currSpan.getStart() == whRelatedSpan.getStart() && currSpan.getEnd() == whRelatedSpan.getEnd() && currSpan.getType().equals(whRelatedSpan.getType())) 
						{
							isValid = Boolean.FALSE;
						}
					}
				}
			}
			if(isValid)
			{
				validMeasuresArr.add(measureInfo);
			}
		}
		return validMeasuresArr;
	}
	
	
	/**
	 * Chooses a date function for the single date dimension from the column's start and end dates,
	 * requiring the trend minimum number of data points. It acts only when no date criterion
	 * exists and exactly one date dimension is present. Setting the rank to 1 marks the choice as
	 * final for the forecast rules.
	 */
	private void updateDateFunction(Set<DimensionInfo> dimensionInfoSet,Set<CriteriaInfo> criteriaInfoSet , DBDetails dBDetails )
	{
		ArrayList<DimensionInfo> dateInfoArr = new ArrayList<>();;
		for(DimensionInfo dimensionInfo: dimensionInfoSet) 
		{
			if(dimensionInfo.getColumnType() == ColumnType.DATE ) 
			{
				dateInfoArr.add(dimensionInfo);
			}
		}
		// The loop does not stop at the first match, but the result is the same as stopping early.
		Boolean hasDateFilter = Boolean.FALSE;
		for(CriteriaInfo criteriaInfo : criteriaInfoSet) 
		{
			if(criteriaInfo.getQDCriteriaType() == QDCriteriaType.DATE_CRITERIA ) 
			{
				hasDateFilter = Boolean.TRUE;
			}
		}
		if(!hasDateFilter && dateInfoArr.size() == 1)
		{
			try 
			{
				DimensionInfo dimensionInfo = dateInfoArr.get(0);
				String functionBasedOnStartAndEndTime = AnalyticsFunctionUtil.getDateFunctionBasedOnStartAndEndDate(dimensionInfo.getMetaDataInformation(), TrendConstants.TREND_COMPLEX_QUERIES_MIN_DATA_POINTS.intValue(), dBDetails);
				if(functionBasedOnStartAndEndTime != null )
				{
					RankedFunction rankedFunction = ImplicitEntityMatchFinder.getBestDateFunction(functionBasedOnStartAndEndTime, dimensionInfo.getMetaDataInformation(), dBDetails);
					if(rankedFunction != null ) 
					{
						dimensionInfo.getMetaDataInformation().updateRank(RankStage.Function , new FunctionRank(rankedFunction), true);
						dimensionInfo.setFunction(functionBasedOnStartAndEndTime);
						dimensionInfo.setFunctionRank(1d);
					}
				}
			}
			catch(Exception e) 
			{	
				LOGGER.log(Level.SEVERE, "Unable to fill the gap between data and the forecasting range", e);
			}
		}
	}
	
	/**
	 * Returns a boxed Boolean that is unboxed where it is tested.
	 */
	private Boolean hasDateCriteria(Set<CriteriaInfo> criteriaInfoSet)
	{
		for(CriteriaInfo criteriaInfo : criteriaInfoSet) 
		{
			if(criteriaInfo.getQDCriteriaType() == QDCriteriaType.DATE_CRITERIA ) 
			{
				return Boolean.TRUE;
			}
		}
		return Boolean.FALSE;
	}
	
	/**
	 * Builds a date criterion typed "datecriteria" from the given range strings and passes it to
	 * ExplicitCriteriaHandler. The column metadata, mapper combination, the three sets and the
	 * measure and dimension entities of the combination are handed over with it. Failures are
	 * logged and swallowed, so the caller continues without the filter.
	 */
	private void addDateCriteriaFilter(MetaDataInfo columnDetails,MapperCombination mapperCombination , Set<DimensionInfo> dimensionInfoSet, Set<MeasureInfo> measureInfoSet,Set<CriteriaInfo> criterionInfoSet,String[] rangeStringArr,DBDetails dBDetails )
	{
		try
		{	
			QDCriteria qdCriteria = new QDCriteria();
			// The same string array is passed as both the first and second argument of the sub
			// holder.
			QDCriteriaSubHolder qdCriteriaSubHolder = new QDCriteriaSubHolder(rangeStringArr,rangeStringArr,null) ;
			ArrayList<QDCriteriaSubHolder> qdCriteriaSubHolderList = new ArrayList<>();
			qdCriteriaSubHolderList.add(qdCriteriaSubHolder) ;
			qdCriteria.setQDCriteriaSubHolderList(qdCriteriaSubHolderList);
			qdCriteria.setQDCriteriaType("datecriteria");
			EntityInfo[] measureEntityInfoArr = MapperUtil.getTargetEntityInfo(mapperCombination, RAZQDEntityType.MEASURE);
			EntityInfo[] dimensionEntityInfoArr = MapperUtil.getTargetEntityInfo(mapperCombination, RAZQDEntityType.DIMENSION);
			ExplicitCriteriaHandler criteriaHandler = new ExplicitCriteriaHandler();
			// A fresh empty map is passed on each call, so no state from earlier filters is shared
			// with the handler.
			criteriaHandler.handleCriteriaLocation( columnDetails, mapperCombination , dimensionInfoSet,measureInfoSet,criterionInfoSet,qdCriteria,new HashMap<>(),measureEntityInfoArr,dimensionEntityInfoArr,dBDetails);
		}
		catch(Exception e) 
		{	
			LOGGER.log(Level.SEVERE, "Unable to apply the Forecast date criteria filter", e );
		}
	}
}
