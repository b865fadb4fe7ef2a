/*
 * Records which entities correlate with a measure across a dimension and reports them under an
 * explain-data group with the CORRELATION sub-category. The correlated entity list is stored as
 * passed and the getter returns that same reference, so changes made through it affect this
 * insight.
 */
package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.correlation.CorrelatedEntity;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PeerCorrelationInsight extends DescriptiveID {

	private static final Logger LOGGER = Logger.getLogger(PeerCorrelationInsight.class.getName());

	private List<CorrelatedEntity> correlatedEntities;
	private InsightMeasure insightMeasure;
	private InsightDimension insightDimension;

	public PeerCorrelationInsight(InsightMeasure insightMeasure, InsightDimension insightDimension, List<CorrelatedEntity> correlatedEntities, DescriptiveIOConf insightsOverallConfiguration) {
		super(insightsOverallConfiguration);
		this.correlatedEntities = correlatedEntities;
		this.insightMeasure = insightMeasure;
		this.insightDimension = insightDimension;
	}

	public List<CorrelatedEntity> getCorrelatedEntities() {
		return this.correlatedEntities;
	}

	public InsightMeasure getInsightMeasure() {
		return this.insightMeasure;
	}

	public InsightDimension getInsightDimension() {
		return this.insightDimension;
	}

	@Override
	public InsightGroup getInsightGroup() {
		// The group is built from the measure alone; the dimension and the entity list do not
		// affect which group is returned.
		InsightGroup insightGroup = new InsightsNarrationEngine().getMeasureInsightGroup2(this.insightMeasure, "EXPLAINDATA_INSIGHT_CATEGORY", "CORRELATION", (DescriptiveIOConf) this.getInsightsOverallConfiguration());
		// The label and display name are set inside a try, so any exception from the group setters
		// is logged at INFO and the group is still returned, possibly only partly updated.
		try {
			insightGroup.setInsightLabel("INSIGHT_SPECIFIC_PEER_CORRELATION_CAT");
			insightGroup.setDisplayName("Correlation");
		} catch (Exception e) {
			LOGGER.log(Level.INFO, "An exception occurred during the update of InsightGroup information.", e);
		}
		return insightGroup;
	}
}
