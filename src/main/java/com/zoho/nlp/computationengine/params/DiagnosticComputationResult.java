/*
 * Extends ComputationResult with JSON payloads: the main JSONObject is fixed at construction
 * together with the meta and ongoing date details handed to the superclass, while the why and
 * recommendation objects are attached later through setters. Until those setters run, their
 * getters return null, so readers must handle their absence.
 */
package com.zoho.nlp.computationengine.params;

import com.zoho.nlp.computationengine.ComputationResult;
import com.zoho.nlp.computationengine.OngoingDateDetails;
import com.zoho.nlp.computationengine.data.Meta;

import org.json.JSONObject;

public class DiagnosticComputationResult extends ComputationResult {

	private JSONObject jsonObject;
	private JSONObject whyJSONObject;
	private JSONObject recommendationJSONObject;

	public DiagnosticComputationResult(JSONObject jsonObject, Meta meta, OngoingDateDetails ongoingDateDetails) {
		super(meta, ongoingDateDetails);
		this.jsonObject = jsonObject;
	}

	public JSONObject getJsonObject() {
		return this.jsonObject;
	}

	public JSONObject getWhyJSONObject() {
		return whyJSONObject;
	}

	public void setWhyJSONObject(JSONObject whyJSONObject) {
		this.whyJSONObject = whyJSONObject;
	}

	public JSONObject getRecommendationJSONObject() {
		return recommendationJSONObject;
	}

	public void setRecommendationJSONObject(JSONObject recommendationJSONObject) {
		this.recommendationJSONObject = recommendationJSONObject;
	}
}
