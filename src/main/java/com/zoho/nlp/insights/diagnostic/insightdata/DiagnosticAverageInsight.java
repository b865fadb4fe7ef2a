/*
 * Holds one average-comparison result for a measure: the measure, the dimension and category value
 * it was split by, the average increase or decrease, and the name used to group the insight. The
 * constructor stores these values and the getters return them unchanged. getInsightGroup asks a
 * new InsightsNarrationEngine for the key-influencer group and passes the stored group name as the
 * key.
 */
package com.zoho.nlp.insights.diagnostic.insightdata;

import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.insights.configuration.InsightsOverallConf;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.diagnostic.configuration.DiagnosticIOConf;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;

import java.util.Map;

public class DiagnosticAverageInsight extends DiagnosticID {

	private InsightMeasure analyzeColumn;
	private Map<ComputationDimension, Map<String, Double>> causalDimVsAvgIncDecMap;
	private InsightColumn[] causalColumns;
	private ComputationDimension causalDimension;
	private Map<String, Double> averageValue;
	private InsightDimension dimension;
	private String category;
	private Double avgIncDecValue;
	private String insightGroupName;
	
	/**
	 * Returns the dimension passed to the constructor.
	 */
	public InsightDimension getCausalDimension() {
		return dimension;
	}

	public Map<String, Double> getAverageValue() {
		return averageValue;
	}
	
	public Map<ComputationDimension, Map<String, Double>> getCausalDimVsAvgIncDecMap() {
		return causalDimVsAvgIncDecMap;
	}

	
	public String getCategory() {
		return category;
	}
	
	public Double getAvgIncDecValue() {
		return avgIncDecValue;
	}
	
	/**
	 * The configuration is typed as InsightsOverallConf here, but getInsightGroup casts it to
	 * DiagnosticIOConf, so a configuration of any other type makes that call throw
	 * ClassCastException.
	 */
	public DiagnosticAverageInsight(InsightMeasure column, InsightDimension dimension, String category, String insightGroupName, Double avgIncDecValue, InsightsOverallConf diagnosticIOConf) {
		super(diagnosticIOConf);
		this.analyzeColumn = column;
		this.dimension=dimension;
		this.category = category;
		this.avgIncDecValue = avgIncDecValue;
		this.insightGroupName = insightGroupName;
	}

	public InsightMeasure getMeasure() {
		return analyzeColumn;
	}

	@Override
	public InsightGroup getInsightGroup() {
		InsightMeasure measure = analyzeColumn;
		return new InsightsNarrationEngine().getKeyInfGroup(measure, "KEY_INFLUENCER_INSIGHT_CATEGORY",
				"MEASURE_COMPARISION",insightGroupName, (DiagnosticIOConf) getInsightsOverallConfiguration());
	}
}
