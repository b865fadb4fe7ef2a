/*
 * Mutable wrapper around one map from dictionary-type name to its weighted name finders; a new
 * instance starts with an empty map, and the setter replaces the reference rather than copying.
 */
package com.zoho.nlp.translation.translator.criteriadetector.features;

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
