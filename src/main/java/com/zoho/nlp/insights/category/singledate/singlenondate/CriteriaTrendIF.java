/*
 * Finds how a measure trends over a date dimension within each category of a non-date dimension,
 * and sums up those trends across the categories. The public getInsightData starts from the
 * inherited insightPCMeta and insightConfig fields. Its private overload checks each measure with
 * validate, picks one date and one category column, and hands them to handleCriteriaTrendInsight.
 * That method converts the columns into computation-engine types, asks dbProp's engine for a
 * CategoryTrend, adds one insight per category and then one summary insight.
 * constructInsightCriteria separately builds an equals filter on a single category value.
 */
package com.zoho.nlp.insights.category.singledate.singlenondate;

import com.zoho.nlp.computationengine.CategoryTrend;
import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.Finder.TrendType;
import com.zoho.nlp.computationengine.Trend;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.configuration.TrendConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.params.CategoryTrendParams;
import com.zoho.nlp.criteria.CriteriaType;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.InsightConstants;
import com.zoho.nlp.insights.InsightStatsUtil;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.DBProp;
import com.zoho.nlp.insights.db.QueryFunction;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.exception.InsightExceptions;
import com.zoho.nlp.insights.finder.CriteriaTrendInsightConfig;
import com.zoho.nlp.insights.finder.DescriptiveIC;
import com.zoho.nlp.insights.finder.DescriptiveIF;
import com.zoho.nlp.insights.finder.InsightConf;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.insightdata.CategoryTimeSeriesTrendInsight;
import com.zoho.nlp.insights.insightdata.CriteriaTimeSeriesTrendInsight;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.translation.datastructure.string.StringCriteria;
import com.zoho.nlp.translation.datastructure.string.StringIndvCriteria;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CriteriaTrendIF extends DescriptiveIF {
  private static final Logger LOGGER = Logger.getLogger(CriteriaTrendIF.class.getName());

  public CriteriaTrendIF(InsightMeta insightPCMeta, DBProp dbProp) {
    super(insightPCMeta, dbProp);
  }

  public CriteriaTrendIF(InsightMeta insightPCMeta, DescriptiveIC insightConfiguration, DBProp dbProp) {
    super(insightPCMeta, insightConfiguration, dbProp);
  }

  /**
   * A measure qualifies only if its aggregate function is one of the listed ones, it is not a
   * PERCENT column, it has no window, and the dimensions include at least one date and one
   * non-date column; for example SUM over a date plus a text dimension passes, while the same SUM
   * on a PERCENT column fails.
   */
  public boolean validate(InsightMeasure measureCol, InsightDimension[] dimensionCols) {
    Pair<InsightDimension[], InsightDimension[]> dimIndeces =
      InsightFinderUtil.getDateAndNonDateDimIndeces(dimensionCols);
    InsightDimension[] dateColIndeces = dimIndeces.getFirst();
    InsightDimension[] nonDateColIndeces = dimIndeces.getSecond();

    QueryFunction meaFun = InsightFinderUtil.getSQLFunction(measureCol.getFunction());
    // The aggregate function can be null, which makes testMesure false and rejects the measure.
    QueryFunction grpMeaFun = InsightFinderUtil.getAggMeasureFunction(measureCol, meaFun);
    boolean testMesure = grpMeaFun != null && (grpMeaFun == QueryFunction.SUM
      || grpMeaFun == QueryFunction.COUNT || grpMeaFun == QueryFunction.DISTINCT_COUNT
      || grpMeaFun == QueryFunction.FORMULA || grpMeaFun == QueryFunction.AVG
      || grpMeaFun == QueryFunction.MIN || grpMeaFun == QueryFunction.MAX
      || grpMeaFun == QueryFunction.MEDIAN || grpMeaFun == QueryFunction.STANDARD_DEVIATION
      || grpMeaFun == QueryFunction.MODE || grpMeaFun == QueryFunction.PERCENTILE
      || grpMeaFun == QueryFunction.VARIANCE);
    boolean window = InsightFinderUtil.isWindowPresent(measureCol);

    boolean notPercent = measureCol.getColumnType() != ColumnType.PERCENT;

    return (notPercent && !window) &&
      (dateColIndeces.length > 0 && nonDateColIndeces.length > 0)
      && testMesure;
  }

  @Override
  public Boolean isThreadSafe() {
    return Boolean.TRUE;
  }

  /**
   * These four fixed keys label the category, subcategory, log name and timing-stats entry;
   * getInsightData also passes the timing key to the tracer when a measure is validated.
   */
  @Override
  public String getInsightCategoryLabel() {
    return "CRITERIA_INSIGHT_CATEGORY";
  }

  @Override
  public String getInsightSubCategoryLabel() {
    return "TREND";
  }

  @Override
  public String getDescriptiveNameForLog() {
    return "TREND_FOR_CRITERIA";
  }

  @Override
  public String getTimeStatsKey() {
    return "CRITERIA_TREND_INSIGHT";
  }

  @Override
  public DescriptiveID[] getInsightData() throws NLPException {
    // A fresh list per call collects the results, so each measure adds its per-category insights
    // first and its summary last.
    List<DescriptiveID> insights = new ArrayList<>();
    InsightMeta insightMeta = insightPCMeta;
    getInsightData(insightMeta, insightConfig, insights);
    return insights.toArray(new DescriptiveID[insights.size()]);
  }

  private void getInsightData(InsightMeta insightMeta, InsightConf insightConfiguration,
                              List<DescriptiveID> insights) throws NLPException {
    try {
      // Blacklisted metadata yields an empty array rather than an error.
      if (!insightMeta.isMetaBlackListed()) {
        Integer targetDateColIndex = null;
        Integer targetNonDateColIndex = null;
        // Only a CriteriaTrendInsightConfig can supply an override meta and target column indices;
        // any other configuration leaves both indices null, so the defaults below apply.
        if (insightConfiguration != null &&
          insightConfiguration instanceof CriteriaTrendInsightConfig) {
          CriteriaTrendInsightConfig criteriaTrendInsightConfig =
            (CriteriaTrendInsightConfig) insightConfiguration;
          if (criteriaTrendInsightConfig.getInsightMeta() != null) {
            // From here on the measures, dimensions and criteria all come from the override meta,
            // not from the one passed in.
            insightMeta = criteriaTrendInsightConfig.getInsightMeta();
          }
          targetDateColIndex = criteriaTrendInsightConfig.getTargetDateColIndex();
          targetNonDateColIndex = criteriaTrendInsightConfig.getTargetNonDateColIndex();
        }

        InsightMeasure[] measureCols = insightMeta.getMeasures();
        InsightDimension[] dimensionCols = insightMeta.getDimensions();
        // Each measure is validated and processed on its own, so one failing validation only skips
        // that measure.
        for (int i = 0; i < measureCols.length; i++) {
          InsightMeasure measureCol = measureCols[i];
          LOGGER.log(Level.INFO, "validating...");
          if (validate(measureCol, dimensionCols)) {
            insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(this.getTimeStatsKey()), new StringTrace("Validated"));
            LOGGER.log(Level.INFO, "validated");
            Pair<InsightDimension[], InsightDimension[]> dimIndeces =
              InsightFinderUtil.getDateAndNonDateDimIndeces(dimensionCols);
            InsightDimension[] dateCols = dimIndeces.getFirst();
            InsightDimension[] nonDateCols = dimIndeces.getSecond();
            InsightDimension dateCol = null;
            InsightDimension nonDateCol = null;
            if (targetDateColIndex != null) {
              // The target index is applied directly to dimensionCols, so it must be a valid
              // position in the chosen meta's dimensions; a bad index ends in the generic catch
              // below as INSIGHT_FAILED.
              dateCol = dimensionCols[targetDateColIndex];
            } else {
              // With no target date index, the first non-seasonal date dimension is used. If there
              // is none, the measure is skipped.
              InsightDimension[] nonSeasonalDateCols = InsightFinderUtil.getSeasonalAndNonSeasonalDateDims(dateCols).getSecond();
              if (nonSeasonalDateCols.length == 0) {
                continue;
              }
              dateCol = nonSeasonalDateCols[0];
            }
            // Without a target index the category column comes from dbProp's configuration, which
            // must therefore be a DescriptiveIOConf or the cast throws.
            if (targetNonDateColIndex != null) {
              nonDateCol = dimensionCols[targetNonDateColIndex];
            } else {
              nonDateCol = ((DescriptiveIOConf) dbProp.getInsightConfiguration()).getCategoryDimension();
            }

            handleCriteriaTrendInsight(measureCol, dateCol, nonDateCol, null,
              insights, dbProp, insightMeta);
          }
        }
      }
    } catch (NLPException ne) {
      throw ne;
    } catch (Exception ex) {
      throw new NLPException(InsightExceptions.INSIGHT_FAILED, ex);
    }
  }

  /**
   * Runs one category trend computation for a single measure, date column and category column, and
   * appends the results to insights; the string array parameter is not read in the body.
   */
  private void handleCriteriaTrendInsight(InsightMeasure measureCol, InsightDimension dateCol, InsightDimension nonDateCol,
                                          String[] nonDateValues, List<DescriptiveID> insights,
                                          DBProp dbProp, InsightMeta insightMeta) throws Exception {

    DescriptiveIOConf insightConfiguration = (DescriptiveIOConf) dbProp.getInsightConfiguration();
    // The meta's criteria are passed to the engine so the trend is computed over the filtered data
    // only.
    ComputationCriteria[] computationCriterias = ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(insightMeta.getCriteria());
    ComputationEngine computationEngine = dbProp.getInsightConfiguration().getComputationEngine();
    ComputationMeasure computationMeasure = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(measureCol);
    ComputationDimension dateDim = ComputationEngineConversion.convertInsightDimToComputationDim(dateCol);
    ComputationDimension nonDateDim = ComputationEngineConversion.convertInsightDimToComputationDim(nonDateCol);
    TrendConfiguration trendConfiguration = new TrendConfiguration(TrendConfiguration.TrendScope.ZLABS_INSIGHTS);
    // The category setup takes its value order from the configuration and caps the categories at
    // MAX_CATEGORY_INSIGHTS.
    CategoryConfiguration categoryConfiguration = new CategoryConfiguration(nonDateDim, insightConfiguration.getSortedCategoryValues(), InsightConstants.MAX_CATEGORY_INSIGHTS, InsightConstants.DEFAULT_VALUE_DATE_CATEGORY);
    CategoryTrendParams categoryTrendParams = new CategoryTrendParams(computationMeasure, dateDim, nonDateDim, computationCriterias, insightConfiguration.getcNEngineConfiguration(), trendConfiguration, categoryConfiguration);
    // A null result from the engine adds nothing for this measure.
    CategoryTrend categoryTrend = computationEngine.getTrend(categoryTrendParams);
    if (categoryTrend != null) {
      LOGGER.log(Level.INFO, "Computation Output is not null");
      List<String> upTrendList = new ArrayList<>();
      List<String> downTrendList = new ArrayList<>();
      List<String> noChangeTrendList = new ArrayList<>();
      List<String> bestCat = new ArrayList<>();
      List<String> worstCat = new ArrayList<>();
      // These hold the largest positive and the most negative change seen so far, and stay null
      // until a category qualifies.
      Double bestCatPct = null;
      Double worstCatPct = null;
      Map<String, Trend> categoryTrendMap = categoryTrend.getCategoryTrendMap();
      for (String value : categoryTrendMap.keySet()) {
        if (categoryTrendMap.containsKey(value)) {
          TrendType trendType = categoryTrendMap.get(value).getTrendType();

          // Every category gets its own insight, even when its change is null or zero.
          CriteriaTimeSeriesTrendInsight criteriaTimeSeriesTrendInsight = new CriteriaTimeSeriesTrendInsight(insightMeta, measureCol, nonDateCol, dateCol, value, categoryTrendMap.get(value), insightConfiguration);
          insights.add(criteriaTimeSeriesTrendInsight);
          TrendType trend = categoryTrendMap.get(value).getTrendType();
          Double chgInPct = categoryTrendMap.get(value).getChangeInPct();
          // A category with a null change is left out of the best and worst lists and out of every
          // trend list.
          if (chgInPct != null) {
            if (chgInPct > 0) {
              // Worked example with A=+10, B=+25, C=+25 in key order: A makes best [A] at 10, B is
              // larger and resets best to [B] at 25, and C ties, so it is appended to give [B, C].
              // Positive infinity never becomes the best.
              if ((bestCatPct == null || chgInPct > bestCatPct) && chgInPct != Double.POSITIVE_INFINITY && chgInPct != Double.NaN) {
                bestCat = new ArrayList<>();
                bestCat.add(value);
                bestCatPct = chgInPct;
              } else {
                // An equal value extends the tie list, and any smaller positive change is ignored.
                if (Objects.equals(chgInPct, bestCatPct)) {
                  bestCat.add(value);
                }
              }
            } else {
              // A change of exactly zero fails both tests, so it is neither best nor worst; worst
              // works like best, with ties appended and negative infinity excluded.
              if (chgInPct < 0 && (chgInPct != Double.NEGATIVE_INFINITY && chgInPct != Double.NaN)) {
                if (worstCatPct == null || chgInPct < worstCatPct) {
                  worstCat = new ArrayList<>();
                  worstCat.add(value);
                  worstCatPct = chgInPct;
                } else {
                  if (Objects.equals(chgInPct, worstCatPct)) {
                    worstCat.add(value);
                  }
                }
              }
            }
            // Each category lands in at most one trend list, and any trend type other than these
            // three lands in none.
            if (trend != null) {
              switch (trend) {
                case FLAT:
                  noChangeTrendList.add(value);
                  break;
                case UPTREND:
                  upTrendList.add(value);
                  break;
                case DOWNTREND:
                  downTrendList.add(value);
                  break;
              }
            }
          }

        }

      }
      // The summary needs both range dates; without them only the per-category insights are
      // returned.
      if (categoryTrend.getDateRange() != null) {
        String startDate = categoryTrend.getDateRange().getFirst();
        String endDate = categoryTrend.getDateRange().getSecond();
        if (startDate != null && endDate != null) {
          // The range dates are epoch milliseconds, hence the final true. bestCatPct and
          // worstCatPct stay null when no category qualified.
          CategoryTimeSeriesTrendInsight categoryTimeSeriesTrendInsight = new CategoryTimeSeriesTrendInsight(insightConfiguration, categoryTrend, measureCol, nonDateCol, dateCol, bestCatPct, worstCatPct, upTrendList, downTrendList, noChangeTrendList, bestCat, worstCat, startDate, endDate, true);
          // The summary is given the date column's grouping function to go with the range dates.
          categoryTimeSeriesTrendInsight.setDateFunction(dateCol.getFunction());
          insights.add(categoryTimeSeriesTrendInsight);
        }
      }
    }
  }

  /**
   * Builds an include criterion that limits nonDateCol to exactly filterValue, copying the
   * column's identity, type, function and allowed functions; for "East" it yields an
   * INDIVIDUAL_VALUES criterion holding one EQUALS entry "East" and criteria values ["East"].
   */
  private InsightCriteria constructInsightCriteria(InsightDimension nonDateCol, String filterValue) {
    Long clusterId = nonDateCol.getClusterID();
    Long tableID = nonDateCol.getTableID();
    Long columnId = nonDateCol.getColumnID();
    String tableName = nonDateCol.getTableName();
    String columnName = nonDateCol.getColumnName();
    ColumnType columnType = nonDateCol.getColumnType();
    Function function = nonDateCol.getFunction();
    CriteriaType criteriaType = CriteriaType.INDIVIDUAL_VALUES;
    StringCriteria standardCriteria = new StringCriteria();
    StringIndvCriteria stringIndvCriteria = new StringIndvCriteria();
    stringIndvCriteria.setStringValue(filterValue);
    // Both the single entry and the whole criterion are marked as included, so matching rows are
    // kept rather than excluded.
    stringIndvCriteria.setCriteriaIncluded(Boolean.TRUE);
    stringIndvCriteria.setStringIndvCriteriaType(StringIndvCriteria.StringIndvCriteriaType.EQUALS);
    standardCriteria.setStringCriteria(new StringIndvCriteria[]{stringIndvCriteria});
    Boolean isCriteriaIncluded = Boolean.TRUE;
    InsightCriteria insightCriteria = new InsightCriteria(clusterId, tableID, columnId, tableName, columnName,
      columnType, function, criteriaType, standardCriteria, isCriteriaIncluded);
    // The allowed-function settings are copied from the column so the criterion accepts the same
    // functions as its source dimension.
    insightCriteria.setAllFunctionsAllowed(nonDateCol.isAllFunctionsAllowed());
    insightCriteria.setAllowedFunctions(nonDateCol.getAllowedFunctions());
    insightCriteria.setCriteriaValues(new String[]{filterValue});
    return insightCriteria;
  }
}
