/*
 * Holds the loaded OpenNLP name-finder and chunker models in two string-keyed maps, both starting
 * empty. The getters return the held map itself rather than a copy, so changes made through it are
 * seen by every user of this holder. The setters replace a whole map.
 */
package com.zoho.nlp.translation.model;

import java.util.HashMap;

import opennlp.tools.chunker.ChunkerModel;
import opennlp.tools.namefind.TokenNameFinderModel;

public class TranslationModelsHolder {


    private HashMap<String, TokenNameFinderModel> nerModelMap = new HashMap<String, TokenNameFinderModel>();


    private HashMap<String, ChunkerModel> chunkerModelMap = new HashMap<String, ChunkerModel>();

    public HashMap<String, TokenNameFinderModel> getNerModelMap() {
        return nerModelMap;
    }

    public void setNerModelMap(HashMap<String, TokenNameFinderModel> nerModelMap) {
        this.nerModelMap = nerModelMap;
    }

    public HashMap<String, ChunkerModel> getChunkerModelMap() {
        return chunkerModelMap;
    }

    public void setChunkerModelMap(HashMap<String, ChunkerModel> chunkerModelMap) {
        this.chunkerModelMap = chunkerModelMap;
    }

}
