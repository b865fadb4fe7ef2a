/*
 * Holds what a query handler returns: a single chart JSON object, a JSON array, an HTML response
 * string and an InsightData. Each is set and read through plain accessors with no checks, so a
 * value stays null until its setter is called.
 */
package com.zoho.nlp.raz.complexqueries.interpretation;

import com.zoho.nlp.visualization.narration.InsightData;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ComplexQueryOutput {
	
	private JSONObject pictorialJSON;
	private String htmlResponse;
	private JSONArray pictorialJSONArray;
	private InsightData insightData;
	
	public JSONObject getPictorialJSON() {
		return pictorialJSON;
	}
	public void setPictorialJSON(JSONObject pictorialJSON) {
		this.pictorialJSON = pictorialJSON;
	}
	public String getHtmlResponse() {
		return htmlResponse;
	}
	public void setHtmlResponse(String htmlResponse) {
		this.htmlResponse = htmlResponse;
	}
	public JSONArray getPictorialJSONArray() {
		return pictorialJSONArray;
	}
	public void setPictorialJSONArray(JSONArray pictorialJSONArray) {
		this.pictorialJSONArray = pictorialJSONArray;
	}
	public InsightData getInsightData() {
		return insightData;
	}
	public void setInsightData(InsightData insightData) {
		this.insightData = insightData;
	}
	
}
