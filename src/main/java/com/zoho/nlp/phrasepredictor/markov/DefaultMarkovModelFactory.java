/*
 * Maps each autosuggest approach to the Markov model that MarkovModelLoader holds for the current
 * query's service and language.
 */
package com.zoho.nlp.phrasepredictor.markov;

import com.zoho.nlp.phrasepredictor.ASApproach;
import com.zoho.nlp.wordprediction.markov.MarkovWordPredictor;

public class DefaultMarkovModelFactory extends MarkovModelFactory{

	@Override
	public MarkovWordPredictor getMarkovModel(ASApproach approach) {

		switch (approach) {
			case CREAMY_APPROACH:
				return MarkovModelLoader.getMarkovModel(MarkovModelType.CREAMY_AUTOSUGGEST_MODEL);
			
			case NONCREAMY_APPROACH:
				return MarkovModelLoader.getMarkovModel(MarkovModelType.NONCREAMY_AUTOSUGGEST_MODEL);

			// Approaches without their own case are served by the creamy model.
			default:
				return MarkovModelLoader.getMarkovModel(MarkovModelType.CREAMY_AUTOSUGGEST_MODEL);
		}
	}
}
