/*
 * Builds the pictorial JSON for a pie-type insight. When the insight's subtype resolves to PIE, a
 * DefaultPieVisualization is built from chart data and metadata supplied by a pie strategy that
 * PiePictorialVizFactory chooses for the insight, and primary widget values come from a widget
 * strategy. Narration title, description and explanation are then fetched from a
 * NarrationVisualization and added under "text". The result can hold "chart", "widget" and "text",
 * only some of them, or nothing at all.
 */
package com.zoho.nlp.visualization.pictorialvisualization;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.NarrationVisualization;
import com.zoho.nlp.visualization.narration.NarrationVisualizationFactory;
import com.zoho.nlp.visualization.pictorialvisualization.chart.chartdata.ChartData;
import com.zoho.nlp.visualization.pictorialvisualization.chart.metadata.MetaData;
import com.zoho.nlp.visualization.pictorialvisualization.chart.pie.DefaultPieVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.finder.PictorialVizUtil;
import com.zoho.nlp.visualization.pictorialvisualization.finder.pie.PiePictorialViz;
import com.zoho.nlp.visualization.pictorialvisualization.finder.pie.PiePictorialVizFactory;
import com.zoho.nlp.visualization.pictorialvisualization.finder.widget.WidgetPictorialViz;
import com.zoho.nlp.visualization.pictorialvisualization.finder.widget.WidgetPictorialVizFactory;
import com.zoho.nlp.visualization.pictorialvisualization.viztype.InsightVizTypeFactory;
import com.zoho.nlp.visualization.pictorialvisualization.viztype.VizSubType;
import com.zoho.nlp.visualization.pictorialvisualization.widget.PrimaryWidgetVisualization;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PieVisualizationFinder implements PictorialVisualization {

	@Override
	public JSONObject getPictorialVisualization(DescriptiveID insightData) throws NLPException {
		// The subtype depends on both the configured language and the insight group's label, so
		// the same label can resolve differently per language.
		VizSubType vizSubType = InsightVizTypeFactory.getInsightVizSubType(
				insightData.getInsightsOverallConfiguration().getLanguage(), insightData.getInsightGroup().getInsightLabel());
		JSONObject jsonObject = new JSONObject();
		// For any subtype other than PIE, no chart or widget is added, and the object may carry
		// only the text block or stay empty.
		if (vizSubType.equals(VizSubType.PIE)) {
			ChartData[] chartData = getChartData(insightData);
			MetaData metaData = getMetaData(insightData);
			DefaultPieVisualization defaultPieVisualization = new DefaultPieVisualization(chartData, metaData);
			// Widget values are produced alongside the chart so the pie and its headline numbers
			// are returned together in one response.
			WidgetPictorialViz widgetVisualization = WidgetPictorialVizFactory.getInstance(insightData);
			PrimaryWidgetVisualization[] primaryKPIWidgetVisualization = widgetVisualization
					.getPrimaryWidgetValue(insightData);
			List<JSONObject> widgetJSONObjectList = new ArrayList<JSONObject>();
			// Each widget becomes its own JSON object, and PictorialVizUtil then merges the array
			// into the single "widget" entry.
			for (PrimaryWidgetVisualization primaryWidgetVisualization : primaryKPIWidgetVisualization) {
				widgetJSONObjectList.add(primaryWidgetVisualization.toPictorialJSON());
			}
			jsonObject.put("chart", defaultPieVisualization.toPictorialJSON());
			jsonObject.put("widget", PictorialVizUtil.getWidgetJSON(widgetJSONObjectList.toArray(new JSONObject[0])));
		}
		// Narration is gathered for every subtype, not just PIE; each of the three parts is
		// optional and is added only when the narration returns it.
		NarrationVisualization narrationVisualization = NarrationVisualizationFactory.getInstance(insightData);
		NarrationInsightData insightTitla = narrationVisualization.getInsightDataTitle(insightData);
		JSONObject jsonObject1 = new JSONObject();
		if (insightTitla != null) {
			// Only the "insightval" array of the narration's insight JSON is copied; any other
			// keys it holds are left out.
			jsonObject1.put("title", insightTitla.getInsight().getJSONArray("insightval"));
		}
		NarrationInsightData insightDescription = narrationVisualization.getInsightDataDescription(insightData);
		if (insightDescription != null) {
			jsonObject1.put("description", insightDescription.getInsight().getJSONArray("insightval"));
		}
		NarrationInsightData insightExplanation = narrationVisualization.getInsightDataExplanation(insightData);
		if (insightExplanation != null) {
			jsonObject1.put("explanation", insightExplanation.getInsight().getJSONArray("insightval"));
		}
		// The "text" key is added only when at least one of title, description or explanation was
		// found, so an insight with no narration has no empty text object.
		if (insightTitla != null || insightDescription != null || insightExplanation != null) {
			jsonObject.put("text", jsonObject1);
		}
		return jsonObject;
	}

	/**
	 * Asks the pie strategy chosen for this insight for the values the pie draws; the null branch
	 * is taken only when insightData itself is null.
	 */
	private ChartData[] getChartData(DescriptiveID insightData) {
		PiePictorialViz piePictorialViz = PiePictorialVizFactory.getInstance(insightData);
		if (insightData != null) {
			return piePictorialViz.getChartData(insightData);
		}
		return null;
	}

	/**
	 * Uses the same strategy lookup as getChartData, so chart data and metadata always come from
	 * one kind of pie strategy for a given insight.
	 */
	private MetaData getMetaData(DescriptiveID insightData) {
		PiePictorialViz piePictorialViz = PiePictorialVizFactory.getInstance(insightData);
		if (insightData != null) {
			return piePictorialViz.getMetaData(insightData);
		}
		return null;
	}
}
