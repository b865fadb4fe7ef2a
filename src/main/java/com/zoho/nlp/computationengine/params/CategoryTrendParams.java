/*
 * Bundles one measure, two dimensions (dimension and groupDimension) and a trend and a category
 * configuration, beside the filter criteria and engine configuration kept by ComputationParams.
 * Every value is fixed in the constructor and only read back through getters, since the class has
 * no setters.
 */
package com.zoho.nlp.computationengine.params;

import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.configuration.TrendConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;

public class CategoryTrendParams extends ComputationParams {

	private ComputationMeasure measure;
	private ComputationDimension dimension;
	private ComputationDimension groupDimension;
	private TrendConfiguration trendConfiguration;
	private CategoryConfiguration categoryConfiguration;

	/**
	 * Filter criteria and engine configuration go to the superclass and the rest are stored as
	 * given, with no null checks, so a null argument only surfaces in whatever code reads the
	 * matching getter.
	 */
	public CategoryTrendParams(ComputationMeasure measure, ComputationDimension dimension, ComputationDimension groupDimension, ComputationCriteria[] filterCriteria , CEConfiguration cNEngineConfiguration, TrendConfiguration trendConfiguration, CategoryConfiguration categoryConfiguration) {
		super(filterCriteria, cNEngineConfiguration);
		this.measure = measure;
		this.dimension = dimension;
		this.groupDimension = groupDimension;
		this.trendConfiguration = trendConfiguration;
		this.categoryConfiguration = categoryConfiguration;
	}

	public ComputationMeasure getMeasure() {
		return measure;
	}

	public ComputationDimension getDimension() {
		return dimension;
	}

	public ComputationDimension getGroupDimension() {
		return groupDimension;
	}

	public TrendConfiguration getTrendConfiguration() {
		return trendConfiguration;
	}

	public CategoryConfiguration getCategoryConfiguration() {
		return categoryConfiguration;
	}
}
