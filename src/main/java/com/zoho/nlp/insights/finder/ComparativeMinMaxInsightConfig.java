/*
 * Carries the configuration for a comparative min/max finder: the insight meta held by the
 * DescriptiveIC base plus one date column index.
 */
package com.zoho.nlp.insights.finder;

import com.zoho.nlp.insights.db.meta.InsightMeta;

/**
 * Pass the configuration for comparative min max insight
 * 
 */
public class ComparativeMinMaxInsightConfig extends DescriptiveIC {
	/**
	 * Stays null until setTargetDateColIndex is called, so readers must handle a missing value.
	 */
	private Integer targetDateColIndex;
	public ComparativeMinMaxInsightConfig(final InsightMeta insightMeta) {
		super(insightMeta);
	}
	
	public void setTargetDateColIndex(final Integer targetDateColIndex) {
		this.targetDateColIndex = targetDateColIndex;
	}

	public Integer getTargetDateColIndex() {
		return targetDateColIndex;
	}
}
