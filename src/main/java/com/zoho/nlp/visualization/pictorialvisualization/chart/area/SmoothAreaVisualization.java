/*
 * Builds the JSON for a smooth area chart from the data, metadata and highlighters held by
 * AreaVisualization, tagged with the area type and the smooth area subtype. Unlike the bar and
 * bullet charts, it writes the type keys itself instead of adding them to a parent's result.
 */
package com.zoho.nlp.visualization.pictorialvisualization.chart.area;

import com.zoho.nlp.visualization.pictorialvisualization.chart.chartdata.ChartData;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.Highlighters;
import com.zoho.nlp.visualization.pictorialvisualization.chart.metadata.MetaData;
import com.zoho.nlp.visualization.pictorialvisualization.viztype.VizSubType;
import com.zoho.nlp.visualization.pictorialvisualization.viztype.VizType;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmoothAreaVisualization extends AreaVisualization {
    private final VizType vizType = VizType.AREA;
    private final VizSubType vizSubType = VizSubType.SMOOTH_AREA;

    public SmoothAreaVisualization(ChartData[] chartData, MetaData metaData, Highlighters highlighters) {
        super(chartData, metaData, highlighters);

    }

    public JSONObject toPictorialJSON() {
        // Chart data and metadata are both required, and if either is null the whole result is
        // null; highlighters are optional and are simply left out when null.
        if (getChartData() != null && getMetaData() != null) {
            JSONObject finalJSON = new JSONObject();
            JSONObject seriesData = new JSONObject();
            JSONArray chartData = new JSONArray();
            // Each element's JSON is appended in array order, so two entries give a chartdata
            // array of two objects; an empty array still yields an empty list, and every element
            // must be non-null because toJSON is called on it.
            for (ChartData currChartData : getChartData()) {
                chartData.put(currChartData.toJSON());
            }
            finalJSON.put("visualType",vizType);
            finalJSON.put("visualSubType",vizSubType);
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
