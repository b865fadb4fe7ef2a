/*
 * Holds one measure, a date dimension, a text dimension, a correlation configuration and a
 * category configuration, beside the filter criteria and engine configuration kept by
 * ComputationParams. Every value is fixed in the constructor and read through getters; the class
 * has no setters.
 */
package com.zoho.nlp.computationengine.params;

import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.configuration.CorrelationConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;

public class MeasureCorrelationParams extends ComputationParams {

	private ComputationMeasure measure;
	private ComputationDimension dateDimension;
	private CorrelationConfiguration correlationConfiguration;
	private ComputationDimension textDimension;
	private CategoryConfiguration correlationCategoryConfiguration;
	
	/**
	 * The engine configuration comes last here, after the correlation and category configurations;
	 * the two dimensions are adjacent and of the same type, so the date one must come before the
	 * text one or they are silently swapped.
	 */
	public MeasureCorrelationParams(ComputationMeasure measure, ComputationDimension dateDimension, ComputationDimension textDimension, ComputationCriteria[] filterCriteria, CorrelationConfiguration correlationConfiguration, CategoryConfiguration correlationCategoryConfiguration, CEConfiguration cNEngineConfiguration) {
		super(filterCriteria, cNEngineConfiguration);
		this.measure = measure;
		this.dateDimension = dateDimension;
		this.textDimension = textDimension;
		this.correlationConfiguration = correlationConfiguration;
		this.correlationCategoryConfiguration = correlationCategoryConfiguration;
	}

	public ComputationMeasure getMeasure() {
		return measure;
	}

	public ComputationDimension getDateDimension() {
		return dateDimension;
	}

	public CorrelationConfiguration getCorrelationConfiguration() {
		return correlationConfiguration;
	}

	public ComputationDimension getTextDimension() {
		return this.textDimension;
	}

	public CategoryConfiguration getCorrelationCategoryConfiguration() {
		return this.correlationCategoryConfiguration;
	}
}
