/*
 * Four priority levels, each holding a fixed description string given at construction and kept
 * final.
 */
package com.zoho.nlp.insights.group;

public enum InsightPriority {

	LOW("CHART_ONLY"),
	MEDIUM("CHART_AND_RELATABLE_DATES"),
	HIGH("CHART_AND_RELATABLE_ENTITES"),
	DEFAULT("ASK_ZIA");
	private final String description;

	InsightPriority(String description) {
		this.description = description;
	}


}
