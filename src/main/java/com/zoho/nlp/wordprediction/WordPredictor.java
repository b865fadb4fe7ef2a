/*
 * Records the chosen word prediction algorithm and, when given a model file, loads the predictor
 * that algorithm needs. The single-argument constructor loads nothing and leaves every predictor
 * field null. The two-argument constructor loads a Markov predictor for MARKOV, and an NDFA
 * predictor for NDFA.
 */
package com.zoho.nlp.wordprediction;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.wordprediction.datastructure.WordPredictionAlgorithm;
import com.zoho.nlp.wordprediction.markov.MarkovWordPredictor;
import com.zoho.nlp.wordprediction.markovndfa.MarkovNDFAWordPredictor;
import com.zoho.nlp.wordprediction.ndfa.NDFAWordPredictor;

import java.io.IOException;

@SuppressWarnings("unused")
public class WordPredictor {
	
	private final WordPredictionAlgorithm wordPredictionAlgorithm;
	private  MarkovWordPredictor markovWordPredictor;
	private NDFAWordPredictor ndfaWordPredicor;
	private MarkovNDFAWordPredictor markovNDFAPredictor;
	
	/**
	 * @param wordPredictionAlgorithm
	 */
	public WordPredictor(WordPredictionAlgorithm wordPredictionAlgorithm) {
		this.wordPredictionAlgorithm = wordPredictionAlgorithm;
	}	
	
	/**
	 * @param wordPredictionAlgorithm
	 * @param wordPredictorFile
	 * @throws NLPException
	 * @throws IOException
	 */
	public WordPredictor(WordPredictionAlgorithm wordPredictionAlgorithm , String wordPredictorFile) throws NLPException, IOException
	{
		// Delegating first sets the final algorithm field before the checks below test it.
		this(wordPredictionAlgorithm);
		if ((this.wordPredictionAlgorithm == WordPredictionAlgorithm.MARKOV)
				|| (this.wordPredictionAlgorithm == WordPredictionAlgorithm.MARKOV_AND_NDFA)) {
			// MARKOV_AND_NDFA also takes this branch, so it gets only a Markov predictor built
			// from the same file.
			this.markovWordPredictor = new MarkovWordPredictor(wordPredictorFile);			
		}
		else if ((this.wordPredictionAlgorithm == WordPredictionAlgorithm.NDFA)) {
			this.ndfaWordPredicor = new NDFAWordPredictor(wordPredictorFile);
		} 
	}
}
