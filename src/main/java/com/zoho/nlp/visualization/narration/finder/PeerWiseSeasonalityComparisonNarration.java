/*
 * Builds narration for a seasonality insight on one criteria value of a non-date dimension. It
 * compares that value's seasonal high and low periods and names the other keys that share its
 * seasonal frequency. getNarrationInsightData casts the insight, collects an optional info note
 * tied to ongoing date exclusion, and passes the seasonality fields to getSeasonalityInsight. That
 * method fills an InsightNarrationHolder with the measure and dimension columns, measure and date
 * functions, the frequency number, an InsNRDatePrep and text slots. It then chooses a sub-category
 * from the peer count and the period order, and runs the holder through
 * NarrationVizUtil.getInsight with the info notes attached.
 */
package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.computationengine.Seasonality;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.genericnumber.GenericInt;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.PeerSeasonalityInsight;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRDateFun;
import com.zoho.nlp.insights.narration.InsNRDatePrep;
import com.zoho.nlp.insights.narration.InsNRFun;
import com.zoho.nlp.insights.narration.InsNRNum;
import com.zoho.nlp.insights.narration.InsNRSingleTxt;
import com.zoho.nlp.insights.narration.InsNRTopBot;
import com.zoho.nlp.insights.narration.InsNRTxt;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.insights.narration.InsightNarrator;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.insights.narration.InsightNarratorUtil;
import com.zoho.nlp.narration.xml.TopBottomType;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.NarrationVisualization;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;

import java.util.ArrayList;
import java.util.List;

public class PeerWiseSeasonalityComparisonNarration implements NarrationVisualization
{

    @Override
    public NarrationInsightData getNarrationInsightData(DescriptiveID insightData) throws NLPException
    {
        PeerSeasonalityInsight peerSeasonalityInsight = (PeerSeasonalityInsight) insightData;
        Seasonality seasonality = peerSeasonalityInsight.getSeasonality();
        List<InsightNarrationHolder> infoHolder = new ArrayList<>();
        // The note is built from the engine's ongoing-date exclusion flag, the seasonality's
        // ongoing date details and the date dimension; a null result adds nothing, so infoHolder
        // may stay empty.
        InsightNarrationHolder info = InsightNarrator.addInfoForExclOngDate(peerSeasonalityInsight.getInsightsOverallConfiguration().getcNEngineConfiguration().isOngDateExcluded(), seasonality.getOngoingDateDetails(), peerSeasonalityInsight.getDateDimension());
        if (info != null)
        {
            infoHolder.add(info);
        }

        return getSeasonalityInsight(peerSeasonalityInsight.getMeasure(), peerSeasonalityInsight.getCriteriaValue(), peerSeasonalityInsight.getDateDimension().getFunction(), peerSeasonalityInsight.getNonDateDimension(), seasonality.getSeasonFrequency(), seasonality.getHighPeriod(), seasonality.getSeasonalPeaks(), seasonality.getLowPeriod(), seasonality.getSeasonalLows(), peerSeasonalityInsight.getInsightGroup(), (DescriptiveIOConf)peerSeasonalityInsight.getInsightsOverallConfiguration(), peerSeasonalityInsight.getSameSeasonalFreqKeys(), infoHolder);
    }

    @Override
    public String getTimeStatsKey()
    {
        return "PEER_WISE_SEASONALITY_COMPARISON_INSIGHT_NR";
    }


    private static NarrationInsightData getSeasonalityInsight(InsightMeasure measure, String focusedValue, Function dateFunction, InsightDimension nonDateDimension, int frequency, int maxIndex, String[] seasonalHighs, int minIndex, String[] seasonalLows, InsightGroup insightGroup, DescriptiveIOConf insightConfiguration, String[] sameSeasonalFreqKeys, List<InsightNarrationHolder> infoHolders) throws NLPException
    {
        String insightCategory = "PEER_WISE_SEASONAL_COMPARISON_CAT";
        String insightSubCategory = null;
        List<InsNRCol> insNRCols = new ArrayList<>();

        InsNRCol insNRMeasure = new InsNRCol(measure);
        InsNRCol insDimension = new InsNRCol(nonDateDimension);

        insNRCols.add(insNRMeasure);
        insNRCols.add(insDimension);

        //Measure Function
        InsNRFun insMeaFun = !InsightColumnUtil.isAxisLabelModified(measure) ? new InsNRFun(measure.getFunction()) : null;
        // When the measure's axis label is modified, no function is narrated and the array holds a
        // single null element rather than being empty.
        InsNRFun[] insNRFuns = {insMeaFun};

        //Date Function
        InsNRDateFun insDateFunction = frequency > 1 ? new InsNRDateFun(dateFunction, true) : new InsNRDateFun(dateFunction);
        // The date function gets the true flag only when the frequency exceeds 1, so a frequency
        // of 3 uses the flagged form and 1 the plain one.
        InsNRDateFun[] insNRDateFuns = {insDateFunction};

        //Frequency Integer
        InsNRNum frequencyNum = new InsNRNum(new GenericInt(frequency), InsightNarrationType.NUMBER);
        // The season frequency is the only numeric value in the narration.
        InsNRNum[] insNRNums = {frequencyNum};


        InsNRDatePrep insNRDatePrep = new InsNRDatePrep(dateFunction);
        InsNRDatePrep[] insNRDatePreps = {insNRDatePrep};

        List<InsNRTxt> insNRTxts = new ArrayList<>();

        // Both period texts are built up front from the seasonal highs and lows with their period
        // indexes, and only their order differs between cases below.
        InsNRSingleTxt seasonalHighText = InsightNarratorUtil.getSeasonalPeriodText(seasonalHighs, dateFunction, maxIndex, insightConfiguration);
        InsNRSingleTxt seasonalLowText = InsightNarratorUtil.getSeasonalPeriodText(seasonalLows, dateFunction, minIndex, insightConfiguration);

        // No keys sharing the frequency gives _SC, exactly one gives _SINGLEPEER and more give
        // _MULTIPEER. CASE1 applies when the high period index is below the low one; otherwise
        // CASE2 applies, which also covers equal indexes.
        if (sameSeasonalFreqKeys.length > 0)
        {
            if (sameSeasonalFreqKeys.length == 1)
            {
                // Only the single-peer case puts the criteria value first among the texts; the
                // other cases never narrate focusedValue.
                InsNRSingleTxt insNRTxt2 = new InsNRSingleTxt(focusedValue, InsightNarrationType.KEY_TEXT_VALUE, Boolean.FALSE, Boolean.TRUE);
                insNRTxts.add(insNRTxt2);

                // The period with the lower index goes first: CASE1 adds the high text then the
                // low, and CASE2 the reverse.
                if (maxIndex < minIndex)
                {
                    insightSubCategory = "INSIGHT_TS_SEASONALITY_CASE1_SINGLEPEER";
                    insNRTxts.add(seasonalHighText);
                    insNRTxts.add(seasonalLowText);
                }
                else
                {
                    insightSubCategory = "INSIGHT_TS_SEASONALITY_CASE2_SINGLEPEER";
                    insNRTxts.add(seasonalLowText);
                    insNRTxts.add(seasonalHighText);

                }
            }
            else
            {
                // For example, maxIndex 2 and minIndex 7 with three shared keys give
                // CASE1_MULTIPEER, texts high then low, and one top/bottom entry listing all three
                // keys.
                if (maxIndex < minIndex)
                {
                    insightSubCategory = "INSIGHT_TS_SEASONALITY_CASE1_MULTIPEER";
                    insNRTxts.add(seasonalHighText);
                    insNRTxts.add(seasonalLowText);
                }
                else
                {
                    insightSubCategory = "INSIGHT_TS_SEASONALITY_CASE2_MULTIPEER";
                    insNRTxts.add(seasonalLowText);
                    insNRTxts.add(seasonalHighText);
                }
            }
        }
        else
        {
            if (maxIndex < minIndex)
            {
                insightSubCategory = "INSIGHT_TS_SEASONALITY_CASE1_SC";
                insNRTxts.add(seasonalHighText);
                insNRTxts.add(seasonalLowText);
            }
            else
            {
                insightSubCategory = "INSIGHT_TS_SEASONALITY_CASE2_SC";
                insNRTxts.add(seasonalLowText);
                insNRTxts.add(seasonalHighText);

            }
        }


        List<InsNRTopBot> insNRTopBots = new ArrayList<>();
        // Shared keys are added after the period texts: one key becomes an extra text, while
        // several become a single InsNRTopBot of type ONLY_NUM whose two counts both equal the key
        // count.
        if (sameSeasonalFreqKeys.length > 0)
        {
            if (sameSeasonalFreqKeys.length == 1)
            {
                insNRTxts.add(new InsNRSingleTxt(sameSeasonalFreqKeys[0], InsightNarrationType.KEY_TEXT_VALUE, Boolean.FALSE, Boolean.TRUE));
            }
            else
            {
                InsNRTopBot insNRTopBot1 = new InsNRTopBot(TopBottomType.ONLY_NUM, sameSeasonalFreqKeys.length, sameSeasonalFreqKeys.length, sameSeasonalFreqKeys);
                insNRTopBots.add(insNRTopBot1);
            }
        }

        InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
        insightNarrationHolder.setInsightCols(insNRCols.toArray(new InsNRCol[insNRCols.size()]));
        insightNarrationHolder.setInsightDateFuns(insNRDateFuns);
        insightNarrationHolder.setInsightFuns(insNRFuns);
        // With fewer than two shared keys this sets an empty top/bottom array.
        insightNarrationHolder.setInsNRTopBots(insNRTopBots.toArray(new InsNRTopBot[insNRTopBots.size()]));
        insightNarrationHolder.setInsightNumVals(insNRNums);
        insightNarrationHolder.setInsightTextVals(insNRTxts.toArray(new InsNRTxt[insNRTxts.size()]));
        insightNarrationHolder.setInsNRDatePreps(insNRDatePreps);

        InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
        // The info notes are attached to the builder before narration so they travel with the main
        // holder.
        insightNarratorBuilder.addAllInfoHolders(infoHolders);

        return NarrationVizUtil.getInsight(insightNarratorBuilder, insightGroup, insightConfiguration);
    }


    @Override
    public NarrationInsightData getInsightDataTitle(DescriptiveID insightData) throws NLPException {

        // Returns null here and in the description and explanation methods, so only
        // getNarrationInsightData produces narration for this insight.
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
