/*
 * Turns a threshold insight on a measure split by a colour-axis dimension into narration tokens.
 * The exceeded and equal maps of the threshold line are each converted into a list of
 * ThresholdResult objects. A sub-category is then picked from the sizes of the two lists. A
 * narration holder is filled with function, column, text and number tokens. The threshold value is
 * the threshold's static value when one is set; otherwise it is looked up in the per-cell values
 * by the insight's criteria value. The title, description and explanation hooks return null, so
 * all output comes from getNarrationInsightData.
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
import com.zoho.nlp.insights.insightdata.ThresholdForMultiDimTwoEnumInsight;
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

/*
	Narration sub-categories generated for this insight
	Case1 (one exceeded record, no equal records)
	Case2 (more than one exceeded or equal record in total)
	Case3 (no exceeded records, one or more equal records)
	Case4 (no records)
 */
public class ThresholdForMultiDimTwoEnumNarration implements NarrationVisualization {

	/**
	 * Expects a ThresholdForMultiDimTwoEnumInsight; any other DescriptiveID fails the cast with a
	 * ClassCastException. The insight's colour-axis column is passed on as the text dimension of
	 * the narration.
	 */
	@Override
	public NarrationInsightData getNarrationInsightData(DescriptiveID insightData) throws NLPException {

		ThresholdForMultiDimTwoEnumInsight thresholdForMultiDimTwoEnumInsight=(ThresholdForMultiDimTwoEnumInsight) insightData;


			ThresholdLine thresholdLine = thresholdForMultiDimTwoEnumInsight.getThresholdLine();
			Threshold threshold=thresholdForMultiDimTwoEnumInsight.getThreshold();
			InsightMeasure insightMeasure = thresholdForMultiDimTwoEnumInsight.getMeasure();
			InsightDimension colorAxisColumn = thresholdForMultiDimTwoEnumInsight.getColorAxisColumn();
			Map<String,ComputationPair<String,Double>> exceedListMap = thresholdLine.getExceededList();
			Map<String, ComputationPair<String,Double>> equalListMap = thresholdLine.getEqualList();

			ArrayList<ThresholdResult> exceededValues = new ArrayList<>();
			ArrayList<ThresholdResult> equalValues = new ArrayList<>();
			// A non-null static value takes priority over the per-cell lookup, so a per-cell value
			// is only consulted when no static value exists.
			Double thresholdValue=null;
			if(threshold.getThesholdStaticValue()!=null){
				thresholdValue=threshold.getThesholdStaticValue();
			}
			else{
				thresholdValue=threshold.getThresholdValuesPerCell().get(thresholdForMultiDimTwoEnumInsight.getCriteriaValue());
			}

			// Each key becomes the passed value. The pair's first element is the actual value,
			// parsed according to the measure's column type. The second is the percentage, turned
			// into a string with String.valueOf and parsed the same way. Entries follow the map's
			// key-set order, which is the order the values are later narrated in.
			for( String key : exceedListMap.keySet()) {
				ThresholdResult thresholdResult=new ThresholdResult(key);
				thresholdResult.setThresholdValue(thresholdValue);
				thresholdResult.setActualValue(InsightSQLiteUtil.getNumericVal(insightMeasure.getColumnType(), exceedListMap.get(key).getFirst()));
				thresholdResult.setPctIncrease(InsightSQLiteUtil.getNumericVal(insightMeasure.getColumnType(), String.valueOf(exceedListMap.get(key).getSecond())));
				exceededValues.add(thresholdResult);
			}

			// Equal entries go in their own list so that the case selection can tell "exceeded"
			// from "equal". Each one still carries its percentage.
			for( String key : equalListMap.keySet()) {
				ThresholdResult thresholdResult=new ThresholdResult(key);
				thresholdResult.setThresholdValue(thresholdValue);
				thresholdResult.setActualValue(InsightSQLiteUtil.getNumericVal(insightMeasure.getColumnType(), equalListMap.get(key).getFirst()));
				thresholdResult.setPctIncrease(InsightSQLiteUtil.getNumericVal(insightMeasure.getColumnType(), String.valueOf(equalListMap.get(key).getSecond())));
				equalValues.add(thresholdResult);
			}

			return getThresholdForXAxisDimInsight(insightMeasure.getFunction(), insightMeasure, colorAxisColumn, exceededValues,equalValues, threshold, thresholdValue,thresholdForMultiDimTwoEnumInsight.getInsightGroup(), (DescriptiveIOConf) thresholdForMultiDimTwoEnumInsight.getInsightsOverallConfiguration());



	}

	/**
	 * No separate title, description or explanation is built for this insight; each of these three
	 * hooks returns null.
	 */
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
		return "THRESHOLD_FOR_MULTI_DIM_TWO_ENUM_INSIGHT_NR";
	}

	/**
	 * The case is chosen from the two list sizes, and the order of the tests matters. For example,
	 * 1 exceeded and 0 equal gives CASE1. 0 exceeded and 2 equal gives CASE3, because that test
	 * runs before the sum test even though the sum exceeds 1. 2 exceeded and 0 equal, or 1 and 1,
	 * gives CASE2. 0 and 0 gives CASE4.
	 */
	public static NarrationInsightData getThresholdForXAxisDimInsight(Function measureFunction, InsightMeasure insightMeasure, InsightDimension textDimension, ArrayList<ThresholdResult> exceededValues, ArrayList<ThresholdResult> equalValues, Threshold threshold, Double thresholdValue, InsightGroup insightGroup, DescriptiveIOConf insightConfiguration) throws NLPException {

		String insightsCategory = "INSIGHT_THRESHOLD_FOR_DIM_CAT";
		String insightSubCategory;

		// When the measure's axis label is modified, the function token is null, but the array
		// still has one slot.
		InsNRFun insNRFun = (!InsightColumnUtil.isAxisLabelModified(insightMeasure)) ? new InsNRFun(measureFunction) : null;
		InsNRFun[] insNRFuns = {insNRFun};

		// The measure column is placed first and the dimension column second.
		InsNRCol[] insNRCols = {new InsNRCol(insightMeasure), new InsNRCol(textDimension, false, true)};
		ArrayList<InsNRTxt> insNRTxts = new ArrayList<>();
		ArrayList<InsNRNum> insNRNums = new ArrayList<>();

		if (exceededValues.size() == 1 && equalValues.isEmpty()) {
			insightSubCategory="INSIGHT_THRESHOLD_FOR_DIM_CASE1_SC";
			ThresholdResult value = exceededValues.get(0);

			// The single exceeded value is narrated as key text, with the dimension's meta alt
			// token.
			InsNRSingleTxt valueString = new InsNRSingleTxt(value.getPassedValue(), InsightNarrationType.KEY_TEXT_VALUE, false,true);
			valueString.setAltToken(textDimension.getMetaAsAltToken());
			insNRTxts.add(valueString);


			// The percent increase is formatted with an explicit sign and tagged as a positive
			// number.
			PercentFormat pct = new PercentFormat();
			pct.setShowSign(true);
			InsNRNum increase = new InsNRNum(pct, value.getPctIncrease(), InsightNarrationType.POSITIVE_NUMBER);
			insNRNums.add(increase);


		} else if (exceededValues.isEmpty() && equalValues.size() > 0) {

			insightSubCategory="INSIGHT_THRESHOLD_FOR_DIM_CASE3_SC";
			// Percentages are left out here, so each entry is just the dimension value followed by
			// a space.
			String[] content = getContentForThreshold(equalValues, false,insightConfiguration);
			InsNRMultiTxt insNRMultiTxt = new InsNRMultiTxt(content, textDimension.getDisplayColumnName(), InsightNarrationType.KEY_TEXT_VALUE, false, true);
			insNRMultiTxt.setAltToken(textDimension.getMetaAsAltToken());

			insNRMultiTxt.setMaxExpansion(1);
			insNRTxts.add(insNRMultiTxt);

		} else if ((exceededValues.size() + equalValues.size()) > 1) {

			insightSubCategory="INSIGHT_THRESHOLD_FOR_DIM_CASE2_SC";
			// Exceeded entries are added before equal ones, so they lead the combined list.
			ArrayList<ThresholdResult> allValues = new ArrayList<ThresholdResult>();
			allValues.addAll(exceededValues);
			allValues.addAll(equalValues);

			// Percentages are shown for every entry in this case, including equal entries, whose
			// percentage is taken as-is from the equal map.
			String[] content = getContentForThreshold(allValues, true,insightConfiguration);
			InsNRMultiTxt insNRMultiTxt = new InsNRMultiTxt(content, textDimension.getDisplayColumnName(), InsightNarrationType.KEY_TEXT_VALUE, false, true);
			insNRMultiTxt.setAltToken(textDimension.getMetaAsAltToken());

			insNRMultiTxt.setMaxExpansion(1);

			insNRTxts.add(insNRMultiTxt);


		}  else {
			// CASE4 adds no value tokens; only the threshold name text below reaches the template.
			insightSubCategory="INSIGHT_THRESHOLD_FOR_DIM_CASE4_SC";
		}
		// The threshold name is always the last text token, after any value text. Its alt token is
		// String.valueOf of the numeric threshold, so 500.0 becomes "500.0".
		InsNRSingleTxt thresholdString = new InsNRSingleTxt(threshold.getThresholdName(),	InsightNarrationType.KEY_TEXT_VALUE);
		thresholdString.setAltToken(new AltToken(AltToken.Style.TEXT, AltToken.Type.DATA_ALT_TOKEN, String.valueOf(thresholdValue)));
		insNRTxts.add(thresholdString);

		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightsCategory,insightSubCategory);
		insightNarrationHolder.setInsightFuns(insNRFuns);
		insightNarrationHolder.setInsightCols(insNRCols);
		insightNarrationHolder.setInsightTextVals(insNRTxts.toArray(new InsNRTxt[insNRTxts.size()]));
		insightNarrationHolder.setInsightNumVals(insNRNums.toArray(new InsNRNum[insNRNums.size()]));

		// The holder is wrapped in a narrator builder and resolved with the insight group and
		// configuration.
		return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder),insightGroup,insightConfiguration);

	}

	/**
	 * Builds one string per result, in list order. With showPct false, "East" becomes "East ".
	 * With showPct true and a percentage narrated as "+12%", it becomes "East (+12%)", using the
	 * configuration's language and country code.
	 */
	private static String[] getContentForThreshold(ArrayList<ThresholdResult> values, boolean showPct, DescriptiveIOConf insightConfiguration) {

		ArrayList<String> content = new ArrayList<>();
		// A single signed percent format is shared by every entry.
		PercentFormat pc = new PercentFormat();
		pc.setShowSign(true);
		values.forEach(value -> {

			StringBuilder sb=new StringBuilder();

			sb.append(value.getPassedValue()).append(" ");
			if (showPct) {

				sb.append("(").append(NarrationVizUtil.getNumValNarration(value.getPctIncrease(), pc, insightConfiguration.getLanguage(), insightConfiguration.getCountryCode())).append(")");
			}
			content.add(sb.toString());
		});
		return content.toArray(new String[content.size()]);

	}
}
