/*
 * Input holder built from insight metadata through DescriptiveIC, adding a date column index, an
 * array of time frames and a discontinuous-points flag, all set after construction.
 */
package com.zoho.nlp.insights.finder;

import com.zoho.nlp.insights.db.meta.InsightMeta;

/**
 * Holds inputs required for the PercentChangeRecentTimeFrameInsightFinder
 */
public class PercentChangeRecentTimeFrameInsightConfig extends DescriptiveIC {

	private Integer targetDateColIndex;
	
	/**
	 * The array reference is stored and returned as given, so a caller's later edits to it show
	 * through getTimeFrames.
	 */
	private Integer[] timeFrames;
	
	private Boolean considerDiscontinuousDataPoints;

	public PercentChangeRecentTimeFrameInsightConfig(InsightMeta insightMeta) {
		super(insightMeta);
	}

	public void setTargetDateColIndex(Integer targetDateColIndex) {
		this.targetDateColIndex = targetDateColIndex;
	}

	public Integer getTargetDateColIndex() {
		return targetDateColIndex;
	}
	
	public Integer[] getTimeFrames() {
		return timeFrames;
	}
	
	public void setTimeFrames(Integer[] timeFrames) {
		this.timeFrames = timeFrames;
	}
	
	/**
	 * Returns a boxed Boolean, so the result is null, not false, when the setter was never called.
	 */
	public Boolean isConsiderDiscontinuousDataPoints() {
		return considerDiscontinuousDataPoints;
	}
	
	public void setConsiderDiscontinuousDataPoints(Boolean considerDiscontinuousDataPoints) {
		this.considerDiscontinuousDataPoints = considerDiscontinuousDataPoints;
	}
}
