package com.zoho.nlp.computationengine.params;

import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationMeasure;

public class ModeParams extends ComputationParams {
	
	private ComputationMeasure measure;
	
	public ModeParams(ComputationMeasure measure, ComputationCriteria[] filterCriteria , CEConfiguration cNEngineConfiguration) {
		super(filterCriteria, cNEngineConfiguration);
		this.measure = measure;
	}

	public ComputationMeasure getMeasure() {
		return measure;
	}
}
