/*
 * Turns a category-wise incline/decline insight into narration sentences and a title.
 * getNarrationInsightData takes the positive extreme dates if both of that pair are present,
 * otherwise the negative pair, and hands them with the measure, dimension, growth map and
 * configuration to a static builder. The builder sets the direction from the percent change. When
 * the insight type is null and the percent and value extremes fall on the same dates, it emits a
 * combined sentence and a follow-up naming the leading category. Otherwise it emits an
 * absolute-only or a percent-only sentence, chosen by the insight type. getTitle picks an incline
 * or decline title from the group's label, and the description and explanation hooks yield null.
 */
package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.computationengine.CategoryGrowth;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.dataholder.format.PercentFormat;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.genericnumber.GenericDouble;
import com.zoho.nlp.genericnumber.Numeric;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.configuration.InsightsOverallConf;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.QueryFunction;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.insightdata.CategoryWiseInclineDeclineInsight;
import com.zoho.nlp.insights.insightdata.CategoryWiseInclineDeclineInsight.InclineDeclineInsightType;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRDate;
import com.zoho.nlp.insights.narration.InsNRDateFun;
import com.zoho.nlp.insights.narration.InsNRNum;
import com.zoho.nlp.insights.narration.InsNRSingleTxt;
import com.zoho.nlp.insights.narration.InsNRTxt;
import com.zoho.nlp.insights.narration.InsightContentType;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.insights.narration.InsightNarrator;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.NarrationVisualization;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Has no fields, so every method works only from the DescriptiveID it is given.
 */
public class CategoryInclineDeclineNarration implements NarrationVisualization
{
	@Override
	public NarrationInsightData getNarrationInsightData(DescriptiveID insightData) throws NLPException 
	{
		// The cast throws ClassCastException if any other DescriptiveID subtype is passed, so this
		// narrator must only be registered for category incline/decline insights.
		CategoryWiseInclineDeclineInsight categoryWiseInclineDeclineInsight = (CategoryWiseInclineDeclineInsight) insightData;
		
		InsightMeasure measure = categoryWiseInclineDeclineInsight.getInsightMeasure();
		InsightDimension dimension = categoryWiseInclineDeclineInsight.getNonDateDimension();

		Double largestNegativePctChg = categoryWiseInclineDeclineInsight.getLargestNegativePctChg();
		String [] largetNegativePctChgDates = categoryWiseInclineDeclineInsight.getLargetNegativePctChgDates();
		Numeric largetstNegativeValChg = categoryWiseInclineDeclineInsight.getLargetstNegativeValChg();
		String [] largestNegativeValChgDates = categoryWiseInclineDeclineInsight.getLargestNegativeValChgDates();
		
		Double largestPositivePctChg = categoryWiseInclineDeclineInsight.getLargestPositivePctChg();
		String [] largetPositivePctChgDates = categoryWiseInclineDeclineInsight.getLargetPositivePctChgDates();
		Numeric largetstPositiveValChg = categoryWiseInclineDeclineInsight.getLargetstPositiveValChg();
		String [] largestPositiveValChgDates = categoryWiseInclineDeclineInsight.getLargestPositiveValChgDates();
		
		// The insight's function is mapped to a query function here and mapped back to a narration
		// Function in the builder, where it drives how the dates are worded.
		QueryFunction sqlDateFun = InsightFinderUtil.getSQLFunction(categoryWiseInclineDeclineInsight.getFunction());
		
		CategoryGrowth growthByCategoryDate = categoryWiseInclineDeclineInsight.getGrowthByCategoryDate();
		
		InclineDeclineInsightType insightType = categoryWiseInclineDeclineInsight.getInsightType();
		
		// This list gets at most one entry. It is attached to the first sentence of the equal-date
		// case and to the absolute sentence, but the percent sentence is built without it.
		List<InsightNarrationHolder> infoHolder = new ArrayList<>();
		// Returns null when there is nothing to say about an excluded ongoing date, so only a real
		// note is added.
		InsightNarrationHolder info = InsightNarrator.addInfoForExclOngDate(categoryWiseInclineDeclineInsight.getInsightsOverallConfiguration().getcNEngineConfiguration().isOngDateExcluded(), growthByCategoryDate.getOngoingDateDetails(), categoryWiseInclineDeclineInsight.getDateDimension());
		if(info!=null) {
			infoHolder.add(info);
		}
		
		// The positive pair is tested first, so when both positive and negative extremes exist the
		// incline is narrated. A pair counts only when both its percent and its value date arrays
		// are non-null.
		if(largestPositiveValChgDates!=null && largetPositivePctChgDates!=null) 
		{
			return getCategoryInclineDeclineNarrationEqualCase(measure, dimension, growthByCategoryDate, largetPositivePctChgDates, largestPositiveValChgDates, largetstPositiveValChg, largestPositivePctChg, sqlDateFun, categoryWiseInclineDeclineInsight.getInsightGroup(), (DescriptiveIOConf) categoryWiseInclineDeclineInsight.getInsightsOverallConfiguration(), infoHolder, insightType);
		}
		else if(largestNegativeValChgDates!=null && largetNegativePctChgDates!=null)
		{
			return getCategoryInclineDeclineNarrationEqualCase(measure, dimension, growthByCategoryDate, largetNegativePctChgDates, largestNegativeValChgDates, largetstNegativeValChg, largestNegativePctChg, sqlDateFun, categoryWiseInclineDeclineInsight.getInsightGroup(), (DescriptiveIOConf) categoryWiseInclineDeclineInsight.getInsightsOverallConfiguration(), infoHolder, insightType);

		}
		
		// Neither pair is complete, so no narration is produced.
		return null;
	}

	@Override
	public String getTimeStatsKey() {
		
		// Fixed key under which this narrator's timing statistics are recorded.
		return "CAT_INC_DEC_INSIGHT_NR";
	}

	@Override
	public NarrationInsightData getInsightDataTitle(DescriptiveID insightData) throws NLPException {
		
		CategoryWiseInclineDeclineInsight categoryWiseInclineDeclineInsight = (CategoryWiseInclineDeclineInsight) insightData;
		// The title needs only the measure, the non-date dimension, the group (whose label sets
		// the direction) and the configuration, not the growth figures.
		return getTitle(categoryWiseInclineDeclineInsight.getInsightMeasure(), categoryWiseInclineDeclineInsight.getNonDateDimension(), categoryWiseInclineDeclineInsight.getInsightGroup(), categoryWiseInclineDeclineInsight.getInsightsOverallConfiguration());
	}

	@Override
	public NarrationInsightData getInsightDataDescription(DescriptiveID insightData) throws NLPException {
		
		// No description text is produced for this insight kind.
		return null;
	}

	@Override
	public NarrationInsightData getInsightDataExplanation(DescriptiveID insightData) throws NLPException {
		
		// No explanation text is produced for this insight kind.
		return null;
	}
	
	/**
	 * Builds the narration for one direction. The equal-date path runs only for a null insightType
	 * and may return an insight of up to two sentences. Otherwise ABS_INSIGHT and PCT_INSIGHT each
	 * return one sentence, and any other case returns null.
	 */
	private static NarrationInsightData getCategoryInclineDeclineNarrationEqualCase(InsightMeasure meaQueryCol, InsightDimension nonDateCol, CategoryGrowth categoryGrowth, String [] largetPctChgDates, String [] largestValChgDates, Numeric largetstValChg, Double largestPctChg, QueryFunction sqlDateFun, InsightGroup insightGroup, InsightsOverallConf insightConfiguration, List<InsightNarrationHolder> infoHolders, InclineDeclineInsightType insightType) throws NLPException
	{
		// Tri-state direction: 12.5 gives true, -15 gives false, and anything from -10 to 10
		// inclusive leaves it null.
		Boolean isPositive = null;
		
		// Only changes beyond +/-10 percent count as an incline or decline
		if(largestPctChg > 10)
		{
			isPositive = true;
		}
		else if(largestPctChg < -10)
		{
			isPositive = false;
		}
		
		
		// One formatter serves every percentage figure below: two decimals and an explicit sign,
		// so increases and decreases read differently.
		PercentFormat pf = new PercentFormat();
		pf.setDecimalPoints(2);
		pf.setShowSign(true);
		
		// The sentences carry only the measure column; the title below carries the dimension as
		// well.
		InsNRCol insNRCol = new InsNRCol(meaQueryCol);
		InsNRCol [] insNRCols = {insNRCol};
		List<InsNRDateFun> insNRDateFuns = new ArrayList<>();
		Function sqlFun1 = InsightFinderUtil.getFunction(sqlDateFun);
		InsNRDateFun insNRDateFun1 = new InsNRDateFun(sqlFun1);
		insNRDateFuns.add(insNRDateFun1);
		// All sentences share this category; the subcategory chosen later selects the sentence
		// template.
		String insightCategory = "INSIGHT_DATE_GROWTH_CAT";
		String insightSubCategory = null;
		
		if(insightType == null)
		{
			// Element-wise comparison in order. For example, {"A"} against {"A"} matches, while
			// {"A","B"} against {"B","A"} does not and falls through to the type-based path.
			if(Arrays.equals(largetPctChgDates, largestValChgDates))
			{
				List<InsNRDate> insNRDates = new ArrayList<>();
				List<InsNRNum> insNRNums = new ArrayList<>();
				List<InsNRSingleTxt> insTxtNums = new ArrayList<>();
				
				NarrationInsightData insight = new NarrationInsightData(insightGroup);
				
				InsNRDate insNRDate1 = new InsNRDate(false, (DescriptiveIOConf) insightConfiguration, sqlFun1, largetPctChgDates);
				insNRDates.add(insNRDate1);
				
				InsightNarrationType insightNarrationType = null;
				
				// CASE1 narrates a rise and CASE2 a fall. The narration type also tags both
				// numbers with the direction.
				if(isPositive)
				{
					insightSubCategory = "INSIGHT_DATE_GROWTH_CASE1_SC";
					insightNarrationType = InsightNarrationType.POSITIVE_NUMBER;

				}
				else
				{
					insightSubCategory = "INSIGHT_DATE_GROWTH_CASE2_SC";
					insightNarrationType = InsightNarrationType.NEGATIVE_NUMBER;
				}
				
				// The absolute change goes first and the signed percent change second; the holder
				// keeps them in that order.
				InsNRNum insNRNum1 = new InsNRNum(meaQueryCol.getFormat(), largetstValChg, insightNarrationType);
				insNRNums.add(insNRNum1);

 				GenericDouble num2 = new GenericDouble(largestPctChg);
				InsNRNum insNRNum2 = new InsNRNum(pf, num2, insightNarrationType);
				insNRNums.add(insNRNum2);
				
				if(insightCategory != null && insightSubCategory != null)
				{
					InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
					insightNarrationHolder.setInsightCols(insNRCols);
					
					insightNarrationHolder.setInsightDateFuns(insNRDateFuns.toArray(new InsNRDateFun[insNRDateFuns.size()]));
					insightNarrationHolder.setInsightDates(insNRDates.toArray(new InsNRDate[insNRDates.size()]));
					
					insightNarrationHolder.setInsightNumVals(insNRNums.toArray(new InsNRNum[insNRNums.size()]));
					insightNarrationHolder.setInsightTextVals(insTxtNums.toArray(new InsNRSingleTxt[insTxtNums.size()]));
					
					InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
					insightNarratorBuilder.addAllInfoHolders(infoHolders);
					// The first sentence goes into the insight together with the ongoing-date
					// note, if any.
					NarrationVizUtil.updateInsight(insight, insightNarratorBuilder, insightConfiguration);

					// The lists are replaced rather than cleared, because the arrays handed to the
					// holder above were copied from them. As a result the follow-up sentence
					// starts with no dates and no date functions.
					insNRDateFuns = new ArrayList<>();
					insNRDates = new ArrayList<>();
					insNRNums = new ArrayList<>();
					insTxtNums = new ArrayList<>();
				}
				
				insNRNums = new ArrayList<>();
				
				// The map goes from date key to category name to a pair of value change (first)
				// and percent change (second).
				Map<String, Map<String, ComputationPair<Numeric,Double>>> growthByCatDate = categoryGrowth.getDateVSCatVSGrowth();
				
				// Only the first of the tied dates is used to pick the leading category.
				Map<String, ComputationPair<Numeric,Double>> catVSGrowth = growthByCatDate.get(largetPctChgDates[0]);
				
				if(catVSGrowth != null)
				{
					// For a rise the top category is taken, for a fall the bottom one, ranked
					// separately by value change and by percent change.
					ComputationPair<String, Numeric> bestORworstCatByVal = isPositive ? NarrationVizUtil.getBestCatBasedOnVal1(catVSGrowth) : NarrationVizUtil.getWorstCatBasedOnVal1(catVSGrowth);
					ComputationPair<String, Double> bestOrWorstCatByPct = isPositive ? NarrationVizUtil.getBestCatBasedOnPct1(catVSGrowth) : NarrationVizUtil.getWorstCatBasedOnPct1(catVSGrowth);
					
					// If one category leads on both measures, it is named once, with no extra
					// numbers (CASE3 or CASE11). If the leaders differ, both categories are named,
					// each with its own figure: the value leader's change first, then the percent
					// leader's (CASE4 or CASE12).
					if(bestORworstCatByVal.getFirst().equals(bestOrWorstCatByPct.getFirst()))
					{
						InsNRSingleTxt insNRTxt = new InsNRSingleTxt(bestORworstCatByVal.getFirst(), InsightNarrationType.KEY_TEXT_VALUE, false, true);
						insNRTxt.setAltToken(nonDateCol.getMetaAsAltToken());
						insTxtNums.add(insNRTxt);
						insightSubCategory = isPositive ? "INSIGHT_DATE_GROWTH_CASE3_SC" : "INSIGHT_DATE_GROWTH_CASE11_SC";
					}
					else
					{
						InsNRSingleTxt insNRTxt = new InsNRSingleTxt(bestORworstCatByVal.getFirst(), InsightNarrationType.KEY_TEXT_VALUE, true, true);
						insNRTxt.setAltToken(nonDateCol.getMetaAsAltToken());
						insTxtNums.add(insNRTxt);
						InsNRSingleTxt insNRTxt2 = new InsNRSingleTxt(bestOrWorstCatByPct.getFirst(), InsightNarrationType.KEY_TEXT_VALUE, true, true);
						insNRTxt2.setAltToken(nonDateCol.getMetaAsAltToken());
						insTxtNums.add(insNRTxt2);
	
						InsNRNum insNRSubNum1 = new InsNRNum(meaQueryCol.getFormat(), bestORworstCatByVal.getSecond(), insightNarrationType);
						insNRNums.add(insNRSubNum1);
		
		 				GenericDouble subNum2 = new GenericDouble(bestOrWorstCatByPct.getSecond());
						InsNRNum insNRSubNum2 = new InsNRNum(pf, subNum2, insightNarrationType);
						insNRNums.add(insNRSubNum2);
						
						insightSubCategory = isPositive ? "INSIGHT_DATE_GROWTH_CASE4_SC" : "INSIGHT_DATE_GROWTH_CASE12_SC";
					}
					
					if(insightCategory != null && insightSubCategory != null)
					{
						InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
						insightNarrationHolder.setInsightCols(insNRCols);
						
						insightNarrationHolder.setInsightDateFuns(insNRDateFuns.toArray(new InsNRDateFun[insNRDateFuns.size()]));
						insightNarrationHolder.setInsightDates(insNRDates.toArray(new InsNRDate[insNRDates.size()]));
						
						insightNarrationHolder.setInsightNumVals(insNRNums.toArray(new InsNRNum[insNRNums.size()]));
						insightNarrationHolder.setInsightTextVals(insTxtNums.toArray(new InsNRSingleTxt[insTxtNums.size()]));
						
						// Adds spacing before appending the follow-up to the same insight. The
						// info note is not added a second time.
						insight.updateWhiteSpace(InsightContentType.INSIGHT_NARRATION);
						InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
						NarrationVizUtil.updateInsight(insight, insightNarratorBuilder, insightConfiguration);
																
						insNRDateFuns = new ArrayList<>();
						insNRDates = new ArrayList<>();
						insNRNums = new ArrayList<>();
						insTxtNums = new ArrayList<>();
					}
				}
				
				// Checks whether any sentence landed in the insight's "insightval" array. If it is
				// empty, control falls through, and because insightType is null neither branch
				// below matches, so the result is null.
				boolean isEmpty = insight.getInsight().getJSONArray("insightval").length() == 0; 
				if(!isEmpty)
				{
					return insight;
				}
				
			}
		}
		
		// Each direction has one subcategory for the absolute sentence and one for the percent
		// sentence: CASE5 for a rise, CASE6 for a fall.
		String insightSubCategoryAbsoulute = null;
		String insightSubCategoryPercentage = null;
		InsightNarrationType insightNarrationType = null;

		
		if(isPositive)
		{
			insightSubCategoryAbsoulute = "INSIGHT_DATE_GROWTH_CASE5_1_SC";
			insightSubCategoryPercentage = "INSIGHT_DATE_GROWTH_CASE5_2_SC";
			insightNarrationType = InsightNarrationType.POSITIVE_NUMBER;
		}
		else
		{
			insightSubCategoryAbsoulute = "INSIGHT_DATE_GROWTH_CASE6_1_SC";
			insightSubCategoryPercentage = "INSIGHT_DATE_GROWTH_CASE6_2_SC";
			insightNarrationType = InsightNarrationType.NEGATIVE_NUMBER;
		}
		
		// The absolute sentence uses the value-change dates and figures, even when they differ
		// from the percent-change dates.
		if(InclineDeclineInsightType.ABS_INSIGHT.equals(insightType))
		{
			ArrayList<InsNRDate> absDates = new ArrayList<>();
			InsNRDate absDate = new InsNRDate(false, (DescriptiveIOConf) insightConfiguration, sqlFun1, largestValChgDates);	
			absDates.add(absDate);
			
			ArrayList<InsNRNum> absNums = new ArrayList<>();
			InsNRNum absChange = new InsNRNum(meaQueryCol.getFormat(), largetstValChg, insightNarrationType);
			absNums.add(absChange);
			
			
			Map<String, Map<String, ComputationPair<Numeric,Double>>> growthByCatDate = categoryGrowth.getDateVSCatVSGrowth();
			
			// The category is looked up under the first value-change date, which can differ from
			// the percent date used elsewhere.
			Map<String, ComputationPair<Numeric,Double>> catVSGrowth = growthByCatDate.get(largestValChgDates[0]);
			
			ComputationPair<String, Numeric> bestOrWorstCatByVal = isPositive ?  NarrationVizUtil.getBestCatBasedOnVal1(catVSGrowth) :  NarrationVizUtil.getWorstCatBasedOnVal1(catVSGrowth);
			
			// The leading category's own value change follows the overall change as the second
			// number.
			InsNRNum absCatContribution = new InsNRNum(meaQueryCol.getFormat(), bestOrWorstCatByVal.getSecond(), insightNarrationType);
			absNums.add(absCatContribution);
			
			ArrayList<InsNRTxt> absTxts = new ArrayList<>();
			InsNRSingleTxt absCat = new InsNRSingleTxt(bestOrWorstCatByVal.getFirst(), InsightNarrationType.KEY_TEXT_VALUE, true, true);
			absCat.setAltToken(nonDateCol.getMetaAsAltToken());
			absTxts.add(absCat);
			
			InsightNarrationHolder absInsightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategoryAbsoulute);
			absInsightNarrationHolder.setInsightCols(insNRCols);
			absInsightNarrationHolder.setInsightDateFuns(insNRDateFuns.toArray(new InsNRDateFun[insNRDateFuns.size()]));
			absInsightNarrationHolder.setInsightDates(absDates.toArray(new InsNRDate[absDates.size()]));
			absInsightNarrationHolder.setInsightNumVals(absNums.toArray(new InsNRNum[absNums.size()]));
			absInsightNarrationHolder.setInsightTextVals(absTxts.toArray(new InsNRTxt[absTxts.size()]));
			
			InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(absInsightNarrationHolder);
			insightNarratorBuilder.addAllInfoHolders(infoHolders);
			
			// Builds a new result from the builder and group instead of appending to an existing
			// insight as the equal-date path does.
			return NarrationVizUtil.getInsight(insightNarratorBuilder, insightGroup, insightConfiguration);
		}
		else if(InclineDeclineInsightType.PCT_INSIGHT.equals(insightType))
		{
			ArrayList<InsNRDate> pctDates = new ArrayList<>();
			InsNRDate pctDate = new InsNRDate(false, (DescriptiveIOConf) insightConfiguration, sqlFun1, largetPctChgDates);	
			pctDates.add(pctDate);
			
			ArrayList<InsNRNum> pctNums = new ArrayList<>();
			InsNRNum pctChange = new InsNRNum(pf, new GenericDouble(largestPctChg), insightNarrationType);
			pctNums.add(pctChange);
			
			Map<String, Map<String, ComputationPair<Numeric,Double>>> growthByCatDate = categoryGrowth.getDateVSCatVSGrowth();
			
			Map<String, ComputationPair<Numeric,Double>> catVSGrowthPct = growthByCatDate.get(largetPctChgDates[0]);
			
			// With no growth entry for that date, no sentence is built and the method returns null
			// below.
			if(catVSGrowthPct != null)
			{
				// Percent ranking only: best for a rise, worst for a fall.
				ComputationPair<String, Double> bestOrWorstCatByPct = isPositive ? NarrationVizUtil.getBestCatBasedOnPct1(catVSGrowthPct) : NarrationVizUtil.getWorstCatBasedOnPct1(catVSGrowthPct);
				
				InsNRNum pctCatContribution = new InsNRNum(pf, new GenericDouble(bestOrWorstCatByPct.getSecond()), insightNarrationType);
				pctNums.add(pctCatContribution);
				
				ArrayList<InsNRTxt> pctTxts = new ArrayList<>();
				InsNRSingleTxt pctCat = new InsNRSingleTxt(bestOrWorstCatByPct.getFirst(), InsightNarrationType.KEY_TEXT_VALUE, true, true);
				pctCat.setAltToken(nonDateCol.getMetaAsAltToken());
				pctTxts.add(pctCat);
				
				InsightNarrationHolder pctInsightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategoryPercentage);
				pctInsightNarrationHolder.setInsightCols(insNRCols);
				pctInsightNarrationHolder.setInsightDateFuns(insNRDateFuns.toArray(new InsNRDateFun[insNRDateFuns.size()]));
				pctInsightNarrationHolder.setInsightDates(pctDates.toArray(new InsNRDate[pctDates.size()]));
				pctInsightNarrationHolder.setInsightNumVals(pctNums.toArray(new InsNRNum[pctNums.size()]));
				pctInsightNarrationHolder.setInsightTextVals(pctTxts.toArray(new InsNRTxt[pctTxts.size()]));
				
				// Unlike the absolute sentence, no info holders are attached here.
				return NarrationVizUtil.getInsight(new InsightNarratorBuilder(pctInsightNarrationHolder), insightGroup, insightConfiguration);

			}
		}
		
		// Reached when the type matches neither branch, or when the percent path finds no growth
		// data for its date.
		return null;
	}
	
	/**
	 * Picks the direction from the group's stored label rather than recomputing it from the
	 * figures.
	 */
	private NarrationInsightData getTitle(InsightColumn firstMeaCol, InsightColumn nonDateCol, InsightGroup insightGroup, InsightsOverallConf insightConfiguration) throws NLPException
	{
		String insightCategory = "INSIGHT_DATE_GROWTH_CAT";
		String insightLabel = insightGroup.getInsightLabel();
		String insightSubCategory = null;
		// Only these three labels produce the incline title; any other label, including the
		// decline labels and CASE3 and CASE4, produces the decline title.
		if(insightLabel.equals("INSIGHT_DATE_GROWTH_CASE1_SC") || insightLabel.equals("INSIGHT_DATE_GROWTH_CASE5_1_SC") || insightLabel.equals("INSIGHT_DATE_GROWTH_CASE5_2_SC"))
		{
			insightSubCategory = "INSIGHT_TITLE_INC";
		}
		else
		{
			insightSubCategory = "INSIGHT_TITLE_DEC";
		}
		
	
		// Unlike the sentences, the title names both the measure and the category dimension, in
		// that order.
		InsNRCol insNRCol1 = new InsNRCol(firstMeaCol);
		InsNRCol insNRCol2 = new InsNRCol(nonDateCol);
		InsNRCol [] insNRCols = {insNRCol1, insNRCol2};
	
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
		insightNarrationHolder.setInsightCols(insNRCols);
		return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), insightGroup, insightConfiguration);
	}
}
