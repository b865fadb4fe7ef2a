/*
 * Maps a Language to its linguistic implementation: ENGLISH and SPANISH get their own classes and
 * every other value gets the default one. Each call builds a new instance, and a null language
 * throws NullPointerException at the switch.
 */
package com.zoho.nlp.linguistic.api;

import com.zoho.nlp.linguistic.api.english.EnglishLinguisticAPI;
import com.zoho.nlp.linguistic.api.spanish.SpanishLinguisticAPI;
import com.zoho.nlp.machinetranslation.langdetect.Language;

/**
 * Linguistic API for each languages should be added in this factory.
 */
public class LinguisticAPIFactory {

	public static LinguisticAPI getInstance(Language language) {
		LinguisticAPI impl = null;
		switch (language) {
		case ENGLISH:
			impl = new EnglishLinguisticAPI();
			break;
    case SPANISH:
      impl = new SpanishLinguisticAPI();
      break;
		default:
			impl = new DefaultLinguisticAPI();
			break;
		}
		return impl;
	}
}
