/*
 * Gathers the inputs of one query: a target measure, an array of category dimensions, a date
 * dimension, an array of KeyInfluencer filters, and a target and previous date as strings, beside
 * the filter criteria and engine configuration kept by ComputationParams. Every value, the dates
 * included, is fixed in the constructor and exposed through getters, as the class has no setters.
 */
package com.zoho.nlp.computationengine.params;

import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.insights.dataholder.keyinfluencer.KeyInfluencer;

public class OptimizedQueryCallParams extends ComputationParams {
    private ComputationMeasure targetMeasure;
    private ComputationDimension[] categoryDimension;
    /**
     * Refers to the same array as the filterCriteria given to the superclass, so
     * getFilterDateCriteria and getFilterCriteria return one array.
     */
    private ComputationCriteria[] filterDateCriteria;
    private ComputationDimension dateDimension;
    private KeyInfluencer[] filterCat;
    private String targetDate;
    private String prevdate;

    /**
     * targetDate precedes prevdate and both are String, so their order is not checked by the
     * compiler.
     */
    public OptimizedQueryCallParams(ComputationMeasure measure, ComputationDimension[] categoryDimension, ComputationDimension dateDimension, KeyInfluencer[] filterCat, ComputationCriteria[] filterCriteria, String targetDate,String prevdate , CEConfiguration cNEngineConfiguration) {
        super(filterCriteria, cNEngineConfiguration);
        this.targetMeasure = measure;
        this.categoryDimension = categoryDimension;
        this.filterDateCriteria = filterCriteria;
        this.dateDimension = dateDimension;
        this.filterCat = filterCat;
        this.targetDate = targetDate;
        this.prevdate=prevdate;
    }

    public ComputationMeasure getTargetMeasure() {
        return targetMeasure;
    }


    public KeyInfluencer[] getFilterCat(){ return filterCat;};

    public String getTargetDate(){return  this.targetDate;}

    public  String getPrevdate(){return this.prevdate;}

    public ComputationDimension getDateDimension() {
        return dateDimension;
    }

    public ComputationDimension[] getCategoryDimension() {
        return categoryDimension;
    }

    public ComputationCriteria[]  getFilterDateCriteria(){
        return filterDateCriteria;
    }
}
