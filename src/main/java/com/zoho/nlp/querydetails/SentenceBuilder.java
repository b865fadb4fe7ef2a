/*
 * Builds a Sentence from one user query through fluent setters. By default it splits the query on
 * whitespace, tokenizes it again with the core engine, stems each token and rebuilds query strings
 * from the token arrays. With formOtherKindOfSentences(false) it stores only the raw query, and
 * the entered-query list stays null.
 */
package com.zoho.nlp.querydetails;

import com.zoho.nlp.NLPCoreAPI;
import com.zoho.nlp.NLPCoreEngine;
import com.zoho.nlp.NLPCoreFactory;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.util.NLPUtil;

public class SentenceBuilder {

	private String userQuery;
	private boolean formOtherKindOfSentences;
	private Language language;

	public SentenceBuilder(Language language) {
		this.language = language;
		// Full processing is on unless formOtherKindOfSentences(false) is called.
		this.formOtherKindOfSentences = true;
	}
	
	public SentenceBuilder withUserQuery(String userQuery) {
		this.userQuery = userQuery;
		return this;
	}
	
	public SentenceBuilder formOtherKindOfSentences(boolean formOtherKindOfSentences) {
		this.formOtherKindOfSentences = formOtherKindOfSentences;
		return this;
	}

	/**
	 * In full mode userQuery must be non-null, because it is trimmed before tokenizing.
	 */
	public Sentence build() {
		if(!formOtherKindOfSentences){
			Sentence sentence = new Sentence();
			sentence.setUserQuery(userQuery);
			return sentence;
		}
		
		NLPCoreEngine nlpCoreEngine = new NLPCoreEngine();		
		
		NLPUtil.splitByWhiteSpace(userQuery);
		
		String[] origTokens = NLPUtil.splitByWhiteSpace(userQuery);
        
		// The standardized query and tokens are the raw query and its whitespace tokens; both
		// names point at the same array instance.
		String standardizedQuery = userQuery;
		
		String[] standardizedQueryTokens = origTokens;
		
		String[] tokensAfterTokenization = nlpCoreEngine.tokenizeOrgSentence(userQuery.trim(), standardizedQueryTokens);

        String[] stemmedTokens = null;
        NLPCoreAPI api = NLPCoreFactory.getNLPCoreImpl();
        String[] tempStemmedTokens = new String[standardizedQueryTokens.length];
        
        // One stem per token at the same index, so stemmedTokens stays aligned with
        // standardizedQueryTokens and has the same length.
        for(int i=0;i<standardizedQueryTokens.length;i++){
            tempStemmedTokens[i] = api.stem(standardizedQueryTokens[i]);
        }
        
        stemmedTokens = tempStemmedTokens; 
        
		String queryFromStandardizedTokens = nlpCoreEngine.getQueryUsingTokens(standardizedQueryTokens);
		String  queryFromStemmedTokens = nlpCoreEngine.getQueryUsingTokens(stemmedTokens); 
		return new Sentence(userQuery,standardizedQuery,queryFromStandardizedTokens,queryFromStemmedTokens,standardizedQueryTokens,tokensAfterTokenization,stemmedTokens);
	}

}
