/*
 * Carries the inputs of a skewness computation. ComputationParams keeps the filters and engine
 * configuration, and this class keeps the measure, its group-by dimension and a
 * SkewnessConfiguration.
 */
package com.zoho.nlp.computationengine.params;

import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.configuration.SkewnessConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;

/**
 * Holds the measure, the dimension it is grouped by and the skewness settings.
 */
public class SkewnessParams extends ComputationParams {

	private ComputationMeasure measure;
	private ComputationDimension groupByDimension;
	private SkewnessConfiguration skewnessConfiguration;

	/**
	 * The configuration is the last argument, after the fields shared with ComputationParams.
	 * Nothing is validated here, and no value can be changed after construction.
	 */
	public SkewnessParams(ComputationMeasure measure, ComputationDimension groupByDimension, ComputationCriteria[] filterCriteria, CEConfiguration cNEngineConfiguration, SkewnessConfiguration skewnessConfiguration) {
		super(filterCriteria, cNEngineConfiguration);
		this.measure = measure;
		this.groupByDimension = groupByDimension;
		this.skewnessConfiguration = skewnessConfiguration;
	}

	public ComputationMeasure getMeasure() {
		return measure;
	}

	public ComputationDimension getGroupByDimension() {
		return groupByDimension;
	}

	public SkewnessConfiguration getSkewnessConfiguration() {
		return skewnessConfiguration;
	}
}
