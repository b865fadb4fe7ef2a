/*
 * Holds a dependent measure, an array of independent measures, an array allMeasures, a date
 * dimension, a group dimension and a category configuration, beside the engine configuration kept
 * by ComputationParams. Nothing here derives allMeasures from the other measures; the caller
 * supplies it as its own array. Filter criteria are stored both in the superclass and in a field
 * of this class, and the getter is overridden to return the local one.
 */
package com.zoho.nlp.computationengine.params;

import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;

public class RegressionParams extends ComputationParams {

	private ComputationMeasure dependentMeasure;
	private ComputationMeasure[] independentMeasures;
	private ComputationMeasure[] allMeasures;
	private ComputationDimension dateDimension;
	private ComputationDimension groupDimension;
	/**
	 * Shadows the superclass field of the same name; the constructor assigns it the very array
	 * passed to super, so both fields hold one reference.
	 */
	private ComputationCriteria[] filterCriteria;
	private CategoryConfiguration categoryConfiguration;

	public RegressionParams(ComputationMeasure dependentMeasure, ComputationMeasure[] independentMeasures, ComputationMeasure[] allMeasures, ComputationDimension dateDimension, ComputationDimension groupDimension, ComputationCriteria[] filterCriteria , CEConfiguration cNEngineConfiguration, CategoryConfiguration categoryConfiguration) {
		super(filterCriteria, cNEngineConfiguration);
		this.dependentMeasure = dependentMeasure;
		this.independentMeasures = independentMeasures;
		this.dateDimension = dateDimension;
		this.groupDimension = groupDimension;
		this.filterCriteria = filterCriteria;
		this.categoryConfiguration = categoryConfiguration;
		this.allMeasures = allMeasures;
	}

	public ComputationMeasure getDependentMeasure() {
		return dependentMeasure;
	}

	public ComputationMeasure[] getIndependentMeasures() {
		return independentMeasures;
	}

	public ComputationMeasure[] getAllMeasures() {
		return allMeasures;
	}

	public ComputationDimension getDateDimension() {
		return dateDimension;
	}

	/**
	 * Returns the local field, which refers to the same array as the superclass field.
	 */
	@Override
	public ComputationCriteria[] getFilterCriteria() {
		return filterCriteria;
	}

	public ComputationDimension getGroupDimension() {
		return groupDimension;
	}

	public CategoryConfiguration getCategoryConfiguration() {
		return categoryConfiguration;
	}
}
