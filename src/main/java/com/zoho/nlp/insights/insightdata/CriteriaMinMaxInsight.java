/*
 * Describes the min/max of a measure for one criteria value of a non-date dimension over dates,
 * and builds its narration group. The constructor stores the category peak/valley result, the
 * measure, the dimensions, the criteria value and the meta; function is set separately.
 * getInsightGroup looks up criteriaValue in the peak/valley map to choose a label. startDate and
 * endDate read the first and last rows of the first data series.
 */
package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.computationengine.CategoryPeakValley;
import com.zoho.nlp.computationengine.PeakValley;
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

public class CriteriaMinMaxInsight extends DescriptiveID {

	private static final Logger LOGGER = Logger.getLogger(CriteriaMinMaxInsight.class.getName());

	/**
	 * getInsightGroup reads this result's map with criteriaValue as the key and expects an entry
	 * for it there.
	 */
	private CategoryPeakValley categoryPeakValley;
	private InsightMeasure measure;
	private InsightDimension nonDateDimension;
	private InsightDimension dateDimension;
	private String criteriaValue;
	private InsightMeta insightMeta;

	/**
	 * Not set by the constructor, so it stays null until setFunction is called. It is separate
	 * from measure.getFunction(), which is what getInsightGroup checks.
	 */
	private Function function;

	/**
	 * @param categoryPeakValley
	 * @param insightMeasure
	 * @param criteriaValue
	 */
	public CriteriaMinMaxInsight(CategoryPeakValley categoryPeakValley, InsightMeasure insightMeasure, InsightDimension nonDateDimension, InsightDimension dateDimension,
			String criteriaValue, InsightMeta insightMeta, DescriptiveIOConf insightsOverallConfiguration) {
		super(insightsOverallConfiguration);
		this.categoryPeakValley = categoryPeakValley;
		this.measure = insightMeasure;
		this.nonDateDimension = nonDateDimension;
		this.dateDimension = dateDimension;
		this.criteriaValue = criteriaValue;
		this.insightMeta = insightMeta;
	}

	/**
	 * @return the categoryPeakValley
	 */
	public CategoryPeakValley getCategoryPeakValley() {
		return categoryPeakValley;
	}

	/**
	 * @return the measure
	 */
	public InsightMeasure getMeasure() {
		return measure;
	}

	/**
	 * @return the nonDateDimension
	 */
	public InsightDimension getNonDateDimension() {
		return nonDateDimension;
	}

	/**
	 * @return the dateDimension
	 */
	public InsightDimension getDateDimension() {
		return dateDimension;
	}

	/**
	 * @return the criteriaValue
	 */
	public String getCriteriaValue() {
		return criteriaValue;
	}

	@Override
	public InsightMeta getInsightMeta() {
		return insightMeta;
	}

	/**
	 * @return the function
	 */
	public Function getFunction() {
		return function;
	}

	/**
	 * @param function
	 *            the function to set
	 */
	public void setFunction(Function function) {
		this.function = function;
	}

	@Override
	public InsightGroup getInsightGroup() {

		// The criteria group is built from criteriaValue, the configuration's sorted category
		// values, the measure, the non-date dimension and the meta under the GRAND_TOTAL type key;
		// the label is then refined below.
		InsightGroup insightGroup = new InsightsNarrationEngine().getCriteriaInsightGroup2(criteriaValue, ((DescriptiveIOConf) getInsightsOverallConfiguration()).getSortedCategoryValues(), measure, nonDateDimension,
				insightMeta, "CRITERIA_INSIGHT_CATEGORY", "GRAND_TOTAL", (DescriptiveIOConf) getInsightsOverallConfiguration());
		// Any exception in the label step is logged at INFO and the group is returned with
		// whatever label it had. This includes the NullPointerException raised when criteriaValue
		// has no entry in the map. In that case the display name "Min Max" is never set.
		try {
			// CASE2 needs all four values present: min value, max value, min dates and max dates.
			// If any of them is null, the engine's label stays.
			if (categoryPeakValley.getCategoryPeakValleyMap().get(criteriaValue).getMinValue() != null && categoryPeakValley.getCategoryPeakValleyMap().get(criteriaValue).getMaxValue() != null
					&& categoryPeakValley.getCategoryPeakValleyMap().get(criteriaValue).getMinDates() != null && categoryPeakValley.getCategoryPeakValleyMap().get(criteriaValue).getMaxDates() != null) {
				insightGroup.setInsightLabel("INSIGHT_ONLY_ONE_NONDATE_AGG_CASE2_SC");
				// CASE3 replaces CASE2 only when the measure's own function is SUM and an average
				// exists. For example, a SUM measure with min 3, max 9 and avg 5 ends on CASE3,
				// while a measure with any other function and the same values ends on CASE2.
				if (measure.getFunction() == Function.SUM && categoryPeakValley.getCategoryPeakValleyMap().get(criteriaValue).getAvgValue() != null) {
					insightGroup.setInsightLabel("INSIGHT_ONLY_ONE_NONDATE_AGG_CASE3_SC");
				}
			}
			insightGroup.setDisplayName("Min Max");
		} catch (Exception e) {
			LOGGER.log(Level.INFO, "An exception occurred during the update of InsightGroup information.", e);
		}
		return insightGroup;
	}

	/**
	 * Takes the first column of the first row in the first series of the first data-points pair
	 * and turns it into text with String.valueOf, so a null cell gives "null". An empty list at
	 * any level throws IndexOutOfBoundsException, which is not caught here. Example: rows [d1,10],
	 * [d2,12], [d3,9] give d1.
	 */
	public String startDate() {
		List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPointsPairs = categoryPeakValley.getDataPoints();
		List<Object[]> modifiedDataPointsPair = dataPointsPairs.get(0).getSecond().get(0);
		return (String.valueOf(modifiedDataPointsPair.get(0)[0]));
	}

	/**
	 * Follows the same path as startDate but takes the last row, so the rows above give d3; with a
	 * single row both methods return the same value.
	 */
	public String endDate() {
		List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPointsPairs = categoryPeakValley.getDataPoints();
		List<Object[]> modifiedDataPointsPair = dataPointsPairs.get(0).getSecond().get(0);
		return (String.valueOf(modifiedDataPointsPair.get(modifiedDataPointsPair.size()-1)[0]));
	}
}
