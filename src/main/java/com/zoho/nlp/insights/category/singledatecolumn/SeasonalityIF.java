/*
 * Checks each measure in the insight meta for seasonality over one non-seasonal date column. A
 * measure is checked only if it is not a percent column, has no window function other than NORMAL,
 * and its aggregate query function falls in a supported set. The measure, the date column and the
 * meta's criteria are converted to computation-engine types and sent to the engine's seasonality
 * call. Each non-null result becomes a TimeSeriesSeasonalityInsight. A SeasonalityInsightConfig
 * can replace the meta and pick the date column by index, and any failure other than an
 * NLPException is wrapped as INSIGHT_FAILED.
 */
package com.zoho.nlp.insights.category.singledatecolumn;

import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.Seasonality;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.params.SeasonalityParams;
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
import com.zoho.nlp.insights.finder.InsightConf;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.finder.SeasonalityInsightConfig;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.TimeSeriesSeasonalityInsight;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.trace.StringTrace;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SeasonalityIF extends DescriptiveIF {

  private static final Logger LOGGER = Logger.getLogger(SeasonalityIF.class.getName());

  public SeasonalityIF(InsightMeta insightPCMeta, DBProp dbProp) {
    super(insightPCMeta, dbProp);
  }

  public SeasonalityIF(InsightMeta insightPCMeta, DescriptiveIC insightConfiguration, DBProp dbProp) {
    super(insightPCMeta, insightConfiguration, dbProp);
  }

  @Override
  public Boolean isThreadSafe() {
    return true;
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
    return "SEASONALITY";
  }

  @Override
  public String getTimeStatsKey() {
    return "SEASONALITY_INSIGHT";
  }

  /**
   * Only the first array element is inspected; getInsightData passes each measure wrapped in a
   * one-element array. The measure function is mapped to a SQL function and then to its aggregate
   * form, and a null aggregate is rejected.
   */
  public boolean validate(InsightMeasure[] measureCols, InsightDimension[] dimensionCols) {
    InsightDimension[] dateColIndeces = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensionCols).getFirst();

    if (dateColIndeces.length > 0) {
      InsightMeasure measureCol = measureCols[0];
      QueryFunction meaFun = InsightFinderUtil.getSQLFunction(measureCol.getFunction());
      QueryFunction grpMeaFun = InsightFinderUtil.getAggMeasureFunction(measureCol, meaFun);

      WindowFunction wf = measureCol.getWindowFunction()!=null? measureCol.getWindowFunction().getWindowFunctionType() : null;

      boolean noWindow 		= wf==null || wf.equals(WindowFunction.NORMAL);
      // Guarantees a non-seasonal date dimension exists, so getInsightData can read element [0] of
      // that list.
      boolean notSeasonal 	= InsightFinderUtil.getSeasonalAndNonSeasonalDateDims(dateColIndeces).getSecond().length > 0;
      boolean notPercent 	= measureCol.getColumnType()!=ColumnType.PERCENT;

      return notPercent && noWindow && notSeasonal && grpMeaFun != null &&
              ( grpMeaFun == QueryFunction.SUM 					||
                grpMeaFun == QueryFunction.COUNT 				||
                grpMeaFun == QueryFunction.DISTINCT_COUNT 		||
                grpMeaFun == QueryFunction.FORMULA 				||
                grpMeaFun == QueryFunction.AVG 					||
                grpMeaFun == QueryFunction.MIN 					||
                grpMeaFun == QueryFunction.MAX 					||
                grpMeaFun == QueryFunction.MEDIAN 				||
                grpMeaFun == QueryFunction.STANDARD_DEVIATION 	||
                grpMeaFun == QueryFunction.MODE 				||
                grpMeaFun == QueryFunction.PERCENTILE 			||
                grpMeaFun == QueryFunction.VARIANCE);
    }

    return false;
  }

  @Override
  public DescriptiveID[] getInsightData() throws NLPException {
    List<DescriptiveID> insights = new ArrayList<>();
    InsightMeta insightMeta = this.insightPCMeta;    
    // insightConfig is passed without a cast because the overload accepts any InsightConf and
    // checks the type itself.
    getInsightData(insightMeta, insightConfig, insights);

    return insights.toArray(new DescriptiveID[insights.size()]);
  }

  private void getInsightData(InsightMeta insightMeta, InsightConf insightConfiguration, List<DescriptiveID> insightData)
          throws NLPException {
    try {
      Integer targetDateColIndex = null;

      // Only a SeasonalityInsightConfig changes the defaults. With any other config, the instance
      // meta and the first non-seasonal date column are used.
      if (insightConfiguration != null && insightConfiguration instanceof SeasonalityInsightConfig) {
        SeasonalityInsightConfig seasonalityInsightConfig = (SeasonalityInsightConfig) insightConfiguration;

        if (seasonalityInsightConfig.getInsightMeta() != null) {
          insightMeta = seasonalityInsightConfig.getInsightMeta();
        }

        targetDateColIndex = seasonalityInsightConfig.getTargetDateColIndex();
      } 
      
      if(!insightMeta.isMetaBlackListed()) {
        InsightMeasure measureCols[] = insightMeta.getMeasures();
        InsightDimension[] dimensionCols = insightMeta.getDimensions();

        for (InsightMeasure measure : measureCols) {
          LOGGER.log(Level.INFO, "validating...");
          if (validate(new InsightMeasure[]{measure}, dimensionCols)) {
            insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()),
                    new StringTrace("Validated"));
            LOGGER.log(Level.INFO, "validated");
            InsightDimension[] dateCols = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensionCols).getFirst();
            InsightDimension dateCol = InsightFinderUtil.getSeasonalAndNonSeasonalDateDims(dateCols).getSecond()[0];

            if (targetDateColIndex != null) {
              // The index refers to the full dimension array and overrides the default date
              // column.
              dateCol = dimensionCols[targetDateColIndex];
            }

            DescriptiveIOConf insightOverallConfiguration = (DescriptiveIOConf) this.dbProp.getInsightConfiguration();
            ComputationEngine computationEngine = insightOverallConfiguration.getComputationEngine();
            ComputationMeasure computationMeasure = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(measure);
            ComputationDimension computationDimension = ComputationEngineConversion.convertInsightDimToComputationDim(dateCol);
            // Stays null when the meta has no criteria or an empty array, so the engine receives
            // null rather than an empty array. Example: two criteria yield a two-element array in
            // the same order.
            ComputationCriteria[] computationCriterias = null;
            InsightCriteria[] insightCriterias = insightMeta.getCriteria();
            if(insightCriterias != null && insightCriterias.length > 0) {
              List<ComputationCriteria> criteriaList = new ArrayList<ComputationCriteria>();
              for(InsightCriteria criteria : insightCriterias) {
                criteriaList.add(ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(criteria));
              }
              computationCriterias = criteriaList.toArray(new ComputationCriteria[criteriaList.size()]);
            }
            SeasonalityParams seasonalityParams = new SeasonalityParams(computationMeasure, computationDimension,
                    computationCriterias, insightOverallConfiguration.getcNEngineConfiguration());

            // A null seasonality means no insight for this measure; the loop moves on to the next
            // measure.
            Seasonality seasonality = computationEngine.getSeasonality(seasonalityParams);

            if (seasonality != null) {
              LOGGER.log(Level.INFO, "Computation Output is not null");
              TimeSeriesSeasonalityInsight timeSeriesSeasonalityInsight = new TimeSeriesSeasonalityInsight(insightOverallConfiguration,
                      measure, dateCol, seasonality);
              insightData.add(timeSeriesSeasonalityInsight);
            }
          }
        }
      }
    } catch (NLPException ne) {
      // An NLPException is rethrown as is, and any other exception is wrapped, so callers only
      // ever see NLPException.
      throw ne;
    } catch (Exception e) {
      throw new NLPException(InsightExceptions.INSIGHT_FAILED, e);
    }
  }
}
