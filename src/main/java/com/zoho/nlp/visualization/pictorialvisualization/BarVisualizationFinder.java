/*
 * Builds the pictorial JSON for a bar-type insight: a chart part picked by subtype, and a text
 * part built from the insight's narrations. The subtype comes from the configured language and the
 * group label. Chart data, metadata and highlighters come from a BarPictorialViz returned by its
 * factory, and three subtypes map to clustered, vertical and horizontal bar charts. Title and
 * description narrations come from a NarrationVisualization returned by its own factory, and the
 * returned object is never null.
 */
package com.zoho.nlp.visualization.pictorialvisualization;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.NarrationVisualization;
import com.zoho.nlp.visualization.narration.NarrationVisualizationFactory;
import com.zoho.nlp.visualization.pictorialvisualization.chart.bar.MultiGroupClusteredBar;
import com.zoho.nlp.visualization.pictorialvisualization.chart.bar.SingleSeriesHorizontalBar;
import com.zoho.nlp.visualization.pictorialvisualization.chart.bar.SingleSeriesVerticalBar;
import com.zoho.nlp.visualization.pictorialvisualization.chart.chartdata.ChartData;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.Highlighters;
import com.zoho.nlp.visualization.pictorialvisualization.chart.metadata.MetaData;
import com.zoho.nlp.visualization.pictorialvisualization.finder.bar.BarPictorialViz;
import com.zoho.nlp.visualization.pictorialvisualization.finder.bar.BarPictorialVizFactory;
import com.zoho.nlp.visualization.pictorialvisualization.viztype.InsightVizTypeFactory;
import com.zoho.nlp.visualization.pictorialvisualization.viztype.VizSubType;

import org.json.JSONObject;

public class BarVisualizationFinder implements PictorialVisualization {

	@Override
	public JSONObject getPictorialVisualization(DescriptiveID insightData) throws NLPException {
		
		VizSubType vizSubType = InsightVizTypeFactory.getInsightVizSubType(insightData.getInsightsOverallConfiguration().getLanguage(), insightData.getInsightGroup().getInsightLabel());
		ChartData[] chartData = getChartData(insightData);
        MetaData metaData = getMetaData(insightData);
        Highlighters highlighters = getHighlighters(insightData);
        // Created up front and always returned; a subtype matching none of the three branches
        // leaves it without a chart key, though the text part may still be added.
        JSONObject jsonObject = new JSONObject();
		if (vizSubType.equals(VizSubType.MULTI_GROUP_CLUSTERED)) {
            MultiGroupClusteredBar multiGroupClusteredBar = new MultiGroupClusteredBar(chartData, metaData, highlighters);
			jsonObject.put("chart", multiGroupClusteredBar.toPictorialJSON());
		} else if (vizSubType.equals(VizSubType.SINGLE_SERIES_VERTICAL)) {
            SingleSeriesVerticalBar singleSeriesVerticalBar = new SingleSeriesVerticalBar(chartData, metaData, highlighters);
			jsonObject.put("chart", singleSeriesVerticalBar.toPictorialJSON());
		} else if (vizSubType.equals(VizSubType.SINGLE_SERIES_HORIZONTAL)) {
            SingleSeriesHorizontalBar singleSeriesHorizontalBar = new SingleSeriesHorizontalBar(chartData, metaData, highlighters);
			jsonObject.put("chart", singleSeriesHorizontalBar.toPictorialJSON());
		}
		// Title and description are each optional; a null from either getter just omits that
		// field.
		NarrationVisualization narrationVisualization = NarrationVisualizationFactory.getInstance(insightData);
        NarrationInsightData insightTitla = narrationVisualization.getInsightDataTitle(insightData);
        JSONObject jsonObject1 = new JSONObject();
        if(insightTitla != null){
		// The narration's insight JSON must hold an insightval array, or org.json throws a
		// JSONException and the whole call fails.
		jsonObject1.put("title", insightTitla.getInsight().getJSONArray("insightval"));
        }
        NarrationInsightData insightDescription = narrationVisualization.getInsightDataDescription(insightData);
        if(insightDescription != null){
           jsonObject1.put("description", insightDescription.getInsight().getJSONArray("insightval"));
        }
        // text is added only when at least one narration exists, so the result can be empty, chart
        // only, text only, or both.
        if(insightTitla != null || insightDescription != null){
            jsonObject.put("text", jsonObject1);
        }
		return jsonObject;
	}
        
        /**
         * Each helper obtains its own BarPictorialViz from the factory and delegates one part to
         * it; the caller has already dereferenced insightData before these run.
         */
        private ChartData[] getChartData(DescriptiveID insightData){
            BarPictorialViz barPictorialViz = BarPictorialVizFactory.getInstance(insightData);
            if(insightData!=null){
                  return barPictorialViz.getChartData(insightData);
            }
            return null;
    }
        
        private MetaData getMetaData(DescriptiveID insightData){
            BarPictorialViz barPictorialViz = BarPictorialVizFactory.getInstance(insightData);
            if(insightData!=null){
                  return barPictorialViz.getMetaData(insightData);
            }
            return null;
    }
        
        private static Highlighters getHighlighters(DescriptiveID insightData){
            BarPictorialViz barPictorialViz = BarPictorialVizFactory.getInstance(insightData);
            if(insightData!=null){
                  return barPictorialViz.getHighlighters(insightData);
            }
            return null;
    }
}
