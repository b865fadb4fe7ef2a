/*
 * Turns a category-rank insight into narration data. getNarrationInsightData picks the category
 * dimension and builds a query column for the measure, aggregated by the SQL form of the measure's
 * function. It then hands these to getExplainDataCategoryRankInsightNarration. That method fills
 * an InsightNarrationHolder with text, column, function and percentage tokens, and chooses
 * category and subcategory keys from the rank pair, the rank type and whether a key-influence
 * value exists. The three title, description and explanation methods yield null.
 */
package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.dataholder.format.PercentFormat;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.genericnumber.GenericDouble;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.QueryColumn;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.db.QueryFunction;
import com.zoho.nlp.insights.db.inmemory.sqlite.InsightSQLiteUtil;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.ExplainDataCategoryRankInsight;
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

public class ExplainDataCategoryRankNarration implements NarrationVisualization
{
	@Override
	public NarrationInsightData getNarrationInsightData(DescriptiveID insightData) throws NLPException
	{
		// The cast throws ClassCastException if a DescriptiveID of another insight type is passed
		// in.
		ExplainDataCategoryRankInsight explainDataCategoryRankInsight = (ExplainDataCategoryRankInsight) insightData;

		Pair<String, String> rank = explainDataCategoryRankInsight.getRank();
		InsightSQLiteUtil.getNumericVal(explainDataCategoryRankInsight.getMeasure().getColumnType(), explainDataCategoryRankInsight.getRank().getSecond());
		// The contribution percentage is held as a string, so a non-numeric value throws
		// NumberFormatException here and a null one throws NullPointerException.
		Double contributionPercentage = Double.parseDouble(explainDataCategoryRankInsight.getContributionPercentage());
		
		// The result is only ever FORMULA or SUM, so the function check at the start of the
		// private method always passes for this caller.
		Function measureFunction = explainDataCategoryRankInsight.getMeasure().isFormulaColumn() ? Function.FORMULA : Function.SUM;
		QueryFunction sqlMeaAggFun = InsightFinderUtil.getAggMeasureFunction(explainDataCategoryRankInsight.getMeasure(), InsightFinderUtil.getSQLFunction(explainDataCategoryRankInsight.getMeasure().getFunction()));
		QueryColumn queryCol = new QueryColumn(explainDataCategoryRankInsight.getMeasure(), sqlMeaAggFun);
		ComputationEngineConversion.convertInsightDimToComputationDim(explainDataCategoryRankInsight.getDateDimension());
		
		List<InsightNarrationHolder> infoHolder = new ArrayList<>();
		
		// The non-date dimension is preferred as the category being ranked; the date dimension is
		// used only when no non-date dimension exists.
		InsightDimension categoryDimension = null;
		if(explainDataCategoryRankInsight.getNonDateDimension() != null) {
			categoryDimension = explainDataCategoryRankInsight.getNonDateDimension();
		} else {
			categoryDimension = explainDataCategoryRankInsight.getDateDimension();
		}
		
		// The info-holder list passed here is always empty.
		return getExplainDataCategoryRankInsightNarration(queryCol, measureFunction, categoryDimension, contributionPercentage, rank, explainDataCategoryRankInsight.getFocusedValue(), explainDataCategoryRankInsight.getKeyInfValue(), explainDataCategoryRankInsight.getRankType(), insightData.getInsightGroup(), (DescriptiveIOConf)insightData.getInsightsOverallConfiguration(), infoHolder);
	}

	@Override
	public String getTimeStatsKey()
	{
		return "EXPLAIN_DATA_CAT_RANK_INSIGHT_NR";
	}

	/**
	 * Returns null for any function other than SUM or FORMULA. Otherwise it builds the holder with
	 * category EXPLAIN_DATA_CAT_RANK and the default subcategory, which are replaced only when a
	 * key-influence value is given.
	 */
	private static NarrationInsightData getExplainDataCategoryRankInsightNarration(QueryColumn queryCol, Function measureFunction, InsightColumn dimCol, Double contributionPercentage, Pair<String, String> rank, String focusedValue, String keyInfValue, String rankType, InsightGroup insightGroup, DescriptiveIOConf insightConfiguration, List<InsightNarrationHolder> infoHolders) throws NLPException
	{
		if (measureFunction == null || measureFunction != Function.SUM && measureFunction != Function.FORMULA)
		{
			return null;
		}
		String insightCat = "EXPLAIN_DATA_CAT_RANK";
		String insightSubCat = "INSIGHT_SUB_CATEGORY_DEFAULT";
		
		List<InsNRCol> insNRCols= new ArrayList<>();
		List<InsNRTxt> insNRTxts = new ArrayList<>();
		List<InsNRNum> insNRNums = new ArrayList<>();
		List<InsNRFun> insNRFuns = new ArrayList<>();
		
		InsNRSingleTxt insNRTxt1 = new InsNRSingleTxt(focusedValue, InsightNarrationType.KEY_TEXT_VALUE,Boolean.FALSE,Boolean.TRUE);
		// The dimension's meta is attached as the alternate token for the focused value.
		insNRTxt1.setAltToken(dimCol.getMetaAsAltToken());
		
		InsNRSingleTxt insNRTxt2  = new InsNRSingleTxt(rank.getFirst(), InsightNarrationType.KEY_TEXT_VALUE,Boolean.FALSE,Boolean.TRUE);
		InsNRSingleTxt insNRTxt3 = new InsNRSingleTxt(rank.getSecond(), InsightNarrationType.KEY_TEXT_VALUE,Boolean.FALSE,Boolean.TRUE);
		
		insNRTxts.add(insNRTxt1);
		insNRTxts.add(insNRTxt2);
		insNRTxts.add(insNRTxt3);
		
		// When the measure's axis label has been modified, no function token is built and a null
		// entry goes into the list in its place.
		InsNRFun insNRFun = InsightColumnUtil.isAxisLabelModified(queryCol.getInsightCol())?null:new InsNRFun(measureFunction, Boolean.TRUE);
		insNRFuns.add(insNRFun);
		
		// Rank strings are compared as text. With rank ("1","5") the subcategory becomes
		// CAT_RANK_OF_CONTRIBUTION_FIRST; with ("5","5") it becomes the LAST variant; with
		// ("3","5") it stays CAT_RANK_OF_CONTRIBUTION. Because "1" is tested first, ("1","1")
		// counts as FIRST.
		if(keyInfValue != null) {
			insightCat = "INSIGHTS_KEY_INF_EXPLAIN_DATA_CAT_RANK";
			insightSubCat = "CAT_RANK_OF_CONTRIBUTION";
			
			if(rank.getFirst().equals("1")) {
				insightSubCat = "CAT_RANK_OF_CONTRIBUTION_FIRST";
			} else if(rank.getFirst().equals(rank.getSecond())) {
				insightSubCat = "CAT_RANK_OF_CONTRIBUTION_LAST";
			}
			
			// A rank type of "COUNT" overrides the contribution subcategories with the matching
			// count variants, using the same FIRST and LAST tests.
			if(rankType != null && rankType.equals("COUNT"))
			{
				insightSubCat = "CAT_RANK_OF_COUNT";
				if(rank.getFirst().equals("1")) {
					insightSubCat = "CAT_RANK_OF_COUNT_FIRST";
				} else if(rank.getFirst().equals(rank.getSecond())) {
					insightSubCat = "CAT_RANK_OF_COUNT_LAST";
				}	
			}
			
			// Only in this branch does a fourth text token exist, giving the order: focused value,
			// rank first, rank second, key-influence value.
			InsNRSingleTxt insNRTxt4 = new InsNRSingleTxt(keyInfValue, InsightNarrationType.KEY_TEXT_VALUE,Boolean.FALSE,Boolean.TRUE);
			insNRTxts.add(insNRTxt4);
		}		

		// The dimension column is added before the measure column.
		InsNRCol insNRCol1 = new InsNRCol(dimCol,Boolean.FALSE,Boolean.TRUE);
		InsNRCol insNRCol2 = new InsNRCol(queryCol.getInsightCol());
	
		insNRCols.add(insNRCol1);
		insNRCols.add(insNRCol2);
		
		// The contribution percentage is formatted with two decimal places.
		PercentFormat pc = new PercentFormat();
		pc.setDecimalPoints(2);
		
		GenericDouble num1 = new GenericDouble(contributionPercentage);
		InsNRNum insightPct1 = new InsNRNum(pc, num1, InsightNarrationType.NUMBER);
		insNRNums.add(insightPct1);
		
		
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCat, insightSubCat);
		insightNarrationHolder.setInsightFuns(insNRFuns.toArray(new InsNRFun[insNRFuns.size()]));
		insightNarrationHolder.setInsightTextVals(insNRTxts.toArray(new InsNRTxt[insNRTxts.size()]));
		insightNarrationHolder.setInsightCols(insNRCols.toArray(new InsNRCol[insNRCols.size()]));
		insightNarrationHolder.setInsightNumVals(insNRNums.toArray(new InsNRNum[insNRNums.size()]));
		
		InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
		insightNarratorBuilder.addAllInfoHolders(infoHolders);
		
		return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), insightGroup, insightConfiguration);
	}
	
	/**
	 * No title narration exists for this insight.
	 */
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
