/*
 * Turns a driving-value count insight into narration data. getNarrationInsightData casts the
 * insight and reads the focused and driving values and dimensions, the measure and two Count
 * objects. It passes them to a private static builder which, despite its contribution-style name,
 * labels the holder DRIVING_VALUE_COUNT. The builder narrates only SUM or FORMULA measures and
 * takes its number tokens from each Count's category count percentage, focused value first and
 * overall second, both formatted to two decimals. The title, description and explanation hooks
 * return null.
 */
package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.computationengine.Count;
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
import com.zoho.nlp.insights.insightdata.DrivingValueCountInsight;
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

public class DrivingValueCountNarration implements NarrationVisualization {

    @Override
    public NarrationInsightData getNarrationInsightData(DescriptiveID insightData) throws NLPException {

        // The cast throws ClassCastException unless the insight is a DrivingValueCountInsight.
        DrivingValueCountInsight drivingValueCountInsight = (DrivingValueCountInsight) insightData;
           
        // The Counts are passed whole; the builder reads only getCatCountPercentage from each.
        Count focusValueCount= drivingValueCountInsight.getFocusedValueCount();
          
        Count focusedValueOverallCount= drivingValueCountInsight.getFocusedValueOverallCount();
          
        String drivingColumnValue= drivingValueCountInsight.getDrivingColumnValue();
          
        String focusedValue= drivingValueCountInsight.getFocusedValue();
          
        // The function is chosen from the column kind: FORMULA for a formula column, SUM for any
        // other.
        Function measureFunction=drivingValueCountInsight.getMeasure().isFormulaColumn() ? Function.FORMULA : Function.SUM;
          
        QueryFunction sqlMeaAggFun = InsightFinderUtil.getAggMeasureFunction(drivingValueCountInsight.getMeasure(),
                  InsightFinderUtil.getSQLFunction(drivingValueCountInsight.getMeasure().getFunction()));
          
        new QueryColumn( (drivingValueCountInsight.getMeasure()),sqlMeaAggFun); 
          
        InsightMeasure measure= drivingValueCountInsight.getMeasure();
          
        InsightDimension drivingValueDimension = drivingValueCountInsight.getDrivingValueDimension();
          
        InsightDimension focusedValueDimension = drivingValueCountInsight.getFocusedValueDimension();
          
        // The list of extra info holders stays empty before it is passed on.
        List<InsightNarrationHolder> infoHolder = new ArrayList<InsightNarrationHolder>();

        // The overall count is passed before the focused count, which matches the builder's
        // parameter order.
        return getDrivingColumnContributionNarration(measure,measureFunction,drivingValueDimension,focusedValueDimension,drivingColumnValue,focusedValue,focusedValueOverallCount,focusValueCount, insightData.getInsightGroup(), (DescriptiveIOConf) insightData.getInsightsOverallConfiguration(), infoHolder);
    }

 

    /**
     * Returns the same constant key for every count insight.
     */
    @Override
    public String getTimeStatsKey() {
        return "DRIVING_COLUMN_COUNT_INSIGHT_NR";
    }
    
    /**
     * Builds the holder. Text tokens go in as focused value then driving value, and number tokens
     * as focused percentage then overall percentage.
     */
    private static NarrationInsightData getDrivingColumnContributionNarration(InsightMeasure measure,Function measureFunction,InsightDimension drivingValueDimension,InsightDimension  focusedValueDimension,String drivingColumnValue,String focusedValue,Count focusedValueOverallCount,Count focusedValueCount,
             InsightGroup insightGroup, DescriptiveIOConf insightConfiguration, List<InsightNarrationHolder> infoHolders) throws NLPException {

         // Only SUM and FORMULA yield narration; a null or other function returns null to the
         // caller.
         if(measureFunction == null || !(measureFunction == Function.SUM || measureFunction == Function.FORMULA)) {
             return null;
         }
           // The category marks the holder as count narration; the sub-category is the default
           // shared with the other two narrators.
           String insightCat = "DRIVING_VALUE_COUNT";
         String insightSubCat = "INSIGHT_SUB_CATEGORY_DEFAULT";

         List<InsNRCol> insNRCols = new ArrayList<>();
         List<InsNRTxt> insNRTxts = new ArrayList<>();
         List<InsNRNum> insNRNums = new ArrayList<>();
         List<InsNRFun> insNRFuns = new ArrayList<>();
         // Both text tokens take their dimension's meta as an alternate token, so a null dimension
         // throws NullPointerException.
         InsNRSingleTxt insNRTxt1= new InsNRSingleTxt(focusedValue,  InsightNarrationType.KEY_TEXT_VALUE, Boolean.TRUE, Boolean.TRUE);
         insNRTxt1.setAltToken(focusedValueDimension.getMetaAsAltToken());
         insNRTxts.add(insNRTxt1);
         InsNRSingleTxt insNRTxt2= new InsNRSingleTxt(drivingColumnValue,  InsightNarrationType.KEY_TEXT_VALUE, Boolean.TRUE, Boolean.TRUE);
         insNRTxt2.setAltToken(drivingValueDimension.getMetaAsAltToken());
         insNRTxts.add(insNRTxt2);
         // The function token wraps the SUM or FORMULA value accepted above.
         InsNRFun insNRFun = new InsNRFun(measureFunction,Boolean.FALSE);
         insNRFuns.add(insNRFun);
         InsNRCol insNRCol1 = new InsNRCol(measure,Boolean.FALSE,Boolean.TRUE);
         insNRCols.add(insNRCol1);
         // Both percentages share this two-decimal PercentFormat.
         PercentFormat pc = new PercentFormat();
         pc.setDecimalPoints(2);
         // The percentage is read from the Count object. A null Count throws NullPointerException
         // here, before any holder is built.
         Double contributionPercentage = focusedValueCount.getCatCountPercentage();
         GenericDouble num1 = new GenericDouble(contributionPercentage);
         InsNRNum insightPct1 = new InsNRNum(pc, num1, InsightNarrationType.NUMBER);
         insNRNums.add(insightPct1);
         
         // The overall count's percentage becomes the second number token.
         Double contributionPercentageOverall = focusedValueOverallCount.getCatCountPercentage();
         GenericDouble num2 = new GenericDouble(contributionPercentageOverall);
         InsNRNum insightPct2 = new InsNRNum(pc, num2, InsightNarrationType.NUMBER);
         insNRNums.add(insightPct2);
         // The lists become arrays of their exact sizes: one function, two texts, one column and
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
     * No title is produced for count insights; callers get null.
     */
    @Override
    public NarrationInsightData getInsightDataTitle(DescriptiveID insightData) throws NLPException {

        return null;
    }

    @Override
    public NarrationInsightData getInsightDataDescription(DescriptiveID insightData) throws NLPException {

        return null;
    }

    /**
     * Returns null for every insight, as the title and description hooks do.
     */
    @Override
    public NarrationInsightData getInsightDataExplanation(DescriptiveID insightData) throws NLPException {

        return null;
    }

}
