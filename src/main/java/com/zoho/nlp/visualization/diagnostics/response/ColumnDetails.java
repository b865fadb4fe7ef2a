/*
 * Keeps the ordered table columns and serialises them as one JSON object keyed by 1-based
 * position. For example, four columns become keys "1" to "4", and an empty list yields an empty
 * object.
 */
package com.zoho.nlp.visualization.diagnostics.response;

import java.util.List;

import org.json.JSONObject;

public class ColumnDetails {
    private List<Column> columnArrayList;

    public ColumnDetails(List<Column> columnArrayList) {
        this.columnArrayList = columnArrayList;
    }

    public List<Column> getColumnArrayList() {
        return columnArrayList;
    }

    public JSONObject toJSON() {
        JSONObject jSONObject = new JSONObject();
        for (int i = 0; i < this.columnArrayList.size(); i++) {
            jSONObject.put(String.valueOf(i+1), this.columnArrayList.get(i).toJSON());
        }
        return jSONObject;
    }
}
