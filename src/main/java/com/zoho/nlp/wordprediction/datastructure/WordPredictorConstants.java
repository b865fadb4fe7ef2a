/*
 * Shared constants: start and end markers for Markov templates, and a template limit of ten.
 */
package com.zoho.nlp.wordprediction.datastructure;

public class WordPredictorConstants {
	
	/**
	 * The space inside each marker lets it be joined directly to text, giving "<START> " + text +
	 * " <END>".
	 */
	public static final String MARKOV_TEMPLATE_START = "<START> ";
	
	public static final String MARKOV_TEMPLATE_END = " <END>";
	
	public static final int MAX_MARKOV_TEMPLATES = 10;

}
