/*
 * Picks the narration renderer that matches a computed insight's concrete class. Callers pass one
 * InsightData object to the single static method, which tests it against a fixed chain of insight
 * classes and returns a fresh narration object for the first one that matches. The class keeps no
 * fields and no cache, so each call is independent and there is no required call order. An input
 * that matches nothing, including null, comes back as null, so callers must check the result
 * before using it.
 */
package com.zoho.nlp.visualization.narration;

import com.zoho.nlp.insights.insightdata.CategoryCorrelationInsight;
import com.zoho.nlp.insights.insightdata.CategoryLastDateTrendInsight;
import com.zoho.nlp.insights.insightdata.CategoryTimeSeriesTrendInsight;
import com.zoho.nlp.insights.insightdata.CategoryWiseInclineDeclineInsight;
import com.zoho.nlp.insights.insightdata.ComparativeMinMaxInsight;
import com.zoho.nlp.insights.insightdata.CorrelatedMeasurePercentageInsight;
import com.zoho.nlp.insights.insightdata.CriteriaMinMaxInsight;
import com.zoho.nlp.insights.insightdata.CriteriaSumInsight;
import com.zoho.nlp.insights.insightdata.CriteriaTSOutlierInsight;
import com.zoho.nlp.insights.insightdata.CriteriaTimeSeriesForecastInsight;
import com.zoho.nlp.insights.insightdata.CriteriaTimeSeriesSeasonalityInsight;
import com.zoho.nlp.insights.insightdata.CriteriaTimeSeriesTrendInsight;
import com.zoho.nlp.insights.insightdata.CriteriaWiseInclineDeclineInsight;
import com.zoho.nlp.insights.insightdata.DimCountInsight;
import com.zoho.nlp.insights.insightdata.DimMinMaxInsight;
import com.zoho.nlp.insights.insightdata.DrivingColumnContributionInsight;
import com.zoho.nlp.insights.insightdata.DrivingColumnGrowthInsight;
import com.zoho.nlp.insights.insightdata.DrivingValueCountInsight;
import com.zoho.nlp.insights.insightdata.ExplainDataCategoryRankInsight;
import com.zoho.nlp.insights.insightdata.ExplainDataInclineDeclineInsight;
import com.zoho.nlp.insights.insightdata.ExplainDataOutlierInsight;
import com.zoho.nlp.insights.insightdata.ExplainDataSteadyShareInsight;
import com.zoho.nlp.insights.insightdata.ExplainDataSumInsight;
import com.zoho.nlp.insights.insightdata.ExplainDataThresholdForSingleEnumInsight;
import com.zoho.nlp.insights.insightdata.ExplainDataTrendInsight;
import com.zoho.nlp.insights.insightdata.HighestLowestWFInsight;
import com.zoho.nlp.insights.insightdata.LargestSingleInclineDeclineInsight;
import com.zoho.nlp.insights.insightdata.LowVarianceInsight;
import com.zoho.nlp.insights.insightdata.LowVarianceMultiDimensionInsight;
import com.zoho.nlp.insights.insightdata.MaxStreakThresholdForDateDimInsight;
import com.zoho.nlp.insights.insightdata.MeaCountInsight;
import com.zoho.nlp.insights.insightdata.MeasureCorrelationInsight;
import com.zoho.nlp.insights.insightdata.MeasureStandardDeviationInsight;
import com.zoho.nlp.insights.insightdata.MinMaxInsight;
import com.zoho.nlp.insights.insightdata.ModeInsight;
import com.zoho.nlp.insights.insightdata.ParetoAnalysisInsight;
import com.zoho.nlp.insights.insightdata.PeakAndValleyInsight;
import com.zoho.nlp.insights.insightdata.PeerCorrelationInsight;
import com.zoho.nlp.insights.insightdata.PeerSeasonalityInsight;
import com.zoho.nlp.insights.insightdata.PercentChangeOverTimeInsight;
import com.zoho.nlp.insights.insightdata.PercentChangeRecentPeriodInsight;
import com.zoho.nlp.insights.insightdata.PercentageChangeOverAverageInsight;
import com.zoho.nlp.insights.insightdata.PercentageChangeRecentTimeFrameInsight;
import com.zoho.nlp.insights.insightdata.SkewnessInsight;
import com.zoho.nlp.insights.insightdata.SteadyShareInsight;
import com.zoho.nlp.insights.insightdata.SumInsight;
import com.zoho.nlp.insights.insightdata.ThresholdAveragePercentChangeInsight;
import com.zoho.nlp.insights.insightdata.ThresholdForMultiDimOneDateOneEnumInsight;
import com.zoho.nlp.insights.insightdata.ThresholdForMultiDimTwoEnumInsight;
import com.zoho.nlp.insights.insightdata.ThresholdForSingleDimDateInsight;
import com.zoho.nlp.insights.insightdata.ThresholdForSingleDimEnumInsight;
import com.zoho.nlp.insights.insightdata.TimeOverTimeInsight;
import com.zoho.nlp.insights.insightdata.TimeSeriesForecastInsight;
import com.zoho.nlp.insights.insightdata.TimeSeriesOutliersInsight;
import com.zoho.nlp.insights.insightdata.TimeSeriesSeasonalityInsight;
import com.zoho.nlp.insights.insightdata.TimeSeriesTrendInsight;
import com.zoho.nlp.insights.insightdata.YearOverYearInsight;
import com.zoho.nlp.visualization.narration.finder.CategoryCorrelationNarration;
import com.zoho.nlp.visualization.narration.finder.CategoryInclineDeclineNarration;
import com.zoho.nlp.visualization.narration.finder.CategoryLastDateTrendNarration;
import com.zoho.nlp.visualization.narration.finder.CategoryTimeSeriesTrendNarration;
import com.zoho.nlp.visualization.narration.finder.ComparativeMinMaxNarration;
import com.zoho.nlp.visualization.narration.finder.CorrelatedMeasurePercentageNarration;
import com.zoho.nlp.visualization.narration.finder.CriteriaInclineDeclineNarration;
import com.zoho.nlp.visualization.narration.finder.CriteriaMinMaxNarration;
import com.zoho.nlp.visualization.narration.finder.CriteriaSumNarration;
import com.zoho.nlp.visualization.narration.finder.CriteriaTSForecastNarration;
import com.zoho.nlp.visualization.narration.finder.CriteriaTSOutlierNarration;
import com.zoho.nlp.visualization.narration.finder.CriteriaTSSeasonalityNarration;
import com.zoho.nlp.visualization.narration.finder.CriteriaTSTrendNarration;
import com.zoho.nlp.visualization.narration.finder.DimCountNarration;
import com.zoho.nlp.visualization.narration.finder.DimMinMaxNarration;
import com.zoho.nlp.visualization.narration.finder.DrivingColumnContributionNarration;
import com.zoho.nlp.visualization.narration.finder.DrivingColumnGrowthNarration;
import com.zoho.nlp.visualization.narration.finder.DrivingValueCountNarration;
import com.zoho.nlp.visualization.narration.finder.ExplainDataCategoryRankNarration;
import com.zoho.nlp.visualization.narration.finder.ExplainDataInclineDeclineNarration;
import com.zoho.nlp.visualization.narration.finder.ExplainDataOutlierNarration;
import com.zoho.nlp.visualization.narration.finder.ExplainDataSteadyShareNarration;
import com.zoho.nlp.visualization.narration.finder.ExplainDataSumNarration;
import com.zoho.nlp.visualization.narration.finder.ExplainDataThresholdForSingleEnumNarration;
import com.zoho.nlp.visualization.narration.finder.ExplainDataTrendNarration;
import com.zoho.nlp.visualization.narration.finder.HighestLowestWFNarration;
import com.zoho.nlp.visualization.narration.finder.LargestSingleInclineDeclineNarration;
import com.zoho.nlp.visualization.narration.finder.LowVarianceMultiDimensionNarration;
import com.zoho.nlp.visualization.narration.finder.LowVarianceNarration;
import com.zoho.nlp.visualization.narration.finder.MaxStreakThresholdForDateDimNarration;
import com.zoho.nlp.visualization.narration.finder.MeaCountNarration;
import com.zoho.nlp.visualization.narration.finder.MeasureCorrelationNarration;
import com.zoho.nlp.visualization.narration.finder.MeasureStDevNarration;
import com.zoho.nlp.visualization.narration.finder.MinMaxNarration;
import com.zoho.nlp.visualization.narration.finder.ModeNarration;
import com.zoho.nlp.visualization.narration.finder.ParetoAnalysisNarration;
import com.zoho.nlp.visualization.narration.finder.PeakAndValleyNarration;
import com.zoho.nlp.visualization.narration.finder.PeerCorrelationNarration;
import com.zoho.nlp.visualization.narration.finder.PeerWiseSeasonalityComparisonNarration;
import com.zoho.nlp.visualization.narration.finder.PercentChangeOverTimeNarration;
import com.zoho.nlp.visualization.narration.finder.PercentChangeRecentPeriodNarration;
import com.zoho.nlp.visualization.narration.finder.PercentChangeRecentTimeFrameNarration;
import com.zoho.nlp.visualization.narration.finder.PercentageChangeOverAverageNarration;
import com.zoho.nlp.visualization.narration.finder.SkewnessNarration;
import com.zoho.nlp.visualization.narration.finder.SteadyShareNarration;
import com.zoho.nlp.visualization.narration.finder.SumInsightNarration;
import com.zoho.nlp.visualization.narration.finder.ThresholdAveragePercentChangeNarration;
import com.zoho.nlp.visualization.narration.finder.ThresholdForMultiDimOneDateOneEnumNarration;
import com.zoho.nlp.visualization.narration.finder.ThresholdForMultiDimTwoEnumNarration;
import com.zoho.nlp.visualization.narration.finder.ThresholdForSingleDimDateNarration;
import com.zoho.nlp.visualization.narration.finder.ThresholdForSingleDimEnumNarration;
import com.zoho.nlp.visualization.narration.finder.TimeOverTimeNarration;
import com.zoho.nlp.visualization.narration.finder.TimeSeriesForecastNarration;
import com.zoho.nlp.visualization.narration.finder.TimeSeriesOutliersNarration;
import com.zoho.nlp.visualization.narration.finder.TimeSeriesSeasonalityNarration;
import com.zoho.nlp.visualization.narration.finder.TimeSeriesTrendNarration;
import com.zoho.nlp.visualization.narration.finder.YearOverYearNarration;

/**
 * Holds only the static lookup and no state, so it is never instantiated. Supporting a new insight
 * kind means adding both its import and a branch to the chain below.
 */
public class NarrationVisualizationFactory {

    /**
     * Walks the if/else-if chain top to bottom, and the first instanceof test that succeeds
     * decides the result, so branch order is a rule here. An object that is an instance of two
     * listed classes, for example through inheritance, always gets the narration of the earlier
     * branch. A new object is built on every call, so the returned narration is owned by the
     * caller and is never shared with another caller. Because instanceof is false for null, a null
     * input passes every test and reaches the final else, returning null rather than throwing.
     */
    public static NarrationVisualization getInstance(InsightData inputData) {
        if (inputData instanceof SumInsight) {
            // SumInsight is tested first, so any input that is also an instance of a later class
            // still gets SumInsightNarration. For example, a plain SumInsight matches on this
            // first test and the remaining tests are never evaluated.
            return new SumInsightNarration();
        } else if (inputData instanceof CategoryLastDateTrendInsight) {
            return new CategoryLastDateTrendNarration();
        } else if (inputData instanceof CorrelatedMeasurePercentageInsight) {
            return new CorrelatedMeasurePercentageNarration();
        } else if (inputData instanceof CategoryCorrelationInsight) {
            return new CategoryCorrelationNarration();
        } else if (inputData instanceof CriteriaTSOutlierInsight) {
            return new CriteriaTSOutlierNarration();
        } else if (inputData instanceof CriteriaTimeSeriesTrendInsight) {
            // The four Criteria time-series insights map to classes that shorten TimeSeries to TS,
            // so CriteriaTimeSeriesTrendInsight becomes CriteriaTSTrendNarration. Searching for
            // the full insight name will not find the narration class.
            return new CriteriaTSTrendNarration();
        } else if (inputData instanceof CriteriaTimeSeriesSeasonalityInsight) {
            return new CriteriaTSSeasonalityNarration();
        } else if (inputData instanceof CriteriaTimeSeriesForecastInsight) {
            return new CriteriaTSForecastNarration();
        } else if (inputData instanceof CriteriaWiseInclineDeclineInsight) {
            // CriteriaWiseInclineDeclineInsight maps to CriteriaInclineDeclineNarration, and the
            // word Wise is dropped from the narration name.
            return new CriteriaInclineDeclineNarration();
        } else if (inputData instanceof DimCountInsight) {
            return new DimCountNarration();
        } else if (inputData instanceof DimMinMaxInsight) {
            // DimMinMaxInsight is checked before MinMaxInsight, CriteriaMinMaxInsight and
            // ComparativeMinMaxInsight. If one of those classes were a subtype of another, the
            // earlier of these branches would take the input.
            return new DimMinMaxNarration();
        } else if (inputData instanceof HighestLowestWFInsight) {
            return new HighestLowestWFNarration();
        } else if (inputData instanceof LargestSingleInclineDeclineInsight) {
            return new LargestSingleInclineDeclineNarration();
        } else if (inputData instanceof CategoryWiseInclineDeclineInsight) {
            // CategoryWiseInclineDeclineInsight also drops Wise, becoming
            // CategoryInclineDeclineNarration, and it is tested after
            // LargestSingleInclineDeclineInsight.
            return new CategoryInclineDeclineNarration();
        } else if (inputData instanceof LowVarianceInsight) {
            // LowVarianceInsight is tested before LowVarianceMultiDimensionInsight. An object that
            // is an instance of both classes would therefore get LowVarianceNarration here, and
            // the multi-dimension branch would not be reached for it.
            return new LowVarianceNarration();
        } else if (inputData instanceof LowVarianceMultiDimensionInsight) {
            return new LowVarianceMultiDimensionNarration();
        } else if (inputData instanceof MeaCountInsight) {
            return new MeaCountNarration();
        } else if (inputData instanceof MeasureCorrelationInsight) {
            return new MeasureCorrelationNarration();
        } else if (inputData instanceof MeasureStandardDeviationInsight) {
            // MeasureStandardDeviationInsight maps to MeasureStDevNarration, so the narration
            // class uses the shortened StDev form of the name.
            return new MeasureStDevNarration();
        } else if (inputData instanceof MinMaxInsight) {
            // MinMaxInsight sits between the dimension and criteria min/max branches. Any input
            // that is an instance of MinMaxInsight and was not caught above ends here.
            return new MinMaxNarration();
        } else if (inputData instanceof ModeInsight) {
            return new ModeNarration();
        } else if (inputData instanceof ParetoAnalysisInsight) {
            return new ParetoAnalysisNarration();
        } else if (inputData instanceof PeakAndValleyInsight) {
            return new PeakAndValleyNarration();
        } else if (inputData instanceof PercentChangeOverTimeInsight) {
            // Three percent-change insights follow one another here: over time, recent period, and
            // recent time frame. Each has its own narration, so they are not merged.
            return new PercentChangeOverTimeNarration();
        } else if (inputData instanceof PercentChangeRecentPeriodInsight) {
            return new PercentChangeRecentPeriodNarration();
        } else if (inputData instanceof PercentageChangeRecentTimeFrameInsight) {
            // PercentageChangeRecentTimeFrameInsight maps to
            // PercentChangeRecentTimeFrameNarration. The insight name says Percentage while the
            // narration name says Percent.
            return new PercentChangeRecentTimeFrameNarration();
        } else if (inputData instanceof CriteriaSumInsight) {
            return new CriteriaSumNarration();
        } else if (inputData instanceof CriteriaMinMaxInsight) {
            return new CriteriaMinMaxNarration();
        } else if (inputData instanceof SteadyShareInsight) {
            return new SteadyShareNarration();
        } else if (inputData instanceof ThresholdForSingleDimEnumInsight) {
            // The threshold insights are split by shape. Single enum dimension, single date
            // dimension, max streak over a date dimension, one date plus one enum, and two enums
            // each get their own narration class.
            return new ThresholdForSingleDimEnumNarration();
        } else if (inputData instanceof ThresholdForSingleDimDateInsight) {
            return new ThresholdForSingleDimDateNarration();
        } else if (inputData instanceof MaxStreakThresholdForDateDimInsight) {
            return new MaxStreakThresholdForDateDimNarration();
        } else if (inputData instanceof ThresholdForMultiDimOneDateOneEnumInsight) {
            return new ThresholdForMultiDimOneDateOneEnumNarration();
        } else if (inputData instanceof ThresholdForMultiDimTwoEnumInsight) {
            return new ThresholdForMultiDimTwoEnumNarration();
        } else if (inputData instanceof TimeOverTimeInsight) {
            // TimeOverTimeInsight is tested before the TimeSeries insights and before
            // YearOverYearInsight. An input that is an instance of TimeOverTimeInsight and also of
            // one of those types would get TimeOverTimeNarration.
            return new TimeOverTimeNarration();
        } else if (inputData instanceof TimeSeriesTrendInsight) {
            return new TimeSeriesTrendNarration();
        } else if (inputData instanceof TimeSeriesSeasonalityInsight) {
            return new TimeSeriesSeasonalityNarration();
        } else if (inputData instanceof TimeSeriesForecastInsight) {
            return new TimeSeriesForecastNarration();
        } else if (inputData instanceof TimeSeriesOutliersInsight) {
            // TimeSeriesOutliersInsight keeps its full name in TimeSeriesOutliersNarration, unlike
            // the Criteria outlier branch above, which uses the TS form.
            return new TimeSeriesOutliersNarration();
        } else if (inputData instanceof YearOverYearInsight) {
            return new YearOverYearNarration();
        } else if (inputData instanceof CategoryTimeSeriesTrendInsight) {
            // CategoryTimeSeriesTrendInsight is checked after TimeSeriesTrendInsight. So an object
            // that is an instance of both of them resolves to TimeSeriesTrendNarration.
            return new CategoryTimeSeriesTrendNarration();
        } else if (inputData instanceof ExplainDataSumInsight) {
            // The ExplainData insights start here. They are spread across the rest of the chain,
            // mixed in with peer, driving-column and other insight types, rather than kept
            // together in one block.
            return new ExplainDataSumNarration();
        } else if (inputData instanceof ExplainDataCategoryRankInsight) {
            return new ExplainDataCategoryRankNarration();
        } else if (inputData instanceof ComparativeMinMaxInsight) {
            return new ComparativeMinMaxNarration();
        } else if (inputData instanceof ExplainDataTrendInsight) {
            return new ExplainDataTrendNarration();
        } else if (inputData instanceof PeerSeasonalityInsight) {
            // PeerSeasonalityInsight maps to PeerWiseSeasonalityComparisonNarration, a name that
            // differs from the insight's own. This branch cannot be found by matching the two
            // class names to each other.
            return new PeerWiseSeasonalityComparisonNarration();
        } else if (inputData instanceof ExplainDataOutlierInsight) {
            return new ExplainDataOutlierNarration();
        } else if (inputData instanceof ExplainDataInclineDeclineInsight) {
            return new ExplainDataInclineDeclineNarration();
        } else if (inputData instanceof PeerCorrelationInsight) {
            return new PeerCorrelationNarration();
        } else if (inputData instanceof DrivingColumnContributionInsight) {
            // DrivingColumnContributionInsight is tested here. DrivingValueCountInsight and
            // DrivingColumnGrowthInsight are tested at the end of the chain, so the three driving
            // insights are not adjacent.
            return new DrivingColumnContributionNarration();
        } else if (inputData instanceof ThresholdAveragePercentChangeInsight) {
            return new ThresholdAveragePercentChangeNarration();
        } else if (inputData instanceof ExplainDataSteadyShareInsight) {
            return new ExplainDataSteadyShareNarration();
        } else if (inputData instanceof ExplainDataThresholdForSingleEnumInsight) {
            // ExplainDataThresholdForSingleEnumInsight is reached only after
            // ThresholdForSingleDimEnumInsight has been tested earlier in the chain. Which of the
            // two branches an object hits depends on its concrete class.
            return new ExplainDataThresholdForSingleEnumNarration();
        } else if (inputData instanceof SkewnessInsight) {
            return new SkewnessNarration();
        } else if (inputData instanceof PercentageChangeOverAverageInsight) {
            // PercentageChangeOverAverageInsight keeps the word Percentage in both its insight and
            // narration names, unlike the recent-time-frame pair above.
            return new PercentageChangeOverAverageNarration();
        } else if (inputData instanceof DrivingValueCountInsight) {
            return new DrivingValueCountNarration();
        } else if (inputData instanceof DrivingColumnGrowthInsight) {
            // DrivingColumnGrowthInsight is the last type in the chain. A new branch placed after
            // it is tested only once every earlier check has failed.
            return new DrivingColumnGrowthNarration();
        }
        else {
            // Reached when the input is null or is an instance of none of the listed classes. The
            // null result is returned without any logging or exception, so the caller decides how
            // to handle an unsupported insight.
            return null;
        }
    }
}
