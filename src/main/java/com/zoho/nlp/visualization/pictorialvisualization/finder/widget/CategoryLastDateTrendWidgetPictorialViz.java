/*
 * Builds the dashboard widget payload for a last-two-dates category trend insight; only the
 * primary KPI widget is filled, and the other three methods return empty arrays.
 * getPrimaryKPIWidgetValue and getCategory test the insight label in the same way. CASE1, CASE2
 * and CASE5 select the best category as a POSITIVE "maximum". CASE3 and CASE4 select the worst
 * category as a NEGATIVE "minimum". Any other label makes both methods return null. The two label
 * tests must be kept in step, or the number and the category name could describe different
 * categories.
 */
package com.zoho.nlp.visualization.pictorialvisualization.finder.widget;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.insightdata.CategoryLastDateTrendInsight;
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

public class CategoryLastDateTrendWidgetPictorialViz extends WidgetPictorialViz{
	@Override
	public PrimaryWidgetVisualization[] getPrimaryWidgetValue(DescriptiveID insightData) throws NLPException {
		// This insight has no plain primary widget, so an empty array is returned.
		return new PrimaryWidgetVisualization[] {};
	}
	@Override
	public SecondaryWidgetVisualization[] getSecondaryWidgetValue(DescriptiveID insightData) {
		return new SecondaryWidgetVisualization[]{};
	}
	@SuppressWarnings("null")
	@Override
	public PrimaryKPIWidgetVisualization[] getPrimaryKPIWidgetValue(DescriptiveID insightData) throws NLPException {
		CategoryLastDateTrendInsight categoryLastDateTrendInsight = (CategoryLastDateTrendInsight)insightData;
		String insightLabel =categoryLastDateTrendInsight.getInsightGroup().getInsightLabel();
		String label = null;
		String prefix = "NONE";
		String data = "NONE";
		String suffix = "%";
		KPI kpi=null;
		String description =null;
		// The percentage is shown with a "%" suffix and no prefix. The insight label decides
		// whether the best or the worst category's change is shown.
		if(insightLabel.equals("INSIGHT_LAST_TWO_DATES_CASE1_SC")||insightLabel.equals("INSIGHT_LAST_TWO_DATES_CASE2_SC")||insightLabel.equals("INSIGHT_LAST_TWO_DATES_CASE5_SC")) {
			
			data = String.valueOf(ValueFormatUtil.formatToPrecision(categoryLastDateTrendInsight.getCategoryDateTrend().getBestCatPct().doubleValue(),2));
			kpi = new KPI("POSITIVE",true);
			description="maximum";
		}else if(insightLabel.equals("INSIGHT_LAST_TWO_DATES_CASE3_SC")||insightLabel.equals("INSIGHT_LAST_TWO_DATES_CASE4_SC")) {

			// The worst category's percentage is negated before formatting, so the NEGATIVE KPI
			// carries the direction. For example, a worst change of -12.5 is passed as 12.5.
			data = String.valueOf(ValueFormatUtil.formatToPrecision(categoryLastDateTrendInsight.getCategoryDateTrend().getWorstCatPct().doubleValue()*-1.0,2));
			kpi = new KPI("NEGATIVE",true);
			description="minimum";
		}else {
			// Labels outside the five handled cases return null rather than an empty array, so
			// callers must check for null.
			return null;
		}
		WidgetData widgetData = new WidgetData(prefix, data, suffix);
		WidgetLabel widgetLabel = new WidgetLabel(getCategory(categoryLastDateTrendInsight));
		// The true flag and the "maximum" or "minimum" description are passed to this
		// four-argument constructor. The correlation widget uses a different overload that takes a
		// widget key instead.
		return new PrimaryKPIWidgetVisualization[] { new PrimaryKPIWidgetVisualization(new WidgetValue(widgetLabel, widgetData), kpi,true,description)};
	}
	
	@Override
	public SecondaryKPIWidgetVisualization[] getSecondaryKPIWidgetValue(DescriptiveID insightData) throws NLPException {
		return new SecondaryKPIWidgetVisualization[] {};
	}
	/**
	 * Builds the label narration from the first category name, chosen by the same label test as
	 * getPrimaryKPIWidgetValue. An empty best or worst category list throws
	 * IndexOutOfBoundsException at get(0).
	 */
	private JSONArray getCategory(CategoryLastDateTrendInsight categoryLastDateTrendInsight) throws NLPException {
		InsightNarrationHolder insightNarrationHolder;
		String insightCategory ="INSIGHT_ONLY_ONE_NONDATE_CORRELATION_CAT";
		String insightSubCategory = "INSIGHT_WIDGET_NARRATION_CASE1";
		String insightLabel =categoryLastDateTrendInsight.getInsightGroup().getInsightLabel();
		String label = null;
		if(insightLabel.equals("INSIGHT_LAST_TWO_DATES_CASE1_SC")||insightLabel.equals("INSIGHT_LAST_TWO_DATES_CASE2_SC")||insightLabel.equals("INSIGHT_LAST_TWO_DATES_CASE5_SC")) {
			label = categoryLastDateTrendInsight.getCategoryDateTrend().getBestCat().get(0);
		}else if(insightLabel.equals("INSIGHT_LAST_TWO_DATES_CASE3_SC")||insightLabel.equals("INSIGHT_LAST_TWO_DATES_CASE4_SC")) {
		label = categoryLastDateTrendInsight.getCategoryDateTrend().getWorstCat().get(0);
		}else {
			return null;
		}
		// The category name is wrapped as the single text value that the narration template
		// substitutes. The holder must receive these values before getInsight renders it.
		InsNRTxt insNRTxt = (InsNRTxt)new InsNRSingleTxt(label);
		InsNRTxt[] insNRTxts = {insNRTxt};
		insightNarrationHolder=new InsightNarrationHolder(insightCategory, insightSubCategory);
		insightNarrationHolder.setInsightTextVals(insNRTxts);
		return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder),categoryLastDateTrendInsight.getInsightGroup(),categoryLastDateTrendInsight.getInsightsOverallConfiguration()).getInsight().getJSONArray("insightval");	
	}
}
