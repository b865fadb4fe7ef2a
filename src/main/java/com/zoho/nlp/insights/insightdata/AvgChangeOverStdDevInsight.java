package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.diagnostic.configuration.DiagnosticIOConf;
import com.zoho.nlp.insights.diagnostic.dataholder.DiagnosticEntities;
import com.zoho.nlp.insights.diagnostic.insightdata.DiagnosticID;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;

/**
 * Diagnostic key-influencer insight that compares the average change of the target measure with
 * the standard deviation of the related measure.
 */
public class AvgChangeOverStdDevInsight extends DiagnosticID{
	
	
	/* standard deviation of related entity */
	double stdDev;
	
	/* average change of the targer entity */
	double avgChange;
	
	/* target measure of key influencer */
	InsightMeasure targetMeasure;
	
	/* related measure of key influencer */
	InsightMeasure relatedMeasure;
	
	/* intent of find key influencer */
	DiagnosticEntities.Change intent;
	
	/* corresponding measure of key inf */
	double causalValue;
	
	/* corresponding change of measure of key inf */
	double unitChange;
	
	String keyInfValue;

	/* constructor */
	public AvgChangeOverStdDevInsight(double stdDev, double causalValue, double unitChange, double avgChange,
			InsightMeasure targetMeasure, InsightMeasure relatedMeasure,String keyInfValue, DiagnosticEntities.Change intent, DiagnosticIOConf insightsOverallConfiguration) {
		
		super(insightsOverallConfiguration);
		this.stdDev = stdDev;
		this.avgChange = avgChange;
		this.targetMeasure = targetMeasure;
		this.relatedMeasure = relatedMeasure;
		this.keyInfValue=keyInfValue;
		this.causalValue=causalValue;
		this.unitChange=unitChange;
		this.intent = intent;
	}

	/* standard deviation of related entity */
	public double getStdDev() {
		return stdDev;
	}

	/* average change of the targer entity */
	public double getAvgChange() {
		return avgChange;
	}

	/* target measure of key influencer */
	public InsightMeasure getTargetMeasure() {
		return targetMeasure;
	}

	/* related measure of key influencer */
	public InsightMeasure getRelatedMeasure() {
		return relatedMeasure;
	}
	
	/* intent of find key influencer */
	public DiagnosticEntities.Change getIntent() {
		return intent;
	}

	/*  corresponding measure of key influencer */
	public double getCausalValue() {
		return causalValue;
	}

	/* corresponding change of measure of key influencer */
	public double getUnitChange() {
		return unitChange;
	}
	
	/*target value of key influencer */
	public String getKeyInfValue(){
		return keyInfValue;
	}

	/**
	 * The group is built from the target measure and keyInfValue only. The related measure and the
	 * numeric values do not affect the category or label chosen here.
	 */
	@Override
	public InsightGroup getInsightGroup() {
		
		return new InsightsNarrationEngine().getKeyInfGroup(
				this.targetMeasure, "KEY_INFLUENCER_INSIGHT_CATEGORY", "MEASURE_COMPARISION",this.keyInfValue,
				(DiagnosticIOConf) this.getInsightsOverallConfiguration());
	}

	
}
