/*
 * Carries the inputs of a date trend computation. The filters and engine configuration are handed
 * to ComputationParams, and the measure, date dimension and TrendConfiguration are stored here.
 */
package com.zoho.nlp.computationengine.params;

import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.configuration.TrendConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;

/**
 * Holds the measure, the date dimension and the trend settings of a date trend computation.
 */
public class TrendParams extends ComputationParams {

	private ComputationMeasure measure;
	private ComputationDimension dateDimension;
	private TrendConfiguration trendConfiguration;

	/**
	 * Stores each argument unchecked. The fields are never reassigned, since only getters follow.
	 */
	public TrendParams(ComputationMeasure measure, ComputationDimension dateDimension, ComputationCriteria[] filterCriteria, CEConfiguration cNEngineConfiguration, TrendConfiguration trendConfiguration) {
		super(filterCriteria, cNEngineConfiguration);
		this.measure = measure;
		this.dateDimension = dateDimension;
		this.trendConfiguration = trendConfiguration;
	}

	public ComputationMeasure getMeasure() {
		return measure;
	}

	public ComputationDimension getDateDimension() {
		return dateDimension;
	}

	public TrendConfiguration getTrendConfiguration() {
		return trendConfiguration;
	}
}
