/*
 * Carries the inputs of an aggregate computation: one measure and one date dimension. The filter
 * criteria and engine configuration are passed on to the ComputationParams constructor.
 */
package com.zoho.nlp.computationengine.params;

import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;

public class AggregateParams extends ComputationParams{

	private ComputationMeasure  measure;
	private ComputationDimension  dateDimension;

	/**
	 * No checks or copies are made here. Null arguments are stored as given, and the getters
	 * return the same references.
	 */
	public AggregateParams(ComputationMeasure measure,ComputationDimension dateDimension,
			ComputationCriteria[] filterCriteria,CEConfiguration cNEngineConfiguration)
	{
		super(filterCriteria,cNEngineConfiguration);
		this.measure = measure;
		this.dateDimension = dateDimension;
	}
	
	public ComputationMeasure     getMeasure() {                return measure;   }
	public ComputationDimension     getDateDimension() {                return dateDimension;   }
}
