/*
 * Entity for a contribution span in a parsed query. It carries optional complex-query concept
 * details, which are set through the setter after construction. Its constructors follow the same
 * six-argument shape as QDCorrelation.
 */
package com.zoho.nlp.raz.dataholder.core;

import com.zoho.nlp.computationengine.Finder.CorrelationType;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.analytics.RAZQDEntityType;
import com.zoho.nlp.raz.complexqueries.extraction.ComplexQueryConceptDetails;
import com.zoho.nlp.translation.translator.forecast.ForeCastDateCriteria;

import java.util.ArrayList;

import opennlp.tools.util.Span;

/**
 * SPAN TYPE: contribution
 *
 */
public class QDContribution extends QDEntityInfo {

	/**
	 *  Types of Contributions extracted
	 */
	
	ComplexQueryConceptDetails complexQueryConceptDetails;
	
	/**
	 * Delegates to the full constructor with all six arguments null, so only the entity type
	 * CONTRIBUTION ends up set.
	 */
	public QDContribution(){
		this( null, null, null, null, null, null );
	}
	
	/**
	 * Only the id, tokens and span are written to the base entity, followed by the CONTRIBUTION
	 * type. The correlation type, date and negation arguments are not kept by this class.
	 */
	public QDContribution(Integer id, String[] tokensArr, Span nerSpan, CorrelationType correlationType, ArrayList< ForeCastDateCriteria > extractedDatesArr, Boolean hasNegation ) {
		super.setTokens(tokensArr);
		super.setSpan(nerSpan);
		super.setId(id);
		super.setEntityType(RAZQDEntityType.CONTRIBUTION);
	}
	
	public ComplexQueryConceptDetails getComplexQueryConceptDetails() {
		return complexQueryConceptDetails;
	}

	public void setComplexQueryConceptDetails( ComplexQueryConceptDetails complexQueryConceptDetails ) {
		this.complexQueryConceptDetails = complexQueryConceptDetails;
	}
	
}
