/*
 * Turns a peak-and-valley insight, the lowest and highest measure values and the date categories
 * where each occurs, into narration. getNarrationInsightData first collects info holders: an
 * optional note about an excluded ongoing date, plus one note per non-null unaccounted measure
 * value. It then converts the min and max strings to Numerics and hands everything to
 * getMinMaxValWithDate. That method chooses between an "all equal" template keyed by the date
 * function and a template carrying both values with their dates. getInsightDataTitle and
 * getInsightDataDescription build separate short narrations from the measure column and from the
 * start and end dates.
 */
package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.computationengine.CategoryPeakValley;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.genericnumber.Numeric;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.configuration.InsightsOverallConf;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.inmemory.sqlite.InsightSQLiteUtil;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.PeakAndValleyInsight;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRDate;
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

/**
 * 
 * This class gives the natural language narration of peakAndValley insight Data
 *
 */

public class PeakAndValleyNarration implements NarrationVisualization{

	@Override
	public NarrationInsightData getNarrationInsightData(DescriptiveID insightData) throws NLPException {
		PeakAndValleyInsight peakAndValleyInsight = (PeakAndValleyInsight) insightData;
		CategoryPeakValley peakValley = peakAndValleyInsight.getPeakValley();
		String minValue = peakValley.getMinValue();
		String maxValue = peakValley.getMaxValue();
		List<String> minCategoryList = peakValley.getMinCategories();
		List<String> maxCategoryList = peakValley.getMaxCategories();
		List<InsightNarrationHolder> infoHolders = new ArrayList<>();
		// The ongoing-date helper may return null when there is nothing to report, so its result
		// is added only when non-null.
		InsightNarrationHolder info = InsightNarrator.addInfoForExclOngDate(peakAndValleyInsight.getInsightsOverallConfiguration().getcNEngineConfiguration().isOngDateExcluded(), peakValley.getOngoingDateDetails(),peakAndValleyInsight.getDateDimension());
		if(info != null) infoHolders.add(info);
		// Each non-null unaccounted value gets its own info holder, so the info notes follow the
		// order of that list.
		if(peakValley.getUnAccountedMeasureValues() != null) {
			for(String value : peakValley.getUnAccountedMeasureValues()) {
				if(value != null) {
					info = NarrationVizUtil.getInfoForPeakAndValleyInsight(peakAndValleyInsight.getMeasure(),peakAndValleyInsight.getDateDimension(), value);
					infoHolders.add(info);
				}
			}
		}
		// The category lists are turned into arrays for the date narration. minCategoryList holds
		// the date categories where the minimum occurs, and maxCategoryList holds those where the
		// maximum occurs.
		return getMinMaxValWithDate(peakAndValleyInsight.getMeasure(), peakAndValleyInsight.getDateDimension(), InsightSQLiteUtil.getNumericVal(peakAndValleyInsight.getMeasure().getColumnType(), minValue), InsightSQLiteUtil.getNumericVal(peakAndValleyInsight.getMeasure().getColumnType(), maxValue), minCategoryList.toArray(new String[minCategoryList.size()]), maxCategoryList.toArray(new String[maxCategoryList.size()]), peakAndValleyInsight.getMeasure().getFunction(), peakAndValleyInsight.getDateFunction(), peakAndValleyInsight.getInsightGroup(),infoHolders,(DescriptiveIOConf)peakAndValleyInsight.getInsightsOverallConfiguration());
	}
	
	@Override
	public String getTimeStatsKey() {
		return "PEAK_AND_VALLEY_INSIGHT_NR";
	}
	
	
	/**
	 * Both branches set the measure column first and the date column second, and set a one-element
	 * function array. Only the unequal branch adds numbers, dates and a date preposition. The info
	 * holders are attached to the builder, not to the holder.
	 */
	private static NarrationInsightData getMinMaxValWithDate(InsightColumn measureColumn, InsightColumn dateColumn, Numeric minAvgValue, Numeric maxAvgValue,  String[] minAvgValYears, String[] maxAvgValYears, Function measureFunction, Function dateFunction, InsightGroup insightGroup,List<InsightNarrationHolder> infoHolders,DescriptiveIOConf insightConfiguration ) throws NLPException{
		String insightCat = "INSIGHT_PEAK_VALLEY_CAT";
		String insightSubCat = "INSIGHT_SUB_CATEGORY_DEFAULT";
		List<InsNRCol> insNRCols = new ArrayList<>();
		InsNRCol measureNRCol = new InsNRCol(measureColumn);
		insNRCols.add(measureNRCol);
		List<InsNRFun> insNRFuns = new ArrayList<>();
		// When the measure's axis label is modified, no function is narrated. A null entry is
		// still added, so the function array always has length one.
		InsNRFun insMeasureFunSmall = InsightColumnUtil.isAxisLabelModified(measureColumn) ? null : new InsNRFun(measureFunction);
		insNRFuns.add(insMeasureFunSmall);
		InsNRCol dateNRCol;
		InsightNarrationHolder insightNarrationHolder =null;
		// Min and max are compared as doubles through NarrationVizUtil.isMinMaxSame. When they
		// match, the sentence only needs the columns and a date-specific subcategory, not the
		// values.
		if(NarrationVizUtil.isMinMaxSame(minAvgValue.toDouble(), maxAvgValue.toDouble()))
		{
			// getSubCategory returns null for date functions it does not list, and that null then
			// becomes the holder's subcategory.
			insightSubCat = getSubCategory(dateFunction);
			insightNarrationHolder = new InsightNarrationHolder(insightCat,insightSubCat);
			dateNRCol = new InsNRCol(dateColumn);
			insNRCols.add(dateNRCol);
		}else{
			dateNRCol = new InsNRCol(dateColumn);
			insNRCols.add(dateNRCol);
			InsNRDatePrep insNRDatePrep = new InsNRDatePrep(dateFunction);
			InsNRDatePrep[] insNRDatePreps = {insNRDatePrep};
			List<InsNRNum> insNRNums = new ArrayList<>();
			List<InsNRDate> insNRDates = new ArrayList<>();
			// The number and date lists are filled in step. Index 0 of each holds the maximum and
			// its dates, and index 1 holds the minimum and its dates, so reordering one list
			// without the other separates each value from its dates.
			InsNRNum maxNRNum = new InsNRNum(measureColumn.getFormat(), maxAvgValue, InsightNarrationType.NUMBER);
			InsNRDate maxNRDate = new InsNRDate(insightConfiguration, dateFunction, maxAvgValYears);
			insNRNums.add(maxNRNum);
			insNRDates.add(maxNRDate);
			
			InsNRNum minNRNum = new InsNRNum(measureColumn.getFormat(), minAvgValue, InsightNarrationType.NUMBER);
			InsNRDate minNRDate = new InsNRDate(insightConfiguration, dateFunction, minAvgValYears);
			insNRNums.add(minNRNum);
			insNRDates.add(minNRDate);
			insightNarrationHolder = new InsightNarrationHolder(insightCat,insightSubCat);
			insightNarrationHolder.setInsightNumVals(insNRNums.toArray(new InsNRNum[insNRNums.size()]));
			insightNarrationHolder.setInsNRDatePreps(insNRDatePreps);
			insightNarrationHolder.setInsightDates(insNRDates.toArray(new InsNRDate[insNRDates.size()]));
		}
		insightNarrationHolder.setInsightCols(insNRCols.toArray(new InsNRCol[insNRCols.size()]));
		insightNarrationHolder.setInsightFuns(insNRFuns.toArray(new InsNRFun[insNRFuns.size()]));
		InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
		insightNarratorBuilder.addAllInfoHolders(infoHolders);
		return NarrationVizUtil.getInsight(insightNarratorBuilder,insightGroup,insightConfiguration );
	}

	/**
	 * Maps a date function to the "min equals max" subcategory. The absolute and plain variants of
	 * quarter, month and week share a key. FULLDATE, WEEKDAY and DAY share the day key, and only
	 * ABS_HOUR gives the hour key. Any other function returns null, and a null function throws
	 * NullPointerException at the switch.
	 */
	private static String  getSubCategory(Function function) {
		
		switch(function) {
		
			case YEAR: return "INSIGHT_PEAK_VALLEY_MIN_MAX_EQUAL_CASE_YEAR";
			
			case ABS_QUARTER: 
			case QUARTER: return "INSIGHT_PEAK_VALLEY_MIN_MAX_EQUAL_CASE_QUARTER";
			
			case ABS_MONTH: 
			case MONTH: return "INSIGHT_PEAK_VALLEY_MIN_MAX_EQUAL_CASE_MONTH";
			
			case ABS_WEEK:
			case WEEK: return "INSIGHT_PEAK_VALLEY_MIN_MAX_EQUAL_CASE_WEEK";
			
			case FULLDATE:
			case WEEKDAY:
			case DAY: return "INSIGHT_PEAK_VALLEY_MIN_MAX_EQUAL_CASE_DAY";
			
			case ABS_HOUR: return "INSIGHT_PEAK_VALLEY_MIN_MAX_EQUAL_CASE_HOUR";
			
			default: return null;
			
		}
		
	}
	
	@Override
	public NarrationInsightData getInsightDataTitle(DescriptiveID insightData) throws NLPException {
		PeakAndValleyInsight peakAndValleyInsight = (PeakAndValleyInsight) insightData;
		InsightMeasure insightMeasure = peakAndValleyInsight.getMeasure();
		return getTitle(insightMeasure,peakAndValleyInsight.getInsightGroup(),peakAndValleyInsight.getInsightsOverallConfiguration());
	}


	@Override
	public NarrationInsightData getInsightDataDescription(DescriptiveID insightData) throws NLPException {
		// The description is built under the category INSIGHT_CORRELATION_CAT, with a case number
		// chosen by date function.
		String insightCategory = "INSIGHT_CORRELATION_CAT";
		String insightSubCategory = null;
		PeakAndValleyInsight peakAndValleyInsight = (PeakAndValleyInsight) insightData;
		// Only YEAR, ABS_QUARTER, ABS_MONTH, ABS_WEEK and FULLDATE map to a case. QUARTER or
		// MONTH, for example, leave the subcategory null, and the method then returns null.
		if(peakAndValleyInsight.getDateFunction() == Function.YEAR) insightSubCategory = "INSIGHT_DESCRIPTION_CASE1";
		else if(peakAndValleyInsight.getDateFunction() == Function.ABS_QUARTER) insightSubCategory = "INSIGHT_DESCRIPTION_CASE2";
		else if(peakAndValleyInsight.getDateFunction() == Function.ABS_MONTH) insightSubCategory = "INSIGHT_DESCRIPTION_CASE3";
		else if(peakAndValleyInsight.getDateFunction() == Function.ABS_WEEK) insightSubCategory = "INSIGHT_DESCRIPTION_CASE4";
		else if(peakAndValleyInsight.getDateFunction() == Function.FULLDATE) insightSubCategory = "INSIGHT_DESCRIPTION_CASE5";
		if(insightSubCategory != null) {
			// Both dates are formatted with the insight's own date function. They are passed start
			// first and end second, so the template receives them in that order.
			InsNRDate startDate = new InsNRDate(peakAndValleyInsight.getInsightsOverallConfiguration(),peakAndValleyInsight.getDateFunction(),peakAndValleyInsight.getStartDate());
			InsNRDate endDate = new InsNRDate(peakAndValleyInsight.getInsightsOverallConfiguration(),peakAndValleyInsight.getDateFunction(),peakAndValleyInsight.getEndDate());
			InsNRDate[] insNRDates = {startDate,endDate};
			InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory,insightSubCategory);
			insightNarrationHolder.setInsightDates(insNRDates);
			InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
			return NarrationVizUtil.getInsight(insightNarratorBuilder,insightData.getInsightGroup(),insightData.getInsightsOverallConfiguration());
		}
		return null;
	}

	@Override
	public NarrationInsightData getInsightDataExplanation(DescriptiveID insightData) throws NLPException {
		// Not Applicable
		return null;
	}

	/**
	 * Builds the title from the measure column alone, under category INSIGHT_PEAK_VALLEY_CAT with
	 * subcategory INSIGHT_TITLE. The column is wrapped with both constructor flags set to FALSE.
	 */
	private NarrationInsightData getTitle(InsightColumn firstMeaCol, InsightGroup insightGroup,InsightsOverallConf insightConfiguration ) throws NLPException{
		String insightCategory = "INSIGHT_PEAK_VALLEY_CAT";
		String insightSubCategory = "INSIGHT_TITLE";
		InsNRCol insNRCol1 = new InsNRCol(firstMeaCol,Boolean.FALSE,Boolean.FALSE);
		InsNRCol[] insNRCols = {insNRCol1};
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
		insightNarrationHolder.setInsightCols(insNRCols);
		return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), insightGroup, insightConfiguration);
	}
	

}
