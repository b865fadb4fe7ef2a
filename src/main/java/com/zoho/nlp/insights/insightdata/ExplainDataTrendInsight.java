/*
 * Holds the results of a trend explanation for one measure: a trend, a per-category trend, a date
 * dimension and a non-date dimension, a focused value and the keys that share its trend. The
 * constructor stores every argument as given, and the getters hand each one back unchanged.
 * getInsightGroup asks a new narration engine for the group under the explain-data category with
 * the trend subtype, using only the measure and the descriptive configuration.
 */
package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.computationengine.CategoryTrend;
import com.zoho.nlp.computationengine.Trend;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;

import java.util.logging.Logger;

public class ExplainDataTrendInsight extends DescriptiveID{
	private static final Logger LOGGER = Logger.getLogger(ExplainDataTrendInsight.class.getName());

	private Trend trend;
	private CategoryTrend categoryTrend;
	private InsightDimension nonDateDimension;
	private InsightDimension dateDimension;
	private InsightMeasure insightMeasure;
	private String focusedValue;
	/**
	 * Stored without copying and returned as is by getSameTrendKeys, so a change made through
	 * either reference is seen through both.
	 */
	private String[] sameTrendKeys;
	private InsightMeta insightMeta;

	public ExplainDataTrendInsight(InsightMeta insightMeta,InsightMeasure measure, InsightDimension nonDateDimension,InsightDimension dateDimension, String focusedValue, String[] sameTrendKeys, Trend trend,CategoryTrend categoryTrend, DescriptiveIOConf insightsOverallConfiguration) {
		super(insightsOverallConfiguration);
		this.insightMeta=insightMeta;
		this.nonDateDimension = nonDateDimension;
		this.dateDimension=dateDimension;
		this.categoryTrend=categoryTrend;
		this.trend = trend;
		this.insightMeasure = measure;
		this.focusedValue = focusedValue;
		this.sameTrendKeys = sameTrendKeys;
	}

	public Trend getTrend() {
		return trend;
	}

	public InsightDimension getNonDateDimension() {
		return nonDateDimension;
	}

	public InsightDimension getDateDimension() {
		return dateDimension;
	}

	public CategoryTrend getCategoryTrend() {
		return categoryTrend;
	}

	public InsightMeasure getInsightMeasure() {
		return insightMeasure;
	}

	public String getFocusedValue() {
		return focusedValue;
	}

	public String[] getSameTrendKeys() {
		return sameTrendKeys;
	}
	/**
	 * The constructor only takes a DescriptiveIOConf for the configuration, which this cast
	 * depends on; each call builds a new engine and a new group.
	 */
	@Override
	public InsightGroup getInsightGroup() {
		return new InsightsNarrationEngine().getMeasureInsightGroup2(insightMeasure , "EXPLAINDATA_INSIGHT_CATEGORY" , "TREND"  , (DescriptiveIOConf) getInsightsOverallConfiguration() );
	}
}
