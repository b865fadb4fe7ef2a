/*
 * Turns an insight about the longest runs of a measure above and below a threshold along a date
 * dimension into narration data. The insight is cast, and its measure, threshold and up to four
 * streak boundary dates are read. The narration subcategory depends on which streaks have both
 * bounds and, when both streaks do, on which one starts first. The measure column, its function
 * token, the threshold text and the ordered dates go into one holder, which NarrationVizUtil
 * renders. Title, description and explanation are not produced for this insight and return null.
 */
package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.MaxStreakThresholdForDateDimInsight;
import com.zoho.nlp.insights.narration.AltToken;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRDate;
import com.zoho.nlp.insights.narration.InsNRFun;
import com.zoho.nlp.insights.narration.InsNRSingleTxt;
import com.zoho.nlp.insights.narration.InsNRTxt;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.insights.threshold.Threshold;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.NarrationVisualization;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;

import java.util.ArrayList;
import java.util.Comparator;

public class MaxStreakThresholdForDateDimNarration implements NarrationVisualization {

	@Override
	public NarrationInsightData getNarrationInsightData(DescriptiveID insightData) throws NLPException {
		// The cast assumes the caller routes only this insight type here; any other DescriptiveID
		// throws ClassCastException.
		MaxStreakThresholdForDateDimInsight maxStreakThresholdForDateDimInsight = (MaxStreakThresholdForDateDimInsight) insightData;
		InsightMeasure measure = maxStreakThresholdForDateDimInsight.getMeasure();
		InsightDimension dateDimension = maxStreakThresholdForDateDimInsight.getDimension();
		Threshold threshold = maxStreakThresholdForDateDimInsight.getThreshold();
		String thresholdExceededStreakStartDT = maxStreakThresholdForDateDimInsight.getExceededStreakStartDate();
		String thresholdExceededStreakEndDT = maxStreakThresholdForDateDimInsight.getExceededStreakEndDate();
		String thresholdRecededStreakStartDT = maxStreakThresholdForDateDimInsight.getRecededStreakStartDate();
		String thresholdRecededStreakEndDT = maxStreakThresholdForDateDimInsight.getRecededStreakEndDate();
		// Every streak subcategory below shares this category, so the category alone does not tell
		// the cases apart.
		String insightCategory = "INSIGHT_THRESHOLD_FOR_DATE_CAT";
		String insightSubCategory = null;
		InsightGroup insightGroup = maxStreakThresholdForDateDimInsight.getInsightGroup();
		ArrayList<InsNRTxt> insNRTxts = new ArrayList<>();
		ArrayList<InsNRDate> insNRDates = new ArrayList<>();
		InsNRCol measureNRCol = new InsNRCol(measure);
		// When the measure's axis label has been modified, no function token is made, so the
		// narration does not also name the aggregate function.
		InsNRFun measureNRFun = !InsightColumnUtil.isAxisLabelModified(measure) ? new InsNRFun(measure.getFunction()) : null;
		InsNRCol[] insNRCols = new InsNRCol[] {measureNRCol};
		// The array always has one slot, which holds null when the function token was skipped
		// above.
		InsNRFun[] insNRFuns = new InsNRFun[] {measureNRFun};
		// The threshold is narrated by its name; a static numeric value, when the threshold has
		// one, is attached as an alternate text token.
		InsNRSingleTxt thresholdString = new InsNRSingleTxt(threshold.getThresholdName(), InsightNarrationType.KEY_TEXT_VALUE);
		if(threshold.getThesholdStaticValue() != null) {
			thresholdString.setAltToken(new AltToken(AltToken.Style.TEXT, AltToken.Type.DATA_ALT_TOKEN, String.valueOf(threshold.getThesholdStaticValue())));
		}
		insNRTxts.add(thresholdString);
		// Seasonal date functions yield values that are not millisecond timestamps, so the
		// flag is false for them. Every streak branch below uses it.
		Boolean isDateInMS = InsightFinderUtil.isSeasonalDateFunction(dateDimension.getFunction()) ? false : true;
		// Each streak counts only when both its start and end are non-null; a streak with a single
		// bound is treated as absent.
		if(thresholdExceededStreakStartDT != null && thresholdExceededStreakEndDT != null && thresholdRecededStreakStartDT != null && thresholdRecededStreakEndDT != null) {
			// All four date tokens are built before the order is known, because either branch
			// below adds every one of them.
			InsNRDate thresholdRecStreakStDT = new InsNRDate(isDateInMS, maxStreakThresholdForDateDimInsight.getInsightsOverallConfiguration(), dateDimension.getFunction(), thresholdRecededStreakStartDT);
			InsNRDate thresholdRecStreakEndDT = new InsNRDate(isDateInMS, maxStreakThresholdForDateDimInsight.getInsightsOverallConfiguration(), dateDimension.getFunction(), thresholdRecededStreakEndDT);
			InsNRDate thresholdExcStreakStDT = new InsNRDate(isDateInMS, maxStreakThresholdForDateDimInsight.getInsightsOverallConfiguration(), dateDimension.getFunction(), thresholdExceededStreakStartDT);
			InsNRDate thresholdExcStreakEndDT = new InsNRDate(isDateInMS, maxStreakThresholdForDateDimInsight.getInsightsOverallConfiguration(), dateDimension.getFunction(), thresholdExceededStreakEndDT);
			// Date strings are ordered by a comparator chosen for the date function, since their
			// format depends on it.
			Comparator<String> chronologicalComparator = InsightFinderUtil.getChronologicalComparator(dateDimension.getFunction());
			// The streak that starts earlier is narrated first; for example, exceeded starting
			// before receded gives exceeded start, exceeded end, receded start, receded end.
			if ((chronologicalComparator.compare(thresholdExceededStreakStartDT, thresholdRecededStreakStartDT)) < 0) {
				insightSubCategory = "INSIGHT_THRESHOLD_EXCEEDED_RECEDED_STREAK_FOR_DATE";
				insNRDates.add(thresholdExcStreakStDT);
				insNRDates.add(thresholdExcStreakEndDT);
				insNRDates.add(thresholdRecStreakStDT);
				insNRDates.add(thresholdRecStreakEndDT);
			} else{
				insightSubCategory = "INSIGHT_THRESHOLD_RECEDED_EXCEEDED_STREAK_FOR_DATE";
				insNRDates.add(thresholdRecStreakStDT);
				insNRDates.add(thresholdRecStreakEndDT);
				insNRDates.add(thresholdExcStreakStDT);
				insNRDates.add(thresholdExcStreakEndDT);
			}
		} else if(thresholdExceededStreakStartDT != null && thresholdExceededStreakEndDT != null) {
			insightSubCategory = "INSIGHT_THRESHOLD_EXCEEDED_STREAK_FOR_DATE";
			InsNRDate thresholdExcStreakStDT = new InsNRDate(isDateInMS, maxStreakThresholdForDateDimInsight.getInsightsOverallConfiguration(), dateDimension.getFunction(), thresholdExceededStreakStartDT);
			InsNRDate thresholdExcStreakEndDT = new InsNRDate(isDateInMS, maxStreakThresholdForDateDimInsight.getInsightsOverallConfiguration(), dateDimension.getFunction(), thresholdExceededStreakEndDT);
			insNRDates.add(thresholdExcStreakStDT);
			insNRDates.add(thresholdExcStreakEndDT);
		} else if(thresholdRecededStreakStartDT != null && thresholdRecededStreakEndDT != null) {
			insightSubCategory = "INSIGHT_THRESHOLD_RECEDED_STREAK_FOR_DATE";
			InsNRDate thresholdRecStreakStDT = new InsNRDate(isDateInMS, maxStreakThresholdForDateDimInsight.getInsightsOverallConfiguration(), dateDimension.getFunction(), thresholdRecededStreakStartDT);
			InsNRDate thresholdRecStreakEndDT = new InsNRDate(isDateInMS, maxStreakThresholdForDateDimInsight.getInsightsOverallConfiguration(), dateDimension.getFunction(), thresholdRecededStreakEndDT);
			insNRDates.add(thresholdRecStreakStDT);
			insNRDates.add(thresholdRecStreakEndDT);
		}
		// With no complete streak, the subcategory stays null and no narration is built.
		if (insightSubCategory != null) {
			InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
			insightNarrationHolder.setInsightCols(insNRCols);
			insightNarrationHolder.setInsightFuns(insNRFuns);
			insightNarrationHolder.setInsightTextVals(insNRTxts.toArray(new InsNRTxt[insNRTxts.size()]));
			insightNarrationHolder.setInsightDates(insNRDates.toArray(new InsNRDate[insNRDates.size()]));
			// The narration is built from the holder within the insight's group and overall
			// configuration.
			return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), insightGroup, maxStreakThresholdForDateDimInsight.getInsightsOverallConfiguration());
		}
		return null;
	}



	@Override
	public NarrationInsightData getInsightDataTitle(DescriptiveID insightData) throws NLPException {
		// No title is produced for this insight type.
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

	@Override
	public String getTimeStatsKey() {
		// Fixed key under which timing statistics for this narration are recorded.
		return "MAX_STREAK_THRESHOLD_FOR_SINGLE_DATE_DIM_INSIGHT_NR";
	}

}
