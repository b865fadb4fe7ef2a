/*
 * Narrates which columns drive an analysed column. The entry method casts the diagnostic record
 * and reads its map of diagnostic factors. It picks FORMULA when the analysed column is a formula
 * column, otherwise SUM, then calls getDiagnosticInsightNarration with a null date function. That
 * method turns each factor into "column" or "column=data" text and keeps at most five. It chooses
 * sub-category CASE1 for exactly one factor and CASE2 otherwise, and renders through
 * NarrationVizUtil.getInsight. Title and description return null.
 */
package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.dataholder.keyinfluencer.KeyInfluencerData;
import com.zoho.nlp.insights.diagnostic.configuration.DiagnosticIOConf;
import com.zoho.nlp.insights.diagnostic.helper.DiagnosticUtil;
import com.zoho.nlp.insights.diagnostic.insightdata.DiagnosticID;
import com.zoho.nlp.insights.diagnostic.insightdata.KeyInfluencerInsight;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRMultiTxt;
import com.zoho.nlp.insights.narration.InsNRTxt;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.visualization.narration.DiagnosticNarrationVisualization;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class KeyInfluencersInsightNarration implements DiagnosticNarrationVisualization
{

	@Override
	public NarrationInsightData getDiagnosticNarrationInsightData(DiagnosticID diagnosticInsightData) throws NLPException 
	{
		KeyInfluencerInsight keyInfluencerInsight = (KeyInfluencerInsight)diagnosticInsightData;
		Map<InsightColumn,KeyInfluencerData> causalColumns = keyInfluencerInsight.getDiagnosticFactors();
		// This caller only ever passes SUM or FORMULA, so the function check in
		// getDiagnosticInsightNarration always passes on this path.
		Function measureFunction = keyInfluencerInsight.getAnalyzeColumn().isFormulaColumn() ?  Function.FORMULA : Function.SUM;
		
		return getDiagnosticInsightNarration(keyInfluencerInsight.getAnalyzeColumn(),measureFunction , causalColumns,null, diagnosticInsightData.getInsightGroup(), (DiagnosticIOConf)diagnosticInsightData.getInsightsOverallConfiguration());
	}

	@Override
	public NarrationInsightData getInsightDataTitle(DiagnosticID insightData) throws NLPException 
	{
		return null;
	}

	@Override
	public NarrationInsightData getInsightDataDescription(DiagnosticID insightData) throws NLPException 
	{
		return null;
	}

	@Override
	public String getTimeStatsKey() 
	{
		return "KEY_INFLUENCER_INSIGHT_NR";
	}
	
	private static NarrationInsightData getDiagnosticInsightNarration(InsightColumn col, Function measureFunction, Map<InsightColumn,KeyInfluencerData> CausalFactors, Function dateFunction, InsightGroup insightGroup, DiagnosticIOConf insightConfiguration) throws NLPException
	{
		// A null function, or any function other than SUM or FORMULA, yields null instead of a
		// narration.
		if(measureFunction != null && ( (measureFunction == Function.SUM) || measureFunction == Function.FORMULA) )
		{
			List<String> keyValuePairs = new ArrayList<String>();
			
			// Pairs follow the iteration order of the map returned by getDiagnosticFactors, and
			// that order decides which factors survive the five-item cut.
			for(Map.Entry<InsightColumn,KeyInfluencerData> entry : CausalFactors.entrySet())
			{
				InsightColumn key = entry.getKey();
				KeyInfluencerData value = entry.getValue();
				// A column named Region with data string "West" becomes "Region=West". A null data
				// object, or a null data string, leaves just "Region".
				if(value != null && value.getKeyInfluencerDataString() != null)
				{
					keyValuePairs.add(key.getColumnName()+ "=" + value.getKeyInfluencerDataString());
				}
				else
				{
					keyValuePairs.add(key.getColumnName());
				}
			}
			
			// at most five causal factors are narrated
			Iterator<String> iterator = keyValuePairs.iterator();
			// The array length is the smaller of the pair count and five. Three pairs give length
			// 3; eight pairs give length 5, and the last three are dropped. An empty map gives
			// length 0.
			String[] causalColumns = new String[keyValuePairs.size() <= 5 ? keyValuePairs.size() : 5];
			int index = 0;
			while(iterator.hasNext() && index<5)
			{
				causalColumns[index++] = iterator.next();
			}
			
			List<InsNRCol> insNRCols	=	new ArrayList<InsNRCol>();
			ArrayList<InsNRTxt> insNRTxts = new ArrayList<InsNRTxt>();
			String insightCat = "INSIGHT_DIAGNOSTIC_CAT";
			String insightSubCat = null;
			
			// Only exactly one factor selects CASE1. Zero factors, as well as two to five, fall
			// into the CASE2 branch.
			if(causalColumns.length	==	1)
			{
				insightSubCat = "INSIGHT_DIAGNOSTIC_CASE1_SC";
				InsNRCol insNRCol1			=	new InsNRCol(col);
				insNRCols.add(insNRCol1);
				
				InsNRMultiTxt insNRMultiTxt	=	new InsNRMultiTxt(causalColumns, null, InsightNarrationType.KEY_TEXT_VALUE, false, true);
				insNRMultiTxt.setMaxExpansion(6);
				insNRTxts.add(insNRMultiTxt);
				
			}
			else
			{
				// Both branches add the same analysed column and set the same maximum expansion of
				// 6. They differ only in the sub-category and in the alternative token set below.
				insightSubCat = "INSIGHT_DIAGNOSTIC_CASE2_SC";
				InsNRCol insNRCol1			=	new InsNRCol(col);
				insNRCols.add(insNRCol1);
				
				InsNRMultiTxt insNRMultiTxt	=	new InsNRMultiTxt(causalColumns, null, InsightNarrationType.KEY_TEXT_VALUE, false, true);
				// Only the multi-factor branch attaches the alternative token from
				// DiagnosticUtil.getMetaAsAltToken to the text list.
				insNRMultiTxt.setAltToken(DiagnosticUtil.getMetaAsAltToken());
				insNRMultiTxt.setMaxExpansion(6);
				insNRTxts.add(insNRMultiTxt);
				
			}
			
			InsightNarrationHolder insightNarrationHolder			=	new InsightNarrationHolder(insightCat, insightSubCat);
			insightNarrationHolder.setInsightCols(insNRCols.toArray(new InsNRCol[insNRCols.size()]));
			insightNarrationHolder.setInsightTextVals(insNRTxts.toArray(new InsNRTxt[insNRTxts.size()]));
			
			return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), insightGroup, insightConfiguration);
			
		}
		
		return null;
	}
	

}
