package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.computationengine.CategoryCoEffVariation;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.dataholder.format.PercentFormat;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.genericnumber.GenericDouble;
import com.zoho.nlp.genericnumber.Numeric;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.LowVarianceMultiDimensionInsight;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRFun;
import com.zoho.nlp.insights.narration.InsNRMultiTxt;
import com.zoho.nlp.insights.narration.InsNRNum;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.NarrationVisualization;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Narrates the categories whose coefficient of variation is the lowest among all categories,
 * provided it is below 15.
 */
public class LowVarianceMultiDimensionNarration implements NarrationVisualization {

	@Override
	public NarrationInsightData getNarrationInsightData(DescriptiveID insightData) throws NLPException {
				
		LowVarianceMultiDimensionInsight lowVarianceMultiDimensionInsight = (LowVarianceMultiDimensionInsight)insightData;
		
		CategoryCoEffVariation categoryCoEffVariation = lowVarianceMultiDimensionInsight.getCategoryCoEffVariation();
				
		Map<String, Double> cvMap = categoryCoEffVariation.getCategoryCVMap();
		
		// The starting value of 15 acts as the ceiling. Only categories with a CV at or below 15
		// are collected, and ties at the current minimum are kept together.
		Double minCV = 15.0;
		Set<String> steadyValues = new HashSet<String>();
		
		for (String key : cvMap.keySet()) {
			Double cv = cvMap.get(key);
			if (cv != null) {
				// The tie check runs before the less-than check, so a key equal to the running
				// minimum is added without clearing. A key that is strictly lower replaces the
				// whole set. Example with CVs A=12, B=9, C=9: A is kept, then B replaces it, then
				// C joins, giving {B, C} with minimum 9.
				if(cv.equals(minCV)){
					steadyValues.add(key);
				}
				if (cv < minCV) {
					minCV = cv;
					
					// If every CV is exactly 15, the set fills with those keys but minCV stays at
					// 15, and the check below rejects it.
					steadyValues.clear();
					steadyValues.add(key);
				}
			}
		}
		
		Pair<Double, String[]> pair = new Pair<Double, String[]>(minCV, steadyValues.toArray(new String[steadyValues.size()]));
		
		// An empty map or all-null CVs leaves minCV at 15 with no keys, so no narration is
		// produced. The pair is never null here.
		if (pair != null && pair.getFirst() < 15 && pair.getSecond().length > 0)
		{
			GenericDouble roundedPct = new GenericDouble(pair.getFirst().doubleValue());
			roundedPct.setFormatDigits(2);

			return getLowVarianceInsightMultiDimension(lowVarianceMultiDimensionInsight.getMeasure(), lowVarianceMultiDimensionInsight.getColorDimension(), lowVarianceMultiDimensionInsight.getPrimaryDimension(),
					pair.getSecond(), roundedPct, lowVarianceMultiDimensionInsight.getInsightGroup(), (DescriptiveIOConf) lowVarianceMultiDimensionInsight.getInsightsOverallConfiguration());
		}
		
		return null;
	}

	@Override
	public String getTimeStatsKey() {
		return "LOW_VARIANCE_MULTI_DIM_INSIGHT_NR";
	}
	
	/**
	 * The narration uses the colour dimension as a column and lists the steady values of the
	 * primary dimension as text. The list is ordered by HashSet iteration order, not by value.
	 */
	private static NarrationInsightData getLowVarianceInsightMultiDimension(InsightMeasure measureCol, 
			InsightDimension colurDimension, InsightDimension primaryDimension,
			String [] criteria, 
			Numeric variationPercentage, 
  			InsightGroup insightGroup,
  			DescriptiveIOConf insightConfiguration) throws NLPException
	{
		String insightCat = "INSIGHT_LOW_VARIANCE_CAT";
		String insightSubCat = "INSIGHT_LOW_VARIANCE_CASE2_SC";
		
		List<InsNRFun> insNRFuns = new ArrayList<InsNRFun>();
		// When the measure's axis label has been changed, a null function is added so that the
		// slot count stays fixed.
		InsNRFun fun = !InsightColumnUtil.isAxisLabelModified(measureCol) ? new InsNRFun(measureCol.getFunction()) : null;
		insNRFuns.add(fun);
		
		List<InsNRCol> insNRCols = new ArrayList<InsNRCol>();
		InsNRCol measureNRCol = new InsNRCol(measureCol);
		insNRCols.add(measureNRCol);
		
		InsNRCol dimensionNRCol = new InsNRCol(colurDimension);
		insNRCols.add(dimensionNRCol);
		
		List<InsNRMultiTxt> insNRMultiTxts = new ArrayList<InsNRMultiTxt>();
		// The alt token from the primary dimension's metadata is attached so the value list can be
		// rendered with it.
		InsNRMultiTxt catNRMultiTxt = new InsNRMultiTxt(criteria, primaryDimension.getDisplayColumnName(), InsightNarrationType.KEY_TEXT_VALUE, Boolean.TRUE, Boolean.TRUE);  
		catNRMultiTxt.setAltToken(primaryDimension.getMetaAsAltToken());
		insNRMultiTxts.add(catNRMultiTxt);
		
		List<InsNRNum > insNRNums = new ArrayList<InsNRNum>();
		PercentFormat pc = new PercentFormat();
		pc.setDecimalPoints(2);
		
		InsNRNum numNR = new InsNRNum(pc, variationPercentage, InsightNarrationType.NUMBER);
		insNRNums.add(numNR);
		
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCat, insightSubCat);
		insightNarrationHolder.setInsightCols(insNRCols.toArray(new InsNRCol[insNRCols.size()]));
		insightNarrationHolder.setInsightFuns(insNRFuns.toArray(new InsNRFun[insNRFuns.size()]));
		insightNarrationHolder.setInsightNumVals(insNRNums.toArray(new InsNRNum[insNRNums.size()]));
		insightNarrationHolder.setInsightTextVals(insNRMultiTxts.toArray(new InsNRMultiTxt[insNRMultiTxts.size()]));

		return NarrationVizUtil.getInsight(new InsightNarratorBuilder(
				insightNarrationHolder), insightGroup,
				insightConfiguration);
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
