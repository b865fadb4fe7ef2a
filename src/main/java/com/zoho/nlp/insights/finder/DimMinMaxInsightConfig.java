/*
 * Carries nothing beyond DescriptiveIC; the constructor just forwards the insight metadata.
 */
package com.zoho.nlp.insights.finder;

import com.zoho.nlp.insights.db.meta.InsightMeta;

public class DimMinMaxInsightConfig extends DescriptiveIC {
	public DimMinMaxInsightConfig(InsightMeta insightMeta) {
		super(insightMeta);
	}
}
