package com.zoho.nlp.computationengine.params;

import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;

/**
 * Holds the measure and dimension whose top values are looked for, how many values to give and
 * whether a null dimension value may be one of them.
 */
public class TopDataFinderParams extends ComputationParams {

	private ComputationMeasure measure;
	private ComputationDimension dimension;
	/**
	 * Boxed, so either one can be null; unboxing a null one throws NullPointerException.
	 */
	private Integer noOfValues;
	private Boolean includeNullValues;

	public TopDataFinderParams(ComputationMeasure measure, ComputationDimension dimension, ComputationCriteria[] filterCriteria, CEConfiguration cNEngineConfiguration, Integer noOfValues, Boolean includeNullValues) {
		// filterCriteria and the engine configuration go to ComputationParams; the rest is stored
		// as given, unchecked.
		super(filterCriteria, cNEngineConfiguration);
		this.measure = measure;
		this.dimension = dimension;
		this.noOfValues = noOfValues;
		this.includeNullValues = includeNullValues;
	}

	public ComputationMeasure getMeasure() {
		return measure;
	}

	public ComputationDimension getDimension() {
		return dimension;
	}

	public Integer getNoOfValues() {
		return noOfValues;
	}

	/**
	 * Named without a get prefix, so bean-style tools do not see it as a property.
	 */
	public Boolean includeNullValues() {
		return includeNullValues;
	}
}
