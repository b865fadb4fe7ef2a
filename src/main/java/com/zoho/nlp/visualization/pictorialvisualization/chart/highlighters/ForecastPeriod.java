/*
 * Holds the index range and type of a forecast segment, which YAxis writes under "forecast".
 */
package com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters;

import org.json.JSONObject;

public class ForecastPeriod {
    private final Integer startIndex;
    private final Integer endIndex;
    private final String type;

    public ForecastPeriod(Integer startIndex, Integer endIndex, String type) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.type = type;
    }

    public JSONObject toJSON() {
        // Both indices are needed for any output, but the type is not checked, so (3, 7, null)
        // gives only startindex 3 and endindex 7, since org.json leaves out a null value.
        if (startIndex != null && endIndex != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("startindex", startIndex);
            jsonObject.put("endindex", endIndex);
            jsonObject.put("type", type);
            return jsonObject;
        } else {
            return null;
        }
    }
}
