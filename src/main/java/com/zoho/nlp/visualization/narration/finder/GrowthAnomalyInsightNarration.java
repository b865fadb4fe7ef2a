/*
 * Turns a growth anomaly diagnostic insight into a narration. getDiagnosticNarrationInsightData
 * casts the insight, reads its measure, its date and key-influencer dimensions and its growth
 * figures as strings, and hands them to a private builder. The builder parses those strings as
 * doubles and wraps them as typed numbers. It picks a template sub-category from the signs of the
 * average and target-year growth, then fills an InsightNarrationHolder with texts, columns,
 * numbers, a function and a date preposition. NarrationVizUtil.getInsight produces the result from
 * that holder, the insight group and the configuration, while title and description are not built
 * and come back as null.
 */
package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.dataholder.format.PercentFormat;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.genericnumber.GenericDouble;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.diagnostic.configuration.DiagnosticIOConf;
import com.zoho.nlp.insights.diagnostic.insightdata.DiagnosticID;
import com.zoho.nlp.insights.diagnostic.insightdata.GrowthAnomalyInsight;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsNRCol;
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

/**
 * @see GrowthAnomalyInsight
 */
public class GrowthAnomalyInsightNarration implements DiagnosticNarrationVisualization {

	@Override
	public NarrationInsightData getDiagnosticNarrationInsightData(DiagnosticID diagnosticInsightData)
	        throws NLPException {
		// The cast assumes the caller passes a GrowthAnomalyInsight; any other DiagnosticID fails
		// here with ClassCastException before any narration is built.
		GrowthAnomalyInsight growthAnomalyInsight = (GrowthAnomalyInsight) diagnosticInsightData;

		InsightMeasure measure = growthAnomalyInsight.getMeasure();
		InsightDimension targetDateDimension = growthAnomalyInsight.getTargetDateDimension();

		InsightDimension keyInfDimension = growthAnomalyInsight.getKeyInfDimension();
		// Growth and measure values travel as strings and are parsed as doubles only in the
		// builder, so a null or non-numeric one surfaces there as NullPointerException or
		// NumberFormatException.
		String targetYearGrowth = growthAnomalyInsight.getTargetYearGrowth();

		String measValForTargetDate = growthAnomalyInsight.getMeasValForTargetDate();
		String measValForPrevDate = growthAnomalyInsight.getMeasValForPrevDate();

		String avgGrowthOverYears = growthAnomalyInsight.getAverageGrowthOverYears();
		String impactPercentage = growthAnomalyInsight.getImpactPercentage();

		String targetDate = growthAnomalyInsight.getTargetDate();
		String keyInfValue = growthAnomalyInsight.getKeyInfValue();

		DiagnosticIOConf insightsOverallConfiguration = (DiagnosticIOConf) growthAnomalyInsight
		        .getInsightsOverallConfiguration();

		// Starts empty and is passed on as extra info holders; nothing in this class adds to it.
		List<InsightNarrationHolder> infoHolder = new ArrayList<>();

		return getKeyIFChangeOverPreviousDateNarration(measure, targetDateDimension,
		        keyInfDimension, targetYearGrowth, measValForTargetDate, measValForPrevDate, avgGrowthOverYears,
		        impactPercentage, targetDate, keyInfValue, insightsOverallConfiguration,
		        growthAnomalyInsight.getInsightGroup(), infoHolder);
	}

	@Override
	public NarrationInsightData getInsightDataTitle(DiagnosticID insightData) throws NLPException {
		// No title or description is produced for this insight; both methods return null.
		return null;
	}

	@Override
	public NarrationInsightData getInsightDataDescription(DiagnosticID insightData) throws NLPException {
		return null;
	}

	@Override
	public String getTimeStatsKey() {
		return "GROWTH_ANOMALY_KEY_INF_INSIGHT_NR";
	}

	/**
	 * get the value narration of growth anomaly insight.
	 */
	private static NarrationInsightData getKeyIFChangeOverPreviousDateNarration(InsightMeasure measure,
	        InsightDimension targetDateDimension, InsightDimension keyInfDimension, String targetYearGrowth,
	        String measValForTargetDate, String measValForPrevDate, String avgGrowthOverYears, String impactPercentage,
	        String targetDate, String keyInfValue, DiagnosticIOConf insightsOverallConfiguration,
	        InsightGroup insightGroup, List<InsightNarrationHolder> infoHolders) throws NLPException {
		// The category is fixed; only the sub-category chosen further down varies with the growth
		// figures.
		String insightCat = "INSIGHT_KEY_INF_CAT_GROWTH";

		List<InsNRCol> insNRCols = new ArrayList<>();
		List<InsNRTxt> insNRTxts = new ArrayList<>();
		List<InsNRNum> insNRNums = new ArrayList<>();
		List<InsNRFun> insNRFuns = new ArrayList<>();
		List<InsNRDatePrep> insNRDatePreps = new ArrayList<>();

		// Text values are collected in this order: the date dimension's function name, the target
		// date, then the key-influencer value, all typed KEY_TEXT_VALUE with both flags TRUE.
		InsNRSingleTxt targetDateNRTxt = new InsNRSingleTxt(targetDateDimension.getFunction().toString(),
		        InsightNarrationType.KEY_TEXT_VALUE, Boolean.TRUE, Boolean.TRUE);
		insNRTxts.add(targetDateNRTxt);

		InsNRSingleTxt targetNRTxt = new InsNRSingleTxt(targetDate, InsightNarrationType.KEY_TEXT_VALUE, Boolean.TRUE,
		        Boolean.TRUE);
		insNRTxts.add(targetNRTxt);

		InsNRSingleTxt targetKeyNRTxt = new InsNRSingleTxt(keyInfValue, InsightNarrationType.KEY_TEXT_VALUE,
		        Boolean.TRUE, Boolean.TRUE);
		insNRTxts.add(targetKeyNRTxt);

		InsNRFun insNRFun = new InsNRFun(measure.getFunction(), Boolean.FALSE);
		insNRFuns.add(insNRFun);

		InsNRCol insNRCol1 = new InsNRCol(measure, Boolean.FALSE, Boolean.TRUE);
		insNRCols.add(insNRCol1);

		InsNRCol insNRCol2 = new InsNRCol(targetDateDimension, Boolean.FALSE, Boolean.TRUE);
		insNRCols.add(insNRCol2);

		InsNRCol insNRCol3 = new InsNRCol(keyInfDimension, Boolean.FALSE, Boolean.TRUE);
		insNRCols.add(insNRCol3);

		/* Add insight percentage change */
		PercentFormat pc = new PercentFormat();
		// One PercentFormat with two decimal places is shared by all three percentage numbers:
		// average growth, target-year growth and impact.
		pc.setDecimalPoints(2);
		// Average growth over years gives the first sign; exactly 0 is not > 0, so it is typed
		// NEGATIVE_NUMBER and later falls into the decline branch of the sub-category choice.
		double pctChangeValue = Double.parseDouble(avgGrowthOverYears);

		GenericDouble num2 = new GenericDouble(pctChangeValue);

		boolean isPctChangePositive = pctChangeValue > 0;
		String insightSubCat = isPctChangePositive ? "INSIGHT_KEY_INF_CAT_GROWTH_EXCEED"
		        : "INSIGHT_KEY_INF_CAT_GROWTH_FALLS_BELOW";

		InsightNarrationType insightNarrationType1 = isPctChangePositive ? InsightNarrationType.POSITIVE_NUMBER
		        : InsightNarrationType.NEGATIVE_NUMBER;
		InsNRNum insightPct1 = new InsNRNum(pc, num2, insightNarrationType1);
		insNRNums.add(insightPct1);

		double targetYearGrowthVal = Double.parseDouble(targetYearGrowth);
		GenericDouble num4 = new GenericDouble(targetYearGrowthVal);

		boolean isPctChangeTargetYearPositive = targetYearGrowthVal > 0;

		InsightNarrationType insightNarrationType2 = isPctChangeTargetYearPositive ? InsightNarrationType.POSITIVE_NUMBER
		        : InsightNarrationType.NEGATIVE_NUMBER;

		InsNRNum insightPct2 = new InsNRNum(pc, num4, insightNarrationType2);
		insNRNums.add(insightPct2);

		// The sub-category chosen above is replaced here by one based on both signs: average 5.0
		// with target-year -3.0 gives GROWTH_FALLS_BELOW, and average -2.0 with target-year 4.0
		// gives DECLINE_EXCEED; zero counts as non-positive in both tests.
		if (isPctChangePositive) {
			if (isPctChangeTargetYearPositive) {
				insightSubCat = "INSIGHT_KEY_INF_CAT_GROWTH_EXCEED";
			} else {
				insightSubCat = "INSIGHT_KEY_INF_CAT_GROWTH_FALLS_BELOW";
			}
		} else {
			if (isPctChangeTargetYearPositive) {
				insightSubCat = "INSIGHT_KEY_INF_CAT_DECLINE_EXCEED";
			} else {
				insightSubCat = "INSIGHT_KEY_INF_CAT_DECLINE_FALLS_BELOW";
			}
		}

		/* Add insight measurement Value for Previous Date */
		double prevDateCont = Double.parseDouble(measValForPrevDate);
		// The previous-date value is added before the target-date value, both as plain NUMBER with
		// no format, so the number array keeps the order average growth, target-year growth,
		// previous value, target value, impact.
		GenericDouble num3 = new GenericDouble(prevDateCont);

		InsNRNum insNRNum2 = new InsNRNum(num3, InsightNarrationType.NUMBER);
		insNRNums.add(insNRNum2);

		/* Add insight measurement Value for Target Date */
		double targetDateCont = Double.parseDouble(measValForTargetDate);
		GenericDouble num1 = new GenericDouble(targetDateCont);

		InsNRNum insNRNum1 = new InsNRNum(num1, InsightNarrationType.NUMBER);
		insNRNums.add(insNRNum1);

		/* Add insight percentage Impacted */
		double impactPct = Double.parseDouble(impactPercentage);
		GenericDouble num5 = new GenericDouble(impactPct);

		// The flag is reused for the impact sign only; the sub-category is already fixed, so this
		// reassignment affects just the impact number's type.
		isPctChangePositive = impactPct > 0;

		InsightNarrationType insightNarrationType3 = isPctChangePositive ? InsightNarrationType.POSITIVE_NUMBER
		        : InsightNarrationType.NEGATIVE_NUMBER;

		InsNRNum insightPct3 = new InsNRNum(pc, num5, insightNarrationType3);
		insNRNums.add(insightPct3);

		// The date preposition comes from the same date function whose name is the first text
		// value.
		InsNRDatePrep insNRDatePrep = new InsNRDatePrep(targetDateDimension.getFunction());
		insNRDatePreps.add(insNRDatePrep);

		// Each list is copied into an array of its own exact size before being set on the holder.
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCat, insightSubCat);
		insightNarrationHolder.setInsightFuns(insNRFuns.toArray(new InsNRFun[insNRFuns.size()]));
		insightNarrationHolder.setInsightTextVals(insNRTxts.toArray(new InsNRTxt[insNRTxts.size()]));
		insightNarrationHolder.setInsightCols(insNRCols.toArray(new InsNRCol[insNRCols.size()]));
		insightNarrationHolder.setInsightNumVals(insNRNums.toArray(new InsNRNum[insNRNums.size()]));
		insightNarrationHolder.setInsNRDatePreps(insNRDatePreps.toArray(new InsNRDatePrep[insNRDatePreps.size()]));

		InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
		insightNarratorBuilder.addAllInfoHolders(infoHolders);
		
		// The holder, with its category and sub-category, is wrapped in a fresh
		// InsightNarratorBuilder and resolved against the insight group and configuration.
		return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), insightGroup,
		        insightsOverallConfiguration);
	}

}
