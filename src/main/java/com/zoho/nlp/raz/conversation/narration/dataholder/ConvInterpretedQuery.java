/*
 * Extends the narration query holder with a real-data flag that starts false and is changed only
 * through its setter.
 */
package com.zoho.nlp.raz.conversation.narration.dataholder;

import com.zoho.nlp.analytics.narration.dataHolder.InterpretedQuery;

public class ConvInterpretedQuery extends InterpretedQuery {

	private Boolean isRealDataUsed = false;

	public ConvInterpretedQuery(String query, String queryInHTML, String queryTemplate) {
		// Passes null as the parent's fourth argument, so only the query, its HTML form and
		// template are supplied.
		super(query, queryInHTML, queryTemplate, null);
	}

	public Boolean isRealDataUsed() {
		return isRealDataUsed;
	}

	public void setIsRealDataUsed(Boolean isRealDataUsed) {
		this.isRealDataUsed = isRealDataUsed;
	}


}
