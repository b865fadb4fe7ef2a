/*
 * Carries the inputs of a category aggregate computation: a measure, a date dimension, a group
 * dimension and a CategoryConfiguration. The filter criteria and engine configuration go to the
 * ComputationParams constructor. The four fields are assigned only in the constructor and there
 * are no setters, so they do not change after construction.
 */
package com.zoho.nlp.computationengine.params;

import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;

public class CategoryAggregateParams extends ComputationParams
{
    private ComputationMeasure     measure;
    private ComputationDimension         dateDimension;
    private ComputationDimension         groupDimension;
	
	private CategoryConfiguration categoryConfiguration;
	
	/**
	 * Argument order is measure, date dimension, group dimension, criteria, engine configuration,
	 * then category configuration. Both dimensions are ComputationDimension, so swapping them
	 * still compiles and stores each in the other's field.
	 */
	public CategoryAggregateParams(ComputationMeasure measure, ComputationDimension  dateDimension,
					ComputationDimension  groupDimension,
			ComputationCriteria[] filterCriteria,CEConfiguration cNEngineConfiguration,
			
			CategoryConfiguration categoryConfiguration)
	{
		super(filterCriteria,cNEngineConfiguration);
        this.measure = measure;
        this.dateDimension = dateDimension;
		this.groupDimension = groupDimension;
        this.categoryConfiguration=categoryConfiguration;

	}
    public ComputationMeasure     getMeasure() {                return measure;   }
    public ComputationDimension     getDateDimension() {                return dateDimension;   }
	public ComputationDimension     getGroupDimension() {                return groupDimension;   }
	
	public CategoryConfiguration     getCategoryConfiguration()    {         	return categoryConfiguration;  }

}
