/*
 * Builds a percentage widget that compares the sums of two correlated measures, with the larger
 * sum as the base. Each sum becomes a Numeric of its measure's column type before
 * compositionPercent runs, and the result is rounded to a whole number with a % unit. The KPI and
 * secondary methods return empty arrays rather than null.
 */
package com.zoho.nlp.visualization.pictorialvisualization.finder.widget;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.genericnumber.GenericArithmeticUtil;
import com.zoho.nlp.genericnumber.Numeric;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.inmemory.sqlite.InsightSQLiteUtil;
import com.zoho.nlp.insights.insightdata.CorrelatedMeasurePercentageInsight;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.visualization.pictorialvisualization.widget.PrimaryKPIWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.PrimaryWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.SecondaryKPIWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.SecondaryWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.WidgetData;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.WidgetLabel;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.WidgetValue;
import com.zoho.nlp.visualization.util.ValueFormatUtil;

import java.util.ArrayList;
import java.util.List;

public class CorrelatedMeasurePercentageWidgetPictorialViz extends WidgetPictorialViz {


	@Override
	public PrimaryKPIWidgetVisualization[] getPrimaryKPIWidgetValue(DescriptiveID insightData) throws NLPException {
		return new PrimaryKPIWidgetVisualization[] {};
	}

	@Override
	public SecondaryKPIWidgetVisualization[] getSecondaryKPIWidgetValue(DescriptiveID insightData) throws NLPException {
		return new SecondaryKPIWidgetVisualization[] {};

	}

	@Override
	public PrimaryWidgetVisualization[] getPrimaryWidgetValue(DescriptiveID insightData) throws NLPException
	{
		CorrelatedMeasurePercentageInsight correlatedMeasurePercentageInsight = ((CorrelatedMeasurePercentageInsight) insightData);

		Double v1Sum = correlatedMeasurePercentageInsight.getAggregate1().getSum();
		Double v2Sum = correlatedMeasurePercentageInsight.getAggregate2().getSum();
		InsightMeasure v1Col = correlatedMeasurePercentageInsight.getMeasure1();
		InsightMeasure v2Col = correlatedMeasurePercentageInsight.getMeasure2();

		List<PrimaryWidgetVisualization> primaryWidgetVisualizationList = new ArrayList<PrimaryWidgetVisualization>();

		// Each Double sum goes through its string form so InsightSQLiteUtil can build a Numeric
		// that matches the measure's own column type.
		Numeric firstVal = InsightSQLiteUtil.getNumericVal(v1Col.getColumnType(),String.valueOf(v1Sum));
		Numeric secondVal = InsightSQLiteUtil.getNumericVal(v2Col.getColumnType(),String.valueOf(v2Sum));

		// The larger sum is always passed first to compositionPercent: with sums 200 and 50,
		// firstVal 200 and secondVal 50 go in that order. When the sums are equal, neither branch
		// runs and an empty array is returned.
		if (v1Sum > v2Sum) {
			Double diffVal = GenericArithmeticUtil.compositionPercent(firstVal, secondVal);

			WidgetLabel widgetLabel = new WidgetLabel(v1Col.getDisplayColumnName());
			// Formats the larger sum in shorthand notation with zero decimals and appends a fixed
			// (100%) marker, since it is the base of the comparison.
			WidgetData widgetData = new WidgetData("NONE", ValueFormatUtil.formatToShortHandNotation(v1Sum, 0)+" (100%)", "NONE");
			WidgetValue widgetValue = new WidgetValue(widgetLabel,widgetData);

			WidgetLabel titleWidgetLabel = new WidgetLabel("NONE");
			// diffVal is rounded to zero decimals by formatToPrecision and turned into a string
			// with % as the unit. The widget is flagged true and keyed diffPercentage.
			WidgetData titleWidgetData = new WidgetData("NONE", String.valueOf(ValueFormatUtil.formatToPrecision(diffVal,0)), "%");
			WidgetValue titleWidgetValue = new WidgetValue(null, titleWidgetData);

			primaryWidgetVisualizationList.add(new PrimaryWidgetVisualization(titleWidgetValue,true,"diffPercentage"));	
		}
		else if (v2Sum > v1Sum ) {
			// Mirrors the branch above with the measures swapped, so the larger second sum is the
			// base.
			Double diffVal = GenericArithmeticUtil.compositionPercent(secondVal, firstVal);
			
			WidgetLabel widgetLabel = new WidgetLabel(v2Col.getDisplayColumnName());
			WidgetData widgetData = new WidgetData("NONE", ValueFormatUtil.formatToShortHandNotation(v2Sum, 0)+" (100%)", "NONE");
			WidgetValue widgetValue = new WidgetValue(widgetLabel,widgetData);

			WidgetLabel titleWidgetLabel = new WidgetLabel("NONE");
			WidgetData titleWidgetData = new WidgetData("NONE", String.valueOf(ValueFormatUtil.formatToPrecision(diffVal,0)), "%");
			WidgetValue titleWidgetValue = new WidgetValue(titleWidgetLabel, titleWidgetData);

			primaryWidgetVisualizationList.add(new PrimaryWidgetVisualization(titleWidgetValue,true,"diffPercentage"));
		}			
		
		// The list holds zero or one entry.
		return primaryWidgetVisualizationList.toArray(new PrimaryWidgetVisualization[]{});
	}

	@Override
	public SecondaryWidgetVisualization[] getSecondaryWidgetValue(DescriptiveID insightData) {

		return new SecondaryWidgetVisualization[] {};

	}

}
