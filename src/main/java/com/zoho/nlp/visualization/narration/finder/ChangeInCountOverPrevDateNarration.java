/*
 * Narrates a diagnostic insight that arrives with its figures as strings: a count change and a
 * percentage change, both for one key value and overall, on a target date. The public entry point
 * casts the insight, reads those strings together with the measure, the target date dimension and
 * the configuration, and passes them to the private builder. The builder parses the strings into
 * narration tokens (text, function, column, number, date preposition and date). It picks a growth
 * or decline sub-category from the sign of the key value's count change and packs everything into
 * one InsightNarrationHolder, which NarrationVizUtil.getInsight renders. Counts are shown as
 * absolute integers, so direction comes only from the sub-category and from the POSITIVE_NUMBER or
 * NEGATIVE_NUMBER type on the percentages.
 */
package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.dataholder.format.PercentFormat;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.genericnumber.GenericDouble;
import com.zoho.nlp.genericnumber.GenericInt;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.diagnostic.configuration.DiagnosticIOConf;
import com.zoho.nlp.insights.diagnostic.insightdata.DiagnosticID;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.insightdata.ChangeInCountOverPreviousDateInsight;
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

public class ChangeInCountOverPrevDateNarration implements DiagnosticNarrationVisualization {

	@Override
	public NarrationInsightData getDiagnosticNarrationInsightData(DiagnosticID diagnosticInsightData) throws NLPException {

		// Throws ClassCastException if any other DiagnosticID subtype is passed in, so callers
		// must route only this insight type here.
		ChangeInCountOverPreviousDateInsight changeInCountOverPreviousDateInsight = (ChangeInCountOverPreviousDateInsight) diagnosticInsightData;
		InsightMeasure measure = changeInCountOverPreviousDateInsight.getMeasure();
		InsightDimension targetDateDimension = changeInCountOverPreviousDateInsight.getTargetDateDimension();
		String changeInCountOfKeyInf = changeInCountOverPreviousDateInsight.getChangeInCountOfKeyInf();
		String overallChangeInCount = changeInCountOverPreviousDateInsight.getOverallChangeInCount();
		String pctChangeOfKeyInf = changeInCountOverPreviousDateInsight.getPctChangeOfKeyInf();
		String overallPctChange = changeInCountOverPreviousDateInsight.getOverallPctChange();
		String targetDate = changeInCountOverPreviousDateInsight.getTargetDate();
		String keyInfValue = changeInCountOverPreviousDateInsight.getKeyInfValue();
		// The configuration must be a DiagnosticIOConf, because the builder hands it both to
		// InsNRDate for date formatting and to NarrationVizUtil.getInsight.
		DiagnosticIOConf insightsOverallConfiguration = (DiagnosticIOConf) changeInCountOverPreviousDateInsight.getInsightsOverallConfiguration();
		// Starts empty; this class gathers no extra info notes of its own.
		List<InsightNarrationHolder> infoHolder =  new ArrayList<>();
		return getKeyIFChangeOverPreviousDateNarration(measure, targetDateDimension, changeInCountOfKeyInf, overallChangeInCount, pctChangeOfKeyInf, overallPctChange, targetDate, keyInfValue, insightsOverallConfiguration, changeInCountOverPreviousDateInsight.getInsightGroup(), infoHolder);
	}

	@Override
	public NarrationInsightData getInsightDataTitle(DiagnosticID insightData) throws NLPException {
		// No separate title is built; the whole narration comes from
		// getDiagnosticNarrationInsightData.
		return null;
	}

	@Override
	public NarrationInsightData getInsightDataDescription(DiagnosticID insightData) throws NLPException {
		return null;
	}

	/**
	 * Returns statistics key
	 */
	@Override
	public String getTimeStatsKey() {
		return "CHANGE_IN_COUNT_OVER_PREVIOUS_DATE_KEY_INF_INSIGHT_NR";
	}

	private static NarrationInsightData getKeyIFChangeOverPreviousDateNarration(InsightMeasure measure, InsightDimension targetDateDimension, String changeInCountOfKeyInf, String overallChangeInCount, String pctChangeOfKeyInf, String overallPctChange, String targetDate, String keyInfValue, DiagnosticIOConf insightsOverallConfiguration, InsightGroup insightGroup, List<InsightNarrationHolder> infoHolders) throws NLPException {
		// One category for both directions; only the sub-category chosen below separates growth
		// from decline.
		String insightCat = "INSIGHT_KEYIF_COUNT_CHANGE";

		List<InsNRCol> insNRCols = new ArrayList<>();
		List<InsNRTxt> insNRTxts = new ArrayList<>();
		List<InsNRNum> insNRNums = new ArrayList<>();
		List<InsNRFun> insNRFuns = new ArrayList<>();
		List<InsNRDatePrep> insNRDatePreps = new ArrayList<>();
		List<InsNRDate> insNRDates = new ArrayList<>();

		//KeyIF Value tokens
		InsNRSingleTxt insNRTxt = new InsNRSingleTxt(keyInfValue, InsightNarrationType.KEY_TEXT_VALUE, Boolean.FALSE, Boolean.TRUE);
		insNRTxts.add(insNRTxt);

		// Measure function token, only when the axis label is not modified
		InsNRFun insNRFun = null;
		// The function list gets exactly one entry either way, and that entry is null when the
		// measure's axis label has been modified.
		if(!InsightColumnUtil.isAxisLabelModified(measure)) {
			insNRFun = new InsNRFun(measure.getFunction(), Boolean.FALSE);
		}
		insNRFuns.add(insNRFun);
		InsNRCol measureNRCol = new InsNRCol(measure, Boolean.FALSE, Boolean.FALSE);
		insNRCols.add(measureNRCol);

		// One formatter with two decimal places is shared by both percentage tokens, the overall
		// one and the key value's.
		PercentFormat percentFormat = new PercentFormat();
		percentFormat.setDecimalPoints(2);

		// overall change in count (as absolute value) & overall pct change
		double absoluteOverallChange = Double.parseDouble(overallChangeInCount);
		// Only the magnitude is narrated; the sign of the change is expressed through the
		// sub-category instead.
		if(absoluteOverallChange < 0) {
			absoluteOverallChange = absoluteOverallChange * -1;
		}
		overallChangeInCount = String.valueOf(absoluteOverallChange);
		// Double.toString adds ".0" to whole numbers, so it is stripped before Integer.parseInt.
		// For example "-12.0" becomes 12.0, then "12.0", then "12", giving GenericInt 12.
		if (overallChangeInCount.endsWith(".0")) {
			overallChangeInCount = overallChangeInCount.substring(0, overallChangeInCount.length() - 2);
		}

		// The count must be a whole number below 10^7 in magnitude. A fractional value such as
		// "3.5" or a large one such as 12345678 (rendered "1.2345678E7") keeps a non-integer
		// string, and parseInt throws NumberFormatException.
		GenericInt overallChangeNum = new GenericInt(Integer.parseInt(overallChangeInCount));
		InsNRNum overallChangeNRNum = new InsNRNum(overallChangeNum, InsightNarrationType.NUMBER);
		insNRNums.add(overallChangeNRNum);

		// Unlike the counts, the percentage keeps its sign and is formatted as given.
		double overallPctChangeValue = Double.parseDouble(overallPctChange);
		GenericDouble overallPctChangeNum = new GenericDouble(overallPctChangeValue);
		// The direction comes from the key value's count change, not the overall one; a change of
		// exactly zero counts as not positive and yields the decline sub-category.
		boolean isPctChangePositive = Double.parseDouble(changeInCountOfKeyInf) > 0 ? true : false;
		String insightSubCat = isPctChangePositive ? "INSIGHT_KEY_INF_CAT_GROWTH" : "INSIGHT_KEY_INF_CAT_DECLINE";
		// The overall percentage token is typed by the key value's direction, not by its own sign,
		// so an overall rise can still be tagged NEGATIVE_NUMBER.
		InsightNarrationType overallNarrationType =  isPctChangePositive ? InsightNarrationType.POSITIVE_NUMBER : InsightNarrationType.NEGATIVE_NUMBER;
		InsNRNum overallPctChangeNRNum = new InsNRNum(percentFormat, overallPctChangeNum, overallNarrationType);
		insNRNums.add(overallPctChangeNRNum);

		// change in count keyIf value (as absolute value)
		double absoluteKeyInfChange = Double.parseDouble(changeInCountOfKeyInf);
		// Same absolute-value and ".0" stripping as the overall count, with the same whole-number,
		// below-10^7 precondition at parseInt.
		if(absoluteKeyInfChange < 0) {
			absoluteKeyInfChange = absoluteKeyInfChange * -1;
		}
		changeInCountOfKeyInf = String.valueOf(absoluteKeyInfChange);
		if (changeInCountOfKeyInf.endsWith(".0")) {
			changeInCountOfKeyInf = changeInCountOfKeyInf.substring(0, changeInCountOfKeyInf.length() - 2);
		}
		GenericInt keyInfChangeNum = new GenericInt(Integer.parseInt(changeInCountOfKeyInf));
		InsNRNum keyInfChangeNRNum = new InsNRNum(keyInfChangeNum, InsightNarrationType.NUMBER);
		insNRNums.add(keyInfChangeNRNum);

		//date tokens
		InsNRDatePrep insNRDatePrep = new InsNRDatePrep(targetDateDimension.getFunction());
		insNRDatePreps.add(insNRDatePrep);

		// The date preposition and the date token both use the target date dimension's function,
		// so the wording matches the date granularity.
		InsNRDate insNRDate = new InsNRDate(insightsOverallConfiguration, targetDateDimension.getFunction(), targetDate);
		insNRDates.add(insNRDate);

		//keyif pct change tokens
		double impactPct = Double.parseDouble(pctChangeOfKeyInf);
		GenericDouble impactPctNum = new GenericDouble(impactPct);
		// The flag is reused here, but only this token's type follows the key percentage's own
		// sign; insightSubCat was already fixed from the count change above.
		isPctChangePositive = impactPct > 0 ? true : false;
		InsightNarrationType keyInfNarrationType =  isPctChangePositive ? InsightNarrationType.POSITIVE_NUMBER : InsightNarrationType.NEGATIVE_NUMBER;
		InsNRNum keyInfPctChangeNRNum = new InsNRNum(percentFormat, impactPctNum, keyInfNarrationType);
		insNRNums.add(keyInfPctChangeNRNum);

		// Numbers sit in the holder in insertion order: overall count, overall percentage, key
		// value count, key value percentage.
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCat, insightSubCat);
		insightNarrationHolder.setInsightFuns(insNRFuns.toArray(new InsNRFun[insNRFuns.size()]));
		insightNarrationHolder.setInsightTextVals(insNRTxts.toArray(new InsNRTxt[insNRTxts.size()]));
		insightNarrationHolder.setInsightCols(insNRCols.toArray(new InsNRCol[insNRCols.size()]));
		insightNarrationHolder.setInsightNumVals(insNRNums.toArray(new InsNRNum[insNRNums.size()]));
		insightNarrationHolder.setInsNRDatePreps(insNRDatePreps.toArray(new InsNRDatePrep[insNRDatePreps.size()]));
		insightNarrationHolder.setInsightDates(insNRDates.toArray(new InsNRDate[insNRDates.size()]));


		InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
		insightNarratorBuilder.addAllInfoHolders(infoHolders);
		// The final narration comes from NarrationVizUtil.getInsight, which receives a builder
		// over the filled holder together with the insight group and the configuration.
		return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), insightGroup, insightsOverallConfiguration);
	}

}
