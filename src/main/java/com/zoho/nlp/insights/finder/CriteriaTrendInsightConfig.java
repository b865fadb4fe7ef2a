package com.zoho.nlp.insights.finder;

import com.zoho.nlp.insights.db.meta.InsightMeta;

/**
 * Insight Configuration class for Criteria Trend Insight Finder to maintain custom
 * details through target criteria Indexes.
 * 
 */
public class CriteriaTrendInsightConfig extends DescriptiveIC {
	/**
	 * Both indexes are null until set, so finders must handle an unset column.
	 */
	private Integer targetDateColIndex;
	private Integer targetNonDateColIndex;

	public CriteriaTrendInsightConfig(final InsightMeta insightMeta) {
		super(insightMeta);
	}

	public void setTargetDateColIndex(final Integer targetDateColIndex) {
		this.targetDateColIndex = targetDateColIndex;
	}

	public void setTargetNonDateColIndex(final Integer targetNonDateColIndex) {
		this.targetNonDateColIndex = targetNonDateColIndex;
	}

	public Integer getTargetDateColIndex() {
		return targetDateColIndex;
	}

	public Integer getTargetNonDateColIndex() {
		return targetNonDateColIndex;
	}
}
