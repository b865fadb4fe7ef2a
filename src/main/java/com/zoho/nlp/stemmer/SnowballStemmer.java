/*
 * Adapts an OpenNLP Snowball stemmer to the Stemmer interface. The stemmer is chosen once per
 * language in the constructor, and that one instance stems every token.
 */
package com.zoho.nlp.stemmer;

import com.zoho.nlp.machinetranslation.langdetect.Language;

public class SnowballStemmer implements Stemmer{

	private opennlp.tools.stemmer.snowball.SnowballStemmer stemmer;
	
	public SnowballStemmer(Language language) {
		stemmer = SnowballStemmerFactory.getInstance(language);
	}
	@Override
	public String stem(String token) {
		return (String) stemmer.stem(token);
	}

}
