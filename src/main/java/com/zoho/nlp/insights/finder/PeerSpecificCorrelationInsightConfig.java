/*
 * Input holder that passes the insight metadata to DescriptiveIC and adds a correlation algorithm
 * and two column indexes, each filled by its own setter after construction.
 */
package com.zoho.nlp.insights.finder;

import com.zoho.nlp.insights.correlation.CorrelationAlgorithm;
import com.zoho.nlp.insights.db.meta.InsightMeta;

/**
 * Holds inputs required for the PeerSpecificCorrelationInsightFinder
 */
public class PeerSpecificCorrelationInsightConfig extends DescriptiveIC {
	
	/**
	 * Stays null until setCorrelationAlgorithm is called, because the constructor does not set it.
	 */
	private CorrelationAlgorithm correlationAlgorithm;

	/**
	 * Boxed index, so null means never set; the setter stores any value without a range check.
	 */
	private Integer targetDateColIndex;

	private Integer targetNonDateColIndex;

	public PeerSpecificCorrelationInsightConfig(InsightMeta insightMeta) {
		super(insightMeta);
	}

	public void setCorrelationAlgorithm(CorrelationAlgorithm correlationAlgorithm) {
		this.correlationAlgorithm = correlationAlgorithm;
	}

	public void setTargetDateColIndex(Integer targetDateColIndex) {
		this.targetDateColIndex = targetDateColIndex;
	}

	public void setTargetNonDateColIndex(Integer targetNonDateColIndex) {
		this.targetNonDateColIndex = targetNonDateColIndex;
	}

	public CorrelationAlgorithm getCorrelationAlgorithm() {
		return correlationAlgorithm;
	}

	public Integer getTargetDateColIndex() {
		return targetDateColIndex;
	}

	public Integer getTargetNonDateColIndex() {
		return targetNonDateColIndex;
	}

}
