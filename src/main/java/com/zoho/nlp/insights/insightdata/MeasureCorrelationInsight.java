/*
 * Holds a computed correlation between two measures and turns its coefficient into an insight
 * group whose label gives the strength and direction of the relationship. getInsightGroup builds a
 * common-group parent with an empty name and sets fixed category and sub-category labels. It then
 * picks one of six label keys from the correlation value. getStartDate and getEndDate read the
 * first and last rows of the first series in the correlation's data points, taking column zero of
 * each row as the date. The constructor does not set the date function, so it stays null until
 * setDateFunction is called.
 */
package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.computationengine.Correlation;
import com.zoho.nlp.computationengine.data.ComputationColumn;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.group.InsightRootType;
import com.zoho.nlp.insights.group.InsightType;

import java.util.List;
import java.util.logging.Logger;

public class MeasureCorrelationInsight extends DescriptiveID {

	private static final Logger LOGGER = Logger.getLogger(MeasureCorrelationInsight.class.getName());

	private Correlation correlation;
	private Pair<InsightMeasure, InsightMeasure> insightMeasurePair;
	private Function dateFunction;

	public MeasureCorrelationInsight(Correlation correlation, Pair<InsightMeasure, InsightMeasure> insightMeasurePair, DescriptiveIOConf insightsOverallConfiguration) {
		super(insightsOverallConfiguration);
		this.correlation = correlation;
		this.insightMeasurePair = insightMeasurePair;
	}

	public Correlation getCorrelation() {
		return this.correlation;
	}

	public Pair<InsightMeasure, InsightMeasure> getInsightMeasurePair() {
		return this.insightMeasurePair;
	}

	@Override
	public InsightGroup getInsightGroup() {

		String groupName = new String();

		String categoryLabel = "AGGREGATE_INSIGHT_CATEGORY";
		String subCategoryLabel = "CORRELATION";

		InsightRootType insightRootType = InsightRootType.INSIGHT_COMMON_GROUP;
		InsightType insightType = InsightType.Parent;

		// The group's language is read from the configuration passed to the constructor.
		InsightGroup insightGroup = new InsightGroup(groupName, insightRootType, insightType, this.getInsightsOverallConfiguration().getLanguage());

		insightGroup.setCategoryLabel(categoryLabel);
		insightGroup.setSubCategoryLabel(subCategoryLabel);

		// The coefficient is unboxed in each comparison below, so it must be non-null when this
		// method runs.
		Double correlationVal = this.getCorrelation().getCorrelationValue();

		// Any value between -0.4 and 0.4 matches no band and leaves the label null.
		String insightSubCategory = null;

		// Bands include their lower magnitude and exclude the next band's: 0.5 maps to CASE1, 0.7 to
		// CASE2, 0.85 to CASE3, and the negative side mirrors this in CASE4 to CASE6.
		if (correlationVal >= 0.4 && correlationVal < 0.6) {
			insightSubCategory = "INSIGHT_CORRELATION_INSIGHT_CASE1_SC";
		} else if (correlationVal >= 0.6 && correlationVal < 0.8) {
			insightSubCategory = "INSIGHT_CORRELATION_INSIGHT_CASE2_SC";
		} else if (correlationVal >= 0.8) {
			insightSubCategory = "INSIGHT_CORRELATION_INSIGHT_CASE3_SC";
		} else if (correlationVal <= -0.4 && correlationVal > -0.6) {
			insightSubCategory = "INSIGHT_CORRELATION_INSIGHT_CASE4_SC";
		} else if (correlationVal <= -0.6 && correlationVal > -0.8) {
			insightSubCategory = "INSIGHT_CORRELATION_INSIGHT_CASE5_SC";
		} else if (correlationVal <= -0.8) {
			insightSubCategory = "INSIGHT_CORRELATION_INSIGHT_CASE6_SC";
		}

		insightGroup.setInsightLabel(insightSubCategory);

		return insightGroup;
	}

	/**
	 * Get start date from formatted correlation data points matrix.
	 * 
	 * @return {@link String}
	 */
	public String getStartDate() {

		// Only the first pair of data points is used. The data points list and that pair's first
		// row list must both be non-empty, or get throws IndexOutOfBoundsException.
		List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPointsPairList = this.correlation.getDataPoints();

		List<List<Object[]>> dataPoints = dataPointsPairList.get(0).getSecond();

		return String.valueOf(dataPoints.get(0).get(0)[0]);
	}

	/**
	 * Get end date from formatted correlation data points matrix.
	 * 
	 * @return {@link String}
	 */
	public String getEndDate() {

		List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPointsPairList = this.correlation.getDataPoints();

		List<List<Object[]>> dataPoints = dataPointsPairList.get(0).getSecond();

		// The last row of the same first list gives the end date: a list of 12 rows reads index
		// 11, column zero. When the list holds a single row, the start and end dates are equal.
		return String.valueOf(dataPoints.get(0).get(dataPoints.get(0).size() - 1)[0]);
	}

	public Function getDateFunction() {
		return this.dateFunction;
	}

	public void setDateFunction(Function dateFunction) {
		this.dateFunction = dateFunction;
	}

}
