/*
 * Holds a measure, a dimension, a group dimension and a CategoryConfiguration, fixed or
 * replaceable as described below. The filter criteria and engine configuration go to
 * ComputationParams. Unlike its siblings, this class also has a date dimension that is not set by
 * the constructor, and it lets the category configuration be replaced after construction. These
 * two setters are its only mutable state.
 */
package com.zoho.nlp.computationengine.params;

import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;

public class CategoryPeakValleyParams extends ComputationParams
{
    private ComputationMeasure    measure;
    private ComputationDimension         dimension;
    private ComputationDimension         groupDimension;
	
	private CategoryConfiguration categoryConfiguration;

	/**
	 * Not a constructor argument. It stays null until setdateDimension is called, so
	 * getdateDimension returns null for an instance that was never given one.
	 */
	private ComputationDimension     dateDimension;
	
	public CategoryPeakValleyParams(ComputationMeasure measure, ComputationDimension dimension,
					ComputationDimension  groupDimension,
			ComputationCriteria[] filterCriteria,CEConfiguration cNEngineConfiguration,
			
			CategoryConfiguration categoryConfiguration)
	{
		super(filterCriteria,cNEngineConfiguration);
        this.measure = measure;
        this.dimension = dimension;
		this.groupDimension = groupDimension;
        this.categoryConfiguration=categoryConfiguration;

	}
	
	public CategoryConfiguration     getCategoryConfiguration()    {         	return categoryConfiguration;  }
	
		/**
		 * Overwrites any earlier date dimension without checks.
		 */
		public void setdateDimension(ComputationDimension dateDimension) { this.dateDimension = dateDimension;}

    public ComputationMeasure     getMeasure() {                return measure;   }
    public ComputationDimension     getDimension() {                return dimension;   }
	public ComputationDimension     getGroupDimension() {                return groupDimension;   }
	public ComputationDimension     getdateDimension() {                return dateDimension;   }

	/**
	 * Replaces the configuration supplied to the constructor. Later calls to
	 * getCategoryConfiguration return the new value.
	 */
	public void setCategoryConfiguration( CategoryConfiguration categoryConfiguration) { this.categoryConfiguration = categoryConfiguration;}
}
