/*
 * Turns a driving-column contribution insight into narration data. getNarrationInsightData casts
 * the generic insight and reads the focused and driving values, their dimensions, the measure and
 * two contribution pairs. It hands these to a private static builder, which narrates only SUM or
 * FORMULA measures. The builder wraps the two values as key text tokens, the measure and its
 * function as column and function tokens, and the second element of each pair as a two-decimal
 * percent number, then packs them into an InsightNarrationHolder under
 * DRIVING_COLUMN_CONTRIBUTION. The title, description and explanation hooks return null, so only
 * the main narration comes from this class.
 */
package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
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
import com.zoho.nlp.insights.insightdata.DrivingColumnContributionInsight;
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

/**
 * Holds no fields. Every call builds its own lists and holder, so nothing carries over from one
 * insight to the next.
 */
public class DrivingColumnContributionNarration implements NarrationVisualization {

    @Override
    public NarrationInsightData getNarrationInsightData(DescriptiveID insightData) throws NLPException {

        // The cast throws ClassCastException for any other DescriptiveID subtype, so this narrator
        // works only with contribution insights.
        DrivingColumnContributionInsight drivingColumnContributionInsight = (DrivingColumnContributionInsight) insightData;
        
       // The builder reads only getSecond() of this pair, and that value must be a numeric string.
       ComputationPair<String,String> focusedValueOverallContribution= drivingColumnContributionInsight.getFocusedValueOverallContribution();
       
       ComputationPair<String,String> focusedValueContribution= drivingColumnContributionInsight.getFocusedValueContribution();
       
       String drivingColumnValue= drivingColumnContributionInsight.getDrivingColumnValue();
       
       String focusedValue= drivingColumnContributionInsight.getFocusedValue();
       
       // The function comes from the column kind, not from the measure's own aggregation: a
       // formula column maps to FORMULA and every other column maps to SUM.
       Function measureFunction=drivingColumnContributionInsight.getMeasure().isFormulaColumn() ? Function.FORMULA : Function.SUM;
       
       QueryFunction sqlMeaAggFun = InsightFinderUtil.getAggMeasureFunction(drivingColumnContributionInsight.getMeasure(),
               InsightFinderUtil.getSQLFunction(drivingColumnContributionInsight.getMeasure().getFunction()));
       
       new QueryColumn( (drivingColumnContributionInsight.getMeasure()),sqlMeaAggFun); 
       
       InsightMeasure measure= drivingColumnContributionInsight.getMeasure();
       
       InsightDimension drivingValueDimension = drivingColumnContributionInsight.getDrivingValueDimension();
       
       InsightDimension focusedValueDimension = drivingColumnContributionInsight.getFocusedValueDimension();
       
       // An empty list of extra info holders; nothing is added to it before it is passed on.
       List<InsightNarrationHolder> infoHolder = new ArrayList<InsightNarrationHolder>();

       // The insight's group and overall configuration travel unchanged to the builder. The
       // configuration cast throws ClassCastException if it is not a DescriptiveIOConf.
       return getDrivingColumnContributionNarration(measure,measureFunction,drivingValueDimension,focusedValueDimension,drivingColumnValue,focusedValue,focusedValueOverallContribution,focusedValueContribution, insightData.getInsightGroup(), (DescriptiveIOConf) insightData.getInsightsOverallConfiguration(), infoHolder);
    }

 

    /**
     * Returns a constant, so the key is the same for every insight this class handles.
     */
    @Override
    public String getTimeStatsKey() {
        return "DRIVING_COLUMN_CONTRIBUTION_INSIGHT_NR";
    }
    
    /**
     * Builds the narration from parts already extracted. The order in which tokens are added fixes
     * their order in the holder's arrays: the focused value comes before the driving value, and
     * the focused-value percentage comes before the overall percentage.
     */
    private static NarrationInsightData getDrivingColumnContributionNarration(InsightMeasure measure,Function measureFunction,InsightDimension drivingValueDimension,InsightDimension  focusedValueDimension,String drivingColumnValue,String focusedValue,ComputationPair<String,String> focusedValueOverallContribution,ComputationPair<String,String> focusedValueContribution,
             InsightGroup insightGroup, DescriptiveIOConf insightConfiguration, List<InsightNarrationHolder> infoHolders) throws NLPException {

         // Only SUM and FORMULA are narrated. A null or any other function returns null, which
         // getNarrationInsightData passes straight to its caller.
         if(measureFunction == null || !(measureFunction == Function.SUM || measureFunction == Function.FORMULA)) {
             return null;
         }
           // These strings label the holder. The category is specific to this class; the
           // sub-category is the same default used by the growth and count narrators.
           String insightCat = "DRIVING_COLUMN_CONTRIBUTION";
         String insightSubCat = "INSIGHT_SUB_CATEGORY_DEFAULT";

         List<InsNRCol> insNRCols = new ArrayList<>();
         List<InsNRTxt> insNRTxts = new ArrayList<>();
         List<InsNRNum> insNRNums = new ArrayList<>();
         List<InsNRFun> insNRFuns = new ArrayList<>();
         // Both text tokens are KEY_TEXT_VALUE with two TRUE flags and take their dimension's meta
         // as an alternate token. A null dimension therefore throws NullPointerException here.
         InsNRSingleTxt insNRTxt1= new InsNRSingleTxt(focusedValue,  InsightNarrationType.KEY_TEXT_VALUE, Boolean.TRUE, Boolean.TRUE);
         insNRTxt1.setAltToken(focusedValueDimension.getMetaAsAltToken());
         insNRTxts.add(insNRTxt1);
         InsNRSingleTxt insNRTxt2= new InsNRSingleTxt(drivingColumnValue,  InsightNarrationType.KEY_TEXT_VALUE, Boolean.TRUE, Boolean.TRUE);
         insNRTxt2.setAltToken(drivingValueDimension.getMetaAsAltToken());
         insNRTxts.add(insNRTxt2);
         // The function token wraps the same SUM or FORMULA value that the guard above accepted.
         InsNRFun insNRFun = new InsNRFun(measureFunction,Boolean.FALSE);
         insNRFuns.add(insNRFun);
         InsNRCol insNRCol1 = new InsNRCol(measure,Boolean.FALSE,Boolean.TRUE);
         insNRCols.add(insNRCol1);
         // One PercentFormat with two decimal points is shared by both number tokens, so both
         // figures show the same precision.
         PercentFormat pc = new PercentFormat();
         pc.setDecimalPoints(2);
         // The contribution arrives as text. Double.parseDouble turns "37.5" into 37.5; it throws
         // NumberFormatException for a non-numeric string and NullPointerException for null, and
         // either exception leaves this method unchecked.
         Double contributionPercentage = Double.parseDouble(focusedValueContribution.getSecond());
         GenericDouble num1 = new GenericDouble(contributionPercentage);
         InsNRNum insightPct1 = new InsNRNum(pc, num1, InsightNarrationType.NUMBER);
         insNRNums.add(insightPct1);
         
         // The overall contribution is parsed the same way and is added second, after the
         // focused-value figure.
         Double contributionPercentageOverall = Double.parseDouble(focusedValueOverallContribution.getSecond());
         GenericDouble num2 = new GenericDouble(contributionPercentageOverall);
         InsNRNum insightPct2 = new InsNRNum(pc, num2, InsightNarrationType.NUMBER);
         insNRNums.add(insightPct2);
         // The lists become arrays sized to their contents: one function, two texts, one column
         // and two numbers.
         InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCat, insightSubCat);
         insightNarrationHolder.setInsightFuns(insNRFuns.toArray(new InsNRFun[insNRFuns.size()]));
         insightNarrationHolder.setInsightTextVals(insNRTxts.toArray(new InsNRTxt[insNRTxts.size()]));
         insightNarrationHolder.setInsightCols(insNRCols.toArray(new InsNRCol[insNRCols.size()]));
         insightNarrationHolder.setInsightNumVals(insNRNums.toArray(new InsNRNum[insNRNums.size()]));
         InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
         insightNarratorBuilder.addAllInfoHolders(infoHolders);
         // The result is whatever NarrationVizUtil.getInsight produces from a builder over this
         // holder, together with the insight's group and configuration.
         return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), insightGroup, insightConfiguration);
     }
    
    /**
     * No title is produced. This hook and the description hook return null for every insight, so
     * callers must handle null.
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
     * Returns null regardless of input, like the title and description hooks.
     */
    @Override
    public NarrationInsightData getInsightDataExplanation(DescriptiveID insightData) throws NLPException {
        return null;
    }

}
