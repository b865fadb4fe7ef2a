/*
 * Extends DescriptiveIC with a primary and a secondary measure column index. setFirstMeaColIndex
 * and setSecondMeaColIndex fill them in that order, and each getter returns null until its setter
 * has run.
 */
package com.zoho.nlp.insights.finder;

import com.zoho.nlp.insights.db.meta.InsightMeta;

public class MeasureStandardDeviationInsightConfig extends DescriptiveIC {
	private Integer primaryMeaColIndex;
	private Integer secondaryMeaColIndex;
	public MeasureStandardDeviationInsightConfig(InsightMeta insightMeta) {
		super(insightMeta);
	}
	
	public void setFirstMeaColIndex(Integer primaryMeaColIndex) {
		this.primaryMeaColIndex = primaryMeaColIndex;
	}
	
	public void setSecondMeaColIndex(Integer secondaryMeaColIndex) {
		this.secondaryMeaColIndex = secondaryMeaColIndex;
	}
	
	public Integer getPrimaryMeaColIndex() {
		return this.primaryMeaColIndex;
	}
	public Integer getSecondaryMeaColIndex() {
		return this.secondaryMeaColIndex;
	}
	
	
}
