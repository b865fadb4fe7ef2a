/*
 * Deprecated holder that pairs a set of languages with a function turning a string into an OpenNLP
 * BaseModel. It is returned by NLPModel.getModelProps.
 */
package com.zoho.nlp.resource.models;

import com.zoho.nlp.machinetranslation.langdetect.Language;

import java.util.function.Function;

import opennlp.tools.util.model.BaseModel;

@Deprecated
public class ModelPropHolder {
    private Language[] languages;
    private Function<String, BaseModel> loadFn;
    
    public ModelPropHolder(Language[] languages, Function<String, BaseModel> fn) {
        this.languages = languages;
        this.loadFn = fn;
    }
    
    /**
     * Leaves languages unset, so getLanguageVsModelsPath returns null for holders built this way.
     */
    public ModelPropHolder(Function<String, BaseModel> fn) {
        this.loadFn =fn;
        
    }
    
    public Language[] getLanguageVsModelsPath() {
        return this.languages;
    }
    
    public Function<String, BaseModel> getLoadFn() {
        return this.loadFn;
    }
}
