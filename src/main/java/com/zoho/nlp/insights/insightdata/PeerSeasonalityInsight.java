/*
 * Holds the seasonality found for one category value of a non-date dimension, along with the
 * measure, the date dimension and the keys sharing the same seasonal frequency. It reports all of
 * this under an explain-data group with the TREND sub-category. Among the insights shown here, it
 * is the only one that keeps its own InsightMeta and overrides getInsightMeta to return it. The
 * constructor does not set the date function, so it stays null until setDateFunction is called.
 */
package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.computationengine.Seasonality;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * {@link PeerSeasonalityInsight} holds the {@link InsightMeasure} with the {@link Seasonality} information.
 */
public class PeerSeasonalityInsight extends DescriptiveID {

	private static final Logger LOGGER = Logger.getLogger(PeerSeasonalityInsight.class.getName());

	private Seasonality seasonality;

	private InsightMeta insightMeta;

	private InsightMeasure measure;
	private InsightDimension nonDateDimension;
	private InsightDimension dateDimension;
	private String criteriaValue;

	private Function dateFunction;

	/**
	 * The array is stored and returned as the same reference, so a caller that edits the returned
	 * array changes this insight's state.
	 */
	private String[] sameSeasonalFreqKeys;

	public PeerSeasonalityInsight(InsightMeta insightMeta, InsightMeasure measure, InsightDimension nonDateDimension, InsightDimension dateDimension, String criteriaValue, String[] sameSeasonalFreqKeys, Seasonality categorySeasonality,
			DescriptiveIOConf insightsOverallConfiguration) {
		super(insightsOverallConfiguration);
		this.seasonality = categorySeasonality;
		this.measure = measure;
		this.nonDateDimension = nonDateDimension;
		this.dateDimension = dateDimension;
		this.criteriaValue = criteriaValue;
		this.insightMeta = insightMeta;
		this.sameSeasonalFreqKeys = sameSeasonalFreqKeys;
	}

	@Override
	public InsightGroup getInsightGroup() {
		// The insight label key matches the one the peer correlation insight sets; what differs is
		// the TREND sub-category and the Seasonality display name.
		InsightGroup insightGroup = new InsightsNarrationEngine().getMeasureInsightGroup2(this.measure, "EXPLAINDATA_INSIGHT_CATEGORY", "TREND", (DescriptiveIOConf) this.getInsightsOverallConfiguration());
		try {
			insightGroup.setInsightLabel("INSIGHT_SPECIFIC_PEER_CORRELATION_CAT");
			insightGroup.setDisplayName("Seasonality");
		} catch (Exception e) {
			LOGGER.log(Level.INFO, "An exception occurred during the update of InsightGroup information.", e);
		}
		return insightGroup;
	}

	public Seasonality getSeasonality() {
		return this.seasonality;
	}
	
	public InsightMeasure getMeasure() {
		return this.measure;
	}
	
	public InsightDimension getNonDateDimension() {
		return this.nonDateDimension;
	}
	
	public String getCriteriaValue() {
		return this.criteriaValue;
	}

	/**
	 * Returns the meta given to the constructor rather than the one the superclass would provide.
	 */
	@Override
	public InsightMeta getInsightMeta() {
		return this.insightMeta;
	}

	public InsightDimension getDateDimension() {
		return this.dateDimension;
	}

	public Function getDateFunction() {
		return this.dateFunction;
	}

	public void setDateFunction(Function dateFunction) {
		this.dateFunction = dateFunction;
	}

	public String[] getSameSeasonalFreqKeys() {
		return this.sameSeasonalFreqKeys;
	}
}
