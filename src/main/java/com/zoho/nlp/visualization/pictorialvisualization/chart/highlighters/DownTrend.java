/*
 * Holds the start and end indices of a falling stretch and writes them under "startindex" and
 * "endindex".
 */
package com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters;

import org.json.JSONObject;

public class DownTrend {
    private final Integer startIndex;
    private final Integer endIndex;

    public DownTrend(Integer startIndex, Integer endIndex) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    /**
     * Returns null unless both indices are set, so no object with only one end is produced;
     * TrendMark puts that null straight into its array.
     */
    public JSONObject toJSON() {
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
