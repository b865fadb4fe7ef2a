/*
 * Holds one query in several processed forms: the raw user text, a standardized version, strings
 * rebuilt from standardized and stemmed tokens, and three token arrays. It also keeps a list of
 * queries the user entered. The full constructor sets all of these and starts an empty
 * entered-query list, while the no-arg constructor leaves every field null. Setters replace values
 * by reference, and clone gives each token array its own copy.
 */
package com.zoho.nlp.querydetails;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * How the sentence looks like after processing & storing it throughout the processing of the query.
 */
@JsonFilter("qdSentenceFilter")
public class Sentence implements Cloneable
{
	/** queries entered by the user */
	@JsonProperty("uqs")
	private List<String> userEnteredQueries;
	
	@JsonProperty("uq")
	private String userQuery;
                                                
	@JsonProperty("sq")
	private String standardizedQuery;
	@JsonProperty("qfsdt")
	private String queryFromStandardizedTokens;
	@JsonProperty("qfsmt")
	private String queryFromStemmedTokens;
	@JsonProperty("sdt")
	private String[] standardizedTokens;
	@JsonProperty("tat")
	private String[] tokensAfterTokenization;
	@JsonProperty("smt")
	private String[] stemmedTokens;

	/**
	 * Leaves userEnteredQueries null, so addUserEnteredQuery and getUserEnteredQueries fail until
	 * setUserEnteredQueries is called.
	 */
	public Sentence(){
		
	}
	
	public Sentence(String userQuery, String standardizedQuery, String queryFromStandardizedTokens, String queryFromStemmedTokens, String[] standardizedTokens, String[] tokensAfterTokenization, String[] stemmedTokens) {
		this.userQuery = userQuery;
		this.standardizedQuery = standardizedQuery;
		this.queryFromStandardizedTokens = queryFromStandardizedTokens;
		this.queryFromStemmedTokens = queryFromStemmedTokens;
		this.standardizedTokens = standardizedTokens;
		this.tokensAfterTokenization = tokensAfterTokenization;
		this.stemmedTokens = stemmedTokens;
		this.userEnteredQueries = new ArrayList<>();
	}
	
	public void setUserQuery(String  userQuery) {
		this.userQuery = userQuery;
	}
	public void setStandardizedQuery(String standardizedQuery) {
		this.standardizedQuery = standardizedQuery;
	}
	public void setQueryFromStandardizedTokens(String queryFromStandardizedTokens) {
		this.queryFromStandardizedTokens = queryFromStandardizedTokens;
	}
	public void setQueryFromStemmedTokens(String queryFromStemmedTokens) 
	{
		this.queryFromStemmedTokens = queryFromStemmedTokens;
	}
	public void setStandardizedTokens(String[] standardizedTokens) {
		this.standardizedTokens = standardizedTokens;
	}
	public void setTokensAfterTokenization(String[] tokensAfterTokenization) {
		this.tokensAfterTokenization = tokensAfterTokenization;
	}
	public void setStemmedTokens(String[] stemmedTokens) {
		this.stemmedTokens = stemmedTokens;
	}
	
	public void setUserEnteredQueries(List<String> userEnteredQueries) {
		this.userEnteredQueries = userEnteredQueries;
	}

	public void addUserEnteredQuery(String query) {
		this.userEnteredQueries.add( query );
	}
	
	public String getUserQuery() {
		return this.userQuery;
	}
	
	public String getStandardizedQuery() {
		return this.standardizedQuery;
	}
	
	public String getQueryFromStandardizedTokens() {	
		return this.queryFromStandardizedTokens;
	}
	
	public String getQueryFromStemmedTokens() {
		return this.queryFromStemmedTokens;
	}
	
	public String[] getStandardizedTokens() {
		return this.standardizedTokens;
	}
	
	public String[] getTokensAfterTokenization() {
		return this.tokensAfterTokenization;
	}
	
	public String[] getStemmedTokens() {
		return this.stemmedTokens;
	}
	
	/**
	 * Splits on single spaces only, so "a  b" gives {"a", "", "b"}; userQuery must not be null.
	 */
	public String[] getUserTokens() {
		return this.userQuery.split(" ");
	}

	/**
	 * Removes empty strings from the stored list itself on every call and returns that same list,
	 * not a copy.
	 */
	public List<String> getUserEnteredQueries() {
		this.userEnteredQueries.removeIf( String::isEmpty ); /* remove empty queries */
		return this.userEnteredQueries;
	}
	
	@Override
	public Sentence clone() throws CloneNotSupportedException {
		Sentence clonedSentence = (Sentence) super.clone();
		clonedSentence.setQueryFromStandardizedTokens(this.queryFromStandardizedTokens);
		clonedSentence.setQueryFromStemmedTokens(this.queryFromStemmedTokens);
		clonedSentence.setStandardizedQuery(this.standardizedQuery);
		// A null array stays null rather than being cloned.
		clonedSentence.setStandardizedTokens(this.standardizedTokens != null ?this.standardizedTokens.clone(): this.standardizedTokens);
		clonedSentence.setStemmedTokens(this.stemmedTokens != null ?this.stemmedTokens.clone() : null );
		clonedSentence.setTokensAfterTokenization(this.tokensAfterTokenization != null ?this.tokensAfterTokenization.clone() : null);
		clonedSentence.setUserQuery(this.userQuery);
		return clonedSentence;
	}
	
}
