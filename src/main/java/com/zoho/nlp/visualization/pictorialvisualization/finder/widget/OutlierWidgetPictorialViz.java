/*
 * Builds a single primary widget that shows how many anomalies an outlier insight found, for
 * either a time-series or a criteria time-series outlier insight. The sizes of the lower and upper
 * anomaly lists in the insight's Outliers object are summed, and the count is padded to at least
 * two digits. The label comes from the INSIGHT_OUTLIER_CAT narration with subcategory
 * INSIGHT_WIDGET_NARRATION_CASE1.
 */
package com.zoho.nlp.visualization.pictorialvisualization.finder.widget;

import com.zoho.nlp.computationengine.Outliers;
import com.zoho.nlp.computationengine.data.Function;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.insightdata.CriteriaTSOutlierInsight;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.TimeSeriesOutliersInsight;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;
import com.zoho.nlp.visualization.pictorialvisualization.widget.PrimaryKPIWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.PrimaryWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.SecondaryKPIWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.SecondaryWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.WidgetData;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.WidgetLabel;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.WidgetValue;

import org.json.JSONArray;

public class OutlierWidgetPictorialViz extends WidgetPictorialViz{

	@Override
	public PrimaryWidgetVisualization[] getPrimaryWidgetValue(DescriptiveID insightData) throws NLPException{
		
		Outliers outliers = null;
		
		Function function = null;
		
		// Only these two insight types provide the Outliers object read below.
		if(insightData instanceof TimeSeriesOutliersInsight) {
			
			TimeSeriesOutliersInsight timeSeriesOutliersInsight = (TimeSeriesOutliersInsight) insightData;
			
			outliers = timeSeriesOutliersInsight.getOutliers();
		}
		else if(insightData instanceof CriteriaTSOutlierInsight) {
			
			CriteriaTSOutlierInsight criteriaTSOutlierInsight = (CriteriaTSOutlierInsight) insightData;

			outliers = criteriaTSOutlierInsight.getOutliers();
		}
		
		int total = 0;
		
		// A null or empty list contributes nothing, so an insight with no anomalies yields a total
		// of 0.
		if(outliers.getLowerAnomalies() != null && outliers.getLowerAnomalies().size() > 0) {
			
			total += outliers.getLowerAnomalies().size();
		}
		if(outliers.getUpperAnomalies() != null && outliers.getUpperAnomalies().size() > 0) {
			
			total += outliers.getUpperAnomalies().size();
		}
		
		String totalString = "";
		
		// Left-pads single-digit totals: 0 becomes "00" and 7 becomes "07", while 12 and 150 stay
		// as written.
		if(total < 10) {
			
			totalString = "0" + total;
		}
		else {
			
			totalString += total;
		}
		
		WidgetLabel widgetLabel = new WidgetLabel(getOutlierAnomalyNarration(insightData));
		
		// "NONE" in the prefix and suffix slots marks a bare number.
		WidgetData widgetData = new WidgetData("NONE", totalString, "NONE");
		
		PrimaryWidgetVisualization primaryWidgetVisualization = new PrimaryWidgetVisualization(new WidgetValue(widgetLabel, widgetData), "count");
		
		return new PrimaryWidgetVisualization[] {primaryWidgetVisualization};
	}
	
	@Override
	public SecondaryWidgetVisualization[] getSecondaryWidgetValue(DescriptiveID insightData) {
		return null;
	}
	
	@Override
	public PrimaryKPIWidgetVisualization[] getPrimaryKPIWidgetValue(DescriptiveID insightData) {
		return null;
	}
	
	@Override
	public SecondaryKPIWidgetVisualization[] getSecondaryKPIWidgetValue(DescriptiveID insightData) {
		return null;
	}
	
	/**
	 * Works on any DescriptiveID because it only needs the insight group and overall
	 * configuration. It returns the "insightval" array of the narration result and propagates
	 * NLPException.
	 */
	private JSONArray getOutlierAnomalyNarration(DescriptiveID measureCorrelationInsight) throws NLPException {
		
		String insightCategory = "INSIGHT_OUTLIER_CAT";
		String insightSubCategory = "INSIGHT_WIDGET_NARRATION_CASE1";
		
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);

		return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), measureCorrelationInsight.getInsightGroup(), measureCorrelationInsight.getInsightsOverallConfiguration()).getInsight().getJSONArray("insightval");
	}
}
