package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.computationengine.ChangeFromPrevDate;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.diagnostic.configuration.DiagnosticIOConf;
import com.zoho.nlp.insights.diagnostic.dataholder.DiagnosticEntities;
import com.zoho.nlp.insights.diagnostic.insightdata.DiagnosticID;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;

import java.util.List;

/**
 * <p>
 * This class hold the details of top contributor insight of key influencer
 * </p>
 */
public class TopContributorsOfKeyInfInsight extends DiagnosticID
{
	InsightMeasure targetMeasure;
	String keyInfValue;
	String currentDate;
	String prevDate;
    /**
     * Despite the name, this field holds a List, not a Map; the list is stored as given, not
     * copied.
     */
    List<ChangeFromPrevDate> dimWiseCatChangeMap;
    /**
     * The constructor never sets this, so it is null until setDateDimension is called.
     */
    InsightDimension dateDimension;
    DiagnosticEntities.Change intent;

	public TopContributorsOfKeyInfInsight(InsightMeasure targetMeasure,List<ChangeFromPrevDate> dimWiseCatChangeMap,String keyInfValue, String currentDate, String prevDate, DiagnosticEntities.Change intent,DiagnosticIOConf insightsOverallConfiguration)
	{
		super(insightsOverallConfiguration);
		this.targetMeasure = targetMeasure;
		this.keyInfValue = keyInfValue;
		this.dimWiseCatChangeMap = dimWiseCatChangeMap;
		this.currentDate = currentDate;
		this.prevDate = prevDate;
		this.intent = intent;
	}
	
	
	
	/**
	 * @return the targetMeasure
	 */
	public InsightMeasure getTargetMeasure() {
		return targetMeasure;
	}



	/**
	 * @return the keyInfValue
	 */
	public String getKeyInfValue() {
		return keyInfValue;
	}



	/**
	 * @return the currentDate
	 */
	public String getCurrentDate() {
		return currentDate;
	}



	/**
	 * @return the prevDate
	 */
	public String getPrevDate() {
		return prevDate;
	}



	/**
	 * @return the dimWiseCatChangeList
	 */
	public List<ChangeFromPrevDate> getDimWiseCatChangeList() {
		return dimWiseCatChangeMap;
	}



	/**
	 * @return the intent
	 */
	public DiagnosticEntities.Change getIntent() {
		return intent;
	}


	
	/**
	 * <p>
	 * This method is used to get the dimension value at date dimension
	 * </p>
	 * @return {@link InsightDimension}
	 */
	public InsightDimension getDateDimension()
	{
		return dateDimension;
	}
	
	/**
	 * <p>
	 * This method is used to set the dimension value at date dimension
	 * </p>
	 */
	public void setDateDimension(InsightDimension timeDimension)
	{
		dateDimension = timeDimension;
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
		// The key influencer value is passed into the group so the grouping can use it; the cast
		// fails unless the configuration is a DiagnosticIOConf.
		return new InsightsNarrationEngine().getKeyInfGroup(targetMeasure,"KEY_INFLUENCER_INSIGHT_CATEGORY","MEASURE_COMPARISION", keyInfValue,(DiagnosticIOConf) getInsightsOverallConfiguration());
	}
	
}
