/*
 * Holds a category dimension, its chosen values, a limit and a null-inclusion flag, all set at
 * construction. A focused criteria string can be set later and stays null until then.
 * getCategoryValues returns the stored array itself, so changes made through it show in this
 * object.
 */
package com.zoho.nlp.computationengine.configuration;

import com.zoho.nlp.computationengine.data.ComputationDimension;

public class CategoryConfiguration {
    

    private final ComputationDimension categoryDimension;
    
    private String[] categoryValues;
    
    private final Integer limit;
    
    private final Boolean includeNull;
    
    private String focusedCriteria;

    public CategoryConfiguration(ComputationDimension categoryDimension, String[] categoryValues, Integer limit, Boolean includeNull)
    {
        this.categoryDimension = categoryDimension;
        this.categoryValues = categoryValues;
        this.limit = limit;
        this.includeNull = includeNull;
    }

    public Integer getLimit() {
        return limit;
    }

    public Boolean isIncludeNull() {
        return includeNull;
    }

    public ComputationDimension getCategoryDimension() {
        return categoryDimension;
    }

    public String[] getCategoryValues() {
        return categoryValues;
    }

    public String getFocusedCriteria() {
        return focusedCriteria;
    }

    public void setFocusedCriteria(String focusedCriteria) {
        this.focusedCriteria = focusedCriteria;
    }

}
