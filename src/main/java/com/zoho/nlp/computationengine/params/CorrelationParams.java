/*
 * Holds a pair of measures, one dimension and a correlation configuration, beside the filter
 * criteria and engine configuration kept by ComputationParams. The two measures travel together as
 * a single ComputationPair, so consuming code reads both sides from one object. Every value is
 * fixed in the constructor.
 */
package com.zoho.nlp.computationengine.params;

import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.configuration.CorrelationConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;

public class CorrelationParams extends ComputationParams {

	/**
	 * Which measure sits on which side of the pair is whatever the caller put there; nothing here
	 * reorders them.
	 */
	private ComputationPair<ComputationMeasure, ComputationMeasure> measures;
	private ComputationDimension dimension;
	private CorrelationConfiguration correlationConfiguration;
	
	public CorrelationParams(ComputationPair<ComputationMeasure, ComputationMeasure> measures, ComputationDimension dimension, ComputationCriteria[] filterCriteria , CEConfiguration cNEngineConfiguration, CorrelationConfiguration correlationConfiguration) {
		super(filterCriteria, cNEngineConfiguration);
		this.measures = measures;
		this.dimension = dimension;
		this.correlationConfiguration = correlationConfiguration;
	}

	public ComputationPair<ComputationMeasure, ComputationMeasure> getMeasures() {
		return measures;
	}

	public ComputationDimension getDimension() {
		return dimension;
	}

	public CorrelationConfiguration getCorrelationConfiguration() {
		return correlationConfiguration;
	}
}
