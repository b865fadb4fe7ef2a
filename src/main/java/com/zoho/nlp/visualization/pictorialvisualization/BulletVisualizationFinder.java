/*
 * Builds the pictorial chart JSON for a bullet-type insight. The subtype is chosen from the
 * configured language and the group label. Chart data, metadata and bullet-specific highlighters
 * come from a BulletPictorialViz that the factory returns for the insight. Only the BULLET subtype
 * produces a chart key; any other subtype returns null.
 */
package com.zoho.nlp.visualization.pictorialvisualization;

import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.visualization.pictorialvisualization.chart.bullet.DefaultBulletVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.chart.chartdata.ChartData;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.BulletHighlighters;
import com.zoho.nlp.visualization.pictorialvisualization.chart.metadata.MetaData;
import com.zoho.nlp.visualization.pictorialvisualization.finder.bullet.BulletPictorialViz;
import com.zoho.nlp.visualization.pictorialvisualization.finder.bullet.BulletPictorialVizFactory;
import com.zoho.nlp.visualization.pictorialvisualization.viztype.InsightVizTypeFactory;
import com.zoho.nlp.visualization.pictorialvisualization.viztype.VizSubType;

import org.json.JSONObject;

public class BulletVisualizationFinder implements PictorialVisualization 
{

	/**
	 * Chart parts are built before the subtype check, so they are computed even when null is
	 * returned. The bullet chart takes BulletHighlighters rather than the general Highlighters
	 * type used by the other finders.
	 */
	@Override
	public JSONObject getPictorialVisualization(DescriptiveID insightData) 
	{
		VizSubType vizSubType = InsightVizTypeFactory.getInsightVizSubType(insightData.getInsightsOverallConfiguration().getLanguage(), insightData.getInsightGroup().getInsightLabel());
		ChartData[] chartData = getChartData(insightData);
        MetaData metaData = getMetaData(insightData);
        BulletHighlighters highlighters = getHighlighters(insightData);
        if(vizSubType.equals(VizSubType.BULLET))
        {
            DefaultBulletVisualization defaultBulletVisualization=new DefaultBulletVisualization(chartData, metaData, highlighters);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("chart", defaultBulletVisualization.toPictorialJSON());
			return jsonObject;
        }
		return null;
	}
        
        /**
         * Each helper obtains its own BulletPictorialViz from the factory and delegates one part
         * to it; the helpers share no state.
         */
        private ChartData[] getChartData(DescriptiveID insightData)
        {
            BulletPictorialViz bulletPictorialViz = BulletPictorialVizFactory.getInstance(insightData);
            if(insightData!=null)
            {
                  return bulletPictorialViz.getChartData(insightData);
            }
            return null;
    }
        
        private MetaData getMetaData(DescriptiveID insightData)
        {
            BulletPictorialViz bulletPictorialViz = BulletPictorialVizFactory.getInstance(insightData);
            if(insightData!=null)
            {
                  return bulletPictorialViz.getMetaData(insightData);
            }
            return null;
        }
        
        /**
         * Static, unlike the other two helpers, since it touches no instance state.
         */
        private static BulletHighlighters getHighlighters(DescriptiveID insightData)
        {
            BulletPictorialViz bulletPictorialViz = BulletPictorialVizFactory.getInstance(insightData);
            if(insightData!=null){
                  return bulletPictorialViz.getHighlighters(insightData);
            }
            return null;
        }
}
