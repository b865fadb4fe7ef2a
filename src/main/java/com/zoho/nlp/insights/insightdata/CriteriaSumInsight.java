/*
 * Wraps a per-category aggregate of a measure for one criteria value and gives it a fixed "Sum"
 * narration group. The constructor stores all state. getInsightGroup asks the narration engine for
 * a criteria group with the GRAND_TOTAL type key, then sets a fixed display name and label.
 */
package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.computationengine.CategoryAggregate;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;

import java.util.logging.Level;
import java.util.logging.Logger;

public class CriteriaSumInsight extends DescriptiveID {

	private static final Logger LOGGER = Logger.getLogger(CriteriaSumInsight.class.getName());

	/**
	 * Returned to readers by getCategoryAggregate; getInsightGroup does not pass it anywhere, so
	 * its contents never affect the label.
	 */
	private CategoryAggregate categoryAggregate;
	private InsightMeasure measure;
	private InsightDimension dimension;
	private InsightDimension dateDimension;
	private String criteriaValue;
	private InsightMeta insightMeta;

	/**
	 * @param insightsOverallConfiguration 
	 * @param categoryAggregate
	 * @param insightMeasure
	 * @param insightDimension
	 * @param dateDimension
	 * @param criteriaValue
	 */
	public CriteriaSumInsight(CategoryAggregate categoryAggregate, InsightMeasure insightMeasure, InsightDimension insightDimension, InsightDimension dateDimension, String criteriaValue,
			InsightMeta insightMeta,DescriptiveIOConf insightsOverallConfiguration) {
		super(insightsOverallConfiguration);
		this.categoryAggregate = categoryAggregate;
		this.measure = insightMeasure;
		this.dimension = insightDimension;
		this.dateDimension = dateDimension;
		this.criteriaValue = criteriaValue;
		this.insightMeta = insightMeta;
	}

	@Override
	public InsightGroup getInsightGroup() {

		// Passes dimension, not dateDimension, as the grouping dimension, along with the
		// configuration's sorted category values and the meta.
		InsightGroup insightGroup = new InsightsNarrationEngine().getCriteriaInsightGroup2(criteriaValue, ((DescriptiveIOConf) getInsightsOverallConfiguration()).getSortedCategoryValues(), measure, dimension, insightMeta,
				"CRITERIA_INSIGHT_CATEGORY", "GRAND_TOTAL", (DescriptiveIOConf) getInsightsOverallConfiguration());
		// The label does not depend on the data: every call that gets a non-null group ends with
		// display name "Sum" and the CASE1 label. If the engine returns null, the resulting
		// exception is logged at INFO and null is returned.
		try {
			insightGroup.setDisplayName("Sum");
			insightGroup.setInsightLabel("INSIGHT_ONLY_ONE_NONDATE_AGG_CASE1_SC");
		} catch (Exception e) {
			LOGGER.log(Level.INFO, "An exception occurred during the update of InsightGroup information.", e);
		}
		return insightGroup;
	}

	/**
	 * @return the categoryAggregate
	 */
	public CategoryAggregate getCategoryAggregate() {
		return categoryAggregate;
	}

	/**
	 * @return the measure
	 */
	public InsightMeasure getMeasure() {
		return measure;
	}

	/**
	 * @return the dimension
	 */
	public InsightDimension getDimension() {
		return dimension;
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
		// Returns the meta given to the constructor; the same object goes to the engine in
		// getInsightGroup.
		return insightMeta;
	}

}
