package com.zoho.nlp.insights.finder;

import com.zoho.nlp.insights.db.meta.InsightMeta;

/**
 * Pass the configuration for criteria sum insight
 *
 */
public class CriteriaSumInsightConfig extends DescriptiveIC
{
	/**
	 * Pass the configuration
	 * @param insightMeta
	 */
	public CriteriaSumInsightConfig(final InsightMeta insightMeta)
	{
		super(insightMeta);
	}
}
