/*
 * Bundles a measure, a primary and a secondary dimension, and a CategoryConfiguration. The filter
 * criteria and engine configuration are handed to the ComputationParams constructor. Every field
 * is set once in the constructor and read through getters only.
 */
package com.zoho.nlp.computationengine.params;

import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;

public class CategoryCoEffVariationParams extends ComputationParams
{
	private ComputationMeasure measure;
	private ComputationDimension     primaryDimension;
	private ComputationDimension     secondaryDimension;

	private CategoryConfiguration categoryConfiguration;
	
	/**
	 * The primary dimension precedes the secondary one. Both share a type, so a caller that swaps
	 * them still compiles. Arguments are stored without null checks.
	 */
	public CategoryCoEffVariationParams(ComputationMeasure measure,ComputationDimension primaryDimension,
	ComputationDimension secondaryDimension,ComputationCriteria[] filterCriteria, CEConfiguration cNEngineConfiguration,
	CategoryConfiguration categoryConfiguration)
{
super(filterCriteria,cNEngineConfiguration);
this.measure = measure;
this.primaryDimension = primaryDimension;
this.secondaryDimension = secondaryDimension;
this.categoryConfiguration = categoryConfiguration;
}

public ComputationMeasure     getMeasure() {                return measure;   }
public CategoryConfiguration     getCategoryConfiguration()    {         return categoryConfiguration;   }
public ComputationDimension     getPrimaryDimension() {                return primaryDimension;   }
public ComputationDimension     getSecondaryDimension() {                return secondaryDimension;   }


}
