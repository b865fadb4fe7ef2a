/*
 * Turns an insight about two measure totals into narration. The entry point reads each measure's
 * summed aggregate and converts it into a Numeric typed by its column. It hands both to a helper
 * that lists the smaller measure before the larger, adds a two-decimal percentage from
 * compositionPercent when the totals differ, and picks a template subcategory. The title path
 * repeats the ordering on the raw sums but sets only columns. Every result is built through
 * NarrationVizUtil.getInsight with the insight's group and configuration.
 */
package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.dataholder.format.PercentFormat;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.genericnumber.GenericArithmeticUtil;
import com.zoho.nlp.genericnumber.GenericDouble;
import com.zoho.nlp.genericnumber.Numeric;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.inmemory.sqlite.InsightSQLiteUtil;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.insightdata.CorrelatedMeasurePercentageInsight;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRFun;
import com.zoho.nlp.insights.narration.InsNRNum;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.NarrationVisualization;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;

import java.util.ArrayList;
import java.util.List;

public class CorrelatedMeasurePercentageNarration implements NarrationVisualization {
	@Override
	public NarrationInsightData getNarrationInsightData(DescriptiveID insightData) throws NLPException {
		
		// The caller must pass a CorrelatedMeasurePercentageInsight; any other DescriptiveID fails
		// here with ClassCastException.
		CorrelatedMeasurePercentageInsight correlatedMeasurePercentageInsight = (CorrelatedMeasurePercentageInsight) insightData;
		
		Double firstVal = correlatedMeasurePercentageInsight.getAggregate1().getSum();
		Double secondVal = correlatedMeasurePercentageInsight.getAggregate2().getSum();

		InsightMeasure firstMeasureCol = correlatedMeasurePercentageInsight.getMeasure1();
		InsightMeasure secondMeasureCol = correlatedMeasurePercentageInsight.getMeasure2();

		// Each sum goes through its text form so InsightSQLiteUtil.getNumericVal can build a
		// Numeric matching the measure's column type; the comparison and percentage below use
		// these Numeric values, not the raw Doubles.
		Numeric first = InsightSQLiteUtil.getNumericVal(firstMeasureCol.getColumnType(), String.valueOf(firstVal));
		Numeric second = InsightSQLiteUtil.getNumericVal(secondMeasureCol.getColumnType(), String.valueOf(secondVal));
		
		return getTotalAccountedInsightNarration(firstMeasureCol,first,secondMeasureCol,second,correlatedMeasurePercentageInsight.getInsightGroup(),(DescriptiveIOConf) correlatedMeasurePercentageInsight.getInsightsOverallConfiguration());
		
	}

	@Override
	public String getTimeStatsKey() {
		// A constant key that does not depend on the insight data.
		return "CORRELATED_MEASURE_PCT_INSIGHT_NR";
	}
	
	/**
	 * This method is responsible for the narration generation on total accounted insight
	 * 
	 * @throws NLPException 
	 */
	private static NarrationInsightData getTotalAccountedInsightNarration(InsightColumn firstMeasureCol,Numeric firstMeasureVal,InsightColumn secondMeasureCol,Numeric secondMeasureVal,InsightGroup insightGroup,DescriptiveIOConf insightConfiguration) throws NLPException {
		
		// Negative means the first measure's total is smaller, positive means larger, zero means
		// equal; each branch fills the same lists in a different order.
		int compare = GenericArithmeticUtil.compareTo(firstMeasureVal, secondMeasureVal);
		
		String insightSubCategory = null;
		// The category is fixed for every case; only the subcategory changes by branch.
		String insightCategory = "INSIGHT_TOTAL_ACCOUNTED_CAT";
		
		List<InsNRCol> insNRCols = new ArrayList<>();
		List<InsNRFun> insNRFuns = new ArrayList<>();
		List<InsNRNum> insNRNums = new ArrayList<>();
		
		if (compare < 0) {
			// The larger total (second) is passed first and the smaller second, so both unequal
			// branches call compositionPercent with the larger total first.
			Double diffVal = GenericArithmeticUtil.compositionPercent(secondMeasureVal, firstMeasureVal);
			
			// A function entry is null when the column's axis label was modified, yet it is still
			// added, so the function list always holds two entries in the same positions as the
			// columns.
			InsNRFun insNRFun1 = !InsightColumnUtil.isAxisLabelModified(firstMeasureCol) ? new InsNRFun(firstMeasureCol.getFunction()) : null;
			InsNRFun insNRFun2 = !InsightColumnUtil.isAxisLabelModified(secondMeasureCol) ? new InsNRFun(secondMeasureCol.getFunction()) : null;
			insNRFuns.add(insNRFun1);
			insNRFuns.add(insNRFun2);
			
			// Columns go smaller first: here measure 1, then measure 2.
			InsNRCol insNRCol1 = new InsNRCol(firstMeasureCol);
			insNRCols.add(insNRCol1);
			InsNRCol insNRCol2 = new InsNRCol(secondMeasureCol);
			insNRCols.add(insNRCol2);		
						
			GenericDouble numVal1 = new GenericDouble(diffVal);
			// The percentage is shown with two decimal places and tagged as a plain NUMBER, not as
			// a signed positive or negative value.
			PercentFormat pc = new PercentFormat();
			pc.setDecimalPoints(2);
			InsNRNum insNRNum1 = new InsNRNum(pc, numVal1, InsightNarrationType.NUMBER);
			insNRNums.add(insNRNum1);
			
			// Both unequal branches use CASE2 because the lists are already ordered smaller then
			// larger, so one template covers either winner.
			insightSubCategory = "INSIGHT_TOTAL_ACCOUNTED_CASE2_SC";
								
		} else if (compare > 0) {
			
			// Mirror of the branch above: measure 1 is now the larger total, so it goes first into
			// compositionPercent and second in the column and function lists; totals 80 and 20
			// give columns [measure 2, measure 1].
			Double diffVal = GenericArithmeticUtil.compositionPercent(firstMeasureVal, secondMeasureVal);
			
			InsNRFun insNRFun1 = !InsightColumnUtil.isAxisLabelModified(secondMeasureCol) ? new InsNRFun(secondMeasureCol.getFunction()) : null;
			InsNRFun insNRFun2 = !InsightColumnUtil.isAxisLabelModified(firstMeasureCol) ? new InsNRFun(firstMeasureCol.getFunction()) : null;
			insNRFuns.add(insNRFun1);
			insNRFuns.add(insNRFun2);
			
			InsNRCol insNRCol1 = new InsNRCol(secondMeasureCol);
			insNRCols.add(insNRCol1);
			InsNRCol insNRCol2 = new InsNRCol(firstMeasureCol);
			insNRCols.add(insNRCol2);		
						
			GenericDouble numVal1 = new GenericDouble(diffVal);
			PercentFormat pc = new PercentFormat();
			pc.setDecimalPoints(2);
			InsNRNum insNRNum1 = new InsNRNum(pc, numVal1, InsightNarrationType.NUMBER);
			insNRNums.add(insNRNum1);
			
			insightSubCategory = "INSIGHT_TOTAL_ACCOUNTED_CASE2_SC";
						
		} else {
			
			// Equal totals keep the original column order and add no number, so the CASE3 template
			// gets two columns, two function slots and an empty number array.
			InsNRFun insNRFun1 = !InsightColumnUtil.isAxisLabelModified(firstMeasureCol) ? new InsNRFun(firstMeasureCol.getFunction()) : null;
			InsNRFun insNRFun2 = !InsightColumnUtil.isAxisLabelModified(secondMeasureCol) ? new InsNRFun(secondMeasureCol.getFunction()) : null;
			insNRFuns.add(insNRFun1);
			insNRFuns.add(insNRFun2);
			
			InsNRCol insNRCol1 = new InsNRCol(firstMeasureCol);
			insNRCols.add(insNRCol1);
			InsNRCol insNRCol2 = new InsNRCol(secondMeasureCol);
			insNRCols.add(insNRCol2);
			
			insightSubCategory = "INSIGHT_TOTAL_ACCOUNTED_CASE3_SC";
						
		}
		
		if(insightCategory != null && insightSubCategory != null) {
			InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
			
			// Each list becomes an array sized to its contents; in the equal case the number array
			// is empty rather than null.
			insightNarrationHolder.setInsightCols(insNRCols.toArray(new InsNRCol[insNRCols.size()]));
			insightNarrationHolder.setInsightFuns(insNRFuns.toArray(new InsNRFun[insNRFuns.size()]));
			insightNarrationHolder.setInsightNumVals(insNRNums.toArray(new InsNRNum[insNRNums.size()]));
					
			return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder),insightGroup,insightConfiguration);
		}
		return null;
	}

	@Override
	public NarrationInsightData getInsightDataTitle(DescriptiveID insightData) throws NLPException {
		// Unlike the narration path, the title compares the raw Double sums directly; the >
		// operators unbox them, so both sums must be non-null.
		CorrelatedMeasurePercentageInsight correlatedMeasurePercentageInsight = (CorrelatedMeasurePercentageInsight) insightData;
				
		Double firstVal = correlatedMeasurePercentageInsight.getAggregate1().getSum();
		Double secondVal = correlatedMeasurePercentageInsight.getAggregate2().getSum();
		
		InsightMeasure firstMeasureCol = correlatedMeasurePercentageInsight.getMeasure1();
		InsightMeasure secondMeasureCol = correlatedMeasurePercentageInsight.getMeasure2();

		String insightCategory = "INSIGHT_TOTAL_ACCOUNTED_CAT";
		String insightSubCategory = "INSIGHT_TITLE";
		
		List<InsNRCol> insNRCols = new ArrayList<>();
		
		// Same smaller-then-larger order as the narration, e.g. sums 50 and 30 give columns
		// [measure 2, measure 1]; equal sums match neither test and leave the column array empty.
		if (firstVal > secondVal) {
			
			InsNRCol insNRCol1 = new InsNRCol(secondMeasureCol);
			insNRCols.add(insNRCol1);
			InsNRCol insNRCol2 = new InsNRCol(firstMeasureCol);
			insNRCols.add(insNRCol2);		
								
		} else if (secondVal > firstVal) {
			
			InsNRCol insNRCol1 = new InsNRCol(firstMeasureCol);
			insNRCols.add(insNRCol1);
			InsNRCol insNRCol2 = new InsNRCol(secondMeasureCol);
			insNRCols.add(insNRCol2);
			
		}
		
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
		insightNarrationHolder.setInsightCols(insNRCols.toArray(new InsNRCol[insNRCols.size()]));
				
		// Group and configuration come straight from the DescriptiveID, without the
		// DescriptiveIOConf cast used in the narration path.
		return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder),insightData.getInsightGroup(),insightData.getInsightsOverallConfiguration());
	}

	@Override
	public NarrationInsightData getInsightDataDescription(DescriptiveID insightData) throws NLPException {
		// No description narration is built for this insight type.
		return null;
	}

	@Override
	public NarrationInsightData getInsightDataExplanation(DescriptiveID insightData) throws NLPException {
		return null;
	}

}
