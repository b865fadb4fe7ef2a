/*
 * Carries a measure, a text dimension, a date dimension, a TrendConfiguration and a
 * CategoryConfiguration. The filter criteria and engine configuration go to ComputationParams. All
 * fields are assigned once in the constructor and only read afterwards.
 */
package com.zoho.nlp.computationengine.params;

import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.configuration.TrendConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;

public class CategoryDateTrendParams extends ComputationParams
{

    private ComputationMeasure    measure;
    private ComputationDimension       dateDimension;
    private ComputationDimension     textDimension;
	/**
	 * The trend settings are kept apart from the category settings. Callers read each through its
	 * own getter.
	 */
	private TrendConfiguration trendConfiguration;
	
	private CategoryConfiguration categoryConfiguration;
	
	/**
	 * The constructor takes textDimension before dateDimension. That is the reverse of the field
	 * declarations and of MetaPreProcessor's date-then-text overloads. Both parameters are
	 * ComputationDimension, so a call that passes them in date-then-text order compiles and stores
	 * each in the other's field.
	 */
	public CategoryDateTrendParams(ComputationMeasure measure, ComputationDimension textDimension,
			ComputationDimension dateDimension,
			ComputationCriteria[] filterCriteria,CEConfiguration cNEngineConfiguration,
			TrendConfiguration trendConfiguration,
			CategoryConfiguration categoryConfiguration)
	{
		super(filterCriteria,cNEngineConfiguration);
        this.measure = measure;
		this.textDimension = textDimension;
        this.dateDimension = dateDimension;
		this.trendConfiguration = trendConfiguration;
		this.categoryConfiguration = categoryConfiguration;

	}

	public CategoryConfiguration     getCategoryConfiguration()    { return categoryConfiguration;} 

    public ComputationMeasure     getMeasure() {                return measure;   }
    public ComputationDimension     getDateDimension() {                return dateDimension;   }
	public ComputationDimension     getTextDimension() {                return textDimension;   }
	public TrendConfiguration     getTrendConfiguration() {                return trendConfiguration;   }

}
