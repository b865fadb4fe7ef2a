package com.zoho.nlp.insights.finder;

import com.zoho.nlp.insights.db.meta.InsightMeta;

/**
 * Insight Configuration class which should be extended by introducing insight
 * configuration pattern.
 * 
 */
public abstract class DescriptiveIC extends InsightConf {

	/**
	 * Set once in the constructor and never reassigned, since there is no setter.
	 */
	private InsightMeta insightMeta;

	/**
	 * constructor to set meta
	 * @param insightMeta
	 */
	public DescriptiveIC(final InsightMeta insightMeta) {
		this.insightMeta = insightMeta;
	}
	/**
	 * get meta information
	 * @return
	 */

	public InsightMeta getInsightMeta() {
		return this.insightMeta;
	}
}
