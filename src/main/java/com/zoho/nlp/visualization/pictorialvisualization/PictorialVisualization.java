/*
 * Contract that turns one insight into its pictorial JSON; the finders implement it per chart
 * family.
 */
package com.zoho.nlp.visualization.pictorialvisualization;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.insightdata.DescriptiveID;

import org.json.JSONObject;

public interface PictorialVisualization {
	public JSONObject getPictorialVisualization(DescriptiveID insightData) throws NLPException;
}
