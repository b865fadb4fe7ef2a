/*
 * Holds a measure, a dimension, a group dimension and a CategoryConfiguration. The filter criteria
 * and engine configuration are passed on to ComputationParams. Nothing changes after construction,
 * since no setters are defined.
 */
package com.zoho.nlp.computationengine.params;

import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;

public class CategoryGrowthParams extends ComputationParams
{
    private ComputationMeasure    measure;
    private ComputationDimension         dimension;
    private ComputationDimension         groupDimension;
	
	private CategoryConfiguration categoryConfiguration;
	
	/**
	 * Takes the same parameter order as the forecast params: measure, dimension, group dimension,
	 * criteria, engine configuration, category configuration. Values are stored as given.
	 */
	public CategoryGrowthParams(ComputationMeasure measure, ComputationDimension dimension,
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
