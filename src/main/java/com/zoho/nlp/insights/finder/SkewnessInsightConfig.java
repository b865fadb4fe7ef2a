/*
 * Passes the insight metadata to DescriptiveIC and adds a single target column index for a
 * non-date column.
 */
package com.zoho.nlp.insights.finder;

import com.zoho.nlp.insights.db.meta.InsightMeta;

/**
 * Holds inputs required for the SkewnessInsightFinder
 */
public class SkewnessInsightConfig extends DescriptiveIC {

	/**
	 * Boxed index; null until setTargetNonDateColIndex is called, with no range check.
	 */
	private Integer targetNonDateColIndex;

	public SkewnessInsightConfig(InsightMeta insightMeta) {
		super(insightMeta);
	}

	public void setTargetNonDateColIndex(Integer targetNonDateColIndex) {
		this.targetNonDateColIndex = targetNonDateColIndex;
	}

	public Integer getTargetNonDateColIndex() {
		return targetNonDateColIndex;
	}

}
