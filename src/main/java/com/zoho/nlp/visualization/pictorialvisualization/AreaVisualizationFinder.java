/*
 * Builds the pictorial chart JSON for an area-type insight. The subtype is chosen from the
 * configured language and the insight group's label. Chart data, metadata and highlighters are
 * each fetched from an AreaPictorialViz that the factory returns for the insight. Only the
 * smooth-area subtype produces output, wrapped as a chart key; any other subtype yields null.
 */
package com.zoho.nlp.visualization.pictorialvisualization;

import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.visualization.pictorialvisualization.chart.area.SmoothAreaVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.chart.chartdata.ChartData;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.Highlighters;
import com.zoho.nlp.visualization.pictorialvisualization.chart.metadata.MetaData;
import com.zoho.nlp.visualization.pictorialvisualization.finder.area.AreaPictorialViz;
import com.zoho.nlp.visualization.pictorialvisualization.finder.area.AreaPictorialVizFactory;
import com.zoho.nlp.visualization.pictorialvisualization.viztype.InsightVizTypeFactory;
import com.zoho.nlp.visualization.pictorialvisualization.viztype.VizSubType;

import org.json.JSONObject;

public class AreaVisualizationFinder implements PictorialVisualization {

	/**
	 * All three chart parts are built before the subtype check, so the factory work runs even when
	 * null is returned. insightData, its configuration and its group are dereferenced first and
	 * must be non-null.
	 */
	@Override
	public JSONObject getPictorialVisualization(DescriptiveID insightData) {

		VizSubType vizSubType = InsightVizTypeFactory.getInsightVizSubType(insightData.getInsightsOverallConfiguration().getLanguage(), insightData.getInsightGroup().getInsightLabel());
		ChartData[] chartData = getChartData(insightData);
        MetaData metaData = getMetaData(insightData);
        Highlighters highlighters = getHighlighters(insightData);
		if (vizSubType.equals(VizSubType.SMOOTH_AREA)) {
			SmoothAreaVisualization smoothAreaVisualization = new SmoothAreaVisualization(chartData, metaData, highlighters);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("chart", smoothAreaVisualization.toPictorialJSON());
			return jsonObject;
		}
		return null;
	}
        
        /**
         * Each helper obtains its own AreaPictorialViz from the factory and delegates one part to
         * it; the three helpers share no state.
         */
        private ChartData[] getChartData(DescriptiveID insightData){
            AreaPictorialViz areaPictorialViz = AreaPictorialVizFactory.getInstance(insightData);
            if(insightData!=null){
                  return areaPictorialViz.getChartData(insightData);
            }
            return null;
    }
        
        private MetaData getMetaData(DescriptiveID insightData){
            AreaPictorialViz areaPictorialViz = AreaPictorialVizFactory.getInstance(insightData);
            if(insightData!=null){
                  return areaPictorialViz.getMetaData(insightData);
            }
            return null;
    }
        
        private static Highlighters getHighlighters(DescriptiveID insightData){
            AreaPictorialViz areaPictorialViz = AreaPictorialVizFactory.getInstance(insightData);
            if(insightData!=null){
                  return areaPictorialViz.getHighlighters(insightData);
            }
            return null;
    }
}
