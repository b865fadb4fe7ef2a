/*
 * Holds the inputs for a grand-total narration about a measure under one criteria value of a
 * dimension, together with category aggregate and peak/valley results supplied by the caller.
 * getInsightGroup passes the criteria value, the configuration's sorted category values, the
 * measure, the dimension and the meta to getCriteriaInsightGroup2.
 */
package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.computationengine.CategoryAggregate;
import com.zoho.nlp.computationengine.CategoryPeakValley;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;

import java.util.logging.Logger;

public class SingleDateNonDateAggInsight extends DescriptiveID
{
	private static final Logger LOGGER = Logger.getLogger(SingleDateNonDateAggInsight.class.getName());
	private CategoryAggregate categoryAggregate;
	private CategoryPeakValley categoryPeakValley;
	private InsightMeasure measure;
	private InsightDimension dimension;
	private String criteriaValue;
	/**
	 * Kept here because the constructor calls the single-argument super constructor, which is not
	 * given the meta.
	 */
	private InsightMeta insightMeta;
	
	
	public SingleDateNonDateAggInsight(InsightMeta insightMeta, InsightMeasure measure, InsightDimension dimension, String criteriaValue, CategoryAggregate categoryAggregate , CategoryPeakValley categoryPeakValley, DescriptiveIOConf insightsOverallConfiguration)  {
		super(insightsOverallConfiguration);
		this.categoryAggregate=categoryAggregate;
		this.categoryPeakValley=categoryPeakValley;
		this.measure=measure;
		this.dimension=dimension;
		this.criteriaValue=criteriaValue;
		this.insightMeta = insightMeta; 
	}
	

	@Override
	public InsightGroup getInsightGroup() {
		// The configuration is cast to DescriptiveIOConf twice, once for getSortedCategoryValues
		// and once as the last argument. Both casts need the stored object to be of that type.
		return new InsightsNarrationEngine().getCriteriaInsightGroup2(criteriaValue,((DescriptiveIOConf)getInsightsOverallConfiguration()).getSortedCategoryValues(), measure, dimension, insightMeta, "CRITERIA_INSIGHT_CATEGORY", "GRAND_TOTAL",(DescriptiveIOConf)getInsightsOverallConfiguration());	
	}
}
