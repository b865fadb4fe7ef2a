/*
 * Abstract base for the diagnostic insight holders: it passes the shared configuration up to
 * InsightData and makes each subclass supply its own insight group.
 */
package com.zoho.nlp.insights.diagnostic.insightdata;

import com.zoho.nlp.insights.configuration.InsightsOverallConf;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.visualization.narration.InsightData;

public abstract class DiagnosticID extends InsightData {
	public DiagnosticID(InsightsOverallConf insightsOverallConfiguration) {
		super(insightsOverallConfiguration);
	}

	@Override
	public abstract InsightGroup getInsightGroup();
}
