/*
 * Carries the rows and settings for one causal-factor request and serializes them into the JSON
 * payload. toJSON writes the data rows, target column, column-type map, missing-value placeholder,
 * causal graph and joblib flag, then adds zuid and dbid taken from a service context map when one
 * is given. It returns null when there are no rows, and it only reads the fields, so it can be
 * called repeatedly.
 */
package com.zoho.nlp.insights.diagnostic;

import com.zoho.nlp.dbdetails.DBDetails;

import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiagnosticData {
    private static final Logger LOGGER = Logger.getLogger(DiagnosticData.class.getName());
    
    /**
     * Rows of string cells, one array per record, written in list order.
     */
    private List<String[]> data;
    /**
     * Column name to type label; written out as the "column_types" object.
     */
    private Map<String, String> columnNamesAndColumnTypesMap;
    private String targetColumn;
    private String defaultMissingDataValue;
    private String causal_graph;
    private boolean use_joblib;
    /**
     * Untyped context; toJSON reads it only when it is a Map.
     */
    private Object serviceContext;
    
    /**
     * The analyzeColumn argument is stored as the target column. Lists and maps are kept by
     * reference, so later changes by the caller show up in toJSON.
     */
    public DiagnosticData(List<String[]> data, Map<String, String> columnNamesAndColumnTypesMap, String analyzeColumn, String defaultMissingDataValue, String causal_graph,boolean useJoblib,Object serviceContext){
        this.data = data;
        this.columnNamesAndColumnTypesMap = columnNamesAndColumnTypesMap;
        this.targetColumn = analyzeColumn; 
        this.defaultMissingDataValue = defaultMissingDataValue;
        this.causal_graph = causal_graph;
        this.use_joblib=useJoblib;
        this.serviceContext=serviceContext;
    }
    
    /** toJson
    *
    * {"data":[[],[],[]...,[]], "target_column":"..", "column_types":{}, "default_missing_data_value":"..", "causal_graph":"..", "use_joblib":true, "zuid":.., "dbid":..}
    *
    * @return JSONObject, or null when there is no data
    */

    public JSONObject toJSON(){
        Long zuid = null;
        // Stays -1 when there is no Map context or the database id is not a Long.
        Long dbId = -1l;
        if(serviceContext instanceof Map){
            Map contextMap = (Map) serviceContext;
            zuid = (Long) contextMap.get(DiagnosticConstants.ZUID);
            // When the context is a Map, it must contain DB_DETAILS, because getDbId() is called
            // on the result without a null check.
            DBDetails dbDetails = (DBDetails) contextMap.get(DiagnosticConstants.DB_DETAILS);
            if(dbDetails.getDbId() instanceof Long){
               dbId = (Long) dbDetails.getDbId();
            }
        }
        
        // Context values are read before this check, but with no rows the result is null
        // regardless.
        if (this.data != null) {
            JSONObject jsonObject = new JSONObject();
            JSONArray dataArray = new JSONArray();
            for(String[] item: data) {
                dataArray.put(item);
            }
            // Must be non-null whenever data is non-null, since it is iterated without a check.
            JSONObject columnTypeObject = new JSONObject();
            for (Map.Entry<String, String> entry : columnNamesAndColumnTypesMap.entrySet()) {
                String columnName = entry.getKey();
                String columnType = entry.getValue();
                columnTypeObject.put(columnName, columnType);
            }
            jsonObject.put(DiagnosticConstants.DATA, dataArray);
            // Logs the number of rows, not the number of cells.
            LOGGER.log(Level.INFO, "Length of dataArray : {0}", dataArray.length());
            jsonObject.put(DiagnosticConstants.TARGET_COLUMN, targetColumn);
            jsonObject.put(DiagnosticConstants.COLUMN_TYPES, columnTypeObject);
            jsonObject.put(DiagnosticConstants.DEFAULT_MISSING_DATA_VALUE, defaultMissingDataValue);
            jsonObject.put(DiagnosticConstants.CAUSAL_GRAPH, causal_graph);
            jsonObject.put(DiagnosticConstants.USE_JOBLIB,use_joblib);
            // org.json's put with a null value removes the key, so zuid, and likewise a null
            // target column, missing-value placeholder or graph, is left out of the payload.
            jsonObject.put(DiagnosticConstants.ZUID,zuid);
            jsonObject.put(DiagnosticConstants.DBID,dbId);
            return jsonObject;
        } else {
            return null;
        }
    }

    
}
