/*
 * Holds one map from regex name finders to their weights. The getter returns the stored map
 * itself, and the setter replaces it. Until set, the map is empty.
 */
package com.zoho.nlp.tokenizer.features;

import java.util.HashMap;

import opennlp.tools.namefind.RegexNameFinder;

public class ConstantDictionaryHolder {

    private HashMap<RegexNameFinder, Double> constantDictionaryMap = new HashMap<>();

    public HashMap<RegexNameFinder, Double> getConstantDictionaryMap() {
        return constantDictionaryMap;
    }

    public void setConstantDictionaryMap(HashMap<RegexNameFinder, Double> constantDictionaryMap) {
        this.constantDictionaryMap = constantDictionaryMap;
    }
}
