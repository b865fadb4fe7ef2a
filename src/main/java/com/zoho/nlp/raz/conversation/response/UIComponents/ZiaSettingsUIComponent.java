/*
 * UI component whose type string goes to the parent constructor; it carries a JSON settings
 * object, null until set, serialized through @JsonProperty.
 */
package com.zoho.nlp.raz.conversation.response.UIComponents;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.zoho.nlp.conversation.response.ConvUIComponent;

import org.json.JSONObject;

public class ZiaSettingsUIComponent extends ConvUIComponent {

	@JsonProperty
	private JSONObject settings;

	public ZiaSettingsUIComponent() {
		super("ZIASettings");
	}

	public JSONObject getSettings() {
		return settings;
	}

	public void setSettings(JSONObject settings) {
		this.settings = settings;
	}



}
