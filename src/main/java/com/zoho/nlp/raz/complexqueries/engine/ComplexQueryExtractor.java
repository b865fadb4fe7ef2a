/*
 * Abstract base whose single method turns a concept, the query as text and as JSON, and earlier
 * responses into a string result.
 */
package com.zoho.nlp.raz.complexqueries.engine;

import com.zoho.nlp.raz.complexqueries.Concept;

public abstract class ComplexQueryExtractor {

	public abstract String extractQueryDetails(Concept complexQueryConcept,
			String analyticsQuery,
			String analyticsQueryJson,
			Object extractedResponses) throws Exception;

}
