/*
 * Wraps a generated-queries holder with the time, in milliseconds, when the wrapper was built.
 */
package com.zoho.nlp.querysuggestion;

import java.io.Serializable;

public class SuggestedQueryWrapper implements Serializable{
	/**
	 * Read from the system clock at construction, so a deserialized copy keeps the original time.
	 */
	private final Long createdTime = System.currentTimeMillis();
	private final GeneratedQueriesHolder suggestedQueryInfo;
	
	public SuggestedQueryWrapper(GeneratedQueriesHolder suggestedQueryInfo) {
		this.suggestedQueryInfo = suggestedQueryInfo;
	}

	public Long getCreatedTime() {
		return createdTime;
	}

	public GeneratedQueriesHolder getGeneratedQueryInfo() {
		return suggestedQueryInfo;
	}
	
	
}
