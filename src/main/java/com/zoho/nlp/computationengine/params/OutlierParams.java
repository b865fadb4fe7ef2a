/*
 * Holds one measure, two dimensions and an outlier configuration, beside the filter criteria and
 * engine configuration kept by ComputationParams, every value fixed in the constructor.
 */
package com.zoho.nlp.computationengine.params;

import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.configuration.OutlierConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;

public class OutlierParams extends ComputationParams {

	private ComputationMeasure measure;
	private ComputationDimension dimension;
	/**
	 * Has the same type as dimension, so only the constructor's argument order, dimension first
	 * and nonDateDimension second, tells the two apart.
	 */
	private ComputationDimension nonDateDimension;
	private OutlierConfiguration outlierConfiguration;
	
	/**
	 * No argument is checked, so a null passes straight through to its getter.
	 */
	public OutlierParams(ComputationMeasure measure, ComputationDimension dimension, ComputationDimension nonDateDimension, ComputationCriteria[] filterCriteria , CEConfiguration cNEngineConfiguration, OutlierConfiguration outlierConfiguration) {
		super(filterCriteria, cNEngineConfiguration);
		this.measure = measure;
		this.dimension = dimension;
		this.nonDateDimension = nonDateDimension;
		this.outlierConfiguration = outlierConfiguration;
	}

	public ComputationMeasure getMeasure() {
		return measure;
	}

	public ComputationDimension getDimension() {
		return dimension;
	}
	
	public ComputationDimension getNonDateDimension() {
		return nonDateDimension;
	}

	public OutlierConfiguration getOutlierConfiguration() {
		return outlierConfiguration;
	}
}
