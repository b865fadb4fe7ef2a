/*
 * Passes the insight metadata to DescriptiveIC and adds a single settable target date column
 * index.
 */
package com.zoho.nlp.insights.finder;

import com.zoho.nlp.insights.db.meta.InsightMeta;

/**
 * Holds inputs required for the TimeSeriesOutlierInsightFinder
 */
public class TimeSeriesOutlierInsightConfig extends DescriptiveIC {

	/**
	 * Null until setTargetDateColIndex is called; no range check is made.
	 */
	private Integer targetDateColIndex;

	public TimeSeriesOutlierInsightConfig(InsightMeta insightMeta) {
		super(insightMeta);
	}

	public void setTargetDateColIndex(Integer targetDateColIndex) {
		this.targetDateColIndex = targetDateColIndex;
	}

	public Integer getTargetDateColIndex() {
		return targetDateColIndex;
	}

}
