/*
 * Lists the algorithms WordPredictor branches on: Markov, NDFA, or both.
 */
package com.zoho.nlp.wordprediction.datastructure;

public enum WordPredictionAlgorithm {
		  MARKOV , NDFA , MARKOV_AND_NDFA;

	}
