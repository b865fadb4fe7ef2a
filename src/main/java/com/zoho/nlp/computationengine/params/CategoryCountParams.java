/*
 * Holds a measure and a date dimension for a category count computation. The filter criteria and
 * engine configuration are forwarded to ComputationParams.
 */
package com.zoho.nlp.computationengine.params;

import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;

public class CategoryCountParams extends ComputationParams
{
	private ComputationMeasure    measure;
    private ComputationDimension         dateDimension;

	/**
	 * Both values are stored without validation. They are exposed only through the getters below
	 * and have no setters.
	 */
	public CategoryCountParams(ComputationMeasure measure, ComputationDimension  dateDimension,
			ComputationCriteria[] filterCriteria,CEConfiguration cNEngineConfiguration)
	{
		super(filterCriteria,cNEngineConfiguration);
        this.measure = measure;
        this.dateDimension = dateDimension;

	}
    public ComputationMeasure     getMeasure() {                return measure;   }
    public ComputationDimension     getDateDimension() {                return dateDimension;   }
	
	
}
