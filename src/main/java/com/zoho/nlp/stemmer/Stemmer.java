/*
 * Contract that reduces one token to its stem; the implementations here wrap OpenNLP stemmers.
 */
package com.zoho.nlp.stemmer;

public interface Stemmer {
	public String stem(String token);
}
