/*
 * Bundles a measure, a primary and a secondary dimension, and a CategoryConfiguration. The filter
 * criteria and engine configuration are passed up to ComputationParams. No setters exist, so the
 * values fixed by the constructor are the ones the getters return.
 */
package com.zoho.nlp.computationengine.params;

import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;

public class CategoryConcentrationParams extends ComputationParams
{
	private ComputationMeasure measure;
	private ComputationDimension     primaryDimension;
	private ComputationDimension     secondaryDimension;

	private CategoryConfiguration categoryConfiguration;
	
	/**
	 * Parameter order matches the coefficient-of-variation params: measure, primary, secondary,
	 * criteria, engine configuration, category configuration. Nulls are stored unchanged.
	 */
	public CategoryConcentrationParams(ComputationMeasure measure,ComputationDimension primaryDimension,
	ComputationDimension secondaryDimension,ComputationCriteria[] filterCriteria, CEConfiguration cNEngineConfiguration,
	CategoryConfiguration categoryConfiguration)
{
super(filterCriteria,cNEngineConfiguration);
this.measure = measure;
this.primaryDimension = primaryDimension;
this.secondaryDimension = secondaryDimension;
this.categoryConfiguration = categoryConfiguration;
}

public CategoryConfiguration     getCategoryConfiguration()    {         return categoryConfiguration;   }
public ComputationMeasure     getMeasure() {                return measure;   }
public ComputationDimension     getPrimaryDimension() {                return primaryDimension;   }
public ComputationDimension     getSecondaryDimension() {                return secondaryDimension;   }


}
