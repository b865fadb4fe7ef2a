/*
 * Narrates how a focused dimension value's measure differs, in percent, from the average of the
 * other values. getNarrationInsightData pulls fields from the insight and delegates to the static
 * builder, which can also be called directly. The builder assembles columns, texts, one function
 * and one or two percentages, then picks a category and subcategory from the narration type and
 * the signs of the percentages. The other interface hooks return null.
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
import com.zoho.nlp.insights.insightdata.PercentageChangeOverAverageInsight;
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

public class PercentageChangeOverAverageNarration implements NarrationVisualization {

	/**
	 * Key returned by getTimeStatsKey for this narration.
	 */
	private static final String PCT_CHANGE_OVER_AVG_INSIGHT_NR ="PCT_CHANGE_OVER_AVG_INSIGHT_NR";
	
	/**
	 * Returns null when the focused value is null. Otherwise it casts the overall configuration to
	 * DescriptiveIOConf, which fails with ClassCastException for any other configuration type.
	 */
	@Override
	public NarrationInsightData getNarrationInsightData(final DescriptiveID insightData) throws NLPException {
		PercentageChangeOverAverageInsight percentageChangeOverAverageInsight = (PercentageChangeOverAverageInsight)insightData;
		InsightMeasure measure = percentageChangeOverAverageInsight.getMeasure();
		InsightDimension focusDim = percentageChangeOverAverageInsight.getFocusDimension();
	
		final double percentageDiffOverOtherAvg = percentageChangeOverAverageInsight.getPercentageDiffOverOtherAvg();
		
		final String focusedValue = percentageChangeOverAverageInsight.getFocusedValue();
		if(focusedValue != null){
		return getPercentageChangeOverAverageNarration(measure,percentageChangeOverAverageInsight.getMeasureFunction(),
					focusDim,percentageChangeOverAverageInsight.getFocusedValue(),percentageChangeOverAverageInsight.getKeyInfluencerValue(),
					percentageDiffOverOtherAvg,percentageChangeOverAverageInsight.getFocusedValueSum(),percentageChangeOverAverageInsight.getInsightGroup(),
					percentageChangeOverAverageInsight.getNarrationType(),(DescriptiveIOConf)percentageChangeOverAverageInsight.getInsightsOverallConfiguration());
		 }
		return null;
	}
	
	@Override
	public NarrationInsightData getInsightDataTitle(DescriptiveID insightData) throws NLPException {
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

	@Override
	public String getTimeStatsKey() {
		return PCT_CHANGE_OVER_AVG_INSIGHT_NR;
	}
	
	/**
	 * Builds the holder from the given values and renders it with NarrationVizUtil. Text tokens
	 * are the focused value and the key influencer value, plus two date-function texts for GROWTH.
	 * Number tokens are the difference over the others' average, plus the focused value's own
	 * change for GROWTH.
	 */
	public static NarrationInsightData getPercentageChangeOverAverageNarration(InsightMeasure measureColumn,Function measureFunction,
			InsightDimension focusColumn,String focusedValue,String keyInfValue,
			double percentageChangeOverOtherAvg, double percentChangeFocusedValue,InsightGroup insightGroup,String narrationType
			,DescriptiveIOConf insightConfiguration) throws NLPException
	{ 
		
		// Default category, kept when narrationType is null or is neither "COUNT" nor "GROWTH".
		String insightCat = "INSIGHT_KEY_INF_CAT_CONT";
		List<InsNRCol> insNRCols =new ArrayList<InsNRCol>();
		List<InsNRTxt> insNRTxts =new ArrayList<InsNRTxt>();
		List<InsNRNum> insNRNums =new ArrayList<InsNRNum>();
		List<InsNRFun> insNRFuns =new ArrayList<InsNRFun>();
		
		InsNRFun insNRFun = new InsNRFun(measureFunction,false);
		insNRFuns.add(insNRFun);
		
		// The two texts differ only in their third flag; the focused value comes first and the key
		// influencer value second.
		InsNRSingleTxt insNRTxt1 = new InsNRSingleTxt(focusedValue,InsightNarrationType.KEY_TEXT_VALUE,true,true);
		insNRTxts.add(insNRTxt1);

		InsNRSingleTxt insNRTxt2 = new InsNRSingleTxt(keyInfValue,InsightNarrationType.KEY_TEXT_VALUE,false,true);
		insNRTxts.add(insNRTxt2);
		
		InsNRCol insNRCol1 = new InsNRCol(measureColumn,false,true);
		insNRCols.add(insNRCol1);
		InsNRCol insNRCol2 = new InsNRCol(focusColumn,false,true);
		insNRCols.add(insNRCol2);
		
		
		String insightSubCat ;
		PercentFormat pc = new PercentFormat();

		pc.setDecimalPoints(2);
		GenericDouble num1 = new GenericDouble(percentageChangeOverOtherAvg);
		// Zero counts as not positive, so a 0 difference is typed NEGATIVE_NUMBER and gets the
		// _NEG subcategory unless the COUNT branch replaces it.
		boolean isPctChangePositive = (percentageChangeOverOtherAvg > 0);
		InsightNarrationType insightNarrationType1 = isPctChangePositive?InsightNarrationType.POSITIVE_NUMBER:InsightNarrationType.NEGATIVE_NUMBER;
		InsNRNum insightPct1 = new InsNRNum(pc,num1,insightNarrationType1);
		insNRNums.add(insightPct1);
		
		insightSubCat = isPctChangePositive?"KEY_INF_CONT_AVG_CASE_POS":"KEY_INF_CONT_AVG_CASE_NEG";
		if(narrationType != null){
			if (narrationType.equals("COUNT"))
			{
				insightCat = "INSIGHT_KEY_INF_CAT_COUNT";
				// Only COUNT has a separate subcategory for an exact zero difference; other types
				// keep KEY_INF_CONT_AVG_CASE_NEG.
				if(percentageChangeOverOtherAvg == 0){
					insightSubCat = "KEY_INF_CONT_AVG_CASE_EQUAL";
				}
			}
			else if (narrationType.equals("GROWTH"))
			{
				insightCat = "INSIGHT_KEY_INF_CAT_GROWTH";
				// Both texts carry the focus column's date function name and differ only in their
				// last flag.
				InsNRSingleTxt insNRTxt3 = new InsNRSingleTxt(focusColumn.getFunction().name(),InsightNarrationType.KEY_TEXT_VALUE,false,false);
				insNRTxts.add(insNRTxt3);
				InsNRSingleTxt insNRTxt4 = new InsNRSingleTxt(focusColumn.getFunction().name(),InsightNarrationType.KEY_TEXT_VALUE,false,true);
				insNRTxts.add(insNRTxt4);
				
				// The sign of the average difference picks EXCEED or FALLS_BELOW, and the focused
				// change picks GROWTH (>= 0) or DECLINE. For example, 12.5 and -3 give
				// INSIGHT_KEY_INF_CAT_DECLINE_EXCEED.
				if (isPctChangePositive)
				{
					insightSubCat =  ((percentChangeFocusedValue >= 0)? "INSIGHT_KEY_INF_CAT_GROWTH_EXCEED":"INSIGHT_KEY_INF_CAT_DECLINE_EXCEED");
					GenericDouble num2 = new GenericDouble(percentChangeFocusedValue);
					// The flag is reused for the second number: a focused change of exactly 0
					// selects a GROWTH subcategory but is typed NEGATIVE_NUMBER, because the type
					// test uses > 0.
					isPctChangePositive = (percentChangeFocusedValue > 0);
					InsightNarrationType insightNarrationType2 = isPctChangePositive?InsightNarrationType.POSITIVE_NUMBER:InsightNarrationType.NEGATIVE_NUMBER;
					InsNRNum insightPct2 = new InsNRNum(pc,num2,insightNarrationType2);
					insNRNums.add(insightPct2);
				}
				else
				{
					insightSubCat = ((percentChangeFocusedValue >= 0)?"INSIGHT_KEY_INF_CAT_GROWTH_FALLS_BELOW":"INSIGHT_KEY_INF_CAT_DECLINE_FALLS_BELOW");
					GenericDouble num2 = new GenericDouble(percentChangeFocusedValue);
					isPctChangePositive = (percentChangeFocusedValue > 0);
					InsightNarrationType insightNarrationType2 = isPctChangePositive?InsightNarrationType.POSITIVE_NUMBER:InsightNarrationType.NEGATIVE_NUMBER;
					InsNRNum insightPct2 = new InsNRNum(pc,num2,insightNarrationType2);
					insNRNums.add(insightPct2);
				}
			}
		}

		// The arrays follow insertion order above, which is the order the template's tokens are
		// filled from.
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCat, insightSubCat);
		insightNarrationHolder.setInsightCols(insNRCols.toArray(new InsNRCol[insNRCols.size()]));
		insightNarrationHolder.setInsightTextVals(insNRTxts.toArray(new InsNRTxt[insNRTxts.size()]));
		insightNarrationHolder.setInsightFuns(insNRFuns.toArray(new InsNRFun[insNRFuns.size()]));
		insightNarrationHolder.setInsightNumVals(insNRNums.toArray(new InsNRNum[insNRNums.size()]));
		
		InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
		
		return  NarrationVizUtil.getInsight(insightNarratorBuilder,insightGroup,insightConfiguration);
				
	}
}
