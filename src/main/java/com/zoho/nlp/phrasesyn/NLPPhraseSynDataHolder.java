/*
 * Holds three phrase-synonym matching resources that other code sets and reads: a map from
 * dictionary name finders to double values, a map from string keys to arrays of compiled patterns,
 * and one regex name finder. Each field starts as null. The getters return the stored reference
 * unchanged, so callers must check for null until the matching setter has run.
 */
package com.zoho.nlp.phrasesyn;

import java.util.HashMap;
import java.util.regex.Pattern;

import opennlp.tools.namefind.DictionaryNameFinder;
import opennlp.tools.namefind.RegexNameFinder;

public class NLPPhraseSynDataHolder
{
	private HashMap<DictionaryNameFinder, Double> phraseSynNameFinder = null;
	private HashMap<String, Pattern[]> phraseSynPatternMap = null;
	private RegexNameFinder phraseSynRegexNameFinder = null;
	/**
	 * @return the phraseSynNameFinder
	 */
	public HashMap<DictionaryNameFinder, Double> getPhraseSynNameFinder() {
		return phraseSynNameFinder;
	}
	/**
	 * @param phraseSynNameFinder the phraseSynNameFinder to set
	 */
	public void setPhraseSynNameFinder(HashMap<DictionaryNameFinder, Double> phraseSynNameFinder) {
		this.phraseSynNameFinder = phraseSynNameFinder;
	}
	/**
	 * @return the phraseSynPatternMap
	 */
	public HashMap<String, Pattern[]> getPhraseSynPatternMap() {
		return phraseSynPatternMap;
	}
	/**
	 * @param phraseSynPatternMap the phraseSynPatternMap to set
	 */
	public void setPhraseSynPatternMap(HashMap<String, Pattern[]> phraseSynPatternMap) {
		this.phraseSynPatternMap = phraseSynPatternMap;
	}
	/**
	 * @return the phraseSynRegexNameFinder
	 */
	public RegexNameFinder getPhraseSynRegexNameFinder() {
		return phraseSynRegexNameFinder;
	}
	/**
	 * @param phraseSynRegexNameFinder the phraseSynRegexNameFinder to set
	 */
	public void setPhraseSynRegexNameFinder(RegexNameFinder phraseSynRegexNameFinder) {
		this.phraseSynRegexNameFinder = phraseSynRegexNameFinder;
	}
}
