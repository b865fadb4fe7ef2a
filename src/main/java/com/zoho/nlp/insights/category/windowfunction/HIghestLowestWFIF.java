/*
 * Finds a highest/lowest insight along a date axis for a measure that carries a window function.
 * getInsightData skips blacklisted meta and runs validate, which returns whether the measure
 * qualifies and also records in three instance fields which window check matched. It then passes
 * the sole date dimension to getHLInsightForDateCol1. That method converts the measure, date
 * column and criteria to computation-engine types and asks the engine for peak and valley
 * categories. It adds one HighestLowestWFInsight to the caller's list unless the minimum and
 * maximum are equal, and any failure other than NLPException surfaces as INSIGHT_FAILED.
 */
package com.zoho.nlp.insights.category.windowfunction;

import com.zoho.nlp.computationengine.CategoryPeakValley;
import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.params.CategoryPeakValleyParams;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.InsightConstants;
import com.zoho.nlp.insights.InsightStatsUtil;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.DBProp;
import com.zoho.nlp.insights.db.QueryFunction;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.exception.InsightExceptions;
import com.zoho.nlp.insights.finder.DescriptiveIC;
import com.zoho.nlp.insights.finder.DescriptiveIF;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.HighestLowestWFInsight;
import com.zoho.nlp.trace.StringTrace;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HIghestLowestWFIF extends DescriptiveIF
{
	
	private static final Logger LOGGER = Logger.getLogger(HIghestLowestWFIF.class.getName());
	/**
	 * These three fields are set only by validate, which overwrites all of them on every call.
	 */
	boolean isTotalPercentage = false;
	boolean isDifference= false;
	boolean isPercentageDifference= false;
	public HIghestLowestWFIF(InsightMeta insightPCMeta, DBProp dbProp)
	{
		super(insightPCMeta, dbProp);
	}

	public HIghestLowestWFIF(InsightMeta insightPCMeta, DescriptiveIC insightConfiguration, DBProp dbProp)
	{
		super(insightPCMeta, insightConfiguration, dbProp);
	}

	
	/**
	 * Accepts a single SUM measure whose window type passes WindowFunctionValidator's total
	 * percentage, difference or percent difference check. All three checks run even after one
	 * matches, so every field is refreshed. Example: SUM with DIFFERENCE over one date column sets
	 * isDifference and returns true, while the same measure with any other function fails on
	 * isFunctionSum.
	 */
	public boolean validate(InsightMeasure[] measureCols, InsightDimension[] dimensionCols)
	{
		isTotalPercentage = WindowFunctionValidator.validateTotalPercentageWF(measureCols, dimensionCols);
		isDifference = WindowFunctionValidator.validateDifferencelWF(measureCols, dimensionCols);
		isPercentageDifference  = WindowFunctionValidator.validatePercentDifferencelWF(measureCols, dimensionCols);

		boolean isFunctionSum = false;
		// An empty measure array leaves isFunctionSum false, so validation fails.
		if(measureCols!=null && measureCols.length>0)
		{
			isFunctionSum = measureCols[0].getFunction() == Function.SUM;
		}
		return  ( (isTotalPercentage || isDifference || isPercentageDifference) && isFunctionSum);
	}

	@Override
	public Boolean isThreadSafe()
	{
		return true;
	}

	/**
	 * The values are compared as numbers, so "10" and "10.0" count as equal. A null or unparseable
	 * value throws, and getInsightData turns that into INSIGHT_FAILED.
	 */
	private boolean isMinMaxSame(String minValue, String maxValue)
	{
		Double min = Double.parseDouble(minValue);
		Double max = Double.parseDouble(maxValue);
		
		return min.equals(max);
	}
	@Override
	public String getInsightCategoryLabel() 
	{
		return "WINDOWFUNCTION_INSIGHT_CATEGORY";
	}
	
	@Override
	public String getInsightSubCategoryLabel()
	{
		return "MINMAX";
	}

	@Override
	public String getDescriptiveNameForLog()
	{
		return "WINDOW_MIN_MAX";	
	}

	@Override
	public String getTimeStatsKey() {
		return "HIGHEST_LOWEST_WF_INSIGHT";
	}
	
	@Override
	public DescriptiveID[] getInsightData() throws NLPException
	{
		List<DescriptiveID> insights = new ArrayList<DescriptiveID>();
		InsightMeta insightMeta = insightPCMeta;
		// Fills the list in place; an early return or a failed validation leaves it empty and
		// gives a zero-length array.
		getInsightData(insightMeta, (DescriptiveIC) insightConfig, insights);
		return insights.toArray(new DescriptiveID[insights.size()]);
	}
	

	private void getInsightData(InsightMeta insightParentMeta, DescriptiveIC descriptiveIC, List<DescriptiveID> insightData) throws NLPException
	{
		
		
		try 
		{
			// Blacklisted meta yields no insight and adds no validation trace.
			if (insightParentMeta.isMetaBlackListed()) 
			{
				return;
			}
			InsightMeasure[] measures = insightParentMeta.getMeasures();
			InsightDimension[] dimensions = insightParentMeta.getDimensions();
			LOGGER.log(Level.INFO, "validating...");
			if (validate(measures, dimensions)) 
			{
				insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()), new StringTrace("Validated"));
				LOGGER.log(Level.INFO, "validated");
				InsightMeasure measure = measures[0];
				// Only exactly one date dimension goes on. A total percentage measure accepted
				// over one non-date dimension passes validate but stops here with no insight.
				InsightDimension[] dateCols = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensions).getFirst();

				if (dateCols.length == 1) 
				{
					InsightDimension dateCol = dateCols[0];
					getHLInsightForDateCol1(measure, dateCol, insightParentMeta, insightData);
				}
			}
		} catch (NLPException ne)
		{
			// NLPException is rethrown unchanged so that its own code survives, while every other
			// exception is wrapped as INSIGHT_FAILED.
			throw ne;
		} catch (Exception e) 
		{
			throw new NLPException(InsightExceptions.INSIGHT_FAILED, e);
		}

	}
	

	
	private void getHLInsightForDateCol1(InsightMeasure measureCol, InsightDimension dateCol, InsightMeta insightMeta, List<DescriptiveID> insights) throws Exception 
	{
		
		// These are the date grouping functions for the column; the first one later becomes the
		// insight's date function.
		QueryFunction[] dateFuns = InsightFinderUtil.getDateGrpFunctions(dateCol, null, dbProp, insightMeta);
			
		DescriptiveIOConf insightOverallConfiguration = (DescriptiveIOConf) dbProp.getInsightConfiguration();
		ComputationEngine computationEngine = insightOverallConfiguration.getComputationEngine();
		ComputationMeasure computationMeasure = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(measureCol);
		ComputationDimension computationDimension  = ComputationEngineConversion.convertInsightDimToComputationDim(dateCol);
		ComputationCriteria[] computationCriterias = ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(insightMeta.getCriteria());
		// The configuration's sorted category values, MAX_CATEGORY_INSIGHTS and
		// DEFAULT_VALUE_DATE_CATEGORY go to the engine together with the date dimension.
		CategoryConfiguration categoryConfiguration = new CategoryConfiguration(computationDimension, insightOverallConfiguration.getSortedCategoryValues(), InsightConstants.MAX_CATEGORY_INSIGHTS, InsightConstants.DEFAULT_VALUE_DATE_CATEGORY);
		CategoryPeakValleyParams categoryPeakValleyParams = new CategoryPeakValleyParams(computationMeasure, computationDimension, null, computationCriterias, insightOverallConfiguration.getcNEngineConfiguration(), categoryConfiguration);
		CategoryPeakValley  peakValley = computationEngine.getPeakValley(categoryPeakValleyParams);
		// A null result from the engine adds nothing.
		if(peakValley!=null)
		{
			LOGGER.log(Level.INFO, "Computation Output is not null");
			String minValue = peakValley.getMinValue();
			String maxValue = peakValley.getMaxValue();
			
			peakValley.getMinCategories();
			peakValley.getMaxCategories();
			// A flat series, for example every month totalling 500, has its peak equal to its
			// valley, so it shows no highest/lowest contrast and is dropped.
			if(!isMinMaxSame(minValue,maxValue))
			{
				HighestLowestWFInsight highestLowestWFInsight = new HighestLowestWFInsight(insightOverallConfiguration, peakValley, measureCol, dateCol);
				highestLowestWFInsight.setDateFunction(InsightFinderUtil.getFunction(dateFuns[0]));
				insights.add(highestLowestWFInsight);
			}
		}
		
	}

	
}
