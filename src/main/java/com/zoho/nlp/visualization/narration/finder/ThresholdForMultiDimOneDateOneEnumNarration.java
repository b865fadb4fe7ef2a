/*
 * Builds the narration for an insight that checks a measure against a threshold across dates.
 * getNarrationInsightData first resolves the threshold value, taking the static value or else the
 * per-cell value for the insight's criteria value. It then turns the threshold line's exceeded and
 * equal maps into two ThresholdResult lists and passes them to getThresholdForXAxisDateInsight.
 * That method picks one of four sub-categories from how many results each list holds, and fills
 * date, number and text slots to match. It then hands the holder to NarrationVizUtil.getInsight.
 * getContentForDateThreshold converts a result list into DateVal entries, optionally adding each
 * result's threshold info.
 */
package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.computationengine.ThresholdLine;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.dataholder.format.PercentFormat;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.inmemory.sqlite.InsightSQLiteUtil;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.ThresholdForMultiDimOneDateOneEnumInsight;
import com.zoho.nlp.insights.narration.AltToken;
import com.zoho.nlp.insights.narration.DateVal;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRDate;
import com.zoho.nlp.insights.narration.InsNRDateFun;
import com.zoho.nlp.insights.narration.InsNRDatePrep;
import com.zoho.nlp.insights.narration.InsNRFun;
import com.zoho.nlp.insights.narration.InsNRNum;
import com.zoho.nlp.insights.narration.InsNRSingleTxt;
import com.zoho.nlp.insights.narration.InsNRTxt;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.insights.threshold.Threshold;
import com.zoho.nlp.insights.threshold.ThresholdResult;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.NarrationVisualization;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;

import java.util.ArrayList;
import java.util.Map;

public class ThresholdForMultiDimOneDateOneEnumNarration implements NarrationVisualization {

	@Override
	public NarrationInsightData getNarrationInsightData(DescriptiveID insightData) throws NLPException {
		// The cast throws ClassCastException if a different DescriptiveID subtype is passed in.
		ThresholdForMultiDimOneDateOneEnumInsight thresholdForMultiDimOneDateOneEnumInsight = (ThresholdForMultiDimOneDateOneEnumInsight) insightData;
		ThresholdLine thresholdLine = thresholdForMultiDimOneDateOneEnumInsight.getThresholdLine();
		Threshold threshold = thresholdForMultiDimOneDateOneEnumInsight.getThreshold();
		InsightMeasure insightMeasure = thresholdForMultiDimOneDateOneEnumInsight.getMeasure();
		InsightDimension datecol = thresholdForMultiDimOneDateOneEnumInsight.getDateDimension();
		Map<String, ComputationPair<String, Double>> exceedListMap = thresholdLine.getExceededList();
		Map<String, ComputationPair<String, Double>> equalListMap = thresholdLine.getEqualList();
		ArrayList<ThresholdResult> exceededValues = new ArrayList<>();
		ArrayList<ThresholdResult> equalValues = new ArrayList<>();
		Double thresholdValue = null;

		// A static threshold value takes precedence, and the per-cell values are consulted only
		// when it is absent. thresholdValue may still be null afterwards, which the builder checks
		// before adding an alternate token.
		if (threshold.getThesholdStaticValue() != null) {
			thresholdValue = threshold.getThesholdStaticValue();
		} else {
			// will check with Criteria Value.
			thresholdValue = threshold.getThresholdValuesPerCell()
					.get(thresholdForMultiDimOneDateOneEnumInsight.getCriteriaValue());
		}

		// Each exceeded key becomes a ThresholdResult. Its actual value comes from the pair's
		// first element and its percent increase from the second element, converted to a string.
		// Both are parsed according to the measure column's type.
		for (String key : exceedListMap.keySet()) {
			ThresholdResult thresholdResult = new ThresholdResult(key);
			thresholdResult.setThresholdValue(thresholdValue);
			if (exceedListMap.containsKey(key)) {
				thresholdResult.setActualValue(InsightSQLiteUtil.getNumericVal(insightMeasure.getColumnType(),
						exceedListMap.get(key).getFirst()));
				thresholdResult.setPctIncrease(InsightSQLiteUtil.getNumericVal(insightMeasure.getColumnType(),
						String.valueOf(exceedListMap.get(key).getSecond())));
				exceededValues.add(thresholdResult);
			}
		}
		// Equal keys are processed the same way into a separate list. This keeps exceeded and
		// equal results distinct for the sub-category choice made later.
		for (String key : equalListMap.keySet()) {
			ThresholdResult thresholdResult = new ThresholdResult(key);
			thresholdResult.setThresholdValue(thresholdValue);
			if (equalListMap.containsKey(key)) {
				thresholdResult.setActualValue(InsightSQLiteUtil.getNumericVal(insightMeasure.getColumnType(),
						equalListMap.get(key).getFirst()));
				thresholdResult.setPctIncrease(InsightSQLiteUtil.getNumericVal(insightMeasure.getColumnType(),
						String.valueOf(equalListMap.get(key).getSecond())));
				equalValues.add(thresholdResult);
			}
		}
		// The measure function is taken from the measure column rather than passed in separately.
		return getThresholdForXAxisDateInsight(insightMeasure.getFunction(), insightMeasure,
				datecol, exceededValues, equalValues, threshold, thresholdValue,
				thresholdForMultiDimOneDateOneEnumInsight.getInsightGroup(),
				(DescriptiveIOConf) thresholdForMultiDimOneDateOneEnumInsight.getInsightsOverallConfiguration());
	}

	@Override
	public String getTimeStatsKey() {
		return "THRESHOLD_FOR_MULTI_DIM_ONE_DATE_ONE_ENUM_INSIGHT_NR";
	}

	/**
	 * Chooses the sub-category from the two list sizes. Exactly one exceeded result and no equal
	 * results gives CASE1. No exceeded but some equal results gives CASE3. Any other total above
	 * one gives CASE2; for example, 1 exceeded plus 1 equal, or 2 exceeded plus 0 equal. Both
	 * lists empty gives CASE4.
	 */
	private static NarrationInsightData getThresholdForXAxisDateInsight(Function measureFunction,
			InsightMeasure insightMeasure, InsightDimension dateDimension, ArrayList<ThresholdResult> exceededValues,
			ArrayList<ThresholdResult> equalValues, Threshold threshold, Double thresholdValue,
			InsightGroup insightGroup, DescriptiveIOConf insightConfiguration) throws NLPException {
		String insightsCategory = "INSIGHT_THRESHOLD_FOR_DATE_CAT";
		String insightSubCategory = null;

		InsNRFun insNRFun = null;
		// When the axis label is modified, no function object is built. The function array then
		// still has one element, and that element is null.
		if (!InsightColumnUtil.isAxisLabelModified(insightMeasure)) {
			insNRFun = new InsNRFun(measureFunction);
		}
		InsNRFun[] insNRFuns = { insNRFun };
		InsNRCol[] insNRCols = { new InsNRCol(insightMeasure) };
		InsNRDatePrep[] insNRDatePreps = { new InsNRDatePrep(dateDimension.getFunction()) };
		InsNRDateFun[] insNRDateFuns = { new InsNRDateFun(dateDimension.getFunction(), true) };
		ArrayList<InsNRTxt> insNRTxts = new ArrayList<>();
		ArrayList<InsNRDate> insNRDates = new ArrayList<>();
		ArrayList<InsNRNum> insNRNums = new ArrayList<>();

		// A single exceeded date is narrated together with its percent increase.
		if (exceededValues.size() == 1 && equalValues.isEmpty()) {
			insightSubCategory = "INSIGHT_THRESHOLD_FOR_DATE_CASE1_SC";
			ThresholdResult thresholdResult = exceededValues.get(0);
			DateVal dateVal = new DateVal(thresholdResult.getPassedValue());
			InsNRDate insNRDate = new InsNRDate(insightConfiguration, dateDimension.getFunction(),
					new DateVal[] { dateVal });
			insNRDates.add(insNRDate);
			PercentFormat pct = new PercentFormat();
			// The sign is shown, and the number is always typed POSITIVE_NUMBER in this case.
			pct.setShowSign(true);
			InsNRNum increase = new InsNRNum(pct, thresholdResult.getPctIncrease(),
					InsightNarrationType.POSITIVE_NUMBER);
			insNRNums.add(increase);
		}

		else if (exceededValues.isEmpty() && equalValues.size() > 0) {
			// Equal dates are listed without percentage info (showPct false).
			insightSubCategory = "INSIGHT_THRESHOLD_FOR_DATE_CASE3_SC";
			DateVal[] dateVals = getContentForDateThreshold(equalValues, false, insightConfiguration);
			InsNRDate insNRDate = new InsNRDate(insightConfiguration, dateDimension.getFunction(), dateVals);
			insNRDates.add(insNRDate);
		}

		else if (exceededValues.size() + equalValues.size() > 1) {
			// Exceeded results are placed ahead of equal results, and each date carries its
			// threshold info (showPct true).
			insightSubCategory = "INSIGHT_THRESHOLD_FOR_DATE_CASE2_SC";
			ArrayList<ThresholdResult> allValues = new ArrayList<>();
			allValues.addAll(exceededValues);
			allValues.addAll(equalValues);
			DateVal[] dateVals = getContentForDateThreshold(allValues, true, insightConfiguration);
			InsNRDate insNRDate = new InsNRDate(insightConfiguration, dateDimension.getFunction(), dateVals);
			insNRDates.add(insNRDate);
		}

		else {
			// Reached only when both lists are empty, so no dates or numbers are added.
			insightSubCategory = "INSIGHT_THRESHOLD_FOR_DATE_CASE4_SC";
		}
		// The threshold name is always added as a text value. When a numeric threshold was
		// resolved, its string form is attached as a data alternate token.
		InsNRSingleTxt thresholdString = new InsNRSingleTxt(threshold.getThresholdName(),
				InsightNarrationType.KEY_TEXT_VALUE);
		if (thresholdValue != null) {
			thresholdString.setAltToken(new AltToken(AltToken.Style.TEXT, AltToken.Type.DATA_ALT_TOKEN,
					String.valueOf(thresholdValue)));
		}
		insNRTxts.add(thresholdString);

		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightsCategory, insightSubCategory);
		insightNarrationHolder.setInsightFuns(insNRFuns);
		insightNarrationHolder.setInsightDateFuns(insNRDateFuns);
		insightNarrationHolder.setInsightCols(insNRCols);
		insightNarrationHolder.setInsNRDatePreps(insNRDatePreps);
		insightNarrationHolder.setInsightTextVals(insNRTxts.toArray(new InsNRTxt[insNRTxts.size()]));
		insightNarrationHolder.setInsightDates(insNRDates.toArray(new InsNRDate[insNRDates.size()]));
		insightNarrationHolder.setInsightNumVals(insNRNums.toArray(new InsNRNum[insNRNums.size()]));

		return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), insightGroup,
				insightConfiguration);
	}

	/**
	 * Keeps the input order. When showPct is true, each DateVal also carries the result's
	 * threshold info built with the given configuration; otherwise it holds only the date value.
	 */
	private static DateVal[] getContentForDateThreshold(ArrayList<ThresholdResult> values, boolean showPct,
			DescriptiveIOConf insightConfiguration) {
		ArrayList<DateVal> dateVals = new ArrayList<>();
		PercentFormat pc = new PercentFormat();
		pc.setShowSign(true);
		values.forEach(value -> {
			if (showPct) {
				DateVal dateVal = new DateVal(value.getPassedValue(), value.getThresholdInfo(insightConfiguration));
				dateVals.add(dateVal);
			} else {
				DateVal dateVal = new DateVal(value.getPassedValue());
				dateVals.add(dateVal);
			}
		});
		return dateVals.toArray(new DateVal[dateVals.size()]);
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

}
