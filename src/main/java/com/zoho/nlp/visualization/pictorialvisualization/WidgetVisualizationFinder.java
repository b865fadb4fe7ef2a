/*
 * Builds the widget-only pictorial JSON for an insight. The insight's subtype is resolved from its
 * language and label. Only when it is PRIMARY_WIDGET are the widget values taken from a strategy
 * chosen by WidgetPictorialVizFactory, turned into JSON one by one and merged under a single
 * "widget" key.
 */
package com.zoho.nlp.visualization.pictorialvisualization;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.visualization.pictorialvisualization.finder.PictorialVizUtil;
import com.zoho.nlp.visualization.pictorialvisualization.finder.widget.WidgetPictorialViz;
import com.zoho.nlp.visualization.pictorialvisualization.finder.widget.WidgetPictorialVizFactory;
import com.zoho.nlp.visualization.pictorialvisualization.viztype.InsightVizTypeFactory;
import com.zoho.nlp.visualization.pictorialvisualization.viztype.VizSubType;
import com.zoho.nlp.visualization.pictorialvisualization.widget.PrimaryWidgetVisualization;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WidgetVisualizationFinder implements PictorialVisualization {

	@Override
	public JSONObject getPictorialVisualization(DescriptiveID insightData) throws NLPException {
		VizSubType vizSubType = InsightVizTypeFactory.getInsightVizSubType(
				insightData.getInsightsOverallConfiguration().getLanguage(), insightData.getInsightGroup().getInsightLabel());
		// Unlike the pie finder, no narration text is attached here; the result holds only the
		// widget block.
		if (vizSubType.equals(VizSubType.PRIMARY_WIDGET)) {
			PrimaryWidgetVisualization[] primaryWidgetVisualizationList = getPrimaryWidgetValue(insightData);
			JSONObject jsonObject = new JSONObject();
			List<JSONObject> widgetJSONObjectList = new ArrayList<JSONObject>();
			for (PrimaryWidgetVisualization primaryKPIWidgetVisualization : primaryWidgetVisualizationList) {
				widgetJSONObjectList.add(primaryKPIWidgetVisualization.toPictorialJSON());
			}
			jsonObject.put("widget", PictorialVizUtil.getWidgetJSON(widgetJSONObjectList.toArray(new JSONObject[0])));
			return jsonObject;
		}
		// Any subtype other than PRIMARY_WIDGET gives null, not an empty object, so callers must
		// check for null.
		return null;
	}
	
	/**
	 * Picks the widget strategy for this insight and returns its primary widget values in the
	 * order the strategy supplies them.
	 */
	private PrimaryWidgetVisualization[] getPrimaryWidgetValue(DescriptiveID insightData) throws NLPException {
		WidgetPictorialViz widgetPictorialViz = WidgetPictorialVizFactory.getInstance(insightData);
		return widgetPictorialViz.getPrimaryWidgetValue(insightData);
	}
}
