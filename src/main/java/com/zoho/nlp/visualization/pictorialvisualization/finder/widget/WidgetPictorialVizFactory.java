/*
 * Picks the widget pictorial visualization for an insight by testing the insight object's runtime
 * class against a fixed chain of instanceof checks and returning a new instance of the matching
 * visualization class. Some branches map two insight classes to one visualization, so related
 * insights such as measure and dimension counts render the same way. Each call builds a fresh
 * object with no caching or shared state, and an insight that matches no branch yields null.
 */
package com.zoho.nlp.visualization.pictorialvisualization.finder.widget;

import com.zoho.nlp.insights.insightdata.CategoryCorrelationInsight;
import com.zoho.nlp.insights.insightdata.CategoryLastDateTrendInsight;
import com.zoho.nlp.insights.insightdata.CategoryTimeSeriesTrendInsight;
import com.zoho.nlp.insights.insightdata.CategoryWiseInclineDeclineInsight;
import com.zoho.nlp.insights.insightdata.CorrelatedMeasurePercentageInsight;
import com.zoho.nlp.insights.insightdata.CriteriaMinMaxInsight;
import com.zoho.nlp.insights.insightdata.CriteriaSumInsight;
import com.zoho.nlp.insights.insightdata.CriteriaTSOutlierInsight;
import com.zoho.nlp.insights.insightdata.CriteriaTimeSeriesForecastInsight;
import com.zoho.nlp.insights.insightdata.CriteriaTimeSeriesTrendInsight;
import com.zoho.nlp.insights.insightdata.CriteriaWiseInclineDeclineInsight;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.DimCountInsight;
import com.zoho.nlp.insights.insightdata.DimMinMaxInsight;
import com.zoho.nlp.insights.insightdata.LargestSingleInclineDeclineInsight;
import com.zoho.nlp.insights.insightdata.MeaCountInsight;
import com.zoho.nlp.insights.insightdata.MeasureCorrelationInsight;
import com.zoho.nlp.insights.insightdata.ParetoAnalysisInsight;
import com.zoho.nlp.insights.insightdata.PeakAndValleyInsight;
import com.zoho.nlp.insights.insightdata.PercentChangeOverTimeInsight;
import com.zoho.nlp.insights.insightdata.PercentChangeRecentPeriodInsight;
import com.zoho.nlp.insights.insightdata.SumInsight;
import com.zoho.nlp.insights.insightdata.TimeOverTimeInsight;
import com.zoho.nlp.insights.insightdata.TimeSeriesForecastInsight;
import com.zoho.nlp.insights.insightdata.TimeSeriesOutliersInsight;
import com.zoho.nlp.insights.insightdata.TimeSeriesTrendInsight;
import com.zoho.nlp.insights.insightdata.YearOverYearInsight;

/**
 * Has no fields, and getInstance is static, so the class is used without creating an instance.
 */
public class WidgetPictorialVizFactory {

    /**
     * Checks run top to bottom and the first match wins, so an insight that is an instance of more
     * than one tested class gets the visualization of the earliest branch; when adding a branch,
     * its position decides which visualization such an insight receives. A null argument fails
     * every instanceof test and falls through to the null return.
     */
    public static WidgetPictorialViz getInstance(DescriptiveID insightData){

        if(insightData instanceof SumInsight){
            return new SumInsightPictorialViz();
        }
        else if(insightData instanceof MeaCountInsight || insightData instanceof DimCountInsight){
            return new CountInsightPictorialViz();
        }
        else if(insightData instanceof CategoryWiseInclineDeclineInsight){
            return new CategoryWiseInclineDeclineWidgetPictorialViz();
        }
        else if(insightData instanceof LargestSingleInclineDeclineInsight){
            return new LargestSingleInclineDeclineWidgetPictorialViz();
        }
        else if(insightData instanceof PercentChangeOverTimeInsight || insightData instanceof PercentChangeRecentPeriodInsight){
            return new PercentChangeWidgetPictorialViz();
        }
        else if(insightData instanceof CriteriaSumInsight){
            return new CriteriaSumInsightWidgetPictorialViz();
        }
        else if(insightData instanceof TimeSeriesTrendInsight || insightData instanceof CriteriaTimeSeriesTrendInsight){
            return new TimeSeriesTrendWidgetPictorialViz();
        }
        else if(insightData instanceof CriteriaWiseInclineDeclineInsight){
            return new CriteriaWiseInclineDeclineWidgetPictorialViz();
        }
        else if(insightData instanceof CriteriaMinMaxInsight){
            return new CriteriaMinMaxWidgetPictorialViz();
        }
        else if(insightData instanceof PeakAndValleyInsight){
            return new PeakValleyWidgetPictorialViz();
        }
        else if(insightData instanceof TimeSeriesOutliersInsight || insightData instanceof CriteriaTSOutlierInsight){
            return new OutlierWidgetPictorialViz();
        }
        else if(insightData instanceof TimeOverTimeInsight || insightData instanceof YearOverYearInsight){
            return new TimeOverTimeWidgetPictorialViz();
        }
        else if(insightData instanceof MeasureCorrelationInsight){
            return new MeasureCorrelationWidgetPictorialViz();
        }
        else if(insightData instanceof TimeSeriesForecastInsight || insightData instanceof CriteriaTimeSeriesForecastInsight){
            return new ForecastWidgetPictorialViz();
        }
        else if(insightData instanceof CorrelatedMeasurePercentageInsight){
            return new CorrelatedMeasurePercentageWidgetPictorialViz();
        }
        else if(insightData instanceof CategoryTimeSeriesTrendInsight){
            return new CategoryTimeSeriesWidgetPictorialViz();
        }
        else if(insightData instanceof CategoryCorrelationInsight){
            return new CategoryCorrelationWidgetPictorialViz();
        }
        else if(insightData instanceof DimMinMaxInsight){
            return new DimMinMaxWidgetPictorialViz();
        }
        else if(insightData instanceof ParetoAnalysisInsight){
            return new ParetoWidgetPictorialViz();
        }
        else if(insightData instanceof CategoryLastDateTrendInsight){
            return new CategoryLastDateTrendWidgetPictorialViz();
        }
        // Reached for a null insight or for any insight class not tested above, so callers must
        // check the result for null before using it.
        return null;
    }
}
