/*
 * Holds the map from insight type to visualization type and subtype. The field starts as an empty
 * HashMap, and the getter returns that same map object, so callers' changes to it show up in the
 * holder.
 */
package com.zoho.nlp.visualization;

import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.visualization.pictorialvisualization.viztype.VizSubType;
import com.zoho.nlp.visualization.pictorialvisualization.viztype.VizType;

import java.util.HashMap;
import java.util.Map;

public class InsightsVizTypeHolder {
	private Map<String, Pair<VizType, VizSubType>> insightsVizTypeHolder = new HashMap<>();

	public Map<String, Pair<VizType, VizSubType>> getInsightsVizTypeHolder() {
		return insightsVizTypeHolder;
	}

	public void setInsightsVizTypeHolder(Map<String, Pair<VizType, VizSubType>> insightsVizTypeHolder) {
		this.insightsVizTypeHolder = insightsVizTypeHolder;
	}
	

}
