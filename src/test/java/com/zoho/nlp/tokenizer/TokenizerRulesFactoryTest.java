/*
 * Before each test the translation models are loaded and the thread-local is opened with English
 * and RAZ; after each test it is closed. The helper builds a rules tokenizer for a query and its
 * dictionary spans, runs it for RAZ and prints the tokens as a list.
 */
package com.zoho.nlp.tokenizer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.translation.TranslationEngine;

import java.io.File;

import opennlp.tools.util.Span;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The English tokenizer rules over the project's tokenizer model: words the dictionary matched,
 * e-mail addresses and URLs stay whole, and the rule table splits its compound words.
 */
public class TokenizerRulesFactoryTest
{
	@BeforeEach
	public void loadModels() throws Exception
	{
		TranslationEngine.loadTranslationModels(new File("resources").getAbsolutePath());
		NLPThreadLocal.init();
		NLPThreadLocal.setAttribute("NLP_THREADLOCAL_QUERY_LANGUAGE", Language.ENGLISH);
		NLPThreadLocal.setAttribute("NLP_THREADLOCAL_SERVICE_NAME", "RAZ");
	}

	@AfterEach
	public void close()
	{
		NLPThreadLocal.close();
	}

	@Test
	public void dictionaryWordsStayWholeAndRulesSplitCompounds()
	{
		String query = "uptrend of sales-rep's profit by region";
		// Without a dictionary span the hyphenated possessive is broken apart.
		assertFalse(tokens(query, new Span[0]).contains("sales-rep's"));
		// Span(2, 3) marks token 2 of the space-split query, sales-rep's, as a column, so it stays
		// whole while uptrend still splits into up and trend.
		assertEquals("[up, trend, of, sales-rep's, profit, by, region]", tokens(query, new Span[] { new Span(2, 3, "COLUMN") }));
	}

	@Test
	public void mailAddressesAndLinksStayWhole()
	{
		// The trailing ? is split off as its own token, but the ? inside the URL is not.
		assertEquals("[orders, of, john.doe@acme.com, from, www.acme.com/shop?id=4, ?]",
				tokens("orders of john.doe@acme.com from www.acme.com/shop?id=4 ?", new Span[0]));
	}

	private static String tokens(String query, Span[] dictSpans)
	{
		return java.util.Arrays.toString(TokenizerRulesFactory.getInstance(query, dictSpans, Language.ENGLISH).tokenize("RAZ"));
	}
}
