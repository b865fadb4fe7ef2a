/*
 * Builds the narration for outliers in a criteria time series. getNarrationInsightData filters the
 * lower and upper anomalies through NarrationVizUtil.selectAnomalies, collects an optional note
 * about an excluded ongoing date, and passes both to getOutlierInsight. getOutlierInsight picks a
 * sub-category from which sides have outliers and lists their dates next to a "normal" range text.
 * The title names the measure, the description gives the start and end dates with a sub-category
 * chosen by date granularity, and the explanation reuses the main narration. Every holder here
 * uses the INSIGHT_OUTLIER_CAT category.
 */
package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.computationengine.Outliers;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.configuration.InsightsOverallConf;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.insightdata.CriteriaTSOutlierInsight;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.narration.DateVal;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRDate;
import com.zoho.nlp.insights.narration.InsNRDatePrep;
import com.zoho.nlp.insights.narration.InsNRFun;
import com.zoho.nlp.insights.narration.InsNRSingleTxt;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.insights.narration.InsightNarrator;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.insights.narration.InsightNarratorUtil;
import com.zoho.nlp.insights.timeseries.Outlier;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.NarrationVisualization;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CriteriaTSOutlierNarration implements NarrationVisualization{

	public NarrationInsightData getNarrationInsightData(DescriptiveID insightData) throws NLPException {

		CriteriaTSOutlierInsight criteriaTSOutlierInsight = (CriteriaTSOutlierInsight) insightData ; 
		
		Outliers outliers = criteriaTSOutlierInsight.getOutliers() ; 
		
		// Both sides are filtered with the same overall configuration, and the lower and upper
		// lists are narrated separately.
		Outlier[] loweOutliers = NarrationVizUtil.selectAnomalies(outliers.getLowerAnomalies(), (DescriptiveIOConf)criteriaTSOutlierInsight.getInsightsOverallConfiguration()) ;
		Outlier[] upperOutliers = NarrationVizUtil.selectAnomalies(outliers.getUpperAnomalies(), (DescriptiveIOConf)criteriaTSOutlierInsight.getInsightsOverallConfiguration()) ; 

	  List<InsightNarrationHolder> infoHolder = new ArrayList<>() ; 
	  // addInfoForExclOngDate can return null, and only a non-null note is added, so infoHolder
	  // may end up empty.
	  InsightNarrationHolder info = InsightNarrator.addInfoForExclOngDate(criteriaTSOutlierInsight.getInsightsOverallConfiguration().getcNEngineConfiguration().isOngDateExcluded(), 
	        outliers.getOngoingDateDetails(), criteriaTSOutlierInsight.getDateDimension());
		
	  if(info != null) {
	    infoHolder.add(info) ; 
	  }

		// With no outliers left after filtering, there is no narration, and the note built above
		// is discarded.
		if(loweOutliers.length <= 0 && upperOutliers.length <= 0) {
			return null ; 
		}
		// The date function comes from the insight's date dimension.
		return getOutlierInsight(criteriaTSOutlierInsight.getMeasure(),criteriaTSOutlierInsight.getDateDimension().getFunction(), loweOutliers, 
				upperOutliers, criteriaTSOutlierInsight.getInsightGroup(), (DescriptiveIOConf)criteriaTSOutlierInsight.getInsightsOverallConfiguration(), 
				infoHolder);
	}

	public String getTimeStatsKey() {
		
		return  "CRITERIA_TS_OUTLIER_INSIGHT_NR";
	}
	
	/**
	 * Builds a single outlier sentence from the measure, its function, the outlier dates and the
	 * normal-value text, then attaches any info holders.
	 */
	private static NarrationInsightData getOutlierInsight(InsightMeasure measure, Function dateFunction, Outlier[] lowerAnomalies, 
			Outlier[] uppperAnomalies, InsightGroup insightGroup ,DescriptiveIOConf insightConfiguration, List<InsightNarrationHolder> infoHolder) throws NLPException {

		String insightCategory = "INSIGHT_OUTLIER_CAT" ; 
		String insightSubCategory = null ;

		List<InsNRCol> insNRCols = new ArrayList<>() ;
		InsNRCol insNRMeasure = new InsNRCol(measure) ; 
		insNRCols.add(insNRMeasure) ;
    
    List<InsNRFun> insNRFuns = new ArrayList<>() ;
    // Just as in the forecast narration, a modified axis label leaves a single null function
    // entry.
    InsNRFun insNRFun = !InsightColumnUtil.isAxisLabelModified(measure) ? new InsNRFun(measure.getFunction()) : null ; 
    insNRFuns.add(insNRFun) ;

    InsNRDatePrep insNRDatePrep = new InsNRDatePrep(dateFunction) ; 
    InsNRDatePrep[] insNRDatePreps = {insNRDatePrep} ; 
		
    // The "normal" text token is tagged KEY_INFO_TEXT, and its alternative token is computed from
    // both outlier arrays.
    InsNRSingleTxt insNRSingleTxt = new InsNRSingleTxt("normal", InsightNarrationType.KEY_INFO_TEXT, Boolean.FALSE, Boolean.TRUE);
    insNRSingleTxt.setAltToken(InsightNarratorUtil.getNormalValueInfo(lowerAnomalies, uppperAnomalies, dateFunction, insightConfiguration));
    InsNRSingleTxt[] insNRSingleTxts = {insNRSingleTxt} ; 
    
		List<InsNRDate> insNRDates = null ;
		// There are three cases: only low outliers (CASE1), only high outliers (CASE2), or both
		// (CASE3). The final else returns null only when both arrays are empty, which the sole
		// caller has already ruled out.
		if(lowerAnomalies.length > 0 && uppperAnomalies.length == 0) {

			insightSubCategory = "INSIGHT_OUTLIER_CASE1_SC" ;

			List<DateVal> dates = new ArrayList<> () ;
			// Each outlier becomes a DateVal that pairs its date-time with its outlier info, kept
			// in the order of the selected array.
			Arrays.stream(lowerAnomalies).forEach(outlier -> dates.add(new DateVal(outlier.getDateTime(),outlier.getOutlierInfo())));
			InsNRDate insNRDate = new InsNRDate(insightConfiguration, dateFunction,dates.toArray(new DateVal[dates.size()])) ; 
			insNRDates = new ArrayList<>() ; 
			insNRDates.add(insNRDate) ;
		}
		else if(uppperAnomalies.length > 0 && lowerAnomalies.length == 0) {

			insightSubCategory = "INSIGHT_OUTLIER_CASE2_SC" ; 

			List<DateVal> dates = new ArrayList<> () ;
			Arrays.stream(uppperAnomalies).forEach(outlier -> dates.add(new DateVal(outlier.getDateTime(),outlier.getOutlierInfo())));
			InsNRDate insNRDate = new InsNRDate(insightConfiguration, dateFunction, dates.toArray(new DateVal[dates.size()])) ; 
			insNRDates = new ArrayList<>() ; 
			insNRDates.add(insNRDate) ;
		}
		else if(lowerAnomalies.length > 0 && uppperAnomalies.length > 0) {

			
			// Low dates are added first and high dates second, giving two date entries. For
			// example, 2 low and 1 high outliers produce entries with 2 dates and 1 date.
			insNRDates = new ArrayList<>() ; 
			insightSubCategory = "INSIGHT_OUTLIER_CASE3_SC" ; 

			List<DateVal> datesLow = new ArrayList<> () ;
			Arrays.stream(lowerAnomalies).forEach(outlier -> datesLow.add(new DateVal(outlier.getDateTime(),outlier.getOutlierInfo())));
			InsNRDate insNRDateLow = new InsNRDate(insightConfiguration, dateFunction, datesLow.toArray(new DateVal[datesLow.size()])) ; 
			insNRDates.add(insNRDateLow) ;
			
			List<DateVal> datesHigh = new ArrayList<> () ;
			Arrays.stream(uppperAnomalies).forEach(outlier -> datesHigh.add(new DateVal(outlier.getDateTime(),outlier.getOutlierInfo())));
			InsNRDate insNRDateHigh = new InsNRDate(insightConfiguration, dateFunction, datesHigh.toArray(new DateVal[datesHigh.size()])) ; 
			insNRDates.add(insNRDateHigh) ;
		}
		else {
			return null ; 
		}
		
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory) ; 
		insightNarrationHolder.setInsightCols(insNRCols.toArray(new InsNRCol[insNRCols.size()])) ; 
		insightNarrationHolder.setInsightFuns(insNRFuns.toArray(new InsNRFun[insNRFuns.size()]));
		insightNarrationHolder.setInsNRDatePreps(insNRDatePreps);
		// insNRDates is non-null here, because each branch that does not return assigns it.
		insightNarrationHolder.setInsightDates(insNRDates.toArray(new InsNRDate[insNRDates.size()])) ;
		insightNarrationHolder.setInsightTextVals(insNRSingleTxts);
		
		InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
		// The ongoing-date note, if one exists, travels with the main holder; an empty list adds
		// nothing.
		insightNarratorBuilder.addAllInfoHolders(infoHolder);
		
		// Unlike the forecast narration, which appends to an existing object, this returns the
		// result of NarrationVizUtil.getInsight.
		return NarrationVizUtil.getInsight(insightNarratorBuilder, insightGroup, insightConfiguration) ; 
	}

	public NarrationInsightData getInsightDataTitle(DescriptiveID insightData) throws NLPException {
		
		CriteriaTSOutlierInsight timeSeriesOutliersInsight = (CriteriaTSOutlierInsight) insightData ; 
		
		return getTitle(timeSeriesOutliersInsight.getMeasure(),timeSeriesOutliersInsight.getInsightGroup(),
				timeSeriesOutliersInsight.getInsightsOverallConfiguration());
	}

	public NarrationInsightData getInsightDataDescription(DescriptiveID insightData) throws NLPException {
		CriteriaTSOutlierInsight timeSeriesOutliersInsight = (CriteriaTSOutlierInsight) insightData ;
		String insightCategory = "INSIGHT_OUTLIER_CAT" ; 
		String insightSubCategory = null ; 
		// The sub-category follows the date granularity: YEAR, ABS_QUARTER, ABS_MONTH, ABS_WEEK
		// and FULLDATE map to CASE1 through CASE5. Any other function leaves the sub-category
		// null.
		if(timeSeriesOutliersInsight.getDateDimension().getFunction() == Function.YEAR) {
      insightSubCategory = "INSIGHT_DESCRIPTION_CASE1" ;
    }
    else if(timeSeriesOutliersInsight.getDateDimension().getFunction() == Function.ABS_QUARTER) {
      insightSubCategory = "INSIGHT_DESCRIPTION_CASE2";
    }
    else if(timeSeriesOutliersInsight.getDateDimension().getFunction() == Function.ABS_MONTH) {
      insightSubCategory = "INSIGHT_DESCRIPTION_CASE3" ;
    }
    else if(timeSeriesOutliersInsight.getDateDimension().getFunction() == Function.ABS_WEEK) {
      insightSubCategory = "INSIGHT_DESCRIPTION_CASE4" ;
    }
    else if(timeSeriesOutliersInsight.getDateDimension().getFunction() == Function.FULLDATE) {
      insightSubCategory = "INSIGHT_DESCRIPTION_CASE5" ;
    }
    
    // The start and end dates are both formatted with the dimension's date function and are passed
    // in that order.
    InsNRDate startDate = new InsNRDate(timeSeriesOutliersInsight.getInsightsOverallConfiguration(), 
    		timeSeriesOutliersInsight.getDateDimension().getFunction(), timeSeriesOutliersInsight.startDate());
		InsNRDate endDate = new InsNRDate(timeSeriesOutliersInsight.getInsightsOverallConfiguration(),  
				timeSeriesOutliersInsight.getDateDimension().getFunction(), timeSeriesOutliersInsight.endDate());
		InsNRDate[] insNRDates = {startDate, endDate} ;
		
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory) ; 
		insightNarrationHolder.setInsightDates(insNRDates);
		
		InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
		return NarrationVizUtil.getInsight(insightNarratorBuilder, timeSeriesOutliersInsight.getInsightGroup(), 
				timeSeriesOutliersInsight.getInsightsOverallConfiguration());
	}

	public NarrationInsightData getInsightDataExplanation(DescriptiveID insightData)throws NLPException {
		
		// The explanation is the full outlier narration, so it returns null under the same
		// conditions.
		return getNarrationInsightData(insightData);
	}

	/**
	 * Builds the title fragment from the measure column alone.
	 */
	private NarrationInsightData getTitle(InsightColumn firstMeaCol, InsightGroup insightGroup, InsightsOverallConf insightConfiguration) throws NLPException {

		String insightCategory = "INSIGHT_OUTLIER_CAT" ; 
		String insightSubCategory = "INSIGHT_TITLE" ; 
		
		// Unlike the other narrations, the column here uses the three-argument constructor with
		// two FALSE flags.
		InsNRCol insNRCol1 = new InsNRCol(firstMeaCol, Boolean.FALSE, Boolean.FALSE) ; 
		InsNRCol[] insNRCols = {insNRCol1} ; 
		
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory) ; 
		insightNarrationHolder.setInsightCols(insNRCols);
		return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), insightGroup, insightConfiguration) ; 
	}

}
