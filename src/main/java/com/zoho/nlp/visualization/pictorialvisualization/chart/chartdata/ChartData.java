package com.zoho.nlp.visualization.pictorialvisualization.chart.chartdata;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One series of chart points. The series name is optional and is set only by the four-argument
 * constructor.
 */
public class ChartData {

    private final List<List<Object[]>> data;
    private final String type;
    private final Integer seriesIndex;
    /**
     * This field is not final because the three-argument constructor leaves it null.
     */
    private String seriesName;

    /**
     * Constructor for ChartData
     *
     * @param type        String
     * @param seriesIndex Integer
     * @param data  List<List<Object[]>
     */
    public ChartData(String type, Integer seriesIndex, List<List<Object[]>> data) {
        this.type = type;
        this.seriesIndex = seriesIndex;
        this.data = data;
    }

    /**
     * Constructor for ChartData
     *
     * @param type        String
     * @param seriesIndex Integer
     * @param seriesName  String
     * @param data  List<List<Object[]>
     */
    public ChartData(String type, Integer seriesIndex, String seriesName, List<List<Object[]>> data) {
        this.type = type;
        this.seriesIndex = seriesIndex;
        this.seriesName = seriesName;
        this.data = data;
    }

    /**
     * Converts chart data object to JSONObject
     *
     * @return JSONObject
     */
    public JSONObject toJSON() {
        // A null data list makes the whole series serialize to null, not to an object with the
        // data key missing.
        if (data != null) {
            JSONObject jo = new JSONObject();
            jo.put("type", type);
            // A null seriesIndex or type is dropped from the object, because org.json's put with a
            // null value removes the key.
            jo.put("seriesindex", seriesIndex);
            if (seriesName != null) {
                jo.put("seriesname", seriesName);
            }
            // The nested lists of Object arrays are handed to org.json, which converts them when
            // it stores them.
            jo.put("data", data);
            return jo;
        }
        return null;
    }

    /**
     * Converts chart data object to JSON Array
     *
     * @param chartData ChartData[]
     * @return JSONArray
     */
    public JSONArray toJSONArray(ChartData[] chartData) {
        JSONArray ja = new JSONArray();
        for (ChartData singleChartData : chartData) {
            ja.put(singleChartData.toJSON());
        }
        return ja;
    }
}
