/*
 * Holds three index-keyed maps of models (name-finder wrappers, chunkers and part-of-speech
 * models) behind plain getters and setters. The getters return the stored map itself, so changes a
 * caller makes to it show up here.
 */
package com.zoho.nlp.resource.models;

import java.util.HashMap;
import java.util.Map;

import opennlp.tools.chunker.ChunkerModel;
import opennlp.tools.postag.POSModel;

/**
 * Wrapper class to hold NER, Chunker and POS models as maps with indexes worked as key.
 */
public class NLPModelsHolder {
    private Map<Integer, NLPNERModel> nerModelMap = new HashMap<>();
    private Map<Integer, ChunkerModel> chunkerModelMap = new HashMap<>();
    /**
     * Unlike the other two maps, this one starts as null, so getPosModel returns null until
     * setPosModel is called.
     */
    private Map<Integer, POSModel> posModel = null;

    public Map<Integer, NLPNERModel> getNerModelMap() {
        return nerModelMap;
    }

    /**
     * Replaces the reference outright; passing null makes getNerModelMap return null.
     */
    public void setNerModelMap(Map<Integer, NLPNERModel> nerModelMap) {
        this.nerModelMap = nerModelMap;
    }

    public Map<Integer, ChunkerModel> getChunkerModelMap() {
        return chunkerModelMap;
    }

    public void setChunkerModelMap(Map<Integer, ChunkerModel> chunkerModelMap) {
        this.chunkerModelMap = chunkerModelMap;
    }

    public Map<Integer, POSModel> getPosModel() {
        return posModel;
    }

    public void setPosModel(Map<Integer, POSModel> posModel) {
        this.posModel = posModel;
    }

}
