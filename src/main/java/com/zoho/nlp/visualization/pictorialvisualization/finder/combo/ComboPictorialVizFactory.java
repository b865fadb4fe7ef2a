/*
 * Maps an insight object to the combo visualization that renders it. The mapping uses an ordered
 * chain of instanceof tests, and the first match wins.
 */
package com.zoho.nlp.visualization.pictorialvisualization.finder.combo;

import com.zoho.nlp.insights.insightdata.CategoryCorrelationInsight;
import com.zoho.nlp.insights.insightdata.CategoryLastDateTrendInsight;
import com.zoho.nlp.insights.insightdata.CategoryTimeSeriesTrendInsight;
import com.zoho.nlp.insights.insightdata.CategoryWiseInclineDeclineInsight;
import com.zoho.nlp.insights.insightdata.CorrelatedMeasurePercentageInsight;
import com.zoho.nlp.insights.insightdata.CriteriaMinMaxInsight;
import com.zoho.nlp.insights.insightdata.CriteriaTSOutlierInsight;
import com.zoho.nlp.insights.insightdata.CriteriaTimeSeriesForecastInsight;
import com.zoho.nlp.insights.insightdata.CriteriaTimeSeriesTrendInsight;
import com.zoho.nlp.insights.insightdata.CriteriaWiseInclineDeclineInsight;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.DimMinMaxInsight;
import com.zoho.nlp.insights.insightdata.LargestSingleInclineDeclineInsight;
import com.zoho.nlp.insights.insightdata.MeasureCorrelationInsight;
import com.zoho.nlp.insights.insightdata.ParetoAnalysisInsight;
import com.zoho.nlp.insights.insightdata.PeakAndValleyInsight;
import com.zoho.nlp.insights.insightdata.PercentChangeOverTimeInsight;
import com.zoho.nlp.insights.insightdata.PercentChangeRecentPeriodInsight;
import com.zoho.nlp.insights.insightdata.TimeOverTimeInsight;
import com.zoho.nlp.insights.insightdata.TimeSeriesForecastInsight;
import com.zoho.nlp.insights.insightdata.TimeSeriesOutliersInsight;
import com.zoho.nlp.insights.insightdata.TimeSeriesTrendInsight;
import com.zoho.nlp.insights.insightdata.YearOverYearInsight;

public class ComboPictorialVizFactory {

	/**
	 * Each call returns a new instance, with no caching. If no test matches, the result is null,
	 * and a null insightData matches none of them because instanceof is false for null.
	 */
	public static ComboPictorialViz getInstance(DescriptiveID insightData) {
		// Tests run top to bottom, so if one insight type extends another, the earlier test
		// decides. Reordering the branches can change the result.
		if (insightData instanceof CategoryWiseInclineDeclineInsight) {
			return new CategoryWiseInclineDeclineComboPictorialViz();
		} else if (insightData instanceof LargestSingleInclineDeclineInsight) {
			return new LargestSingleInclineDeclineComboPictorialViz();
		} else if (insightData instanceof PercentChangeOverTimeInsight || insightData instanceof PercentChangeRecentPeriodInsight) {
			return new PercentChangeComboPictorialViz();
		} else if (insightData instanceof TimeSeriesTrendInsight || insightData instanceof CriteriaTimeSeriesTrendInsight) {
			return new TimeSeriesTrendComboPictorialViz();
		} else if (insightData instanceof CriteriaWiseInclineDeclineInsight) {
			return new CriteriaWiseInclineDeclineComboPictorialViz();
		} else if (insightData instanceof PeakAndValleyInsight) {
			return new PeakAndValleyComboPictorialViz();
		} else if (insightData instanceof TimeSeriesOutliersInsight || insightData instanceof CriteriaTSOutlierInsight) {
			return new OutlierComboPictorialViz();
		} else if (insightData instanceof TimeOverTimeInsight || insightData instanceof YearOverYearInsight) {
			return new TimeOverTimeComboPictorialViz();
		} else if (insightData instanceof MeasureCorrelationInsight) {
			return new MeasureCorrelationComboPictorialViz();
		} else if (insightData instanceof CriteriaMinMaxInsight) {
			return new CriteriaMinMaxComboPictorialViz();
		} else if (insightData instanceof TimeSeriesForecastInsight || insightData instanceof CriteriaTimeSeriesForecastInsight) {
			return new ForecastComboPictorialViz();
		} else if (insightData instanceof CorrelatedMeasurePercentageInsight) {
		    return new MeasureCorrelationComboPictorialViz();
		} else if (insightData instanceof CategoryTimeSeriesTrendInsight) {
		    return new CategoryTimeSeriesComboPictorialViz();
		} else if (insightData instanceof CategoryCorrelationInsight){
		    return new CategoryCorrelationComboPictorialViz();
        } else if (insightData instanceof DimMinMaxInsight){
            return new DimMinMaxComboPictorialViz();
        } else if (insightData instanceof ParetoAnalysisInsight){
			return new ParetoAnalysisComboPictorialViz();
		} else if( insightData instanceof CategoryLastDateTrendInsight){
            return new CategoryLastDateTrendComboPictorialViz();
        }
		// A null result means no combo exists for this insight type, and callers must handle it.
		return null;
	}

}
