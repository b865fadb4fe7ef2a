/*
 * Builds the dashboard widget payload for a category time-series trend insight; only the primary
 * KPI widget is filled. The other three methods return null rather than empty arrays. The insight
 * label selects the best category as a POSITIVE "maximum" for CASE1, CASE2, CASE3 and CASE7, or
 * the worst category as a NEGATIVE "minimum" for CASE4, CASE5 and CASE6. getCategory repeats that
 * label test to produce the category-name narration used as the label. Unlike the last-two-dates
 * variant, an unmatched label still yields a widget rather than null.
 */
package com.zoho.nlp.visualization.pictorialvisualization.finder.widget;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.insightdata.CategoryTimeSeriesTrendInsight;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.narration.InsNRSingleTxt;
import com.zoho.nlp.insights.narration.InsNRTxt;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;
import com.zoho.nlp.visualization.pictorialvisualization.widget.PrimaryKPIWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.PrimaryWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.SecondaryKPIWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.SecondaryWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.KPI;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.WidgetData;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.WidgetLabel;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.WidgetValue;
import com.zoho.nlp.visualization.util.ValueFormatUtil;

import org.json.JSONArray;

public class CategoryTimeSeriesWidgetPictorialViz extends WidgetPictorialViz{
	@Override
	public PrimaryWidgetVisualization[] getPrimaryWidgetValue(DescriptiveID insightData) throws NLPException {
		// Returns null rather than an empty array, so callers must check for null before
		// iterating.
		return null;
	}

	
	@Override
	public SecondaryWidgetVisualization[] getSecondaryWidgetValue(DescriptiveID insightData) {
		return null;
	}

	@SuppressWarnings({ "null", "unchecked" })
	@Override
	public PrimaryKPIWidgetVisualization[] getPrimaryKPIWidgetValue(DescriptiveID insightData)
            throws NLPException {
		CategoryTimeSeriesTrendInsight categoryTimeSeriesTrendInsight = (CategoryTimeSeriesTrendInsight)insightData;
		String insightLabel =categoryTimeSeriesTrendInsight.getInsightGroup().getInsightLabel();
		String label = null;
		String prefix = "NONE";
		String data = "NONE";
		String suffix = "%";
		KPI kpi=null;
		String description =null;
		
		// Two branches select either the best or the worst category; the first element of the
		// chosen list is used and the percentage is shown with a "%" suffix.
		if(insightLabel.equals("INSIGHT_DATE_GRP_CASE1_SC")||insightLabel.equals("INSIGHT_DATE_GRP_CASE2_SC")||
				insightLabel.equals("INSIGHT_DATE_GRP_CASE3_SC")||insightLabel.equals("INSIGHT_DATE_GRP_CASE7_SC")) {
			
			label = categoryTimeSeriesTrendInsight.getBestCat().get(0);
			data = String.valueOf(ValueFormatUtil.formatToPrecision(categoryTimeSeriesTrendInsight.getBestCatPct().doubleValue(),2));
			kpi = new KPI("POSITIVE",true);
			description="maximum";
		}else if(insightLabel.equals("INSIGHT_DATE_GRP_CASE4_SC")||insightLabel.equals("INSIGHT_DATE_GRP_CASE5_SC")||
				insightLabel.equals("INSIGHT_DATE_GRP_CASE6_SC")) {
			label = categoryTimeSeriesTrendInsight.getWorstCat().get(0);
			// The worst category's percentage is passed with its stored sign, without negation.
			// The NEGATIVE KPI is set alongside it.
			data = String.valueOf(ValueFormatUtil.formatToPrecision(categoryTimeSeriesTrendInsight.getWorstCatPct().doubleValue(),2));
			kpi = new KPI("NEGATIVE",true);
			description="minimum";
		}
		
		// If neither branch matched, the widget is still built with data "NONE", a null KPI and a
		// null description.
		WidgetData widgetData = new WidgetData(prefix, data, suffix);
		// The label shown comes from getCategory's narration, not from the local label variable.
		WidgetLabel widgetLabel = new WidgetLabel(getCategory(categoryTimeSeriesTrendInsight));
		return new PrimaryKPIWidgetVisualization[] { new PrimaryKPIWidgetVisualization(new WidgetValue(widgetLabel, widgetData), kpi,true,description)};
		
		
	}
	
	@Override
	public SecondaryKPIWidgetVisualization[] getSecondaryKPIWidgetValue(DescriptiveID insightData) 
            throws NLPException {
		return null;
	}

	/**
	 * Narrates the chosen category name under INSIGHT_DATE_GRP_CAT with subcategory CASE1. When
	 * the label matches no case, the empty string initial value is narrated instead of a category
	 * name.
	 */
	private JSONArray getCategory(CategoryTimeSeriesTrendInsight categoryTimeSeriesTrendInsight) throws NLPException {
		InsightNarrationHolder insightNarrationHolder;
		String insightCategory ="INSIGHT_DATE_GRP_CAT";
		String insightSubCategory ="INSIGHT_WIDGET_NARRATION_CASE1";
		String insightLabel =categoryTimeSeriesTrendInsight.getInsightGroup().getInsightLabel();
		String label = "";
		
		if(insightLabel.equals("INSIGHT_DATE_GRP_CASE1_SC")||insightLabel.equals("INSIGHT_DATE_GRP_CASE2_SC")||
				insightLabel.equals("INSIGHT_DATE_GRP_CASE3_SC")||insightLabel.equals("INSIGHT_DATE_GRP_CASE7_SC")) {
			label = categoryTimeSeriesTrendInsight.getBestCat().get(0);
		}else if(insightLabel.equals("INSIGHT_DATE_GRP_CASE4_SC")||insightLabel.equals("INSIGHT_DATE_GRP_CASE5_SC")||
				insightLabel.equals("INSIGHT_DATE_GRP_CASE6_SC")) {
		label = categoryTimeSeriesTrendInsight.getWorstCat().get(0);
		}
		
		// The single text value must be set on the holder before getInsight renders it. The
		// "insightval" array of the result becomes the widget label.
		InsNRTxt insNRTxt = (InsNRTxt)new InsNRSingleTxt(label);
		InsNRTxt[] insNRTxts = {insNRTxt};
		insightNarrationHolder=new InsightNarrationHolder(insightCategory, insightSubCategory);
		insightNarrationHolder.setInsightTextVals(insNRTxts);
		return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder),categoryTimeSeriesTrendInsight.getInsightGroup(),categoryTimeSeriesTrendInsight.getInsightsOverallConfiguration()).getInsight().getJSONArray("insightval");	
	}

	
}
