/*
 * Holds a per-category coefficient-of-variation result for one measure, split by a primary
 * dimension and a colour dimension. getInsightGroup requests the multi-dimension category with the
 * variance subtype, the same subtype LowVarianceInsight uses under its single-dimension category.
 */
package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.computationengine.CategoryCoEffVariation;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;

import java.util.logging.Logger;

public class LowVarianceMultiDimensionInsight extends DescriptiveID {
	private static final Logger LOGGER = Logger.getLogger(LowVarianceMultiDimensionInsight.class.getName());
	private CategoryCoEffVariation categoryCoEffVariation;
	private InsightMeasure measure;
	private InsightDimension colorDimension;
	private InsightDimension primaryDimension;

	/**
	 * The colour dimension comes before the primary one in the arguments; both are
	 * InsightDimension, so swapping them still compiles.
	 */
	public LowVarianceMultiDimensionInsight(InsightMeasure insightMeasure, InsightDimension colorDimension, InsightDimension primaryDimension,
			CategoryCoEffVariation coEffVar, DescriptiveIOConf insightsOverallConfiguration) {
		super(insightsOverallConfiguration);
		this.categoryCoEffVariation = coEffVar;
		measure = insightMeasure;
		this.colorDimension = colorDimension;
		this.primaryDimension = primaryDimension;
	}

	/**
	 * Neither dimension is passed to the engine, so the group is chosen by the measure, the
	 * category, the subtype and the configuration alone.
	 */
	@Override
	public InsightGroup getInsightGroup() {
		
		return new InsightsNarrationEngine().
				getMeasureInsightGroup2(measure , "MULTI_DIMENSION_INSIGHT_CATEGORY" , "VARIANCE"    , 
						(DescriptiveIOConf) getInsightsOverallConfiguration() );
		
	}

	public CategoryCoEffVariation getCategoryCoEffVariation() {
		return categoryCoEffVariation;
	}

	public InsightMeasure getMeasure() {
		return measure;
	}

	public InsightDimension getColorDimension() {
		return colorDimension;
	}

	public InsightDimension getPrimaryDimension() {
		return primaryDimension;
	}
}
