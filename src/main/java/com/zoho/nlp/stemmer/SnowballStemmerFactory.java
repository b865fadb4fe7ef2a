/*
 * Builds a new OpenNLP Snowball stemmer for a language. Spanish gets the Spanish algorithm;
 * English and every other language get the English algorithm. A null language makes the switch
 * throw NullPointerException.
 */
package com.zoho.nlp.stemmer;

import com.zoho.nlp.machinetranslation.langdetect.Language;

import opennlp.tools.stemmer.snowball.SnowballStemmer.ALGORITHM;

public class SnowballStemmerFactory {
	
	public static opennlp.tools.stemmer.snowball.SnowballStemmer getInstance(Language language) {
		return new opennlp.tools.stemmer.snowball.SnowballStemmer(getStemmerAlgorithmLanguage(language));
	}
	
	private static ALGORITHM getStemmerAlgorithmLanguage(Language language) {
		switch (language) {
		case SPANISH:
			return ALGORITHM.SPANISH;
		case ENGLISH:
			return ALGORITHM.ENGLISH;
		default:
			return ALGORITHM.ENGLISH;
		}
	}

}
