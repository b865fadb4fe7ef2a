/*
 * Records a focused value's growth along a date dimension, together with an average percent
 * change, a diff value and the focused value itself; all of these are immutable. Its insight group
 * comes from a new InsightsNarrationEngine under DATE_INSIGHT_CATEGORY with type MINMAX, built
 * from the measure alone.
 */
package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;

public class ThresholdAveragePercentChangeInsight extends DescriptiveID {

	private final InsightMeasure insightMeasure;
	private final InsightDimension dateDimension;
	/**
	 * This is the only mutable field. The constructor leaves it null, so getFunction returns null
	 * until setFunction has been called.
	 */
	private Function function;
	private final double focusedValueGrowth;
	private final double diff;
	private final String focusedValue;
	private final double avgPctChange;

	public ThresholdAveragePercentChangeInsight(final InsightMeasure measure, final InsightDimension dateDimension, final String focusedValue, final double focusedValueGrowth, final double avgPctChange, final double diff, final DescriptiveIOConf insightsOverallConfiguration) {
		super(insightsOverallConfiguration);
		insightMeasure = measure;
		this.dateDimension = dateDimension;
		this.focusedValueGrowth = focusedValueGrowth;
		this.diff = diff;
		this.focusedValue = focusedValue;
		this.avgPctChange = avgPctChange;
	}

	@Override
	public InsightGroup getInsightGroup() {
		// None of the stored numbers, the date dimension or the function affect the group. The
		// engine receives only the measure and the configuration cast to DescriptiveIOConf, and
		// that cast throws ClassCastException for any other configuration type.
		final InsightsNarrationEngine insightsNarrationEngine = new InsightsNarrationEngine();
		return insightsNarrationEngine.getMeasureInsightGroup2(insightMeasure, "DATE_INSIGHT_CATEGORY", "MINMAX", (DescriptiveIOConf) this.getInsightsOverallConfiguration());
	}

	public InsightMeasure getInsightMeasure() {
		return insightMeasure;
	}

	public Function getFunction() {
		return function;
	}

	public void setFunction(final Function function) {
		this.function = function;
	}

	public InsightDimension getDateDimension() {
		return dateDimension;
	}

	public double getFocusedValueGrowth() {
		return focusedValueGrowth;
	}

	public double getDiff() {
		return diff;
	}

	public String getFocusedValue() {
		return focusedValue;
	}

	public double getAvgPctChange() {
		return avgPctChange;
	}

}
