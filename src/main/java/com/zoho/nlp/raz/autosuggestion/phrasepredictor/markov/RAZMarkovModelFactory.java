/*
 * Picks which autosuggest Markov word predictor to load for a suggestion approach, overriding the
 * base factory. Only the creamy approach reads a thread-local flag, so a conversation request on
 * the current thread gets the conversation model instead of the creamy one.
 */
package com.zoho.nlp.raz.autosuggestion.phrasepredictor.markov;

import com.zoho.nlp.phrasepredictor.ASApproach;
import com.zoho.nlp.phrasepredictor.markov.MarkovModelFactory;
import com.zoho.nlp.phrasepredictor.markov.MarkovModelLoader;
import com.zoho.nlp.phrasepredictor.markov.MarkovModelType;
import com.zoho.nlp.raz.conversation.autosuggestion.predictor.markov.ConvMarkovModel;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.wordprediction.markov.MarkovWordPredictor;

public class RAZMarkovModelFactory extends MarkovModelFactory {

	@Override
	public MarkovWordPredictor getMarkovModel(ASApproach approach) {
		switch (approach) {
		case CREAMY_APPROACH:
			// The flag is read from the current thread on every call. When it is absent or false,
			// the creamy model is loaded, which is the same model the default branch returns.
			Object isConv = NLPThreadLocal.getAttribute("NLP_THREADLOCAL_ISCONVERSATION");
			return MarkovModelLoader.getMarkovModel(
					(isConv != null && (boolean) isConv) ? ConvMarkovModel.AUTOSUGGEST_MODEL : MarkovModelType.CREAMY_AUTOSUGGEST_MODEL);
		case NONCREAMY_APPROACH:
			return MarkovModelLoader.getMarkovModel(MarkovModelType.NONCREAMY_AUTOSUGGEST_MODEL);
		default:
			return MarkovModelLoader.getMarkovModel(MarkovModelType.CREAMY_AUTOSUGGEST_MODEL);
		}
	}
	
}
