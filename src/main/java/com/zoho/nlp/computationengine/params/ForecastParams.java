/*
 * Holds one measure, one dimension and a category configuration, beside the filter criteria and
 * engine configuration kept by ComputationParams; every value is set once in the constructor and
 * read through getters.
 */
package com.zoho.nlp.computationengine.params;

import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;

public class ForecastParams extends ComputationParams {

	private ComputationMeasure measure;
	private ComputationDimension dimension;
	private CategoryConfiguration categoryConfiguration;
	
	/**
	 * The category configuration is the last argument, after the engine configuration; each
	 * argument is stored as given, with no null checks.
	 */
	public ForecastParams(ComputationMeasure measure, ComputationDimension dimension, ComputationCriteria[] filterCriteria , CEConfiguration cNEngineConfiguration, CategoryConfiguration categoryConfiguration) {
		super(filterCriteria, cNEngineConfiguration);
		this.measure = measure;
		this.dimension = dimension;
		this.categoryConfiguration = categoryConfiguration;
	}

	public ComputationMeasure getMeasure() {
		return measure;
	}

	public ComputationDimension getDimension() {
		return dimension;
	}

	public CategoryConfiguration getCategoryConfiguration() {
		return categoryConfiguration;
	}
}
