/*
 * Carries a category coefficient-of-variation result for one measure, taken over a non-date
 * dimension and a date dimension. It maps that result to a criteria-category VARIANCE insight
 * group through a new InsightsNarrationEngine. All state comes from the constructor and is exposed
 * through getters, and this class never changes it afterwards.
 */
package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.computationengine.CategoryCoEffVariation;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.configuration.InsightsOverallConf;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;

import java.util.logging.Logger;

public class SteadyShareInsight extends DescriptiveID {

	private static final Logger LOGGER = Logger.getLogger(SteadyShareInsight.class.getName());
	private CategoryCoEffVariation categoryCoEffVariation;
	private InsightMeasure measure;
	private InsightDimension nonDateDimension;
	private InsightDimension dateDimension;

	public SteadyShareInsight(InsightMeasure measure, InsightDimension nonDateDimension, InsightDimension dateDimension, CategoryCoEffVariation categoryCoEffVariation,
			InsightsOverallConf insightsOverallConfiguration) {
		// The constructor accepts the general configuration type but casts it at once. An
		// InsightsOverallConf that is not a DescriptiveIOConf therefore fails here with
		// ClassCastException, not later in getInsightGroup.
		super((DescriptiveIOConf) insightsOverallConfiguration);
		this.categoryCoEffVariation = categoryCoEffVariation;
		this.measure = measure;
		this.nonDateDimension = nonDateDimension;
		this.dateDimension = dateDimension;
	}

	public CategoryCoEffVariation getCategoryCoEffVariation() {
		return categoryCoEffVariation;
	}

	public InsightMeasure getMeasure() {
		return measure;
	}

	public InsightDimension getNonDateDimension() {
		return nonDateDimension;
	}

	public InsightDimension getDateDimension() {
		return dateDimension;
	}

	@Override
	public InsightGroup getInsightGroup() {
		final InsightsNarrationEngine insightsNarrationEngine = new InsightsNarrationEngine();
		return insightsNarrationEngine.getMeasureInsightGroup2(measure, "CRITERIA_INSIGHT_CATEGORY", "VARIANCE", (DescriptiveIOConf) getInsightsOverallConfiguration());
	}

}
