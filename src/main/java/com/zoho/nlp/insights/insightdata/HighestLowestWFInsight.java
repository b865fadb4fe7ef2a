/*
 * Carries a per-category peak and valley result for one measure over one dimension, plus an
 * optional date function that is set after construction. getInsightGroup builds the narration
 * group under the window-function category with the min-max subtype, using only the measure and
 * the descriptive configuration.
 */
package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.computationengine.CategoryPeakValley;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;

import java.util.logging.Logger;

public class HighestLowestWFInsight extends DescriptiveID{
	private static final Logger LOGGER = Logger.getLogger(HighestLowestWFInsight.class.getName());
	private CategoryPeakValley peakValley;
	private InsightMeasure measure;
	private InsightDimension dimension;
	/**
	 * Not set by the constructor; it stays null until setDateFunction is called.
	 */
	private Function dateFunction;

	public HighestLowestWFInsight(DescriptiveIOConf insightsOverallConfiguration, CategoryPeakValley peakValley,
			InsightMeasure measure, InsightDimension dimension) {
		super(insightsOverallConfiguration);
		this.peakValley = peakValley;
		this.measure = measure;
		this.dimension = dimension;
	}

	public CategoryPeakValley getPeakValley() {
		return peakValley;
	}

	public InsightMeasure getMeasure() {
		return measure;
	}

	public InsightDimension getDimension() {
		return dimension;
	}

	public void setDateFunction(Function dateFunction) {
		this.dateFunction = dateFunction;
	}
	public Function getDateFunction() {
		return this.dateFunction;
	}
	/**
	 * Neither the peak-valley result nor the dimension is passed to the engine, so the group
	 * depends only on the measure and configuration given here.
	 */
	@Override
	public InsightGroup getInsightGroup() {
		return new InsightsNarrationEngine().
				getMeasureInsightGroup2(measure , "WINDOWFUNCTION_INSIGHT_CATEGORY" , "MINMAX"  ,
						(DescriptiveIOConf) getInsightsOverallConfiguration() );
	}
}
