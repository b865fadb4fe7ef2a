/*
 * Bundles the inputs of a category correlation computation. These are a pair of measures, a
 * dimension, a text dimension, a CorrelationConfiguration and a CategoryConfiguration, with filter
 * criteria and engine configuration passed up to ComputationParams. The measure pair and the two
 * dimensions have the same shape as the ComputationPair overloads of MetaPreProcessor.getMeta that
 * take a date and a text dimension. Values are assigned only in the constructor.
 */
package com.zoho.nlp.computationengine.params;

import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.configuration.CorrelationConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;

public class CategoryCorrelationParams extends  ComputationParams{
	/**
	 * Both measures are held as one pair object. A null pair is stored as given, and any caller
	 * that reads its first or second measure must handle that.
	 */
	private ComputationPair<ComputationMeasure,ComputationMeasure> measures;
    private ComputationDimension     dimension;
    private CorrelationConfiguration correlationConfiguration;
	private ComputationDimension         textDimension;

	
	private CategoryConfiguration categoryConfiguration;
	
	/**
	 * The order differs from the sibling params classes. The text dimension comes before the
	 * criteria, and the correlation configuration sits between the criteria and the engine
	 * configuration.
	 */
	public CategoryCorrelationParams(ComputationPair<ComputationMeasure,ComputationMeasure> measures,
            ComputationDimension     dimension,ComputationDimension         textDimension,ComputationCriteria[] filterCriteria,
            CorrelationConfiguration correlationConfiguration, 
           CEConfiguration cNEngineConfiguration,
CategoryConfiguration categoryConfiguration
)  {
		super(filterCriteria,cNEngineConfiguration);
		this.measures = measures;
	this.dimension = dimension;
	this.textDimension = textDimension;
	this.correlationConfiguration = correlationConfiguration;
    this.categoryConfiguration = categoryConfiguration;

	}
	public ComputationPair<ComputationMeasure,ComputationMeasure>     getMeasures() { return measures;   }
	public ComputationDimension     getDimension() {  return dimension;   }
	public CorrelationConfiguration     getCorrelationConfiguration() { return correlationConfiguration;   }
	public ComputationDimension     getTextDimension() { return textDimension;  }
	
	public CategoryConfiguration     getCategoryConfiguration()    { return categoryConfiguration;}

}
