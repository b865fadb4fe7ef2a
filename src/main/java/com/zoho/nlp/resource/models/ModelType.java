/*
 * Abstract base that stores the name of the property holding a model's file path; subclasses pass
 * that name to the constructor.
 */
package com.zoho.nlp.resource.models;

public abstract class ModelType {
    private String filePathProperty;
    
    public ModelType(String filePathProperty) {
        this.filePathProperty = filePathProperty;
    }
    
    public String getFilePathProperty() {
        return this.filePathProperty;
    }
}
