package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.diagnostic.configuration.DiagnosticIOConf;
import com.zoho.nlp.insights.diagnostic.insightdata.DiagnosticID;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;

/**
 * <p>
 * This class hold the details of zero count filter insight
 * </p>
 */

public class ZeroCountFilterInsight extends DiagnosticID
{
	private final InsightMeasure measure;  
	private final InsightDimension targetDateDimension;
	private final InsightDimension keyInfDimension;
	private final String targetValue;
	private final String overallValue;
	private final String pctOfOverall;
	private final String changeType;
	private final String targetDate;
	private final String prevDate;
	private final String keyInfValue;
	 /**
	  * All fields are final, so each instance is immutable after construction apart from the state
	  * of the objects it refers to.
	  */
	 private final double causalEffectValue;
	
	/**
	 * This constructor initializes and returns an object of the {@link ZeroCountFilterInsight} class
	 * @param targetDateDimension a {@link InsightDimension} representing Date dimension. 
	 */
	public ZeroCountFilterInsight(InsightMeasure measure, InsightDimension targetDateDimension, InsightDimension keyInfDimension, String targetValue,String overallValue,String pctOfOverall,String changeType,String targetDate,String prevDate,String keyInfValue,DiagnosticIOConf insightsOverallConfiguration,double causalEffectValue)
	{
		super(insightsOverallConfiguration);
		this.measure = measure; 
		this.targetDateDimension = targetDateDimension; 
		this.keyInfDimension = keyInfDimension; 
		this.targetValue = targetValue; 
		this.overallValue = overallValue;
		this.pctOfOverall = pctOfOverall;
		this.changeType = changeType;
		this.targetDate = targetDate;
		
		this.keyInfValue = keyInfValue;
		this.prevDate = prevDate;
		this.causalEffectValue = causalEffectValue;
	}
	
	/**
	 * <p>
	 * This method is used to get causal effect value
	 * </p>
	 * @return causal effect value
	 */
	public double getCausalEffectValue()
	{
		return causalEffectValue;
	}
	
	/**
	 * <p>
	 * This method is used to get the target measure
	 * </p>
	 * @return {@link InsightMeasure}
	 */
	public InsightMeasure getMeasure()
	{
		return measure;
	}
	
	/**
	 * <p>
	 * This method is used to get the target date dimension
	 * </p>
	 * @return {@link InsightDimension}
	 */
	public InsightDimension getTargetDateDimension()
	{
		return targetDateDimension;
	}
	
	/**
	 * <p>
	 * This method is used to get key influencer {@link InsightDimension}
	 * </p>
	 * @return {@link InsightDimension}
	 */
	public InsightDimension getKeyInfDimension()
	{
		return keyInfDimension;
	}
	
	/**
	 * <p>
	 * This method is used to get the targetDate
	 * </p>
	 * @return targetDate
	 */
	public String getTargetDate()
	{
		return targetDate;
	}
	
	/**
	 * <p>
	 * This method is used to get the keyInfValue
	 * </p>
	 * @return keyInfValue
	 */
	public String getKeyInfValue()
	{
		return keyInfValue;
	}
	
	/**
	 * <p>
	 * This method is used to get the targetValue
	 * </p>
	 * @return targetValue
	 */
	public String getTargetValue()
	{
		return targetValue;
	}
	
	/**
	 * <p>
	 * This method is used to get the overallValue
	 * </p>
	 * @return overallValue
	 */
	public String getOverallValue()
	{
		return overallValue;
	}
	
	/**
	 * <p>
	 *  This method is used to get the percentage of overall
	 * </p>
	 * @return percentage of overall
	 */
	public String getPctOfOverall()
	{
		return pctOfOverall;
	}
	
	/**
	 * <p>
	 * This method is used to get the changeType
	 * </p>
	 * @return changeType
	 */
	public String getChangeType()
	{
		return changeType;
	}

	/**
	 * <p>
	 * This method is used to create necessary insight group information
	 * </p>
	 * 
	 * @return {@link InsightGroup}
	 */
	@Override
	public InsightGroup getInsightGroup()
	{
		// This insight uses the missing data key influencer category but the same
		// "MEASURE_COMPARISION" type as TopContributorsOfKeyInfInsight. The cast requires a
		// DiagnosticIOConf.
		return new InsightsNarrationEngine().getKeyInfGroup(measure,"MISSING_DATA_KEY_INF_INSIGHT_CATEGORY","MEASURE_COMPARISION", keyInfValue,(DiagnosticIOConf) getInsightsOverallConfiguration());
	}
	
	/**
	 * <p>
	 * This method is used to get the prevDate
	 * </p>
	 * @return prevDate
	 */
	public String getPrevDate()
	{
		return prevDate;
	}

}
