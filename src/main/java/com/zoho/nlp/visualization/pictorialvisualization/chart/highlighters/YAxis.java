/*
 * Collects the highlights for one data series (trend ranges, low and high points, a band, data and
 * tick labels, tooltips and a forecast period) and writes them as one JSON object for the "y"
 * array built by Axes. Most parts come through the constructor, while tooltips and the forecast
 * period are set afterwards through setters and must be set before toJSON is called to appear in
 * its output. Each nested part writes itself through its own toJSON.
 */
package com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class YAxis {
    private final Integer seriesIndex;
    private final TrendMark trend;
    private final Integer lowPoint;
    private final Integer highPoint;
    private final Band band;
    private final boolean showdataLabel;
    private List<Integer> dataLabels;
    private final String type;
    private final YAxisTicklabel yAxisTicklabel;
    private List<Tooltip> tooltipList;
    private ForecastPeriod forecastPeriod;


    public YAxis(Integer seriesIndex, TrendMark trend, Integer lowPoint, Integer highPoint, Band band, boolean showdataLabel, List<Integer> dataLabels, String type, YAxisTicklabel yAxisTicklabel) {
        this.seriesIndex = seriesIndex;
        this.trend = trend;
        this.lowPoint = lowPoint;
        this.highPoint = highPoint;
        this.band = band;
        this.showdataLabel = showdataLabel;
        this.dataLabels = dataLabels;
        this.type = type;
        this.yAxisTicklabel = yAxisTicklabel;
    }

    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        if (seriesIndex != null) {
            jsonObject.put("seriesindex", seriesIndex);
        }
        // Both points are always written, with -1 used when one is missing, so highPoint null and
        // lowPoint 4 give highpoint -1 and lowpoint 4.
        if (highPoint != null) {
            jsonObject.put("highpoint", highPoint);
        } else {
            jsonObject.put("highpoint", -1);
        }
        if (lowPoint != null) {
            jsonObject.put("lowpoint", lowPoint);
        } else {
            jsonObject.put("lowpoint", -1);
        }
        // A nested part whose toJSON returns null, such as a band with no end index, makes
        // org.json drop that key rather than write it.
        if (trend != null) {
            jsonObject.put("trend", trend.toJSON());
        }
        if (yAxisTicklabel != null) {
            jsonObject.put("ticklabel", yAxisTicklabel.toJSON());
        }
        if (band != null) {
            jsonObject.put("band", band.toJSON());
        }
        // The showdatalabel flag is written only together with a label list, so with no list
        // neither key appears.
        if (dataLabels != null) {
            jsonObject.put("showdatalabel", showdataLabel);
            jsonObject.put("datalabels", dataLabels);
        }
        if (type != null) {

            jsonObject.put("type", type);
        }
        // An empty tooltip list is treated like a missing one and adds no "tooltip" key.
        if (tooltipList != null && !tooltipList.isEmpty()){
            JSONArray jsonArray = new JSONArray();
            for (Tooltip tooltip : tooltipList) {
                jsonArray.put(tooltip.toJSON());
            }
            jsonObject.put("tooltip", jsonArray);
        }
        if (forecastPeriod != null){
            jsonObject.put("forecast", forecastPeriod.toJSON());
        }
        return jsonObject;
    }

    public List<Tooltip> getTooltipList() {
        return tooltipList;
    }

    public void setTooltipList(List<Tooltip> tooltipList) {
        this.tooltipList = tooltipList;
    }

    public ForecastPeriod getForecastPeriod() {
        return forecastPeriod;
    }

    public void setForecastPeriod(ForecastPeriod forecastPeriod) {
        this.forecastPeriod = forecastPeriod;
    }
}
