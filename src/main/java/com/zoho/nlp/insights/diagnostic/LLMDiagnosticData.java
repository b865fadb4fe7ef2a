/*
 * Holds table rows, column names mapped to types, a target column, a missing-data placeholder, a
 * causal graph string and a service context. toJSON turns all but the context into one JSON
 * object.
 */
package com.zoho.nlp.insights.diagnostic;

import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class LLMDiagnosticData {
    private static final Logger LOGGER = Logger.getLogger(LLMDiagnosticData.class.getName());
    private List<String[]> data;
    private Map<String, String> columnNamesAndColumnTypesMap;
    private String targetColumn;
    private String defaultMissingDataValue;
    private String causal_graph;
    private Object serviceContext;

    /**
     * analyzeColumn is stored as targetColumn and written under the target_column key.
     */
    public LLMDiagnosticData(List<String[]> data, Map<String, String> columnNamesAndColumnTypesMap, String analyzeColumn,
                             String defaultMissingDataValue, String causal_graph, Object serviceContext) {
        this.data = data;
        this.columnNamesAndColumnTypesMap = columnNamesAndColumnTypesMap;
        this.targetColumn = analyzeColumn;
        this.defaultMissingDataValue = defaultMissingDataValue;
        this.causal_graph = causal_graph;
        this.serviceContext = serviceContext;
    }

    public JSONObject toJSON() {
        // Null data returns null rather than an empty object; with non-null data the column map
        // must be non-null, since entrySet is called on it.
        if (this.data != null) {
            JSONObject jsonObject = new JSONObject();
            JSONArray dataArray = new JSONArray();
            // Each row array becomes one element of the data array, keeping list order.
            for (String[] item : this.data) {
                dataArray.put(item);
            }
            JSONObject columnTypeObject = new JSONObject();

            for (Map.Entry<String, String> entry : this.columnNamesAndColumnTypesMap.entrySet()) {
                String columnName = entry.getKey();
                String columnType = entry.getValue();
                columnTypeObject.put(columnName, columnType);
            }
            jsonObject.put("data", dataArray);
            LOGGER.log(Level.INFO, "Length of dataArray : {0}",dataArray.length());
            // org.json's put drops a key whose value is null, so a null target column,
            // missing-data value or causal graph leaves that key out.
            jsonObject.put("target_column", this.targetColumn);
            jsonObject.put("column_types", columnTypeObject);
            jsonObject.put("default_missing_data_value", this.defaultMissingDataValue);
            jsonObject.put("causal_graph", this.causal_graph);
            return jsonObject;
        }
        return null;
    }
}
