package com.zoho.nlp.translation.translator.criteriadetector.features;

import com.zoho.nlp.translation.translator.util.MultiLingualConstantsHandlerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import opennlp.tools.dictionary.Dictionary;
import opennlp.tools.namefind.DictionaryNameFinder;
import opennlp.tools.util.StringList;

/**
 * Builds dictionary name finders for numeric units, used as dictionary features with a fixed
 * weight.
 */
public class ConstantDictionary {

	//HashMap to store the mapping of constant and dictionary
	private static HashMap<DictionaryNameFinder, Double> allConstantsMap = new HashMap<DictionaryNameFinder, Double>();
	//The value for the Dict feature
	private static Double dictValue = 1.0;
	
	/**
	 * Function to get the numeric constant dictionary map
	 * @return numeric dictionary name finder map
	 */
	public static HashMap<DictionaryNameFinder, Double> getConstantDictionaryMap() {
		// This returns the map held by the multilingual constants handler, not allConstantsMap.
		return MultiLingualConstantsHandlerUtil.getNumericDictionaryNameFinderMap();
	}
	
	/**
	 * Function to get Dictionary of the given list of synonyms
	 * @param synonyms (List of synonyms)
	 * @return dictionary containing the synonyms
	 */
	private static Dictionary getDictionary(String ...  synonyms) {
		Dictionary dictionary = new Dictionary();
		for(int i=0; i< synonyms.length; i++) {
			// Splitting on a single space makes each synonym a multi-token entry, so "per cent"
			// matches two consecutive tokens.
			String[] synonymTokens = synonyms[i].split(" ");
			dictionary.put(new StringList(synonymTokens));
		}
		return dictionary;
	}
	
	/**
	 * Function to load the information needed for constant dictionary
	 * @return allConstantsMap
	 */
	public static HashMap<DictionaryNameFinder, Double> loadAndGetConstantDictionaryFinderMap() {
		// Prefix and suffix units are merged into a single "unit" finder.
		List<String> units = new ArrayList<String>();
		units.addAll(Arrays.asList(MultiLingualConstantsHandlerUtil.getNumericCriteriaVariablesHolder().getPrefixUnits()));
		units.addAll(Arrays.asList(MultiLingualConstantsHandlerUtil.getNumericCriteriaVariablesHolder().getSuffixUnits()));
		// The number notations are collected but not added to any finder.
		List<String> text = new ArrayList<String>();
		text.addAll(Arrays.asList(MultiLingualConstantsHandlerUtil.getNumericCriteriaVariablesHolder().getNumberNotations()));
		
		DictionaryNameFinder unitsDictionaryNameFinder = new DictionaryNameFinder(getDictionary(units.toArray(new String[units.size()])), "unit");
		
		// allConstantsMap is static and keyed by finder instance, so each call adds another entry
		// rather than replacing the previous one.
		allConstantsMap.put(unitsDictionaryNameFinder, dictValue);
		
		
		return allConstantsMap;
	}
	
	
}
