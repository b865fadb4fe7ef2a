/*
 * Builds the single primary KPI widget for a category-wise incline/decline insight. It picks the
 * dates of largest change on the positive or negative side, looks up that date's per-category
 * growth, and takes the best or worst category from it. The widget label is a narration rendered
 * through NarrationVizUtil, and the category name is the widget data. The primary, secondary and
 * secondary KPI widget methods build nothing and return null.
 */
package com.zoho.nlp.visualization.pictorialvisualization.finder.widget;

import com.zoho.nlp.computationengine.CategoryGrowth;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.genericnumber.Numeric;
import com.zoho.nlp.insights.insightdata.CategoryWiseInclineDeclineInsight;
import com.zoho.nlp.insights.insightdata.CategoryWiseInclineDeclineInsight.InclineDeclineInsightType;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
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

import java.util.Map;

import org.json.JSONArray;

public class CategoryWiseInclineDeclineWidgetPictorialViz extends WidgetPictorialViz{
	
	/**
	 * Returns null, not an empty array; getSecondaryWidgetValue and getSecondaryKPIWidgetValue do
	 * the same.
	 */
	@Override
	public PrimaryWidgetVisualization[] getPrimaryWidgetValue(DescriptiveID insightData) {
		return null;
	}

	@Override
	public SecondaryWidgetVisualization[] getSecondaryWidgetValue(DescriptiveID insightData) {
		return null;
	}


	/**
	 * The insight label sets the direction and the insight type chooses value change or percentage
	 * change, then one category is resolved for the date of largest change. The cast requires
	 * insightData to be a CategoryWiseInclineDeclineInsight; any other subtype throws
	 * ClassCastException.
	 */
	@Override
	public PrimaryKPIWidgetVisualization[] getPrimaryKPIWidgetValue(DescriptiveID insightData) throws NLPException {
		CategoryWiseInclineDeclineInsight categoryWiseInclineDeclineInsight = (CategoryWiseInclineDeclineInsight) insightData;
		String insightLabel= insightData.getInsightGroup().getInsightLabel();
		CategoryGrowth categoryGrowth = categoryWiseInclineDeclineInsight.getGrowthByCategoryDate();
		Map<String,Map<String,ComputationPair<Numeric,Double>>> growthByCatDate = categoryGrowth.getDateVSCatVSGrowth();
		String[] largetPctChgDates = null;
		boolean isPositive=false;
		KPI kpi= null;
		String description=null;
		InclineDeclineInsightType insightType = categoryWiseInclineDeclineInsight.getInsightType();
		// Only these three labels count as an incline: isPositive becomes true and the KPI is
		// POSITIVE, and every other label is treated as a decline. For example, CASE5_1 with
		// ABS_INSIGHT uses getLargestPositiveValChgDates here and getBestCatBasedOnVal1 below.
		if(insightLabel.equals("INSIGHT_DATE_GROWTH_CASE1_SC") || insightLabel.equals("INSIGHT_DATE_GROWTH_CASE5_1_SC")|| insightLabel.equals("INSIGHT_DATE_GROWTH_CASE5_2_SC")) {
			// A null insight type takes the percentage path, here and in the category step below.
			if((insightType!=null)&&(insightType.equals(InclineDeclineInsightType.ABS_INSIGHT))) {
				largetPctChgDates = categoryWiseInclineDeclineInsight.getLargestPositiveValChgDates();
			}else{
				largetPctChgDates = categoryWiseInclineDeclineInsight.getLargetPositivePctChgDates();
			}
			isPositive=true;
			kpi= new KPI("POSITIVE",true);
		}else {
			if((insightType!=null)&&(insightType.equals(InclineDeclineInsightType.ABS_INSIGHT))) {
				largetPctChgDates = categoryWiseInclineDeclineInsight.getLargestNegativeValChgDates();
			}else{
				largetPctChgDates = categoryWiseInclineDeclineInsight.getLargetNegativePctChgDates();
			}
			kpi= new KPI("NEGATIVE",true);
		}
		// Only the first of the returned dates is used, and its category-to-growth map from
		// getDateVSCatVSGrowth feeds the best/worst pick.
		Map<String,ComputationPair<Numeric,Double>> catVSGrowth = growthByCatDate.get(largetPctChgDates[0]);
		String category= null;
		// The Numeric value or Double percentage in the chosen pair is dropped after getFirst, so
		// the widget carries only the category name.
		if((insightType!=null) &&(insightType.equals(InclineDeclineInsightType.ABS_INSIGHT))) {
			ComputationPair<String,Numeric> bestORworstCatByVal = (isPositive)?NarrationVizUtil.getBestCatBasedOnVal1(catVSGrowth):NarrationVizUtil.getWorstCatBasedOnVal1(catVSGrowth);
			category = bestORworstCatByVal.getFirst();
		}else {
			ComputationPair<String,Double> bestOrWorstCatByPct = (isPositive)?NarrationVizUtil.getBestCatBasedOnPct1(catVSGrowth):NarrationVizUtil.getWorstCatBasedOnPct1(catVSGrowth);
			category = bestOrWorstCatByPct.getFirst();
		}
		// The narration array becomes the label, and the category becomes the data with symbol and
		// unit both NONE.
		WidgetLabel widgetLabel = new WidgetLabel(getKeyContributorNarration(categoryWiseInclineDeclineInsight));
		WidgetData widgetData = new WidgetData("NONE",category,"NONE");
		WidgetValue widgetValue = new WidgetValue(widgetLabel, widgetData);
		return new PrimaryKPIWidgetVisualization[] {new PrimaryKPIWidgetVisualization(widgetValue, kpi)};
	}

	@Override
	public SecondaryKPIWidgetVisualization[] getSecondaryKPIWidgetValue(DescriptiveID insightData) {
		return null;
	}
	
	/**
	 * Renders the fixed INSIGHT_DATE_GROWTH_CAT / INSIGHT_WIDGET_NARRATION_CASE1 narration for the
	 * insight's group and overall configuration and returns its insightval array; no narration
	 * columns are set on the holder.
	 */
	private JSONArray getKeyContributorNarration(CategoryWiseInclineDeclineInsight categoryWiseInclineDeclineInsight) throws NLPException {
		String insightCategory = "INSIGHT_DATE_GROWTH_CAT";
		String insightSubCategory = "INSIGHT_WIDGET_NARRATION_CASE1";
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory,insightSubCategory);
		return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), categoryWiseInclineDeclineInsight.getInsightGroup(), categoryWiseInclineDeclineInsight.getInsightsOverallConfiguration()).getInsight().getJSONArray("insightval");
	}
	

	
}
