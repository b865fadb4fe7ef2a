/*
 * Wraps a count result for one measure and turns it into an aggregate-category count group with a
 * fixed label and display name.
 */
package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.computationengine.Count;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;

import java.util.logging.Logger;

public class MeaCountInsight extends DescriptiveID {
	private static final Logger LOGGER = Logger.getLogger(MeaCountInsight.class.getName());
	/**
	 * Both fields are set only in the constructor and have no setters.
	 */
	private Count count;
    private InsightMeasure measure;

	public Count getCount() {
		return count;
	}

	public InsightMeasure getMeasure() {
		return measure;
	}

	public MeaCountInsight(InsightMeasure measure, Count count, DescriptiveIOConf insightsOverallConfiguration) {
		super(insightsOverallConfiguration);
		this.count = count;
		this.measure = measure;
	}

	@Override
	public InsightGroup getInsightGroup() {
		InsightGroup insightGroup = new InsightsNarrationEngine().
				getMeasureInsightGroup2(measure , "AGGREGATE_INSIGHT_CATEGORY" , "COUNT"    , 
						(DescriptiveIOConf) getInsightsOverallConfiguration() );
		
		// This overrides the label the engine chose, so every count insight gets the same label. A
		// null group from the engine would throw here, because this method has no catch like the
		// one in the incline-decline insight.
		insightGroup.setInsightLabel("INSIGHT_COUNT_CASE1_SC");
		insightGroup.setDisplayName("Count");
		return insightGroup;
		
	}

}
