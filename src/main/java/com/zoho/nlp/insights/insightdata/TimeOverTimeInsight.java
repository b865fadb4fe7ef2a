/*
 * Holds a period-over-period growth computation for a measure along a date dimension and presents
 * it as a DATE_INSIGHT_CATEGORY MINMAX group built by a new InsightsNarrationEngine. The
 * constructor does not take the date function, yet the display name depends on it. Callers
 * therefore set it with setDateFunction before calling getInsightGroup; otherwise the name stays
 * whatever the engine gave. startDate and endDate read the first and last time labels directly
 * from the growth's data points.
 */
package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.computationengine.TimeOverTimeGrowth;
import com.zoho.nlp.computationengine.data.ComputationColumn;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;

import java.util.List;
import java.util.logging.Logger;

public class TimeOverTimeInsight extends DescriptiveID {

	private static final Logger LOGGER = Logger.getLogger(TimeOverTimeInsight.class.getName());
	private TimeOverTimeGrowth timeOverTimeGrowth;
	private InsightMeasure insightMeasure;
	private InsightDimension dateDimension;
	private Function dateFunction;

	public TimeOverTimeInsight(InsightMeasure measure, InsightDimension dateDimension, TimeOverTimeGrowth timeOverTimeGrowth, DescriptiveIOConf insightsOverallConfiguration, InsightMeta insightMeta) {
		// This insight passes its meta and a true flag to the three-argument superclass
		// constructor, whereas the other insights in this package pass only the configuration.
		super(insightMeta, insightsOverallConfiguration, true);
		this.insightMeasure = measure;
		this.dateDimension = dateDimension;
		this.timeOverTimeGrowth = timeOverTimeGrowth;
	}

	@Override
	public InsightGroup getInsightGroup() {
		final InsightsNarrationEngine insightsNarrationEngine = new InsightsNarrationEngine();
		InsightGroup insightGroup = insightsNarrationEngine.getMeasureInsightGroup2(insightMeasure, "DATE_INSIGHT_CATEGORY", "MINMAX", (DescriptiveIOConf) this.getInsightsOverallConfiguration());
		insightGroup.setInsightLabel("INSIGHT_MINMAX_YOY_CAT");
		// Each check compares enum constants by identity, so at most one matches. A null function,
		// or any constant not listed here, keeps the engine's display name.
		if (dateFunction == Function.ABS_MONTH) {
			insightGroup.setDisplayName("Month-over-month Growth");
		}
		if (dateFunction == Function.ABS_QUARTER) {
			insightGroup.setDisplayName("Quarter-over-quarter Growth");
		}
		if (dateFunction == Function.ABS_WEEK) {
			insightGroup.setDisplayName("Week-over-week Growth");
		}
		if (dateFunction == Function.FULLDATE) {
			insightGroup.setDisplayName("Day-over-day Growth");
		}
		if (dateFunction == Function.YEAR) {
			insightGroup.setDisplayName("Year-over-year Growth");
		}

		return insightGroup;
	}

	public TimeOverTimeGrowth getTimeOverTimeGrowth() {
		return timeOverTimeGrowth;
	}

	public InsightMeasure getInsightMeasure() {
		return insightMeasure;
	}

	public Function getDateFunction() {
		return dateFunction;
	}

	public void setDateFunction(final Function dateFunction) {
		this.dateFunction = dateFunction;
	}

	public InsightDimension getDateDimension() {
		return dateDimension;
	}

	/**
	 * Takes the first series of the first data-point pair and returns the first column of its
	 * first row as text; for example, rows {P1,10},{P2,12},{P3,15} give "P1". An empty pair list,
	 * series list or series throws IndexOutOfBoundsException, and a null cell yields "null".
	 */
	public String startDate() {
		List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPointsPairs = timeOverTimeGrowth.getDataPoints();
		List<Object[]> modifiedDataPointsPair = dataPointsPairs.get(0).getSecond().get(0);
		return String.valueOf(modifiedDataPointsPair.get(0)[0]);
	}

	/**
	 * Follows the same path as startDate but reads the last row, so the example rows give "P3". A
	 * one-row series returns the same value from both methods.
	 */
	public String endDate() {
		List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPointsPairs = timeOverTimeGrowth.getDataPoints();
		List<Object[]> modifiedDataPointsPair = dataPointsPairs.get(0).getSecond().get(0);
		return String.valueOf(modifiedDataPointsPair.get(modifiedDataPointsPair.size() - 1)[0]);
	}
}
