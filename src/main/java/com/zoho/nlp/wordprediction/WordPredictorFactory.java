package com.zoho.nlp.wordprediction;

/**
 * Defines the WordPredictorFactory type, which declares no fields or methods.
 */
public class WordPredictorFactory {
}
