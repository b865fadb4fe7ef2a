/*
 * Combines one x-axis and any number of y-axes into a JSON object, with the x-axis under "x" and
 * the y-axes, in array order, as an array under "y".
 */
package com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters;

import org.json.JSONArray;
import org.json.JSONObject;

public class Axes {

	private final XAxis xAxis;
	private final YAxis[] yAxis;

	public Axes(XAxis xAxis, YAxis[] yAxis) {
		this.xAxis = xAxis;
		this.yAxis = yAxis;

	}

	public JSONObject toJSON() {
		JSONObject jsonObject = new JSONObject();
		if (xAxis != null) {
			jsonObject.put("x", xAxis.toJSON());
		}
		if (yAxis != null) {
			JSONArray jsonArray = new JSONArray();
			for (YAxis yAxis1 : yAxis) {
				jsonArray.put(yAxis1.toJSON());
			}
			jsonObject.put("y", jsonArray);
		}
		return jsonObject;
	}
}
