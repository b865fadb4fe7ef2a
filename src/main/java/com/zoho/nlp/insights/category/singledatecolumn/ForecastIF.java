/*
 * Builds time-series forecast insights. For each measure that validate accepts, it picks a
 * non-seasonal date dimension, or the dimension at a configured index, and converts the measure,
 * that dimension and any criteria into computation-engine objects. It then asks the engine for a
 * forecast, and each non-null ForecastResult becomes a TimeSeriesForecastInsight in the returned
 * array. A ForecastInsightConfig can replace the insight meta and fix the date column. Failures
 * other than NLPException are wrapped as INSIGHT_FAILED.
 */
package com.zoho.nlp.insights.category.singledatecolumn;

import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.WindowFunction;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.InsightStatsUtil;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.DBProp;
import com.zoho.nlp.insights.db.QueryFunction;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.exception.InsightExceptions;
import com.zoho.nlp.insights.finder.DescriptiveIC;
import com.zoho.nlp.insights.finder.DescriptiveIF;
import com.zoho.nlp.insights.finder.ForecastInsightConfig;
import com.zoho.nlp.insights.finder.InsightConf;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.TimeSeriesForecastInsight;
import com.zoho.nlp.insights.timeseries.ForecastResult;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.trace.StringTrace;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ForecastIF extends DescriptiveIF {
  private static final Logger LOGGER = Logger.getLogger(ForecastIF.class.getName());
  
  public ForecastIF(InsightMeta insightPCMeta, DBProp dbProp) {
    super(insightPCMeta,dbProp);
  }

  public ForecastIF(InsightMeta insightPCMeta,
      DescriptiveIC insightConfiguration, DBProp dbProp) {
    super(insightPCMeta, insightConfiguration,dbProp);
    
  }
  
  
  
  @Override
  public Boolean isThreadSafe(){
    return Boolean.TRUE;
  }

 
  @Override
  public String getInsightCategoryLabel() {
    return "DATE_INSIGHT_CATEGORY";
  }

  @Override
  public String getInsightSubCategoryLabel() {
    return "TREND";
  }

  @Override
  public String getDescriptiveNameForLog() {
    return "FORECAST";
  }
  
  @Override
  public String getTimeStatsKey() {
    return "FORECAST_INSIGHT";
  }

  

  /**
   * Accepts a measure when there is at least one date dimension and the first measure is not a
   * percent column. It also needs no window function other than NORMAL, at least one non-seasonal
   * date dimension, and an aggregated function among the twelve listed.
   */
  public boolean validate(InsightMeasure[] measureCols,
      InsightDimension[] dimensionCols) {
    InsightDimension[] dateColIndeces = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensionCols).getFirst();

    if (dateColIndeces.length > 0) {
      InsightMeasure measureCol = measureCols[0];
      // The measure's function is mapped to a SQL function and then to its aggregated form. A null
      // aggregated function rejects the measure even if every other check passes.
      QueryFunction meaFun = InsightFinderUtil.getSQLFunction(measureCol.getFunction());
      QueryFunction grpMeaFun = InsightFinderUtil.getAggMeasureFunction(measureCol, meaFun);
      WindowFunction wf = measureCol.getWindowFunction() != null
          ? measureCol.getWindowFunction().getWindowFunctionType() : null;
      boolean noWindow = wf == null || wf.equals(WindowFunction.NORMAL);
      // Despite its name, this flag is true when the non-seasonal group (the pair's second
      // element) is non-empty. That group is where the forecast later takes its date column from.
      boolean notSeasonal = InsightFinderUtil.getSeasonalAndNonSeasonalDateDims(dateColIndeces).getSecond()
          .length > 0;
      boolean notPercent = measureCol.getColumnType() != ColumnType.PERCENT;
      return notPercent && noWindow  && notSeasonal && grpMeaFun != null && (grpMeaFun == QueryFunction.SUM
          || grpMeaFun == QueryFunction.COUNT
          || grpMeaFun == QueryFunction.DISTINCT_COUNT
          || grpMeaFun == QueryFunction.FORMULA || grpMeaFun == QueryFunction.AVG
          || grpMeaFun == QueryFunction.MIN || grpMeaFun == QueryFunction.MAX
          || grpMeaFun == QueryFunction.MEDIAN
          || grpMeaFun == QueryFunction.STANDARD_DEVIATION
          || grpMeaFun == QueryFunction.MODE || grpMeaFun == QueryFunction.PERCENTILE
          || grpMeaFun == QueryFunction.VARIANCE);
    }
    return false;
  }

  @Override
  public DescriptiveID[] getInsightData() throws NLPException {
    // Insights accumulate in this list, so a blacklisted meta or no passing measure yields an
    // empty array, not null.
    List<DescriptiveID> insights = new ArrayList<>();
    InsightMeta insightMeta = insightPCMeta;
    getInsightData(insightMeta, insightConfig, insights);
    return insights.toArray(new DescriptiveID[insights.size()]);
  }
  
  
  private void getInsightData(InsightMeta insightMeta,
      InsightConf insightConfiguration, List<DescriptiveID> insightData)
      throws NLPException 
  {
    try {
      Integer targetDateColIndex = null;
      // Only a ForecastInsightConfig changes the run; any other configuration type leaves the meta
      // from the constructor and no target index.
      if (insightConfiguration != null) {
        if (insightConfiguration instanceof ForecastInsightConfig) {
          ForecastInsightConfig forecastInsightConfig = (ForecastInsightConfig) insightConfiguration;
          if (forecastInsightConfig.getInsightMeta() != null) {
            insightMeta = forecastInsightConfig.getInsightMeta();
          }
          targetDateColIndex = forecastInsightConfig.getTargetDateColIndex();
        }
      }
    // A blacklisted meta produces no insights at all.
    if (!insightMeta.isMetaBlackListed()) {
      InsightMeasure[] measureCols = insightMeta.getMeasures();
      InsightDimension[] dimensionCols = insightMeta.getDimensions();

      for (InsightMeasure measure : measureCols) {
        LOGGER.log(Level.INFO,"validating...");
        // Each measure is validated alone by wrapping it in a one-element array, since validate
        // inspects only index 0.
        if (validate(new InsightMeasure[] { measure }, dimensionCols)) {
          insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()), new StringTrace("Validated"));
          LOGGER.log(Level.INFO,"validated");
          InsightDimension[] dateCols = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensionCols).getFirst();
          
          // Index 0 exists here because validate already required a non-empty non-seasonal group.
          InsightDimension dateCol = InsightFinderUtil.getSeasonalAndNonSeasonalDateDims(dateCols).getSecond()[0];
          
          // The configured index points into the full dimension array, not just the date
          // dimensions. An out-of-range index throws, which the generic catch turns into
          // INSIGHT_FAILED.
          if(targetDateColIndex != null) {
            dateCol = dimensionCols[targetDateColIndex];
          }

          // The cast assumes the overall configuration is a DescriptiveIOConf; it supplies both
          // the computation engine and the engine configuration passed below.
          DescriptiveIOConf insightOverallConfiguration = (DescriptiveIOConf) dbProp.getInsightConfiguration();
       
          ComputationEngine computationEngine = insightOverallConfiguration.getComputationEngine();
          ComputationMeasure computationMeasure = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(measure);
          ComputationDimension computationDimension = ComputationEngineConversion.convertInsightDimToComputationDim(dateCol);
          
          // Criteria stay null when the meta has none, and the engine then receives null rather
          // than an empty array.
          ComputationCriteria[] computationCriterias = null;
          InsightCriteria[] insightCriterias = insightMeta.getCriteria();
          if(insightCriterias != null && insightCriterias.length > 0) {
            List<ComputationCriteria> criteriaList = new ArrayList<>();
            for(InsightCriteria criteria : insightCriterias ) {
              criteriaList.add(ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(criteria));
            }
            computationCriterias = criteriaList.toArray(new ComputationCriteria[criteriaList.size()]);
          }
          
          ForecastResult forecastResult = computationEngine.getForecast(computationMeasure,
              computationDimension, computationCriterias, insightOverallConfiguration.getcNEngineConfiguration(), null );
          
          // A null forecast simply skips this measure; the loop moves on to the next one.
          if (forecastResult != null) {
            LOGGER.log(Level.INFO,"Computation Output is not null");
            TimeSeriesForecastInsight timeSeriesForecastInsight = new TimeSeriesForecastInsight(insightOverallConfiguration,forecastResult,measure,dateCol);
            insightData.add(timeSeriesForecastInsight);
          }
        }
      }
    }
    
    } catch (NLPException ne) {
      throw ne;
    } catch (Exception e) {
      throw new NLPException(InsightExceptions.INSIGHT_FAILED, e);
    }
  }

}
