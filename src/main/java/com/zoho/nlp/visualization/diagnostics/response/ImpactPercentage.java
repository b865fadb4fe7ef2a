/*
 * Wraps a percentage string and renders it as JSON under "percentVal", with that value, type "%"
 * and a direction that is always "positive".
 */
package com.zoho.nlp.visualization.diagnostics.response;

import org.json.JSONObject;

public class ImpactPercentage {
	private String percentage;

	public ImpactPercentage(String percentage) {
		this.percentage = percentage;
	}

	public String getPercentage() {
		return percentage;
	}

	public JSONObject toJSON() {
		JSONObject percentObj = new JSONObject();

		percentObj.put("value", percentage);
		percentObj.put("type", "%");
		percentObj.put("direction", "positive");

		JSONObject json = new JSONObject();
		json.put("percentVal", percentObj);

		return json;
	}
}
