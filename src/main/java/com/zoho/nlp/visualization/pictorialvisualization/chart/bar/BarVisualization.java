/*
 * Base class for bar charts that stores chart data, metadata and highlighters and turns them into
 * the shared part of the chart JSON. Subclasses call toPictorialJSON through super and then add
 * their own visualType and visualSubType keys to the object it returns.
 */
package com.zoho.nlp.visualization.pictorialvisualization.chart.bar;

import com.zoho.nlp.visualization.pictorialvisualization.chart.chartdata.ChartData;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.Highlighters;
import com.zoho.nlp.visualization.pictorialvisualization.chart.metadata.MetaData;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BarVisualization {

    private final ChartData[] chartData;
    private final MetaData metaData;
    private final Highlighters highlighters;

    public BarVisualization(ChartData[] chartData, MetaData metaData, Highlighters highlighters) {
        this.chartData = chartData;
        this.metaData = metaData;
        this.highlighters = highlighters;
    }
    public ChartData[] getChartData() {
        return chartData;
    }
    public MetaData getMetaData() {
        return metaData;
    }

    public Highlighters getHighlighters() {
        return highlighters;
    }

    /**
     * Converts Obj to JSON
     *
     * @return the JSON, or null if chart data or metadata is missing
     */
    public JSONObject toPictorialJSON() {
        // A null result here tells subclasses to skip adding their type keys, so they pass null on
        // unchanged.
        if (getChartData() != null && getMetaData() != null) {
            JSONObject finalJSON = new JSONObject();
            JSONObject seriesData = new JSONObject();
            JSONArray chartData = new JSONArray();
            // Entries are serialized in array order, so three entries give a chartdata array of
            // three objects; an empty array still produces an empty list, and each element must be
            // non-null because toJSON is called on it.
            for (ChartData currChartData : getChartData()) {
                chartData.put(currChartData.toJSON());
            }
            seriesData.put("chartdata", chartData);
            // The series list is nested one level down, under seriesdata and then chartdata, while
            // metadata and highlighters sit at the top level.
            finalJSON.put("seriesdata", seriesData);
            finalJSON.put("metadata", getMetaData().toJSON());
            if (getHighlighters() != null) {
                finalJSON.put("highlighters", getHighlighters().toJSON());
            }
            return finalJSON;

        } else {
            return null;
        }
    }
}
