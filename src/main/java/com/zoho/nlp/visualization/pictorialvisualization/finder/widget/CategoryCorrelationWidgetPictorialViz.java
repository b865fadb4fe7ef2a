/*
 * Turns a category-correlation insight into dashboard widget payloads. The strength label comes
 * from getCorrelationLevel, which maps the insight label to one of five narration helpers. The
 * coefficient label comes from getCorrelationCoEffNarration. The primary KPI widget pairs a sign
 * prefix and the coefficient's magnitude with a POSITIVE or NEGATIVE KPI. The secondary KPI widget
 * carries both labels in two values. Every narration is built the same way: a holder keyed by
 * category and subcategory goes through InsightNarratorBuilder and NarrationVizUtil.getInsight,
 * and the JSON array under "insightval" is read back.
 */
package com.zoho.nlp.visualization.pictorialvisualization.finder.widget;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.insightdata.CategoryCorrelationInsight;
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
import com.zoho.nlp.visualization.util.ValueFormatUtil;

import org.json.JSONArray;

public class CategoryCorrelationWidgetPictorialViz extends WidgetPictorialViz{
	@Override
	public PrimaryWidgetVisualization[] getPrimaryWidgetValue(DescriptiveID insightData) throws NLPException {
		// The caller must pass a CategoryCorrelationInsight; any other DescriptiveID fails this
		// cast with a ClassCastException.
		CategoryCorrelationInsight measureCategoryValCorrelationInsight = (CategoryCorrelationInsight)insightData;
		// The label can hold a null array when the insight label matches none of the six cases in
		// getCorrelationLevel.
		WidgetLabel widgetLabel = new WidgetLabel(getCorrelationLevel(measureCategoryValCorrelationInsight));
		// This widget shows only a label, so its data part is left null.
		WidgetValue corrStrengthWidget= new WidgetValue(widgetLabel, null);
		return new PrimaryWidgetVisualization[] {new PrimaryWidgetVisualization(corrStrengthWidget, "correlationStrength")};
	}
	@Override
	public SecondaryWidgetVisualization[] getSecondaryWidgetValue(DescriptiveID insightData) {
		// Secondary widgets are not used for this insight, so an empty array is returned rather
		// than null.
		return new SecondaryWidgetVisualization[]{};
	}
	
	@Override
	public PrimaryKPIWidgetVisualization[] getPrimaryKPIWidgetValue(DescriptiveID insightData) throws NLPException {
		CategoryCorrelationInsight measureCategoryValCorrelationInsight = (CategoryCorrelationInsight)insightData;
		String prefix="NONE";
		KPI kpi=null;
		// The two checks are separate ifs, but their ranges do not overlap. A correlation of
		// exactly 0.0 matches neither, so the prefix stays "NONE" and the KPI stays null.
		if(measureCategoryValCorrelationInsight.getCorrelatedEntity().getCorrelation()>0.0) {
			prefix="+";
			kpi=new KPI("POSITIVE");
		}
		if(measureCategoryValCorrelationInsight.getCorrelatedEntity().getCorrelation()<0.0) {
			prefix="-";
			kpi=new KPI("NEGATIVE");
		}
		// The value is formatted to two-digit precision first and made positive below. For
		// example, a correlation of -0.734 gives prefix "-" and KPI NEGATIVE, and the formatted
		// value, such as -0.73, is shown as 0.73.
		Double correlationVal = ValueFormatUtil.formatToPrecision(measureCategoryValCorrelationInsight.getCorrelatedEntity().getCorrelation(), 2);
		// Only the magnitude is kept because the sign is already carried by the prefix. Without
		// this, a negative value would display with two minus signs.
		if(correlationVal<0.0) {
			correlationVal=correlationVal*-1.0;
		}
		// This KPI is labelled with the coefficient narration, not with the strength narration
		// used by the primary widget.
		WidgetLabel widgetLabel = new WidgetLabel(getCorrelationCoEffNarration(measureCategoryValCorrelationInsight));
		// The suffix slot is filled with "NONE" because the coefficient has no unit.
		WidgetData widgetData = new WidgetData(prefix,String.valueOf(correlationVal),"NONE");
		WidgetValue widgetValue = new WidgetValue(widgetLabel, widgetData);
		return new PrimaryKPIWidgetVisualization[] {new PrimaryKPIWidgetVisualization(widgetValue, kpi,"correlationCoeff")};
	}
	
	@Override
	public SecondaryKPIWidgetVisualization[] getSecondaryKPIWidgetValue(DescriptiveID insightData) throws NLPException {
		CategoryCorrelationInsight measureCategoryValCorrelationInsight = (CategoryCorrelationInsight)insightData;
		String prefix="NONE";
		KPI kpi=null;
		// The sign handling and magnitude below repeat getPrimaryKPIWidgetValue exactly, so a
		// change to one should be mirrored in the other.
		if(measureCategoryValCorrelationInsight.getCorrelatedEntity().getCorrelation()>0.0) {
			prefix="+";
			kpi=new KPI("POSITIVE");
		}
		if(measureCategoryValCorrelationInsight.getCorrelatedEntity().getCorrelation()<0.0) {
			prefix="-";
			kpi=new KPI("NEGATIVE");
		}
		Double correlationVal = ValueFormatUtil.formatToPrecision(measureCategoryValCorrelationInsight.getCorrelatedEntity().getCorrelation(), 2);
		if(correlationVal<0.0) {
			correlationVal=correlationVal*-1.0;
		}
		// The first value pairs the strength label with the signed number, unlike the primary KPI,
		// which labels the number with the coefficient narration.
		WidgetLabel widgetLabel = new WidgetLabel(getCorrelationLevel(measureCategoryValCorrelationInsight));
		WidgetData widgetData = new WidgetData(prefix,String.valueOf(correlationVal),"NONE");
		WidgetValue widgetValue = new WidgetValue(widgetLabel, widgetData);

		// The second value carries only the coefficient narration; its data slots are all "NONE"
		// so it renders as text alone.
		WidgetLabel widgetLabel2 = new WidgetLabel(getCorrelationCoEffNarration(measureCategoryValCorrelationInsight));
		WidgetData widgetData2 = new WidgetData("NONE","NONE","NONE");
		WidgetValue widgetValue2 = new WidgetValue(widgetLabel2, widgetData2);
		
		return new SecondaryKPIWidgetVisualization[] {new SecondaryKPIWidgetVisualization(widgetValue, widgetValue2, kpi, null, "correlationCoeff")};
	}
	
	
	/**
	 * Maps the insight label to a strength narration. CASE3 maps to very strong, CASE2 to strong,
	 * CASE1 and CASE4 both to moderate, CASE6 to very poor and CASE5 to poor. Any other label
	 * leaves the result null. A null insight label throws on the first equals call.
	 */
	private JSONArray getCorrelationLevel(CategoryCorrelationInsight measureCorrelationInsight) throws NLPException {
		String insightCategory ="INSIGHT_ONLY_ONE_NONDATE_CORRELATION_CAT";
		String insightLabel = measureCorrelationInsight.getInsightGroup().getInsightLabel();
		JSONArray  correlationStrength = null;

		if(insightLabel.equals("INSIGHT_CORRELATION_INSIGHT_CASE3_SC")) {
				correlationStrength = getVeryStrongNarration(measureCorrelationInsight);
		}
		else if(insightLabel.equals("INSIGHT_CORRELATION_INSIGHT_CASE2_SC")) {
				correlationStrength = getStrongNarration(measureCorrelationInsight);
		}
		else if(insightLabel.equals("INSIGHT_CORRELATION_INSIGHT_CASE1_SC")) {
				correlationStrength = getModerateNarration(measureCorrelationInsight);
		}
		else if(insightLabel.equals("INSIGHT_CORRELATION_INSIGHT_CASE6_SC")) {
				correlationStrength = getVeryPoorNarration(measureCorrelationInsight);
		}
		else if(insightLabel.equals("INSIGHT_CORRELATION_INSIGHT_CASE5_SC")) {
				correlationStrength = getPoorNarration(measureCorrelationInsight);
		}
		else if(insightLabel.equals("INSIGHT_CORRELATION_INSIGHT_CASE4_SC")) {

				correlationStrength = getModerateNarration(measureCorrelationInsight);
		}
		return correlationStrength;
	}
	/**
	 * Uses the INSIGHT_ONLY_ONE_NONDATE_CORRELATION_CAT category with subcategory CASE3.
	 * getModerateNarration uses the same subcategory under INSIGHT_CORRELATION_CAT, so the two
	 * calls produce different texts.
	 */
	private JSONArray getCorrelationCoEffNarration(CategoryCorrelationInsight measureCategoryValCorrelationInsight) throws NLPException {
		String insightCategory="INSIGHT_ONLY_ONE_NONDATE_CORRELATION_CAT";
		String insightSubCategory = "INSIGHT_WIDGET_NARRATION_CASE3";
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory,insightSubCategory);
		// The builder wraps the holder, and getInsight renders it against the insight's group and
		// overall configuration. Only the "insightval" array of the result is returned, and it
		// becomes the widget label.
		return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder),measureCategoryValCorrelationInsight.getInsightGroup(),measureCategoryValCorrelationInsight.getInsightsOverallConfiguration()).getInsight().getJSONArray("insightval");
	}
	/**
	 * The strength helpers below are identical except for the subcategory string under
	 * INSIGHT_CORRELATION_CAT. The very strong, strong, moderate, very poor and poor helpers
	 * select CASE1, CASE2, CASE3, CASE4 and CASE5 respectively.
	 */
	private JSONArray getVeryStrongNarration(DescriptiveID measureCorrelationInsight) throws NLPException {
		String insightCategory ="INSIGHT_CORRELATION_CAT";
		String insightSubCategory = "INSIGHT_WIDGET_NARRATION_CASE1";
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory,insightSubCategory);
		return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder),measureCorrelationInsight.getInsightGroup(),measureCorrelationInsight.getInsightsOverallConfiguration()).getInsight().getJSONArray("insightval");
	}
	private JSONArray getStrongNarration(DescriptiveID measureCorrelationInsight) throws NLPException {
		String insightCategory ="INSIGHT_CORRELATION_CAT";
		String insightSubCategory = "INSIGHT_WIDGET_NARRATION_CASE2";
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory,insightSubCategory);
		return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder),measureCorrelationInsight.getInsightGroup(),measureCorrelationInsight.getInsightsOverallConfiguration()).getInsight().getJSONArray("insightval");
	}
	private JSONArray getVeryPoorNarration(DescriptiveID measureCorrelationInsight) throws NLPException {
		String insightCategory ="INSIGHT_CORRELATION_CAT";
		String insightSubCategory = "INSIGHT_WIDGET_NARRATION_CASE4";
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory,insightSubCategory);
		return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder),measureCorrelationInsight.getInsightGroup(),measureCorrelationInsight.getInsightsOverallConfiguration()).getInsight().getJSONArray("insightval");
	}
	private JSONArray getPoorNarration(DescriptiveID measureCorrelationInsight) throws NLPException {
		String insightCategory ="INSIGHT_CORRELATION_CAT";
		String insightSubCategory = "INSIGHT_WIDGET_NARRATION_CASE5";
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory,insightSubCategory);
		return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder),measureCorrelationInsight.getInsightGroup(),measureCorrelationInsight.getInsightsOverallConfiguration()).getInsight().getJSONArray("insightval");
	}
	private JSONArray getModerateNarration(DescriptiveID measureCorrelationInsight) throws NLPException {
		String insightCategory ="INSIGHT_CORRELATION_CAT";
		String insightSubCategory = "INSIGHT_WIDGET_NARRATION_CASE3";
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory,insightSubCategory);
		return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder),measureCorrelationInsight.getInsightGroup(),measureCorrelationInsight.getInsightsOverallConfiguration()).getInsight().getJSONArray("insightval");
	}
	@SuppressWarnings("unused")
	private JSONArray getCorrelationCoeffNarration(DescriptiveID measureCorrelationInsight) throws NLPException {
		String insightCategory ="INSIGHT_CORRELATION_CAT";
		String insightSubCategory = "INSIGHT_WIDGET_NARRATION_CASE6";
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory,insightSubCategory);
		return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder),measureCorrelationInsight.getInsightGroup(),measureCorrelationInsight.getInsightsOverallConfiguration()).getInsight().getJSONArray("insightval");
	}
}
