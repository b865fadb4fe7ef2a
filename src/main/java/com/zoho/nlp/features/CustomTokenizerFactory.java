/*
 * Tokenizer factory that builds a fresh CustomTokenizerContextGenerator on each call, so span
 * caches are never shared.
 */
package com.zoho.nlp.features;

import opennlp.tools.tokenize.TokenContextGenerator;
import opennlp.tools.tokenize.TokenizerFactory;

public class CustomTokenizerFactory extends TokenizerFactory{
	
	public TokenContextGenerator getContextGenerator() {
		return new CustomTokenizerContextGenerator();
	}

}
