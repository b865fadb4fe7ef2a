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
		NLPResourceManager.getNLPResource().loadModels(Paths.get("resources").toAbsolutePath().toString());

		assertEquals("forecast", ConceptsInterpreter.isValidKeyword(RAZConceptType.FORECAST, Language.ENGLISH, "predict"));
		assertEquals("trend", ConceptsInterpreter.isValidKeyword(ConceptsInterpreter.toConceptType("trend"), Language.ENGLISH, "trendline"));
		assertNull(ConceptsInterpreter.isValidKeyword(RAZConceptType.FORECAST, Language.ENGLISH, "trend"));
	}

	/**
	 * The words of the analysis questions give the NER type of their concept, which names it back.
	 */
	@Test
	public void keywordsOfAnalysisConcepts() throws Exception
	{
		NLPResourceManager.getNLPResource().loadModels(Paths.get("resources").toAbsolutePath().toString());

		assertEquals("outlier", ConceptsInterpreter.isValidKeyword(RAZConceptType.OUTLIER, Language.ENGLISH, "outliers"));
		assertEquals("contribution", ConceptsInterpreter.isValidKeyword(RAZConceptType.CONTRIBUTION, Language.ENGLISH, "contribution"));
		assertEquals("time_over_time", ConceptsInterpreter.isValidKeyword(RAZConceptType.TIME_OVER_TIME, Language.ENGLISH, "growth"));
		assertEquals("diagnosis", ConceptsInterpreter.isValidKeyword(RAZConceptType.DIAGNOSIS, Language.ENGLISH, "why"));
		assertEquals(RAZConceptType.TIME_OVER_TIME, ConceptsInterpreter.toConceptType(ConceptsInterpreter.getConceptTypeString(RAZConceptType.TIME_OVER_TIME)));
		assertEquals(RAZConceptType.COEFF_OF_VAR, ConceptsInterpreter.toConceptType(ConceptsInterpreter.getConceptTypeString(RAZConceptType.COEFF_OF_VAR)));
	}
}
