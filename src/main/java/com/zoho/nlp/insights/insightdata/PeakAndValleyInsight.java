/*
 * Holds a measure's peak and valley computation over a date dimension and reports it under a
 * date-category group with the MINMAX sub-category, a default insight label and a Peak Valley
 * display name. The start and end dates come from the first and last rows of the first series in
 * the peak-valley data points, read from column zero. The date function starts null and is set
 * only through setDateFunction.
 */
package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.computationengine.CategoryPeakValley;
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
import java.util.logging.Level;
import java.util.logging.Logger;

public class PeakAndValleyInsight extends DescriptiveID {

	private static final Logger LOGGER = Logger.getLogger(PeakAndValleyInsight.class.getName());

	private CategoryPeakValley peakValley;

	private InsightMeasure measure;
	private InsightDimension dateDimension;

	private Function dateFunction;

	public PeakAndValleyInsight(InsightMeasure measure, InsightDimension dateDimension, CategoryPeakValley peakValley, DescriptiveIOConf insightsOverallConfiguration, InsightMeta insightMeta) {
		super(insightsOverallConfiguration);
		this.measure = measure;
		this.peakValley = peakValley;
		this.dateDimension = dateDimension;
	}

	@Override
	public InsightGroup getInsightGroup() {

		InsightGroup insightGroup = new InsightsNarrationEngine().getMeasureInsightGroup2(this.measure, "DATE_INSIGHT_CATEGORY", "MINMAX", (DescriptiveIOConf) this.getInsightsOverallConfiguration());
		// Setting the label and display name is wrapped in a try, so a failure there is logged at
		// INFO and the group from the engine is still returned.
		try {
			insightGroup.setInsightLabel("INSIGHT_SUB_CATEGORY_DEFAULT");
			insightGroup.setDisplayName("Peak Valley");
		} catch (Exception e) {
			LOGGER.log(Level.INFO, "An exception occurred during the update of InsightGroup information.", e);
		}
		return insightGroup;
	}

	public Function getDateFunction() {
		return this.dateFunction;
	}

	public void setDateFunction(Function dateFunction) {
		this.dateFunction = dateFunction;
	}

	public CategoryPeakValley getPeakValley() {
		return this.peakValley;
	}

	public InsightDimension getDateDimension() {
		return this.dateDimension;
	}

	public InsightMeasure getMeasure() {
		return this.measure;
	}

	/**
	 * Get start date from formatted peak valley data points matrix.
	 * 
	 * @return {@link String}
	 */
	public String getStartDate() {

		// Only the first pair's rows are read. The data points list and its first row list must be
		// non-empty, or get throws IndexOutOfBoundsException.
		List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPointsPairList = this.peakValley.getDataPoints();

		List<List<Object[]>> dataPoints = dataPointsPairList.get(0).getSecond();

		return String.valueOf(dataPoints.get(0).get(0)[0]);
	}

	/**
	 * Get end date from formatted peak valley data points matrix.
	 * 
	 * @return {@link String}
	 */
	public String getEndDate() {

		List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPointsPairList = this.peakValley.getDataPoints();

		List<List<Object[]>> dataPoints = dataPointsPairList.get(0).getSecond();

		// The last index is size minus one, so a first series with 30 rows gives its end date from
		// row 29, column zero.
		return String.valueOf(dataPoints.get(0).get(dataPoints.get(0).size() - 1)[0]);
	}

}
