/*
 * Pass-through filter that returns both inputs exactly as given, the same array or list object, so
 * predictions reach the caller unfiltered and templates unchanged.
 */
package com.zoho.nlp.raz.conversation.autosuggestion.predictor.markov.filter;

import com.zoho.nlp.wordprediction.datastructure.PredictedWord;
import com.zoho.nlp.wordprediction.markov.datastructure.PredictedWordWithProb;

import java.util.ArrayList;
import java.util.Set;

public class DefaultMarkovNextWordFilter extends MarkovNextWordFilter {

	public DefaultMarkovNextWordFilter(String stringToMatch, Set<String> whiteListedTemplates) {
		super(stringToMatch, whiteListedTemplates);
	}

	@Override
	public PredictedWordWithProb[] filterPredictedWords(PredictedWordWithProb[] predictedWords) {
		// A null array comes back as null.
		return predictedWords;

	}

	@Override
	public ArrayList<PredictedWord> updatePredictedTemplates(ArrayList<PredictedWord> predictedTemplateList) {
		return predictedTemplateList;
	}

}
