/*
 * Root of the highlighter JSON: wraps one Axes under "axes", and gives an empty object when no
 * axes are passed.
 */
package com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters;

import org.json.JSONObject;

public class Highlighters {
    private final Axes axes;

    public Highlighters(Axes axes) {
        this.axes = axes;
    }

    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        if (axes != null) {
            jsonObject.put("axes", axes.toJSON());
        }
        return jsonObject;
    }
}
