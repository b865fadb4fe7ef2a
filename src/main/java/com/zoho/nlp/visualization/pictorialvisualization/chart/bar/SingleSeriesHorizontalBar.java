/*
 * Marks bar chart JSON as the single-series horizontal subtype by adding the bar type and this
 * subtype to the object built by BarVisualization.
 */
package com.zoho.nlp.visualization.pictorialvisualization.chart.bar;

import com.zoho.nlp.visualization.pictorialvisualization.chart.chartdata.ChartData;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.Highlighters;
import com.zoho.nlp.visualization.pictorialvisualization.chart.metadata.MetaData;
import com.zoho.nlp.visualization.pictorialvisualization.viztype.VizSubType;
import com.zoho.nlp.visualization.pictorialvisualization.viztype.VizType;

import org.json.JSONObject;

public class SingleSeriesHorizontalBar extends BarVisualization {
    private final VizType vizType = VizType.BAR;
    private final VizSubType vizSubType = VizSubType.SINGLE_SERIES_HORIZONTAL;

    public SingleSeriesHorizontalBar(ChartData[] chartData, MetaData metaData, Highlighters highlighters) {

        super(chartData, metaData, highlighters);
    }

    @Override
    public JSONObject toPictorialJSON() {
        JSONObject finalJSON =super.toPictorialJSON();
        // When the parent returns null because chart data or metadata was missing, that null is
        // returned as is and nothing is added.
        if(finalJSON !=null){
            finalJSON.put("visualType",vizType);
            finalJSON.put("visualSubType",vizSubType);

        }
        return finalJSON;
    }
}
