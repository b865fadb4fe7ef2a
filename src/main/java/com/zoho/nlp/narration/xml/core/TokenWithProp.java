/*
 * Carries one placeholder's value for narration framing: plain text, an HTML form, optional style
 * properties and JSON fragments. The engine appends the plain text to the sentence, picks the
 * plain or HTML form by a flag, and copies the JSON fragments in place of a generic entry.
 */
package com.zoho.nlp.narration.xml.core;

import org.json.JSONArray;

public class TokenWithProp {

	private String token;
	private String tokenInHTML;
	private NarratorTokenProperty tokProp;
	private JSONArray tokenJsonProp;

	public TokenWithProp(String token, NarratorTokenProperty tokProp) {
		super();
		this.token = token;
		this.tokProp = tokProp;
	}

	public NarratorTokenProperty getTokProp() {
		return tokProp;
	}

	public String getToken() {
		return token;
	}

	public void setTokProp(NarratorTokenProperty tokProp) {
		this.tokProp = tokProp;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setTokenInHTML(String tokenInHTML) {
		this.tokenInHTML = tokenInHTML;
	}

	public String getTokenInHTML() {
		return tokenInHTML;
	}

	public void setTokenJsonProp(JSONArray tokenJsonProp) {
		this.tokenJsonProp = tokenJsonProp;
	}

	public JSONArray getTokenJsonProp() {
		return tokenJsonProp;
	}

}
