/*
 * Passes the insight metadata to DescriptiveIC and adds one settable primary dimension column
 * index.
 */
package com.zoho.nlp.insights.finder;

import com.zoho.nlp.insights.db.meta.InsightMeta;

/**
 * Holds inputs required for the SteadyShareInsightFinder
 */
public class SteadyShareInsightConfig extends DescriptiveIC {

	/**
	 * Null until setPrimaryDimColIndex is called; any value is accepted.
	 */
	private Integer primaryDimColIndex;

	public SteadyShareInsightConfig(InsightMeta insightMeta) {
		super(insightMeta);
	}

	public void setPrimaryDimColIndex(Integer primaryDimColIndex) {
		this.primaryDimColIndex = primaryDimColIndex;
	}

	public Integer getPrimaryDimColIndex() {
		return primaryDimColIndex;
	}

}
