/*
 * Turns a time-series trend insight into narration data in two ways. getNarrationInsightData
 * converts the engine's trend type to a TrendType and keeps at most one ongoing-date holder. It
 * then calls getTrendInsight, which picks a sub-category from the trend direction and builds a
 * holder with the measure column. getInsightDataDescription instead picks a sub-category from the
 * date dimension's function and narrates the insight's start and end dates. Title and explanation
 * return null.
 */
package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.computationengine.Trend;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.insightdata.CriteriaTimeSeriesTrendInsight;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRDate;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrator;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.insights.timeseries.TrendType;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.NarrationVisualization;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Widget creator for time series trend insight.
 */
public class CriteriaTSTrendNarration implements NarrationVisualization
{
    /**
     * {@inheritDoc}
     */
    @Override
    public NarrationInsightData getNarrationInsightData(DescriptiveID insight) throws NLPException
    {
        // The cast throws ClassCastException if any other descriptive insight type is passed.
        CriteriaTimeSeriesTrendInsight insightData = (CriteriaTimeSeriesTrendInsight) insight;
        Trend trend = insightData.getTrend();
        // The engine's trend type is translated before narration; getTrendInsight handles a null
        // result in its own branch.
        TrendType trend1 = ComputationEngineConversion.getTrendType(trend.getTrendType());
        InsightMeasure measureCol = insightData.getMeasure();

        List<InsightNarrationHolder> insightRecords = new ArrayList<>();
        // Only a non-null holder is kept, so the list has zero or one entry; the holder depends on
        // the exclusion flag, the trend's ongoing-date details and the date dimension.
        InsightNarrationHolder record = InsightNarrator.addInfoForExclOngDate(insightData.getInsightsOverallConfiguration().getcNEngineConfiguration().isOngDateExcluded(), trend.getOngoingDateDetails(), insightData.getDateDimension());
        if (record != null)
        {
            insightRecords.add(record);
        }

        // The overall configuration is cast to DescriptiveIOConf here, while the description path
        // passes it uncast.
        return getTrendInsight(measureCol, trend1, insightData.getInsightGroup(), (DescriptiveIOConf) insightData.getInsightsOverallConfiguration(), insightRecords);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NarrationInsightData getInsightDataTitle(DescriptiveID insight) throws NLPException
    {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NarrationInsightData getInsightDataDescription(DescriptiveID insight) throws NLPException
    {
        CriteriaTimeSeriesTrendInsight timeSeriesTrendInsight = (CriteriaTimeSeriesTrendInsight) insight;
        String insightCat = "INSIGHT_TIMESERIES_TREND_CAT";
        String insightSubCat = null;

        // YEAR, ABS_QUARTER, ABS_MONTH, ABS_WEEK and FULLDATE map to CASE1 through CASE5 in that
        // order. Any other function leaves the sub-category null, and the holder is still built
        // with it.
        if (timeSeriesTrendInsight.getDateDimension().getFunction() == Function.YEAR)
        {
            insightSubCat = "INSIGHT_DESCRIPTION_CASE1";
        }
        else if (timeSeriesTrendInsight.getDateDimension().getFunction() == Function.ABS_QUARTER)
        {
            insightSubCat = "INSIGHT_DESCRIPTION_CASE2";
        }
        else if (timeSeriesTrendInsight.getDateDimension().getFunction() == Function.ABS_MONTH)
        {
            insightSubCat = "INSIGHT_DESCRIPTION_CASE3";
        }
        else if (timeSeriesTrendInsight.getDateDimension().getFunction() == Function.ABS_WEEK)
        {
            insightSubCat = "INSIGHT_DESCRIPTION_CASE4";
        }
        else if (timeSeriesTrendInsight.getDateDimension().getFunction() == Function.FULLDATE)
        {
            insightSubCat = "INSIGHT_DESCRIPTION_CASE5";
        }

        // Both dates use the same configuration and date function, so they are formatted alike.
        // The array keeps start before end.
        InsNRDate startDate = new InsNRDate(timeSeriesTrendInsight.getInsightsOverallConfiguration(), timeSeriesTrendInsight.getDateDimension().getFunction(), timeSeriesTrendInsight.startDate());
        InsNRDate endDate = new InsNRDate(timeSeriesTrendInsight.getInsightsOverallConfiguration(), timeSeriesTrendInsight.getDateDimension().getFunction(), timeSeriesTrendInsight.endDate());

        InsNRDate insDates[] = {startDate, endDate};
        InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCat, insightSubCat);
        insightNarrationHolder.setInsightDates(insDates);

        // Unlike getNarrationInsightData, this path adds no ongoing-date holder and no column.
        InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
        return NarrationVizUtil.getInsight(insightNarratorBuilder, timeSeriesTrendInsight.getInsightGroup(), timeSeriesTrendInsight.getInsightsOverallConfiguration());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NarrationInsightData getInsightDataExplanation(DescriptiveID insight) throws NLPException
    {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTimeStatsKey()
    {
        return "CRITERIA_TS_TREND_INSIGHT_NR";
    }

    /**
     * Builds a holder whose only column is the measure, chooses the sub-category from the trend,
     * and attaches insightRecords before rendering.
     */
    public static NarrationInsightData getTrendInsight(InsightMeasure meaCol, TrendType trend, InsightGroup insightGroup, DescriptiveIOConf insightConfiguration, List<InsightNarrationHolder> insightRecords) throws NLPException
    {
        List<InsNRCol> insCols = new ArrayList<>();

        InsNRCol insCol1 = new InsNRCol(meaCol);
        insCols.add(insCol1);
        String insightCat = "INSIGHT_TIMESERIES_TREND_CAT";
        String insightSubCat = null;

        if (trend != null)
        {
            // UPTREND, FLAT and DOWNTREND map to CASE1, CASE2 and CASE3. DOWNTREND is the last
            // case, so it needs no break. A value outside these three cases leaves the
            // sub-category null.
            switch (trend)
            {
                case UPTREND:
                    insightSubCat = "INSIGHT_TIMESERIES_TREND_CASE1_SC";
                    break;
                case FLAT:
                    insightSubCat = "INSIGHT_TIMESERIES_TREND_CASE2_SC";
                    break;
                case DOWNTREND:
                    insightSubCat = "INSIGHT_TIMESERIES_TREND_CASE3_SC";
            }
        }
        else
        {
            // A null trend puts a literal sentence with a $col1$ placeholder in the sub-category
            // slot, in place of a key like those above.
            insightSubCat = "$col1$ shows a decreasing trend";
        }

        InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCat, insightSubCat);
        insightNarrationHolder.setInsightCols(insCols.toArray(new InsNRCol[insCols.size()]));

        InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
        insightNarratorBuilder.addAllInfoHolders(insightRecords);

        return NarrationVizUtil.getInsight(insightNarratorBuilder, insightGroup, insightConfiguration);
    }
}
