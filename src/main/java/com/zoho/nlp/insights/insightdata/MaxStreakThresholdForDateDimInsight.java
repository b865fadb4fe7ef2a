/*
 * Records a threshold and its threshold line for a measure over a date dimension, plus the start
 * and end dates of the longest streaks above and below that threshold. The constructor fixes the
 * measure, dimension, threshold and line; the four streak dates are filled in afterwards through
 * setters and read back through getters. getInsightGroup takes the date-category threshold group
 * and always gives it a fixed streak label and display name.
 */
package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.computationengine.ThresholdLine;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;
import com.zoho.nlp.insights.threshold.Threshold;

public class MaxStreakThresholdForDateDimInsight extends DescriptiveID {

	private ThresholdLine thresholdLine;
	private InsightMeasure measure;
	private InsightDimension dimension;
	private Threshold threshold;
	/**
	 * All four streak dates stay null until their setters run, so any getter called before then
	 * returns null.
	 */
	private String exceededStreakStartDate;
	private String exceededStreakEndDate;
	private String recededStreakStartDate;
	private String recededStreakEndDate;

	/**
	 * The parameter thresholds is a single Threshold, and it is stored in the field threshold.
	 */
	public MaxStreakThresholdForDateDimInsight(InsightMeasure measure, InsightDimension dimension,Threshold thresholds, ThresholdLine thresholdLine, DescriptiveIOConf insightsOverallConfiguration) {
		super(insightsOverallConfiguration);
		this.measure = measure;
		this.dimension = dimension;
		this.thresholdLine = thresholdLine;
		this.threshold = thresholds;
	}
	public String getExceededStreakStartDate() {
		return exceededStreakStartDate;
	}
	public void setExceededStreakStartDate(String exceededStreakStartDate) {
		this.exceededStreakStartDate = exceededStreakStartDate;
	}
	public String getExceededStreakEndDate() {
		return exceededStreakEndDate;
	}
	public void setExceededStreakEndDate(String exceededStreakEndDate) {
		this.exceededStreakEndDate = exceededStreakEndDate;
	}
	public String getRecededStreakStartDate() {
		return recededStreakStartDate;
	}
	public void setRecededStreakStartDate(String recededStreakStartDate) {
		this.recededStreakStartDate = recededStreakStartDate;
	}
	public String getRecededStreakEndDate() {
		return recededStreakEndDate;
	}
	public void setRecededStreakEndDate(String recededStreakEndDate) {
		this.recededStreakEndDate = recededStreakEndDate;
	}
	public ThresholdLine getThresholdLine() {
		return thresholdLine;
	}

	public InsightMeasure getMeasure() {
		return measure;
	}

	public InsightDimension getDimension() {
		return dimension;
	}

	public Threshold getThreshold() {
		return threshold;
	}
	@Override
	public InsightGroup getInsightGroup() {
		// The label and display name set next replace whatever the engine assigned, so every
		// instance of this class gets the same label whatever its streak dates are.
		InsightGroup insightGroup = new InsightsNarrationEngine().getMeasureInsightGroup2(measure , "DATE_INSIGHT_CATEGORY" , "THRESHOLD"  , (DescriptiveIOConf) getInsightsOverallConfiguration() );
		insightGroup.setInsightLabel("THRESHOLD_STREAK_FOR_SINGLE_DATE_DIM");
		insightGroup.setDisplayName("Threshold Insight");
		return insightGroup;
	}

}
