/*
 * Loads the models from resources, sets the RAZ service and English on the thread-local, then asks
 * the core for the important part-of-speech entities of a four-token question whose first token is
 * covered by a measure span. Only the adjective outside that span is expected back.
 */
package com.zoho.nlp.raz.pos;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zoho.nlp.NLPCoreFactory;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.querydetails.POSDataHolder;
import com.zoho.nlp.resource.NLPResourceManager;
import com.zoho.nlp.threadlocal.NLPThreadLocal;

import java.nio.file.Paths;

import opennlp.tools.util.Span;

import org.junit.jupiter.api.Test;

/**
 * Adjectives of a question outside its named entities, from the adjectives dictionary
 * (resources/conf/nlp/dictionary/en-adjectives.xml) and the models the build trains into
 * resources/models.
 */
public class RAZPOSEntitesExtractorTest
{
	@Test
	public void findsAdjectivesOutsideTheEntities() throws Exception
	{
		// Models load before the core is asked; the relative folder is made absolute against the
		// working directory.
		NLPResourceManager.getNLPResource().loadModels(Paths.get("resources").toAbsolutePath().toString(), false);
		// The thread-local is opened before its attributes are set, and the finally block closes
		// it so a failing assertion does not leave it set on this thread.
		NLPThreadLocal.init();
		try
		{
			NLPThreadLocal.setAttribute("NLP_THREADLOCAL_SERVICE_NAME", "RAZ");
			NLPThreadLocal.setAttribute("NLP_THREADLOCAL_QUERY_LANGUAGE", Language.ENGLISH);
			String[] tokens = { "sales", "with", "positive", "trend" };
			// Span(0, 1, "measure") covers token 0, "sales", as an end-exclusive token range; the
			// third argument passes no spans at all.
			POSDataHolder[] adjectives = NLPCoreFactory.getNLPCoreImpl().getImportantPOSEntites(tokens, new Span[] { new Span(0, 1, "measure") }, new Span[0], Language.ENGLISH);

			assertEquals(1, adjectives.length);
			assertEquals("positive", adjectives[0].getToken());
			// The start is a token index, not a character offset: sales is 0, with is 1, positive
			// is 2.
			assertEquals(2, adjectives[0].getSpan().getStart());
			assertEquals("adjective", adjectives[0].getSpan().getType());
		}
		finally
		{
			NLPThreadLocal.close();
		}
	}
}
