/*
 * Holds a seasonality result for one criteria value of a non-date dimension, together with the
 * measure, the date dimension and the insight meta it came from, and turns them into an insight
 * group for narration. The constructor fills every field except dateFunction, which stays null
 * until setDateFunction is called. getInsightGroup builds a new InsightsNarrationEngine on each
 * call and passes it the criteria value, the configuration's sorted category values and the stored
 * measure, dimension and meta.
 */
package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.computationengine.Seasonality;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;

import java.util.logging.Logger;

public class CriteriaTimeSeriesSeasonalityInsight extends DescriptiveID{

	
	private  static final Logger LOGGER = Logger.getLogger(CriteriaTimeSeriesSeasonalityInsight.class.getName());

	
	private Seasonality seasonality;
	private InsightMeasure measure;
	private InsightDimension nonDateDimension;
	private InsightDimension dateDimension;
	private String criteriaValue;
	private InsightMeta insightMeta;
	private Function dateFunction;
	
	
	public CriteriaTimeSeriesSeasonalityInsight(InsightMeta insightMeta,InsightMeasure measure,InsightDimension nonDateDimension,InsightDimension dateDimension,String criteriaValue,Seasonality seasonality,DescriptiveIOConf insightsOverallConfiguration){
		// This uses the one-argument parent constructor, which leaves the parent's meta unset, so
		// this class keeps insightMeta itself and overrides getInsightMeta to return it.
		super(insightsOverallConfiguration);
		this.seasonality = seasonality;
		this.measure = measure;
		this.nonDateDimension=nonDateDimension;
		this.dateDimension = dateDimension;
		this.criteriaValue=criteriaValue;
		this.insightMeta = insightMeta;
	}
	
	public Seasonality getSeasonality() {
		return seasonality;
	}
	
	public InsightMeasure getMeasure() {
		return measure;
	}

	public InsightDimension getNonDateDimension() {
		return nonDateDimension;
	}

	public String getCriteriaValue() {
		return criteriaValue;
	}

	@Override
	public InsightMeta getInsightMeta() {
		return insightMeta;
	}

	public InsightDimension getDateDimension() {
		return dateDimension;
	}

	public Function getDateFunction() {
		return dateFunction;
	}

	public void setDateFunction(Function dateFunction) {
		this.dateFunction = dateFunction;
	}

	public InsightGroup getInsightGroup() {
		// Both casts rely on getInsightsOverallConfiguration returning the DescriptiveIOConf given
		// to the constructor. Unlike the trend and incline insights, this method sets no display
		// name or label on the returned group.
		return new InsightsNarrationEngine().getCriteriaInsightGroup2(criteriaValue,((DescriptiveIOConf)this.getInsightsOverallConfiguration()).getSortedCategoryValues(),measure,nonDateDimension,this.insightMeta,"CRITERIA_INSIGHT_CATEGORY","TREND",(DescriptiveIOConf)getInsightsOverallConfiguration());
	}
}
