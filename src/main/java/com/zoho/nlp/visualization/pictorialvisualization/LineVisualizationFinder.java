/*
 * Builds the JSON for line-chart insights: a smooth single- or multi-series chart plus narration
 * title and description. getPictorialVisualization resolves the sub-type and collects chart data,
 * metadata and highlighters through three helpers, each of which asks the line factory for a
 * provider. It then builds the matching chart and appends narration text.
 */
package com.zoho.nlp.visualization.pictorialvisualization;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.NarrationVisualization;
import com.zoho.nlp.visualization.narration.NarrationVisualizationFactory;
import com.zoho.nlp.visualization.pictorialvisualization.chart.chartdata.ChartData;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.Highlighters;
import com.zoho.nlp.visualization.pictorialvisualization.chart.line.MultiSmoothLine;
import com.zoho.nlp.visualization.pictorialvisualization.chart.line.SingleSmoothLine;
import com.zoho.nlp.visualization.pictorialvisualization.chart.metadata.MetaData;
import com.zoho.nlp.visualization.pictorialvisualization.finder.line.LinePictorialViz;
import com.zoho.nlp.visualization.pictorialvisualization.finder.line.LinePictorialVizFactory;
import com.zoho.nlp.visualization.pictorialvisualization.viztype.InsightVizTypeFactory;
import com.zoho.nlp.visualization.pictorialvisualization.viztype.VizSubType;

import org.json.JSONObject;

public class LineVisualizationFinder implements PictorialVisualization {
    
    @Override
    public JSONObject getPictorialVisualization(DescriptiveID insightData) throws NLPException {
        // Only SINGLE_SMOOTH_LINE and MULTI_SMOOTH_LINE produce a chart, compared by identity
        // below; any other sub-type leaves the chart key out.
        VizSubType vizSubType = InsightVizTypeFactory.getInsightVizSubType(insightData.getInsightsOverallConfiguration().getLanguage(),
                insightData.getInsightGroup().getInsightLabel());
        // Chart inputs are gathered before the sub-type check, so they are fetched even when no
        // chart gets built.
        ChartData[] chartData = this.getChartData(insightData);
        MetaData metaData = this.getMetaData(insightData);
        Highlighters highlighters = getHighlighters(insightData);
        JSONObject jsonObject = new JSONObject();
        if (vizSubType == VizSubType.SINGLE_SMOOTH_LINE) {
            SingleSmoothLine smoothLineVisualization = new SingleSmoothLine(chartData, metaData, highlighters);
            jsonObject.put(PictorialVisualizationConstants.CHART, smoothLineVisualization.toPictorialJSON());
        } else if (vizSubType == VizSubType.MULTI_SMOOTH_LINE) {
            MultiSmoothLine multiSmoothLine = new MultiSmoothLine(chartData, metaData, highlighters);
            jsonObject.put(PictorialVisualizationConstants.CHART, multiSmoothLine.toPictorialJSON());
        }
        // No explanation is read here, unlike the combo finder. Only title and description go
        // under the text key, which is added only when at least one of them exists.
        NarrationVisualization narrationVisualization = NarrationVisualizationFactory.getInstance(insightData);
        NarrationInsightData insightTitla = narrationVisualization.getInsightDataTitle(insightData);
        JSONObject jsonObject1 = new JSONObject();
        if (insightTitla != null) {
            jsonObject1.put(PictorialVisualizationConstants.TITLE, insightTitla.getInsight().getJSONArray("insightval"));
        }
        NarrationInsightData insightDescription = narrationVisualization.getInsightDataDescription(insightData);
        if (insightDescription != null) {
            jsonObject1.put(PictorialVisualizationConstants.DESCRIPTION, insightDescription.getInsight().getJSONArray("insightval"));
        }

        if (insightTitla != null || insightDescription != null) {
            jsonObject.put(PictorialVisualizationConstants.TEXT, jsonObject1);
        }
        return jsonObject;
    }

    /**
     * Each helper gets its own provider from the factory, so one visualization calls the factory
     * three times. Null insight data returns null, but only after the factory call.
     */
    private ChartData[] getChartData(DescriptiveID insightData) {
        LinePictorialViz linePictorialViz = LinePictorialVizFactory.getInstance(insightData);
        if (insightData != null) {
            return linePictorialViz.getChartData(insightData);
        }
        return null;
    }
    
    private MetaData getMetaData(DescriptiveID insightData) {
        LinePictorialViz linePictorialViz = LinePictorialVizFactory.getInstance(insightData);
        if (insightData != null) {
            return linePictorialViz.getMetaData(insightData);
        }
        return null;
    }

    private static Highlighters getHighlighters(DescriptiveID insightData) {
        LinePictorialViz linePictorialViz = LinePictorialVizFactory.getInstance(insightData);
        if (insightData != null) {
            return linePictorialViz.getHighlighters(insightData);
        }
        return null;
    }

}
