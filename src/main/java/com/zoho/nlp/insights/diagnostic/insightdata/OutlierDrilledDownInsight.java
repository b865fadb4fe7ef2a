/*
 * Holds the result of drilling an outlier down to a key influencer: the measure, the Outliers
 * found, the influencing column and its value, the direction of change, and a date dimension. It
 * is the only holder here with a setter: actualDateCol is left unset by the constructor and
 * changes only through setActualDateCol. getInsightGroup passes the key-influencer value as the
 * key to a new InsightsNarrationEngine.
 */
package com.zoho.nlp.insights.diagnostic.insightdata;

import com.zoho.nlp.computationengine.Outliers;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.diagnostic.configuration.DiagnosticIOConf;
import com.zoho.nlp.insights.diagnostic.dataholder.DiagnosticEntities;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;

import java.util.logging.Logger;

public class OutlierDrilledDownInsight extends DiagnosticID {

	private static final Logger LOGGER = Logger.getLogger(OutlierDrilledDownInsight.class.getName());
	private Outliers outliers;
	private InsightMeasure measure;
	private InsightDimension decendentDataCol;
	private InsightDimension actualDateCol;
	private String keyInfValue;
	private DiagnosticEntities.Change intent;
	private InsightColumn keyInfCol;

	/**
	 * The dateDimension argument is stored as decendentDataCol, not actualDateCol, and the change
	 * argument is stored as intent.
	 */
	public OutlierDrilledDownInsight(InsightMeasure measure, InsightColumn keyIfnCol, Outliers outliers, DiagnosticEntities.Change change,
			String keyInfVal, InsightDimension dateDimension, DiagnosticIOConf insightsOverallConfiguration) {
		super(insightsOverallConfiguration);
		this.measure = measure;
		this.outliers = outliers;
		this.decendentDataCol = dateDimension;
		this.keyInfCol = keyIfnCol;
		this.keyInfValue = keyInfVal;
		this.intent = change;
	}

	@Override
	public InsightGroup getInsightGroup() {
		return new InsightsNarrationEngine().getKeyInfGroup(measure,
				"KEY_INFLUENCER_INSIGHT_CATEGORY", "MEASURE_COMPARISION", keyInfValue,
				(DiagnosticIOConf) getInsightsOverallConfiguration());
	}

	public Outliers getOutliers() {
		return outliers;
	}

	public InsightColumn getKeyInfCol() {
		return keyInfCol;
	}

	public DiagnosticEntities.Change getIntent() {
		return intent;
	}

	public InsightDimension getDecendentDataCol() {
		return decendentDataCol;
	}

	public InsightMeasure getMeasure() {
		return measure;
	}

	public String getKeyInfValue() {
		return keyInfValue;
	}

	/**
	 * Returns null unless setActualDateCol has been called with a value.
	 */
	public InsightDimension getActualDateCol() {
		return actualDateCol;
	}

	public void setActualDateCol(InsightDimension actualDateCol) {
		this.actualDateCol = actualDateCol;
	}

}
