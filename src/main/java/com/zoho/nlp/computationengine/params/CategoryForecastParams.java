/*
 * Holds a measure, a dimension, a group dimension and a CategoryConfiguration. The filter criteria
 * and engine configuration are forwarded to ComputationParams. The fields are set only by the
 * constructor and exposed through getters.
 */
package com.zoho.nlp.computationengine.params;

import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;

public class CategoryForecastParams extends ComputationParams
{
    private ComputationMeasure    measure;
    private ComputationDimension         dimension;
    private ComputationDimension         groupDimension;
	
	private CategoryConfiguration categoryConfiguration;
	
	/**
	 * The plain dimension comes before the group dimension. Both are ComputationDimension, so
	 * their order is not checked by the compiler, and nulls are accepted.
	 */
	public CategoryForecastParams(ComputationMeasure measure, ComputationDimension dimension,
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
    public ComputationMeasure     getMeasure() {                return measure;   }
    public ComputationDimension     getDimension() {                return dimension;   }
	public ComputationDimension     getGroupDimension() {                return groupDimension;   }
	
	public CategoryConfiguration     getCategoryConfiguration()    {         	return categoryConfiguration;  }

}
