/*
 * Turns a time-series outlier insight into narration holders and hands them to
 * NarrationVizUtil.getInsight. The narration path filters the lower and upper anomalies through
 * NarrationVizUtil.selectAnomalies. It then picks a sub-category from which side still has
 * anomalies and attaches the dates of each side. The title path names only the measure, while the
 * description path picks a sub-category from the date granularity and frames the series by its
 * start and end dates. The explanation path reuses the narration path, and a note about an
 * excluded ongoing date rides along as an extra info holder.
 */
package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.computationengine.Outliers;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.configuration.InsightsOverallConf;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.TimeSeriesOutliersInsight;
import com.zoho.nlp.insights.narration.DateVal;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRDate;
import com.zoho.nlp.insights.narration.InsNRDatePrep;
import com.zoho.nlp.insights.narration.InsNRFun;
import com.zoho.nlp.insights.narration.InsNRSingleTxt;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.insights.narration.InsightNarrator;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.insights.narration.InsightNarratorUtil;
import com.zoho.nlp.insights.timeseries.Outlier;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.NarrationVisualization;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds narration insights (narration, title, description and explanation) for Time Series
 * Outliers Insight Data.
 *
 */
public class TimeSeriesOutliersNarration implements NarrationVisualization {

  /**
   * Casts the insight and its overall configuration, so a caller must pass a
   * TimeSeriesOutliersInsight whose configuration is a DescriptiveIOConf, or the casts throw
   * ClassCastException. The anomalies are filtered by selectAnomalies before any counting, so only
   * the selected outliers decide the result.
   */
  @Override
  public NarrationInsightData getNarrationInsightData(DescriptiveID insightData)
      throws NLPException {
    TimeSeriesOutliersInsight timeSeriesOutliersInsight = (TimeSeriesOutliersInsight) insightData;
    Outliers outliers = timeSeriesOutliersInsight.getOutliers();
    Outlier[] loweOutliers = NarrationVizUtil.selectAnomalies(outliers.getLowerAnomalies(),
        (DescriptiveIOConf) timeSeriesOutliersInsight.getInsightsOverallConfiguration());
    Outlier[] upperOutliers = NarrationVizUtil.selectAnomalies(outliers.getUpperAnomalies(),
        (DescriptiveIOConf) timeSeriesOutliersInsight.getInsightsOverallConfiguration());
    List<InsightNarrationHolder> infoHolder = new ArrayList<>();
    // Builds an optional note about the excluded ongoing date from the engine's exclusion flag and
    // the ongoing-date details; it is kept only when non-null, so the list may stay empty.
    InsightNarrationHolder info =
        InsightNarrator.addInfoForExclOngDate(
            timeSeriesOutliersInsight.getInsightsOverallConfiguration().getcNEngineConfiguration()
                .isOngDateExcluded(),
            outliers.getOngoingDateDetails(), timeSeriesOutliersInsight.getDateDimension());
    if (info != null) {
      infoHolder.add(info);
    }
    // When both filtered arrays are empty, no narration is produced and the note built above is
    // dropped; array lengths are never negative, so this is an emptiness test.
    if (loweOutliers.length <= 0 && upperOutliers.length <= 0) {
      return null;
    }
    return getOutlierInsight(timeSeriesOutliersInsight.getMeasure(),
        timeSeriesOutliersInsight.getDateDimension().getFunction(), loweOutliers, upperOutliers,
        timeSeriesOutliersInsight.getInsightGroup(),
        (DescriptiveIOConf) timeSeriesOutliersInsight.getInsightsOverallConfiguration(),
        infoHolder);
  }

  @Override
  public String getTimeStatsKey() {
    return "TIME_SERIES_OUTLIERS_INSIGHT_NR";
  }

  /**
   * Assembles the holder from the measure, its function, the date granularity, a "normal" text
   * token and one or two date groups. Only lower anomalies gives CASE1, only upper gives CASE2,
   * and both gives CASE3 with the lower group listed before the upper. Neither gives null. For
   * example, 2 lower and 0 upper anomalies give CASE1 with one InsNRDate of 2 DateVals.
   */
  public static NarrationInsightData getOutlierInsight(InsightMeasure measure, Function dateFunction,
      Outlier[] lowerAnomalies, Outlier[] uppperAnomalies, InsightGroup insightGroup,
      DescriptiveIOConf insightConfiguration, List<InsightNarrationHolder> infoHolder)
      throws NLPException {
    String insightCategory = "INSIGHT_OUTLIER_CAT";
    String insightSubCategory = null;
    List<InsNRCol> insNRCols = new ArrayList<InsNRCol>();
    InsNRCol insNRMeasure = new InsNRCol(measure);
    insNRCols.add(insNRMeasure);
    List<InsNRFun> insNRFuns = new ArrayList<InsNRFun>();
    // When the measure's axis label is modified the function slot holds null, but that null is
    // still added, so the function array always has exactly one entry.
    InsNRFun insNRFun =
        !InsightColumnUtil.isAxisLabelModified(measure) ? new InsNRFun(measure.getFunction())
            : null;
    insNRFuns.add(insNRFun);
    InsNRDatePrep insNRDatePrep = new InsNRDatePrep(dateFunction);
    InsNRDatePrep insNRDatePreps[] = { insNRDatePrep };
    // The "normal" token's alternate text is computed from both anomaly arrays together, whichever
    // case is chosen below.
    InsNRSingleTxt insNRSingleTxt =
        new InsNRSingleTxt("normal", InsightNarrationType.KEY_INFO_TEXT, Boolean.FALSE, Boolean.TRUE);
    insNRSingleTxt
        .setAltToken(InsightNarratorUtil.getNormalValueInfo(lowerAnomalies, uppperAnomalies,
            dateFunction, insightConfiguration));
    InsNRSingleTxt insNRSingleTxts[] = { insNRSingleTxt };
    List<InsNRDate> insNRDates = null;
    if (lowerAnomalies.length > 0 && uppperAnomalies.length == 0) {
      insightSubCategory = "INSIGHT_OUTLIER_CASE1_SC";
      List<DateVal> dates = new ArrayList<DateVal>();
      // Each outlier becomes a DateVal of its timestamp and outlier info, keeping the order of the
      // filtered array.
      Arrays.stream(lowerAnomalies).forEach(
          outlier -> dates.add(new DateVal(outlier.getDateTime(), outlier.getOutlierInfo())));
      InsNRDate insNRDate =
          new InsNRDate(insightConfiguration, dateFunction, dates.toArray(new DateVal[dates.size()]));
      insNRDates = new ArrayList<InsNRDate>();
      insNRDates.add(insNRDate);
    } else if (uppperAnomalies.length > 0 && lowerAnomalies.length == 0) {
      insightSubCategory = "INSIGHT_OUTLIER_CASE2_SC";
      List<DateVal> dates = new ArrayList<DateVal>();
      Arrays.stream(uppperAnomalies).forEach(
          outlier -> dates.add(new DateVal(outlier.getDateTime(), outlier.getOutlierInfo())));
      InsNRDate insNRDate =
          new InsNRDate(insightConfiguration, dateFunction, dates.toArray(new DateVal[dates.size()]));
      insNRDates = new ArrayList<InsNRDate>();
      insNRDates.add(insNRDate);
    } else if (lowerAnomalies.length > 0 && uppperAnomalies.length > 0) {
      // Both groups share the same configuration and date function; the low group is added first,
      // so the narration sees the lower dates at index 0 and the upper dates at index 1.
      insNRDates = new ArrayList<InsNRDate>();
      insightSubCategory = "INSIGHT_OUTLIER_CASE3_SC";
      List<DateVal> datesLow = new ArrayList<DateVal>();
      Arrays.stream(lowerAnomalies).forEach(
          outlier -> datesLow.add(new DateVal(outlier.getDateTime(), outlier.getOutlierInfo())));
      InsNRDate insNRDateLow =
          new InsNRDate(insightConfiguration, dateFunction, datesLow.toArray(new DateVal[datesLow
              .size()]));
      insNRDates.add(insNRDateLow);
      List<DateVal> datesHigh = new ArrayList<DateVal>();
      Arrays.stream(uppperAnomalies).forEach(
          outlier -> datesHigh.add(new DateVal(outlier.getDateTime(), outlier.getOutlierInfo())));
      InsNRDate insNRDateHigh =
          new InsNRDate(insightConfiguration, dateFunction,
              datesHigh.toArray(new DateVal[datesHigh.size()]));
      insNRDates.add(insNRDateHigh);
    }else{
      // Reached only when both arrays are empty; getNarrationInsightData already returns before
      // this, so only direct callers of this public method can get null here.
      return null;
    }
    InsightNarrationHolder insightNarrationHolder =
        new InsightNarrationHolder(insightCategory, insightSubCategory);
    insightNarrationHolder.setInsightCols(insNRCols.toArray(new InsNRCol[insNRCols.size()]));
    insightNarrationHolder.setInsightFuns(insNRFuns.toArray(new InsNRFun[insNRFuns.size()]));
    insightNarrationHolder.setInsNRDatePreps(insNRDatePreps);
    insightNarrationHolder.setInsightDates(insNRDates.toArray(new InsNRDate[insNRDates.size()]));
    insightNarrationHolder.setInsightTextVals(insNRSingleTxts);
    InsightNarratorBuilder insightNarratorBuilder =
        new InsightNarratorBuilder(insightNarrationHolder);
    // The info notes collected by the caller are attached to the builder alongside the main
    // holder.
    insightNarratorBuilder.addAllInfoHolders(infoHolder);
    return NarrationVizUtil.getInsight(insightNarratorBuilder, insightGroup,
        insightConfiguration);
  }

  /**
   * The title depends only on the measure, the group and the configuration; outliers are not
   * consulted.
   */
  @Override
  public NarrationInsightData getInsightDataTitle(DescriptiveID insightData) throws NLPException {
    TimeSeriesOutliersInsight timeSeriesOutliersInsight = (TimeSeriesOutliersInsight) insightData;
    return getTitle(timeSeriesOutliersInsight.getMeasure(),
        timeSeriesOutliersInsight.getInsightGroup(),
        timeSeriesOutliersInsight.getInsightsOverallConfiguration());
  }

  @Override
  public NarrationInsightData getInsightDataDescription(DescriptiveID insightData)
      throws NLPException {
    TimeSeriesOutliersInsight timeSeriesOutliersInsight = (TimeSeriesOutliersInsight) insightData;
    Outliers outliers = timeSeriesOutliersInsight.getOutliers();
    NarrationVizUtil.selectAnomalies(outliers.getLowerAnomalies(),
        timeSeriesOutliersInsight.getInsightsOverallConfiguration());
    NarrationVizUtil.selectAnomalies(outliers.getUpperAnomalies(),
        timeSeriesOutliersInsight.getInsightsOverallConfiguration());
    ComputationEngineConversion.convertInsightDimToComputationDim(timeSeriesOutliersInsight
        .getDateDimension());
    String insightCategory = "INSIGHT_OUTLIER_CAT";
    String insightSubCategory = null;
    // Maps the date granularity to a description case: YEAR to CASE1, ABS_QUARTER to CASE2,
    // ABS_MONTH to CASE3, ABS_WEEK to CASE4 and FULLDATE to CASE5. Any other function leaves the
    // sub-category null.
    if (timeSeriesOutliersInsight.getDateDimension().getFunction() == Function.YEAR) {
      insightSubCategory = "INSIGHT_DESCRIPTION_CASE1";
    } else if (timeSeriesOutliersInsight.getDateDimension().getFunction() == Function.ABS_QUARTER) {
      insightSubCategory = "INSIGHT_DESCRIPTION_CASE2";
    } else if (timeSeriesOutliersInsight.getDateDimension().getFunction() == Function.ABS_MONTH) {
      insightSubCategory = "INSIGHT_DESCRIPTION_CASE3";
    } else if (timeSeriesOutliersInsight.getDateDimension().getFunction() == Function.ABS_WEEK) {
      insightSubCategory = "INSIGHT_DESCRIPTION_CASE4";
    } else if (timeSeriesOutliersInsight.getDateDimension().getFunction() == Function.FULLDATE) {
      insightSubCategory = "INSIGHT_DESCRIPTION_CASE5";
    }

    // Start and end dates are formatted with the same date function and stored start first, end
    // second.
    InsNRDate startDate =
        new InsNRDate(timeSeriesOutliersInsight.getInsightsOverallConfiguration(),
            timeSeriesOutliersInsight.getDateDimension().getFunction(),
            timeSeriesOutliersInsight.startDate());
    InsNRDate endDate =
        new InsNRDate(timeSeriesOutliersInsight.getInsightsOverallConfiguration(),
            timeSeriesOutliersInsight.getDateDimension().getFunction(),
            timeSeriesOutliersInsight.endDate());
    InsNRDate insNRDates[] = { startDate, endDate };
    InsightNarrationHolder insightNarrationHolder =
        new InsightNarrationHolder(insightCategory, insightSubCategory);
    insightNarrationHolder.setInsightDates(insNRDates);
    InsightNarratorBuilder insightNarratorBuilder =
        new InsightNarratorBuilder(insightNarrationHolder);
    return NarrationVizUtil.getInsight(insightNarratorBuilder,
        timeSeriesOutliersInsight.getInsightGroup(),
        timeSeriesOutliersInsight.getInsightsOverallConfiguration());
  }

  /**
   * The explanation is identical to the narration, including its null result when no anomalies are
   * selected.
   */
  @Override
  public NarrationInsightData getInsightDataExplanation(DescriptiveID insightData)
      throws NLPException {
    return getNarrationInsightData(insightData);
  }

  /**
   * Builds a holder with only the measure column, created with both flags FALSE, and no dates,
   * numbers or texts.
   */
  private NarrationInsightData getTitle(InsightColumn firstMeaCol, InsightGroup insightGroup,
      InsightsOverallConf insightConfiguration) throws NLPException {
    String insightCategory = "INSIGHT_OUTLIER_CAT";
    String insightSubCategory = "INSIGHT_TITLE";
    InsNRCol insNRCol1 = new InsNRCol(firstMeaCol, Boolean.FALSE, Boolean.FALSE);
    InsNRCol[] insNRCols = { insNRCol1 };
    InsightNarrationHolder insightNarrationHolder =
        new InsightNarrationHolder(insightCategory, insightSubCategory);
    insightNarrationHolder.setInsightCols(insNRCols);
    return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder),
        insightGroup, insightConfiguration);
  }

}
