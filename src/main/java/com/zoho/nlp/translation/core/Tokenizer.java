/*
 * Splits a sentence into tokens with an OpenNLP maximum-entropy tokenizer built from the supplied
 * model.
 */
package com.zoho.nlp.translation.core;

import java.util.logging.Logger;

import opennlp.tools.tokenize.TokenizerME;
import opennlp.tools.tokenize.TokenizerModel;

public class Tokenizer {
	private static final Logger LOGGER = Logger.getLogger(Tokenizer.class.getName());
	
	public String[] tokenizeME(TokenizerModel tokenizerModel,String sentence) {
		// A new TokenizerME is built on each call, so no tokenizer state carries over between
		// sentences.
		TokenizerME tokenizer = new TokenizerME(tokenizerModel);
		String[] tokensArr = tokenizer.tokenize(sentence);			
		tokenizer.getTokenProbabilities();
		
		return tokensArr;
		
	}

}
