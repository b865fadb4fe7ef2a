/*
 * Deprecated interface through which a model exposes its ModelPropHolder.
 */
package com.zoho.nlp.resource.models;

@Deprecated
public interface NLPModel {
    public ModelPropHolder getModelProps();
}
