/*
 * Pairs one measure with one dimension, beside the filter criteria and engine configuration kept
 * by ComputationParams.
 */
package com.zoho.nlp.computationengine.params;

import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;

public class CountParams extends ComputationParams {

	private ComputationDimension dimension;
	private ComputationMeasure measure;

	/**
	 * The measure comes before the dimension in the argument list, the reverse of the field order;
	 * both are stored without checks and never changed afterwards.
	 */
	public CountParams(ComputationMeasure measure, ComputationDimension dimension, ComputationCriteria[] filterCriteria , CEConfiguration cNEngineConfiguration) {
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
