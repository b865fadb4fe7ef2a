/*
 * Holds a target measure, two further measures, a category dimension, a date dimension and its own
 * configuration, beside the filter criteria and engine configuration kept by ComputationParams.
 * Measures, dimensions and configuration are fixed in the constructor. The target date, previous
 * date and filter category value are plain strings that start as null and are filled only through
 * their setters, so a caller must set them before reading them back.
 */
package com.zoho.nlp.computationengine.params;

import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.configuration.CategoryWiseTargetDateGrowthConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;

public class CategoryWiseGrowthForTargetDateParams extends ComputationParams {

    private ComputationMeasure targetMeasure;
    private ComputationMeasure pctChangeApplMeasure;
    private ComputationMeasure absChangeApplMeasure;
    private ComputationDimension categoryDimension;
    private ComputationDimension dateDimension;
    /**
     * Refers to the same array as the filterCriteria handed to the superclass, so
     * getFilterDateCriteria and getFilterCriteria return one array and a change to its elements
     * shows through both.
     */
    private ComputationCriteria[] filterDateCriteria;
    private CategoryWiseTargetDateGrowthConfiguration categoryWiseTargetDateGrowthConfiguration;
    private String targetDate;
    private String prevDate;
    private String filterCatVal;

    /**
     * The argument order is absChangeApplMeasure then pctChangeApplMeasure, the reverse of the
     * field order; both have the same type, so a swapped pair would still compile.
     */
    public CategoryWiseGrowthForTargetDateParams(ComputationMeasure measure, ComputationMeasure absChangeApplMeasure, ComputationMeasure pctChangeApplMeasure, ComputationDimension categoryDimension, ComputationDimension dateDim, ComputationCriteria[] filterCriteria, CEConfiguration cNEngineConfiguration, CategoryWiseTargetDateGrowthConfiguration categoryConfiguration) {
        super(filterCriteria, cNEngineConfiguration);
        this.targetMeasure = measure;
        this.absChangeApplMeasure = absChangeApplMeasure;
        this.pctChangeApplMeasure = pctChangeApplMeasure;
        this.categoryDimension = categoryDimension;
        this.dateDimension=  dateDim;
        this.filterDateCriteria = filterCriteria;
        this.categoryWiseTargetDateGrowthConfiguration = categoryConfiguration;
    }

    public ComputationMeasure getTargetMeasure() {
        return targetMeasure;
    }

    public ComputationDimension getDateDimension() {
        return dateDimension;
    }

    public ComputationMeasure getPctChangeApplMeasure() {
        return pctChangeApplMeasure;
    }

    public ComputationMeasure getAbsChangeApplMeasure() {
        return absChangeApplMeasure;
    }

    public ComputationDimension getCategoryDimension() {
        return categoryDimension;
    }

    public ComputationCriteria[] getFilterDateCriteria() {
        return filterDateCriteria;
    }

    public CategoryWiseTargetDateGrowthConfiguration getCategoryWiseTargetDateGrowthConfiguration(){
        return  categoryWiseTargetDateGrowthConfiguration;
    }

    public String getTargetDate() {
        return targetDate;
    }

    /**
     * No check ties prevDate to targetDate; each string is kept as given, in whatever format the
     * caller uses.
     */
    public void setPrevDate(String prevDate){this.prevDate = prevDate;}

    public String getFilterCatVal(){return this.filterCatVal;}

    public void setFilterCatVal(String filterCatVal){this.filterCatVal = filterCatVal;}

    public void setTargetDate(String targetDate){ this.targetDate = targetDate;}

    public String getPrevDate(){return this.prevDate;}

}
