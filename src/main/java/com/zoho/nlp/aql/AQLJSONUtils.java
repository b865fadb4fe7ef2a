/*
 * Serializes an AQLQuery into a JSON object holding select, filter, MDF and order lists plus limit
 * and offset, and packs that object with result rows into one JSON object. getALQinJSON walks the
 * query's display columns, filter columns, MDF columns and orders, and a private helper turns each
 * column into a JSON entry. Table names come from DataModelAPI, and names pass through
 * TreeUtil.preProcessValueWithCase.
 */
package com.zoho.nlp.aql;

import com.zoho.nlp.aql.dataholder.AQLDispColumn;
import com.zoho.nlp.aql.dataholder.AQLFilterColumn;
import com.zoho.nlp.aql.dataholder.AQLOrder;
import com.zoho.nlp.aql.dataholder.AQLOrderType;
import com.zoho.nlp.aql.dataholder.AQLQuery;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.datamodel.data.DataProvider;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.treedatastructure.TreeUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AQLJSONUtils {
    public static JSONObject getALQinJSON(AQLQuery query, DBDetails dbDetails) {
        JSONObject resJSONObject = new JSONObject();
        try {
            JSONArray columnArray = new JSONArray();
            AQLDispColumn[] columns = query.getDispCols();
            for (AQLDispColumn column: columns) {
                JSONObject columNObject = getColumnObject(dbDetails, column);
                columnArray.put(columNObject);
            }
        
            JSONArray filterArray = new JSONArray();
            for (AQLFilterColumn criteria: query.getFilterCols()) {
                JSONObject criteriaObject = getCriteriaObject(dbDetails, criteria);
                filterArray.put(criteriaObject);
            }
        
            JSONArray mdfFilterArray = new JSONArray();
            for (AQLFilterColumn mdf: query.getMdfColList()) {
                JSONObject mdfJSONObject = getMDFObject(dbDetails, mdf);
                mdfFilterArray.put(mdfJSONObject);
            }
        
            JSONArray orderArray = new JSONArray();
            // With no orders, a single default pair [1, true] is written; otherwise each order
            // becomes [display column index, true if ascending], so a descending order on column 2
            // gives [2, false].
            if(query.getOrders().length == 0) {
                orderArray.put(new JSONArray().put(1).put(true));
            }
            else {
                for (AQLOrder order: query.getOrders()) {
                    Integer key = order.getDispColIndex();
                    Boolean value = order.getAqlOrderType().equals(AQLOrderType.ASCENDING);
                    orderArray.put(new JSONArray().put(key).put(value));
                }
            }
        
            // These keys are set only after all four arrays are built, so a failure while building
            // leaves none of them in the result.
            resJSONObject.put(AQLJSONConstants.SELECT_LIST, columnArray);
            resJSONObject.put(AQLJSONConstants.FILTER_LIST, filterArray);
            resJSONObject.put(AQLJSONConstants.MDF_LIST, mdfFilterArray);
            resJSONObject.put(AQLJSONConstants.ORDER_LIST, orderArray);
            resJSONObject.put(AQLJSONConstants.LIMIT, query.getDataFetchLimit());
            resJSONObject.put(AQLJSONConstants.OFFSET, query.getDataOffSet());
        } catch (Exception ex) {
            // The exception is reported inside the returned object under EXCEPTION rather than
            // thrown, so callers must check for that key; any keys set before the failure stay.
            resJSONObject.put("EXCEPTION", ex.toString());
        }
        return resJSONObject;
    }
    
    private static JSONObject getColumnObject (DBDetails dbDetails, AQLDispColumn column) {
        JSONObject columnJSONObject = new JSONObject();
        IDHolder iDHolder = column.getColumnID();
        // The table name is looked up with the column's own IDHolder.
        String tableName = DataModelAPI.getDBTblNameFromTblID(iDHolder, dbDetails);
        String dispTblName = TreeUtil.preProcessValueWithCase(tableName);
        String dispColName = TreeUtil.preProcessValueWithCase(column.getColName());
        
        columnJSONObject.put(AQLJSONConstants.TABLE_NAME, dispTblName);
        columnJSONObject.put(AQLJSONConstants.COLUMN_NAME, dispColName);
        columnJSONObject.put(AQLJSONConstants.OPERATION, column.getAQLFunction());

        return columnJSONObject;
    }
    
    private static JSONObject getCriteriaObject (DBDetails dbDetails, AQLFilterColumn criteria) {
        JSONObject criteriaJSONObject = new JSONObject();
        IDHolder iDHolder = criteria.getColumnID();
        String tableName = DataModelAPI.getDBTblNameFromTblID(iDHolder, dbDetails);
        String dispTblName = TreeUtil.preProcessValueWithCase(tableName);
        String dispColName = TreeUtil.preProcessValueWithCase(criteria.getColName());
        
        criteriaJSONObject.put(AQLJSONConstants.TABLE_NAME, dispTblName);
        criteriaJSONObject.put(AQLJSONConstants.COLUMN_NAME, dispColName);
        criteriaJSONObject.put(AQLJSONConstants.OPERATION, criteria.getAQLFunction());
        // Adds the filter type and values on top of the same table, column and operation keys that
        // a display column gets.
        criteriaJSONObject.put(AQLJSONConstants.FILTER_TYPE, criteria.getFilterType());
        criteriaJSONObject.put(AQLJSONConstants.FILTER_VALUES, criteria.getFilterValues());

        return criteriaJSONObject;
    }
    
    private static JSONObject getMDFObject (DBDetails dbDetails , AQLFilterColumn mdf) {
        // Each MDF column therefore appears in the MDF list as an empty JSON object.
        return new JSONObject();
    }
    
    public static JSONArray getAQLData (DataProvider dataProvider) {
        JSONArray dataArray = new JSONArray();
        List dataList = dataProvider.getDataList();
        // A null row list gives null rather than an empty array; an empty list gives an empty
        // array, and rows keep their list order.
        if (dataList != null) {
            for (Object data:dataList) {
                dataArray.put(data);
            }
            return dataArray;
        }
        return null;
    }
    
    public static JSONObject getAQLandData (JSONObject aqlJSONObject, JSONArray dataList) {
        JSONObject testcase = new JSONObject();
        testcase.put(AQLJSONConstants.AQL_OBJECT, aqlJSONObject);
        // org.json drops a key whose value is null, so passing null rows leaves DATA out of the
        // result.
        testcase.put(AQLJSONConstants.DATA_ARRAY, dataList);
        return testcase;
    }
}
