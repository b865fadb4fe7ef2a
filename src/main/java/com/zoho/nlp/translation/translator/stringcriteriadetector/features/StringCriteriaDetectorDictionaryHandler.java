/*
 * Builds the training dictionary map from the finders read from the string-criteria dictionary
 * file, then adds the constant reports dictionaries.
 */
package com.zoho.nlp.translation.translator.stringcriteriadetector.features;

import com.zoho.nlp.training.NERTrainingConstantDictionaryHandler;
import com.zoho.nlp.training.NERTrainingMetaDictionaryHandler;
import com.zoho.nlp.util.NLPUtil;

import java.util.HashMap;

import opennlp.tools.namefind.DictionaryNameFinder;

public class StringCriteriaDetectorDictionaryHandler {

    public static HashMap<DictionaryNameFinder, Double> getNERDictionary() throws Exception {
        String pathToTrainingDictionary = NLPUtil.getPathToStringCriteriaTrainingDictionaryFile();
        HashMap<DictionaryNameFinder, Double> dictionaryNameFinderMap = NERTrainingMetaDictionaryHandler.getNERDictionariesFromFile(pathToTrainingDictionary);
        // When a key is in both maps, the value from the constant dictionary wins.
        dictionaryNameFinderMap.putAll(NERTrainingConstantDictionaryHandler.getReportsConstantDictionary());
        return dictionaryNameFinderMap;
    }

}
