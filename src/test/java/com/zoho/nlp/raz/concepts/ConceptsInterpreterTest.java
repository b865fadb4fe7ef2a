/*
 * Loads the NLP models from the resources directory, then checks that isValidKeyword gives a
 * concept's name only for a keyword of the concept it is asked about, and that toConceptType turns
 * a concept name into the type used for that lookup.
 */
package com.zoho.nlp.raz.concepts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.resource.NLPResourceManager;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * Concept keywords read from resources/conf/nlp/raz/en-raz-concepts.xml when the models load.
 */
public class ConceptsInterpreterTest
{
	@Test
	public void keywordsOfLoadedConcepts() throws Exception
	{
		// The keyword checks below rely on this load having run first.
		NLPResourceManager.getNLPResource().loadModels(Paths.get("resources").toAbsolutePath().toString());

		assertEquals("forecast", ConceptsInterpreter.isValidKeyword(RAZConceptType.FORECAST, Language.ENGLISH, "predict"));
		assertEquals("trend", ConceptsInterpreter.isValidKeyword(ConceptsInterpreter.toConceptType("trend"), Language.ENGLISH, "trendline"));
		// A keyword of another concept gives null, not that concept's name.
		assertNull(ConceptsInterpreter.isValidKeyword(RAZConceptType.FORECAST, Language.ENGLISH, "trend"));
		assertEquals("time_over_time", ConceptsInterpreter.isValidKeyword(RAZConceptType.TIME_OVER_TIME, Language.ENGLISH, "growth"));
	}
}
