/*
 * Builds the narration for an insight that compares a focused value's percentage change with an
 * average percentage change. getNarrationInsightData unpacks the insight and, only when it carries
 * a focused value, passes its parts to the static builder. The builder fills one function slot,
 * two text slots (the focused value and a date-unit word from getFunctionValue), one measure
 * column and three percentage numbers. It then places them in an InsightNarrationHolder under a
 * fixed category and sub-category, and hands that holder through an InsightNarratorBuilder to
 * NarrationVizUtil.getInsight. The title, description and explanation hooks return null.
 */
package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.dataholder.format.PercentFormat;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.genericnumber.GenericDouble;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.ThresholdAveragePercentChangeInsight;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRFun;
import com.zoho.nlp.insights.narration.InsNRNum;
import com.zoho.nlp.insights.narration.InsNRSingleTxt;
import com.zoho.nlp.insights.narration.InsNRTxt;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.NarrationVisualization;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;

import java.util.ArrayList;
import java.util.List;

public class ThresholdAveragePercentChangeNarration implements NarrationVisualization {

	@Override
	public NarrationInsightData getNarrationInsightData(DescriptiveID insightData) throws NLPException {
		// The cast throws ClassCastException if a different DescriptiveID subtype reaches this
		// narrator.
		ThresholdAveragePercentChangeInsight thresholdAveragePercentChangeInsight =(ThresholdAveragePercentChangeInsight)insightData;
		InsightMeasure measure = thresholdAveragePercentChangeInsight.getInsightMeasure();
		InsightDimension dateCol = thresholdAveragePercentChangeInsight.getDateDimension();
		Function function = thresholdAveragePercentChangeInsight.getFunction();
		double focusedValueGrowth = thresholdAveragePercentChangeInsight.getFocusedValueGrowth();
		double avgPctChange = thresholdAveragePercentChangeInsight.getAvgPctChange();
		double diff = thresholdAveragePercentChangeInsight.getDiff();
		String focusedValue = thresholdAveragePercentChangeInsight.getFocusedValue();

		// With a null focused value no narration is built, and the caller receives null.
		if (focusedValue != null) {

			// The measure and date functions passed on are read from the columns themselves.
			return getThresholdAveragePercentChangeNarration(measure, dateCol,
					focusedValueGrowth, avgPctChange, diff, focusedValue, measure.getFunction(), dateCol.getFunction(),
					thresholdAveragePercentChangeInsight.getInsightGroup(),
					(DescriptiveIOConf) thresholdAveragePercentChangeInsight.getInsightsOverallConfiguration());
		}
		return null;
	}


	@Override
	public String getTimeStatsKey() {
		return "THRESHOLD_AVG_PCT_CHANGE_INSIGHT_NR";
	}

	/**
	 * Static, so it can be called without an instance. The order in which items are added to each
	 * list fixes their slot order in the holder.
	 */
	public static NarrationInsightData getThresholdAveragePercentChangeNarration(InsightMeasure measureColumn,
			InsightDimension dateColumn, double focusedValueGrowth, double avgPctChange, double diff,
			String focusedValue, Function measureFunction, Function dateFunction, InsightGroup insightGroup,
			DescriptiveIOConf insightConfiguration) throws NLPException {
		String insightCat = "THRESHOLD_AVG_PCT";
		String insightSubCat = "INSIGHT_SUB_CATEGORY_DEFAULT";
		List<InsNRCol> insNRCols = new ArrayList<>();
		List<InsNRTxt> insNRTxts = new ArrayList<>();
		List<InsNRNum> insNRNums = new ArrayList<>();
		List<InsNRFun> insNRFuns = new ArrayList<>();
		InsNRFun insNRFun = new InsNRFun(measureFunction,Boolean.FALSE);
		insNRFuns.add(insNRFun);
		
		// The focused value and the date-unit word are both KEY_TEXT_VALUE entries. Their third
		// constructor flag differs: TRUE here, FALSE for the date-unit entry.
		InsNRSingleTxt insNRTxt1 = new InsNRSingleTxt(focusedValue, InsightNarrationType.KEY_TEXT_VALUE,Boolean.TRUE,Boolean.TRUE);
		insNRTxts.add(insNRTxt1);
		
		InsNRSingleTxt insNRTxt2 = new InsNRSingleTxt(getFunctionValue(dateFunction), InsightNarrationType.KEY_TEXT_VALUE,Boolean.FALSE,Boolean.TRUE);
		insNRTxts.add(insNRTxt2);
		
		InsNRCol insNRCol1 = new InsNRCol(measureColumn,Boolean.FALSE, Boolean.TRUE);
		insNRCols.add(insNRCol1);

		// This single PercentFormat, with two decimal places, is shared by all three numbers, so
		// changing it changes how all three are rendered.
		PercentFormat pc = new PercentFormat();
		pc.setDecimalPoints(2);
		GenericDouble num1 = new GenericDouble(focusedValueGrowth);
		// Because the test is strictly greater than zero, a growth of 0.0 is typed
		// NEGATIVE_NUMBER. A growth of 3.5 gives POSITIVE_NUMBER.
		InsightNarrationType insightNarrationType1 = focusedValueGrowth > 0 ? InsightNarrationType.POSITIVE_NUMBER
				: InsightNarrationType.NEGATIVE_NUMBER;
		InsNRNum insightPct1 = new InsNRNum(pc, num1, insightNarrationType1);
		// Numbers are added in the order focused growth, average change, difference, and that
		// order becomes their slot order.
		insNRNums.add(insightPct1);

		GenericDouble num2 = new GenericDouble(avgPctChange);
		InsightNarrationType insightNarrationType2 = avgPctChange > 0 ? InsightNarrationType.POSITIVE_NUMBER
				: InsightNarrationType.NEGATIVE_NUMBER;
		InsNRNum insightPct2 = new InsNRNum(pc, num2, insightNarrationType2);
		insNRNums.add(insightPct2);

		GenericDouble num3 = new GenericDouble(diff);
		InsightNarrationType insightNarrationType3 = diff > 0 ? InsightNarrationType.POSITIVE_NUMBER
				: InsightNarrationType.NEGATIVE_NUMBER;
		InsNRNum insightPct3 = new InsNRNum(pc, num3, insightNarrationType3);
		insNRNums.add(insightPct3);

		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCat, insightSubCat);

		// Each list is copied into an array of exactly its size before it is set on the holder.
		insightNarrationHolder.setInsightCols(insNRCols.toArray(new InsNRCol[insNRCols.size()]));
		insightNarrationHolder.setInsightTextVals(insNRTxts.toArray(new InsNRTxt[insNRTxts.size()]));
		insightNarrationHolder.setInsightFuns(insNRFuns.toArray(new InsNRFun[insNRFuns.size()]));
		insightNarrationHolder.setInsightNumVals(insNRNums.toArray(new InsNRNum[insNRNums.size()]));

		InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
		return NarrationVizUtil.getInsight(insightNarratorBuilder, insightGroup, insightConfiguration);
	}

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

	/**
	 * Maps a date function to a unit word. For example, ABS_MONTH and MONTH both give "month", and
	 * FULLDATE, DAY and DATE_TIME all give "day".
	 */
	private static String getFunctionValue(Function function) {
		if (function == Function.YEAR) {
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
		// Any function not matched above falls back to the enum's own toString. A null function
		// passes every comparison and throws NullPointerException here.
		return function.toString();
	}
}
