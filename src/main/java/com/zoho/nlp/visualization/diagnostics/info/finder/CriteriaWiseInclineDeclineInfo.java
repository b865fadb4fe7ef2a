/*
 * Builds the narrated title for a criteria-wise incline or decline insight, the rise form in
 * getDiagnosticTitleQuestion and the fall form in getDiagnosticTitleQuestionForLow. Each reads the
 * insight's CategoryGrowth and looks up, under the insight's criteria value, a pair holding the
 * largest percent change and the date it occurred. It packs the measure column, that percent, the
 * date and a date preposition into an InsightNarrationHolder and hands it to
 * NarrationVizUtil.getInsight. The two private helpers work on the same CategoryGrowth: one finds
 * the date key before a given one, the other turns the category's raw rows into
 * narrated-date-to-value points.
 */
package com.zoho.nlp.visualization.diagnostics.info.finder;

import com.zoho.nlp.computationengine.CategoryGrowth;
import com.zoho.nlp.computationengine.data.ComputationColumn;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.dataholder.format.PercentFormat;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.genericnumber.GenericDouble;
import com.zoho.nlp.genericnumber.Numeric;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.configuration.InsightsOverallConf;
import com.zoho.nlp.insights.configuration.MonthConfiguration;
import com.zoho.nlp.insights.configuration.WeekConfiguration;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.InsightDateUtil;
import com.zoho.nlp.insights.insightdata.CriteriaWiseInclineDeclineInsight;
import com.zoho.nlp.insights.narration.DateNarrationUtil;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRDate;
import com.zoho.nlp.insights.narration.InsNRDatePrep;
import com.zoho.nlp.insights.narration.InsNRNum;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.narration.xml.AbsoluteWeekDisplayType;
import com.zoho.nlp.visualization.diagnostics.info.DiagnosticInfo;
import com.zoho.nlp.visualization.narration.InsightData;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CriteriaWiseInclineDeclineInfo implements DiagnosticInfo {
	
	/**
	 * Always returns null, so the title methods below are the only output of this class.
	 */
	public JSONObject getDiagnosticInfoJSON(InsightData insightData)
			throws NLPException {
		return null;
	}
	
	/**
	 * Builds the rise title; insightData must be a CriteriaWiseInclineDeclineInsight, otherwise
	 * the cast below throws ClassCastException.
	 */
	public  NarrationInsightData getDiagnosticTitleQuestion (InsightData insightData) throws NLPException {

		CriteriaWiseInclineDeclineInsight criteriaWiseInclineDeclineInsight=(CriteriaWiseInclineDeclineInsight)insightData;
		
		InsightMeasure insightMeasure = criteriaWiseInclineDeclineInsight.getMeasure();
		InsightDimension nonDateDimension = criteriaWiseInclineDeclineInsight.getNonDateDimension();
		InsightDimension dateDimension = criteriaWiseInclineDeclineInsight.getDateDimension();
		
		CategoryGrowth categoryGrowth = criteriaWiseInclineDeclineInsight.getGrowthByCategoryDate();
		
		Map<String, ComputationPair<Double,String>> largetstPositiveChangePctCatMap = categoryGrowth.getLargestPostiveChangePctCatMap();
		Map<String, ComputationPair<Double,String>> largetstNegativeChangePctCatMap = categoryGrowth.getLargestNegativeChangePctCatMap();
		
		String criteriaValue = criteriaWiseInclineDeclineInsight.getCriteriaValue();
		
		
		// Precondition: the positive map must hold an entry for criteriaValue, since a missing key
		// gives null and the getFirst call below throws NullPointerException.
		ComputationPair<Double,String> postiveLargestPctChg = largetstPositiveChangePctCatMap.get(criteriaValue);
		
		String date = null;
		String prevDate = null;
		// The pair's first element is the percent change and its second is the date at which that
		// change happened.
		Double lastChangePct = postiveLargestPctChg.getFirst();
		date = postiveLargestPctChg.getSecond();
		
		String insightSubCategory = null;
		String insightCategory = "INSIGHT_ONLY_ONE_DATE_COL_TREND_CAT";
		
		// The percent is wrapped as a GenericDouble because InsNRNum takes that numeric type
		// rather than a raw Double.
		GenericDouble numVal = new GenericDouble(lastChangePct);
		
		List<InsNRCol> insNRCols = new ArrayList<>();
        List<InsNRDatePrep> insNRDatePreps = new ArrayList<>();
        List<InsNRNum> insNRNums = new ArrayList<>();
		List<InsNRDate> insNRDates = new ArrayList<>();
		
		InsNRCol insNRCol1 = new InsNRCol(insightMeasure);
        insNRCols.add(insNRCol1);
		
        PercentFormat pc = new PercentFormat();
        // The percent is narrated with two decimal places.
        pc.setDecimalPoints(2);
        // POSITIVE_NUMBER tags the value as a rise; the low variant passes the same kind of value
        // tagged NEGATIVE_NUMBER.
        InsNRNum insNRNum1 = new InsNRNum(pc, numVal, InsightNarrationType.POSITIVE_NUMBER);
        insNRNums.add(insNRNum1);
        // CASE1 is the rise subcategory under the shared trend category; the low variant uses
        // CASE2.
        insightSubCategory = "DIAGNOSTIC_INSIGHT_TITLE_CASE1";

        // The overall configuration is cast to DescriptiveIOConf, so any other configuration type
        // fails here; the date dimension's function sets the granularity the date is read and
        // narrated at.
        InsNRDate insNRDate1 = new InsNRDate(false, (DescriptiveIOConf) insightData.getInsightsOverallConfiguration(), dateDimension.getFunction(), date);
        insNRDates.add(insNRDate1);

        // The preposition uses the same date function as the date, so the two stay at one
        // granularity.
        InsNRDatePrep insNRDatePrep = new InsNRDatePrep(dateDimension.getFunction());
        insNRDatePreps.add(insNRDatePrep);


        // The category and subcategory pair is passed with the values into the holder that drives
        // the narration.
        InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);

        // Each list holds exactly one element and is copied to an array because the holder setters
        // take arrays.
        insightNarrationHolder.setInsightCols(insNRCols.toArray(new InsNRCol[insNRCols.size()]));
        insightNarrationHolder.setInsightNumVals(insNRNums.toArray(new InsNRNum[insNRNums.size()]));
        insightNarrationHolder.setInsightDates(insNRDates.toArray(new InsNRDate[insNRDates.size()]));
        insightNarrationHolder.setInsNRDatePreps(insNRDatePreps.toArray(new InsNRDatePrep[insNRDatePreps.size()]));

        InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
        
        // The builder is rendered with the insight's group and configuration into the returned
        // NarrationInsightData.
        return NarrationVizUtil.getInsight(insightNarratorBuilder, insightData.getInsightGroup(), insightData.getInsightsOverallConfiguration());
	
	}
	
	
	/**
	 * Mirror of getDiagnosticTitleQuestion for a fall: it reads the largest negative change map,
	 * uses subcategory CASE2 and tags the number NEGATIVE_NUMBER, and has the same cast and
	 * precondition that the criteria value must be present in the map.
	 */
	public NarrationInsightData getDiagnosticTitleQuestionForLow (InsightData insightData) throws NLPException{
		
		CriteriaWiseInclineDeclineInsight criteriaWiseInclineDeclineInsight=(CriteriaWiseInclineDeclineInsight)insightData;
		
		InsightMeasure insightMeasure = criteriaWiseInclineDeclineInsight.getMeasure();
		InsightDimension nonDateDimension = criteriaWiseInclineDeclineInsight.getNonDateDimension();
		InsightDimension dateDimension = criteriaWiseInclineDeclineInsight.getDateDimension();
		
		CategoryGrowth categoryGrowth = criteriaWiseInclineDeclineInsight.getGrowthByCategoryDate();
		
		Map<String, ComputationPair<Double,String>> largetstNegativeChangePctCatMap = categoryGrowth.getLargestNegativeChangePctCatMap();
		
		String criteriaValue = criteriaWiseInclineDeclineInsight.getCriteriaValue();
		
		ComputationPair<Double,String> negativeLargestPctChg = largetstNegativeChangePctCatMap.get(criteriaValue);
		
		String date = null;
		String prevDate = null;
		// The first element is the negative percent change and the second is its date, as in the
		// positive map.
		Double lastChangePct = negativeLargestPctChg.getFirst();
		date = negativeLargestPctChg.getSecond();
		
		String insightSubCategory = null;
		String insightCategory = "INSIGHT_ONLY_ONE_DATE_COL_TREND_CAT";
		
		insightSubCategory = "DIAGNOSTIC_INSIGHT_TITLE_CASE2";
		
		GenericDouble numVal = new GenericDouble(lastChangePct);
		
		List<InsNRCol> insNRCols = new ArrayList<>();
        List<InsNRDatePrep> insNRDatePreps = new ArrayList<>();
        List<InsNRNum> insNRNums = new ArrayList<>();
		List<InsNRDate> insNRDates = new ArrayList<>();
		
		InsNRCol insNRCol1 = new InsNRCol(insightMeasure);
        insNRCols.add(insNRCol1);
		
        PercentFormat pc = new PercentFormat();
        pc.setDecimalPoints(2);
        InsNRNum insNRNum1 = new InsNRNum(pc, numVal, InsightNarrationType.NEGATIVE_NUMBER);
        insNRNums.add(insNRNum1);
        

        // Same configuration cast and date function as the rise title, so both titles narrate
        // dates alike.
        InsNRDate insNRDate1 = new InsNRDate(false, (DescriptiveIOConf) insightData.getInsightsOverallConfiguration(), dateDimension.getFunction(), date);
        insNRDates.add(insNRDate1);

        InsNRDatePrep insNRDatePrep = new InsNRDatePrep(dateDimension.getFunction());
        insNRDatePreps.add(insNRDatePrep);


        InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);

        insightNarrationHolder.setInsightCols(insNRCols.toArray(new InsNRCol[insNRCols.size()]));
        insightNarrationHolder.setInsightNumVals(insNRNums.toArray(new InsNRNum[insNRNums.size()]));
        insightNarrationHolder.setInsightDates(insNRDates.toArray(new InsNRDate[insNRDates.size()]));
        insightNarrationHolder.setInsNRDatePreps(insNRDatePreps.toArray(new InsNRDatePrep[insNRDatePreps.size()]));

        InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
        
		return NarrationVizUtil.getInsight(insightNarratorBuilder, insightData.getInsightGroup(), insightData.getInsightsOverallConfiguration());
	}

	

	// Returns the date key that comes just before currentDate in the map's iteration order
	private String getPreviousDate( CategoryGrowth categoryGrowth, String currentDate, String criteriaValue){

		Map<String, Map<String, ComputationPair<Numeric, Double>>> dateVsCat = categoryGrowth.getDateVSCatVSGrowth();
		String previousKey = null;

		// The key before currentDate is found by walking the keys in order. For keys Jan, Feb, Mar
		// and a currentDate of Mar, this returns Feb. A currentDate that is the first key gives
		// null, and one that is absent gives the last key. The result depends on the map keeping a
		// meaningful iteration order.
		for (String key : dateVsCat.keySet()) {

			if (key.equals(currentDate)) {
				break; // Exit the loop if the current value is found
			}

			previousKey = key; // Update the previous key
		}

		return previousKey;
	}
	
	/**
	 * Flattens the criteria value's data points into a map from narrated date label to numeric
	 * value.
	 */
	private Map<String, Double> extractDataPoints(CategoryGrowth categoryGrowth, String criteriaValue,
	InsightsOverallConf descriptiveIOConf,InsightDimension dateDimension,WeekConfiguration weekConfiguration) throws NLPException {
	Map<String, Double> dataPoints = new HashMap<>();
	// The double cast through raw List forces the stored points into pair form without a type
	// check. A criteria value with no entry gives null, and the for-each below then throws
	// NullPointerException.
	List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPointsListStr =
	(List<ComputationPair<ComputationColumn[], List<List<Object[]>>>>) (List) categoryGrowth.getCategoryDataPoints().get(criteriaValue);
	for (ComputationPair<ComputationColumn[], List<List<Object[]>>> pair : dataPointsListStr) {
	for (List<Object[]> list : pair.getSecond()) {
	for (Object[] array : list) {
	// Each row is read as cell 0 for the date and cell 1 for the value, so rows with fewer than
	// two cells are skipped.
	if (array.length < 2) {
	continue;
	}
	String rawDate = array[0].toString();
	// The raw date is first converted with the dimension's date function, then narrated with
	// medium week display and short month names, keeping the caller's week mode and first day of
	// week.
	String formattedDate = InsightDateUtil.MSDateConversion(descriptiveIOConf,
	rawDate, dateDimension.getFunction());
	String narratedDate =
	DateNarrationUtil.getDateNarration(formattedDate, dateDimension.getFunction(),
	descriptiveIOConf.getLanguage(), descriptiveIOConf.getFiscalYear(),new WeekConfiguration(weekConfiguration.getWeekMode(), weekConfiguration.getFirstDayOfWeek(),
        AbsoluteWeekDisplayType.MEDIUM),
	new MonthConfiguration(MonthConfiguration.MonthRepresentation.SHORT),
	descriptiveIOConf.getTimeZone());
	// BigDecimal cells are converted directly, and any other cell is parsed from its text, which
	// throws NumberFormatException when that text is not numeric.
	Double value = (array[1] instanceof BigDecimal) ? ((BigDecimal) array[1]).doubleValue()
	: Double.parseDouble(array[1].toString());
	// A HashMap keeps no row order, and two rows that narrate to the same label leave only the
	// later value.
	dataPoints.put(narratedDate, value);
	}
	}
	}
	return dataPoints;
	}
}
