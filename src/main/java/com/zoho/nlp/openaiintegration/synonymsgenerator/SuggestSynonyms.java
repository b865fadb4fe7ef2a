/*
 * Declares the synonym lookup operations a provider offers, each returning an array of synonym
 * strings: by word, with an optional count, language, domain or API endpoint URL. Only the
 * overloads without a domain or endpoint declare IOException.
 */
package com.zoho.nlp.openaiintegration.synonymsgenerator;

import com.zoho.nlp.machinetranslation.langdetect.Language;

import java.io.IOException;

public interface SuggestSynonyms {
	public String[] getSynonyms(String word) throws IOException;
	public String[] getSynonyms(String word, Integer synonymsCount) throws IOException;
	public String[] getSynonyms(String word, Integer synonymsCount, Language language) throws IOException;

	public String[] getSynonyms(String word, String domain);
	public String[] getSynonyms(String word, Integer synonymsCount, String domain);
	public String[] getSynonyms(String word, Integer synonymsCount, String domain, Language language);
	
	public String[] getSynonymsUsingEndPointURL(String word, String apiEndPointURL);
	public String[] getSynonymsUsingEndPointURL(String word, Integer synonymsCount, String apiEndPointURL);

}
