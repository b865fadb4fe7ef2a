/*
 * Groups the down and up trend ranges of one series and writes each list as a JSON array, and
 * YAxis places the result under "trend".
 */
package com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrendMark {

    private final List<DownTrend> downTrend;
    private final List<UpTrend> upTrend;

    public TrendMark(List<DownTrend> downTrend, List<UpTrend> upTrend) {
        this.downTrend = downTrend;
        this.upTrend = upTrend;
    }

    public JSONObject toJSON() {
        // With neither list present the whole mark is null, but an empty list still yields an
        // empty array.
        if (downTrend == null && upTrend == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        if (downTrend != null) {
            JSONArray jsonArray = new JSONArray();
            // A range's toJSON returns null when an index is missing, and that null is added to
            // the array as it is, so array positions match the list.
            for (DownTrend downTrend1 : downTrend) {
                jsonArray.put(downTrend1.toJSON());
            }
            jsonObject.put("downtrend", jsonArray);
        }
        if (upTrend != null) {
            JSONArray jsonArray = new JSONArray();
            for (UpTrend upTrend1 : upTrend) {
                jsonArray.put(upTrend1.toJSON());
            }
            jsonObject.put("uptrend", jsonArray);
        }
        return jsonObject;
    }
}
