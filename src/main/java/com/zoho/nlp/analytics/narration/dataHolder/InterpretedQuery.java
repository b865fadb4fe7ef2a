/*
 * Holds one narrated query in four forms, plain text, HTML, a template and a JSON array, all set
 * together at construction.
 */
package com.zoho.nlp.analytics.narration.dataHolder;

import org.json.JSONArray;

public class InterpretedQuery{
	private String query;
	private String queryInHTML;
	private String queryTemplate;
	private JSONArray queryJSON;
	
	public InterpretedQuery(String query,String queryInHTML,String queryTemplate,JSONArray queryJSON) {
		this.query = query;
		this.queryInHTML = queryInHTML;
		this.queryTemplate = queryTemplate;
		this.queryJSON = queryJSON;
	}
	
	public String getNarratedQueryString() {
		return query;
	}
	
	public String getNarratedQueryHtmlInString() {
		return queryInHTML;
	}
	
	public String getNarrationQueryTemplateString() {
		return queryTemplate;
	}
	
	public JSONArray getNarrationQueryJSON() {
		return queryJSON;
	}
	
	/**
	 * Only the HTML form can be replaced after construction; the text, template and JSON forms
	 * stay as first given.
	 */
	public void setNarratedQueryHtmlInString(String queryInHTML) {
		this.queryInHTML = queryInHTML;
	}
}
