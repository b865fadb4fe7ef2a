/*
 * Carries the inputs for a per-category seasonality computation: a measure, a dimension, a second
 * grouping dimension and category settings, while filter criteria and engine configuration go to
 * ComputationParams. Every value is set once in the constructor and only read through getters, and
 * none is checked for null here.
 */
package com.zoho.nlp.computationengine;

import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.params.ComputationParams;

public class CategorySeasonalityParams extends ComputationParams
{
	private ComputationMeasure measure;
	private ComputationDimension dimension;
	/**
	 * Kept apart from dimension, and both share a type, so the constructor order matters: measure
	 * first, then dimension, then groupDimension, and a swap still compiles.
	 */
	private ComputationDimension groupDimension;
	private CategoryConfiguration categoryConfiguration;

	public CategorySeasonalityParams(ComputationMeasure measure, ComputationDimension dimension,
			ComputationDimension groupDimension, ComputationCriteria[] filterCriteria, CEConfiguration cNEngineConfiguration, CategoryConfiguration categoryConfiguration)
	{
		super(filterCriteria, cNEngineConfiguration);
		this.measure = measure;
		this.dimension = dimension;
		this.groupDimension = groupDimension;
		this.categoryConfiguration = categoryConfiguration;
	}
	
	public ComputationMeasure getMeasure()
	{
		return measure;
	}

	public ComputationDimension getDimension()
	{
		return dimension;
	}

	public ComputationDimension getGroupDimension()
	{
		return groupDimension;
	}

	public CategoryConfiguration getCategoryConfiguration()
	{
		return categoryConfiguration;
	}
}
