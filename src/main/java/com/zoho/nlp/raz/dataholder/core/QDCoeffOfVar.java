/*
 * Entity for a coefficient-of-variation span in a parsed query, with optional complex-query
 * concept details attached after construction.
 */
package com.zoho.nlp.raz.dataholder.core;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.analytics.RAZQDEntityType;
import com.zoho.nlp.raz.complexqueries.extraction.ComplexQueryConceptDetails;

import opennlp.tools.util.Span;

/**
 * SPAN TYPE: coeffofvar
 *
 */
public class QDCoeffOfVar extends QDEntityInfo {

	/**
	 * Jackson writes this field under the short key "tre", so renaming the key changes the
	 * serialized form.
	 */
	@JsonProperty("tre")
	ComplexQueryConceptDetails complexQueryConceptDetails;
	
	/**
	 * Builds an empty entity whose id, tokens and span are null; only the entity type COEFF_OF_VAR
	 * is set.
	 */
	public QDCoeffOfVar(){
		this( null, null, null );
	}
	
	/**
	 * Stores the id, tokens and span on the base entity and tags it as COEFF_OF_VAR; the concept
	 * details stay null until the setter is called.
	 */
	public QDCoeffOfVar(Integer id, String[] tokensArr, Span nerSpan ) {
		super.setTokens(tokensArr);
		super.setSpan(nerSpan);
		super.setId(id);
		super.setEntityType(RAZQDEntityType.COEFF_OF_VAR);
	}
	
	public ComplexQueryConceptDetails getComplexQueryConceptDetails() {
		return complexQueryConceptDetails;
	}

	public void setComplexQueryConceptDetails( ComplexQueryConceptDetails complexQueryConceptDetails ) {
		this.complexQueryConceptDetails = complexQueryConceptDetails;
	}
	
}
