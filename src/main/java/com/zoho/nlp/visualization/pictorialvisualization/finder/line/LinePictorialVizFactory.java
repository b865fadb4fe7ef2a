/*
 * Chooses the line visualization for an insight by testing its runtime type against a fixed chain
 * of instanceof checks and returning a fresh instance. Checks run top to bottom and the first
 * match wins, so order matters if one insight type extends another. Some visualizations serve two
 * insight types, such as percent change over time and over the recent period, or plain and
 * criteria time-series trends. Any type not listed gets null, so callers must check the result
 * before calling getChartData, getMetaData or getHighlighters.
 */
package com.zoho.nlp.visualization.pictorialvisualization.finder.line;

import com.zoho.nlp.insights.insightdata.CategoryCorrelationInsight;
import com.zoho.nlp.insights.insightdata.CategoryWiseInclineDeclineInsight;
import com.zoho.nlp.insights.insightdata.CriteriaMinMaxInsight;
import com.zoho.nlp.insights.insightdata.CriteriaTSOutlierInsight;
import com.zoho.nlp.insights.insightdata.CriteriaTimeSeriesTrendInsight;
import com.zoho.nlp.insights.insightdata.CriteriaWiseInclineDeclineInsight;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.DimMinMaxInsight;
import com.zoho.nlp.insights.insightdata.LargestSingleInclineDeclineInsight;
import com.zoho.nlp.insights.insightdata.MeasureCorrelationInsight;
import com.zoho.nlp.insights.insightdata.PeakAndValleyInsight;
import com.zoho.nlp.insights.insightdata.PercentChangeOverTimeInsight;
import com.zoho.nlp.insights.insightdata.PercentChangeRecentPeriodInsight;
import com.zoho.nlp.insights.insightdata.TimeSeriesForecastInsight;
import com.zoho.nlp.insights.insightdata.TimeSeriesOutliersInsight;
import com.zoho.nlp.insights.insightdata.TimeSeriesTrendInsight;

public class LinePictorialVizFactory {

	/**
	 * A new object is created on every call; nothing is cached or shared between callers.
	 */
	public static LinePictorialViz getInstance(DescriptiveID insightData) {
		if (insightData instanceof PeakAndValleyInsight) {
			return new PeakAndValleyInsightPictorialViz();
		}
		else if (insightData instanceof DimMinMaxInsight) {
			return new DimMinMaxLinePictorialViz();
		}
		else if (insightData instanceof CriteriaMinMaxInsight) {
			return new CriteriaMinMaxLinePictorialViz();
		}
		else if (insightData instanceof CriteriaWiseInclineDeclineInsight) {
			return new CriteriaWiseInclineDeclinePictorialViz();
		}
		else if ((insightData instanceof PercentChangeOverTimeInsight) ||
					(insightData instanceof PercentChangeRecentPeriodInsight)) {
			return new PercentChangeLinePictorialViz();
		}
		else if (insightData instanceof LargestSingleInclineDeclineInsight) {
			return new LargestSingleInclineDeclineLinePictorialViz();
		}
		else if (insightData instanceof CategoryWiseInclineDeclineInsight) {
			return new CategoryWiseInclineDeclineLinePictorialViz();
		}
		else if ((insightData instanceof TimeSeriesTrendInsight) ||
					insightData instanceof CriteriaTimeSeriesTrendInsight) {
			return new TimeSeriesTrendPictorialViz();
		}
		else if (insightData instanceof TimeSeriesForecastInsight) {
			return new ForecastLinePictorialViz();
		}
		else if (insightData instanceof MeasureCorrelationInsight) {
			return new MeasureCorrelationLinePictorialViz();
		}
		else if (insightData instanceof CategoryCorrelationInsight) {
			return new CategoryCorrelationLinePictorialViz();
		}
		else if (insightData instanceof TimeSeriesOutliersInsight || insightData instanceof CriteriaTSOutlierInsight) {
			return new OutlierLinePictorialViz();
		}
		// Also reached when insightData is null, because instanceof is false for null.
		return null;
	}
}
