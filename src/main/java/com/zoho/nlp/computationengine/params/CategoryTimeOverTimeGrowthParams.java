/*
 * Carries the inputs of a time-over-time growth computation by category. These are a measure, a
 * date dimension, a non-date dimension, a GrowthConfiguration and a CategoryConfiguration. The
 * filter criteria and engine configuration are forwarded to ComputationParams. All five fields are
 * set only in the constructor and read through getters.
 */
package com.zoho.nlp.computationengine.params;

import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.configuration.GrowthConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;

public class CategoryTimeOverTimeGrowthParams extends ComputationParams {

    private ComputationMeasure    measure;
    private ComputationDimension       dateDimension;
    private ComputationDimension         nonDateDimension;
    /**
     * The growth settings are stored separately from the category settings. Each has its own
     * getter.
     */
    private GrowthConfiguration timeOverTimeGrowthConfiguration;

	private CategoryConfiguration categoryConfiguration;
	
	/**
	 * The date dimension precedes the non-date dimension, the same order as the six-argument
	 * MetaPreProcessor.getMeta. The growth configuration follows the engine configuration and
	 * precedes the category configuration. Since the two dimensions share a type, swapping them
	 * compiles unnoticed.
	 */
	public CategoryTimeOverTimeGrowthParams(ComputationMeasure measure, ComputationDimension dateDimension,
					ComputationDimension  nonDateDimension, ComputationCriteria[] filterCriteria,
					CEConfiguration cNEngineConfiguration,GrowthConfiguration timeOverTimeGrowthConfiguration,
					CategoryConfiguration categoryConfiguration)
	{
		super(filterCriteria,cNEngineConfiguration);
        this.measure = measure;
        this.dateDimension = dateDimension;
        this.nonDateDimension = nonDateDimension;
        this.timeOverTimeGrowthConfiguration = timeOverTimeGrowthConfiguration;
        this.categoryConfiguration = categoryConfiguration;
	}
	
    public ComputationMeasure     getMeasure() {                return measure;   }
    public ComputationDimension     getDateDimension() {                return dateDimension;   }
    public ComputationDimension     getNonDateDimension() {                return nonDateDimension;   }
    public GrowthConfiguration      getTimeOverTimeGrowthConfiguration() {                return timeOverTimeGrowthConfiguration;   }
    public CategoryConfiguration     getCategoryConfiguration() {                return categoryConfiguration;   }
}
