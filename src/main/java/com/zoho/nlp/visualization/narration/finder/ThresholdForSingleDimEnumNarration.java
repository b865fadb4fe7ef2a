/*
 * Builds the narration for an insight that compares one measure, value by value along a single
 * dimension, against a static threshold. getNarrationInsightData turns the insight's threshold
 * line into two ThresholdResult lists, one for values that exceeded the threshold and one for
 * values that equalled it. getThresholdForXAxisDimInsight then picks a narration subcategory from
 * the sizes of those lists. It packs function, column, text and number tokens into an
 * InsightNarrationHolder and hands it to NarrationVizUtil.getInsight. The title, description and
 * explanation hooks all return null.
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
import com.zoho.nlp.insights.insightdata.ThresholdForSingleDimEnumInsight;
import com.zoho.nlp.insights.narration.AltToken;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRFun;
import com.zoho.nlp.insights.narration.InsNRMultiTxt;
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

public class ThresholdForSingleDimEnumNarration implements NarrationVisualization{

	@Override
	public NarrationInsightData getNarrationInsightData(
			DescriptiveID insightData) throws NLPException {

		ThresholdForSingleDimEnumInsight thresholdForSingleDimEnumInsight= (ThresholdForSingleDimEnumInsight) insightData;

		// Only a static threshold value is narrated; when it is null the method skips all work and
		// returns null.
		if(thresholdForSingleDimEnumInsight.getThreshold().getThesholdStaticValue()!=null){
			ThresholdLine thresholdLine=thresholdForSingleDimEnumInsight.getThresholdLine();
			InsightMeasure insightMeasure = thresholdForSingleDimEnumInsight.getMeasure();

			InsightDimension xAxisDimension=thresholdForSingleDimEnumInsight.getDimension();

			Double thresholdValue = thresholdForSingleDimEnumInsight.getThreshold().getThesholdStaticValue();

			// Both maps are keyed by the dimension value. The pair's first element is the actual
			// measure value as text, and the second is the percent difference as a Double.
			Map<String,ComputationPair<String,Double>> exceedListMap = thresholdLine.getExceededList();
			Map<String,ComputationPair<String,Double>> equalListMap=thresholdLine.getEqualList();

			ArrayList<ThresholdResult> exceededValues = new ArrayList<ThresholdResult>();
			ArrayList<ThresholdResult> equalValues = new ArrayList<ThresholdResult>();

			// Results are added in the map's key iteration order, which later decides the order of
			// the listed values in the narration.
			for(String key:exceedListMap.keySet()) {
				ThresholdResult thresholdResult=new ThresholdResult(key);
				thresholdResult.setThresholdValue(thresholdValue);

				thresholdResult.setActualValue(InsightSQLiteUtil.getNumericVal(insightMeasure.getColumnType(),exceedListMap.get(key).getFirst()));
				// The Double percent is turned back into a String so it can be parsed with the
				// same measure column type as the actual value.
				thresholdResult.setPctIncrease(InsightSQLiteUtil.getNumericVal(insightMeasure.getColumnType(),String.valueOf(exceedListMap.get(key).getSecond())));

				exceededValues.add(thresholdResult);
			}

			// Equal entries get the same conversion as exceeded ones but go to a separate list,
			// because the subcategory choice depends on each list's size.
			for(String key:equalListMap.keySet()) {

				ThresholdResult thresholdResult = new ThresholdResult(key);
				thresholdResult.setThresholdValue(thresholdValue);
				thresholdResult.setActualValue(InsightSQLiteUtil.getNumericVal(insightMeasure.getColumnType(), equalListMap.get(key).getFirst()));
				thresholdResult.setPctIncrease(InsightSQLiteUtil.getNumericVal(insightMeasure.getColumnType(), String.valueOf(equalListMap.get(key).getSecond())));

				equalValues.add(thresholdResult);
			}

			// The measure's own function and the insight's group and configuration are passed
			// through, and the configuration is cast to DescriptiveIOConf.
			return getThresholdForXAxisDimInsight(insightMeasure.getFunction(), insightMeasure,
					xAxisDimension, exceededValues, equalValues, thresholdForSingleDimEnumInsight.getThreshold(),
					thresholdValue, thresholdForSingleDimEnumInsight.getInsightGroup(), (DescriptiveIOConf) thresholdForSingleDimEnumInsight.getInsightsOverallConfiguration());
		}
		return null;
	}

	@Override
	public String getTimeStatsKey() {
		return "THRESHOLD_FOR_SINGLE_DIM_ENUM_INSIGHT_NR";
	}

	@Override
	public NarrationInsightData getInsightDataTitle(DescriptiveID insightData)
			throws NLPException {
		return null;
	}

	@Override
	public NarrationInsightData getInsightDataDescription(
			DescriptiveID insightData) throws NLPException {
		return null;
	}

	@Override
	public NarrationInsightData getInsightDataExplanation(
			DescriptiveID insightData) throws NLPException {
		return null;
	}

	public static NarrationInsightData getThresholdForXAxisDimInsight(Function measureFunction,
                                                               InsightMeasure insightMeasure, InsightDimension textDimension,
                                                               ArrayList<ThresholdResult> exceededValues,ArrayList<ThresholdResult> equalValues,
                                                               Threshold threshold,Double thresholdValue,
                                                               InsightGroup insightGroup,DescriptiveIOConf insightConfiguration) throws NLPException {
		// The category is fixed, and only the subcategory varies with the counts of exceeded and
		// equal values.
		String insightsCategory = "INSIGHT_THRESHOLD_FOR_DIM_CAT";
		String insightSubCategory = null;
		InsNRFun insNRFun = null;
		// When the measure's axis label is modified, no function token is built, so insNRFun stays
		// null and the function array holds a single null entry.
		if (InsightColumnUtil.isAxisLabelModified(insightMeasure)) {
		} else {
			insNRFun = new InsNRFun(measureFunction);
		}
		InsNRFun insNRFuns[] = {insNRFun};
		InsNRCol insNRCols[] = {new InsNRCol(insightMeasure),
				new InsNRCol(textDimension, Boolean.FALSE, Boolean.TRUE),
		};
		ArrayList<InsNRTxt> insNRTxts = new ArrayList<>();
		ArrayList<InsNRNum> insNRNums = new ArrayList<>();

		// Case trace: 1 exceeded and 0 equal gives CASE1; 0 exceeded and at least 1 equal gives
		// CASE3; any other total above 1 (for example 2 and 0, or 1 and 1) gives CASE2; 0 and 0
		// gives CASE4. The order of the tests matters, because 1 exceeded and 0 equal would
		// otherwise never reach CASE1.
		if(exceededValues.size() == 1 && equalValues.isEmpty()) {
			insightSubCategory = "INSIGHT_THRESHOLD_FOR_DIM_CASE1_SC";
			ThresholdResult value = exceededValues.get(0);
			// A single exceeding value is narrated as its own text token with a signed percent
			// number, rather than through the list formatter.
			InsNRSingleTxt valueString = new InsNRSingleTxt(value.getPassedValue(), InsightNarrationType.KEY_TEXT_VALUE, Boolean.FALSE, Boolean.TRUE);
			valueString.setAltToken(textDimension.getMetaAsAltToken());
			insNRTxts.add(valueString);
			PercentFormat pct = new PercentFormat();
			pct.setShowSign(true);
			InsNRNum increase = new InsNRNum(pct, value.getPctIncrease(), InsightNarrationType.POSITIVE_NUMBER);
			insNRNums.add(increase);
		} else if(exceededValues.isEmpty() && equalValues.size() > 0) {
			insightSubCategory = "INSIGHT_THRESHOLD_FOR_DIM_CASE3_SC";
			// Passing false omits percentages, since these values only equalled the threshold.
			String[] content = getContentForThreshold(equalValues, false, insightConfiguration);
			InsNRMultiTxt insNRMultiTxt=new InsNRMultiTxt(content,textDimension.getDisplayColumnName(), InsightNarrationType.KEY_TEXT_VALUE, Boolean.FALSE, Boolean.TRUE);
			insNRMultiTxt.setAltToken(textDimension.getMetaAsAltToken());
			insNRMultiTxt.setMaxExpansion(1);
			insNRTxts.add(insNRMultiTxt);
		} else if(exceededValues.size()+equalValues.size() > 1){
			insightSubCategory = "INSIGHT_THRESHOLD_FOR_DIM_CASE2_SC";
			// Exceeded values come first and equal ones follow, so the percent list keeps that
			// order.
			ArrayList<ThresholdResult> allValues = new ArrayList<>();
			allValues.addAll(exceededValues);
			allValues.addAll(equalValues);
			String[] content = getContentForThreshold(allValues, true, insightConfiguration);
			InsNRMultiTxt insNRMultiTxt=new InsNRMultiTxt(content,textDimension.getDisplayColumnName(), InsightNarrationType.KEY_TEXT_VALUE, Boolean.FALSE, Boolean.TRUE);
			insNRMultiTxt.setAltToken(textDimension.getMetaAsAltToken());
			insNRMultiTxt.setMaxExpansion(1);
			insNRTxts.add(insNRMultiTxt);
		} else {
			insightSubCategory = "INSIGHT_THRESHOLD_FOR_DIM_CASE4_SC";
		}

		// The threshold token is appended after any value tokens in every case, including CASE4
		// where it is the only text. Its alt token carries the numeric threshold as text, so 100.0
		// becomes "100.0".
		InsNRSingleTxt thresholdString = new InsNRSingleTxt(threshold.getThresholdName(), InsightNarrationType.KEY_TEXT_VALUE);
		thresholdString.setAltToken(new AltToken(AltToken.Style.TEXT, AltToken.Type.DATA_ALT_TOKEN, String.valueOf(thresholdValue)));
		insNRTxts.add(thresholdString);

		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightsCategory, insightSubCategory);
		insightNarrationHolder.setInsightFuns(insNRFuns);
		insightNarrationHolder.setInsightCols(insNRCols);
		// The text and number lists are copied into arrays in insertion order, so token order
		// follows the steps above.
		insightNarrationHolder.setInsightTextVals(insNRTxts.toArray(new InsNRTxt[insNRTxts.size()]));
		insightNarrationHolder.setInsightNumVals(insNRNums.toArray(new InsNRNum[insNRNums.size()]));
		return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), insightGroup, insightConfiguration);
	}

	/**
	 * Each value gives one string: the dimension value followed by a space and, when showPct is
	 * true, its signed percent narrated for the configured language and country inside
	 * parentheses. The trailing space is kept even when no percent follows.
	 */
	private static String[] getContentForThreshold(ArrayList<ThresholdResult> values, boolean showPct, DescriptiveIOConf insightConfiguration) {
		ArrayList<String> content = new ArrayList<>();
		PercentFormat pc = new PercentFormat();
		pc.setShowSign(true);
		values.forEach(value -> {
			StringBuilder sb = new StringBuilder();
			sb.append(value.getPassedValue()).append(" ");
			if(showPct) {
				sb.append("(").append(NarrationVizUtil.getNumValNarration(value.getPctIncrease(), pc, insightConfiguration.getLanguage(), insightConfiguration.getCountryCode())).append(")");
			}
			content.add(sb.toString());
		});
		return content.toArray(new String[content.size()]);
	}
}
