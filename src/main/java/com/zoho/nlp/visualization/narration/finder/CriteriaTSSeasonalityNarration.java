/*
 * Turns a seasonality insight into narration data. getNarrationInsightData casts the insight,
 * reads its seasonality result, keeps at most one extra ongoing-date holder and passes every
 * seasonality field to getSeasonalityInsight. That helper fills one narration holder with the
 * measure column, the date function, the season frequency as a number and the high and low period
 * texts. It picks the sub-category from which period index is smaller, attaches the extra holder
 * and renders through NarrationVizUtil.getInsight. The title, description and explanation methods
 * build nothing and return null.
 */
package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.computationengine.Seasonality;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.genericnumber.GenericInt;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.insightdata.CriteriaTimeSeriesSeasonalityInsight;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRDateFun;
import com.zoho.nlp.insights.narration.InsNRDatePrep;
import com.zoho.nlp.insights.narration.InsNRNum;
import com.zoho.nlp.insights.narration.InsNRSingleTxt;
import com.zoho.nlp.insights.narration.InsNRTxt;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.insights.narration.InsightNarrator;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.insights.narration.InsightNarratorUtil;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.NarrationVisualization;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Widget creator for seasonality insight.
 */
public class CriteriaTSSeasonalityNarration implements NarrationVisualization
{
    /**
     * {@inheritDoc}
     */
    @Override
    public NarrationInsightData getNarrationInsightData(DescriptiveID insight) throws NLPException
    {
        // The cast throws ClassCastException for any other kind of descriptive insight, so callers
        // must pass only this insight type.
        CriteriaTimeSeriesSeasonalityInsight insightData = (CriteriaTimeSeriesSeasonalityInsight) insight;
        Seasonality seasonality = insightData.getSeasonality();
        List<InsightNarrationHolder> insightRecords = new ArrayList<>();

        // The helper gets the engine's ongoing-date exclusion flag, the seasonality's ongoing-date
        // details and the date dimension, and may return null; only a non-null holder is kept, so
        // the list has zero or one entry.
        InsightNarrationHolder record = InsightNarrator.addInfoForExclOngDate(insightData.getInsightsOverallConfiguration().getcNEngineConfiguration().isOngDateExcluded(), seasonality.getOngoingDateDetails(), insightData.getDateDimension());
        if (record != null)
        {
            insightRecords.add(record);
        }

        // The overall configuration is cast to DescriptiveIOConf because the helper needs that
        // type for the period texts and the final build.
        return getSeasonalityInsight(insightData.getMeasure(), insightData.getDateFunction(), seasonality.getSeasonFrequency(), seasonality.getHighPeriod(), seasonality.getSeasonalPeaks(), seasonality.getLowPeriod(), seasonality.getSeasonalLows(), insightData.getInsightGroup(), (DescriptiveIOConf) insightData.getInsightsOverallConfiguration(), insightRecords);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NarrationInsightData getInsightDataTitle(DescriptiveID insightData) throws NLPException
    {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NarrationInsightData getInsightDataDescription(DescriptiveID insightData) throws NLPException
    {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NarrationInsightData getInsightDataExplanation(DescriptiveID insightData) throws NLPException
    {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTimeStatsKey()
    {
        return "CRITERIA_TS_SEASONALITY_INSIGHT_NR";
    }

    /**
     * Fills one holder with one column, one date function, one date preposition, one number and
     * exactly two texts, then adds insightRecords to the same builder.
     */
    private static NarrationInsightData getSeasonalityInsight(InsightMeasure meaCol, Function dateFun, int seasonFrequency, int seasonalPeakIndex, String[] highPeaks, int seasonalLowIndex, String[] lowPeaks, InsightGroup insightGroup, DescriptiveIOConf insightConfiguration, List<InsightNarrationHolder> insightRecords) throws NLPException
    {
        String insightCat = "INSIGHT_TS_SEASONALITY_CAT";
        String insightSubCat = null;
        List<InsNRCol> insightCol = new ArrayList<>();
        InsNRCol insCol = new InsNRCol(meaCol);
        insightCol.add(insCol);

        // The flagged constructor is used only when the frequency exceeds 1: a frequency of 4
        // passes true, while 1 uses the plain constructor. The preposition below always takes the
        // unflagged function.
        InsNRDateFun dateFun1 = (seasonFrequency > 1) ? new InsNRDateFun(dateFun, true) : new InsNRDateFun(dateFun);
        InsNRDateFun[] insightDates = {dateFun1};
        InsNRDatePrep datePrep = new InsNRDatePrep(dateFun);
        InsNRDatePrep[] insDatePreps = {datePrep};

        InsNRNum num1 = new InsNRNum(new GenericInt(seasonFrequency), InsightNarrationType.NUMBER);
        InsNRNum[] insNum = {num1};
        ArrayList<InsNRSingleTxt> insTxt = new ArrayList<>();

        // Each text comes from its own label array and index, formatted with the same date
        // function and configuration.
        InsNRSingleTxt highPeakText = InsightNarratorUtil.getSeasonalPeriodText(highPeaks, dateFun, seasonalPeakIndex, insightConfiguration);
        InsNRSingleTxt lowPeakText = InsightNarratorUtil.getSeasonalPeriodText(lowPeaks, dateFun, seasonalLowIndex, insightConfiguration);

        // The key and the text order are chosen as a pair. Peak index 2 and low index 5 give CASE1
        // with the high text first. Indexes 5 and 2, or equal indexes such as 3 and 3, give CASE2
        // with the low text first. Keep the key and the order together when editing.
        if (seasonalPeakIndex < seasonalLowIndex)
        {
            insightSubCat = "INSIGHT_TS_SEASONALITY_CASE1_SC";
            insTxt.add(highPeakText);
            insTxt.add(lowPeakText);
        }
        else
        {
            insightSubCat = "INSIGHT_TS_SEASONALITY_CASE2_SC";
            insTxt.add(lowPeakText);
            insTxt.add(highPeakText);
        }

        InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCat, insightSubCat);
        insightNarrationHolder.setInsightCols(insightCol.toArray(new InsNRCol[insightCol.size()]));
        insightNarrationHolder.setInsightDateFuns(insightDates);
        insightNarrationHolder.setInsightNumVals(insNum);
        insightNarrationHolder.setInsNRDatePreps(insDatePreps);
        insightNarrationHolder.setInsightTextVals(insTxt.toArray(new InsNRTxt[insTxt.size()]));

        InsightNarratorBuilder insightNarrationBuilder = new InsightNarratorBuilder(insightNarrationHolder);
        // Any ongoing-date holder from the caller rides on this builder, so one getInsight call
        // receives both.
        insightNarrationBuilder.addAllInfoHolders(insightRecords);

        return NarrationVizUtil.getInsight(insightNarrationBuilder, insightGroup, insightConfiguration);
    }
}
