package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.computationengine.CoEffVariation;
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
import com.zoho.nlp.insights.insightdata.LowVarianceInsight;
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

/**
 * Narrates a measure whose coefficient of variation across a dimension is below 15.
 */
public class LowVarianceNarration implements NarrationVisualization {

	@Override
	public NarrationInsightData getNarrationInsightData(DescriptiveID insightData) throws NLPException {
		
		LowVarianceInsight lowVarianceInsight = (LowVarianceInsight)insightData;
		
		CoEffVariation coEffVariation = lowVarianceInsight.getCoEffVariation();
		
		// getCv() is compared after unboxing or as a primitive, so a NaN CV fails this check and
		// gives no narration.
		if (coEffVariation.getCv() < 15) 
		{
			GenericDouble roundOffPCT = new GenericDouble(coEffVariation.getCv());
			roundOffPCT.setFormatDigits(2);
			
			return getLowVarianceInsight(lowVarianceInsight.getMeasure(), lowVarianceInsight.getDimension(),
					roundOffPCT, lowVarianceInsight.getInsightGroup(), (DescriptiveIOConf) lowVarianceInsight.getInsightsOverallConfiguration());
		}
		
		return null;
	}

	@Override
	public String getTimeStatsKey() {
		return "LOW_VARIANCE_INSIGHT_NR";
	}
	
	private static NarrationInsightData getLowVarianceInsight(InsightMeasure measureCol, 
			InsightDimension dimensionCol, 
			Numeric coefficeintOfVariation, 
  			InsightGroup insightGroupName,
  			DescriptiveIOConf insightConfiguration) throws NLPException
	{
		if (coefficeintOfVariation != null) {
			
			Double coeffVar = coefficeintOfVariation.toDouble();
			
			// A coefficient of exactly 5 produces no narration
			if (coeffVar != null && (coeffVar > 5 || coeffVar < 5)) 
			{
				String insightCat = "INSIGHT_LOW_VARIANCE_CAT";
				String insightSubCat = "INSIGHT_LOW_VARIANCE_CASE1_SC";

				List<InsNRFun> insNRFuns = new ArrayList<InsNRFun>();
				// A null function entry is kept when the axis label has been modified, so the
				// function slot is still present in the holder.
				InsNRFun fun = !InsightColumnUtil.isAxisLabelModified(measureCol) ? new InsNRFun(measureCol.getFunction()) : null;
				insNRFuns.add(fun);

				List<InsNRCol> insNRCols = new ArrayList<InsNRCol>();
				InsNRCol measureNRCol = new InsNRCol(measureCol);
				insNRCols.add(measureNRCol);

				InsNRCol dimensionNRCol = new InsNRCol(dimensionCol);
				insNRCols.add(dimensionNRCol);

				List<InsNRNum > insNRNums = new ArrayList<InsNRNum>();
				
				PercentFormat pc = new PercentFormat();
				pc.setDecimalPoints(2);
				
				// The original Numeric carries the two-digit format set by the caller. For
				// example, a CV of 7.4567 is shown to two decimals as a percentage.
				InsNRNum numNR = new InsNRNum(pc, coefficeintOfVariation, InsightNarrationType.NUMBER);
				insNRNums.add(numNR);

				InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCat, insightSubCat);
				insightNarrationHolder.setInsightCols(insNRCols.toArray(new InsNRCol[insNRCols.size()]));
				insightNarrationHolder.setInsightFuns(insNRFuns.toArray(new InsNRFun[insNRFuns.size()]));
				insightNarrationHolder.setInsightNumVals(insNRNums.toArray(new InsNRNum[insNRNums.size()]));
				
				return NarrationVizUtil.getInsight(new InsightNarratorBuilder(
						insightNarrationHolder), insightGroupName,
						insightConfiguration);
			}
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
}
