/*
 * Holds the result of a diagnostic comparison of a measure's count between a target date and a
 * previous date, both overall and for one key-influencer value, and maps that result to a
 * narration group. The constructor fixes the measure, the dimensions, the dates, the key value,
 * the intent and the change and percentage figures. The four actual-count fields are filled
 * afterwards through setters. getInsightGroup builds its group from the measure and keyInfValue
 * alone, together with the DiagnosticIOConf handed to the base constructor.
 */
package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.diagnostic.configuration.DiagnosticIOConf;
import com.zoho.nlp.insights.diagnostic.dataholder.DiagnosticEntities;
import com.zoho.nlp.insights.diagnostic.insightdata.DiagnosticID;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;

/**
 * Extends DiagnosticID, and the constructor accepts only a DiagnosticIOConf, so the cast in
 * getInsightGroup relies on the base returning the configuration it was given.
 */
public class ChangeInCountOverPreviousDateInsight extends DiagnosticID {

	private final InsightMeasure measure;
	private final InsightDimension targetDateDimension;
	private final InsightDimension keyInfDimension;

	/**
	 * Change and percentage figures are kept as strings exactly as passed; nothing in this class
	 * parses, checks or recomputes them from the actual counts.
	 */
	private final String overallChangeInCount;
	/**
	 * These fields are not set by the constructor, so they stay null until the matching setter is
	 * called; any reader must run after whoever fills them in.
	 */
	private String actualOverallCountPrev;
	private String actualOverallCountTarget;

	/**
	 * Same rule as the overall counts: null until setActualKeyInfCountPrev or
	 * setActualKeyInfCountTarget runs.
	 */
	private String actualKeyInfCountPrev;
	private String actualKeyInfCountTarget;

	private final String changeInCountOfKeyInf;
	private final String overallPctChange;
	private final String pctChangeOfKeyInf;

	private final String targetDate;
	private final String prevDate;
	private final String keyInfValue;
	/**
	 * Stored and returned by getIntent; it plays no part in the group choice below.
	 */
	private final DiagnosticEntities.Change intent;

	/**
	 * @param measure
	 * @param targetDateDimension
	 * @param keyInfDimension
	 * @param changeInCountOfKeyInf
	 * @param overallChangeInCount
	 * @param pctChangeOfKeyInf
	 * @param overallPctChange
	 * @param targetDate
	 * @param prevDate
	 * @param keyInfValue
	 * @param intent
	 */
	public ChangeInCountOverPreviousDateInsight(InsightMeasure measure, InsightDimension targetDateDimension, InsightDimension keyInfDimension, String changeInCountOfKeyInf,
			String overallChangeInCount, String pctChangeOfKeyInf, String overallPctChange, String targetDate, String prevDate, String keyInfValue, DiagnosticEntities.Change intent,
			DiagnosticIOConf insightsOverallConfiguration) {
		// Passes the configuration to DiagnosticID; getInsightGroup reads it back through
		// getInsightsOverallConfiguration and casts it.
		super(insightsOverallConfiguration);
		this.measure = measure;
		this.targetDateDimension = targetDateDimension;
		this.keyInfDimension = keyInfDimension;
		this.overallPctChange = overallPctChange;
		this.pctChangeOfKeyInf = pctChangeOfKeyInf;
		this.overallChangeInCount = overallChangeInCount;
		this.changeInCountOfKeyInf = changeInCountOfKeyInf;
		this.targetDate = targetDate;
		this.keyInfValue = keyInfValue;
		this.prevDate = prevDate;
		this.intent = intent;
	}

	/**
	 * @return the measure
	 */
	public InsightMeasure getMeasure() {
		return measure;
	}

	/**
	 * @return the targetDateDimension
	 */
	public InsightDimension getTargetDateDimension() {
		return targetDateDimension;
	}

	/**
	 * @return the keyInfDimension
	 */
	public InsightDimension getKeyInfDimension() {
		return keyInfDimension;
	}

	/**
	 * @return the targetDate
	 */
	public String getTargetDate() {
		return targetDate;
	}

	/**
	 * @return the keyInfValue
	 */
	public String getKeyInfValue() {
		return keyInfValue;
	}

	/**
	 * @return the overallChangeInCount
	 */
	public String getOverallChangeInCount() {
		return overallChangeInCount;
	}

	/**
	 * @return the changeInCountOfKeyInf
	 */
	public String getChangeInCountOfKeyInf() {
		return changeInCountOfKeyInf;
	}

	/**
	 * @return the overallPctChange
	 */
	public String getOverallPctChange() {
		return overallPctChange;
	}

	/**
	 * @return the pctChangeOfKeyInf
	 */
	public String getPctChangeOfKeyInf() {
		return pctChangeOfKeyInf;
	}

	/**
	 * @return the actualOverallCountPrev
	 */
	public String getActualOverallCountPrev() {
		return actualOverallCountPrev;
	}

	/**
	 * @param actualOverallCountPrev the actualOverallCountPrev to set
	 */
	public void setActualOverallCountPrev(String actualOverallCountPrev) {
		// The setters overwrite without checks, so a later call replaces an earlier value and null
		// is accepted.
		this.actualOverallCountPrev = actualOverallCountPrev;
	}

	/**
	 * @return the actualOverallCountTarget
	 */
	public String getActualOverallCountTarget() {
		return actualOverallCountTarget;
	}

	/**
	 * @param actualOverallCountTarget the actualOverallCountTarget to set
	 */
	public void setActualOverallCountTarget(String actualOverallCountTarget) {
		this.actualOverallCountTarget = actualOverallCountTarget;
	}

	/**
	 * @return the actualKeyInfCountPrev
	 */
	public String getActualKeyInfCountPrev() {
		return actualKeyInfCountPrev;
	}

	/**
	 * @param actualKeyInfCountPrev the actualKeyInfCountPrev to set
	 */
	public void setActualKeyInfCountPrev(String actualKeyInfCountPrev) {
		this.actualKeyInfCountPrev = actualKeyInfCountPrev;
	}

	/**
	 * @return the actualKeyInfCountTarget
	 */
	public String getActualKeyInfCountTarget() {
		return actualKeyInfCountTarget;
	}

	/**
	 * @param actualKeyInfCountTarget the actualKeyInfCountTarget to set
	 */
	public void setActualKeyInfCountTarget(String actualKeyInfCountTarget) {
		this.actualKeyInfCountTarget = actualKeyInfCountTarget;
	}

	/**
	 * @return the intent
	 */
	public DiagnosticEntities.Change getIntent() {
		return intent;
	}

	/**
	 * @return the prevDate
	 */
	public String getPrevDate() {
		return prevDate;
	}

	@Override
	public InsightGroup getInsightGroup() {

		// Creates a fresh InsightsNarrationEngine on each call and passes it the fixed category
		// and type keys, the measure, keyInfValue and the configuration; the dates, dimensions,
		// intent and change figures are not part of this request.
		return new InsightsNarrationEngine().getKeyInfGroup(measure, "KEY_INFLUENCER_INSIGHT_CATEGORY", "MEASURE_COMPARISION", keyInfValue,
				(DiagnosticIOConf) getInsightsOverallConfiguration());
	}
}
