/*
 * Entity for a diagnosis span in a parsed query. It stores the id, tokens and span on the base
 * entity, tags the entity as DIAGNOSIS, and carries optional complex-query concept details that
 * are attached after construction.
 */
package com.zoho.nlp.raz.dataholder.core;

import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.analytics.RAZQDEntityType;
import com.zoho.nlp.raz.complexqueries.extraction.ComplexQueryConceptDetails;

import opennlp.tools.util.Span;

/**
 * SPAN TYPE: diagnosis
 *
 */
public class QDDiagnosis extends QDEntityInfo {

	/**
	 * Not set by either constructor; it stays null until the setter is called.
	 */
	ComplexQueryConceptDetails complexQueryConceptDetails;
	
	/**
	 * Delegates with null id, tokens and span, so only the DIAGNOSIS type is set.
	 */
	public QDDiagnosis(){
		this( null, null, null );
	}
	
	public QDDiagnosis(Integer id, String[] tokensArr, Span nerSpan ) {
		super.setTokens(tokensArr);
		super.setSpan(nerSpan);
		super.setId(id);
		super.setEntityType(RAZQDEntityType.DIAGNOSIS);
	}
	
	public ComplexQueryConceptDetails getComplexQueryConceptDetails() {
		return complexQueryConceptDetails;
	}

	public void setComplexQueryConceptDetails( ComplexQueryConceptDetails complexQueryConceptDetails ) {
		this.complexQueryConceptDetails = complexQueryConceptDetails;
	}
	
}
