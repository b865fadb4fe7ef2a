package com.zoho.nlp.resource.models;

import opennlp.tools.util.Span;

/**
 * Interface for model loading and getting result as per the model.
 */
public interface NLPNERModel {

    /**
     * To use custom implementation of model, expose a method loadModel(Object path).
     * 
     * @param path Path of the model.
     */
    public void loadModel(Object path);

    /**
     * Returns spans for NER.
     * 
     * @param tokens
     */
    public Span[] getNERSpans(String[] tokens);

}
