/*
 * Wraps a forecast result for a measure over a dimension and presents it as a
 * DATE_INSIGHT_CATEGORY TREND group built by a new InsightsNarrationEngine from the measure alone.
 * The forecast, measure and dimension are fixed in the constructor, which takes the configuration
 * first, and are only returned by the getters.
 */
package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;
import com.zoho.nlp.insights.timeseries.ForecastResult;

import java.util.logging.Level;
import java.util.logging.Logger;

public class TimeSeriesForecastInsight extends DescriptiveID {

	private static final Logger LOGGER = Logger.getLogger(TimeSeriesForecastInsight.class.getName());

	private ForecastResult forecastResult;
	private InsightMeasure measure;
	private InsightDimension dimension;

	public TimeSeriesForecastInsight(DescriptiveIOConf insightsOverallConfiguration, ForecastResult forecastResult, InsightMeasure measure, InsightDimension dimension) {
		super(insightsOverallConfiguration);
		this.forecastResult = forecastResult;
		this.measure = measure;
		this.dimension = dimension;
	}

	public ForecastResult getForecastResult() {
		return forecastResult;
	}

	public InsightMeasure getMeasure() {
		return measure;
	}

	public InsightDimension getDimension() {
		return dimension;
	}

	@Override
	public InsightGroup getInsightGroup() {
		final InsightsNarrationEngine insightsNarrationEngine = new InsightsNarrationEngine();
		InsightGroup insightGroup = insightsNarrationEngine.getMeasureInsightGroup2(measure, "DATE_INSIGHT_CATEGORY", "TREND", (DescriptiveIOConf) this.getInsightsOverallConfiguration());
		// Setting the label and display name is wrapped in a catch. Any exception here, including
		// the NullPointerException raised when the engine returned null, is logged at INFO level.
		// The group is then returned as it stands, possibly null or without these two values.
		try {
			insightGroup.setInsightLabel("INSIGHT_TS_FORECAST_CASE3_SC");
			insightGroup.setDisplayName("Forecast");
		} catch (Exception e) {
			LOGGER.log(Level.INFO, "An exception occurred during the update of InsightGroup information.", e);
		}

		return insightGroup;
	}
}
