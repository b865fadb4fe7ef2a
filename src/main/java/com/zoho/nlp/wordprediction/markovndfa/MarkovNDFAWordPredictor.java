/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package com.zoho.nlp.wordprediction.markovndfa;

public class MarkovNDFAWordPredictor {
}
