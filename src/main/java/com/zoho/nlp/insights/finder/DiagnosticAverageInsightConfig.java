package com.zoho.nlp.insights.finder;

import com.zoho.nlp.insights.db.meta.InsightMeta;

/**
 * pass the necessary entries and all the
 * necessary methods for this finder
 * 
 */
public class DiagnosticAverageInsightConfig extends DescriptiveIC {
	/**
	 * Pass the configuration
	 * @param insightMeta
	 */
	public DiagnosticAverageInsightConfig(InsightMeta insightMeta) {
		super(insightMeta);
	}
}
