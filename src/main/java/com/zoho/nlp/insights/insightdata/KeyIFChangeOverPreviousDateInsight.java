/*
 * Records a key-influencer finding that compares a target date with the previous date: the
 * influencer dimension and value, each date's contribution, the change figures and a causal value.
 * All fields are final and set once in the constructor, so an instance never changes after it is
 * built. getInsightGroup asks the narration engine for a key-influencer group under the
 * measure-comparison subtype, passing the influencer value along with the measure and the
 * diagnostic configuration.
 */
package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.diagnostic.configuration.DiagnosticIOConf;
import com.zoho.nlp.insights.diagnostic.insightdata.DiagnosticID;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;

public class KeyIFChangeOverPreviousDateInsight extends DiagnosticID{

	private final InsightMeasure measure;
	private final InsightDimension targetDateDimension;
	private final InsightDimension keyInfDimension;
	private final String contForTargetDate;
	private final String contForPrevDate;
	/**
	 * The change figures and percentages arrive as strings and are stored as given; no parsing or
	 * range checking happens in this class.
	 */
	private final String pctChange;
	private final String targetDate;
	private final String prevDate;
	private final String keyInfValue;
	private final String impactPercentage;
	private final String changeCategory;
	/**
	 * Boxed, so it may be null; a caller that unboxes it from getCausalVal would then get a
	 * NullPointerException.
	 */
	private final Double causalVal;
	private final String targetChange;
	private final String overallChange;

	/**
	 * The parameter order differs from the field order, with targetChange and overallChange coming
	 * before pctChange and impactPercentage; because so many adjacent parameters are String,
	 * swapped arguments still compile.
	 */
	public KeyIFChangeOverPreviousDateInsight(Double causalVal, InsightMeasure measure, InsightDimension targetDateDimension, InsightDimension keyInfDimension, String contForTargetDate, String contForPrevDate,
			String targetChange, String overallChange, String pctChange, String impactPercentage, String targetDate, String prevDate, String keyInfValue, String changeCat, DiagnosticIOConf insightsOverallConfiguration) {
		super(insightsOverallConfiguration);
		this.measure = measure;
		this.targetDateDimension = targetDateDimension;
		this.keyInfDimension = keyInfDimension;
		this.contForTargetDate = contForTargetDate;
		this.contForPrevDate = contForPrevDate;
		this.pctChange = pctChange;
		this.impactPercentage = impactPercentage;
		this.targetDate = targetDate;
		this.keyInfValue = keyInfValue;
		this.changeCategory = changeCat;
		this.prevDate = prevDate;
		this.causalVal = causalVal;
		this.targetChange = targetChange;
		this.overallChange = overallChange;
	}

	public InsightMeasure getMeasure() {
		return measure;
	}

	public InsightDimension getTargetDateDimension() {
		return targetDateDimension;
	}

	public InsightDimension getKeyInfDimension() {
		return keyInfDimension;
	}

	public String getContForTargetDate() {
		return contForTargetDate;
	}

	public String getPrevDate() {
		return prevDate;
	}

	public Double getCausalVal() {
		return causalVal;
	}

	public String getContForPrevDate() {
		return contForPrevDate;
	}

	public String getTargetDate() {
		return targetDate;
	}

	public String getKeyInfValue() {
		return keyInfValue;
	}

	public String getImpactPercentage() {
		return impactPercentage;
	}

	public String getPctChange() {
		return pctChange;
	}

	public String getChangeCategory() {
		return changeCategory;
	}

	public String getTargetChange() {
		return targetChange;
	}

	public String getOverallChange() {
		return overallChange;
	}

	/**
	 * keyInfValue is the only one of the stored strings that is passed to getKeyInfGroup; the
	 * contributions, dates and change figures are reachable only through the getters.
	 */
	@Override
	public InsightGroup getInsightGroup() {
			return new InsightsNarrationEngine().getKeyInfGroup(measure , "KEY_INFLUENCER_INSIGHT_CATEGORY" , "MEASURE_COMPARISION", keyInfValue ,
							(DiagnosticIOConf) getInsightsOverallConfiguration() );
	}

}
