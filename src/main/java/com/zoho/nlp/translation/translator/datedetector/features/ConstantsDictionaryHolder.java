/*
 * Mutable wrapper around the map from dict_type to finder-to-weight maps for one service and
 * language; the getter returns the stored map itself.
 */
package com.zoho.nlp.translation.translator.datedetector.features;

import java.util.HashMap;

import opennlp.tools.namefind.DictionaryNameFinder;

public class ConstantsDictionaryHolder {
    private HashMap<String, HashMap<DictionaryNameFinder, Double>> constantDictionaryMap = new HashMap<>();

    public HashMap<String, HashMap<DictionaryNameFinder, Double>> getConstantDictionaryMap() {
        return constantDictionaryMap;
    }

    public void setConstantDictionaryMap(HashMap<String, HashMap<DictionaryNameFinder, Double>> constantDictionaryMap) {
        this.constantDictionaryMap = constantDictionaryMap;
    }
}
