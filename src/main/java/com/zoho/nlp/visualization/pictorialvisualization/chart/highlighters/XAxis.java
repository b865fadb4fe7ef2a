/*
 * Describes which x-axis positions get tick labels and data labels, plus two flags that turn each
 * kind on or off, and writes them as one JSON object for Axes.
 */
package com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters;

import java.util.List;

import org.json.JSONObject;

public class XAxis {
    private final boolean showtickLabel;
    private final List<Integer> tickLables;
    private final boolean showdataLabel;
    private final List<Integer> dataLabels;

    public XAxis(boolean showtickLabel, List<Integer> tickLables, boolean showdataLabel, List<Integer> dataLabels) {
        this.showtickLabel = showtickLabel;
        this.tickLables = tickLables;
        this.showdataLabel = showdataLabel;
        this.dataLabels = dataLabels;
    }

    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        // The index lists are written only when present, but both flags are always written, so a
        // caller can send showticklabel false with no list at all.
        if (tickLables != null) {

            jsonObject.put("ticklabels", tickLables);
        }
        if (dataLabels != null) {

            jsonObject.put("datalabels", dataLabels);
        }
        jsonObject.put("showticklabel", showtickLabel);
        jsonObject.put("showdatalabel", showdataLabel);
        return jsonObject;
    }
}
