/*
 * Carries a date, a type and a percentage for one bullet and writes them as flat JSON; with
 * org.json, a field that is null is left out rather than written.
 */
package com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters;

import org.json.JSONObject;

public class BulletHighlighters {

    private String date;
    private String type;
    private Double percent;


    public BulletHighlighters(String date, String type, Double percent) {
        this.date = date;
        this.type = type;
        this.percent = percent;
    }

    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("date", date);
        jsonObject.put("type", type);
        jsonObject.put("percent", percent);
        return jsonObject;
    }
}
