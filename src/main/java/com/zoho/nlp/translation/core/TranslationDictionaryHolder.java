/*
 * Holds the criteria lookups that DictionaryHandlerUtil.extractAndAddSynonymsToDict fills: a
 * weighted DictionaryNameFinder for each entity type, regex patterns keyed by subgroup default
 * value, and a RegexNameFinder over those patterns.
 */
package com.zoho.nlp.translation.core;

import java.util.HashMap;
import java.util.regex.Pattern;

import opennlp.tools.namefind.DictionaryNameFinder;
import opennlp.tools.namefind.RegexNameFinder;

public class TranslationDictionaryHolder {
	private HashMap<DictionaryNameFinder, Double> criteriaDictionary = new HashMap<DictionaryNameFinder, Double>();
	private HashMap<String, Pattern[]> criteriaPatternMap = new HashMap<String, Pattern[]>();
	/**
	 * Stays null until setCriteriaNameFinder is called, while both maps start empty. The getters
	 * hand back the stored maps themselves, so changes made through them are seen by every user of
	 * the holder.
	 */
	private RegexNameFinder criteriaNameFinder  = null;
	
	public HashMap<DictionaryNameFinder, Double> getCriteriaDictionary() {
		return criteriaDictionary;
	}
	public void setCriteriaDictionary(HashMap<DictionaryNameFinder, Double> criteriaDictionary) {
		this.criteriaDictionary = criteriaDictionary;
	}
	public HashMap<String, Pattern[]> getCriteriaPatternMap() {
		return criteriaPatternMap;
	}
	public void setCriteriaPatternMap(HashMap<String, Pattern[]> criteriaPatternMap) {
		this.criteriaPatternMap = criteriaPatternMap;
	}
	public RegexNameFinder getCriteriaNameFinder() {
		return criteriaNameFinder;
	}
	public void setCriteriaNameFinder(RegexNameFinder criteriaNameFinder) {
		this.criteriaNameFinder = criteriaNameFinder;
	}
}
