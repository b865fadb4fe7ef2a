/*
 * Abstract factory that returns the Markov word predictor to use for a given autosuggest approach.
 */
package com.zoho.nlp.phrasepredictor.markov;

import com.zoho.nlp.phrasepredictor.ASApproach;
import com.zoho.nlp.wordprediction.markov.MarkovWordPredictor;

public abstract class MarkovModelFactory {

	public abstract MarkovWordPredictor getMarkovModel(ASApproach asApproach);
}
