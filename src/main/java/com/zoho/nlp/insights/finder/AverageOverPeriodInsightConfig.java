package com.zoho.nlp.insights.finder;

import com.zoho.nlp.insights.db.meta.InsightMeta;

/**
 * pass the necessary entries and all the
 * necessary methods for this finder
 * 
 */
public class AverageOverPeriodInsightConfig extends DescriptiveIC {
	/**
	 * Stays null until setDateColIndex is called, so callers must set it before the finder reads
	 * it.
	 */
	private Integer dateColIndex;
	/**
	 * Pass the date based analysis configuration
	 * @param insightMeta
	 */
	public AverageOverPeriodInsightConfig(final InsightMeta insightMeta) {
		super(insightMeta);
	}
	/**
	 * set the value of date index
	 * @param dateColIndex
	 */
	public void setDateColIndex(final Integer dateColIndex) {
		this.dateColIndex = dateColIndex;
	}
	/**
	 * get date index
	 * @return
	 */
	public Integer getDateColIndex() {
		return this.dateColIndex;
	}
}
