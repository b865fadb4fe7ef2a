/*
 * Carries the inputs of a time over time growth computation. ComputationParams receives the
 * filters and engine configuration, and this class holds the measure, the date dimension and the
 * GrowthConfiguration.
 */
package com.zoho.nlp.computationengine.params;

import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.configuration.GrowthConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;

/**
 * Holds the measure, the date dimension and the growth settings of a time over time computation.
 */
public class TimeOverTimeGrowthParams extends ComputationParams {

	private ComputationMeasure measure;
	private ComputationDimension dimension;
	private GrowthConfiguration timeOverTimeGrowthConfiguration;

	/**
	 * Values are stored without checks or copies, and the class offers no way to replace them
	 * afterwards.
	 */
	public TimeOverTimeGrowthParams(ComputationMeasure measure, ComputationDimension dimension, ComputationCriteria[] filterCriteria, CEConfiguration cNEngineConfiguration, GrowthConfiguration timeOverTimeGrowthConfiguration) {
		super(filterCriteria, cNEngineConfiguration);
		this.measure = measure;
		this.dimension = dimension;
		this.timeOverTimeGrowthConfiguration = timeOverTimeGrowthConfiguration;
	}

	public ComputationMeasure getMeasure() {
		return measure;
	}

	public ComputationDimension getDimension() {
		return dimension;
	}

	public GrowthConfiguration getTimeOverTimeGrowthConfiguration() {
		return timeOverTimeGrowthConfiguration;
	}
}
