/*
 * Builds the narration for a "percentage change over the most recent time frames" insight,
 * combining the largest positive and largest negative growth into one templated sentence.
 * getNarrationInsightData chooses a subcategory from the growth sides that are present, then turns
 * each side into a formatted percentage and a "N <period>" text. Each text carries an alternate
 * token holding the narrated date range. The tokens are gathered into an InsightNarrationHolder
 * and rendered through NarrationVizUtil. The title, description and explanation methods always
 * return null, so only the main narration is produced.
 */
package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.computationengine.TimeFrameGrowth;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.dataholder.format.PercentFormat;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.genericnumber.Numeric;
import com.zoho.nlp.insights.configuration.InsightsOverallConf;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.InsightDateUtil;
import com.zoho.nlp.insights.db.inmemory.sqlite.InsightSQLiteUtil;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.PercentageChangeRecentTimeFrameInsight;
import com.zoho.nlp.insights.narration.AltToken;
import com.zoho.nlp.insights.narration.DateNarrationUtil;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRFun;
import com.zoho.nlp.insights.narration.InsNRNum;
import com.zoho.nlp.insights.narration.InsNRSingleTxt;
import com.zoho.nlp.insights.narration.InsNRTxt;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.insights.narration.xml.InsightNarrationTemplatesHandler;
import com.zoho.nlp.linguistic.api.LinguisticAPIUtil;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.NarrationVisualization;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PercentChangeRecentTimeFrameNarration implements NarrationVisualization{
	
	/**
	 * Key returned by getTimeStatsKey, which identifies this narration's timing statistics.
	 */
	private static final String PCT_CHANGE_RECENT_TIME_FRAME_INSIGHT_NR ="PCT_CHANGE_RECENT_TIME_FRAME_INSIGHT_NR";

	/**
	 * Throws ClassCastException if the insight is not a PercentageChangeRecentTimeFrameInsight.
	 * Returns null when neither growth side has both its time frame and its growth object.
	 */
	@Override
	public NarrationInsightData getNarrationInsightData(DescriptiveID insightData) throws NLPException {
		
		PercentageChangeRecentTimeFrameInsight percentageChangeRecentTimeFrameInsight = (PercentageChangeRecentTimeFrameInsight)insightData;
		
		InsightDimension dateDimension = percentageChangeRecentTimeFrameInsight.getDateDimension();
		InsightMeasure measure = percentageChangeRecentTimeFrameInsight.getMeasure();
		InsightsOverallConf insightsConfiguration = percentageChangeRecentTimeFrameInsight.getInsightsOverallConfiguration();
		
		percentageChangeRecentTimeFrameInsight.getTimeOverTimeGrowth().getTimeFrameGrowthMap();
		String positiveMaxGrowthTimeFrame = percentageChangeRecentTimeFrameInsight.getPositiveMaxGrowthTimeFrame();
		TimeFrameGrowth positiveMaxTFGrowth = percentageChangeRecentTimeFrameInsight.getPositiveMaxTFGrowth();
		String negativeMaxGrowthTimeFrame = percentageChangeRecentTimeFrameInsight.getNegativeMaxGrowthTimeFrame();
		TimeFrameGrowth negativeMaxTFGrowth = percentageChangeRecentTimeFrameInsight.getNegativeMaxTFGrowth();
		
		// The category is fixed; the subcategory stays null unless one of the three branches below
		// sets it, and null means no narration.
		String insightCategory = "INSIGHT_RECENT_TIME_FRAME_GROWTH_CAT";
		String insightSubcategory = null;
		
		InsNRCol measureCol = new InsNRCol(measure);
		// When the measure's axis label is modified, no function token is built, but the
		// one-element function array below still holds that null entry.
		InsNRFun measureFunction = !InsightColumnUtil.isAxisLabelModified(measure) ? 
				new InsNRFun(measure.getFunction()) : null;
				
		InsNRCol[] insNRCols = { measureCol };
		InsNRFun[] insNRFuns = { measureFunction };
		ArrayList<InsNRNum> insNRNums = new ArrayList<>();
		ArrayList<InsNRTxt> insNRTxts = new ArrayList<>();
		
		PercentFormat percentFormat = new PercentFormat();
		// Both growth percentages are shown with two decimal places.
		percentFormat.setDecimalPoints(2);
		
		// Both sides present: numbers and texts are added positive first, then negative, so the
		// template's token order depends on this ordering.
		if(positiveMaxGrowthTimeFrame != null && positiveMaxTFGrowth != null && negativeMaxGrowthTimeFrame != null && negativeMaxTFGrowth != null){
			
			insightSubcategory= "INSIGHT_RECENT_TIME_FRAME_POSITIVE_NEGATIVE_GROWTH";
			Numeric positiveGrPct = InsightSQLiteUtil.getNumericVal(measure.getColumnType(),positiveMaxTFGrowth.getDiffPct()) ;
			InsNRNum positiveGrPctNum =  new InsNRNum(percentFormat,positiveGrPct,InsightNarrationType.POSITIVE_NUMBER);
			
			// The time frame string must parse as an int or NumberFormatException escapes; for
			// example "3" becomes "3 " followed by the pluralized date-function narration.
			InsNRSingleTxt positiveTimeFrameTxt = new InsNRSingleTxt(getDateNarration(Integer.parseInt(positiveMaxGrowthTimeFrame),
					dateDimension.getFunction(),insightsConfiguration.getLanguage()),InsightNarrationType.KEY_TEXT_VALUE);
			// getDateRangeAltToken returns null on any failure, so the text may end up with a null
			// alt token rather than the call failing.
			positiveTimeFrameTxt.setAltToken(getDateRangeAltToken(positiveMaxTFGrowth.getTargetFrameRange(),dateDimension.getFunction(),insightsConfiguration));
			
			Numeric negativeGrPct = InsightSQLiteUtil.getNumericVal(measure.getColumnType(),negativeMaxTFGrowth.getDiffPct()) ;
			InsNRNum negativeGrPctNum =  new InsNRNum(percentFormat,negativeGrPct,InsightNarrationType.NEGATIVE_NUMBER);
	
			InsNRSingleTxt negativeTimeFrameTxt = new InsNRSingleTxt(getDateNarration(Integer.parseInt(negativeMaxGrowthTimeFrame),
					dateDimension.getFunction(),insightsConfiguration.getLanguage()),InsightNarrationType.KEY_TEXT_VALUE);
			negativeTimeFrameTxt.setAltToken(getDateRangeAltToken(negativeMaxTFGrowth.getTargetFrameRange(),dateDimension.getFunction(),insightsConfiguration));
			
			insNRNums.add(positiveGrPctNum);
			insNRNums.add(negativeGrPctNum);

			insNRTxts.add(positiveTimeFrameTxt);
			insNRTxts.add(negativeTimeFrameTxt);
			
		}else if(positiveMaxGrowthTimeFrame != null && positiveMaxTFGrowth != null){
			
			insightSubcategory= "INSIGHT_RECENT_TIME_FRAME_POSITIVE_GROWTH";
			Numeric positiveGrPct = InsightSQLiteUtil.getNumericVal(measure.getColumnType(),positiveMaxTFGrowth.getDiffPct()) ;
			InsNRNum positiveGrPctNum =  new InsNRNum(percentFormat,positiveGrPct,InsightNarrationType.POSITIVE_NUMBER);
			
			InsNRSingleTxt positiveTimeFrameTxt = new InsNRSingleTxt(getDateNarration(Integer.parseInt(positiveMaxGrowthTimeFrame),
					dateDimension.getFunction(),insightsConfiguration.getLanguage()),InsightNarrationType.KEY_TEXT_VALUE);
			positiveTimeFrameTxt.setAltToken(getDateRangeAltToken(positiveMaxTFGrowth.getTargetFrameRange(),dateDimension.getFunction(),insightsConfiguration));
			
			insNRNums.add(positiveGrPctNum);
			insNRTxts.add(positiveTimeFrameTxt);
			
		}else if(negativeMaxGrowthTimeFrame != null && negativeMaxTFGrowth != null){
			
			insightSubcategory= "INSIGHT_RECENT_TIME_FRAME_NEGATIVE_GROWTH";
			Numeric negativeGrPct = InsightSQLiteUtil.getNumericVal(measure.getColumnType(),negativeMaxTFGrowth.getDiffPct()) ;
			InsNRNum negativeGrPctNum =  new InsNRNum(percentFormat,negativeGrPct,InsightNarrationType.NEGATIVE_NUMBER);
	
			InsNRSingleTxt negativeTimeFrameTxt = new InsNRSingleTxt(getDateNarration(Integer.parseInt(negativeMaxGrowthTimeFrame),
					dateDimension.getFunction(),insightsConfiguration.getLanguage()),InsightNarrationType.KEY_TEXT_VALUE);
			negativeTimeFrameTxt.setAltToken(getDateRangeAltToken(negativeMaxTFGrowth.getTargetFrameRange(),dateDimension.getFunction(),insightsConfiguration));
			
			insNRNums.add(negativeGrPctNum);
			insNRTxts.add(negativeTimeFrameTxt);
		}
		// A null subcategory means no branch matched, so nothing is narrated.
		if(insightSubcategory != null){
			
			InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubcategory);
			insightNarrationHolder.setInsightFuns(insNRFuns);
			insightNarrationHolder.setInsightCols(insNRCols);
			
			// The lists hold one or two entries each, matching the subcategory chosen above.
			insightNarrationHolder.setInsightNumVals(insNRNums.toArray(new InsNRNum[insNRNums.size()]));
			insightNarrationHolder.setInsightTextVals(insNRTxts.toArray(new InsNRTxt[insNRTxts.size()]));
			
			InsightNarratorBuilder builder = new InsightNarratorBuilder(insightNarrationHolder);
			return NarrationVizUtil.getInsight(builder,percentageChangeRecentTimeFrameInsight.getInsightGroup(),insightsConfiguration);
		}
		return null;
	}

	/**
	 * The title, description and explanation hooks produce nothing for this insight type.
	 */
	@Override
	public NarrationInsightData getInsightDataTitle(DescriptiveID insightData) throws NLPException {
		return null;
	}

	@Override
	public NarrationInsightData getInsightDataDescription(DescriptiveID insightData) throws NLPException {
		return null;
	}

	/**
	 * Constant key, independent of the insight data.
	 */
	@Override
	public String getTimeStatsKey() {
		return PCT_CHANGE_RECENT_TIME_FRAME_INSIGHT_NR;
	}
	
	/**
	 * Prefixes the count to the localized narration of the date function, pluralizing only when
	 * the count exceeds 1: a count of 1 stays singular, a count of 4 yields "4 " plus the plural
	 * form, and 0 or negative counts also stay singular.
	 */
	private String getDateNarration(int framesCount,Function dateFunction,Language language){
  		
      	String functionNarration = InsightNarrationTemplatesHandler.getFunctionNarration(dateFunction, language);    
      	if(framesCount > 1){
      		functionNarration = LinguisticAPIUtil.pluralize(functionNarration);
      	}
      	return framesCount +" "+functionNarration;
	}
	
	/**
	 * Converts both ends of the frame range using the overall configuration, narrates each one and
	 * joins them as "start - end" into an unordered-list data alt token.
	 */
	private AltToken getDateRangeAltToken(final ComputationPair<String, String> dateRange,final Function dateFunction
			,final InsightsOverallConf insightsOverallConfiguration) {
		try{
			// First is the range start and second is the range end; both go through the same
			// conversion with the same date function.
			String startDate = InsightDateUtil.MSDateConversion(insightsOverallConfiguration,dateRange.getFirst(),dateFunction);
			String endDate = InsightDateUtil.MSDateConversion(insightsOverallConfiguration,dateRange.getSecond(),dateFunction);
			// Fiscal year, week configuration and time zone from the configuration shape the
			// narrated date; the sixth argument is passed as null for both ends.
			String startDateNarrated = DateNarrationUtil.getDateNarration(startDate,dateFunction, 
					insightsOverallConfiguration.getLanguage(), insightsOverallConfiguration.getFiscalYear(), insightsOverallConfiguration.getWeekConfiguration(),
					null,insightsOverallConfiguration.getTimeZone());
			String endDateNarrated = DateNarrationUtil.getDateNarration(endDate,dateFunction, 
					insightsOverallConfiguration.getLanguage(), insightsOverallConfiguration.getFiscalYear(), insightsOverallConfiguration.getWeekConfiguration(),
					null,insightsOverallConfiguration.getTimeZone());
			String Range  = startDateNarrated+" - " +endDateNarrated;
			return new AltToken(AltToken.Style.UNORDERED_LIST, AltToken.Type.DATA_ALT_TOKEN, Range);
		}catch(Exception e){
			Logger.getLogger(PercentChangeRecentTimeFrameNarration.class.getName()).log(Level.SEVERE,"Exception occurred while narrating altTokens",e);
			return null;
		}
	}

	@Override
	public NarrationInsightData getInsightDataExplanation(DescriptiveID insightData) throws NLPException {
		return null;
	}

}
