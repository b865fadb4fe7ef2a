/*
 * Base for filters applied to Markov next-word predictions. It holds the typed string to match and
 * a set of whitelisted templates, which subclasses read through the getters. Each subclass decides
 * how to narrow the probability-ranked words and how to rewrite the predicted template list.
 */
package com.zoho.nlp.raz.conversation.autosuggestion.predictor.markov.filter;

import com.zoho.nlp.wordprediction.datastructure.PredictedWord;
import com.zoho.nlp.wordprediction.markov.datastructure.PredictedWordWithProb;

import java.util.ArrayList;
import java.util.Set;

public abstract class MarkovNextWordFilter {

	/**
	 * Prefix that subclasses compare predictions against; the setter can replace it after
	 * construction.
	 */
	private String stringToMatch;
	/**
	 * Words in this set are excluded from results by the synonym filter.
	 */
	private Set<String> whiteListedTemplates;

	public MarkovNextWordFilter(String stringToMatch, Set<String> whiteListedTemplates) {
		this.stringToMatch = stringToMatch;
		this.whiteListedTemplates = whiteListedTemplates;
	}

	/**
	 * Implementations may return the same array, a new array, or null for null input.
	 */
	public abstract PredictedWordWithProb[] filterPredictedWords(PredictedWordWithProb[] predictedWords);

	public abstract ArrayList<PredictedWord> updatePredictedTemplates(ArrayList<PredictedWord> predictedTemplateList);

	public Set<String> getWhiteListedTemplates() {
		return whiteListedTemplates;
	}

	public void setWhiteListedTemplates(Set<String> whiteListedTemplates) {
		this.whiteListedTemplates = whiteListedTemplates;
	}

	public String getStringToMatch() {
		return stringToMatch;
	}

	public void setStringToMatch(String stringToMatch) {
		this.stringToMatch = stringToMatch;
	}

}
