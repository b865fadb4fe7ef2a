/*
 * Common base for every concept-details holder. Subclass constructors set the concept and output
 * type once, and they are exposed read-only, since both fields are final and have no setters.
 */
package com.zoho.nlp.raz.complexqueries.extraction;

import com.zoho.nlp.raz.complexqueries.Concept;
import com.zoho.nlp.raz.complexqueries.OutputType;

public abstract class ComplexQueryConceptDetails {

	private final Concept concept;
	private final OutputType outputType;



	protected ComplexQueryConceptDetails(Concept concept, OutputType outputType) {
		this.concept = concept;
		this.outputType = outputType;
	}

	public Concept getConcept() {
		return concept;
	}

	public OutputType getOutputType() {
		return outputType;
	}
}
