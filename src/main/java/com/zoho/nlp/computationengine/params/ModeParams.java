/*
 * Holds a measure and, optionally, a date dimension, beside the filter criteria and engine
 * configuration kept by ComputationParams. The three-argument constructor leaves dateDimension
 * null; the four-argument one delegates to it and then sets the date dimension, so readers must
 * treat a null date dimension as the case without one.
 */
package com.zoho.nlp.computationengine.params;

import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;

public class ModeParams extends ComputationParams {
	
	private ComputationMeasure measure;
	
	private ComputationDimension dateDimension;
	
	public ModeParams(ComputationMeasure measure, ComputationCriteria[] filterCriteria , CEConfiguration cNEngineConfiguration) {
		super(filterCriteria, cNEngineConfiguration);
		this.measure = measure;
	}

	/**
	 * The mode of the measure's totals per period of the date dimension's grain, as monthly totals.
	 */
	public ModeParams(ComputationMeasure measure, ComputationDimension dateDimension, ComputationCriteria[] filterCriteria , CEConfiguration cNEngineConfiguration) {
		this(measure, filterCriteria, cNEngineConfiguration);
		this.dateDimension = dateDimension;
	}

	public ComputationMeasure getMeasure() {
		return measure;
	}

	public ComputationDimension getDateDimension() {
		return dateDimension;
	}
}
