/*
 * Builds the narration for a criteria time-series forecast insight. getNarrationInsightData
 * unpacks the insight and passes its measure, date function, last measured value and forecast
 * result to getForecastInsight. That method picks a sub-category from the number of forecast
 * points. With exactly one point it narrates the percent rise or fall from the last value, the
 * predicted value and its date. With zero or several points it narrates the point count, and
 * updateForecastInsightFragments then appends one comma-separated fragment per point. Each
 * fragment is an InsightNarrationHolder wrapped in an InsightNarratorBuilder and appended to one
 * shared NarrationInsightData through NarrationVizUtil.updateInsight.
 */
package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.dataholder.format.PercentFormat;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.genericnumber.GenericArithmeticUtil;
import com.zoho.nlp.genericnumber.GenericDouble;
import com.zoho.nlp.genericnumber.GenericInt;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.InsightDateUtil;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.insightdata.CriteriaTimeSeriesForecastInsight;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRDate;
import com.zoho.nlp.insights.narration.InsNRDateFun;
import com.zoho.nlp.insights.narration.InsNRDatePrep;
import com.zoho.nlp.insights.narration.InsNRFun;
import com.zoho.nlp.insights.narration.InsNRNum;
import com.zoho.nlp.insights.narration.InsightContentType;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.insights.timeseries.ForecastData;
import com.zoho.nlp.insights.timeseries.ForecastResult;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.NarrationVisualization;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;

/**
 * Only getNarrationInsightData produces content; the title, description and explanation methods
 * all return null.
 */
public class CriteriaTSForecastNarration implements NarrationVisualization{

	public NarrationInsightData getNarrationInsightData(DescriptiveID insightData) throws NLPException {

		// The cast throws ClassCastException if this narrator is handed any other insight type.
		CriteriaTimeSeriesForecastInsight criteriaTimeSeriesForecastInsight =  (CriteriaTimeSeriesForecastInsight) insightData ; 
		
		ForecastResult forecastResult = criteriaTimeSeriesForecastInsight.getForecastResult() ; 
		
		// The forecast result's last measured value is the baseline for the percent change, and
		// convertDate is true, so each point's date is derived from its timestamp.
		return getForecastInsight(criteriaTimeSeriesForecastInsight.getMeasure(), criteriaTimeSeriesForecastInsight.getDateFunction(), 
				forecastResult.getLastMeasureValue(), forecastResult, true, criteriaTimeSeriesForecastInsight.getInsightGroup(), 
				(DescriptiveIOConf) criteriaTimeSeriesForecastInsight.getInsightsOverallConfiguration() ) ;
	}
	
	public String getTimeStatsKey() {
		
		return "CRITERIA_TS_FORECAST_INSIGHT_NR";
	}
	
	/**
	 * Being public and static, this can be called without an instance; passing convertDate false
	 * uses each point's ready-made date string instead of converting its timestamp.
	 */
	public static NarrationInsightData getForecastInsight(InsightMeasure measure, Function dateFunction, Double lastValue, ForecastResult forecastResult, 
			boolean convertDate, InsightGroup insightGroup, DescriptiveIOConf insightConfiguration) throws NLPException {

		NarrationInsightData forecastInsight = new NarrationInsightData(insightGroup) ;

		String insightCategory = "INSIGHT_TS_FORECAST_CAT" ; 
		String insightSubCategory = null ; 

		InsNRCol insNRCol = new InsNRCol(measure) ; 
		InsNRCol[] insNRCols = {insNRCol} ; 

		// When the axis label has been modified, the array still holds one element, but that
		// element is null, so no measure function is narrated.
		InsNRFun insMeaFun = !InsightColumnUtil.isAxisLabelModified(measure) ? new InsNRFun(measure.getFunction()) : null ; 
		InsNRFun[] insNRFuns = {insMeaFun} ;
		
		InsNRDatePrep insNRDatePrep = new InsNRDatePrep(dateFunction) ; 
		InsNRDatePrep[] insNRDatePreps = {insNRDatePrep} ; 
		
    InsNRNum[] insNRNums = null ; 
    InsNRDate[] insNRDates = null ; 
		
		ForecastData[] forecastData = forecastResult.getResultSet() ; 
		
		// More than one point selects the two-argument InsNRDateFun constructor with true; one
		// point, or none, uses the single-argument form.
		InsNRDateFun insNRDateFun =  forecastData.length > 1 ? new InsNRDateFun(dateFunction, true) : new InsNRDateFun(dateFunction) ; 
		InsNRDateFun[] insNRDateFuns = {insNRDateFun} ;
		
		// Only exactly one point takes this branch; an empty result set falls to the else branch
		// and is narrated as a count of 0.
		if(forecastData.length == 1) {
			
			ForecastData fd = forecastData[0] ; 
			Double predictedDouble = fd.getPredictedValue() ; 
			
			// The test is strictly greater, so a prediction equal to the last value is narrated as
			// a decrease (CASE2); a null predicted or last value throws NullPointerException on
			// unboxing. Example: last 200, predicted 250 gives CASE1.
			if(predictedDouble > lastValue) {
				
				insightSubCategory = "INSIGHT_TS_FORECAST_CASE1_SC" ; 
				
				GenericDouble predictedValue = new GenericDouble(predictedDouble) ; 
				Double pctChange = GenericArithmeticUtil.changeInPercent(new GenericDouble(lastValue.doubleValue()), predictedValue) ; 
				InsNRNum pctIncrease = new InsNRNum(new PercentFormat(), new GenericDouble(pctChange.doubleValue()), InsightNarrationType.POSITIVE_NUMBER) ; 
				InsNRNum predictedNum = new InsNRNum(measure.getFormat(), predictedValue, InsightNarrationType.NUMBER) ;
		    // The percent change comes before the predicted value in the number array, and CASE2
		    // keeps the same order.
		    insNRNums = new InsNRNum[] {pctIncrease,predictedNum} ; 
		    
		    // The date is converted from the point's timestamp using the date function and
		    // configuration when convertDate is set; otherwise the point's stored date string is
		    // used as is.
		    String date = convertDate ? InsightDateUtil.getConvertedDate(fd.getTimestamp(), 
		    		dateFunction, insightConfiguration) : fd.getDate() ;  
				InsNRDate insNRDate = new InsNRDate(insightConfiguration, dateFunction, date);
				insNRDates = new InsNRDate[] {insNRDate} ; 
			}
			else {
				
				// Reached when the prediction is less than or equal to the last value.
				insightSubCategory = "INSIGHT_TS_FORECAST_CASE2_SC" ; 
				
				GenericDouble predictedValue = new GenericDouble(predictedDouble) ; 
				Double pctChange = GenericArithmeticUtil.changeInPercent(new GenericDouble(lastValue.doubleValue()), predictedValue) ; 
				// This branch is built the same way as CASE1, except that the percent is tagged
				// NEGATIVE_NUMBER and the sub-category is CASE2.
				InsNRNum pctDecrease = new InsNRNum(new PercentFormat(), new GenericDouble(pctChange.doubleValue()), InsightNarrationType.NEGATIVE_NUMBER) ; 
				InsNRNum predictedNum = new InsNRNum(measure.getFormat(), predictedValue, InsightNarrationType.NUMBER) ;
		    insNRNums = new InsNRNum[] {pctDecrease,predictedNum} ; 
		    
				String date = convertDate ? InsightDateUtil.getConvertedDate(fd.getTimestamp(), 
							dateFunction, insightConfiguration) : fd.getDate() ;
				InsNRDate insNRDate = new InsNRDate(insightConfiguration, dateFunction, date);
				insNRDates = new InsNRDate[] {insNRDate} ; 
				
			}
			
	    // The single-point fragment fills all six slots: column, function, date preposition, date
	    // function, numbers and date.
	    InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory) ;  
	    insightNarrationHolder.setInsightCols(insNRCols) ;
	    insightNarrationHolder.setInsightFuns(insNRFuns); 
	    insightNarrationHolder.setInsNRDatePreps(insNRDatePreps);
	    insightNarrationHolder.setInsightDateFuns(insNRDateFuns) ; 
	    insightNarrationHolder.setInsightNumVals(insNRNums) ; 
	    insightNarrationHolder.setInsightDates(insNRDates) ; 
	    
	    InsightNarratorBuilder insightNarratorBuilder = new  InsightNarratorBuilder(insightNarrationHolder) ; 
	    NarrationVizUtil.updateInsight(forecastInsight, insightNarratorBuilder, insightConfiguration);
		}
		else {
			
			// Covers zero points as well as two or more.
			insightSubCategory = "INSIGHT_TS_FORECAST_CASE3_SC" ; 
			
			// The number narrated is the count of forecast points; for example, three points
			// narrate 3.
			InsNRNum insNRNum = new InsNRNum(new GenericInt(forecastData.length), InsightNarrationType.NUMBER) ; 
			insNRNums = new InsNRNum[] {insNRNum} ; 
			
	    // This summary holder has no dates or date prepositions, because the per-point dates are
	    // added by the fragments that follow.
	    InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory) ;  
		  insightNarrationHolder.setInsightCols(insNRCols) ;
		  insightNarrationHolder.setInsightFuns(insNRFuns);
		  insightNarrationHolder.setInsightNumVals(insNRNums) ; 
		  insightNarrationHolder.setInsightDateFuns(insNRDateFuns) ;
		  
      InsightNarratorBuilder insightNarratorBuilder = new  InsightNarratorBuilder(insightNarrationHolder) ; 
      NarrationVizUtil.updateInsight(forecastInsight, insightNarratorBuilder, insightConfiguration) ;
      
      // This is called after the summary is appended, so the per-point fragments come after it in
      // the same NarrationInsightData.
      updateForecastInsightFragments(measure,insightCategory, forecastInsight, forecastData , dateFunction, convertDate,
      		insightConfiguration);
		}

		return forecastInsight ; 
	}
	
  /**
   * Appends one fragment per forecast point to forecastInsight, in array order. An empty array
   * appends nothing.
   */
  private static void updateForecastInsightFragments(InsightMeasure measure, String insightCategory,
	      NarrationInsightData forecastInsight, ForecastData[] forecastDataArr, Function dateFunction, 
	      boolean convertDate, DescriptiveIOConf insightConfiguration) throws NLPException {

	  String insightSubCategory = "INSIGHT_TS_FORECAST_CASE4_SC" ; 
    
    // One date-preposition array is shared by every fragment.
    InsNRDatePrep insNRDatePrep = new InsNRDatePrep(dateFunction) ; 
    InsNRDatePrep[] insNRDatePreps = {insNRDatePrep} ; 

	  PercentFormat pcf = new PercentFormat() ; 
	  // This single PercentFormat is shown with a sign and is reused for every point's change.
	  pcf.setShowSign(true);
	  
	  for(int i = 0; i < forecastDataArr.length ; i++) {
	    
	    ForecastData forecastData = forecastDataArr[i] ; 
	    	    
	    // The predicted value is formatted with the measure's own format.
	    InsNRNum predictedValue = new InsNRNum(measure.getFormat(), new GenericDouble(forecastData.getPredictedValue().doubleValue()), InsightNarrationType.NUMBER) ; 
	    
	    GenericDouble changePctDouble = new GenericDouble(forecastData.getAbsouluteChangePct()) ;
	    InsightNarrationType insightNarrationType = InsightNarrationType.NUMBER;
	    
	    // The sign picks the narration type: -1 gives NEGATIVE_NUMBER, 1 gives POSITIVE_NUMBER,
	    // and 0 keeps NUMBER. For example, -4.5 is narrated as a negative number.
	    if(changePctDouble.signum() == -1) {
	      insightNarrationType = InsightNarrationType.NEGATIVE_NUMBER ;
      }
	    else if(changePctDouble.signum() == 1) {
	      insightNarrationType = InsightNarrationType.POSITIVE_NUMBER ;
      }
	    
      InsNRNum changePct = new InsNRNum(pcf, changePctDouble, insightNarrationType) ;     
      // Here the predicted value comes before the change, which is the reverse of the single-point
      // order.
      InsNRNum[] insNRNums = {predictedValue,changePct} ; 
      
      String date = convertDate ? InsightDateUtil.getConvertedDate(forecastData.getTimestamp(), dateFunction, insightConfiguration)  : forecastData.getDate() ; 
      InsNRDate insNRDate = new InsNRDate(insightConfiguration, dateFunction, date);
      InsNRDate[] insNRDates = {insNRDate} ; 
      
      InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory) ; 
      insightNarrationHolder.setInsightNumVals(insNRNums) ; 
      insightNarrationHolder.setInsNRDatePreps(insNRDatePreps);
      insightNarrationHolder.setInsightDates(insNRDates) ;
      
      // Whitespace is added before every fragment, including the first one, which separates it
      // from the summary sentence.
      forecastInsight.updateWhiteSpace(InsightContentType.INSIGHT_NARRATION) ;
      NarrationVizUtil.updateInsight(forecastInsight, new InsightNarratorBuilder(insightNarrationHolder), insightConfiguration) ;
      // separate the forecast fragments with commas, none after the last one
      if(i != (forecastDataArr.length - 1) ) {
        forecastInsight.updateInsight(",",InsightContentType.INSIGHT_NARRATION);
      } 
	  }
	  
	}

	/**
	 * No title is produced for forecasts.
	 */
	@Override
	public NarrationInsightData getInsightDataTitle(DescriptiveID insightData) throws NLPException {
		return null;
	}

	@Override
	public NarrationInsightData getInsightDataDescription(DescriptiveID insightData) throws NLPException {
		return null;
	}

	@Override
	public NarrationInsightData getInsightDataExplanation(DescriptiveID insightData) throws NLPException {
		return null;
	}
	 
	
}
