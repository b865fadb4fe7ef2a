/*
 * Narrates a key-influencer causal value as a single number. getDiagnosticNarrationInsightData
 * casts the diagnostic record, reads the causal value as a double and passes it, with the overall
 * configuration and insight group, to getCausalValNarration. That method wraps the value in one
 * NUMBER token under a fixed category and sub-category and renders it through
 * NarrationVizUtil.getInsight. Title and description are not built and return null.
 */
package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.genericnumber.GenericDouble;
import com.zoho.nlp.insights.diagnostic.configuration.DiagnosticIOConf;
import com.zoho.nlp.insights.diagnostic.insightdata.DiagnosticID;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.insightdata.KeyInfCausalValueInsight;
import com.zoho.nlp.insights.narration.InsNRNum;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.visualization.narration.DiagnosticNarrationVisualization;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;

import java.util.ArrayList;
import java.util.List;

public class KeyInfCausalValueNarration implements DiagnosticNarrationVisualization
{

	@Override
	public NarrationInsightData getDiagnosticNarrationInsightData(DiagnosticID diagnosticInsightData) throws NLPException 
	{
		// Any DiagnosticID that is not a KeyInfCausalValueInsight raises ClassCastException here.
		KeyInfCausalValueInsight keyInfCausalValueInsight = (KeyInfCausalValueInsight)diagnosticInsightData;
		// The value is already a primitive double, so no parsing step can fail at this point.
		double causalVal				=	keyInfCausalValueInsight.getCausalValue();
		
		List<InsightNarrationHolder> infoHolder	=	new ArrayList<InsightNarrationHolder>();
		return getCausalValNarration(causalVal, (DiagnosticIOConf)keyInfCausalValueInsight.getInsightsOverallConfiguration(), keyInfCausalValueInsight.getInsightGroup() ,infoHolder);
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
		return "CAUSAL_VALUE_KEY_INF_INSIGHT_NR";
	}
	
	private static NarrationInsightData getCausalValNarration(double causalVal, DiagnosticIOConf insightsOverallConfiguration,InsightGroup insightGroup , List<InsightNarrationHolder> infoHolders ) throws NLPException
	{
		// Category and sub-category are constants, so every causal value, whatever its sign or
		// size, is narrated with the same template.
		String insightCat 			=	"KEYIF_CAUSALVAL";
		String insightSubCat   		=  	"INSIGHT_SUB_CATEGORY_DEFAULT";
		
		List<InsNRNum> insNRNums =	new ArrayList<InsNRNum>();
		
		GenericDouble num1 = new GenericDouble(causalVal);
		// This InsNRNum constructor takes no format argument, so the number is not given an
		// explicit NumberFormat here.
		InsNRNum insNRNum1			= 	new InsNRNum(num1,InsightNarrationType.NUMBER);
		insNRNums.add(insNRNum1);
		
		//// call insight Narrator Builder
		InsightNarrationHolder insightNarrationHolder			=	new InsightNarrationHolder(insightCat, insightSubCat);
		insightNarrationHolder.setInsightNumVals(insNRNums.toArray(new InsNRNum[insNRNums.size()]));
		InsightNarratorBuilder insightNarratorBuilder			=	new InsightNarratorBuilder(insightNarrationHolder);
		insightNarratorBuilder.addAllInfoHolders(infoHolders);
		return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), insightGroup, insightsOverallConfiguration);
	}

}
