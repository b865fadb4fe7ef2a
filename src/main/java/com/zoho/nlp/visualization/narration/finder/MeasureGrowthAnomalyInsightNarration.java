/*
 * Turns a measure-growth anomaly insight into a narration. The insight's values arrive as strings
 * and are parsed into numbers. A subcategory is chosen from the sign of the average growth, the
 * sign of the target-period growth, and whether a key influencer dimension is present. Text,
 * column, function, number, date and date-preposition pieces are packed into an
 * InsightNarrationHolder, which NarrationVizUtil.getInsight renders using the insight group and
 * the overall configuration. getFunctionValue supplies the period word for the date dimension, and
 * the title and description hooks produce nothing.
 */
package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.dataholder.format.CurrencyFormat;
import com.zoho.nlp.dataholder.format.Format;
import com.zoho.nlp.dataholder.format.NumberFormat;
import com.zoho.nlp.dataholder.format.PercentFormat;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.genericnumber.GenericDouble;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.diagnostic.configuration.DiagnosticIOConf;
import com.zoho.nlp.insights.diagnostic.insightdata.DiagnosticID;
import com.zoho.nlp.insights.diagnostic.insightdata.MeasureGrowthAnomalyInsight;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRDate;
import com.zoho.nlp.insights.narration.InsNRDatePrep;
import com.zoho.nlp.insights.narration.InsNRFun;
import com.zoho.nlp.insights.narration.InsNRNum;
import com.zoho.nlp.insights.narration.InsNRSingleTxt;
import com.zoho.nlp.insights.narration.InsNRTxt;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.insights.unit.UnitType;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.visualization.narration.DiagnosticNarrationVisualization;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;

import java.util.ArrayList;
import java.util.List;

public class MeasureGrowthAnomalyInsightNarration implements DiagnosticNarrationVisualization {

	@Override
	public NarrationInsightData getDiagnosticNarrationInsightData(DiagnosticID diagnosticInsightData)
			throws NLPException {
		// The cast throws ClassCastException if any other DiagnosticID subtype is routed to this
		// narrator.
		MeasureGrowthAnomalyInsight growthAnomalyInsight = (MeasureGrowthAnomalyInsight) diagnosticInsightData;
		InsightMeasure measure = growthAnomalyInsight.getMeasure();
		InsightDimension targetDateDimension = growthAnomalyInsight.getTargetDateDimension();
		String targetYearGrowth = growthAnomalyInsight.getTargetYearGrowth();
		String measValForTargetDate = growthAnomalyInsight.getMeasValForTargetDate();
		String measValForPrevDate = growthAnomalyInsight.getMeasValForPrevDate();
		String avgGrowthOverYears = growthAnomalyInsight.getAverageGrowthOverYears();
		String targetDate = growthAnomalyInsight.getTargetDate();
		String keyInfValue = growthAnomalyInsight.getKeyInfValue();
		DiagnosticIOConf insightsOverallConfiguration = (DiagnosticIOConf) growthAnomalyInsight.getInsightsOverallConfiguration();
		// A fresh, empty list is handed down, so the builder receives no extra info holders from
		// this entry point.
		List<InsightNarrationHolder> infoHolder = new ArrayList<>();
		InsightDimension keyIfDim = growthAnomalyInsight.getKeyInfDimension();
		return getKeyIFChangeOverPreviousDateNarration(measure, keyIfDim, targetDateDimension, targetYearGrowth,
				measValForTargetDate, measValForPrevDate, avgGrowthOverYears, targetDate,
				growthAnomalyInsight.getPrevDate(), keyInfValue, growthAnomalyInsight.getAbsDiff(),
				insightsOverallConfiguration, growthAnomalyInsight.getInsightGroup(), infoHolder);
	}

	@Override
	public NarrationInsightData getInsightDataTitle(DiagnosticID insightData) throws NLPException {
		// Returns no title narration for this insight type.
		return null;
	}

	@Override
	public NarrationInsightData getInsightDataDescription(DiagnosticID insightData) throws NLPException {
		// Returns no description narration either; only getDiagnosticNarrationInsightData produces
		// output.
		return null;
	}

	@Override
	public String getTimeStatsKey() {
		// Key under which time statistics for this narrator are recorded.
		return "MEASURE_GROWTH_ANOMALY_KEY_INF_INSIGHT_NR";
	}

	private static NarrationInsightData getKeyIFChangeOverPreviousDateNarration(InsightMeasure measure,
			InsightDimension keyIfDim, InsightDimension targetDateDimension, String targetYearGrowth, String measValForTargetDate,
			String measValForPrevDate, String avgGrowthOverYears, String targetDate, String prevDate,
			String keyInfValue, String absDiff, DiagnosticIOConf insightsOverallConfiguration,
			InsightGroup insightGroup, List<InsightNarrationHolder> infoHolders) throws NLPException {
		
		// The category is fixed; only the subcategory below varies with the data.
		String insightCat = "INSIGHT_KEY_INF_MEASURE_GROWTH";
		String insightSubCat;
		List<InsNRCol> insNRCols = new ArrayList<>();
		List<InsNRTxt> insNRTxts = new ArrayList<>();
		List<InsNRNum> insNRNums = new ArrayList<>();
		List<InsNRFun> insNRFuns = new ArrayList<>();
		List<InsNRDate> insNRDateList = new ArrayList<InsNRDate>();
		List<InsNRDatePrep> insNRDatePreps = new ArrayList<InsNRDatePrep>();
		// The first text piece is the period word for the target date's function, for example
		// "year" for Function.YEAR. The second piece, added next, is the key influencer value.
		InsNRSingleTxt insNRTxt = new InsNRSingleTxt(getFunctionValue(targetDateDimension.getFunction()), InsightNarrationType.KEY_TEXT_VALUE);
		insNRTxts.add(insNRTxt);
		insNRTxt = new InsNRSingleTxt(keyInfValue, InsightNarrationType.KEY_TEXT_VALUE, Boolean.FALSE, Boolean.TRUE);
		insNRTxts.add(insNRTxt);
		InsNRFun insNRFun = null;
		// When the measure's axis label has been modified, no function piece is built. The null is
		// still added, so the function array always has exactly one slot, possibly null.
		if(!InsightColumnUtil.isAxisLabelModified(measure)) {
			insNRFun = new InsNRFun(measure.getFunction(), Boolean.FALSE);
		}
		insNRFuns.add(insNRFun);
		InsNRCol insNRCol = new InsNRCol(measure, Boolean.FALSE, Boolean.FALSE);
		insNRCols.add(insNRCol);
		insNRCol = new InsNRCol(targetDateDimension, Boolean.FALSE, Boolean.FALSE);
		insNRCols.add(insNRCol);
		
		PercentFormat pc = new PercentFormat();
		// Both growth percentages share this two-decimal percent format.
		pc.setDecimalPoints(2);
		// The previous date goes in first and the target date second, so the date array is always
		// [previous, target].
		InsNRDate insNRDate = new InsNRDate(insightsOverallConfiguration, targetDateDimension.getFunction(), prevDate);
		InsNRDate insNRDate1 = new InsNRDate(insightsOverallConfiguration, targetDateDimension.getFunction(), targetDate);
		insNRDateList.add(insNRDate);
		insNRDateList.add(insNRDate1);
		
		// Double.parseDouble throws NullPointerException on null and NumberFormatException on
		// non-numeric text. Neither is caught here, so the whole narration fails.
		double pctChangeValue= Double.parseDouble(avgGrowthOverYears);
		GenericDouble num2 = new GenericDouble(pctChangeValue);
		// Zero is not positive, so an average growth of exactly 0 takes the decline branches
		// below.
		boolean isPctChangePositive = pctChangeValue > 0;
		// The average growth keeps its sign when narrated, unlike the target-period growth that
		// follows.
		InsNRNum insightPct2 = new InsNRNum(pc, num2, InsightNarrationType.NUMBER);
		insNRNums.add(insightPct2);
		
		double targetYearGrowthVal = Double.parseDouble(targetYearGrowth);
		// Only the magnitude is narrated; the direction is carried by the subcategory. For
		// example, a targetYearGrowth of "-3.456" is shown as 3.46 with two decimals.
		GenericDouble num4 = new GenericDouble(Math.abs(targetYearGrowthVal));
		boolean isPctChangeTargetDatePositive = targetYearGrowthVal > 0;
		InsNRNum insightPct4 = new InsNRNum(pc, num4, InsightNarrationType.NUMBER);
		insNRNums.add(insightPct4);
		// Example: an average growth of 5.0 with a target growth of -3.0 gives GROWTH_FALLS_BELOW.
		// With a key dimension the KEY_INF form is used; without one, the MEASURE_KEY_INF form is
		// used.
		if (isPctChangePositive) {
			if (isPctChangeTargetDatePositive) {
				insightSubCat = keyIfDim != null ? "INSIGHT_KEY_INF_CAT_GROWTH_EXCEED" : "INSIGHT_MEASURE_KEY_INF_CAT_GROWTH_EXCEED";
			} else {
				insightSubCat = keyIfDim != null ? "INSIGHT_KEY_INF_CAT_GROWTH_FALLS_BELOW" : "INSIGHT_MEASURE_KEY_INF_CAT_GROWTH_FALLS_BELOW";
			}
		} else {
			if (isPctChangeTargetDatePositive) {
				insightSubCat = keyIfDim != null ? "INSIGHT_KEY_INF_CAT_DECLINE_EXCEED" : "INSIGHT_MEASURE_KEY_INF_CAT_DECLINE_EXCEED";
			} else {
				// The measure-only case uses its own wording, as in the other branches.
				insightSubCat = keyIfDim != null ? "INSIGHT_KEY_INF_CAT_DECLINE_FALLS_BELOW" : "INSIGHT_MEASURE_KEY_INF_CAT_DECLINE_FALLS_BELOW";
			}
		}

		
		// The previous and target values are added without a format, unlike the absolute
		// difference below. The number list now reads: average growth, target growth, previous
		// value, target value.
		double prevDateCont = Double.parseDouble(measValForPrevDate);
		GenericDouble num3 = new GenericDouble(prevDateCont);
		InsNRNum insightNum3 = new InsNRNum(num3, InsightNarrationType.NUMBER);
		insNRNums.add(insightNum3);
		
		double targetDateCont = Double.parseDouble(measValForTargetDate);
		GenericDouble num = new GenericDouble(targetDateCont);
		InsNRNum insightNum = new InsNRNum(num, InsightNarrationType.NUMBER);
		insNRNums.add(insightNum);
		
		double absDifference= Double.parseDouble(absDiff);
		// Parsed and taken as a magnitude, so a difference of "-1200" is narrated as 1200.
		GenericDouble num5 = new GenericDouble(Math.abs(absDifference));
		InsNRNum insightNum1 = null;
		Format format = measure.getFormat();
		// A format is built only when the measure has none. Currency columns get a currency format
		// from the configuration's country code, language name and "$". Any other column gets two
		// decimals with thousand, million and billion units.
		if(format == null) {
			if(measure.getColumnType() == ColumnType.CURRENCY) {
				format = new CurrencyFormat(insightsOverallConfiguration.getCountryCode(), insightsOverallConfiguration.getLanguage().name(),
						"$");
			} else {
				format = new NumberFormat(2, UnitType.THOUSANDS_MILLIONS_BILLIONS);
			}
		}
		insightNum1 = new InsNRNum(format, num5, InsightNarrationType.NUMBER);
		// The absolute difference is always the fifth and last number.
		insNRNums.add(insightNum1);
		
		// The date preposition is derived from the same date function as the two dates.
		InsNRDatePrep insNRDatePrep = new InsNRDatePrep(targetDateDimension.getFunction());
		insNRDatePreps.add(insNRDatePrep);
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCat, insightSubCat);
		// Each list is copied into an array of its exact size before being set on the holder.
		insightNarrationHolder.setInsightFuns(insNRFuns.toArray(new InsNRFun[insNRFuns.size()]));
		insightNarrationHolder.setInsightTextVals(insNRTxts.toArray(new InsNRTxt[insNRTxts.size()]));
		insightNarrationHolder.setInsightCols(insNRCols.toArray(new InsNRCol[insNRCols.size()]));
		insightNarrationHolder.setInsightNumVals(insNRNums.toArray(new InsNRNum[insNRNums.size()]));
		insightNarrationHolder.setInsNRDatePreps(insNRDatePreps.toArray(new InsNRDatePrep[insNRDatePreps.size()]));
		insightNarrationHolder.setInsightDates(insNRDateList.toArray(new InsNRDate[insNRDateList.size()]));
		InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
		insightNarratorBuilder.addAllInfoHolders(infoHolders);
		return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), insightGroup,
				insightsOverallConfiguration);
	}
	
	/**
	 * Maps a date function to the word used in the narration text. Absolute and plain variants of
	 * month, week and quarter share one word, and full date, day and date-time all map to "day".
	 * Any other function falls back to its enum toString, and a null function throws
	 * NullPointerException there.
	 */
	private static String getFunctionValue(Function function) {
		if(function == Function.YEAR) {
			return "year";
		} else if (function == Function.ABS_MONTH || function == Function.MONTH) {
			return "month";
		} else if (function == Function.ABS_WEEK || function == Function.WEEK) {
			return "week";
		} else if (function == Function.ABS_QUARTER || function == Function.QUARTER) {
			return "quarter";
		} else if (function == Function.FULLDATE || function == Function.DAY || function == Function.DATE_TIME) {
			return "day";
		} 
		else {
			return function.toString();
		}
	}

}
