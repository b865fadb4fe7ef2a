/*
 * Pairs a y-axis data index with the texts to show for it, and YAxis gathers these into its
 * "tooltip" array.
 */
package com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters;

import org.json.JSONObject;

public class Tooltip {

    private final Integer yAxisDataIndex;
    private final String[] toolTipValues;

    public Tooltip(Integer yAxisDataIndex, String[] toolTipValues) {
        this.yAxisDataIndex = yAxisDataIndex;
        this.toolTipValues = toolTipValues;
    }

    public JSONObject toJSON() {
        // Returns null when the index is missing or the value array is null or empty, so (2, {})
        // gives null while (2, {"a"}) gives an object.
        if (yAxisDataIndex != null && toolTipValues != null && toolTipValues.length > 0) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("dataindex", yAxisDataIndex);
            jsonObject.put("value", toolTipValues);
            return jsonObject;
        } else {
            return null;
        }
    }

}
