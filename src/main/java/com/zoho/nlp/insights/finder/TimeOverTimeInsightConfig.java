/*
 * Input holder that passes the insight metadata to DescriptiveIC and adds a date dimension index
 * and a GrowthConfiguration, each set separately after construction.
 */
package com.zoho.nlp.insights.finder;

import com.zoho.nlp.computationengine.configuration.GrowthConfiguration;
import com.zoho.nlp.insights.db.meta.InsightMeta;

/**
 * Holds inputs required for the TimeOverTimeInsightFinder
 */
public class TimeOverTimeInsightConfig extends DescriptiveIC {

	/**
	 * Named DimIndex, unlike the ColIndex fields of the sibling configs; null until set.
	 */
	private Integer targetDateDimIndex;

	/**
	 * Stays null unless setGrowthConfiguration is called.
	 */
	private GrowthConfiguration growthConfiguration;

	public TimeOverTimeInsightConfig(InsightMeta insightMeta) {
		super(insightMeta);
	}

	public void setTargetDateDimIndex(Integer targetDateDimIndex) {
		this.targetDateDimIndex = targetDateDimIndex;
	}

	public void setGrowthConfiguration(GrowthConfiguration growthConfiguration) {
		this.growthConfiguration = growthConfiguration;
	}
	
	

	public GrowthConfiguration getGrowthConfiguration() {
		return growthConfiguration;
	}

	public Integer getTargetDateDimIndex() {
		return targetDateDimIndex;
	}

}
