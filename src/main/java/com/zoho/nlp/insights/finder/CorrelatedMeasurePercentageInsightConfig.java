/*
 * Holds the indexes of a pair of measures next to the insight meta kept by the DescriptiveIC base.
 * The setters and getters are independent, so the two indexes may be set in any order.
 */
package com.zoho.nlp.insights.finder;

import com.zoho.nlp.insights.db.meta.InsightMeta;

/**
 * Insight Configuration class to maintain custom details of
 * measure pairs.
 * 
 */
public class CorrelatedMeasurePercentageInsightConfig extends DescriptiveIC {
	/**
	 * Both indexes are boxed Integers and default to null. Nothing here checks that they differ or
	 * fall within the meta's columns.
	 */
	private Integer firstMeasureIndex;
	private Integer secondMeasureIndex;

	public CorrelatedMeasurePercentageInsightConfig(final InsightMeta meta) {
		super(meta);
	}

	public void setFirstMeasureIndex(final Integer measureIndex) {
		this.firstMeasureIndex = measureIndex;
	}

	public void setSecondMeasureIndex(final Integer measureIndex) {
		this.secondMeasureIndex = measureIndex;
	}

	public Integer getFirstMeasureIndex() {
		return this.firstMeasureIndex;
	}

	public Integer getSecondMeasureIndex() {
		return this.secondMeasureIndex;
	}
}
