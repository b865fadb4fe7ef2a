/*
 * Builds the narration for an insight about the percent change between the two most recent periods
 * of a time-over-time growth series. getNarrationInsightData may drop the ongoing period. It then
 * compares the last two remaining periods at the measure's decimal precision and passes the result
 * to getFinalDateInsightNarration. That method picks a template subcategory by whether the change
 * is zero, infinite, positive or negative, and renders it through NarrationVizUtil. The title and
 * description methods read the change and dates already stored on the insight. The main, title and
 * description methods cast their argument to PercentChangeRecentPeriodInsight without a type
 * check.
 */
package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.computationengine.TimeOverTimeGrowth;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.dataprocessor.util.CEdatefunctions;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.dataholder.format.CurrencyFormat;
import com.zoho.nlp.dataholder.format.NumberFormat;
import com.zoho.nlp.dataholder.format.PercentFormat;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.genericnumber.GenericArithmeticUtil;
import com.zoho.nlp.genericnumber.GenericDouble;
import com.zoho.nlp.genericnumber.Numeric;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.inmemory.sqlite.InsightSQLiteUtil;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.PercentChangeRecentPeriodInsight;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRDate;
import com.zoho.nlp.insights.narration.InsNRDateFun;
import com.zoho.nlp.insights.narration.InsNRDatePrep;
import com.zoho.nlp.insights.narration.InsNRFun;
import com.zoho.nlp.insights.narration.InsNRNum;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.insights.narration.InsightNarrator;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.NarrationVisualization;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PercentChangeRecentPeriodNarration implements NarrationVisualization {
	
	/**
	 * Produces the main narration, or null when the change, the columns or the needed functions
	 * are missing. A growth map with fewer than two entries, after the ongoing period is removed,
	 * makes the array indexing below throw.
	 */
	@Override
	public NarrationInsightData getNarrationInsightData(DescriptiveID insightData) throws NLPException {
		
		PercentChangeRecentPeriodInsight percentChangeRecentPeriodInsight = (PercentChangeRecentPeriodInsight) insightData;
		 TimeOverTimeGrowth timeOverTimeGrowth = percentChangeRecentPeriodInsight.getTimeOverTimeGrowth();
		 InsightMeasure measure = percentChangeRecentPeriodInsight.getMeasure();
		 InsightDimension dateCol = percentChangeRecentPeriodInsight.getDateDimension();
		 
         // Keys are period strings. The first element of each pair is read below as the measure
         // value for that period.
         Map<String, ComputationPair<String, String>> categoryGrowthMap = timeOverTimeGrowth.getCategoryGrowthMap();
         List<InsightNarrationHolder> infoHolders =  new ArrayList<>();
         ComputationDimension dateDimension = ComputationEngineConversion.convertInsightDimToComputationDim(percentChangeRecentPeriodInsight.getDateDimension());
         
		 // Formats the current period with the date dimension's function in the configured time
		 // zone, so it can be looked up as a key in the growth map.
		 String currentDateTime = CEdatefunctions.getCurrentDateTime(dateDimension.getFunction(), percentChangeRecentPeriodInsight.getInsightsOverallConfiguration().getTimeZone());
		 // Drop the ongoing period when configured to exclude it, and note it in the narration
		 if(percentChangeRecentPeriodInsight.getInsightsOverallConfiguration().getcNEngineConfiguration().isOngDateExcluded()){
			 boolean ongDateExists = categoryGrowthMap.containsKey(currentDateTime);
	        	if(ongDateExists) {
	        		categoryGrowthMap.remove(currentDateTime);
	        		 // The note about the skipped period is kept only when the narrator returns
	        		 // one. It reaches the output only through the non-zero branches of
	        		 // getFinalDateInsightNarration.
	        		 InsightNarrationHolder info = InsightNarrator.getNeglectedDateInfo(percentChangeRecentPeriodInsight.getDateDimension(), currentDateTime);
	        		 if(info != null) {
	        			 infoHolders.add(info);
	        		 }
	        	}
		 }
		 	// Uses the map's iteration order as time order: the final key is taken as the latest
		 	// period and the one before it as the previous period.
		 	String [] keys = categoryGrowthMap.keySet().toArray(new String [categoryGrowthMap.size()]);
		 	String lastDate = keys[categoryGrowthMap.size()-1];
		 	String lastBeforeDate = keys[categoryGrowthMap.size()-2];
		 	Double lastDateMeaValue = Double.parseDouble(categoryGrowthMap.get(lastDate).getFirst());
		 	Double lastDateBeforeMeaValue = Double.parseDouble(categoryGrowthMap.get(lastBeforeDate).getFirst());
		 	
		 	// Both values go through String.valueOf and back, so they are parsed according to the
		 	// measure's column type. A parsed 250 becomes the string "250.0" first.
		 	Numeric startValue=InsightSQLiteUtil.getNumericVal(measure.getColumnType(),String.valueOf(lastDateBeforeMeaValue));
		 	Numeric endValue=InsightSQLiteUtil.getNumericVal(measure.getColumnType(),String.valueOf(lastDateMeaValue));
		 	// Defaults to 2 decimals. A currency, percent or number format on the measure
		 	// overrides this, so a currency format with 0 decimal points rounds the change to a
		 	// whole percent.
		 	int decimalPlaces=2;
		 	if(measure.getFormat()!=null){
		 		
		 		if(measure.getFormat() instanceof CurrencyFormat)
		 			decimalPlaces=((CurrencyFormat)measure.getFormat()).getDecimalPoints();
		 		else if(measure.getFormat() instanceof PercentFormat)
		 			decimalPlaces=((PercentFormat)measure.getFormat()).getDecimalPoints();
		 		else if(measure.getFormat() instanceof NumberFormat)
		 			decimalPlaces=((NumberFormat)measure.getFormat()).getDecimalPoints();
		 	}
		 	// Start is the previous period and end is the latest, so a rise from the earlier
		 	// period to the latest gives a positive change.
		 	Double lastDateChangePct = GenericArithmeticUtil.changeInPercent(startValue, endValue,decimalPlaces);
		 
		 
		 // If any value is missing, no narration is produced and null is returned.
		 if(lastDateChangePct != null && lastDateMeaValue != null && lastDate != null) {
			return getFinalDateInsightNarration(measure, dateCol, lastDateChangePct, endValue, 
					lastDate, percentChangeRecentPeriodInsight.getDateFunction(), measure.getFunction(), percentChangeRecentPeriodInsight.getInsightGroup(), infoHolders, (DescriptiveIOConf) percentChangeRecentPeriodInsight.getInsightsOverallConfiguration()); 
		 }
		 return null;
	}

	@Override
	public String getTimeStatsKey() {
		return "PCT_CHANGE_RECENT_PERIOD_INSIGHT_NR";
	}
	
	/**
	 * Chooses the narration template by the change. A change of 0 uses CASE3. An infinite change
	 * uses CASE4 with the raw end value. A positive change such as 12.5 uses CASE1, and a negative
	 * one such as -3.0 uses CASE2.
	 */
	private static NarrationInsightData getFinalDateInsightNarration(InsightColumn measureCol, InsightColumn dateColumn, Double chgInPct, Numeric endValue, String lastDate, Function dateFunction, Function measureFunction, InsightGroup insightGroup, List<InsightNarrationHolder> infoHolders, DescriptiveIOConf insightConfiguration) throws NLPException {
		// Both columns are needed for every template, so either being null ends with no narration.
		if(measureCol == null || dateColumn == null) {
			return null;
		}
		// The zero case is checked before the function null test. A zero change is therefore
		// narrated even when a function is null, and it never receives the skipped-period info
		// holders.
		if(chgInPct.doubleValue() == 0) 
		{
			String insightCategory = "INSIGHT_FINAL_DATE_CAT";
			String insightSubCategory = "INSIGHT_FINAL_DATE_CASE3_SC";	
			
			List<InsNRCol> insNRCols = new ArrayList<>();
			InsNRCol insNRCol1 = new InsNRCol(measureCol);
			insNRCols.add(insNRCol1);
			
			List<InsNRFun> insNRFuns = new ArrayList<>();
			// When the measure's axis label has been modified, a null entry is still added, so the
			// function array always has exactly one element.
			InsNRFun insNRFun1 = !InsightColumnUtil.isAxisLabelModified(measureCol)?new InsNRFun(measureFunction):null;
			insNRFuns.add(insNRFun1);
			
			List<InsNRDateFun> insNRDateFuns = new ArrayList<>();
			InsNRDateFun insNRDateFun1 = new InsNRDateFun(dateFunction);
			insNRDateFuns.add(insNRDateFun1);
			
			List<InsNRDate> insNRDates = new ArrayList<>();
			InsNRDate insNRDate1 = new InsNRDate(insightConfiguration, dateFunction, lastDate);
			insNRDates.add(insNRDate1);
			
			List<InsNRDatePrep> insNRDatePreps = new ArrayList<>();
			// Only the zero case supplies a date preposition holder.
			InsNRDatePrep datePrep = new InsNRDatePrep(dateFunction);
			insNRDatePreps.add(datePrep);
			
			InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
			insightNarrationHolder.setInsightCols(insNRCols.toArray(new InsNRCol[insNRCols.size()]));
			insightNarrationHolder.setInsightDateFuns(insNRDateFuns.toArray(new InsNRDateFun[insNRDateFuns.size()]));
			insightNarrationHolder.setInsightFuns(insNRFuns.toArray(new InsNRFun[insNRFuns.size()]));
			insightNarrationHolder.setInsightDates(insNRDates.toArray(new InsNRDate[insNRDates.size()]));
			insightNarrationHolder.setInsNRDatePreps(insNRDatePreps.toArray(new InsNRDatePrep[insNRDatePreps.size()]));
			return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), insightGroup, insightConfiguration);
		}
		else if(dateFunction == null || measureFunction == null) {
			return null;
		}
		else {
			String insightCategory = "INSIGHT_FINAL_DATE_CAT";
			String insightSubCategory = null;	
			
			List<InsNRCol> insNRCols = new ArrayList<>();
			List<InsNRFun> insNRFuns = new ArrayList<>();
			List<InsNRDateFun> insNRDateFuns = new ArrayList<>();
			List<InsNRNum> insNRNums = new ArrayList<>();
			List<InsNRDate> insNRDates = new ArrayList<>();
			
			InsNRDateFun insNRDateFun1 = new InsNRDateFun(dateFunction);
			insNRDateFuns.add(insNRDateFun1);
			

			InsNRDate insNRDate1 = new InsNRDate(insightConfiguration, dateFunction, lastDate);
			insNRDates.add(insNRDate1);			
			
			InsNRFun insNRFun1 = !InsightColumnUtil.isAxisLabelModified(measureCol)?new InsNRFun(measureFunction):null;
			insNRFuns.add(insNRFun1);
			
			
			InsNRCol insNRCol1 = new InsNRCol(measureCol);
			insNRCols.add(insNRCol1);
			
			// Wraps the change for the percent-formatted branches. The infinite branch narrates
			// the end value instead.
			GenericDouble numVal = new GenericDouble(chgInPct);
			// An infinite change cannot be shown as a percent, so the latest absolute value is
			// narrated. The measure column is added a second time as a second column slot for this
			// template.
			if(chgInPct.isInfinite()) {
				InsNRNum insNRNum1 = new InsNRNum(endValue, InsightNarrationType.POSITIVE_NUMBER);
				insNRNums.add(insNRNum1);
				
				InsNRCol pluralizedCol = new InsNRCol(measureCol);
				insNRCols.add(pluralizedCol);
				insightSubCategory = "INSIGHT_FINAL_DATE_CASE4_SC";
			}
			else if(chgInPct > 0) {
				PercentFormat pc = new PercentFormat();
				pc.setDecimalPoints(2);
				InsNRNum insNRNum1 = new InsNRNum(pc, numVal, InsightNarrationType.POSITIVE_NUMBER);
				insNRNums.add(insNRNum1);
				insightSubCategory = "INSIGHT_FINAL_DATE_CASE1_SC";
			}
			else {
				// Covers negative values, since zero and infinity were handled above. The value is
				// tagged NEGATIVE_NUMBER for the decrease template.
				PercentFormat pc = new PercentFormat();
				pc.setDecimalPoints(2);
				InsNRNum insNRNum1 = new InsNRNum(pc, numVal, InsightNarrationType.NEGATIVE_NUMBER);
				insNRNums.add(insNRNum1);
				insightSubCategory = "INSIGHT_FINAL_DATE_CASE2_SC";
			}
			InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
			insightNarrationHolder.setInsightCols(insNRCols.toArray(new InsNRCol[insNRCols.size()]));
			insightNarrationHolder.setInsightFuns(insNRFuns.toArray(new InsNRFun[insNRFuns.size()]));
			insightNarrationHolder.setInsightNumVals(insNRNums.toArray(new InsNRNum[insNRNums.size()]));
			insightNarrationHolder.setInsightDateFuns(insNRDateFuns.toArray(new InsNRDateFun[insNRDateFuns.size()]));
			insightNarrationHolder.setInsightDates(insNRDates.toArray(new InsNRDate[insNRDates.size()]));
			InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
			// Attaches the skipped-period note, if one was created, alongside the main sentence.
			insightNarratorBuilder.addAllInfoHolders(infoHolders);
			return NarrationVizUtil.getInsight(insightNarratorBuilder, insightGroup, insightConfiguration);
		}
	}

	/**
	 * Builds a short title from the sign of the change stored on the insight. A null stored change
	 * throws on unboxing in the comparison below.
	 */
	@Override
	public NarrationInsightData getInsightDataTitle(DescriptiveID insightData) throws NLPException {
		PercentChangeRecentPeriodInsight percentChangeRecentPeriodInsight = (PercentChangeRecentPeriodInsight) insightData;
		String insightCategory = "INSIGHT_FINAL_DATE_CAT";
		Double changeInPercent = percentChangeRecentPeriodInsight.getChangeInPercent();
		String insightSubCategory;
		// For example, a stored change of 0.0 fails both comparisons and selects the unchanged
		// title.
		if(changeInPercent > 0) {
			insightSubCategory = "INSIGHT_TITLE_INCREASE_CASE";
		}
		else if(changeInPercent < 0){
			insightSubCategory = "INSIGHT_TITLE_DECREASE_CASE";
		}
		else {
			insightSubCategory = "INSIGHT_TITLE_UNCHANGED_CASE";
		}
		
		List<InsNRCol> insNRCols = new ArrayList<>();
		InsNRCol insNRCol1 = new InsNRCol(percentChangeRecentPeriodInsight.getMeasure());
		insNRCols.add(insNRCol1);
		
		List<InsNRDateFun> insNRDateFuns = new ArrayList<>();
		// Takes the function from the date dimension itself, not from the insight's
		// getDateFunction used by the other narrations.
		InsNRDateFun insNRDateFun = new InsNRDateFun(percentChangeRecentPeriodInsight.getDateDimension().getFunction());
		insNRDateFuns.add(insNRDateFun);
		
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
		insightNarrationHolder.setInsightCols(insNRCols.toArray(new InsNRCol[insNRCols.size()]));
		insightNarrationHolder.setInsightDateFuns(insNRDateFuns.toArray(new InsNRDateFun[insNRDateFuns.size()]));
		
		InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
		
		return NarrationVizUtil.getInsight(insightNarratorBuilder, insightData.getInsightGroup(), insightData.getInsightsOverallConfiguration());
	}

	@Override
	public NarrationInsightData getInsightDataDescription(DescriptiveID insightData) throws NLPException {
		PercentChangeRecentPeriodInsight percentChangeRecentPeriodInsight = (PercentChangeRecentPeriodInsight) insightData;
		String insightCategory = "INSIGHT_FINAL_DATE_CAT";
		String insightSubCategory = "INSIGHT_DESCRIPTION";
		
		// The description template gets two dates: the previous period first, then the latest.
		// This order is kept in the array below.
		InsNRDate prevLastInsNRDate = new InsNRDate(percentChangeRecentPeriodInsight.getInsightsOverallConfiguration(), percentChangeRecentPeriodInsight.getDateFunction(), percentChangeRecentPeriodInsight.getLastPrevDate());
		
		InsNRDate lastInsNRDate = new InsNRDate(percentChangeRecentPeriodInsight.getInsightsOverallConfiguration(), percentChangeRecentPeriodInsight.getDateFunction(), percentChangeRecentPeriodInsight.getLastDate());
		
		InsNRDate [] insNRDates = {prevLastInsNRDate, lastInsNRDate};
		
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
		insightNarrationHolder.setInsightDates(insNRDates);
		
		InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
		
		return NarrationVizUtil.getInsight(insightNarratorBuilder, percentChangeRecentPeriodInsight.getInsightGroup(), percentChangeRecentPeriodInsight.getInsightsOverallConfiguration());
	}

	/**
	 * No explanation narration exists for this insight, so callers always receive null.
	 */
	@Override
	public NarrationInsightData getInsightDataExplanation(DescriptiveID insightData) throws NLPException {
		return null;
	}

	
}
