package com.zoho.nlp.insights.finder;

import com.zoho.nlp.insights.db.meta.InsightMeta;

/**
 * Holds inputs required for the SumInsightFinder
 */
public class SumInsightConfig extends DescriptiveIC {

	/**
	 * This class adds no fields, so the insight meta passed to the parent is its only input.
	 */
	public SumInsightConfig(InsightMeta insightMeta) {
		super(insightMeta);
	}

}
