/*
 * Wraps an InsightColumn with two narration flags, capitalizing the first letter and pluralizing,
 * which the shorter constructors set to false when not given.
 */
package com.zoho.nlp.insights.narration;

import com.zoho.nlp.insights.dataholder.InsightColumn;

public class InsNRCol {
	private InsightColumn insightColumn;
	private Boolean capitalizeFirstLetter;
	private Boolean pluralize;
	
	public InsNRCol(InsightColumn insightColumn) {
		this(insightColumn, Boolean.FALSE, Boolean.FALSE);
	}

	public InsNRCol(InsightColumn insightColumn, Boolean capitalizeFirstLetter) {
		this(insightColumn, capitalizeFirstLetter, Boolean.FALSE);
	}
	
	public InsNRCol(InsightColumn insightColumn, Boolean capitalizeFirstLetter, Boolean pluralize) {
		this.insightColumn = insightColumn;
		this.capitalizeFirstLetter = capitalizeFirstLetter;
		this.pluralize = pluralize;
	}
	
	public InsightColumn getInsightColumn() {
		return insightColumn;
	}
	
	/**
	 * Returns the Boolean as stored, so a null passed to a constructor comes back null, and
	 * unboxing it would throw.
	 */
	public Boolean doCapitalizeFirstLetter() {
		return capitalizeFirstLetter;
	}
	
	public Boolean doPluralize() {
		return pluralize;
	}
	
}
