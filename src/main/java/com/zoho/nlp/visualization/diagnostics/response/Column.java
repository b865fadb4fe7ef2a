/*
 * Holds one table column's name, type and value and serialises them to JSON. The value-only
 * constructor leaves name and type null, so the headers built by the diagnostics response
 * serialise to just a "val" entry.
 */
package com.zoho.nlp.visualization.diagnostics.response;

import org.json.JSONArray;
import org.json.JSONObject;

public class Column {
    private String name;
    private String type;
    private JSONArray value;

    public Column(String name, String type, JSONArray value) {
        this.name = name;
        this.type = type;
        this.value = value;
    }

    public Column(JSONArray value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public JSONArray getValue() {
        return value;
    }

    /**
     * Skips any null field, so the result never contains null-valued keys.
     */
    public JSONObject toJSON() {
        JSONObject jSONObject = new JSONObject();
        if (name != null) jSONObject.put("name", this.name);
        if (type != null) jSONObject.put("type", this.type);
        if (value != null) jSONObject.put("val", this.value);
        return jSONObject;
    }
}
