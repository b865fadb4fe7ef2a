/*
 * Holds only public string constants naming configuration keys and insight categories. The string
 * values, not the constant names, must match the text that is read or written elsewhere, so
 * changing a value changes the expected text while renaming a constant does not.
 */
package com.zoho.nlp.insights.config;

public class InsightConfigJSONConstants {
  /**
   * Keys for the category, the insight metadata and the target date and non-date column indexes.
   */
  public static final String IC_CATEGORY = "category";
  public static final String IC_INSIGHTMETA = "insightMeta";
  public static final String IC_TARGET_DATE_COL_INDEX = "targetDateColIndex";
  public static final String IC_TARGET_NON_DATE_COL_INDEX = "targetNonDateColIndex";

  /**
   * Keys describing measures, dimensions, tables, columns, functions and criteria. Several values
   * are short abbreviations and must be used exactly as written.
   */
  public static final String IC_TARGET_FIRST_MEASURE_INDEX = "firstMeaColIndex";
  public static final String IC_TARGET_SECOND_MEASURE_INDEX = "secondMeaColIndex";
  public static final String IC_DIMENSIONS = "dimensions";
  public static final String IC_MEASURES = "measures";
  public static final String IC_TABLE_NAME = "tname";
  public static final String IC_COLUMN_NAME = "cname";
  public static final String IC_FUNCTION = "fun";
  public static final String IC_WINDOWFUNCTION = "wf";
  public static final String IC_WINDOWFUNCTION_BASEDIMENSIONINDEX = "wfbdi";
  /**
   * IC_CRITERIATYPE holds ct, while IC_CRITERION and IC_CRITERIA hold the singular and plural
   * words, so each of the three stays a distinct key.
   */
  public static final String IC_CRITERIATYPE = "ct";
  public static final String IC_CRITERION = "criterion";
  public static final String IC_CRITERIA = "criteria";
  public static final String IC_CRITERIAINCLUDED = "criteriaInc";
  public static final String IC_GROWTHPERIOD = "growthPeriod";
  public static final String IC_ORDERBY = "orderBy";

  /**
   * Category identifiers. Some values are spelled differently from their constant names:
   * IC_CAT_CRITRIACORRELATION holds criteriaCorrelation and IC_CAT_PERCENTCHANGERECENTPERIOD holds
   * percentChangeRecentPeriodInsight. Search by value when tracing a category.
   */
  public static final String IC_CAT_AVERAGEOVERPERIOD = "averageOverPeriod";
  public static final String IC_CAT_CATEGORYLASTDATETREND = "categoryLastDateTrend";
  public static final String IC_CAT_CORRELATEDMEASUREPERCENTAGE = "correlatedMeasurePercentage";
  public static final String IC_CAT_CRITRIACORRELATION = "criteriaCorrelation";
  public static final String IC_CAT_CRITRIATSOUTLIER = "criteriaTSOutlier";
  public static final String IC_CAT_CRITERIATREND = "criteriaTrend";
  public static final String IC_CAT_CRITERIAFORECAST = "criteriaForecast";
  public static final String IC_CAT_CRITERIASEASONALITY = "criteriaSeasonality";
  public static final String IC_CAT_CRITERIAWISEINCLINEDECLINE = "criteriaWiseInclineDecline";
  public static final String IC_CAT_DIMCOUNT = "dimCount";
  public static final String IC_CAT_DIMMINMAX = "dimMinMax";
  public static final String IC_CAT_HIGHESTLOWESTWF = "highestLowestWF";
  public static final String IC_CAT_LARGESTSINGLEINCLINEDECLINE = "largestSingleInclineDecline";
  public static final String IC_CAT_LOWVARIANCE = "lowVariance";
  public static final String IC_CAT_LOWVARIANCEMULTIDIMENSION = "lowVarianceMultiDimension";
  public static final String IC_CAT_MEASURECOUNTINSIGHT = "measureCountInsight";
  public static final String IC_CAT_MEASURECORRELATIONINSIGHT = "measureCorrelationInsight";
  public static final String IC_CAT_MEASURESTANDARDDEVIATION = "measureStandardDeviation";
  public static final String IC_CAT_MINMAX = "minMax";
  public static final String IC_CAT_MODE = "mode";
  public static final String IC_CAT_PARETOANALYSIS = "paretoAnalysis";
  public static final String IC_CAT_PEAKANDVALLEY = "peakAndValley";
  public static final String IC_CAT_PERCENTCHANGEOVERTIME = "percentChangeOverTime";
  public static final String IC_CAT_PERCENTCHANGERECENTPERIOD = "percentChangeRecentPeriodInsight";
  /**
   * criteriaSum and criteriaMinMax sit among the general categories rather than beside the other
   * criteria-prefixed values; declaration order has no effect on the constants.
   */
  public static final String IC_CAT_CRITERIASUM = "criteriaSum";
  public static final String IC_CAT_CRITERIAMINMAX = "criteriaMinMax";
  public static final String IC_CAT_SKEWNESS = "skewness";
  public static final String IC_CAT_STEADYSHARE = "steadyShare";
  public static final String IC_CAT_SUM = "sum";
  public static final String IC_CAT_TIMEOVERTIME = "timeOverTime";
  public static final String IC_CAT_TREND = "trend";
  public static final String IC_CAT_FORECAST = "forecast";
  public static final String IC_CAT_SEASONALITY = "seasonality";
  public static final String IC_CAT_TIMESERIESOUTLIER = "timeSeriesOutlier";
  public static final String IC_CAT_YEAROVERYEAR = "yearOverYear";

}
