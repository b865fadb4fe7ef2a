/*
 * Adapts the OpenNLP Porter stemmer to Stemmer, building a fresh stemmer instance for every token.
 */
package com.zoho.nlp.stemmer;

public class PorterStemmer implements Stemmer{

	@Override
	public String stem(String token) {
		opennlp.tools.stemmer.PorterStemmer stemmer = new opennlp.tools.stemmer.PorterStemmer();
		return stemmer.stem(token);
	}

}
