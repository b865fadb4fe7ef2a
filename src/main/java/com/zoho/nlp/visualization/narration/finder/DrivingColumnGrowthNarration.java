/*
 * Turns a driving-column growth insight into narration data, on the same path as the contribution
 * narrator. getNarrationInsightData casts the insight and reads the focused and driving values and
 * dimensions, the measure and two growth figures, then passes them to a private static builder.
 * The builder narrates only SUM or FORMULA measures. It adds the two values as key text tokens,
 * the measure and its function as column and function tokens, and the focused growth followed by
 * the overall growth as two-decimal percent numbers. It packs these into a holder under
 * DRIVING_VALUE_GROWTH; the title, description and explanation hooks return null.
 */
package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.dataholder.format.PercentFormat;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.genericnumber.GenericDouble;
import com.zoho.nlp.insights.QueryColumn;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.QueryFunction;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.DrivingColumnGrowthInsight;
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

public class DrivingColumnGrowthNarration implements NarrationVisualization{

    @Override
    public NarrationInsightData getNarrationInsightData(DescriptiveID insightData) throws NLPException {
     // The cast throws ClassCastException unless the insight is a DrivingColumnGrowthInsight.
     DrivingColumnGrowthInsight drivingColumnGrowthInsight = (DrivingColumnGrowthInsight) insightData;
        
        // The growth figures arrive as Double, so unlike the contribution narrator there is no
        // string parsing; they reach the builder as given.
        Double focusedValueGrowth = drivingColumnGrowthInsight.getFocusedValueGrowth();
        
        Double focusedValueOverallGrowth = drivingColumnGrowthInsight.getFocusedValueOverallGrowth();
        
        String drivingColumnValue = drivingColumnGrowthInsight.getDrivingColumnValue();
        
        String focusedValue = drivingColumnGrowthInsight.getFocusedValue();
        
        // A formula column maps to FORMULA and any other column maps to SUM, whatever aggregation
        // the measure itself carries.
        Function measureFunction=drivingColumnGrowthInsight.getMeasure().isFormulaColumn() ? Function.FORMULA : Function.SUM;
        
        QueryFunction sqlMeaAggFun = InsightFinderUtil.getAggMeasureFunction(drivingColumnGrowthInsight.getMeasure(),
                InsightFinderUtil.getSQLFunction(drivingColumnGrowthInsight.getMeasure().getFunction()));
        
        new QueryColumn( (drivingColumnGrowthInsight.getMeasure()),sqlMeaAggFun);
        
        InsightMeasure measure= drivingColumnGrowthInsight.getMeasure();
        
        InsightDimension drivingValueDimension = drivingColumnGrowthInsight.getDrivingValueDimension();
        
        InsightDimension focusedValueDimension = drivingColumnGrowthInsight.getFocusedValueDimension();
        
        // Extra info holders: the list starts empty and nothing is added before the call.
        List<InsightNarrationHolder> infoHolder = new ArrayList<InsightNarrationHolder>();
        
        // The overall growth goes into the parameter named focusedValueOverallCount and the
        // focused growth into focusedValueCount, which matches the builder's parameter order
        // despite the count-style names.
        return getDrivingColumnGrowthNarration(measure,measureFunction,drivingValueDimension,focusedValueDimension,drivingColumnValue,focusedValue,focusedValueOverallGrowth,focusedValueGrowth, insightData.getInsightGroup(), (DescriptiveIOConf) insightData.getInsightsOverallConfiguration(), infoHolder);
        
    }

    /**
     * Builds the holder from extracted parts. Token order follows insertion order: focused value
     * before driving value, and focused growth before overall growth.
     */
    private static NarrationInsightData getDrivingColumnGrowthNarration(InsightMeasure measure,Function measureFunction,InsightDimension drivingValueDimension,InsightDimension  focusedValueDimension,String drivingColumnValue,String focusedValue,Double focusedValueOverallCount,Double focusedValueCount,
            InsightGroup insightGroup, DescriptiveIOConf insightConfiguration, List<InsightNarrationHolder> infoHolders)
            throws NLPException {

         // A null function or any function other than SUM or FORMULA yields null instead of
         // narration data.
         if(measureFunction == null || !(measureFunction == Function.SUM || measureFunction == Function.FORMULA)) {
             return null;
         }
         
         // The category string distinguishes growth narration from contribution and count
         // narration; the sub-category is the shared default.
         String insightCat = "DRIVING_VALUE_GROWTH";
         
         String insightSubCat = "INSIGHT_SUB_CATEGORY_DEFAULT";

         List<InsNRCol> insNRCols = new ArrayList<>();
         List<InsNRTxt> insNRTxts = new ArrayList<>();
         List<InsNRNum> insNRNums = new ArrayList<>();
         List<InsNRFun> insNRFuns = new ArrayList<>();
         // Each text token takes its dimension's meta as an alternate token, so both dimensions
         // must be non-null or NullPointerException is thrown.
         InsNRSingleTxt insNRTxt1= new InsNRSingleTxt(focusedValue,  InsightNarrationType.KEY_TEXT_VALUE, Boolean.TRUE, Boolean.TRUE);
         insNRTxt1.setAltToken(focusedValueDimension.getMetaAsAltToken());
         insNRTxts.add(insNRTxt1);
         InsNRSingleTxt insNRTxt2= new InsNRSingleTxt(drivingColumnValue,  InsightNarrationType.KEY_TEXT_VALUE, Boolean.TRUE, Boolean.TRUE);
         insNRTxt2.setAltToken(drivingValueDimension.getMetaAsAltToken());
         insNRTxts.add(insNRTxt2);
         // The function token carries the SUM or FORMULA value that passed the guard, with a FALSE
         // flag.
         InsNRFun insNRFun = new InsNRFun(measureFunction,Boolean.FALSE);
         
         insNRFuns.add(insNRFun);
         
         InsNRCol insNRCol1 = new InsNRCol(measure,Boolean.FALSE,Boolean.TRUE);
         
         insNRCols.add(insNRCol1);
         
         // A single PercentFormat set to two decimal points formats both growth numbers.
         PercentFormat pc = new PercentFormat();
         
         pc.setDecimalPoints(2);
         
         // Despite the name, this holds the focused value's growth. For example, a growth of 12.34
         // becomes the first number token.
         Double contributionPercentage = focusedValueCount;
         
         GenericDouble num1 = new GenericDouble(contributionPercentage);
         InsNRNum insightPct1 = new InsNRNum(pc, num1, InsightNarrationType.NUMBER);
         insNRNums.add(insightPct1);
         
         // The overall growth becomes the second number token, after the focused growth.
         Double contributionPercentageOverall = focusedValueOverallCount;
         GenericDouble num2 = new GenericDouble(contributionPercentageOverall);
         InsNRNum insightPct2 = new InsNRNum(pc, num2, InsightNarrationType.NUMBER);
         insNRNums.add(insightPct2);
         
         // Each list becomes an array of exactly its size: one function, two texts, one column and
         // two numbers.
         InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCat, insightSubCat);
         insightNarrationHolder.setInsightFuns(insNRFuns.toArray(new InsNRFun[insNRFuns.size()]));
         insightNarrationHolder.setInsightTextVals(insNRTxts.toArray(new InsNRTxt[insNRTxts.size()]));
         insightNarrationHolder.setInsightCols(insNRCols.toArray(new InsNRCol[insNRCols.size()]));
         insightNarrationHolder.setInsightNumVals(insNRNums.toArray(new InsNRNum[insNRNums.size()]));
         InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
         insightNarratorBuilder.addAllInfoHolders(infoHolders);
         // The narration data is produced by NarrationVizUtil.getInsight from a builder over this
         // holder, with the insight's group and configuration.
         return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), insightGroup, insightConfiguration);
     
    }

    /**
     * Title, description and explanation are not produced for growth insights; these three hooks
     * return null.
     */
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

    /**
     * A fixed key, distinct from the holder category DRIVING_VALUE_GROWTH.
     */
    @Override
    public String getTimeStatsKey() {
        return "DRIVING_COLUMN_GROWTH_INSIGHT_NR";
    }
}
