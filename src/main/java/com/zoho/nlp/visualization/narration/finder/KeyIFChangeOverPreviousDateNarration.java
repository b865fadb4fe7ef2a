/*
 * Turns a key-influencer "change over previous date" insight into a narration.
 * getDiagnosticNarrationInsightData casts the generic diagnostic record and reads its measure, its
 * target-date and key-influencer dimensions, its string-encoded contributions and changes, and its
 * dates. It hands all of these to a private static builder. The builder parses the strings to
 * doubles and wraps them as formatted number tokens next to column, function, text and date
 * tokens. It picks the category and sub-category from the change category, the measure's function
 * and the sign of the percentage change, then renders the filled holder through
 * NarrationVizUtil.getInsight. Title and description are not built here and return null.
 */
package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.dataholder.format.NumberFormat;
import com.zoho.nlp.dataholder.format.PercentFormat;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.genericnumber.GenericDouble;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.diagnostic.configuration.DiagnosticIOConf;
import com.zoho.nlp.insights.diagnostic.insightdata.DiagnosticID;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.insightdata.KeyIFChangeOverPreviousDateInsight;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRDate;
import com.zoho.nlp.insights.narration.InsNRDatePrep;
import com.zoho.nlp.insights.narration.InsNRFun;
import com.zoho.nlp.insights.narration.InsNRNum;
import com.zoho.nlp.insights.narration.InsNRSingleTxt;
import com.zoho.nlp.insights.narration.InsNRTxt;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.insights.unit.UnitType;
import com.zoho.nlp.visualization.narration.DiagnosticNarrationVisualization;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;

import java.util.ArrayList;
import java.util.List;

public class KeyIFChangeOverPreviousDateNarration implements DiagnosticNarrationVisualization
{

	@Override
	public NarrationInsightData getDiagnosticNarrationInsightData(DiagnosticID diagnosticInsightData) throws NLPException 
	{
		// The cast assumes only KeyIFChangeOverPreviousDateInsight records are routed to this
		// class. Any other DiagnosticID subtype raises ClassCastException.
		KeyIFChangeOverPreviousDateInsight keyIFChangeOverPreviousDateInsight = (KeyIFChangeOverPreviousDateInsight)diagnosticInsightData;
		
		InsightMeasure measure = keyIFChangeOverPreviousDateInsight.getMeasure();
		InsightDimension targetDateDimension = keyIFChangeOverPreviousDateInsight.getTargetDateDimension();
		InsightDimension keyInfDimension = keyIFChangeOverPreviousDateInsight.getKeyInfDimension();
		
		// These six values arrive as text and are later passed to Double.parseDouble. Each must
		// hold numeric text: null raises NullPointerException and non-numeric text raises
		// NumberFormatException, so no narration is produced.
		String contForTargetDate = keyIFChangeOverPreviousDateInsight.getContForTargetDate();
		String contForPrevDate = keyIFChangeOverPreviousDateInsight.getContForPrevDate();
		String pctChange = keyIFChangeOverPreviousDateInsight.getPctChange();
		String targetValueChange = keyIFChangeOverPreviousDateInsight.getTargetChange();
		String overallChange = keyIFChangeOverPreviousDateInsight.getOverallChange();
		String impactPercentage = keyIFChangeOverPreviousDateInsight.getImpactPercentage();
		
		String targetDate = keyIFChangeOverPreviousDateInsight.getTargetDate();
		String prevDate = keyIFChangeOverPreviousDateInsight.getPrevDate();
		String keyInfValue = keyIFChangeOverPreviousDateInsight.getKeyInfValue();
		
		DiagnosticIOConf insightsOverallConfiguration = (DiagnosticIOConf)keyIFChangeOverPreviousDateInsight.getInsightsOverallConfiguration();
		// An empty list is passed as the extra info holders.
		List<InsightNarrationHolder> infoHolder	=	new ArrayList<InsightNarrationHolder>();
		
		return getKeyIFChangeOverPreviousDateNarration(measure, targetDateDimension, keyInfDimension, contForTargetDate, contForPrevDate, targetValueChange, overallChange, pctChange, impactPercentage,
														targetDate, prevDate, keyInfValue, insightsOverallConfiguration,keyIFChangeOverPreviousDateInsight.getChangeCategory(), keyIFChangeOverPreviousDateInsight.getInsightGroup() ,infoHolder);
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
		// This fixed key differs from the keys returned by the other narration classes, so time
		// statistics for this narration are kept apart.
		return "CHANGE_OVER_PREVIOUS_DATE_KEY_INF_INSIGHT_NR";
	}
	
	/**
	 * The order in which tokens are added fixes their array positions. Columns go measure,
	 * target-date dimension, key-influencer dimension. Numbers go target contribution, previous
	 * contribution, percent change, impact percentage, target change, overall change. Dates go
	 * target, then previous. Reordering the add calls changes which value sits in each slot. The
	 * category is INSIGHT_KEYIF_COUNT_CHANGE whenever changeCat is non-null, otherwise
	 * INSIGHT_KEYIF_CHANGE.
	 */
	private static NarrationInsightData getKeyIFChangeOverPreviousDateNarration(InsightMeasure measure, InsightDimension targetDateDimension, InsightDimension keyInfDimension, String contForTargetDate, String contForPrevDate, String targetValueChange, String overallChange, String pctChange, String impactPercentage, String targetDate, String prevDate, String keyInfValue,DiagnosticIOConf insightsOverallConfiguration,String changeCat, InsightGroup insightGroup, List<InsightNarrationHolder> infoHolders ) throws NLPException
	{
		/// Insight Cat and Sub Cat determined here
		String insightCat = changeCat != null ? "INSIGHT_KEYIF_COUNT_CHANGE" : "INSIGHT_KEYIF_CHANGE";
		
		// Update data in insight objects
		List<InsNRCol> insNRCols = new ArrayList<>();
		List<InsNRTxt> insNRTxts = new ArrayList<>();
		List<InsNRNum> insNRNums = new ArrayList<>();
		List<InsNRFun> insNRFuns = new ArrayList<>();
		List<InsNRDatePrep> insNRDatePreps = new ArrayList<>();
		List<InsNRDate> insNRDates = new ArrayList<>();
		
		InsNRSingleTxt insNRTxt = new InsNRSingleTxt(keyInfValue, InsightNarrationType.KEY_TEXT_VALUE,false,true);
		insNRTxts.add(insNRTxt);
		
		// When the measure's axis label has been modified, the null is still added, so the
		// function array holds one null element instead of being empty.
		InsNRFun insNRFun = !InsightColumnUtil.isAxisLabelModified(measure)  ? new InsNRFun(measure.getFunction(),false) : null;
		insNRFuns.add(insNRFun);
		
		InsNRCol insNRCol1 = new InsNRCol(measure,false,false);
		insNRCols.add(insNRCol1);
		
		InsNRCol insNRCol2 = new InsNRCol(targetDateDimension,false,true);
		insNRCols.add(insNRCol2);
		
		InsNRCol insNRCol = new InsNRCol(keyInfDimension,false,true);
		insNRCols.add(insNRCol);
		
		// This one two-decimal percent format is shared by the percent-change token and the
		// impact-percentage token.
		PercentFormat pc = new PercentFormat();
		pc.setDecimalPoints(2);
		
		double targetDateCont = Double.parseDouble(contForTargetDate);
		double prevDateCont = Double.parseDouble(contForPrevDate);
		double targetChange = Double.parseDouble(targetValueChange);
		double overallValueChange = Double.parseDouble(overallChange);
		
		GenericDouble num1 = new GenericDouble(targetDateCont);
	    GenericDouble num2 = new GenericDouble(prevDateCont);
	    GenericDouble num3 = new GenericDouble(targetChange);
	    GenericDouble num4 = new GenericDouble(overallValueChange);
	    
	    InsNRNum insNRNum1 = null;
		InsNRNum insNRNum2 = null;
		InsNRNum insNRNum3 = null;
		InsNRNum insNRNum4 = null;
				
		// Without a measure format, all four values use two decimals with
		// thousands/millions/billions units. Otherwise all four use the measure's own format.
		if(measure.getFormat() == null)
		{
			NumberFormat numberFormat = new NumberFormat(2,UnitType.THOUSANDS_MILLIONS_BILLIONS);
		    insNRNum1			= 	new InsNRNum(numberFormat,num1,InsightNarrationType.NUMBER);
			insNRNum2			= 	new InsNRNum(numberFormat,num2,InsightNarrationType.NUMBER);
			insNRNum3			= 	new InsNRNum(numberFormat,num3,InsightNarrationType.NUMBER);
			insNRNum4			= 	new InsNRNum(numberFormat,num4,InsightNarrationType.NUMBER);
		}
		else
		{
			insNRNum1			= 	new InsNRNum(measure.getFormat(),num1,InsightNarrationType.NUMBER);
			insNRNum2			= 	new InsNRNum(measure.getFormat(),num2,InsightNarrationType.NUMBER);
			insNRNum3			= 	new InsNRNum(measure.getFormat(),num3,InsightNarrationType.NUMBER);
			insNRNum4			= 	new InsNRNum(measure.getFormat(),num4,InsightNarrationType.NUMBER);
		}
		// Only the two contributions are added now. The target and overall changes are appended
		// after both percentages, so they land in slots five and six.
		insNRNums.add(insNRNum1);
		insNRNums.add(insNRNum2);
		
		double pctChangeValue = Double.parseDouble(pctChange);
		GenericDouble num5 = new GenericDouble(pctChangeValue);
		// Zero counts as not positive. A pctChange of "0" or "-3.5" gives a DECLINE sub-category
		// and NEGATIVE_NUMBER, while "12" gives GROWTH and POSITIVE_NUMBER.
		boolean isPctChangePositive	=	pctChangeValue > 0;
		
		String insightSubCat;
		// A measure aggregated with RANGE switches to the _FOR_RANGE variants of the growth and
		// decline sub-categories.
		if( measure.getFunction() == Function.RANGE)
			insightSubCat   	=  isPctChangePositive ? "INSIGHT_KEY_INF_CAT_GROWTH_FOR_RANGE" : "INSIGHT_KEY_INF_CAT_DECLINE_FOR_RANGE";
		else		
			insightSubCat   	=  isPctChangePositive ? "INSIGHT_KEY_INF_CAT_GROWTH" : "INSIGHT_KEY_INF_CAT_DECLINE";
		
		InsightNarrationType insightNarrationType = isPctChangePositive ? InsightNarrationType.POSITIVE_NUMBER : InsightNarrationType.NEGATIVE_NUMBER;
			
		InsNRNum insightPct = new InsNRNum(pc,num5,insightNarrationType);
		insNRNums.add(insightPct);
		
		// The date preposition and both dates use the target-date dimension's function, so the
		// previous date is rendered with the same function as the target date.
		InsNRDatePrep insNRDatePrep	=	new	InsNRDatePrep(targetDateDimension.getFunction());
		insNRDatePreps.add(insNRDatePrep);
		
		InsNRDate insNRDate			=	new InsNRDate(insightsOverallConfiguration, targetDateDimension.getFunction(), targetDate);
		insNRDates.add(insNRDate);
		
		InsNRDate insNRDate1		=	new InsNRDate(insightsOverallConfiguration, targetDateDimension.getFunction(), prevDate);
		insNRDates.add(insNRDate1);
		
		double impactPct = Double.parseDouble(impactPercentage);
		GenericDouble num6 = new GenericDouble(impactPct);
		
		// The impact percentage takes its sign style from pctChange, not from its own value. For
		// example, pctChange 5 with impact -2 is still marked POSITIVE_NUMBER.
		InsightNarrationType insightNarrationType2 = isPctChangePositive ? InsightNarrationType.POSITIVE_NUMBER : InsightNarrationType.NEGATIVE_NUMBER;
		
		InsNRNum insightPct2 = new InsNRNum(pc,num6,insightNarrationType2);
		insNRNums.add(insightPct2);
		insNRNums.add(insNRNum3);
		insNRNums.add(insNRNum4);
		
		// call insight Narrator Builder
		InsightNarrationHolder insightNarrationHolder			=	new InsightNarrationHolder(insightCat, insightSubCat);
		// Each list becomes an array in the order it was filled above.
		insightNarrationHolder.setInsightFuns(insNRFuns.toArray(new InsNRFun[insNRFuns.size()]));
		insightNarrationHolder.setInsightTextVals(insNRTxts.toArray(new InsNRTxt[insNRTxts.size()]));
		insightNarrationHolder.setInsightCols(insNRCols.toArray(new InsNRCol[insNRCols.size()]));
		insightNarrationHolder.setInsightNumVals(insNRNums.toArray(new InsNRNum[insNRNums.size()]));
		insightNarrationHolder.setInsNRDatePreps(insNRDatePreps.toArray(new InsNRDatePrep[insNRDatePreps.size()]));
		insightNarrationHolder.setInsightDates(insNRDates.toArray(new InsNRDate[insNRDates.size()]));
		
		InsightNarratorBuilder insightNarratorBuilder			=	new InsightNarratorBuilder(insightNarrationHolder);
		insightNarratorBuilder.addAllInfoHolders(infoHolders);
		return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), insightGroup, insightsOverallConfiguration);
	}

}
