/*
 * Builds table payloads as JSON objects with a colHead array of [name, type] pairs and a
 * refreshRows array of positional row arrays. The two generateJSONOutput overloads take typed
 * column headers and rows keyed by column name, and lay out each row in header order; the
 * three-argument form also adds a title. generateJSONOutputForWhy instead converts a nested
 * columnDetails/rowDetails object into the same colHead/refreshRows shape, reading a label or a
 * prefixed value out of each cell.
 */
package com.zoho.nlp.raz.complexqueries.response;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TableResponse {
    
    public static JSONObject generateJSONOutput(List<ColumnHeader> columnHeaders, List<Map<String, Object>> rows) {
        JSONObject jsonOutput = new JSONObject();

        // Create colHead array
        JSONArray colHead = new JSONArray();
        for (ColumnHeader header : columnHeaders) {
            colHead.put(new JSONArray(Arrays.asList(header.getName(), header.getType())));
        }
        jsonOutput.put("colHead", colHead);

        // Create refreshRows array
        JSONArray refreshRows = new JSONArray();
        for (Map<String, Object> row : rows) {
            JSONArray rowArray = new JSONArray();
            for (ColumnHeader header : columnHeaders) {
                // Looking values up by header name gives each row array exactly one slot per
                // header, in header order. A row lacking a key puts null in that slot, and extra
                // keys in the row are ignored.
                rowArray.put(row.getOrDefault(header.getName(), null));
            }
            refreshRows.put(rowArray);
        }
        jsonOutput.put("refreshRows", refreshRows);

        return jsonOutput;
    }

    public static JSONObject generateJSONOutput(List<ColumnHeader> columnHeaders, List<Map<String, Object>> rows, String title) {
        JSONObject jsonOutput = new JSONObject();

        // Create colHead array
        JSONArray colHead = new JSONArray();
        for (ColumnHeader header : columnHeaders) {
            colHead.put(new JSONArray(Arrays.asList(header.getName(), header.getType())));
        }
        jsonOutput.put("colHead", colHead);

        // Create refreshRows array
        JSONArray refreshRows = new JSONArray();
        for (Map<String, Object> row : rows) {
            JSONArray rowArray = new JSONArray();
            for (ColumnHeader header : columnHeaders) {
                rowArray.put(row.getOrDefault(header.getName(), null));
            }
            refreshRows.put(rowArray);
        }
        jsonOutput.put("refreshRows", refreshRows);

        // A null title leaves the key out entirely rather than storing it, so the output then
        // matches the two-argument overload.
        if(title != null){
            jsonOutput.put("title", title);
        }

        return jsonOutput;
    }

    public static JSONObject generateJSONOutputForWhy(JSONObject input) {
        JSONObject output = new JSONObject();

        // Parse colHead
        JSONArray colHead = new JSONArray();
        JSONObject columnDetails = input.getJSONObject("columnDetails");
        int i = 0;
        // Each column's header text is the token of the first entry in its val array. The first
        // key in iteration order is typed PLAIN and every later one NUMBER.
        for (String key : columnDetails.keySet()) {
            i++;
            JSONArray colValArray = columnDetails.getJSONObject(key).getJSONArray("val");
            String token = colValArray.getJSONObject(0).getString("token");

            if(i==1){
                colHead.put(new JSONArray().put(token).put("PLAIN"));
            } else {
                colHead.put(new JSONArray().put(token).put("NUMBER"));
            }
        }
        output.put("colHead", colHead);

        // Parse refreshRows
        JSONArray refreshRows = new JSONArray();
        JSONObject rowDetails = input.getJSONObject("rowDetails");
        for (String rowKey : rowDetails.keySet()) {
            JSONObject row = rowDetails.getJSONObject(rowKey);
            JSONArray rowArray = new JSONArray();

            // Cells follow the row object's own key order; they are not matched by key against
            // columnDetails or colHead.
            for (String colKey : row.keySet()) {
                JSONObject cell = row.getJSONObject(colKey).getJSONObject("primaryValue");
                // A non-empty label wins and is trimmed only after the emptiness test, so a label
                // made of spaces yields an empty string.
                if (cell.has("label") && cell.getJSONObject("label").has("value") && 
                    !cell.getJSONObject("label").getString("value").isEmpty()) {
                    rowArray.put(cell.getJSONObject("label").getString("value").trim());
                } else if (cell.has("data")) {
                    JSONObject data = cell.getJSONObject("data");
                    String prefix = data.optString("prefix", "");
                    if (prefix.equals("NONE")) {
                        prefix = "";
                    }
                    String value = data.optString("value", "");
                    if(value.equals("NONE")){
                        value = "";
                    }
                    String suffix = data.optString("suffix", "");
                    if(suffix.equals("NONE")){
                        suffix = "";
                    }
                    // Example: prefix $, value 12 and suffix NONE give $12, since NONE in any part
                    // means blank. A cell with neither label nor data adds nothing, so that row
                    // array ends up shorter than colHead.
                    rowArray.put(prefix + value + suffix);
                }
            }

            refreshRows.put(rowArray);
        }
        output.put("refreshRows", refreshRows);

        return output;
    }
}
