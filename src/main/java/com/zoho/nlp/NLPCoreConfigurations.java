/*
 * Holds the switches and limits that tune NLP core processing: fuzzy matching for metadata, data
 * and a constant dictionary, stemming, partial dictionary matches and filtering of fuzzy or
 * partial results. It also holds caps on query characters, words and entities, plus a set of
 * entity restrictions. A constructor fills in defaults, and plain getters and setters let callers
 * change each value afterwards.
 */
package com.zoho.nlp;

import java.util.HashSet;

/**
 * This class used to configure the NLPCore.
 */
public class NLPCoreConfigurations {
	
	private boolean useMetaFuzzy;
	private boolean useDataFuzzy;
	private boolean useConstDictFuzzy;
	private boolean useStemmer;
	private boolean filterFuzzyAndPartialMatches;
	private int maxCharectersAllowedInQuery;
	private int maxWordsAllowedInQuery;
	private boolean usePartialDictionaryMatches;
	private int maxAllowedEntities;
	private HashSet<String> allowedEntitiesRestrictions;

	/**
	 * The no-argument form turns off fuzzy matching, fuzzy/partial filtering and partial
	 * dictionary matches, and leaves the stemmer on and the limits at their constant defaults.
	 */
	public NLPCoreConfigurations() {
		this(false, false, false);
	}

	/**
	 * One doFuzzy flag drives both meta and data fuzzy matching; useConstDictFuzzy is not set
	 * here, so it stays false until its setter is called.
	 */
	public NLPCoreConfigurations(boolean doFuzzy, boolean filterFuzzyAndPartialMatches, boolean usePartialDictionaryMatches) {
		useMetaFuzzy = doFuzzy;
		useDataFuzzy = doFuzzy;
		this.useDataFuzzy = doFuzzy;
		this.filterFuzzyAndPartialMatches = filterFuzzyAndPartialMatches;
		useStemmer = true;
		maxCharectersAllowedInQuery = NLPConstants.MAX_CHARACTERS_ALLOWED_IN_QUERY;
		maxWordsAllowedInQuery = NLPConstants.MAX_WORDS_ALLOWED_IN_QUERY;
		this.usePartialDictionaryMatches = usePartialDictionaryMatches;
		maxAllowedEntities = NLPConstants.MAX_ENTITIES_ALLOWED_IN_QUERY;
		// Starts as an empty set rather than null, so callers can read it without a null check.
		this.allowedEntitiesRestrictions = new HashSet<>();
	}

	public boolean isUseMetaFuzzy() {
		return useMetaFuzzy;
	}

	public void setUseMetaFuzzy(boolean useMetaFuzzy) {
		this.useMetaFuzzy = useMetaFuzzy;
	}

	public boolean isUseDataFuzzy() {
		return useDataFuzzy;
	}

	public void setUseDataFuzzy(boolean useDataFuzzy) {
		this.useDataFuzzy = useDataFuzzy;
	}

	public boolean isUseConstDictFuzzy() {
		return useConstDictFuzzy;
	}

	public void setUseConstDictFuzzy(boolean useConstDictFuzzy) {
		this.useConstDictFuzzy = useConstDictFuzzy;
	}

	public boolean isUseStemmer() {
		return useStemmer;
	}

	public void setUseStemmer(boolean useStemmer) {
		this.useStemmer = useStemmer;
	}

	public boolean isFilterFuzzyAndPartialMatches() {
		return filterFuzzyAndPartialMatches;
	}

	public void setFilterFuzzyAndPartialMatches(boolean filterFuzzyAndPartialMatches) {
		this.filterFuzzyAndPartialMatches = filterFuzzyAndPartialMatches;
	}

	public int getMaxCharectersAllowedInQuery() {
		return maxCharectersAllowedInQuery;
	}

	public void setMaxCharectersAllowedInQuery(int maxCharectersAllowedInQuery) {
		this.maxCharectersAllowedInQuery = maxCharectersAllowedInQuery;
	}

	public int getMaxWordsAllowedInQuery() {
		return maxWordsAllowedInQuery;
	}

	public void setMaxWordsAllowedInQuery(int maxWordsAllowedInQuery) {
		this.maxWordsAllowedInQuery = maxWordsAllowedInQuery;
	}

	public boolean isUsePartialDictionaryMatches() {
		return usePartialDictionaryMatches;
	}

	public void setUsePartialDictionaryMatches(boolean usePartialDictionaryMatches) {
		this.usePartialDictionaryMatches = usePartialDictionaryMatches;
	}

	public int getMaxAllowedEntities() {
		return maxAllowedEntities;
	}

	public void setMaxAllowedEntities(int maxAllowedEntities) {
		this.maxAllowedEntities = maxAllowedEntities;
	}
	
	/**
	 * Returns the stored set itself, so adding to it changes this configuration directly.
	 */
	public HashSet<String> getAllowedEntitiesRestrictions() {
		return allowedEntitiesRestrictions;
	}

	/**
	 * Replaces the set wholesale; whatever is passed, including null, is what the getter returns
	 * afterwards.
	 */
	public void setAllowedEntitiesRestrictions(HashSet<String> allowedEntitiesRestrictions) {
		this.allowedEntitiesRestrictions = allowedEntitiesRestrictions;
	}
}
