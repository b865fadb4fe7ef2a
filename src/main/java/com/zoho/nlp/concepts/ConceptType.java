package com.zoho.nlp.concepts;

/**
 * A concept a query can ask for (forecast, trend, ...), identified by a fixed numeric code.
 */
public interface ConceptType {

	/**
	 * The fixed numeric code of the concept.
	 */
	int getConceptType();
}
