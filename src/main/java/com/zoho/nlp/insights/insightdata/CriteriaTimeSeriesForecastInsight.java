/*
 * Carries a time-series forecast result for one criteria value of a dimension and maps it to a
 * trend narration group. The constructor sets the forecast, the measure, the dimension, the
 * criteria value and the meta; dateFunction is supplied later through its setter. getInsightGroup
 * requests a criteria group with the TREND type key and gives it a fixed forecast display name and
 * label.
 */
package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;
import com.zoho.nlp.insights.timeseries.ForecastResult;

import java.util.logging.Level;
import java.util.logging.Logger;

public class CriteriaTimeSeriesForecastInsight extends DescriptiveID {
	
	private static final Logger LOGGER = Logger.getLogger(CriteriaTimeSeriesForecastInsight.class.getName());
	/**
	 * Returned by getForecastResult; getInsightGroup does not consult it, so the label is the same
	 * for any forecast.
	 */
	private ForecastResult forecastResult;
	private InsightMeasure measure;
	private InsightDimension dimension;
	private String criteriaValue;
	/**
	 * Not a constructor argument, so it is null until setDateFunction runs and is overwritten by
	 * each later call.
	 */
	private Function dateFunction;
	private InsightMeta insightMeta;

	/**
	 * @param insightsOverallConfiguration 
	 * @param dimension 
	 * @param forecastResult 
	 * @param criteriaValue
	 */
	public CriteriaTimeSeriesForecastInsight(InsightMeta insightMeta, InsightMeasure measure, InsightDimension dimension, String criteriaValue, ForecastResult forecastResult, DescriptiveIOConf insightsOverallConfiguration) {
		// The meta is kept in this class's own field and returned by the overriding
		// getInsightMeta, not handed to the base constructor.
		super(insightsOverallConfiguration);
		this.forecastResult = forecastResult;
		this.measure = measure;
		this.dimension = dimension;
		this.criteriaValue = criteriaValue;
		this.insightMeta = insightMeta;
	}

	
	
	
	/**
	 * @return the forecastResult
	 */
	public ForecastResult getForecastResult() {
		return forecastResult;
	}




	/**
	 * @return the measure
	 */
	public InsightMeasure getMeasure() {
		return measure;
	}




	/**
	 * @return the dimension
	 */
	public InsightDimension getDimension() {
		return dimension;
	}




	/**
	 * @return the criteriaValue
	 */
	public String getCriteriaValue() {
		return criteriaValue;
	}




	@Override
	public InsightMeta getInsightMeta() {
		return insightMeta;
	}

	
	
    
	



	/**
	 * @return the dateFunction
	 */
	public Function getDateFunction() {
		return dateFunction;
	}




	/**
	 * @param dateFunction the dateFunction to set
	 */
	public void setDateFunction(Function dateFunction) {
		this.dateFunction = dateFunction;
	}




	/* (non-Javadoc)
	 * @see com.zoho.nlp.insights.insightdata.DescriptiveID#getInsightGroup()
	 */
	@Override
	public InsightGroup getInsightGroup() {
		// Groups by dimension, using the configuration's sorted category values and this class's
		// meta under the TREND type key.
		InsightGroup insightGroup = new InsightsNarrationEngine().getCriteriaInsightGroup2(criteriaValue,((DescriptiveIOConf) getInsightsOverallConfiguration()).getSortedCategoryValues(), measure, dimension, insightMeta,
				"CRITERIA_INSIGHT_CATEGORY", "TREND", (DescriptiveIOConf) getInsightsOverallConfiguration());
		// Display name "Forecast" and the CASE3 label are set on every call that completes. An
		// exception in these setters is logged at INFO, and the group is returned as the engine
		// built it.
		try {
			insightGroup.setDisplayName("Forecast");
			insightGroup.setInsightLabel("INSIGHT_TS_FORECAST_CASE3_SC");
		} catch (Exception e) {
			LOGGER.log(Level.INFO, "An exception occurred during the update of InsightGroup information.", e);
		}
		return insightGroup;
	}

}
