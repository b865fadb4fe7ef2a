/*
 * Turns a steady-share insight into narration. getNarrationInsightData unpacks the insight's
 * measure, dimensions, focused value and steady values. It calls getSteadyStateNarration only when
 * the focused value has a steady value, and returns null otherwise. getSteadyStateNarration picks
 * a narration sub-category from how many steady values there are. It packs the measure column, the
 * focused value text and any peer values into an InsightNarrationHolder, and NarrationVizUtil
 * renders that holder with the insight's group and configuration.
 */
package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.ExplainDataSteadyShareInsight;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRSingleTxt;
import com.zoho.nlp.insights.narration.InsNRTopBot;
import com.zoho.nlp.insights.narration.InsNRTxt;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.narration.xml.TopBottomType;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.NarrationVisualization;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;

import java.util.ArrayList;
import java.util.List;

public class ExplainDataSteadyShareNarration implements NarrationVisualization
{
	@Override
	public NarrationInsightData getNarrationInsightData(DescriptiveID insightData) throws NLPException
	{
		ExplainDataSteadyShareInsight explainDataSteadyShareInsight = (ExplainDataSteadyShareInsight) insightData;
		InsightMeasure measure = explainDataSteadyShareInsight.getMeasure();
		InsightDimension nonDateDim = explainDataSteadyShareInsight.getNonDateDimension();
		InsightDimension dateDim = explainDataSteadyShareInsight.getDateDimension();
		String focusedValue = explainDataSteadyShareInsight.getFocusedValue();
		// Converted to an array so that getSteadyStateNarration can branch on the count of steady
		// values, a count that includes the focused value itself.
		String[] steadyValues = explainDataSteadyShareInsight.getSteadyValues().toArray(new String[0]);
		Double focusedSteadyValue = explainDataSteadyShareInsight.getFocusedSteadyValue();
		explainDataSteadyShareInsight.getCategoryCoEffVariation();
		ComputationEngineConversion.convertInsightDimToComputationDim(explainDataSteadyShareInsight.getDateDimension());
		List<InsightNarrationHolder> infoHolder = new ArrayList<InsightNarrationHolder>();
		
		// A null focused steady value leaves nothing to narrate, so the caller gets null instead
		// of narration data.
		if(focusedSteadyValue != null)
		{
			return getSteadyStateNarration(measure, nonDateDim, dateDim, focusedValue, focusedSteadyValue, steadyValues, explainDataSteadyShareInsight.getInsightGroup(), (DescriptiveIOConf) explainDataSteadyShareInsight.getInsightsOverallConfiguration(), infoHolder);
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
		return "EXPLAIN_DATA_STEADY_SHARE_INSIGHT_NR";
	}
	
	private static NarrationInsightData getSteadyStateNarration(InsightMeasure measure, InsightDimension nonDateDimension, InsightDimension dateDimension, String focusedValue, Double focusedSteadyValue, String[] steadyValues, InsightGroup insightGroup, DescriptiveIOConf insightConfiguration, List<InsightNarrationHolder> infoHolder) throws NLPException
	{
		// The category never changes. The sub-category starts as the default and is replaced only
		// when there are two or more steady values, so with zero or one steady value only the
		// focused-value text is narrated.
		String insightCat = "EXPLAIN_DATA_STEADY_SHARE_CAT";
		String insightSubCat = "INSIGHT_LOW_VARIANCE_STEADY_SHARE_SC";
		
		List<InsNRCol> insNRCols = new ArrayList<InsNRCol>();
		
		InsNRCol measureNRCol = new InsNRCol(measure);
		
		insNRCols.add(measureNRCol);
		
		List<InsNRTopBot> insNRTopBots = new ArrayList<InsNRTopBot>();
		List<InsNRSingleTxt> insNRSingleTxts = new ArrayList<InsNRSingleTxt>();
		
		// The focused value is added as the first text value in every case, so a single peer's
		// text always comes after it in the holder.
		InsNRSingleTxt insNRTxt = new InsNRSingleTxt(focusedValue, InsightNarrationType.KEY_TEXT_VALUE, Boolean.TRUE, Boolean.TRUE);
		insNRSingleTxts.add(insNRTxt);
		
		// Exactly two steady values means one peer beside the focused value. For example,
		// steadyValues {"East","West"} with focused value "East" gives the peer "West".
		if(steadyValues.length == 2)
		{
			insightSubCat = "INSIGHT_LOW_VARIANCE_STEADY_SHARE_SC_SINGLEPEER";
			
			String peerValue = "";
			
			// Each value that differs from the focused one overwrites peerValue, so if neither
			// value equals the focused one, the last one wins. equals is called on each element,
			// so the elements must be non-null.
			for(String steadyValue:steadyValues)
			{
				if(!steadyValue.equals(focusedValue))
				{
					peerValue = steadyValue;
				}
			}
			
			InsNRSingleTxt insNRTxt1 = new InsNRSingleTxt(peerValue, InsightNarrationType.KEY_TEXT_VALUE, Boolean.TRUE, Boolean.TRUE);
			insNRSingleTxts.add(insNRTxt1);
			
		}
		else if(steadyValues.length > 2)
		{
			// Three or more steady values are narrated as a group. For example, {"A","B","C"} with
			// focused value "B" yields peers ["A","C"] and a top/bottom entry whose two numeric
			// arguments are both 2.
			insightSubCat = "INSIGHT_LOW_VARIANCE_STEADY_SHARE_SC_MULTIPEER";
			
			List<String> peerValues = new ArrayList<String>();
			
			for(String steadyValue:steadyValues)
			{
				if(!steadyValue.equals(focusedValue))
				{
					peerValues.add(steadyValue);
				}
			}
			
			String[] peerValuesArray = peerValues.toArray(new String[0]);
			InsNRTopBot insNRTopBot1 = new InsNRTopBot(TopBottomType.ONLY_NUM , peerValuesArray.length, peerValuesArray.length, peerValuesArray);
			insNRTopBots.add(insNRTopBot1);
		}
		
		// Peers go to different holder slots by branch: a single peer becomes a text value and
		// several peers become a top/bottom entry. Any list not used stays empty and is set as an
		// empty array.
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCat, insightSubCat); 
		insightNarrationHolder.setInsightCols(insNRCols.toArray(new InsNRCol[insNRCols.size()]));
		insightNarrationHolder.setInsNRTopBots(insNRTopBots.toArray(new InsNRTopBot[insNRTopBots.size()]));
		// The list holds InsNRSingleTxt, but it is stored into an InsNRTxt array, the element type
		// the holder's setter takes.
		insightNarrationHolder.setInsightTextVals(insNRSingleTxts.toArray(new InsNRTxt[insNRSingleTxts.size()]));
		
		InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
		insightNarratorBuilder.addAllInfoHolders(infoHolder); 
		
		// NarrationVizUtil builds the returned NarrationInsightData from the holder, group and
		// configuration.
		return NarrationVizUtil.getInsight(insightNarratorBuilder, insightGroup, insightConfiguration);
	}
}
