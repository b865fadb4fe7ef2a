/*
 * Builds the narration for a sum insight, stating the focused category's total of a measure and,
 * when one is available, the overall total beside it. getNarrationInsightData goes on only when
 * the insight carries a category aggregate. It then chooses FORMULA or SUM as the function word,
 * wraps the measure with its SQL aggregation in a QueryColumn, and passes everything to
 * getExplainDataSumInsightNarration. That method fills an InsightNarrationHolder with the focused
 * value, the function, the measure column twice and one or two numbers, then hands it to
 * NarrationVizUtil to render.
 */
package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.computationengine.Aggregate;
import com.zoho.nlp.computationengine.CategoryAggregate;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.genericnumber.Numeric;
import com.zoho.nlp.insights.QueryColumn;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.db.QueryFunction;
import com.zoho.nlp.insights.db.inmemory.sqlite.InsightSQLiteUtil;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.ExplainDataSumInsight;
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

public class ExplainDataSumNarration implements NarrationVisualization
{

	@Override
	public NarrationInsightData getNarrationInsightData(DescriptiveID insightData) throws NLPException 
	{
		ExplainDataSumInsight explainDataSumInsight = (ExplainDataSumInsight) insightData;
		
		// Without per-category sums there is no focused total to state, so null is returned.
		if(explainDataSumInsight.getCategoryAggregate() != null)
		{
			Pair<String, String> startAndEndDates = null;
			if(explainDataSumInsight.getAggregate().getRange() != null)
			{
				startAndEndDates = new Pair<String, String>(explainDataSumInsight.getAggregate().getRange().getFirst(), explainDataSumInsight.getAggregate().getRange().getSecond());
			}
			Function function = null;
			if(explainDataSumInsight.getDimension() != null)
			{
				function =  explainDataSumInsight.getDimension().getFunction();
			}
			// Formula columns are narrated with the FORMULA function word and all other measures
			// with SUM, whatever the measure's own aggregation function is.
			Function measureFunction = explainDataSumInsight.getMeasure().isFormulaColumn()?Function.FORMULA:Function.SUM;
			
			// The SQL aggregation comes from the measure's own function. The QueryColumn pairs it
			// with the measure, and later numeric conversion goes through this column.
			QueryFunction sqlMeaAggFun = InsightFinderUtil.getAggMeasureFunction(explainDataSumInsight.getMeasure(),InsightFinderUtil.getSQLFunction(explainDataSumInsight.getMeasure().getFunction()));
			QueryColumn queryCol = new QueryColumn(explainDataSumInsight.getMeasure(), sqlMeaAggFun);
			
			return getExplainDataSumInsightNarration(queryCol, explainDataSumInsight.getDimension(),explainDataSumInsight.getAggregate(), explainDataSumInsight.getCategoryAggregate(), explainDataSumInsight.getFocusedValue(),explainDataSumInsight.getFocusValueKey(), measureFunction, function, insightData.getInsightGroup(), (DescriptiveIOConf) insightData.getInsightsOverallConfiguration());
		}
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
	@Override
	public String getTimeStatsKey()
	{
		return "EXPLAIN_DATA_SUM_INSIGHT_NR";
	}
	
	private static NarrationInsightData getExplainDataSumInsightNarration(QueryColumn queryCol, InsightColumn dimCol, Aggregate aggregate, CategoryAggregate categoryAggregate, String focusedValue, String focusValueKey, Function measureFunction, Function dateFunction, InsightGroup insightGroup, DescriptiveIOConf insightConfiguration) throws NLPException {
		
		// With no function word there is no narration, and null is returned.
		if( measureFunction == null ) {
			return null;
		}
		
		String insightCat = "EXPLAIN_DATA_SUM_CAT";
		// The default sub-category narrates only the category total. It becomes
		// COMPARISON_WITH_OVERALL below when an overall sum exists.
		String insightSubCat = "INSIGHT_SUB_CATEGORY_DEFAULT";
		
		List<InsNRCol> insNRCols = new ArrayList<InsNRCol>();
		List<InsNRTxt> insNRTxts = new ArrayList<InsNRTxt>();
		List<InsNRNum> insNRNums = new ArrayList<InsNRNum>();
		List<InsNRFun> insNRFuns = new ArrayList<InsNRFun>();

		// The focused value's text carries the dimension's meta as an alternate token, so dimCol
		// must be non-null here.
		InsNRSingleTxt insNRTxt1 = new InsNRSingleTxt(focusedValue, InsightNarrationType.KEY_TEXT_VALUE, Boolean.FALSE, Boolean.TRUE);
		insNRTxt1.setAltToken(dimCol.getMetaAsAltToken());
		insNRTxts.add(insNRTxt1);
		
		// When the measure's axis label has been modified, a null entry goes in place of the
		// function, so the function array still has length one.
		InsNRFun insNRFun = InsightColumnUtil.isAxisLabelModified(queryCol.getInsightCol()) ? null : new InsNRFun(measureFunction);
		insNRFuns.add(insNRFun);
		
		// The same measure column is listed twice, in both sub-categories.
		InsNRCol insNRCol1 = new InsNRCol(queryCol.getInsightCol());
		InsNRCol insNRCol2 = new InsNRCol(queryCol.getInsightCol());
		insNRCols.add(insNRCol1);
		insNRCols.add(insNRCol2);
		
		// The focused category is looked up by focusValueKey, not by the display text
		// focusedValue. The key must be in the map, or get returns null and the getSum call
		// throws. The sum is turned into a string and then into a Numeric through queryCol.
		Numeric categorySum = InsightSQLiteUtil.getNumericVal(queryCol,String.valueOf(categoryAggregate.getCategoryAggregateMap().get(focusValueKey).getSum()));
		InsNRNum insNRNum1 = new InsNRNum(queryCol.getInsightCol().getFormat(), categorySum, InsightNarrationType.NUMBER);
		insNRNums.add(insNRNum1);
		// For example, a category sum of 120 and an overall sum of 500 give the numbers [120, 500]
		// in that order, with sub-category COMPARISON_WITH_OVERALL. With no overall sum there is
		// only [120] and the default sub-category.
		if(aggregate != null && aggregate.getSum() != null)
		{
			insightSubCat = "COMPARISON_WITH_OVERALL";
			Numeric overallSum = InsightSQLiteUtil.getNumericVal(queryCol, String.valueOf(aggregate.getSum()));
			InsNRNum insNRNum2 = new InsNRNum(queryCol.getInsightCol().getFormat(), overallSum, InsightNarrationType.NUMBER);
			insNRNums.add(insNRNum2);
		}
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCat, insightSubCat);
		
		insightNarrationHolder.setInsightFuns(insNRFuns.toArray(new InsNRFun[insNRFuns.size()]));
		insightNarrationHolder.setInsightTextVals(insNRTxts.toArray(new InsNRTxt[insNRTxts.size()]));
		insightNarrationHolder.setInsightCols(insNRCols.toArray(new InsNRCol[insNRCols.size()]));
		insightNarrationHolder.setInsightNumVals(insNRNums.toArray(new InsNRNum[insNRNums.size()]));
		// The builder gets only this holder, with no additional info holders.
		InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
		return NarrationVizUtil.getInsight(insightNarratorBuilder, insightGroup, insightConfiguration);
	}

}
