/*
 * Holds an index range with a type and writes it as JSON: a range missing either end yields null,
 * and a range with both ends but no type yields an empty object.
 */
package com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters;

import org.json.JSONObject;

public class Band {
    private final Integer startIndex;
    private final Integer endIndex;
    private final String type;

    public Band(Integer startIndex, Integer endIndex, String type) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.type = type;
    }

    public JSONObject toJSON() {
        if (startIndex != null && endIndex != null) {
            JSONObject jsonObject = new JSONObject();
            // The type is checked only here, so a missing type empties the object rather than
            // making the result null.
            if (startIndex != null && endIndex != null && type != null) {
                jsonObject.put("startindex", startIndex);
                jsonObject.put("endindex", endIndex);
                jsonObject.put("type", type);
            }
            return jsonObject;
        } else {
            return null;
        }
    }
}
