/*
 * Holds a coefficient-of-variation result for one measure across one dimension and turns it into a
 * narration group under the single-dimension category with the variance subtype.
 */
package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.computationengine.CoEffVariation;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;

import java.util.logging.Logger;

public class LowVarianceInsight extends DescriptiveID {
	private static final Logger LOGGER = Logger.getLogger(LowVarianceInsight.class.getName());
	/**
	 * Assigned from the constructor's coEffVar parameter and exposed only through
	 * getCoEffVariation.
	 */
	private CoEffVariation coEffVariation;
	private InsightMeasure measure;
	private InsightDimension dimension;

	public LowVarianceInsight(InsightMeasure measure, InsightDimension dimension, CoEffVariation coEffVar, DescriptiveIOConf insightsOverallConfiguration) {
		super(insightsOverallConfiguration);
		this.measure = measure;
		this.dimension = dimension;
		coEffVariation = coEffVar;
	}

	/**
	 * Only the measure and configuration go to the engine; the dimension and the variation result
	 * stay on this object, where callers read them through the getters.
	 */
	@Override
	public InsightGroup getInsightGroup() {
			
		return new InsightsNarrationEngine().
				getMeasureInsightGroup2(measure , "SINGLE_DIMENSION_INSIGHT_CATEGORY" , "VARIANCE"    , 
						(DescriptiveIOConf) getInsightsOverallConfiguration() );
	
	}

	public CoEffVariation getCoEffVariation() {
		return coEffVariation;
	}

	public InsightDimension getDimension() {
		return dimension;
	}

	public InsightMeasure getMeasure() {
		return measure;
	}
}
