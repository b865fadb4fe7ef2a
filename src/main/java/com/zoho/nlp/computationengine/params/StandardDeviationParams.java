package com.zoho.nlp.computationengine.params;

import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationMeasure;

/**
 * Holds the measure whose standard deviation is computed.
 */
public class StandardDeviationParams extends ComputationParams {

	private ComputationMeasure measure;

	public StandardDeviationParams(ComputationMeasure measure, ComputationCriteria[] filterCriteria, CEConfiguration cNEngineConfiguration) {
		super(filterCriteria, cNEngineConfiguration);
		this.measure = measure;
	}

	public ComputationMeasure getMeasure() {
		return measure;
	}
}
