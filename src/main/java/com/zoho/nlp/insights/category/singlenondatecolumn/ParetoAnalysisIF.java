/*
 * Finds Pareto-style concentration insights. For each measure that passes validate, every non-date
 * dimension in the insight metadata is sent to the computation engine's concentration calculation,
 * together with the first date dimension if there is one, and each qualifying result becomes a
 * ParetoAnalysisInsight. getInsightData is the entry point: it may swap in metadata from a
 * ParetoAnalysisInsightConfig, skips blacklisted metadata, and returns the collected insights as
 * an array. doParetoAnalysis1 appends to that one shared list, so insights from all measures and
 * dimensions accumulate in a single call.
 */
package com.zoho.nlp.insights.category.singlenondatecolumn;

import com.zoho.nlp.computationengine.CategoryConcentration;
import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.computationengine.params.CategoryConcentrationParams;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.WindowFunction;
import com.zoho.nlp.genericnumber.Numeric;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.InsightStatsUtil;
import com.zoho.nlp.insights.concentration.Concentration;
import com.zoho.nlp.insights.concentration.ConcentrationValue;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.DBProp;
import com.zoho.nlp.insights.db.QueryFunction;
import com.zoho.nlp.insights.db.inmemory.sqlite.InsightSQLiteUtil;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.exception.InsightExceptions;
import com.zoho.nlp.insights.finder.DescriptiveIC;
import com.zoho.nlp.insights.finder.DescriptiveIF;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.finder.ParetoAnalysisInsightConfig;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.ParetoAnalysisInsight;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.trace.StringTrace;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ParetoAnalysisIF extends DescriptiveIF
{
	private static final Logger LOGGER = Logger.getLogger(ParetoAnalysisIF.class.getName());
	/**
	 * Strict lower bound: only a usable-category count above this, meaning six or more, triggers
	 * the stricter concentration check in doParetoAnalysis1.
	 */
	private static final Integer MIN_INTEGER_FOR_TOPBOT_NARRATION  = 5;
	
	public ParetoAnalysisIF(InsightMeta insightPCMeta, DBProp dbProp)
	{
		super(insightPCMeta, dbProp);
	}
	
	public ParetoAnalysisIF(InsightMeta insightPCMeta, DescriptiveIC insightConfiguration, DBProp dbProp)
	{
		super(insightPCMeta, insightConfiguration, dbProp);
	}
	
	/**
	 * Accepts a measure only when all of these hold: at least one non-date dimension exists, the
	 * measure has no window function or a NORMAL one, its column type is not PERCENT, and its
	 * grouped aggregate resolves to SUM, COUNT or DISTINCT_COUNT. Only the first element of
	 * measureCols is read, so an empty array throws ArrayIndexOutOfBoundsException.
	 */
	public boolean validate(InsightMeasure measureCols[], InsightDimension dimensionCols[])
	{
		InsightMeasure measureCol = measureCols[0];
		
		Pair<InsightDimension[], InsightDimension[]> dimIndeces = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensionCols);
		
		InsightDimension[] nonDateColIndeces = dimIndeces.getSecond();
		
		if (nonDateColIndeces.length > 0)
		{
			QueryFunction meaFun = InsightFinderUtil.getSQLFunction(measureCol.getFunction());
			// The per-group aggregate is derived from both the measure and its SQL function, and a
			// null result fails validation.
			QueryFunction grpMeaFun = InsightFinderUtil.getAggMeasureFunction(measureCol, meaFun);
			WindowFunction wf = (measureCol.getWindowFunction() != null) ? measureCol.getWindowFunction().getWindowFunctionType() : null;	
			
			boolean noWindow = (wf == null || wf.equals(WindowFunction.NORMAL));
			
			boolean notPercent = (measureCol.getColumnType() != ColumnType.PERCENT);
			return (notPercent && noWindow && (grpMeaFun != null && (grpMeaFun == QueryFunction.SUM || grpMeaFun == QueryFunction.COUNT || grpMeaFun == QueryFunction.DISTINCT_COUNT)));
		}
		return false;
	}	
	
	@Override
	public Boolean isThreadSafe()
	{
		return Boolean.TRUE;
	}
	
	@Override
	public String getInsightCategoryLabel()
	{
		return "SINGLE_DIMENSION_INSIGHT_CATEGORY";
	}
	
	@Override
	public String getInsightSubCategoryLabel()
	{
		return "MEASURE_COMPARISION";
	}
	
	@Override
	public String getDescriptiveNameForLog()
	{
		return "PARETO_ANALYSIS";
	}
	
	@Override
	public String getTimeStatsKey()
	{
		return "PARETO_ANALYSIS_INSIGHT";
		
	}
	
	@Override
	public DescriptiveID[] getInsightData() throws NLPException
	{
		List<DescriptiveID> insights = new ArrayList<>();
		
		InsightMeta insightMeta = insightPCMeta;
		
		// The configuration field is cast to DescriptiveIC. Results go into the local list, so
		// blacklisted metadata or no valid measure yields an empty array rather than null.
		getInsightData(insightMeta, (DescriptiveIC) insightConfig, insights);
		
		return insights.toArray(new DescriptiveID[insights.size()]);
	
	}
	
	private void getInsightData(InsightMeta insightMeta, DescriptiveIC descriptiveIC, List<DescriptiveID> insightData) throws NLPException
	{
		try
		{
			if(descriptiveIC != null && descriptiveIC instanceof ParetoAnalysisInsightConfig)
			{
				ParetoAnalysisInsightConfig paretoAnalysisInsightConfig = (ParetoAnalysisInsightConfig) descriptiveIC;
				
				// A ParetoAnalysisInsightConfig carrying its own metadata replaces the finder's
				// metadata for this run; any other configuration, or a null meta inside it, keeps
				// the original.
				if(paretoAnalysisInsightConfig.getInsightMeta() != null)
				{
					insightMeta = paretoAnalysisInsightConfig.getInsightMeta();
				}
			}
			
			if(!insightMeta.isMetaBlackListed())
			{
				InsightMeasure[] measures = insightMeta.getMeasures();
				InsightDimension[] dimensions = insightMeta.getDimensions();
				
				for(InsightMeasure measure : measures)
				{
					LOGGER.log(Level.INFO, "validating..."); 
					if(validate(InsightFinderUtil.getInsightMetaArr(measure), dimensions))
					{
						insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()), new StringTrace("Validated"));
						
						LOGGER.log(Level.INFO, "validated");
						
						InsightDimension[] bestNonDateDimensions = InsightFinderUtil.getNonDateDimensions(dimensions);
						
						// Only the first date dimension is passed on; with none, the analysis runs
						// with a null date dimension.
						InsightDimension[] dateDimensions = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensions).getFirst();
						
						InsightDimension dateDimension = null;
						if(dateDimensions.length != 0)
						{
							dateDimension = dateDimensions[0];
						}
						for(InsightDimension nonDateColumn : bestNonDateDimensions)
						{
							doParetoAnalysis1(measure, nonDateColumn, dateDimension, insightMeta, insightData);
						}
					}
				}
			}
		}
		catch(NLPException ne)
		{
			// NLPException passes through unchanged so its own code survives. Anything else, such
			// as a NumberFormatException from parsing a percentage or a ClassCastException from
			// the configuration cast, is wrapped as INSIGHT_FAILED.
			throw ne;
		}
	    catch (Exception e)
	    {
			throw new NLPException(InsightExceptions.INSIGHT_FAILED, e);
		}
	}
	
	private void doParetoAnalysis1(InsightMeasure measure, InsightDimension nonDateColumn, InsightDimension dateColumn, InsightMeta insightMeta, List<DescriptiveID> insightData) throws Exception
	{
		QueryFunction meaFun = InsightFinderUtil.getSQLFunction(measure.getFunction());
		QueryFunction grpMeaFun = InsightFinderUtil.getAggMeasureFunction(measure, meaFun);
		
		// Only SUM and COUNT aggregates go further; for any other aggregate nothing is added.
		if ((grpMeaFun != null && (grpMeaFun == QueryFunction.SUM || grpMeaFun == QueryFunction.COUNT)))
		{
			
			DescriptiveIOConf insightConfiguration = (DescriptiveIOConf) this.dbProp.getInsightConfiguration();
			ComputationEngine computationEngine = insightConfiguration.getComputationEngine();
			
			ComputationMeasure computationMeasure = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(measure);
			ComputationDimension dimension = ComputationEngineConversion.convertInsightDimToComputationDim(nonDateColumn);
			ComputationDimension dateDimension = null;
			if(dateColumn != null)
			{
				dateDimension = ComputationEngineConversion.convertInsightDimToComputationDim(dateColumn);
			}
			
			ComputationCriteria[] computationCriterias = ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(insightMeta.getCriteria());
			CategoryConcentrationParams categoryConcentrationParams =  new CategoryConcentrationParams(computationMeasure,dimension,dateDimension,computationCriterias,insightConfiguration.getcNEngineConfiguration(),null);
			
			// A null result from the engine means no insight for this measure and dimension.
			CategoryConcentration categoryConcentration = computationEngine.getConcentration(categoryConcentrationParams);
			
			if (categoryConcentration != null)
			{
				LOGGER.log(Level.INFO, "Computation Output is not null");

				// This Concentration is used only to decide, below, whether more than five
				// categories still justify an insight; the insight itself receives the raw
				// categoryConcentration.
				Concentration concentration = new Concentration(InsightSQLiteUtil.getNumericVal(measure.getColumnType(), categoryConcentration.getTotalSum()));
				
				Map<String, ComputationPair<String, String>> categoryConcentrationMap = categoryConcentration.getConcentrationMap();
				
				long totalCategoryVals = 0;
			
				for (String category : categoryConcentrationMap.keySet())
				{
					// Entries whose value or percentage string is null are skipped and not
					// counted. The percentage goes through Double.parseDouble, so a non-numeric
					// string throws and aborts the whole run.
					if (categoryConcentrationMap.get(category).getFirst() != null && categoryConcentrationMap.get(category).getSecond() != null)
					{
						Numeric meaVal = InsightSQLiteUtil.getNumericVal(measure.getColumnType(), categoryConcentrationMap.get(category).getFirst());
						Double concentrationPct = Double.parseDouble(categoryConcentrationMap.get(category).getSecond());

						if (category != null && concentrationPct != null && meaVal != null)
						{
							ConcentrationValue concentrationVal = new ConcentrationValue(category, meaVal, concentrationPct);
							
							concentration.addConcentration(concentrationVal);
						}
						
						// The count includes categories whose value converted to null, so it can
						// exceed the number of entries added to the concentration.
						if (category != null)
						{
							totalCategoryVals++;
						}
					}
				}
				
				// Example: 8 usable categories take this branch and need a positive total
				// concentration and at least one contributing value. 4 categories go to the else
				// branch and always yield an insight. 1 category yields none.
				if (totalCategoryVals > MIN_INTEGER_FOR_TOPBOT_NARRATION)
				{
					Double totalConcentrationPct = concentration.getTotalConcentration();
					Integer contributingCatVals = concentration.getTotalConcentrationVals();
					
					if (totalConcentrationPct > 0 && contributingCatVals > 0)
					{
						ParetoAnalysisInsight paretoAnalysisInsight = new ParetoAnalysisInsight(measure, nonDateColumn, dateColumn, categoryConcentration, insightConfiguration);
						insightData.add(paretoAnalysisInsight);
					}
				}
				else if (totalCategoryVals > 1)
				{
					ParetoAnalysisInsight paretoAnalysisInsight = new ParetoAnalysisInsight(measure, nonDateColumn, dateColumn, categoryConcentration, insightConfiguration);
					insightData.add(paretoAnalysisInsight);		
				}			
			}
		}		
	}

}
