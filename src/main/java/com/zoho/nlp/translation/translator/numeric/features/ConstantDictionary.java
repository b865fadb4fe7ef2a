/*
 * Builds OpenNLP dictionary name finders for numeric constants and pairs each finder with a
 * weight. loadAndGetConstantDictionaryFinderMap joins the prefix and suffix units from the numeric
 * criteria holder into one dictionary whose matches are typed "unit". It stores that dictionary's
 * finder in a static map with weight 1 and returns the map. getConstantDictionaryMap instead
 * returns the map held by MultiLingualConstantsHandlerUtil.
 */
package com.zoho.nlp.translation.translator.numeric.features;

import com.zoho.nlp.translation.translator.util.MultiLingualConstantsHandlerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import opennlp.tools.dictionary.Dictionary;
import opennlp.tools.namefind.DictionaryNameFinder;
import opennlp.tools.util.StringList;

public class ConstantDictionary {

	private static HashMap<DictionaryNameFinder, Double> allConstantsMap = new HashMap<DictionaryNameFinder, Double>();

	private static Double dictValue = 1D;

	/*
	 * For any new dictionary created, load DictionaryNameFinder and Double value
	 * in the map
	 */
	public static HashMap<DictionaryNameFinder, Double> getConstantDictionaryMap() {
		return MultiLingualConstantsHandlerUtil.getNumericDictionaryNameFinderMap();
	}

	/**
	 * Each synonym becomes one dictionary entry split on single spaces, so "square feet" is stored
	 * as the two-token phrase square, feet and matches only that token sequence.
	 */
	private static Dictionary getDictionary(String... synonyms) {
		Dictionary dictionary = new Dictionary();
		for (int i = 0; i < synonyms.length; i++) {
			String[] synonymTokens = synonyms[i].split(" ");
			dictionary.put(new StringList(synonymTokens));
		}
		return dictionary;
	}

	public static HashMap<DictionaryNameFinder, Double> loadAndGetConstantDictionaryFinderMap() {
		List<String> units = new ArrayList<>();
		units.addAll(Arrays.asList(MultiLingualConstantsHandlerUtil.getNumericCriteriaVariablesHolder().getPrefixUnits()));
		units.addAll(Arrays.asList(MultiLingualConstantsHandlerUtil.getNumericCriteriaVariablesHolder().getSuffixUnits()));

		List<String> text = new ArrayList<>();
		text.addAll(Arrays.asList(MultiLingualConstantsHandlerUtil.getNumericCriteriaVariablesHolder().getNumberNotations()));

		DictionaryNameFinder unitsDictionaryNameFinder = new DictionaryNameFinder(
				getDictionary(units.toArray(new String[units.size()])), "unit");

		allConstantsMap.put(unitsDictionaryNameFinder, dictValue);
		return allConstantsMap;
	}
}
