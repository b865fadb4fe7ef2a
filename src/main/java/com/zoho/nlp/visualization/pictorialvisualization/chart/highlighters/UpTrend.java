/*
 * Holds the start and end indices of a rising stretch, the counterpart of DownTrend, and writes
 * them under "startindex" and "endindex".
 */
package com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters;

import org.json.JSONObject;

public class UpTrend {
    private final Integer startIndex;
    private final Integer endIndex;

    public UpTrend(Integer startIndex, Integer endIndex) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    public JSONObject toJSON() {
        // Yields null unless both indices are set; TrendMark adds that null to its "uptrend" array
        // unchanged.
        if (startIndex != null && endIndex != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("startindex", startIndex);
            jsonObject.put("endindex", endIndex);
            return jsonObject;
        } else {
            return null;
        }
    }
}
