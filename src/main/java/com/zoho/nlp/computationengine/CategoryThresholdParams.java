/*
 * Carries the inputs for a per-category threshold computation: a measure, a dimension, a category
 * dimension, threshold settings and category settings, while filter criteria and engine
 * configuration go to ComputationParams. Values are set once in the constructor and exposed only
 * through getters.
 */
package com.zoho.nlp.computationengine;

import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.configuration.ThresholdConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.params.ComputationParams;

public class CategoryThresholdParams extends ComputationParams
{
	/**
	 * The getters drop the computation prefix: getMeasure returns computationMeasure and
	 * getDimension returns computationDimension, matching the getter names of
	 * CategorySeasonalityParams.
	 */
	private ComputationMeasure computationMeasure;
	private ComputationDimension computationDimension;
	private ComputationDimension categoryDimension;
	private ThresholdConfiguration thresholdConfiguration;
	private CategoryConfiguration categoryConfiguration;

	/**
	 * Two ComputationDimension parameters sit side by side: the second argument is the dimension
	 * and the third the category dimension, and swapping them still compiles.
	 */
	public CategoryThresholdParams(ComputationMeasure computationMeasure, ComputationDimension computationDimension, ComputationDimension categoryDimension,
			ComputationCriteria[] filterCriteria, CEConfiguration cNEngineConfiguration, ThresholdConfiguration thresholdConfiguration, CategoryConfiguration categoryConfiguration)
	{
		super(filterCriteria, cNEngineConfiguration);
		this.computationMeasure = computationMeasure;
		this.computationDimension = computationDimension;
		this.categoryDimension = categoryDimension;
		this.thresholdConfiguration = thresholdConfiguration;
		this.categoryConfiguration = categoryConfiguration;
	}

	public ComputationMeasure getMeasure()
	{
		return computationMeasure;
	}

	public ComputationDimension getDimension()
	{
		return computationDimension;
	}

	public ComputationDimension getCategoryDimension()
	{
		return categoryDimension;
	}

	public ThresholdConfiguration getThresholdConfiguration()
	{
		return thresholdConfiguration;
	}

	public CategoryConfiguration getCategoryConfiguration()
	{
		return categoryConfiguration;
	}
}
