/*
 * Carries the inputs of a seasonality computation. The filter criteria and engine configuration go
 * to ComputationParams, while the measure and date dimension stay here.
 */
package com.zoho.nlp.computationengine.params;

import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;

/**
 * Holds the measure and the date dimension used for a seasonality computation.
 */
public class SeasonalityParams extends ComputationParams {

	private ComputationMeasure measure;
	private ComputationDimension dimension;

	/**
	 * Arguments are stored as given, with no null checks, and there are no setters to change them
	 * later.
	 */
	public SeasonalityParams(ComputationMeasure measure, ComputationDimension dimension, ComputationCriteria[] filterCriteria, CEConfiguration cNEngineConfiguration) {
		super(filterCriteria, cNEngineConfiguration);
		this.measure = measure;
		this.dimension = dimension;
	}

	public ComputationMeasure getMeasure() {
		return measure;
	}

	public ComputationDimension getDimension() {
		return dimension;
	}
}
