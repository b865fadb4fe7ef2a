/*
 * Turns a measure-correlation insight into two widgets: a primary widget that narrates the
 * correlation strength, and a primary KPI widget that shows the coefficient with a sign and a
 * direction. Both methods cast the insight and branch on its insight group's label, which is one
 * of six INSIGHT_CORRELATION_INSIGHT_CASE values; CASE1 to CASE3 count as positive and CASE4 to
 * CASE6 as negative. Every narration helper asks NarrationVizUtil.getInsight for a subcategory
 * under INSIGHT_CORRELATION_CAT, using the insight's group and overall configuration, and returns
 * the "insightval" array of the result.
 */
package com.zoho.nlp.visualization.pictorialvisualization.finder.widget;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.MeasureCorrelationInsight;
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

public class MeasureCorrelationWidgetPictorialViz extends WidgetPictorialViz{
	
	@Override
	public PrimaryWidgetVisualization[] getPrimaryWidgetValue(DescriptiveID insightData) throws NLPException {
		
		// The cast throws ClassCastException for any other DescriptiveID, so this class can only
		// be paired with correlation insights.
		MeasureCorrelationInsight measureCorrelationInsight = (MeasureCorrelationInsight) insightData;
		
		String insightLabel = measureCorrelationInsight.getInsightGroup().getInsightLabel();
		
		// Stays null when the label matches none of the six cases, and the label widget is then
		// built from null.
		JSONArray correlationStrength = null;

		// Label to narration subcategory: CASE3 uses INSIGHT_WIDGET_NARRATION_CASE1 and CASE2 uses
		// CASE2. CASE1 and CASE4 both use CASE3, so the positive and negative moderate cases share
		// one text. CASE6 uses CASE4 and CASE5 uses CASE5.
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
		
		WidgetLabel widgetLabel = new WidgetLabel(correlationStrength);
		// The widget has no data part: the primary widget carries only the narrated label and the
		// id "correlationStrength".
		WidgetValue corrStrengthWidget = new WidgetValue(widgetLabel, null);
		
		return new PrimaryWidgetVisualization[] {new PrimaryWidgetVisualization(corrStrengthWidget, "correlationStrength")};
	}


	@Override
	public SecondaryWidgetVisualization[] getSecondaryWidgetValue(DescriptiveID insightData) {
		return null;
	}

	@Override
	public PrimaryKPIWidgetVisualization[] getPrimaryKPIWidgetValue(DescriptiveID insightData) throws NLPException {
		
		MeasureCorrelationInsight measureCorrelationInsight = (MeasureCorrelationInsight) insightData;
		
		String insightLabel = measureCorrelationInsight.getInsightGroup().getInsightLabel();
		
		// Both stay null for a label outside the six cases, which gives a widget with no sign and
		// no KPI direction.
		String correlationValPrefix = null;
		
		KPI kpi = null;
		
		// The two label sets are disjoint, so at most one of these blocks runs. The sign shown
		// comes from the label, not from the numeric value.
		if(insightLabel.equals("INSIGHT_CORRELATION_INSIGHT_CASE1_SC") || insightLabel.equals("INSIGHT_CORRELATION_INSIGHT_CASE2_SC") || insightLabel.equals("INSIGHT_CORRELATION_INSIGHT_CASE3_SC")) {
			
			correlationValPrefix = "+";
			
			kpi = new KPI("POSITIVE");
		}
		
		if(insightLabel.equals("INSIGHT_CORRELATION_INSIGHT_CASE4_SC") || insightLabel.equals("INSIGHT_CORRELATION_INSIGHT_CASE5_SC") || insightLabel.equals("INSIGHT_CORRELATION_INSIGHT_CASE6_SC")) {
			
			correlationValPrefix = "-";
			
			kpi = new KPI("NEGATIVE");
		}
		
		// The value is formatted to two-digit precision before the sign is stripped below, so the
		// displayed text is the magnitude and the sign lives only in the prefix. For example, a
		// CASE5 label with a value of -0.63 yields prefix "-" and data "0.63".
		Double correlationVal = ValueFormatUtil.formatToPrecision(measureCorrelationInsight.getCorrelation().getCorrelationValue(), 2);
		
		// removing -ve sign from correlation
		if(correlationVal < 0) {

			correlationVal = correlationVal * -1;
		}
		
		WidgetLabel correlationWidgetLabel = new WidgetLabel(getCorrelationCoeffNarration(measureCorrelationInsight));
		// "NONE" fills the suffix slot because no unit follows a coefficient.
		WidgetData correlationWidgetData = new WidgetData(correlationValPrefix, String.valueOf(correlationVal), "NONE");
		
		WidgetValue correlationWidget = new WidgetValue(correlationWidgetLabel, correlationWidgetData);
		
		return new PrimaryKPIWidgetVisualization[] {new PrimaryKPIWidgetVisualization(correlationWidget, kpi, "correlationCoeff")};
	}

	@Override
	public SecondaryKPIWidgetVisualization[] getSecondaryKPIWidgetValue(DescriptiveID insightData) throws NLPException {
		return null;
	}
	
	/**
	 * Narration for the CASE3 label. Like every helper below, it differs from the others only in
	 * its subcategory string, and any NLPException from the narration lookup propagates to the
	 * widget getter.
	 */
	private JSONArray getVeryStrongNarration(MeasureCorrelationInsight measureCorrelationInsight) throws NLPException {
		
		String insightCategory = "INSIGHT_CORRELATION_CAT";
		String insightSubCategory = "INSIGHT_WIDGET_NARRATION_CASE1";
		
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);

		return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), measureCorrelationInsight.getInsightGroup(), measureCorrelationInsight.getInsightsOverallConfiguration()).getInsight().getJSONArray("insightval");
		
	}
	
	private JSONArray getStrongNarration(MeasureCorrelationInsight measureCorrelationInsight) throws NLPException {
		
		String insightCategory = "INSIGHT_CORRELATION_CAT";
		String insightSubCategory = "INSIGHT_WIDGET_NARRATION_CASE2";

		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);

		return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), measureCorrelationInsight.getInsightGroup(), measureCorrelationInsight.getInsightsOverallConfiguration()).getInsight().getJSONArray("insightval");
	}
	
	private JSONArray getVeryPoorNarration(MeasureCorrelationInsight measureCorrelationInsight) throws NLPException {
		
		String insightCategory = "INSIGHT_CORRELATION_CAT";
		String insightSubCategory = "INSIGHT_WIDGET_NARRATION_CASE4";

		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);

		return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), measureCorrelationInsight.getInsightGroup(), measureCorrelationInsight.getInsightsOverallConfiguration()).getInsight().getJSONArray("insightval");
	}

	private JSONArray getPoorNarration(MeasureCorrelationInsight measureCorrelationInsight) throws NLPException {
		
		String insightCategory = "INSIGHT_CORRELATION_CAT";
		String insightSubCategory = "INSIGHT_WIDGET_NARRATION_CASE5";

		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);

		return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), measureCorrelationInsight.getInsightGroup(), measureCorrelationInsight.getInsightsOverallConfiguration()).getInsight().getJSONArray("insightval");
	}
	
	private JSONArray getModerateNarration(MeasureCorrelationInsight measureCorrelationInsight) throws NLPException {
		
		String insightCategory = "INSIGHT_CORRELATION_CAT";
		String insightSubCategory = "INSIGHT_WIDGET_NARRATION_CASE3";

		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);

		return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), measureCorrelationInsight.getInsightGroup(), measureCorrelationInsight.getInsightsOverallConfiguration()).getInsight().getJSONArray("insightval");
	}
	
	/**
	 * Supplies the label text for the KPI coefficient widget, using subcategory CASE6 whatever the
	 * insight's case is.
	 */
	private JSONArray getCorrelationCoeffNarration(MeasureCorrelationInsight measureCorrelationInsight) throws NLPException {
		
		String insightCategory = "INSIGHT_CORRELATION_CAT";
		String insightSubCategory = "INSIGHT_WIDGET_NARRATION_CASE6";

		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);

		return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), measureCorrelationInsight.getInsightGroup(), measureCorrelationInsight.getInsightsOverallConfiguration()).getInsight().getJSONArray("insightval");
	}
}
