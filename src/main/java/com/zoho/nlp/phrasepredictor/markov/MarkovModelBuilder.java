/*
 * Declares how a Markov model type builds its word predictor from an input file path.
 */
package com.zoho.nlp.phrasepredictor.markov;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.wordprediction.markov.MarkovWordPredictor;

interface MarkovModelBuilder {

	MarkovWordPredictor buildMarkovWordPredictor(String inputFile) throws NLPException;
}
