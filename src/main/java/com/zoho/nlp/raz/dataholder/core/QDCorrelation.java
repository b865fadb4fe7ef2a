/*
 * Entity for a correlation span in a parsed query. It records which kind of correlation was asked
 * for, any dates found in the query, and whether the phrase is negated. All three come in through
 * the constructor. Afterwards only the dates and the complex-query concept details can be replaced
 * through setters. Jackson writes the correlation type under the key "tre", the same short key
 * QDCoeffOfVar uses for its concept details.
 */
package com.zoho.nlp.raz.dataholder.core;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.zoho.nlp.computationengine.Finder.CorrelationType;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.analytics.RAZQDEntityType;
import com.zoho.nlp.raz.complexqueries.extraction.ComplexQueryConceptDetails;
import com.zoho.nlp.translation.translator.forecast.ForeCastDateCriteria;

import java.util.ArrayList;

import opennlp.tools.util.Span;

/**
 * SPAN TYPE: correlation
 *
 */
public class QDCorrelation extends QDEntityInfo {

	/**
	 *  Types of Correlation extracted corresponding to natural language user query
	 */
	@JsonProperty("tre")
	CorrelationType correlationType;
	
	/**
	 * Extracted Dates in context of user query
	 */
	ArrayList< ForeCastDateCriteria > extractedDatesArr;

	/**
	 * Has Negation
	 */
	Boolean hasNegation;
	
	/**
	 * Not set by either constructor; it stays null until setComplexQueryConceptDetails is called.
	 */
	ComplexQueryConceptDetails complexQueryConceptDetails;
	
	/**
	 * Delegates with every argument null, so only the entity type CORRELATION is set and
	 * getHasNegation returns null, not false.
	 */
	public QDCorrelation(){
		this( null, null, null, null, null, null );
	}
	
	/**
	 * Fills the base entity first (tokens, span, id, then the CORRELATION type), then stores the
	 * three correlation-specific values as given, with no null checks.
	 */
	public QDCorrelation(Integer id, String[] tokensArr, Span nerSpan, CorrelationType correlationType, ArrayList< ForeCastDateCriteria > extractedDatesArr, Boolean hasNegation ) {
		super.setTokens(tokensArr);
		super.setSpan(nerSpan);
		super.setId(id);
		super.setEntityType(RAZQDEntityType.CORRELATION);
		this.correlationType = correlationType;
		this.extractedDatesArr = extractedDatesArr;
		this.hasNegation = hasNegation;
	}
	
	
	public CorrelationType getCorrelationType(){
		return correlationType;
	}
	
	public ArrayList< ForeCastDateCriteria > getExtractedDatesArr(){
		return extractedDatesArr;
	}
	
	/**
	 * Returns a boxed Boolean that can be null, so callers that unbox it need a null check first.
	 */
	public Boolean getHasNegation(){
		return hasNegation;
	}
	
	public void setExtractedDatesArr( ArrayList< ForeCastDateCriteria > extractedDatesArr ){
		this.extractedDatesArr = extractedDatesArr;
	}
	
	public ComplexQueryConceptDetails getComplexQueryConceptDetails() {
		return complexQueryConceptDetails;
	}

	public void setComplexQueryConceptDetails( ComplexQueryConceptDetails complexQueryConceptDetails ) {
		this.complexQueryConceptDetails = complexQueryConceptDetails;
	}


	/**
	 * Prints only the correlation type followed by the platform line separator; the tokens, dates
	 * and negation are left out.
	 */
	@Override
	public String toString() {
		final String newLine = System.getProperty("line.separator");
		StringBuilder string = new StringBuilder();
		
		string.append("correlationType: " + getCorrelationType());
		string.append(newLine);
		
		return string.toString();
	}

}
