/*
 * Carries precomputed figures comparing one focused value of a dimension against the other values
 * for a measure. The figures are the sums, the average excluding the focused value, the percentage
 * difference and a narration type. Nothing is computed here: the constructor stores its arguments
 * as given and the getters return them. getInsightGroup builds a key-influencer narration group of
 * type MINMAX for the key influencer value.
 */
package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.category.explainData.KeyInfluencerContributionIF;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.diagnostic.configuration.DiagnosticIOConf;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;

import java.util.logging.Logger;

public class PercentageChangeOverAverageInsight extends DescriptiveID {
	private static final Logger LOGGER = Logger.getLogger(KeyInfluencerContributionIF.class.getName());
	private InsightMeasure measure;
	private Function measureFunction;
	private InsightDimension focusDimension;
	private Double overallKeyInfValueSum;
	private Double focusedValueSum;
	private Double avgExclFocusedValue;
	private Double percentageDiffOverOtherAvg;
	private String keyInfluencerValue;
	private String focusedValue;
	private String narrationType;

	/**
	 * The argument order differs from the field order. The Strings focusedValue and
	 * keyInfluencerValue are adjacent, as are the four Doubles, so swapped arguments of the same
	 * type compile and land in the wrong fields. No value is checked, so nulls are kept.
	 */
	public PercentageChangeOverAverageInsight(InsightMeasure measure,Function measureaFun, InsightDimension focusDimension, String focusedValue,
			String keyInfluencerValue, Double percentageDiffOverOtherAvg, Double avgExclFocusedValue,
			Double focusedValueSum, Double overallKeyInfValueSum, String narrationType ,
			DescriptiveIOConf insightsOverallConfiguration)
	{
		super(insightsOverallConfiguration);
		this.measure=measure;
		this.measureFunction=measureaFun;
		this.focusDimension = focusDimension;
		this.overallKeyInfValueSum = overallKeyInfValueSum;
		this.focusedValueSum = focusedValueSum;
		this.avgExclFocusedValue = avgExclFocusedValue;
		this.percentageDiffOverOtherAvg = percentageDiffOverOtherAvg;
		this.keyInfluencerValue = keyInfluencerValue;
		this.narrationType=narrationType;
		this.focusedValue=focusedValue;
	}

	@Override
	public InsightGroup getInsightGroup() {
		// The stored configuration is cast to DiagnosticIOConf, so the object given to the
		// constructor must be one at runtime or this throws ClassCastException.
		return new InsightsNarrationEngine().getKeyInfGroup(measure,
				"KEY_INFLUENCER_INSIGHT_CATEGORY",
				"MINMAX",
				keyInfluencerValue,
				(DiagnosticIOConf)getInsightsOverallConfiguration());
	
	}

	public Function getMeasureFunction()
	{
		return measureFunction;
	}
	
	public InsightMeasure getMeasure() {
		return measure;
	}

	public InsightDimension getFocusDimension() {
		return focusDimension;
	}

	public Double getOverallKeyInfValueSum() {
		return overallKeyInfValueSum;
	}

	public Double getFocusedValueSum() {
		return focusedValueSum;
	}

	public Double getAvgExclFocusedValue() {
		return avgExclFocusedValue;
	}

	public String getNarrationType() {
		return narrationType;
	}
	
	public Double getPercentageDiffOverOtherAvg() {
		return percentageDiffOverOtherAvg;
	}
	public String getKeyInfluencerValue() {
		return keyInfluencerValue;
	}
	public String getFocusedValue() {
		return focusedValue;
	}
}
