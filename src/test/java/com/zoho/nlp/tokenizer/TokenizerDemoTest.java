/*
 * Loads the translation models, sets English and RAZ on the thread-local, tokenizes a question
 * with the core's tokenizer, and compares the tokens as TokenizerDemo.getString joins them.
 */
package com.zoho.nlp.tokenizer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zoho.nlp.NLPCoreFactory;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.translation.TranslationEngine;

import java.io.File;

import opennlp.tools.util.Span;

import org.junit.jupiter.api.Test;

/**
 * Tokenizes a query with the project's tokenizer model, as TokenizerDemo does.
 */
public class TokenizerDemoTest
{
	@Test
	public void tokenizesQuery() throws Exception
	{
		TranslationEngine.loadTranslationModels(new File("resources").getAbsolutePath());
		NLPThreadLocal.init();
		NLPThreadLocal.setAttribute("NLP_THREADLOCAL_QUERY_LANGUAGE", Language.ENGLISH);
		NLPThreadLocal.setAttribute("NLP_THREADLOCAL_SERVICE_NAME", "RAZ");
		try
		{
			// An empty span array, so the tokenizer is given no ranges to keep whole.
			String[] tokens = NLPCoreFactory.getNLPCoreImpl().tokenize("what's the revenue of last 3 months?", new Span[]{});
			// getString puts a space after every token, the last one included. The contraction
			// splits into what and 's, and ? becomes a token of its own.
			assertEquals("what 's the revenue of last 3 months ? ", TokenizerDemo.getString(tokens));
		}
		finally
		{
			NLPThreadLocal.close();
		}
	}
}
