/*
 * Marks bar chart JSON as the multi-group clustered subtype: it takes the object built by
 * BarVisualization and adds the bar type and this subtype to it.
 */
package com.zoho.nlp.visualization.pictorialvisualization.chart.bar;

import com.zoho.nlp.visualization.pictorialvisualization.chart.chartdata.ChartData;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.Highlighters;
import com.zoho.nlp.visualization.pictorialvisualization.chart.metadata.MetaData;
import com.zoho.nlp.visualization.pictorialvisualization.viztype.VizSubType;
import com.zoho.nlp.visualization.pictorialvisualization.viztype.VizType;

import org.json.JSONObject;

public class MultiGroupClusteredBar extends BarVisualization {
    private final VizType vizType = VizType.BAR;
    private final VizSubType vizSubType = VizSubType.MULTI_GROUP_CLUSTERED;
     public MultiGroupClusteredBar(ChartData[] chartData, MetaData metaData, Highlighters highlighters) {

         super(chartData, metaData, highlighters);
    }

    @Override
    public JSONObject toPictorialJSON() {
        JSONObject finalJSON =super.toPictorialJSON();
        // A null result from the parent, meaning chart data or metadata was missing, is returned
        // unchanged with no type keys added.
        if(finalJSON !=null){
            finalJSON.put("visualType",vizType);
            finalJSON.put("visualSubType",vizSubType);
        }
        return finalJSON;
    }
}
