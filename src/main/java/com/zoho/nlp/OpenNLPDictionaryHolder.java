/*
 * Pairs a dictionary type label with an OpenNLP DictionaryNameFinder and a probability for that
 * dictionary; all three are set once in the constructor and only read afterwards.
 */
package com.zoho.nlp;

import opennlp.tools.namefind.DictionaryNameFinder;

public class OpenNLPDictionaryHolder {
    
    private String dictionaryType;
    private DictionaryNameFinder dictionaryNameFinder;
    /**
     * This is a boxed Double, so it may hold null.
     */
    private Double dictProb;

    public OpenNLPDictionaryHolder(String dictionaryType, DictionaryNameFinder dictionaryNameFinder, Double dictProb) {
        this.dictionaryType = dictionaryType;
        this.dictionaryNameFinder = dictionaryNameFinder;
        this.dictProb = dictProb;
    }

    public String getDictionaryType() {
        return dictionaryType;
    }

    public DictionaryNameFinder getDictionaryNameFinder() {
        return dictionaryNameFinder;
    }

    public Double getDictionaryProb() {
        return dictProb;
    }
}
