/*
 * Narrates how one focused category's largest percentage rise and fall compare with the overall
 * largest changes. getNarrationInsightData reads the overall extremes and their dates from the
 * insight. It takes the focused category's own extremes from the CategoryGrowth maps, keyed by the
 * focused criteria, and adds an info holder about an excluded ongoing date when one is produced.
 * getTargetCriteriaInclineDeclineNarration picks a subcategory using ±10 thresholds and the first
 * overall date. It then assembles the measure column, date preposition, two dates, the focused
 * text and two signed percentages into a narration holder. It returns null when neither threshold
 * is crossed.
 */
package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.computationengine.CategoryGrowth;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.dataholder.format.PercentFormat;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.genericnumber.GenericDouble;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.ExplainDataInclineDeclineInsight;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRDate;
import com.zoho.nlp.insights.narration.InsNRDatePrep;
import com.zoho.nlp.insights.narration.InsNRNum;
import com.zoho.nlp.insights.narration.InsNRSingleTxt;
import com.zoho.nlp.insights.narration.InsNRTxt;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.insights.narration.InsightNarrator;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.NarrationVisualization;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;

import java.util.ArrayList;
import java.util.List;

public class ExplainDataInclineDeclineNarration implements NarrationVisualization
{
	@Override
	public NarrationInsightData getNarrationInsightData(DescriptiveID insightData) throws NLPException
	{
		// The cast throws ClassCastException for a DescriptiveID of any other insight type.
		ExplainDataInclineDeclineInsight explainDataInclineDeclineInsight = (ExplainDataInclineDeclineInsight) insightData;

		InsightMeasure measure = explainDataInclineDeclineInsight.getInsightMeasure();
		InsightDimension dimension = explainDataInclineDeclineInsight.getNonDateDimension();
		Double largestNegativePctChg = explainDataInclineDeclineInsight.getLargestNegativePctChg();
		String[] largestNegativePctChgDates = explainDataInclineDeclineInsight.getLargestNegativePctChgDates();
		Double largestPositivePctChg = explainDataInclineDeclineInsight.getLargestPositivePctChg();
		String[] largestPositivePctChgDates = explainDataInclineDeclineInsight.getLargestPositivePctChgDates();
		// Each map value is a pair: first is the focused category's percentage change, second is
		// the date at which it occurred.
		Double largestNegativePctChgForFocusedValue = explainDataInclineDeclineInsight.getGrowthByCategoryDate().getLargestNegativeChangePctCatMap().get(explainDataInclineDeclineInsight.getFocusedCriteria()).getFirst();
		String largestNegativePctChgDateForFocusedValue = explainDataInclineDeclineInsight.getGrowthByCategoryDate().getLargestNegativeChangePctCatMap().get(explainDataInclineDeclineInsight.getFocusedCriteria()).getSecond();
		Double largestPositivePctChgForFocusedValue = explainDataInclineDeclineInsight.getGrowthByCategoryDate().getLargestPostiveChangePctCatMap().get(explainDataInclineDeclineInsight.getFocusedCriteria()).getFirst();
		String largestPositivePctChgDateForFocusedValue = explainDataInclineDeclineInsight.getGrowthByCategoryDate().getLargestPostiveChangePctCatMap().get(explainDataInclineDeclineInsight.getFocusedCriteria()).getSecond();
		Function dateFun = explainDataInclineDeclineInsight.getFunction();
		CategoryGrowth growthByCategoryDate = explainDataInclineDeclineInsight.getGrowthByCategoryDate();
		
		List<InsightNarrationHolder> infoHolder = new ArrayList<>();
		// The helper may return null, which is why only a non-null holder is added to the list
		// handed to the narrator builder.
		InsightNarrationHolder info = InsightNarrator.addInfoForExclOngDate(explainDataInclineDeclineInsight.getInsightsOverallConfiguration().getcNEngineConfiguration().isOngDateExcluded(), growthByCategoryDate.getOngoingDateDetails(), explainDataInclineDeclineInsight.getDateDimension());
		if(info != null) {
			infoHolder.add(info);
		}
		
		return getTargetCriteriaInclineDeclineNarration(measure, dimension, explainDataInclineDeclineInsight.getFocusedCriteria(), largestNegativePctChg, largestNegativePctChgDates, largestPositivePctChg, largestPositivePctChgDates, largestNegativePctChgForFocusedValue, largestNegativePctChgDateForFocusedValue, largestPositivePctChgForFocusedValue, largestPositivePctChgDateForFocusedValue, dateFun, explainDataInclineDeclineInsight.getInsightGroup(), (DescriptiveIOConf)explainDataInclineDeclineInsight.getInsightsOverallConfiguration(), infoHolder); 
	}

	@Override
	public String getTimeStatsKey()
	{
		return "EXPLAIN_DATA_INC_DEC_INSIGHT_NR";
	}

	/**
	 * Builds the narration under category EXPLAIN_DATA_INCLINE_DECLINE_CAT. Only the focused
	 * category's values decide the subcategory; the overall date arrays serve only as a comparison
	 * at index 0.
	 */
	private static NarrationInsightData getTargetCriteriaInclineDeclineNarration(InsightMeasure meaQueryCol, InsightDimension nonDateCol, String focusedCriteria, Double largestNegativePctChg, String[] largestNegativePctChgDates, Double largestPositivePctChg, String[] largestPositivePctChgDates, Double largestNegativePctChgForFocusedValue, String largestNegativePctChgDateForFocusedValue, Double largestPositivePctChgForFocusedValue, String largestPositivePctChgDateForFocusedValue, Function dateFun, InsightGroup insightGroup, DescriptiveIOConf insightConfiguration, List<InsightNarrationHolder> infoHolders) throws NLPException
	{
		String insightCategory = "EXPLAIN_DATA_INCLINE_DECLINE_CAT";
		InsNRDatePrep insNRDatePrep = new InsNRDatePrep(dateFun);
		
		InsNRDatePrep[] insNRDatePreps = {insNRDatePrep};
		
		// The same format object serves both percentages, so each shows two decimals and an
		// explicit sign, so a rise prints with a leading plus and a fall with a minus.
		PercentFormat pf =new PercentFormat();
		pf.setDecimalPoints(2);
		pf.setShowSign(true);
		
		InsNRCol insNRCol = new InsNRCol(meaQueryCol);
		InsNRCol[] insNRCols = { insNRCol};
		
		String insightSubCategory = null;

		// Both thresholds are strict, so a change of exactly 10 or -10 does not count. Example:
		// +20 on the first overall rise date and -15 on the first overall fall date gives
		// CATEGORY_REFLECTIVE_OVERALL. If only the rise date matches, the result is
		// INSIGHT_EQUAL_OVERALL_INCLINE.
		if (largestNegativePctChgForFocusedValue < -10 && largestPositivePctChgForFocusedValue > 10)
		{
			if (largestPositivePctChgDateForFocusedValue.equals(largestPositivePctChgDates[0]) && largestNegativePctChgDateForFocusedValue.equals(largestNegativePctChgDates[0]))
			{
				insightSubCategory = "CATEGORY_REFLECTIVE_OVERALL";
			}
			else if(largestPositivePctChgDateForFocusedValue.equals(largestPositivePctChgDates[0]))
			{
				insightSubCategory = "INSIGHT_EQUAL_OVERALL_INCLINE";
			}
			else if(largestNegativePctChgDateForFocusedValue.equals(largestNegativePctChgDates[0]))
			{
				insightSubCategory = "INSIGHT_EQUAL_OVERALL_DECLINE";
			}
			else{
				insightSubCategory = "INSIGHT_SUB_CATEGORY_DEFAULT";
			}
		} else if (largestPositivePctChgForFocusedValue > 10)
		{
			if (largestPositivePctChgDateForFocusedValue.equals(largestPositivePctChgDates[0]))
			{
				insightSubCategory = "INSIGHT_ONLY_ONE_DATE_COL_TREND_CASE1_OVERALL";
			}
			else
			{
				insightSubCategory = "INSIGHT_ONLY_ONE_DATE_COL_TREND_CASE1_SC";
			}
		} else if (largestNegativePctChgForFocusedValue < -10)
		{
			if (largestNegativePctChgDateForFocusedValue.equals(largestNegativePctChgDates[0]))
			{
				insightSubCategory = "INSIGHT_ONLY_ONE_DATE_COL_TREND_CASE2_OVERALL";
			} 
			else
			{
				insightSubCategory = "INSIGHT_ONLY_ONE_DATE_COL_TREND_CASE2_SC";
			}
		}		

		// If no branch above set a subcategory, these tokens are still built but the method
		// returns null below.
		List<InsNRDate> insNRDates = new ArrayList<>();
		List<InsNRSingleTxt> insNRSingleTxts = new ArrayList<>();
		List<InsNRNum> insNRNums = new ArrayList<>();
		
		// The non-date dimension's meta becomes the alternate token for the focused criteria.
		InsNRSingleTxt insNRTxt = new InsNRSingleTxt (focusedCriteria, InsightNarrationType.KEY_TEXT_VALUE, Boolean.TRUE, Boolean.TRUE);
		insNRTxt.setAltToken(nonDateCol.getMetaAsAltToken());
		insNRSingleTxts.add(insNRTxt);

		// Dates and numbers are both added rise first, then fall, so the positive date pairs with
		// the positive percentage and the negative date with the negative one.
		InsNRDate insNRDate1  = new InsNRDate(false, insightConfiguration, dateFun, largestPositivePctChgDateForFocusedValue);
		InsNRDate insNRDate2  = new InsNRDate(false, insightConfiguration, dateFun, largestNegativePctChgDateForFocusedValue);
		
		insNRDates.add(insNRDate1);
		insNRDates.add(insNRDate2);
		
		GenericDouble subNum1 = new GenericDouble(largestPositivePctChgForFocusedValue);
		// Both percentages are added whatever subcategory was chosen, including the cases that
		// mention only one direction.
		InsNRNum insNRSubNum1 = new InsNRNum(pf, subNum1, InsightNarrationType.POSITIVE_NUMBER);
		insNRNums.add(insNRSubNum1);
		
		GenericDouble subNum2 = new GenericDouble(largestNegativePctChgForFocusedValue);
		InsNRNum insNRSubNum2 = new InsNRNum(pf, subNum2, InsightNarrationType.NEGATIVE_NUMBER);
		insNRNums.add(insNRSubNum2);			
		
		// insightCategory is a non-null literal, so in practice only a null subcategory stops the
		// holder from being built.
		if(insightCategory != null && insightSubCategory != null)
		{
			InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
			insightNarrationHolder.setInsightCols(insNRCols);
			insightNarrationHolder.setInsNRDatePreps(insNRDatePreps);
			insightNarrationHolder.setInsightDates(insNRDates.toArray(new InsNRDate[insNRDates.size()]));
			insightNarrationHolder.setInsightTextVals(insNRSingleTxts.toArray(new InsNRTxt[insNRSingleTxts.size()]));
			insightNarrationHolder.setInsightNumVals(insNRNums.toArray(new InsNRNum[insNRNums.size()]));
			
			InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
			insightNarratorBuilder.addAllInfoHolders(infoHolders);
			return NarrationVizUtil.getInsight(insightNarratorBuilder, insightGroup, insightConfiguration);
		}
		
		// This point is reached when the focused category neither rose above 10 nor fell below
		// -10.
		return null;
	}
	
	@Override
	public NarrationInsightData getInsightDataTitle(DescriptiveID insightData) throws NLPException
	{
		return null;
	}

	@Override
	public NarrationInsightData getInsightDataDescription(DescriptiveID insightData) throws NLPException
	{
		return null;
	}

	@Override
	public NarrationInsightData getInsightDataExplanation(DescriptiveID insightData) throws NLPException
	{
		return null;
	}

}
