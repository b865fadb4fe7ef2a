package com.zoho.nlp.visualization.pictorialvisualization.chart.bullet;

import com.zoho.nlp.visualization.pictorialvisualization.chart.chartdata.ChartData;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.BulletHighlighters;
import com.zoho.nlp.visualization.pictorialvisualization.chart.metadata.MetaData;
import com.zoho.nlp.visualization.pictorialvisualization.viztype.VizSubType;
import com.zoho.nlp.visualization.pictorialvisualization.viztype.VizType;

import org.json.JSONObject;

/**
 * Tags bullet chart JSON by adding the bullet type and the bullet subtype to the object built by
 * BulletVisualization, so both keys carry a bullet value.
 */
public class DefaultBulletVisualization extends BulletVisualization{
    private final VizType vizType = VizType.BULLET;
    private final VizSubType vizSubType = VizSubType.BULLET;


    public DefaultBulletVisualization(ChartData[] chartData, MetaData metaData, BulletHighlighters highlighters) {
        super(chartData, metaData, highlighters);

    }

    @Override
    public JSONObject toPictorialJSON() {
        JSONObject finalJSON =super.toPictorialJSON();
        // If the parent returned null because chart data or metadata was missing, that null is
        // returned unchanged and no type keys are set.
        if(finalJSON !=null){
            finalJSON.put("visualType",vizType);
            finalJSON.put("visualSubType",vizSubType);
        }
        return finalJSON;
    }
}
