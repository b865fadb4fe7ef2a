/*
 * Turns a zero-count-filter diagnostic insight into narration data.
 * getDiagnosticNarrationInsightData casts the incoming insight and reads its measure, date
 * dimension, key-influencer dimension, change type, values and dates. It passes them to a private
 * builder that wraps each one as a typed narration piece (text, function, column, number, date
 * preposition or date) and stores them on an InsightNarrationHolder keyed by a category and
 * sub-category. NarrationVizUtil.getInsight then produces the result from that holder, the insight
 * group and the overall configuration, while getFunctionValue supplies the period word used in the
 * text.
 */
package com.zoho.nlp.visualization.narration.finder;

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
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.insightdata.ZeroCountFilterInsight;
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
import com.zoho.nlp.visualization.narration.DiagnosticNarrationVisualization;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ZeroCountFilterNarration implements DiagnosticNarrationVisualization {

	@Override
	public NarrationInsightData getDiagnosticNarrationInsightData(DiagnosticID diagnosticInsightData)
			throws NLPException {
		// The cast throws ClassCastException for any other DiagnosticID subtype, so only
		// ZeroCountFilterInsight instances may be routed to this class.
		ZeroCountFilterInsight changeInCountOverPreviousDateInsight = (ZeroCountFilterInsight) diagnosticInsightData;
		InsightMeasure measure = changeInCountOverPreviousDateInsight.getMeasure();
		InsightDimension targetDateDimension = changeInCountOverPreviousDateInsight.getTargetDateDimension();
		InsightDimension keyInfDimension = changeInCountOverPreviousDateInsight.getKeyInfDimension();
		String changeType = changeInCountOverPreviousDateInsight.getChangeType();
		String targetValue = changeInCountOverPreviousDateInsight.getTargetValue();
		String overallValue = changeInCountOverPreviousDateInsight.getOverallValue();
		String pctOfOverall = changeInCountOverPreviousDateInsight.getPctOfOverall();
		String targetDate = changeInCountOverPreviousDateInsight.getTargetDate();
		String prevDate = changeInCountOverPreviousDateInsight.getPrevDate();
		String keyInfValue = changeInCountOverPreviousDateInsight.getKeyInfValue();
		DiagnosticIOConf insightsOverallConfiguration = (DiagnosticIOConf) changeInCountOverPreviousDateInsight.getInsightsOverallConfiguration();
		// Starts empty and is only forwarded to the builder, so no extra info holders come from
		// this path.
		List<InsightNarrationHolder> infoHolder = new ArrayList<>();
		return getKeyIFChangeOverPreviousDateNarration(measure, targetDateDimension,
				keyInfDimension, targetValue, overallValue, pctOfOverall, changeType, targetDate, prevDate, keyInfValue,
				changeInCountOverPreviousDateInsight.getMeasure().getFormat(), insightsOverallConfiguration,
				changeInCountOverPreviousDateInsight.getInsightGroup(), infoHolder);
	}

	@Override
	public NarrationInsightData getInsightDataTitle(DiagnosticID insightData) throws NLPException {
		// No separate title is built for this insight; callers receive null.
		return null;
	}

	@Override
	public NarrationInsightData getInsightDataDescription(DiagnosticID insightData) throws NLPException {
		// No separate description is built either; callers receive null.
		return null;
	}

	@Override
	public String getTimeStatsKey() {
		return "ZERO_COUNT_FILTER_INSIGHT_NR";
	}

	/**
	 * Gathers every narration piece into per-type lists, converts each list to an array on the
	 * holder, and returns the rendered insight; numeric strings must parse as doubles, and both
	 * dimensions must be non-null.
	 */
	private static NarrationInsightData getKeyIFChangeOverPreviousDateNarration(InsightMeasure measure,
																				InsightDimension targetDateDimension, InsightDimension keyInfDimension, String targetValue,
																				String overallValue, String pctOfOverall, String changeType, String targetDate,
																				String prevDate, String keyInfValue, Format measureFormat,
																				DiagnosticIOConf insightsOverallConfiguration, InsightGroup insightGroup,
																				List<InsightNarrationHolder> infoHolders) throws NLPException {
		String insightCat = "INSIGHT_KEYIF_COUNT_CHANGE_ZERO";
		String insightSubCat;
		// Objects.equals keeps a null changeType from throwing; null, or any other string such as
		// lower-case "positive", falls through to NO_CONTRIBUTION because the comparison is exact.
		if (Objects.equals(changeType, "POSITIVE")) {
			insightSubCat = "POSITIVE";
		} else if (Objects.equals(changeType, "NEGATIVE")) {
			insightSubCat = "NEGATIVE";
		} else {
			insightSubCat = "NO_CONTRIBUTION";
		}
		List<InsNRCol> insNRCols = new ArrayList<>();
		List<InsNRTxt> insNRTxts = new ArrayList<>();
		List<InsNRNum> insNRNums = new ArrayList<>();
		List<InsNRFun> insNRFuns = new ArrayList<>();
		List<InsNRDatePrep> insNRDatePreps = new ArrayList<>();
		List<InsNRDate> insNRDates = new ArrayList<>();
		// Text values are added in a fixed order (key influencer value, period word, key dimension
		// column name), and toArray keeps that order on the holder.
		InsNRSingleTxt insNRTxt = new InsNRSingleTxt(keyInfValue, InsightNarrationType.KEY_TEXT_VALUE, false, true);
		insNRTxts.add(insNRTxt);
		InsNRSingleTxt insNRTxt2 = new InsNRSingleTxt(getFunctionValue(targetDateDimension.getFunction()), InsightNarrationType.KEY_TEXT_VALUE, false, true);
		insNRTxts.add(insNRTxt2);
		InsNRSingleTxt insNRTxt3 = new InsNRSingleTxt(keyInfDimension.getColumnName(), InsightNarrationType.KEY_TEXT_VALUE, false, true);
		insNRTxts.add(insNRTxt3);
		// When the measure's axis label is modified, the function list still receives one entry,
		// null, so the function array always has length one.
		InsNRFun insNRFun = !InsightColumnUtil.isAxisLabelModified(measure) ? new InsNRFun(measure.getFunction(), false) : null;
		insNRFuns.add(insNRFun);
		InsNRCol insNRCol1 = new InsNRCol(measure, false, true);
		insNRCols.add(insNRCol1);
		// Percent values are shown with two decimal places regardless of the measure's own format.
		PercentFormat pc = new PercentFormat();
		pc.setDecimalPoints(2);
		// A measure without a format falls back to a plain number format with two decimals, used
		// for both the target and the overall value.
		if (measureFormat == null) {
			measureFormat = new NumberFormat();
			((NumberFormat) measureFormat).setDecimalPoints(2);
		}
		// parseDouble throws NumberFormatException for non-numeric text and NullPointerException
		// for null; for example "12.5" becomes 12.5 and is wrapped as a GenericDouble.
		double targetNumValue = Double.parseDouble(targetValue);
		GenericDouble num1 = new GenericDouble(targetNumValue);
		InsNRNum insNRNum1 = new InsNRNum(measureFormat, num1, InsightNarrationType.NUMBER);
		insNRNums.add(insNRNum1);
		double overallNumValue = Double.parseDouble(overallValue);
		GenericDouble num2 = new GenericDouble(overallNumValue);
		InsNRNum insNRNum2 = new InsNRNum(measureFormat, num2, InsightNarrationType.NUMBER);
		insNRNums.add(insNRNum2);
		// The third number is formatted with the percent format, not the measure format, so it is
		// the only number shown as a percentage.
		double pctOfOverallNum = Double.parseDouble(pctOfOverall);
		GenericDouble num3 = new GenericDouble(pctOfOverallNum);
		InsNRNum insightPct1 = new InsNRNum(pc, num3, InsightNarrationType.NUMBER);
		insNRNums.add(insightPct1);
		// The date preposition follows the target date dimension's function, the same one used for
		// both dates below.
		InsNRDatePrep insNRDatePrep = new InsNRDatePrep(targetDateDimension.getFunction());
		insNRDatePreps.add(insNRDatePrep);
		// The target date is added before the previous date, so the date array holds them in that
		// order.
		InsNRDate insNRDate = new InsNRDate(insightsOverallConfiguration, targetDateDimension.getFunction(), targetDate);
		insNRDates.add(insNRDate);
		InsNRDate insNRDate2 = new InsNRDate(insightsOverallConfiguration, targetDateDimension.getFunction(), prevDate);
		insNRDates.add(insNRDate2);
		// The category is fixed, and only the sub-category chosen above varies between insights.
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCat, insightSubCat);
		insightNarrationHolder.setInsightFuns(insNRFuns.toArray(new InsNRFun[insNRFuns.size()]));
		insightNarrationHolder.setInsightTextVals(insNRTxts.toArray(new InsNRTxt[insNRTxts.size()]));
		insightNarrationHolder.setInsightCols(insNRCols.toArray(new InsNRCol[insNRCols.size()]));
		insightNarrationHolder.setInsightNumVals(insNRNums.toArray(new InsNRNum[insNRNums.size()]));
		insightNarrationHolder.setInsNRDatePreps(insNRDatePreps.toArray(new InsNRDatePrep[insNRDatePreps.size()]));
		insightNarrationHolder.setInsightDates(insNRDates.toArray(new InsNRDate[insNRDates.size()]));
		InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
		insightNarratorBuilder.addAllInfoHolders(infoHolders);
		// Rendering uses the holder built above together with the insight group and the overall
		// configuration.
		return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), insightGroup, insightsOverallConfiguration);
	}

	/**
	 * Maps a date function to a period word; for example ABS_MONTH and MONTH both give "month",
	 * and FULLDATE, DAY and DATE_TIME give "day". Any other function returns its toString, and a
	 * null function passes every comparison and then throws NullPointerException there.
	 */
	private static String getFunctionValue(Function function) {
		if (function == Function.YEAR)
			return "year";
		else if (function == Function.ABS_MONTH || function == Function.MONTH)
			return "month";
		else if (function == Function.ABS_WEEK || function == Function.WEEK)
			return "week";
		else if (function == Function.ABS_QUARTER || function == Function.QUARTER)
			return "quarter";
		else if (function == Function.FULLDATE || function == Function.DAY || function == Function.DATE_TIME)
			return "day";
		else
			return function.toString();
	}
}
