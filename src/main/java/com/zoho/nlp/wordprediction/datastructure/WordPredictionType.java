/*
 * Tells whether a prediction is for the next word or the previous word.
 */
package com.zoho.nlp.wordprediction.datastructure;

import java.io.Serializable;

public enum WordPredictionType implements Serializable{
	NEXT_WORD_PREDICTION, PREV_WORD_PREDICTION;

}
