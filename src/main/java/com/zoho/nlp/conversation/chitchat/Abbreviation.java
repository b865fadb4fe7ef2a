/*
 * Maps a fixed set of abbreviations to their full forms and answers lookups from tokenized input;
 * an unknown abbreviation yields an empty string.
 */
package com.zoho.nlp.conversation.chitchat;

/**
 * Zia related abbreviations
 * 
 *
 */
public enum Abbreviation {
	ZIA("Zoho's AI assistant for business."), RAZ("Reporting Assistant of Zoho"),
	ZOHO("Operating System for Business"), BI("Business intelligence"),
	ZOHO_ANALYTICS("Zoho Analytics is a self-service BI, reporting and analytics software");

	private String fullForm;

	private Abbreviation(String fullform) {
		this.fullForm = fullform;
	}

	public String getFullForm() {
		return fullForm;
	}

	/**
	 * Matches exact constant names and is case-sensitive, so "bi" gives false while "BI" gives
	 * true.
	 */
	public static boolean contains(String token) {
		for (Abbreviation a : Abbreviation.values()) {
			if (a.toString().equals(token)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Tokens are joined with underscores and then uppercased, so ["bi"] finds BI. When valueOf
	 * fails, the exception is swallowed and "" is returned.
	 */
	public static String getFullForm(String[] tokens) {
		String response = "";
		if (tokens != null) {
			try {
				String fullForm = Abbreviation.valueOf(String.join("_", tokens).toUpperCase()).getFullForm();
				response = fullForm;
			} catch (Exception e) {
				// unknown abbreviation: fall back to the empty response
			}
		}
		return response;
	}
}
