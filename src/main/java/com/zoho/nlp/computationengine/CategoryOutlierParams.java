/*
 * Input parameters for finding outliers within categories. They hold a measure, a dimension, a
 * separate non-date dimension, and category and outlier configuration. These sit on top of the
 * filter criteria and engine configuration kept by ComputationParams. The values are set once in
 * the constructor and exposed only through getters; the class has no setters.
 */
package com.zoho.nlp.computationengine;

import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.configuration.OutlierConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.params.ComputationParams;

public class CategoryOutlierParams extends ComputationParams {

    private OutlierConfiguration outlierConfiguration;
    private ComputationMeasure measure;
    private ComputationDimension dimension;
    private ComputationDimension nonDateDimension;
    private CategoryConfiguration categoryConfiguration;

    public CategoryOutlierParams(ComputationMeasure measure, ComputationDimension dimension,
            ComputationDimension nonDateDimension, ComputationCriteria[] filterCriteria,
            CEConfiguration cNEngineConfiguration, CategoryConfiguration categoryConfiguration,
            OutlierConfiguration outlierConfiguration) {
        // The filter criteria and engine configuration go to the parent, which is the only place
        // they are kept. No argument is checked for null here, so each getter returns exactly what
        // was passed in.
        super(filterCriteria, cNEngineConfiguration);
        this.measure = measure;
        this.dimension = dimension;
        this.nonDateDimension = nonDateDimension;
        this.categoryConfiguration = categoryConfiguration;
        this.outlierConfiguration = outlierConfiguration;
    }

    public OutlierConfiguration getOutlierConfiguration() {
        return outlierConfiguration;
    }

    public ComputationMeasure getMeasure() {
        return measure;
    }

    public ComputationDimension getDimension() {
        return dimension;
    }
    
    public ComputationDimension getNonDateDimension () {
        return nonDateDimension;
    }
    
    public CategoryConfiguration getCategoryConfiguration() {
        return categoryConfiguration;
    }
    
    
    
}
