/*
 * Holds one driver's value, column, table, ids, causal effect and aggregate function, and writes
 * the value, column name, score, column id and function to a JSON object, the score being the
 * causal effect at precision 2.
 */
package com.zoho.nlp.visualization.diagnostics.response;

import com.zoho.nlp.function.Function;
import com.zoho.nlp.visualization.util.ValueFormatUtil;

import org.json.JSONObject;

public class PotentialDrivers {

    private String category;
    private String column;
    private String table;
    private String tableID;
    private Double causalEffect;
    private String columnID;
    private Function function;

    /**
     * Values are stored as given, with no checks; the table and column ids arrive already
     * converted to strings.
     */
    public PotentialDrivers(String category,String column,String table,String tableID,Double causalEffect,String columnID,Function function)
    {
        this.category=category;
        this.column=column;
        this.causalEffect=causalEffect;
        this.columnID=columnID;
        this.function=function;
        this.table=table;
        this.tableID = tableID;
    }

    public JSONObject toJSON(){
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("categoryName",category);
        jsonObject.put("columnName",column);
        jsonObject.put("score", ValueFormatUtil.formatToPrecision(causalEffect,2));
        jsonObject.put("columnId",columnID);
        jsonObject.put("function",function);
        return jsonObject;
    }
}
