/*
 * Marks bar chart JSON as the single-series vertical subtype by adding the bar type and this
 * subtype to the object built by BarVisualization.
 */
package com.zoho.nlp.visualization.pictorialvisualization.chart.bar;

import com.zoho.nlp.visualization.pictorialvisualization.chart.chartdata.ChartData;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.Highlighters;
import com.zoho.nlp.visualization.pictorialvisualization.chart.metadata.MetaData;
import com.zoho.nlp.visualization.pictorialvisualization.viztype.VizSubType;
import com.zoho.nlp.visualization.pictorialvisualization.viztype.VizType;

import org.json.JSONObject;

public class SingleSeriesVerticalBar extends BarVisualization{
    private final VizType vizType = VizType.BAR;
    private final VizSubType vizSubType = VizSubType.SINGLE_SERIES_VERTICAL;

    public SingleSeriesVerticalBar(ChartData[] chartData, MetaData metaData, Highlighters highlighters) {

        super(chartData, metaData, highlighters);
    }

    @Override
    public JSONObject toPictorialJSON() {
        JSONObject finalJSON =super.toPictorialJSON();
        // A null from the parent, caused by missing chart data or metadata, is passed straight
        // back without any type keys.
        if(finalJSON !=null){
            finalJSON.put("visualType",vizType);
            finalJSON.put("visualSubType",vizSubType);
        }
        return finalJSON;
    }
}
