/*
 * Holds a widget label either as a plain string or as a narration array, and writes the one that
 * is set under the key value.
 */
package com.zoho.nlp.visualization.pictorialvisualization.widget.holder;

import org.json.JSONArray;
import org.json.JSONObject;

public class WidgetLabel
{
	private String value;
	private JSONArray widgetNarration;

	public WidgetLabel(String value)
	{
		this.value=value;
	}
	
	public WidgetLabel(JSONArray widgetNarration)
	{
		this.widgetNarration = widgetNarration;
	}

	public JSONObject toJSONObject()
	{
		JSONObject object = new JSONObject();
		if(value!=null)
		{
			object.put("value", value);
		}
		// This check runs after the string check, so when both are set the narration array
		// replaces the string under the same key.
		if(widgetNarration != null)
		{
			object.put("value", widgetNarration);
		}
		return object;
	}

	public JSONArray getWidgetNarration()
	{
		return widgetNarration;
	}

	/**
	 * Calling this on a string-built label makes the array win in the JSON output.
	 */
	public void setWidgetNarration(JSONArray widgetNarration)
	{
		this.widgetNarration = widgetNarration;
	}
	

}
