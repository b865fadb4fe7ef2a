/*
 * Carries the inputs of a threshold computation. The shared filters and engine configuration are
 * passed up to ComputationParams, and the measure, dimension and ThresholdConfiguration are kept
 * here.
 */
package com.zoho.nlp.computationengine.params;

import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.configuration.ThresholdConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;

/**
 * Holds the measure, the dimension and the threshold settings of a threshold computation.
 */
public class ThresholdParams extends ComputationParams {

	private ComputationMeasure measure;
	private ComputationDimension dimension;
	private ThresholdConfiguration thresholdConfiguration;

	/**
	 * Every value is stored exactly as passed, nulls included, and stays fixed because the class
	 * has no setters.
	 */
	public ThresholdParams(ComputationMeasure measure, ComputationDimension dimension, ComputationCriteria[] filterCriteria, CEConfiguration cNEngineConfiguration, ThresholdConfiguration thresholdConfiguration) {
		super(filterCriteria, cNEngineConfiguration);
		this.measure = measure;
		this.dimension = dimension;
		this.thresholdConfiguration = thresholdConfiguration;
	}

	public ComputationMeasure getMeasure() {
		return measure;
	}

	public ComputationDimension getDimension() {
		return dimension;
	}

	public ThresholdConfiguration getThresholdConfiguration() {
		return thresholdConfiguration;
	}
}
