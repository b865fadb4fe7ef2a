/*
 * Builds narration text for a time-series forecast insight. The forecast body is built by
 * getForecastInsight, which branches on the number of forecast points. A single point yields one
 * sentence comparing the predicted value with the last measured value. Any other count yields a
 * summary stating how many points there are, followed by one comma-separated fragment per point
 * from updateForecastInsightFragments. The title, the description and the explanation come from
 * separate methods, and the explanation is always null.
 */
package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.dataholder.format.PercentFormat;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.genericnumber.GenericArithmeticUtil;
import com.zoho.nlp.genericnumber.GenericDouble;
import com.zoho.nlp.genericnumber.GenericInt;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.configuration.FiscalYear;
import com.zoho.nlp.insights.configuration.InsightsOverallConf;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.InsightDateUtil;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.TimeSeriesForecastInsight;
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

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stateless apart from the shared logger, so every method works only from the insight passed in.
 */
public class TimeSeriesForecastNarration implements NarrationVisualization {

	/**
	 * Only used to log a failed fiscal-week adjustment in the fragment loop.
	 */
	private static final Logger LOGGER = Logger.getLogger(TimeSeriesForecastNarration.class.getName());
	
	@Override
	public String getTimeStatsKey() {
		return "TIME_SERIES_FORECAST_INSIGHT_NR";
	}

	@Override
	public NarrationInsightData getNarrationInsightData(DescriptiveID insightData) throws NLPException {
		
			// The cast throws ClassCastException if any other DescriptiveID type reaches this
			// narrator.
			TimeSeriesForecastInsight forecastInsight = (TimeSeriesForecastInsight) insightData;
			ForecastResult forecastResult = forecastInsight.getForecastResult();
			// Passes convertDate as true, so the date of a single-point forecast is rebuilt from
			// each point's timestamp rather than taken from its stored date string.
			return getForecastInsight(forecastInsight.getMeasure(), forecastInsight.getDimension().getFunction(), forecastResult.getLastMeasureValue(), forecastResult, true,forecastInsight.getInsightGroup(),(DescriptiveIOConf) forecastInsight.getInsightsOverallConfiguration());
	}
	/**
	 * The convertDate flag decides, for both the single point and every fragment, whether the date
	 * text comes from InsightDateUtil.getConvertedDate on the timestamp or from
	 * ForecastData.getDate as stored.
	 */
	public static NarrationInsightData getForecastInsight(InsightMeasure measure, Function dateFunction, Double lastValue, ForecastResult forecastResult, boolean convertDate, InsightGroup insightGroup, DescriptiveIOConf insightConfiguration) throws NLPException {
		
		NarrationInsightData forecastInsight = new NarrationInsightData(insightGroup);
		
		String insightCategory 						=   "INSIGHT_TS_FORECAST_CAT";
		String insightSubCategory					=   null;	
		InsNRCol insNRCol								= new InsNRCol(measure);
		InsNRCol[] insNRCols							= {insNRCol};
		// When the axis label is modified, the function slot holds null, but the array still has
		// one element.
		InsNRFun insMeaFun						= !InsightColumnUtil.isAxisLabelModified(measure) ? new InsNRFun(measure.getFunction()) : null;
		InsNRFun[] insNRFuns						= {insMeaFun};
		InsNRDatePrep insNRDatePrep=new InsNRDatePrep(dateFunction);
		InsNRDatePrep[] insNRDatePreps=null;
		InsNRNum[] insNRNums 							= null;
		InsNRDate[] insNRDates						= null;
		ForecastData[] forecastData	= forecastResult.getResultSet();
		
		// The constructor is chosen by point count, so the date function is narrated differently
		// when more than one point is forecast.
		InsNRDateFun insNRDateFun 				= forecastData.length > 1 ? new InsNRDateFun(dateFunction, true) : new InsNRDateFun(dateFunction);
		InsNRDateFun[] insNRDateFuns		= {insNRDateFun};
		insNRDatePreps= new InsNRDatePrep[]{insNRDatePrep};
		// Only exactly one point takes the comparison branch. Zero points falls to the else
		// branch, which narrates a count of 0 and appends no fragments.
		if(forecastData.length == 1) {
			ForecastData fd 	= forecastData[0];
			
			Double predictedDouble 	= fd.getPredictedValue();
			
			// Both values are unboxed here, so a null predicted or last value throws
			// NullPointerException. The comparison is strict, so a prediction equal to the last
			// value goes to the CASE2 branch.
			if(predictedDouble > lastValue) {
				
				insightSubCategory			= "INSIGHT_TS_FORECAST_CASE1_SC";
				
				GenericDouble predictedValue = new GenericDouble(predictedDouble);
				// The percent change runs from the last measured value to the predicted value. It
				// is wrapped in a PercentFormat number, while the predicted value keeps the
				// measure's own format.
				Double pctIncrease 	= GenericArithmeticUtil.changeInPercent(new GenericDouble(lastValue.doubleValue()), predictedValue);
				
				InsNRNum predictedIncVal	= new InsNRNum(new PercentFormat(), new GenericDouble(pctIncrease.doubleValue()), InsightNarrationType.POSITIVE_NUMBER);
				InsNRNum predictedNum 		 	= new InsNRNum(measure.getFormat(), predictedValue, InsightNarrationType.NUMBER);
				
				insNRNums 		= new InsNRNum[]{predictedIncVal, predictedNum};
				String date = convertDate ? InsightDateUtil.getConvertedDate(fd.getTimestamp().longValue(), dateFunction,insightConfiguration) : fd.getDate();
				InsNRDate insNRDate =new InsNRDate(false, insightConfiguration, dateFunction, date);
				insNRDates=new InsNRDate[] {insNRDate};
				
			} else {
				
				// Reached for any prediction that is not above the last value, including an equal
				// one.
				insightSubCategory 		= "INSIGHT_TS_FORECAST_CASE2_SC";

				GenericDouble predictedValue = new GenericDouble(predictedDouble);
				Double pctDecrease 	= GenericArithmeticUtil.changeInPercent(new GenericDouble(lastValue.doubleValue()), predictedValue);

				// Marked NEGATIVE_NUMBER whatever the sign of the computed change, mirroring the
				// POSITIVE_NUMBER marking in the other branch.
				InsNRNum predictedDecVal	= new InsNRNum(new PercentFormat(), new GenericDouble(pctDecrease.doubleValue()), InsightNarrationType.NEGATIVE_NUMBER);
				InsNRNum predictedNum 		 	= new InsNRNum(measure.getFormat(), predictedValue, InsightNarrationType.NUMBER);
				
				insNRNums 		= new InsNRNum[]{predictedDecVal, predictedNum};
				String date = convertDate ? InsightDateUtil.getConvertedDate(fd.getTimestamp().longValue(), dateFunction,insightConfiguration) : fd.getDate();
				InsNRDate insNRDate = new InsNRDate(false, insightConfiguration, dateFunction, date);
				insNRDates=new InsNRDate[] {insNRDate};
			}
			// Only the single-point holder carries date preps and dates, because the sentence
			// names the forecast point's date.
			InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
			insightNarrationHolder.setInsightCols(insNRCols);
			insightNarrationHolder.setInsightFuns(insNRFuns);
			insightNarrationHolder.setInsNRDatePreps(insNRDatePreps);
			insightNarrationHolder.setInsightDateFuns(insNRDateFuns);
			insightNarrationHolder.setInsightNumVals(insNRNums);
			insightNarrationHolder.setInsightDates(insNRDates);
			InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
			
			NarrationVizUtil.updateInsight(forecastInsight, insightNarratorBuilder, insightConfiguration);
			
		} else {
			
			insightSubCategory	= "INSIGHT_TS_FORECAST_CASE3_SC";
			
			// The summary's only number is the count of forecast points; the per-point dates come
			// later, from the fragments.
			InsNRNum insNRNum 		= new InsNRNum(new GenericInt(forecastData.length), InsightNarrationType.NUMBER);
			insNRNums 				= new InsNRNum[]{insNRNum};
			InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
			insightNarrationHolder.setInsightCols(insNRCols);
			insightNarrationHolder.setInsightFuns(insNRFuns);
			insightNarrationHolder.setInsightNumVals(insNRNums);
			insightNarrationHolder.setInsightDateFuns(insNRDateFuns);
			InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
			
			NarrationVizUtil.updateInsight(forecastInsight, insightNarratorBuilder, insightConfiguration);
			
			// Must run after the summary has been added to forecastInsight, because each fragment
			// is appended to the same narration in order.
			updateForecastInsightFragments(measure, insightCategory, forecastInsight,forecastData, dateFunction, convertDate, insightConfiguration);
			
		}
		return forecastInsight;
	}
	
	/**
	 * Appends one fragment per forecast point, each with its predicted value, its change percent
	 * and its date.
	 */
	private static void updateForecastInsightFragments(InsightMeasure measure, String insightCategory, NarrationInsightData forecastInsight, ForecastData[] forecastDataArr, Function dateFunction, boolean convertDate, DescriptiveIOConf insightConfiguration) throws NLPException {
		
		String insightSubCategory	= "INSIGHT_TS_FORECAST_CASE4_SC";
		InsNRDatePrep insNRDatePrep=new InsNRDatePrep(dateFunction);
		InsNRDatePrep[] insNRDatePreps=null;
		insNRDatePreps=new InsNRDatePrep[] {insNRDatePrep};  
		
		PercentFormat pcf = new PercentFormat();
		// One format object is shared by every fragment, so all change percents are shown with
		// their sign.
		pcf.setShowSign(true);
		
		for(int i = 0; i < forecastDataArr.length; i++) {
			ForecastData forecastData = forecastDataArr[i];
			
			InsNRNum predictedValue = new InsNRNum(measure.getFormat(), new GenericDouble(forecastData.getPredictedValue().doubleValue()), InsightNarrationType.NUMBER);
			
			// The change percent is read from each point rather than computed against the last
			// value, unlike the single-point case.
			GenericDouble changePctDouble = new GenericDouble(forecastData.getAbsouluteChangePct());
			
			// A change of exactly zero keeps the plain NUMBER type, because neither signum test
			// matches.
			InsightNarrationType insightNarrationType = InsightNarrationType.NUMBER;
			
			if(changePctDouble.signum() == -1) {
				
				insightNarrationType = InsightNarrationType.NEGATIVE_NUMBER;
				
			} else if(changePctDouble.signum() == 1) {
				
				insightNarrationType = InsightNarrationType.POSITIVE_NUMBER;
				
			}
			
			InsNRNum changePct = new InsNRNum(pcf, changePctDouble, insightNarrationType);
			
			InsNRNum[] insNRNums = {predictedValue, changePct};
			String date = convertDate ? InsightDateUtil.getConvertedDate(forecastData.getTimestamp().longValue(), dateFunction,insightConfiguration) : forecastData.getDate();
			// For fiscal-year week display, step the numeric week value back by 100
			try {
				// Applies only when a fiscal year is configured, the date function is ABS_WEEK,
				// and the year format is a range or a start year. For example, the string 202310
				// becomes 202210.
				if (insightConfiguration
						.getFiscalYear() != null && dateFunction.equals(Function.ABS_WEEK) && (insightConfiguration.getFiscalYear().getYearFormat()
						.equals(FiscalYear.DisplayFormat.DISPLAY_YEAR_RANGE) ||(insightConfiguration.getFiscalYear().getYearFormat()
						.equals(FiscalYear.DisplayFormat.DISPLAY_START_YEAR)))) {
						date=String.valueOf(Integer.parseInt(date)-100);
			  }
				}catch(Exception e) {
					LOGGER.log(Level.WARNING, "Exception while date formatting in Forecast insight narration",e);
				}
			InsNRDate insNRDate = new InsNRDate(false,insightConfiguration, dateFunction,date);
			InsNRDate[] insNRDates = {insNRDate};
			
			InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
			insightNarrationHolder.setInsightNumVals(insNRNums);
			insightNarrationHolder.setInsNRDatePreps(insNRDatePreps);
			insightNarrationHolder.setInsightDates(insNRDates);
			
			// Adds whitespace before every fragment, including the first, so the fragment is
			// separated from the summary sentence.
			forecastInsight.updateWhiteSpace(InsightContentType.INSIGHT_NARRATION);
			NarrationVizUtil.updateInsight(forecastInsight, new InsightNarratorBuilder(insightNarrationHolder), insightConfiguration);
			
			// Commas go only between fragments, never after the last one; with one element no
			// comma is added.
			if(i != forecastDataArr.length-1) {
				forecastInsight.updateInsight(",",InsightContentType.INSIGHT_NARRATION);
			}
			
		}
		
	}

	@Override
	public NarrationInsightData getInsightDataTitle(DescriptiveID insightData) throws NLPException {
		TimeSeriesForecastInsight forecastInsight = (TimeSeriesForecastInsight) insightData;
		return getTitle(forecastInsight.getMeasure(), forecastInsight.getInsightGroup(), forecastInsight.getInsightsOverallConfiguration());
	}

	@Override
	public NarrationInsightData getInsightDataDescription(DescriptiveID insightData) throws NLPException {
		
		String insightCategory 				=   "INSIGHT_TS_FORECAST_CAT";
		String insightSubCategory			=   "INSIGHT_DESCRIPTION";
		
		// Uses the same cast as the narration path and fails the same way on any other insight
		// type.
		TimeSeriesForecastInsight timeSeriesForecastInsight 	= (TimeSeriesForecastInsight) insightData;
		ForecastResult forecastResult					= timeSeriesForecastInsight.getForecastResult();
		
		Function dateFunction	= timeSeriesForecastInsight.getDimension().getFunction();
		// The stored dates are epoch milliseconds, so the description converts them as dates in
		// milliseconds.
		String startDate		= forecastResult.getResultSet()[0].getDate();
		// Reads the last index, so the description assumes the forecast result set holds at least
		// one point. An empty result set throws ArrayIndexOutOfBoundsException above. The first and
		// last points bound the stated forecast range.
		String endDate			= forecastResult.getResultSet()[forecastResult.getResultSet().length - 1].getDate();
		
		// These dates are always the stored strings, never converted from timestamps, unlike the
		// forecast body.
		InsNRDate insNRDate1 = new InsNRDate(true,insightData.getInsightsOverallConfiguration(), dateFunction, startDate);
		InsNRDate insNRDate2 = new InsNRDate(true,insightData.getInsightsOverallConfiguration(), dateFunction, endDate);
		
		InsNRDate[] insNRDates = {insNRDate1,insNRDate2};
		
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
		insightNarrationHolder.setInsightDates(insNRDates);
		
		InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);

		return NarrationVizUtil.getInsight(insightNarratorBuilder, insightData.getInsightGroup(), insightData.getInsightsOverallConfiguration());
		
	}

	@Override
	public NarrationInsightData getInsightDataExplanation(DescriptiveID insightData) throws NLPException {
		// No explanation is produced, so callers must accept a null result.
		return null;
	}

	/**
	 * The title names only the measure column, passed with both flags false, and includes no
	 * function or date parts.
	 */
	private NarrationInsightData getTitle(InsightColumn firstMeaCol, InsightGroup insightGroup, InsightsOverallConf insightConfiguration) throws NLPException {
		
		String insightCategory	= "INSIGHT_TS_FORECAST_CAT";
		String insightSubCategory 				= "INSIGHT_TITLE";
		
		InsNRCol insNRCol1			= new InsNRCol(firstMeaCol, Boolean.FALSE, Boolean.FALSE);
		InsNRCol[] insNRCols		= {insNRCol1};
		
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
		insightNarrationHolder.setInsightCols(insNRCols);
		
		return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), insightGroup, insightConfiguration);
		
	}

}
