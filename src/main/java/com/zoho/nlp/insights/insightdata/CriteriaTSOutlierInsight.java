/*
 * Holds time-series outliers of a measure for one criteria value of a non-date dimension and maps
 * them to an outlier narration group. The meta and the configuration go to the base constructor,
 * the rest into fields. getInsightGroup requests a criteria group with the OUTLIER type key and
 * fixes its label. startDate and endDate read the first and last rows of the first outlier data
 * series.
 */
package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.computationengine.Outliers;
import com.zoho.nlp.computationengine.data.ComputationColumn;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CriteriaTSOutlierInsight extends DescriptiveID {
	
	private static final Logger LOGGER = Logger.getLogger(CriteriaTSOutlierInsight.class.getName());
	/**
	 * Source for startDate and endDate; the group choice does not use it.
	 */
	private Outliers outliers;
	private InsightMeasure measure;
	private InsightDimension nonDateDimension;
	private InsightDimension dateDimension;
	private String criteriaValue;
	/**
	 * @param dateDimension 
	 * @param insightsOverallConfiguration 
	 * @param nonDateDimension 
	 * @param outliers 
	 * @param criteriaValue
	 */
	public CriteriaTSOutlierInsight(InsightMeta insightMeta,InsightMeasure measure, InsightDimension nonDateDimension, InsightDimension dateDimension, Outliers outliers,String criteriaValue,DescriptiveIOConf insightsOverallConfiguration) {
		// The base class stores insightMeta for getInsightGroup; diagnosable stays false (its default).
		super(insightMeta,insightsOverallConfiguration,false);
		// The meta is not duplicated in a field here; getInsightGroup reads it back through
		// getInsightMeta().
		this.measure = measure;
		this.nonDateDimension = nonDateDimension;
		this.dateDimension = dateDimension;
		this.criteriaValue = criteriaValue;
		this.outliers = outliers;
	}
	
	/**
	 * @return the outliers
	 */
	public Outliers getOutliers() {
		return outliers;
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
	 * @return the criteriaValue
	 */
	public String getCriteriaValue() {
		return criteriaValue;
	}

	/**
	 * @return the dateDimension
	 */
	public InsightDimension getDateDimension(){
		return this.dateDimension;
	}
	
	@Override
	public InsightGroup getInsightGroup() {

		// Uses the OUTLIER type key with the non-date dimension, the configuration's sorted
		// category values and the meta held by the base.
		InsightGroup insightGroup = new InsightsNarrationEngine().getCriteriaInsightGroup2(criteriaValue, ((DescriptiveIOConf) getInsightsOverallConfiguration()).getSortedCategoryValues(), measure, nonDateDimension,
				getInsightMeta(), "CRITERIA_INSIGHT_CATEGORY", "OUTLIER", (DescriptiveIOConf) getInsightsOverallConfiguration());
		// The label and display name are fixed, so the outliers themselves do not influence them.
		// An exception in these setters is logged at INFO, and the group is returned as the engine
		// built it.
		try {
			insightGroup.setInsightLabel("INSIGHT_OUTLIER_CASE1_SC");
			insightGroup.setDisplayName("Outlier");
		} catch (Exception e) {
			LOGGER.log(Level.INFO, "An exception occurred during the update of InsightGroup information.", e);
		}
		return insightGroup;
	}
	
	/**
	 * Reads outliers.getDataPoints() along the first pair, the first series, the first row and the
	 * first column, and turns the cell into text with String.valueOf. Any empty list on that path
	 * throws IndexOutOfBoundsException to the caller.
	 */
	public String startDate() {
		List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPointsPairs = outliers.getDataPoints();
		List<Object[]> modifiedDataPointsPair = dataPointsPairs.get(0).getSecond().get(0);
		return (String.valueOf(modifiedDataPointsPair.get(0)[0]));
	}

	/**
	 * Takes the last row of that series, so for rows [d1,..], [d2,..] it returns d2 while
	 * startDate returns d1.
	 */
	public String endDate() {
		List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPointsPairs = outliers.getDataPoints();
		List<Object[]> modifiedDataPointsPair = dataPointsPairs.get(0).getSecond().get(0);
		return (String.valueOf(modifiedDataPointsPair.get(modifiedDataPointsPair.size()-1)[0]));
	}


}
