/*
 * Builds narration for a threshold insight whose x axis is a date dimension, but only when the
 * threshold has a static value; otherwise the result is null. Entries of the threshold line's
 * exceeded and equal maps become ThresholdResult objects. Their sizes select one of five
 * sub-categories. Matching date tokens are then built from the dimension's date function. In every
 * multi-date case, each passed value is converted to the date criteria format through
 * ValueFormatUtil before it becomes a DateVal. The holder also carries date-preposition and
 * date-function tokens built from that same function.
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
import com.zoho.nlp.insights.insightdata.ThresholdForSingleDimDateInsight;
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
import com.zoho.nlp.visualization.util.ValueFormatUtil;

import java.util.ArrayList;
import java.util.Map;

/*
	Narration sub-categories generated for this insight (x axis dim is a date)
	Case1 (one exceeded record, no equal records)
	Case2 (more than one exceeded record, no equal records)
	Case3 (no exceeded records, one or more equal records)
	Case4 (no records)
	Case5 (one or more exceeded records and one or more equal records)
 */

public class ThresholdForSingleDimDateNarration implements NarrationVisualization {

	/**
	 * Expects a ThresholdForSingleDimDateInsight, otherwise the cast throws. A threshold with no
	 * static value, such as one that only has per-cell values, yields null here rather than
	 * narration.
	 */
	@Override
	public NarrationInsightData getNarrationInsightData(DescriptiveID insightData) throws NLPException {

		ThresholdForSingleDimDateInsight thresholdForSingleDimDateInsight=(ThresholdForSingleDimDateInsight) insightData;
		if(thresholdForSingleDimDateInsight.getThreshold().getThesholdStaticValue()!=null) {

			ThresholdLine thresholdLine = thresholdForSingleDimDateInsight.getThresholdLine();
			InsightMeasure insightMeasure = thresholdForSingleDimDateInsight.getMeasure();
			InsightDimension xAxisDimension = thresholdForSingleDimDateInsight.getDimension();

			Threshold threshold = thresholdForSingleDimDateInsight.getThreshold();
			Double thresholdValue = threshold.getThesholdStaticValue();

			Map<String, ComputationPair<String, Double>> exceedListMap = thresholdLine.getExceededList();
			Map<String, ComputationPair<String, Double>> equalListMap = thresholdLine.getEqualList();

			ArrayList<ThresholdResult> exceededValues = new ArrayList<>();
			ArrayList<ThresholdResult> equalValues = new ArrayList<>();

			// Each key becomes the passed value. The actual value and percentage are parsed
			// according to the measure's column type, with the percentage first turned into a
			// string by String.valueOf. Map key-set order decides the order of the dates.
			for (String key : exceedListMap.keySet()) {
				ThresholdResult thresholdResult = new ThresholdResult(key);
				thresholdResult.setThresholdValue(thresholdValue);
				thresholdResult.setActualValue(InsightSQLiteUtil.getNumericVal(insightMeasure.getColumnType(), exceedListMap.get(key).getFirst()));
				thresholdResult.setPctIncrease(InsightSQLiteUtil.getNumericVal(insightMeasure.getColumnType(), String.valueOf(exceedListMap.get(key).getSecond())));
				exceededValues.add(thresholdResult);
			}

			// Equal entries are kept apart from exceeded ones so that CASE3 and CASE5 can be
			// distinguished.
			for (String key : equalListMap.keySet()) {
				ThresholdResult thresholdResult = new ThresholdResult(key);
				thresholdResult.setThresholdValue(thresholdValue);
				thresholdResult.setActualValue(InsightSQLiteUtil.getNumericVal(insightMeasure.getColumnType(), equalListMap.get(key).getFirst()));
				thresholdResult.setPctIncrease(InsightSQLiteUtil.getNumericVal(insightMeasure.getColumnType(), String.valueOf(equalListMap.get(key).getSecond())));
				equalValues.add(thresholdResult);
			}


				return getThresholdForXAxisDateInsight(insightMeasure.getFunction(),insightMeasure, xAxisDimension, exceededValues,equalValues, threshold, thresholdValue, thresholdForSingleDimDateInsight.getInsightGroup(), (DescriptiveIOConf) thresholdForSingleDimDateInsight.getInsightsOverallConfiguration());

		}
		return null;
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

	@Override
	public String getTimeStatsKey() {
		return "THRESHOLD_FOR_SINGLE_DIM_DATE_INSIGHT_NR";
	}


	/**
	 * Case examples: 1 exceeded and 0 equal gives CASE1; 3 and 0 gives CASE2; 0 and 2 gives CASE3;
	 * 2 and 1 gives CASE5; 0 and 0 gives CASE4. Being public and static, this method can be called
	 * with a null thresholdValue, which the alt-token check below tolerates.
	 */
	public static NarrationInsightData getThresholdForXAxisDateInsight(Function measureFunction, InsightMeasure insightMeasure, InsightDimension dateDimension, ArrayList<ThresholdResult> exceededValues, ArrayList<ThresholdResult> equalValues, Threshold threshold, Double thresholdValue, InsightGroup insightGroup, DescriptiveIOConf insightConfiguration) throws NLPException {

		String insightsCategory="INSIGHT_THRESHOLD_FOR_DATE_CAT";

		String insightSubCategory;
		// When the measure's axis label is modified, the function token is null, but the array
		// still has one slot.
		InsNRFun insNRFun = (!InsightColumnUtil.isAxisLabelModified(insightMeasure)) ? new InsNRFun(measureFunction) : null;
		InsNRFun[] insNRFuns = {insNRFun};
		InsNRCol[] insNRCols = {new InsNRCol(insightMeasure)};
		// The preposition and date-function tokens come from the dimension's date function and are
		// set for every case, including CASE4.
		InsNRDatePrep[] insNRDatePreps = {new InsNRDatePrep(dateDimension.getFunction())};
		InsNRDateFun[] insNRDateFuns = {new InsNRDateFun(dateDimension.getFunction(), true)};
		ArrayList<InsNRTxt> insNRTxts = new ArrayList<>();
		ArrayList<InsNRDate> insNRDates=new ArrayList<>();
		ArrayList<InsNRNum> insNRNums=new ArrayList<>();

		if(exceededValues.size()>0&& equalValues.isEmpty()){
			if(exceededValues.size()==1){

				insightSubCategory="INSIGHT_THRESHOLD_FOR_DATE_CASE1_SC";
				ThresholdResult thresholdResult = exceededValues.get(0);

				// CASE1 builds its DateVal from the raw passed value, without the criteria-format
				// conversion that getContentForDateThreshold applies.
				DateVal dateVal=new DateVal(thresholdResult.getPassedValue());
				InsNRDate insNRDate=new InsNRDate(insightConfiguration,dateDimension.getFunction(),new DateVal[]{dateVal});
				insNRDates.add(insNRDate);
				PercentFormat pct = new PercentFormat();
				pct.setShowSign(true);
				// Only CASE1 narrates a number: the signed percent increase of its single date.
				InsNRNum increase = new InsNRNum(pct, thresholdResult.getPctIncrease(), InsightNarrationType.POSITIVE_NUMBER);
				insNRNums.add(increase);

			}
			else{
				insightSubCategory="INSIGHT_THRESHOLD_FOR_DATE_CASE2_SC";
				// Several exceeded dates become one date token holding all of them, with no
				// percentages.
				DateVal[] dateVals= getContentForDateThreshold(exceededValues,false,insightConfiguration,dateDimension.getFunction());
				InsNRDate insNRDate=new InsNRDate(false,insightConfiguration,dateDimension.getFunction(),dateVals);
				insNRDates.add(insNRDate);
			}
		}
		else if(exceededValues.isEmpty()&&equalValues.size()>0){
			insightSubCategory="INSIGHT_THRESHOLD_FOR_DATE_CASE3_SC";

			DateVal[] dateVals= getContentForDateThreshold(equalValues,false,insightConfiguration,dateDimension.getFunction());
			InsNRDate insNRDate=new InsNRDate(false,insightConfiguration,dateDimension.getFunction(),dateVals);
			insNRDates.add(insNRDate);
		}
		else if(exceededValues.size()>0&&equalValues.size()>0){
			insightSubCategory="INSIGHT_THRESHOLD_FOR_DATE_CASE5_SC";
			// Exceeded and equal dates get separate tokens; the exceeded token is added first, so
			// it precedes the equal token in the date array.
			DateVal[] exceededDateValues= getContentForDateThreshold(exceededValues,false,insightConfiguration,dateDimension.getFunction());
			InsNRDate exceededNRDate=new InsNRDate(false,insightConfiguration,dateDimension.getFunction(),exceededDateValues);

			DateVal[] equaledDateValues= getContentForDateThreshold(equalValues,false,insightConfiguration,dateDimension.getFunction());
			InsNRDate equaledNRDate=new InsNRDate(false,insightConfiguration,dateDimension.getFunction(),equaledDateValues);
			insNRDates.add(exceededNRDate);
			insNRDates.add(equaledNRDate);

		}

		else {
			// CASE4 adds no date or number tokens; only the threshold name text remains.
			insightSubCategory="INSIGHT_THRESHOLD_FOR_DATE_CASE4_SC";
		}

		InsNRSingleTxt thresholdString = new InsNRSingleTxt( threshold.getThresholdName(),	InsightNarrationType.KEY_TEXT_VALUE);
		// The alt token is skipped for a null threshold value. Through getNarrationInsightData the
		// value is always the non-null static value.
		if(thresholdValue!=null)
		thresholdString.setAltToken(new AltToken(AltToken.Style.TEXT, AltToken.Type.DATA_ALT_TOKEN, String.valueOf(thresholdValue)));
		insNRTxts.add(thresholdString);
		// Each array is set even when empty, so every case receives a full set of tokens.
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightsCategory,insightSubCategory);
		insightNarrationHolder.setInsightFuns(insNRFuns);
		insightNarrationHolder.setInsightDateFuns(insNRDateFuns);
		insightNarrationHolder.setInsightCols(insNRCols);
		insightNarrationHolder.setInsNRDatePreps(insNRDatePreps);
		insightNarrationHolder.setInsightTextVals(insNRTxts.toArray(new InsNRTxt[insNRTxts.size()]));
		insightNarrationHolder.setInsightDates(insNRDates.toArray(new InsNRDate[insNRDates.size()]));
		insightNarrationHolder.setInsightNumVals(insNRNums.toArray(new InsNRNum[insNRNums.size()]));

		return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder),insightGroup,insightConfiguration);

	}

	/**
	 * Converts each passed value into the date criteria format for the given date function,
	 * preserving list order. With showPct true, each DateVal also carries the result's threshold
	 * info; every call in this class passes false.
	 */
	private static DateVal[] getContentForDateThreshold(ArrayList<ThresholdResult> values, boolean showPct, DescriptiveIOConf insightConfiguration, Function function) throws NLPException {

		ArrayList<DateVal> dateVals=new ArrayList<>();
		PercentFormat pc = new PercentFormat();
		pc.setShowSign(true);
		values.forEach(value -> {

			if (showPct) {
				// The forEach lambda cannot throw the checked NLPException, so a conversion
				// failure escapes as an unchecked RuntimeException wrapping it, not through the
				// method's throws clause.
				try {
					String date=ValueFormatUtil.convertMStoDateCriteriaFormat(value.getPassedValue(),function,insightConfiguration);
					DateVal dateVal = new DateVal(date, value.getThresholdInfo(insightConfiguration));
					dateVals.add(dateVal);
				} catch (NLPException e) {
					throw new RuntimeException(e);
				}
			}
			else {
				// Same conversion as above, but the DateVal holds only the formatted date;
				// failures are wrapped the same way.
				try {
					String date=ValueFormatUtil.convertMStoDateCriteriaFormat(value.getPassedValue(),function,insightConfiguration);
					DateVal dateVal=new DateVal(date);
					dateVals.add(dateVal);
				} catch (NLPException e) {
					throw new RuntimeException(e);
				}
			}

		});
		return dateVals.toArray(new DateVal[dateVals.size()]);
	}
}
