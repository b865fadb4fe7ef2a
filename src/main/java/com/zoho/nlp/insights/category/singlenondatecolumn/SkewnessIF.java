/*
 * Produces skewness insights for count-aggregated measures across non-date dimensions that use the
 * RANGE function. getInsightData may take its metadata from a SkewnessInsightConfig, skips
 * blacklisted metadata and validates each measure. It then calls getSkewness for every non-date
 * dimension whose function is RANGE, and each non-null engine result becomes one SkewnessInsight
 * appended to the shared list. The computation always uses the moment-based skewness method and
 * passes no date dimension. Failures other than NLPException are wrapped as INSIGHT_FAILED.
 */
package com.zoho.nlp.insights.category.singlenondatecolumn;

import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.Finder.SkewnessMethod;
import com.zoho.nlp.computationengine.Skewness;
import com.zoho.nlp.computationengine.configuration.SkewnessConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.params.SkewnessParams;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.function.WindowFunction;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.InsightStatsUtil;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.configuration.InsightsOverallConf;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.DBProp;
import com.zoho.nlp.insights.db.QueryFunction;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.exception.InsightExceptions;
import com.zoho.nlp.insights.finder.DescriptiveIC;
import com.zoho.nlp.insights.finder.DescriptiveIF;
import com.zoho.nlp.insights.finder.InsightConf;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.finder.SkewnessInsightConfig;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.SkewnessInsight;
import com.zoho.nlp.trace.StringTrace;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SkewnessIF extends DescriptiveIF 
{
	private static final Logger LOGGER = Logger.getLogger(SkewnessIF.class.getName());
	
	public SkewnessIF(InsightMeta insightMeta , DBProp dbProp)
	{
		super(insightMeta , dbProp);
	}
	
	public SkewnessIF(InsightMeta insightMeta, DescriptiveIC insightConfiguration,DBProp dbProp)
	{
		super(insightMeta, insightConfiguration,dbProp);
	}
	
	/**
	 * Passes only when a non-date dimension exists, the measure has no window function or a NORMAL
	 * one, and its grouped aggregate is COUNT; there is no column-type test. Only measureCols[0]
	 * is read.
	 */
	public boolean validate(InsightMeasure measureCols[], InsightDimension dimensionCols[]) 
	{
		InsightMeasure measureCol = measureCols[0];
		
		Pair<InsightDimension[], InsightDimension[]> dimIndeces = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensionCols);
		
		InsightDimension[] nonDateColIndeces = dimIndeces.getSecond();
		
		if (nonDateColIndeces.length > 0)
		{
			QueryFunction meaFun = InsightFinderUtil.getSQLFunction(measureCol.getFunction());
			QueryFunction grpMeaFun = InsightFinderUtil.getAggMeasureFunction(measureCol, meaFun);
			WindowFunction wf = (measureCol.getWindowFunction() != null) ? measureCol.getWindowFunction().getWindowFunctionType() : null;	
			
			boolean noWindow = (wf == null || wf.equals(WindowFunction.NORMAL));
			
			return (noWindow && (grpMeaFun != null && (grpMeaFun == QueryFunction.COUNT)));
		}
		return false;
	}

	@Override
	public Boolean isThreadSafe() {
		return Boolean.TRUE;
	}

	@Override
	public String getInsightCategoryLabel() {
		return "SINGLE_DIMENSION_INSIGHT_CATEGORY";
	}

	@Override
	public String getInsightSubCategoryLabel() {
		return "SKEWNESS";
	}

	@Override
	public String getDescriptiveNameForLog() {
		return "SKEWNESS";
	}

	@Override
	public String getTimeStatsKey() {
		return "SKEWNESS_INSIGHT";
	}

	@Override 
	public DescriptiveID[] getInsightData() throws NLPException 
	{
		List<DescriptiveID> insights = new ArrayList<>();
		
		InsightMeta insightMeta = insightPCMeta;
		
		// The configuration is handed over without a cast. An empty result array means blacklisted
		// metadata, no valid measure or no RANGE dimension.
		getInsightData(insightMeta, insightConfig, insights);

		return insights.toArray(new DescriptiveID[insights.size()]);	
	}
	
	
	
	public void getInsightData(InsightMeta insightMeta,InsightConf insightConfiguration,List<DescriptiveID> insightData) throws NLPException
	{
		
		try
		{
			if(insightConfiguration != null && insightConfiguration instanceof SkewnessInsightConfig)
			{
				SkewnessInsightConfig skewnessInsightConfig = (SkewnessInsightConfig) insightConfiguration;
				// Metadata from a SkewnessInsightConfig takes precedence only when it is non-null;
				// other configuration types leave the finder's own metadata in place.
				if(skewnessInsightConfig.getInsightMeta() != null)
				{
					insightMeta = skewnessInsightConfig.getInsightMeta();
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
						
						for(InsightDimension dimension : bestNonDateDimensions)
						{
							// Dimensions whose function is not RANGE are skipped even after the
							// measure has validated, so a validated measure can still produce no
							// insight.
							if(dimension.getFunction() == Function.RANGE)
							{
								getSkewness(measure, dimension,insightMeta, insightData);
							}
						}
					}
				}
			}
		}
		catch(NLPException ne)
		{
			// NLPException is rethrown as is. Other failures, such as a ClassCastException from
			// the configuration cast in getSkewness, become INSIGHT_FAILED.
			throw ne;
		}
		catch(Exception e)
		{	
			throw new NLPException(InsightExceptions.INSIGHT_FAILED, e);
		}
		
	}
	
	private void getSkewness(InsightMeasure measure, InsightDimension nonDateColumn, InsightMeta insightMeta,List<DescriptiveID> insightData)throws Exception
	{
		
		QueryFunction meaFun = InsightFinderUtil.getSQLFunction(measure.getFunction());
		InsightFinderUtil.getAggMeasureFunction(measure, meaFun);
		InsightsOverallConf insightConfiguration = this.dbProp.getInsightConfiguration() ; 
		ComputationEngine computationEngine = insightConfiguration.getComputationEngine();
		
		ComputationMeasure computationMeasure = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(measure); // Insight Measure to CM
		ComputationDimension dimension = ComputationEngineConversion.convertInsightDimToComputationDim(nonDateColumn); // InsightDimension dimension to CD
		ComputationCriteria[] computationCriterias = ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(insightMeta.getCriteria());
		
		// The skewness method is fixed to moment-based; no configuration value changes it here.
		SkewnessConfiguration skewnessConfiguration = new SkewnessConfiguration(SkewnessMethod.MOMENT_BASED_SKEWNESS); 
		
		// No date dimension is passed; only the measure, the dimension, the metadata's criteria
		// and the engine configuration go in.
		SkewnessParams skewnessParams = new SkewnessParams(computationMeasure, dimension, computationCriterias, insightConfiguration.getcNEngineConfiguration(), skewnessConfiguration);
		Skewness skewness = computationEngine.getSkewness(skewnessParams);
		
		// A null engine result adds nothing; any non-null result is added whatever the size or
		// sign of its skewness value.
		if (skewness != null)
		{
			LOGGER.log(Level.INFO, "Computation Output is not null");
			
			// The insight configuration is cast to DescriptiveIOConf only here, after the
			// computation has already run.
			SkewnessInsight skewnessInsight = new SkewnessInsight(skewness.getSkewness(),measure,nonDateColumn, (DescriptiveIOConf) this.dbProp.getInsightConfiguration());
		
			insightData.add(skewnessInsight);
		}
		
	}
}
