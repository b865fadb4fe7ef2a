/*
 * Narrates which categories drove or offset the change in a target measure between a previous date
 * and a current date, for a diagnostic insight. getDiagnosticNarrationInsightData reads the target
 * measure, date dimension, per-category change list and both dates from the insight. It passes
 * them to getDiagnosticInsightNarration, which fills the holder's column, text, date,
 * date-preposition and function slots and renders it through NarrationVizUtil.getInsight. The
 * title and description methods return null.
 */
package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.computationengine.ChangeFromPrevDate;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.diagnostic.configuration.DiagnosticIOConf;
import com.zoho.nlp.insights.diagnostic.insightdata.DiagnosticID;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.insightdata.TopContributorsOfKeyInfInsight;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRDate;
import com.zoho.nlp.insights.narration.InsNRDatePrep;
import com.zoho.nlp.insights.narration.InsNRFun;
import com.zoho.nlp.insights.narration.InsNRSingleTxt;
import com.zoho.nlp.insights.narration.InsNRTxt;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.visualization.narration.DiagnosticNarrationVisualization;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;

import java.util.ArrayList;
import java.util.List;

public class TopContributorsForKeyInfNarration implements DiagnosticNarrationVisualization {

	@Override
	public NarrationInsightData getDiagnosticNarrationInsightData(DiagnosticID diagnosticInsightData) throws NLPException 
	{
		// The cast throws ClassCastException for any other DiagnosticID subtype.
		TopContributorsOfKeyInfInsight topBotContributorOfCorrelatedMeasureInsight = (TopContributorsOfKeyInfInsight) diagnosticInsightData;
		InsightMeasure targetMeasure = topBotContributorOfCorrelatedMeasureInsight.getTargetMeasure();
		List<ChangeFromPrevDate> topCatList = topBotContributorOfCorrelatedMeasureInsight.getDimWiseCatChangeList();
		
		return getDiagnosticInsightNarration(targetMeasure, topBotContributorOfCorrelatedMeasureInsight.getDateDimension(), topCatList, topBotContributorOfCorrelatedMeasureInsight.getCurrentDate(), topBotContributorOfCorrelatedMeasureInsight.getPrevDate(), diagnosticInsightData.getInsightGroup(), (DiagnosticIOConf) diagnosticInsightData.getInsightsOverallConfiguration());
	}

	@Override
	public NarrationInsightData getInsightDataTitle(DiagnosticID insightData) throws NLPException {
		return null;
	}

	@Override
	public NarrationInsightData getInsightDataDescription(DiagnosticID insightData) throws NLPException {
		return null;
	}

	@Override
	public String getTimeStatsKey() 
	{
		return "TOP_BOT_CONTRIBUTORS_KEY_INF_INSIGHT_NR";
	}
	
	/**
	 * The narration is built from the first two entries of topCatList at most. The sign of each
	 * entry's change and the list size pick the subcategory.
	 */
	private static NarrationInsightData getDiagnosticInsightNarration(InsightColumn targetMeasure,InsightDimension dateDimension,List<ChangeFromPrevDate> topCatList, String currentDate, String previousDate, InsightGroup insightGroup, DiagnosticIOConf insightConfiguration) throws NLPException
	{
		
		List<InsNRCol> insNRCols = new ArrayList<InsNRCol>();
		List<InsNRTxt> insNRTxts = new ArrayList<InsNRTxt>();
		List<InsNRDatePrep> insNRDatePrepList = new ArrayList<InsNRDatePrep>();
		List<InsNRDate> insNRDateList = new ArrayList<InsNRDate>();
		List<InsNRFun> insNRFunList = new ArrayList<>();
		// A single date preposition is derived from the date dimension's function and shared by
		// both dates.
		InsNRDatePrep insNRDatePrep = new InsNRDatePrep(dateDimension.getFunction());
		insNRDatePrepList.add(insNRDatePrep);
		
		String insightCat = "INSIGHT_KEYINF_COL_CONTRIBUTORS";
		String insightSubCategory = null;
		
		// Each pass overwrites the subcategory, so the last entry processed decides it. For
		// changes "5", "-2" and "7", pass 0 picks TOP_CONTRIBUTOR_CASE2 and pass 1 picks
		// TOP_OFFSETTER_CASE2, then the loop stops. An empty list leaves the subcategory null and
		// adds no texts.
		for(int i=0;i<topCatList.size();i++) {
			
			// getAbsChange is parsed as a double, so a non-numeric string throws
			// NumberFormatException. A change of exactly zero matches neither sign test and falls
			// to TOP_OFFSETTER_CASE2.
			if ((Double.parseDouble(topCatList.get(i).getAbsChange()) > 0) && (topCatList.size() == 1)) 
			{
				insightSubCategory = "INSIGHT_TOP_CONTRIBUTOR_CASE1";
			} 
			else if ((Double.parseDouble(topCatList.get(i).getAbsChange()) > 0) && (topCatList.size() > 1)) 
			{
				insightSubCategory = "INSIGHT_TOP_CONTRIBUTOR_CASE2";
			} 
			else if ((Double.parseDouble(topCatList.get(i).getAbsChange()) < 0) && (topCatList.size() == 1)) 
			{
				insightSubCategory = "INSIGHT_TOP_OFFSETTER_CASE1";
			} 
			else 
			{
				insightSubCategory = "INSIGHT_TOP_OFFSETTER_CASE2";
			}
			
			// Each category adds two text slots in a fixed order: its value, tagged
			// KEY_TEXT_VALUE, then its dimension value. Two categories therefore give four text
			// slots.
			InsNRSingleTxt insNRTxt1 = new InsNRSingleTxt(topCatList.get(i).getCatVal(), InsightNarrationType.KEY_TEXT_VALUE);
			InsNRSingleTxt insNRTxt2 = new InsNRSingleTxt(topCatList.get(i).getCatDimVal());
			insNRTxts.add(insNRTxt1);
			insNRTxts.add(insNRTxt2);
					
			// Stopping after index 1 caps the narration at two categories.
			if(i == 1)
			{
				break;
			}
		}
		
		InsNRCol insightMeasureCol = new InsNRCol(targetMeasure);
		insNRCols.add(insightMeasureCol);
		InsNRFun insNRFun = null;
		// When the measure's axis label has been modified, no function is built. A null entry is
		// still added, so the function array always has exactly one element.
		if(!InsightColumnUtil.isAxisLabelModified(targetMeasure))
		{
			insNRFun = new InsNRFun(targetMeasure.getFunction());
		}
		insNRFunList.add(insNRFun);
		// The current date is added before the previous date, so the template's first date slot is
		// the current period.
		InsNRDate insNRDate1 = new InsNRDate(insightConfiguration, dateDimension.getFunction(), currentDate);
		InsNRDate insNRDate2 = new InsNRDate(insightConfiguration, dateDimension.getFunction(), previousDate);
		insNRDateList.add(insNRDate1);
		insNRDateList.add(insNRDate2);
		
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCat, insightSubCategory);
		insightNarrationHolder.setInsightCols(insNRCols.toArray(new InsNRCol[insNRCols.size()]));
		insightNarrationHolder.setInsightTextVals(insNRTxts.toArray(new InsNRTxt[insNRTxts.size()]));
		insightNarrationHolder.setInsightDates(insNRDateList.toArray(new InsNRDate[0]));
		insightNarrationHolder.setInsNRDatePreps(insNRDatePrepList.toArray(new InsNRDatePrep[0]));
		insightNarrationHolder.setInsightFuns(insNRFunList.toArray(new InsNRFun[0]));
		return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), insightGroup, insightConfiguration);
	}

}
