/*
 * Base class for bullet charts that stores chart data, metadata and bullet-specific highlighters
 * and builds the shared part of their JSON. It follows the same steps as the bar base class except
 * for the highlighter type, and DefaultBulletVisualization calls it through super before adding
 * the type keys.
 */
package com.zoho.nlp.visualization.pictorialvisualization.chart.bullet;

import com.zoho.nlp.visualization.pictorialvisualization.chart.chartdata.ChartData;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.BulletHighlighters;
import com.zoho.nlp.visualization.pictorialvisualization.chart.metadata.MetaData;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BulletVisualization {

    private final ChartData[] chartData;
    private final MetaData metaData;
    private final BulletHighlighters highlighters;

    public BulletVisualization(ChartData[] chartData, MetaData metaData, BulletHighlighters highlighters) {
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

    public BulletHighlighters getHighlighters() {
        return highlighters;
    }

    /**
     * Converts Obj to JSON
     *
     * @return the JSON, or null if chart data or metadata is missing
     */
    public JSONObject toPictorialJSON() {
        // Chart data and metadata are both required, and if either is null the method returns
        // null; highlighters are optional and are only written when present.
        if (getChartData() != null && getMetaData() != null) {
            JSONObject finalJSON = new JSONObject();
            JSONObject seriesData = new JSONObject();
            JSONArray chartData = new JSONArray();
            // Entries are serialized in array order into the chartdata list, so an empty array
            // gives an empty list, and each element must be non-null because toJSON is called on
            // it.
            for (ChartData currChartData : getChartData()) {
                chartData.put(currChartData.toJSON());
            }
            seriesData.put("chartdata", chartData);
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
