/*
 * Holds one measure and one dimension, beside the filter criteria and engine configuration kept by
 * ComputationParams, both fixed in the constructor.
 */
package com.zoho.nlp.computationengine.params;

import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;

public class GrowthParams extends ComputationParams {
	
	private ComputationMeasure measure;
	private ComputationDimension dimension;
	private ComputationDimension groupDimension;

	/**
	 * Only the measure and dimension are stored here; filter criteria and engine configuration are
	 * passed up to the superclass.
	 */
	public GrowthParams(ComputationMeasure measure, ComputationDimension dimension, ComputationCriteria[] filterCriteria , CEConfiguration cNEngineConfiguration) {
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
