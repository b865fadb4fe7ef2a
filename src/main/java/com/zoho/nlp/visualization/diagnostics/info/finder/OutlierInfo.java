/*
 * Builds the narrated title for a time-series outlier insight from its lower and upper anomaly
 * maps, which are keyed by date. If only lower anomalies exist it uses subcategory CASE1, and if
 * only upper anomalies exist it uses CASE2; the outlier date is the last key seen while iterating
 * the non-empty map. It then packs the measure column, an optional aggregate function, the outlier
 * date and its preposition under INSIGHT_OUTLIER_CAT and renders them with
 * NarrationVizUtil.getInsight. The input must be a TimeSeriesOutliersInsight.
 */
package com.zoho.nlp.visualization.diagnostics.info.finder;

import com.zoho.nlp.computationengine.Outliers;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.configuration.MonthConfiguration;
import com.zoho.nlp.insights.configuration.WeekConfiguration;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.InsightDateUtil;
import com.zoho.nlp.insights.insightdata.TimeSeriesOutliersInsight;
import com.zoho.nlp.insights.narration.DateNarrationUtil;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRDate;
import com.zoho.nlp.insights.narration.InsNRDatePrep;
import com.zoho.nlp.insights.narration.InsNRFun;
import com.zoho.nlp.insights.narration.InsNRNum;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.narration.xml.AbsoluteWeekDisplayType;
import com.zoho.nlp.visualization.diagnostics.info.DiagnosticInfo;
import com.zoho.nlp.visualization.narration.InsightData;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OutlierInfo implements DiagnosticInfo{

	/**
	 * Always returns null, so the narrated title is this class's only output.
	 */
	public JSONObject getDiagnosticInfoJSON(InsightData insightData)
			throws NLPException {
		return null;
	}

	public NarrationInsightData getDiagnosticTitleQuestion (InsightData insightData) throws NLPException {
		
		
		TimeSeriesOutliersInsight percentChangeRecentPeriodInsight=(TimeSeriesOutliersInsight)insightData;

		InsightMeasure measure = percentChangeRecentPeriodInsight.getMeasure();
		InsightDimension insightDimension = percentChangeRecentPeriodInsight.getDateDimension();
		
		
		Outliers outliers = percentChangeRecentPeriodInsight.getOutliers();


		Map<String, Map<String, Double>> lowerAnamolies = outliers.getLowerAnomalies();
		Map<String, Map<String, Double>> upperAnamolies = outliers.getUpperAnomalies();

		String outlierDate = null;
		Map<String, Double> outlierExplanation = null;

		String insightCategory = "INSIGHT_OUTLIER_CAT";

		String insightSubCategory = null;

		// When both maps are empty or both are non-empty, neither branch runs, so the subcategory
		// and outlierDate both stay null and reach the holder and InsNRDate that way.
		if (!lowerAnamolies.isEmpty() && upperAnamolies.isEmpty()) {
			// outlierDate is overwritten on each entry, so the map's last key in iteration order
			// becomes the narrated date.
			for (Map.Entry<String, Map<String, Double>> datapoint : lowerAnamolies.entrySet()) {
				outlierDate = datapoint.getKey();
				String actual = InsightDateUtil.MSDateConversion((DescriptiveIOConf) insightData.getInsightsOverallConfiguration(), outlierDate,
						percentChangeRecentPeriodInsight.getDateDimension().getFunction()) ;
				// A new WeekConfiguration keeps the configured week mode and first day of week but
				// forces medium week display, and months use short names.
				WeekConfiguration weekConfiguration = insightData.getInsightsOverallConfiguration().getWeekConfiguration();
				actual = DateNarrationUtil.getCriteriaDateNarration(actual,
						percentChangeRecentPeriodInsight.getDateDimension().getFunction(), insightData.getInsightsOverallConfiguration().getLanguage(),
						insightData.getInsightsOverallConfiguration().getFiscalYear(), new WeekConfiguration(weekConfiguration.getWeekMode(), weekConfiguration.getFirstDayOfWeek(),
		                        AbsoluteWeekDisplayType.MEDIUM),new MonthConfiguration(MonthConfiguration.MonthRepresentation.SHORT),
						        insightData.getInsightsOverallConfiguration().getTimeZone());
				
			}
			insightSubCategory = "DIAGNOSTIC_INSIGHT_TITLE_CASE1";
		} else if (lowerAnamolies.isEmpty() && !upperAnamolies.isEmpty()) {
			// Same date selection as the lower branch, applied to the upper anomalies.
			for (Map.Entry<String, Map<String, Double>> datapoint : upperAnamolies.entrySet()) {
				outlierDate = datapoint.getKey();
				String actual = InsightDateUtil.MSDateConversion((DescriptiveIOConf) insightData.getInsightsOverallConfiguration(), outlierDate,
						percentChangeRecentPeriodInsight.getDateDimension().getFunction()) ;
				WeekConfiguration weekConfiguration = insightData.getInsightsOverallConfiguration().getWeekConfiguration();
				actual = DateNarrationUtil.getCriteriaDateNarration(actual,
						percentChangeRecentPeriodInsight.getDateDimension().getFunction(), insightData.getInsightsOverallConfiguration().getLanguage(),
						insightData.getInsightsOverallConfiguration().getFiscalYear(), new WeekConfiguration(weekConfiguration.getWeekMode(), weekConfiguration.getFirstDayOfWeek(),
		                        AbsoluteWeekDisplayType.MEDIUM),new MonthConfiguration(MonthConfiguration.MonthRepresentation.SHORT),
						        insightData.getInsightsOverallConfiguration().getTimeZone());
			}
			insightSubCategory = "DIAGNOSTIC_INSIGHT_TITLE_CASE2";
		}

		List<InsNRCol> insNRCols = new ArrayList<>();
        List<InsNRDatePrep> insNRDatePreps = new ArrayList<>();
        List<InsNRNum> insNRNums = new ArrayList<>();
		List<InsNRDate> insNRDates = new ArrayList<>();
		
		InsNRCol insNRCol1 = new InsNRCol(measure);
        insNRCols.add(insNRCol1);
        
		// No function is narrated when the measure's axis label was modified, yet the array below
		// still has one slot, holding null.
		InsNRFun insNRFun = !InsightColumnUtil.isAxisLabelModified(measure) ? new InsNRFun(measure.getFunction()) : null;
		
        InsNRFun[] insNRFuns = new InsNRFun[]{insNRFun};

		// This InsNRDate constructor takes the configuration uncast and has no leading boolean
		// flag, unlike the one in the incline title.
		InsNRDate insNRDate1 = new InsNRDate(percentChangeRecentPeriodInsight.getInsightsOverallConfiguration(),insightDimension.getFunction(), outlierDate);
        insNRDates.add(insNRDate1);

        InsNRDatePrep insNRDatePrep = new InsNRDatePrep(insightDimension.getFunction());
        insNRDatePreps.add(insNRDatePrep);


        InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);

        insightNarrationHolder.setInsightCols(insNRCols.toArray(new InsNRCol[insNRCols.size()]));
        // No numbers are added for outliers, so an empty array is set.
        insightNarrationHolder.setInsightNumVals(insNRNums.toArray(new InsNRNum[insNRNums.size()]));
        insightNarrationHolder.setInsightDates(insNRDates.toArray(new InsNRDate[insNRDates.size()]));
        insightNarrationHolder.setInsNRDatePreps(insNRDatePreps.toArray(new InsNRDatePrep[insNRDatePreps.size()]));
        insightNarrationHolder.setInsightFuns(insNRFuns);
        
        InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
        
        // Rendered with the outlier insight's own group and configuration.
        return NarrationVizUtil.getInsight(insightNarratorBuilder, percentChangeRecentPeriodInsight.getInsightGroup(), percentChangeRecentPeriodInsight.getInsightsOverallConfiguration());
	


	}
}
