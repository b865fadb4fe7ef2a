package com.zoho.nlp.computationengine.params;

import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;

/**
 * Holds the measure whose standard deviation is computed and, when given, the dimension it is
 * grouped by: with a date dimension by ABS_MONTH it is the standard deviation of the monthly totals.
 */
public class StandardDeviationParams extends ComputationParams {

	private ComputationMeasure measure;
	private ComputationDimension dimension;

	public StandardDeviationParams(ComputationMeasure measure, ComputationCriteria[] filterCriteria, CEConfiguration cNEngineConfiguration) {
		// Delegates with a null dimension, so getDimension gives null in the ungrouped case.
		this(measure, null, filterCriteria, cNEngineConfiguration);
	}

	public StandardDeviationParams(ComputationMeasure measure, ComputationDimension dimension, ComputationCriteria[] filterCriteria, CEConfiguration cNEngineConfiguration) {
		// filterCriteria and the engine configuration go to ComputationParams; the rest is stored
		// as given, unchecked.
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
