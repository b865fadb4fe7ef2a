/*
 * Maps an insight to the bar chart builder for its concrete type and returns a new builder on each
 * call.
 */
package com.zoho.nlp.visualization.pictorialvisualization.finder.bar;

import com.zoho.nlp.insights.insightdata.CategoryLastDateTrendInsight;
import com.zoho.nlp.insights.insightdata.CategoryTimeSeriesTrendInsight;
import com.zoho.nlp.insights.insightdata.CorrelatedMeasurePercentageInsight;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.DimMinMaxInsight;
import com.zoho.nlp.insights.insightdata.ParetoAnalysisInsight;
import com.zoho.nlp.insights.insightdata.TimeOverTimeInsight;
import com.zoho.nlp.insights.insightdata.YearOverYearInsight;

public class BarPictorialVizFactory {

	public static BarPictorialViz getInstance(DescriptiveID descriptiveID) {

		// The checks run in order and the first matching type wins. Time-over-time and
		// year-over-year insights share one builder. An insight that matches none of the six
		// branches returns null, so callers must handle a missing builder.
		if (descriptiveID instanceof CategoryLastDateTrendInsight) {
			return new CategoryLastDateTrendBarPictorialViz();
		} else if (descriptiveID instanceof TimeOverTimeInsight || descriptiveID instanceof YearOverYearInsight) {
			return new TimeOverTimeBarPictorialViz();
		} else if (descriptiveID instanceof ParetoAnalysisInsight) { 
			return new ParetoAnalysisBarPictorialViz();
		} else if (descriptiveID instanceof CorrelatedMeasurePercentageInsight) {
			return new CorrelatedMeasurePercentageBarPictorialViz();
		} else if (descriptiveID instanceof CategoryTimeSeriesTrendInsight) {
			return new CategoryTimeSeriesBarPictorialViz();
		} else if (descriptiveID instanceof DimMinMaxInsight) {
			return new DimMinMaxBarPictorialViz();
		}
		return null;
	}
}
