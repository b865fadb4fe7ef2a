package com.zoho.nlp.insights.finder;

import com.zoho.nlp.insights.db.meta.InsightMeta;

/**
 * Pass the configuration for criteria min max insight
 * 
 */
public class CriteriaMinMaxInsightConfig extends DescriptiveIC {
	/**
	 * Pass the configuration
	 * @param insightMeta
	 */
	public CriteriaMinMaxInsightConfig(final InsightMeta insightMeta) {
		super(insightMeta);
	}
}
