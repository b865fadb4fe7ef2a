/*
 * Pairs a key influencer with its causal value against a target measure and builds its narration
 * group from the influencer's data string. It uses the same key-influencer category and
 * measure-comparison subtype as KeyIFChangeOverPreviousDateInsight.
 */
package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.dataholder.keyinfluencer.KeyInfluencer;
import com.zoho.nlp.insights.diagnostic.configuration.DiagnosticIOConf;
import com.zoho.nlp.insights.diagnostic.insightdata.DiagnosticID;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;

public class KeyInfCausalValueInsight extends DiagnosticID {

	private KeyInfluencer keyInfluencer;
	private double causalValue;
	/**
	 * Set from the constructor's targetMeasure; it has no getter and is read only when building
	 * the insight group.
	 */
	private InsightMeasure measure;

	public KeyInfCausalValueInsight(InsightMeasure targetMeasure, double causalValue, KeyInfluencer keyInfluencer , DiagnosticIOConf insightsOverallConfiguration ) {
		super(insightsOverallConfiguration);
		this.causalValue = causalValue;
		this.keyInfluencer = keyInfluencer;
		this.measure = targetMeasure;
	}

	public double getCausalValue() {
		return causalValue;
	}

	public KeyInfluencer getKeyInfluencer() {
		return keyInfluencer;
	}

	/**
	 * A null keyInfluencer, or null key-influencer data, throws a NullPointerException here rather
	 * than at construction.
	 */
	@Override
	public InsightGroup getInsightGroup() {	
			return new InsightsNarrationEngine().getKeyInfGroup(measure , "KEY_INFLUENCER_INSIGHT_CATEGORY" , "MEASURE_COMPARISION", keyInfluencer.getKeyInfluencerData().getKeyInfluencerDataString(), (DiagnosticIOConf) getInsightsOverallConfiguration() );
	}

}
