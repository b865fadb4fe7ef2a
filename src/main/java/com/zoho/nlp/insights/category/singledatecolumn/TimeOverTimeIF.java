/*
 * Finds time-over-time growth insights for measures grouped by a single non-seasonal date
 * dimension. validate screens one measure against the dimensions, and the public getInsightData
 * passes the inherited meta and configuration to the private overload. That overload validates
 * each measure in turn and picks the date column. It converts the measure, the date column and the
 * criteria for the computation engine and asks the engine for period-by-period growth. An insight
 * is kept only when the growth map has usable values at its front and back, and any failure other
 * than NLPException is wrapped as INSIGHT_FAILED.
 */
package com.zoho.nlp.insights.category.singledatecolumn;

import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.TimeOverTimeGrowth;
import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.configuration.GrowthConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.dataprocessor.util.CEdatefunctions;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.computationengine.params.TimeOverTimeGrowthParams;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.function.WindowFunction;
import com.zoho.nlp.genericnumber.GenericDouble;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.InsightStatsUtil;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.DBProp;
import com.zoho.nlp.insights.db.QueryFunction;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.exception.InsightExceptions;
import com.zoho.nlp.insights.finder.DescriptiveIC;
import com.zoho.nlp.insights.finder.DescriptiveIF;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.finder.TimeOverTimeInsightConfig;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.TimeOverTimeInsight;
import com.zoho.nlp.trace.StringTrace;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TimeOverTimeIF extends DescriptiveIF
{
	/*
	 * The constructor for insight finder
	 */
	public TimeOverTimeIF(InsightMeta insightsMeta, DBProp dbProp)
	{
		super(insightsMeta, dbProp);
	}
	
	public TimeOverTimeIF(InsightMeta insightsMeta, DescriptiveIC insightConfiguration, DBProp dbProp)
	{
		super(insightsMeta, insightConfiguration, dbProp);
	}
	
	/*
	 * Default log
	 */
	private static final Logger LOGGER = Logger.getLogger(TimeOverTimeIF.class.getName());
	
	/*
	 * Validation for time over time insight
	 */
	public boolean validate(InsightMeasure[] measureCols, InsightDimension[] dimensionCols)
	{
		/*
		 * seperating DateFunction dimensions
		 */
		InsightDimension[] dateCols = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensionCols).getFirst();
		
		// Validation passes only when all of these hold: at least one date dimension exists; at
		// least one date dimension is non-seasonal; the first date dimension is not DATE_TIME; the
		// measure's window type is null or NORMAL; and the aggregate is one of the twelve listed
		// functions, SUM through VARIANCE.
		if(dateCols.length > 0)
		{
			/*
			 * Considering only the first measure object
			 */
			InsightMeasure measureCol = measureCols[0];
			
			/*
			 * Resolving the SQL function and the aggregate function of the measure
			 */
			QueryFunction meaFun = InsightFinderUtil.getSQLFunction(measureCol.getFunction());
			// The aggregate is resolved from the measure together with its SQL function, and a
			// null result makes the final check return false.
			QueryFunction grpMeaFun = InsightFinderUtil.getAggMeasureFunction(measureCol, meaFun);
			
			/*
			 * Window function type of the measure, if any
			 */
			WindowFunction wf = measureCol.getWindowFunction() != null? measureCol.getWindowFunction().getWindowFunctionType(): null;
			
			/*
			 * hetrogeneous dates not allowed here, the count provides the length of non-seasonal dates
			 */
			boolean notSeasonal = InsightFinderUtil.getSeasonalAndNonSeasonalDateDims(dateCols).getSecond().length > 0 ? true: false;
			
			/*
			 * Date time function is not allowed unless the actual date
			 */
			boolean notDateTime = dateCols[0].getFunction().equals(Function.DATE_TIME)? false: true;
			
			/*
			 * No need for the window functions to be applied on the measure
			 */
			boolean noWindow = wf == null || wf.equals(WindowFunction.NORMAL)? true : false;

			/*
			 * validation criteria for time over time insight
			 */
			return noWindow && notSeasonal && notDateTime && grpMeaFun != null && (grpMeaFun == QueryFunction.SUM || grpMeaFun == QueryFunction.COUNT || grpMeaFun == QueryFunction.DISTINCT_COUNT || grpMeaFun == QueryFunction.FORMULA || grpMeaFun == QueryFunction.AVG || grpMeaFun == QueryFunction.MIN || grpMeaFun == QueryFunction.MAX || grpMeaFun == QueryFunction.MEDIAN || grpMeaFun == QueryFunction.STANDARD_DEVIATION || grpMeaFun== QueryFunction.MODE || grpMeaFun == QueryFunction.PERCENTILE || grpMeaFun == QueryFunction.VARIANCE);
		}
		else
		{
			// With no date dimension there is no time axis to compare over, so the measure is
			// rejected.
			return false;
		}
	}
	
	@Override
	public Boolean isThreadSafe()
	{
		// Returns a constant TRUE; the per-run state of getInsightData lives in locals, while
		// inherited fields such as dbProp and insightsTracer are shared between calls.
		return Boolean.TRUE;
	}
	
	@Override
	public String getInsightCategoryLabel()
	{
		return "DATE_INSIGHT_CATEGORY";
	}
	
	@Override
	public String getInsightSubCategoryLabel()
	{
		return "MINMAX";
	}
	
	@Override
	public String getDescriptiveNameForLog()
	{
		return "TIME_OVER_TIME";
	}

	/**
	 * Besides labelling, this key is used to build the trace key that is recorded each time a
	 * measure validates.
	 */
	@Override
	public String getTimeStatsKey()
	{
		return "TIME_OVER_TIME_INSIGHT";
	}
	
	/*
	 * Get insight main method
	 */
	public DescriptiveID[] getInsightData() throws NLPException
	{
		// The private overload fills this list, which is then copied to an array; an empty array
		// means no measure qualified or the search stopped early.
		List<DescriptiveID> insights = new ArrayList<DescriptiveID>();
		
		/*
		 * Validation is being done in the getInsightData method
		 */
		InsightMeta insightMeta = insightPCMeta;
		// insightPCMeta is only a fallback, because a TimeOverTimeInsightConfig supplies its own
		// meta, which replaces it.
		getInsightData(insightMeta, (DescriptiveIC)insightConfig, insights);
		
		return insights.toArray(new DescriptiveID[insights.size()]);
	}
	
	/*
	 * get Insight method
	 */
	private void getInsightData(InsightMeta insightMeta, DescriptiveIC descriptiveIC,List<DescriptiveID> insightData) throws NLPException
	{
		try
		{
			Integer preferredDateColIndex = null;
			InsightDimension dateCol = null;
			
			// config is declared outside the measure loop, so once the date function of one
			// measure sets it, later measures reuse that period instead of deriving their own.
			GrowthConfiguration config = null;
			// Always true here, so every GrowthConfiguration built below asks the engine to
			// consider discontinuous data points.
			Boolean considerDiscontinuousDataPoints = true;
			
			// A TimeOverTimeInsightConfig overrides the meta, the preferred date column index and
			// the growth configuration; a null meta from it replaces even a non-null argument and
			// so yields no insights.
			if(descriptiveIC != null && descriptiveIC instanceof TimeOverTimeInsightConfig)
			{
				TimeOverTimeInsightConfig timeOverTimeInsightConfig = (TimeOverTimeInsightConfig)descriptiveIC;
				insightMeta = timeOverTimeInsightConfig.getInsightMeta();
				preferredDateColIndex = timeOverTimeInsightConfig.getTargetDateDimIndex();
				config = timeOverTimeInsightConfig.getGrowthConfiguration();
			}
			// Missing or blacklisted meta produces no insights and raises no error.
			if(insightMeta != null && !insightMeta.isMetaBlackListed())
			{	
				InsightMeasure[] measureCols = insightMeta.getMeasures();
				InsightDimension[] dimensionCols = insightMeta.getDimensions();
				
				/*
				 * For each measure column
				 */
				for(int i=0;i<measureCols.length;i++)
				{
					InsightMeasure measure = measureCols[i];
					LOGGER.log(Level.INFO, "validating...");
					// Each measure is validated alone in a one-element array, so validate's
					// first-measure check applies to this measure.
					if(validate(InsightFinderUtil.getInsightMetaArr(measure), dimensionCols))
					{
						insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()), new StringTrace("Validated"));
						LOGGER.log(Level.INFO, "validated");
						if( preferredDateColIndex != null )
						{
							// The preferred index is taken as given; an index outside
							// dimensionCols throws and is wrapped as INSIGHT_FAILED.
							dateCol = dimensionCols[preferredDateColIndex.intValue()];
						}
						else
						{
							InsightDimension[] dateCols = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensionCols).getFirst();
							// Without a preferred index, the first non-seasonal date dimension is
							// used; validate has already required one to exist, so index 0 is in
							// range.
							dateCol = InsightFinderUtil.getSeasonalAndNonSeasonalDateDims(dateCols).getSecond()[0];
						}
						/*
						 * getting the date group functions
						 */
						QueryFunction[] dateFuns = InsightFinderUtil.getDateGrpFunctions(dateCol, null, dbProp, insightMeta);
							
							// Both the computation engine and its configuration come from the
							// overall insight configuration held by dbProp.
							DescriptiveIOConf insightOverallConfiguration = (DescriptiveIOConf)dbProp.getInsightConfiguration();
							ComputationEngine computationEngine = insightOverallConfiguration.getComputationEngine();
							ComputationMeasure computationMeasure = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(measure);
							ComputationDimension computationDimension = ComputationEngineConversion.convertInsightDimToComputationDim(dateCol);
							ComputationCriteria[] computationCriterias = null;
							InsightCriteria[] insightCriterias = insightMeta.getCriteria();
							// Criteria are converted one for one in order; with no criteria the
							// engine receives null rather than an empty array.
							if(insightCriterias != null && insightCriterias.length >0)
							{
								List<ComputationCriteria> criteriaList = new ArrayList<ComputationCriteria>();
								for(InsightCriteria criteria: insightCriterias)
								{
									criteriaList.add(ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(criteria));
								}
								computationCriterias = criteriaList.toArray(new ComputationCriteria[criteriaList.size()]);
							}
							
							/*
							 * get period type from date fnction
							 */
							if(config == null && dateCol.getFunction() != null )
							{
								// The date grouping maps to a period: YEAR to YEAR, ABS_QUARTER to
								// QUARTER, ABS_MONTH to MONTH, ABS_WEEK to WEEK, FULLDATE to DAY
								// and ABS_HOUR to HOUR, each ordered by growth percentage. Any
								// other function leaves config null, and the check below then
								// skips the measure.
								switch(dateCol.getFunction())
								{
									case YEAR:
										config = new GrowthConfiguration(GrowthConfiguration.Period.YEAR, GrowthConfiguration.OrderBy.GROWTH_PERCENTAGE, considerDiscontinuousDataPoints);
										break;
									case ABS_QUARTER:
										config = new GrowthConfiguration(GrowthConfiguration.Period.QUARTER, GrowthConfiguration.OrderBy.GROWTH_PERCENTAGE, considerDiscontinuousDataPoints);
										break;
									case ABS_MONTH:
										config = new GrowthConfiguration(GrowthConfiguration.Period.MONTH, GrowthConfiguration.OrderBy.GROWTH_PERCENTAGE, considerDiscontinuousDataPoints);
										break;
									case ABS_WEEK:
										config = new GrowthConfiguration(GrowthConfiguration.Period.WEEK, GrowthConfiguration.OrderBy.GROWTH_PERCENTAGE, considerDiscontinuousDataPoints);
										break;
									case FULLDATE:
										config = new GrowthConfiguration(GrowthConfiguration.Period.DAY, GrowthConfiguration.OrderBy.GROWTH_PERCENTAGE, considerDiscontinuousDataPoints);
										break;
									case ABS_HOUR:
										config = new GrowthConfiguration(GrowthConfiguration.Period.HOUR, GrowthConfiguration.OrderBy.GROWTH_PERCENTAGE, considerDiscontinuousDataPoints);
										break;
									default:
										break;
								}
							}
							
							if(config != null)
							{
								CEConfiguration cNEngineConfiguration = insightOverallConfiguration.getcNEngineConfiguration();
								TimeOverTimeGrowthParams timeOverTimeGrowthParams = new TimeOverTimeGrowthParams(computationMeasure, computationDimension, computationCriterias, cNEngineConfiguration, config);
								// The engine computes growth per period; a null result gives no
								// insight for this measure.
								TimeOverTimeGrowth timeOverTimeGrowth = computationEngine.getTimeOverTimeGrowth(timeOverTimeGrowthParams);
								if(timeOverTimeGrowth != null)
								{
									LOGGER.log(Level.INFO, "Computation Output is not null");
									
									/*
									 * getting the information about low growth and high growth
									 */
									Map<String, ComputationPair<String, String>> categoryGrowthMap = new LinkedHashMap<String, ComputationPair<String,String>>(timeOverTimeGrowth.getCategoryGrowthMap());
									
									/*
									 * At least three data points are needed
									 */
									if( categoryGrowthMap.size() < 3 )
									{
										// This is return, not continue: fewer than three periods
										// ends the whole search, so later measures are not
										// examined, while insights already added stay in the list.
										return;
									}
									
									/*
									 * If ong date is excluded then we need to remove it from categorymap
									 */
									String currentDateTime = CEdatefunctions.getCurrentDateTime(computationDimension.getFunction(), cNEngineConfiguration.getTimeZone());
									// The ongoing period's key is built from the dimension's date
									// function and the engine's time zone. Removing it touches
									// only the LinkedHashMap copy, not the engine's map, and
									// because it runs after the size check the scan may see just
									// two entries.
									if( cNEngineConfiguration.isOngDateExcluded() && currentDateTime != null )
									{
										boolean ongDateExists = categoryGrowthMap.containsKey(currentDateTime);
										if( ongDateExists )
										{
											categoryGrowthMap.remove(currentDateTime);
										}
									}
									
									/*
									 * Scanning the keys from both ends for the first entries having a growth value
									 */
									String lowGrowthDate1 = null, highGrowthDate1 = null;
									// Key order is the order of the source map, which the
									// LinkedHashMap copy keeps, so "front" and "back" are the
									// first and last periods of that order.
									String[] keys = categoryGrowthMap.keySet().toArray(new String[categoryGrowthMap.size()]);
									// The front and back indices always sum to length-1, and back
									// stays above 0, so keys[frontIndex + 1] below is always in
									// range.
									int frontIndex = 0, backwordIndex = keys.length -1;
									
									// Each pass examines one key from each end. The front stops at
									// the first key that has a growth value differing from the
									// next key's, and the back stops at the last key with a growth
									// value. Example with growths [null, 5, 5, 8]: pass 1 fixes
									// the back at the fourth key, pass 2 rejects the second key
									// because the third matches it, and pass 3 takes the third key
									// and breaks.
									while(backwordIndex > 0)
									{
										if( lowGrowthDate1 == null )
										{
											String key = keys[frontIndex];
											if( categoryGrowthMap.get(key).getSecond() != null )
											{
												lowGrowthDate1 = key;
												String growthPct = categoryGrowthMap.get(key).getSecond();
												// The comparison is on raw strings, so 5 and 5.0
												// count as different values.
												String nextKey = keys[frontIndex + 1];
												String nextGrowthPct = categoryGrowthMap.get(nextKey).getSecond();
												if( growthPct.equals(nextGrowthPct) )
												{
													lowGrowthDate1 = null;
												}
											}
										}
										if( highGrowthDate1 == null )
										{
											String key = keys[backwordIndex];
											if( categoryGrowthMap.get(key).getSecond() != null )
											{
												highGrowthDate1 = key;
											}
										}
										if( lowGrowthDate1 != null && highGrowthDate1 != null )
										{
											break;
										}
										
										frontIndex ++;
										backwordIndex	--;
									}
									if( lowGrowthDate1 == null || highGrowthDate1 == null || categoryGrowthMap.get(lowGrowthDate1).getSecond() == null || categoryGrowthMap.get(highGrowthDate1).getSecond() == null )
									{
										// When the indices meet without finding both dates, this
										// measure gives no insight and the loop moves to the next
										// measure.
										continue;
									}
								
									Double lowGrowthValue1 = Double.parseDouble(categoryGrowthMap.get(lowGrowthDate1).getSecond());
									Double highGrowthValue1 = Double.parseDouble(categoryGrowthMap.get(highGrowthDate1).getSecond());
									GenericDouble highGrowthNumeric1 = new GenericDouble(highGrowthValue1);
									GenericDouble lowGrowthNumeric1 = new GenericDouble(lowGrowthValue1);
									
									/*
									 * Setting display format for high and low growth value
									 */
									highGrowthNumeric1.setFormatDigits(2);
									lowGrowthNumeric1.setFormatDigits(2);
									
									/*
									 * Final Insight Data
									 */
									TimeOverTimeInsight timeOverTimeInsight = new TimeOverTimeInsight(measure, dateCol, timeOverTimeGrowth, insightOverallConfiguration, insightMeta);
									/*
									 * Setting the date funciton unit
									 */
									timeOverTimeInsight.setDateFunction(InsightFinderUtil.getFunction(dateFuns[0]));
									// The insight receives the engine's full growth result, not
									// the trimmed copy, together with the unit of the first date
									// group function.
									insightData.add(timeOverTimeInsight);
								}
							}
					}
				}
			}
		}
		catch(NLPException ne)
		{
			// NLPExceptions pass through unchanged so their own error codes are kept.
			throw ne;
		}
		catch( Exception e )
		{
			// Any other exception, including a NumberFormatException from parsing a growth string,
			// becomes INSIGHT_FAILED, and the public method then throws without returning the
			// insights already collected.
			throw new NLPException(InsightExceptions.INSIGHT_FAILED, e);
		}
		
	}
}
