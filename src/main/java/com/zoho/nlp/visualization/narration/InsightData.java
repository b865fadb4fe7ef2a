/*
 * Abstract base for insight payloads handed to the visualization code. It holds the overall
 * configuration, set once by the constructor, and a replaceable list of narration holders, while
 * subclasses supply the insight group. Chart selection reads the language from the configuration
 * and the label from the group.
 */
package com.zoho.nlp.visualization.narration;

import com.zoho.nlp.insights.configuration.InsightsOverallConf;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;

import java.util.List;

public abstract class InsightData {
	protected InsightsOverallConf insightsOverallConfiguration;
	protected List<InsightNarrationHolder> infoHolders;
	protected boolean diagnosable;

	public List<InsightNarrationHolder> getInfoHolders() {
		return infoHolders;
	}

	public void setInfoHolders(List<InsightNarrationHolder> infoHolders) {
		this.infoHolders = infoHolders;
	}

	public InsightData(InsightsOverallConf insightsOverallConfiguration) {
		this.insightsOverallConfiguration = insightsOverallConfiguration;
	}

	public abstract InsightGroup getInsightGroup();

	public InsightsOverallConf getInsightsOverallConfiguration() {
		return insightsOverallConfiguration;
	}

}
