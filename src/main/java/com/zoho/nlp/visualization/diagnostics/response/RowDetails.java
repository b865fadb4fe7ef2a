/*
 * Serializes a list of rows into one JSON object keyed by one-based position strings.
 */
package com.zoho.nlp.visualization.diagnostics.response;

import java.util.List;

import org.json.JSONObject;

public class RowDetails {


    private List<Row> rowList;
    public RowDetails(List<Row> rowList)
    {
        this.rowList=rowList;
    }

    public JSONObject toJSON()
    {
        JSONObject jsonObject=new JSONObject();
        for(int i=0;i<rowList.size();i++)
        {
            // Keys run "1", "2", and on in list order; an empty list yields an empty object.
            jsonObject.put(i+1+"",rowList.get(i).toJSON());
        }

        return jsonObject;
    }
}
