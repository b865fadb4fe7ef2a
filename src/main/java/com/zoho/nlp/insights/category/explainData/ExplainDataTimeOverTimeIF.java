/*
 * Finds time-over-time growth insights for measures aggregated over a date dimension. The public
 * getInsightData walks every measure of the meta, which a TimeOverTimeInsightConfig may replace,
 * and keeps only those that pass validate. For each one it picks a date column, converts the
 * measure, date column and focused criteria into computation-engine types, and asks the engine for
 * per-period growth. It adds a TimeOverTimeInsight when enough periods come back. The growth
 * configuration comes from the insight config or is derived from the date function, and once set
 * it carries over to later measures in the same scan.
 */
package com.zoho.nlp.insights.category.explainData;

import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.TimeOverTimeGrowth;
import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.configuration.GrowthConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.dataprocessor.util.CEdatefunctions;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.computationengine.params.TimeOverTimeGrowthParams;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.function.WindowFunction;
import com.zoho.nlp.genericnumber.GenericDouble;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.InsightStatsUtil;
import com.zoho.nlp.insights.QueryColumn;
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
import com.zoho.nlp.insights.finder.TimeOverTimeInsightConfig;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.TimeOverTimeInsight;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrator;
import com.zoho.nlp.trace.StringTrace;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ExplainDataTimeOverTimeIF extends DescriptiveIF {
   private static final Logger LOGGER = Logger.getLogger(ExplainDataTimeOverTimeIF.class.getName());

   public ExplainDataTimeOverTimeIF(InsightMeta insightsMeta, DBProp dbProp) {
      super(insightsMeta, dbProp);
   }

   public ExplainDataTimeOverTimeIF(InsightMeta insightsMeta, DescriptiveIC insightConfiguration, DBProp dbProp) {
      super(insightsMeta, insightConfiguration, dbProp);
   }

   /**
    * Validates against the meta held by this finder rather than one supplied by an insight config.
    */
   public boolean validate(InsightMeasure[] measureCols, InsightDimension[] dimensionCols) {
      return this.validate(this.insightPCMeta, measureCols, dimensionCols);
   }

   /**
    * Requires focused criteria, at least one date dimension, and a non-empty measure array,
    * because only index 0 is read. The first measure must aggregate as SUM, COUNT, DISTINCT_COUNT,
    * FORMULA or AVG and have no window function, or a NORMAL one. The first date column's function
    * must be neither seasonal nor DATE_TIME. Any other case returns false.
    */
   private boolean validate(InsightMeta insightMeta, InsightMeasure[] measureCols, InsightDimension[] dimensionCols) {
      InsightDimension[] dateCols = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensionCols).getFirst();
      if (insightMeta.getFocusedCriteria() == null) {
         return false;
      } else if (dateCols.length < 1) {
         return false;
      } else {
         InsightMeasure measureCol = measureCols[0];
         QueryFunction meaFun = InsightFinderUtil.getSQLFunction(measureCol.getFunction());
         QueryFunction grpMeaFun = InsightFinderUtil.getAggMeasureFunction(measureCol, meaFun);
         WindowFunction wf = measureCol.getWindowFunction() != null ? measureCol.getWindowFunction().getWindowFunctionType() : null;
         boolean notSeasonal = !InsightFinderUtil.isSeasonalDateFunction(dateCols[0].getFunction());
         boolean notDateTime = !dateCols[0].getFunction().equals(Function.DATE_TIME);
         boolean noWindow = wf == null || wf.equals(WindowFunction.NORMAL);
         return noWindow && notSeasonal && notDateTime && grpMeaFun != null && (grpMeaFun.equals(QueryFunction.SUM) || grpMeaFun.equals(QueryFunction.COUNT) || grpMeaFun.equals(QueryFunction.DISTINCT_COUNT) || grpMeaFun.equals(QueryFunction.FORMULA) || grpMeaFun.equals(QueryFunction.AVG));
      }
   }

   public Boolean isThreadSafe() {
      return true;
   }

   public String getInsightCategoryLabel() {
      return "EXPLAINDATA_INSIGHT_CATEGORY";
   }

   public String getInsightSubCategoryLabel() {
      return "MINMAX";
   }

   public String getDescriptiveNameForLog() {
      return "TIME_OVER_TIME";
   }

   /**
    * Used when tracing validation to look up the display stats constant for this finder.
    */
   public String getTimeStatsKey() {
      return "EXPLAIN_DATA_TIME_OVER_TIME_INSIGHT";
   }

   /**
    * Returns an empty array when no measure yields an insight.
    */
   public DescriptiveID[] getInsightData() throws NLPException {
      List<DescriptiveID> insights = new ArrayList<>();
      InsightMeta insightMeta = this.insightPCMeta;
      this.getInsightData(insightMeta, this.insightConfig, insights);
      return insights.toArray(new DescriptiveID[insights.size()]);
   }

   private void getInsightData(InsightMeta insightMeta, InsightConf insightConf, List<DescriptiveID> insightData) throws NLPException {
      try {
         Integer preferredDateColIndex = null;
         InsightDimension dateDim = null;
         GrowthConfiguration config = null;
         // A TimeOverTimeInsightConfig replaces the meta and may supply a preferred date dimension
         // index and a growth configuration. Any other config keeps the meta passed in.
         if (insightConf != null && insightConf instanceof TimeOverTimeInsightConfig) {
            TimeOverTimeInsightConfig timeOverTimeInsightConfig = (TimeOverTimeInsightConfig)insightConf;
            insightMeta = timeOverTimeInsightConfig.getInsightMeta();
            preferredDateColIndex = timeOverTimeInsightConfig.getTargetDateDimIndex();
            config = timeOverTimeInsightConfig.getGrowthConfiguration();
         }

         // A null or blacklisted meta produces no insights and no error.
         if (insightMeta != null && !insightMeta.isMetaBlackListed()) {
            InsightMeasure[] measureCols = insightMeta.getMeasures();
            InsightDimension[] dimensionCols = insightMeta.getDimensions();

            for(int i = 0; i < measureCols.length; ++i) {
               InsightMeasure measure = measureCols[i];
               LOGGER.log(Level.INFO, "validating...");
               // Each measure is validated alone, wrapped in a one-element array.
               if (this.validate(insightMeta, InsightFinderUtil.getInsightMetaArr(measure), dimensionCols)) {
                  this.insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(this.getTimeStatsKey()), new StringTrace("Validated"));
                  LOGGER.log(Level.INFO, "validated");
                  // The preferred index selects from all dimensions, so it may point at a
                  // different column than the first date column that validate checked.
                  if (preferredDateColIndex != null) {
                     dateDim = dimensionCols[preferredDateColIndex];
                  } else {
                     InsightDimension[] dateCols = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensionCols).getFirst();
                     dateDim = dateCols[0];
                  }

                  // Works on a clone, so changing its function below leaves the dimension held by
                  // the meta untouched.
                  InsightDimension dateCol = (InsightDimension)dateDim.clone();
                  Function dateFunction = InsightFinderUtil.getAllowedDescendantDateFunction(dateCol.getFunction(), dateCol);
                  dateCol.setFunction(dateFunction);
                  // The first of these group functions later sets the insight's date function, so
                  // this array must not be empty.
                  QueryFunction[] dateFuns = InsightFinderUtil.getDateGrpFunctions(dateCol, null, this.dbProp, insightMeta);
                  DescriptiveIOConf insightOverallConfiguration = (DescriptiveIOConf)this.dbProp.getInsightConfiguration();
                  ComputationEngine computationEngine = insightOverallConfiguration.getComputationEngine();
                  ComputationMeasure computationMeasure = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(measure);
                  ComputationDimension computationDimension = ComputationEngineConversion.convertInsightDimToComputationDim(dateCol);
                  ComputationCriteria[] computationCriterias = null;
                  // Validation already rejected metas without focused criteria, so in this loop
                  // this array is non-null. Each criterion is converted in order.
                  InsightCriteria[] focusedInsightCriterias = insightMeta.getFocusedCriteria();
                  if (focusedInsightCriterias != null) {
                     List<ComputationCriteria> criteriaList = new ArrayList<>();

                     for(InsightCriteria criteria : focusedInsightCriterias) {
                        criteriaList.add(ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(criteria));
                     }

                     computationCriterias = criteriaList.toArray(new ComputationCriteria[criteriaList.size()]);
                  }

                  // derive the growth period from the date function when none was configured
                  if (config == null && dateCol.getFunction() != null) {
                     // For example, an ABS_MONTH date column yields a MONTH period ordered by
                     // growth percentage. A function not listed here leaves config null, and the
                     // measure is skipped.
                     switch(dateCol.getFunction()) {
                     case YEAR:
                        config = new GrowthConfiguration(GrowthConfiguration.Period.YEAR, GrowthConfiguration.OrderBy.GROWTH_PERCENTAGE);
                        break;
                     case ABS_QUARTER:
                        config = new GrowthConfiguration(GrowthConfiguration.Period.QUARTER, GrowthConfiguration.OrderBy.GROWTH_PERCENTAGE);
                        break;
                     case ABS_MONTH:
                        config = new GrowthConfiguration(GrowthConfiguration.Period.MONTH, GrowthConfiguration.OrderBy.GROWTH_PERCENTAGE);
                        break;
                     case ABS_WEEK:
                        config = new GrowthConfiguration(GrowthConfiguration.Period.WEEK, GrowthConfiguration.OrderBy.GROWTH_PERCENTAGE);
                        break;
                     case FULLDATE:
                        config = new GrowthConfiguration(GrowthConfiguration.Period.DAY, GrowthConfiguration.OrderBy.GROWTH_PERCENTAGE);
                        break;
                     default:
                        break;
                     }
                  }

                  if (config != null) {
                     CEConfiguration cNEngineConfiguration = insightOverallConfiguration.getcNEngineConfiguration();
                     TimeOverTimeGrowthParams timeOverTimeGrowthParams = new TimeOverTimeGrowthParams(computationMeasure, computationDimension, computationCriterias, cNEngineConfiguration, config);
                     // A null result means no insight for this measure, and the loop moves on.
                     TimeOverTimeGrowth timeOverTimeGrowth = computationEngine.getTimeOverTimeGrowth(timeOverTimeGrowthParams);
                     if (timeOverTimeGrowth != null) {
                        Map<String, ComputationPair<String, String>> categoryGrowthMap = timeOverTimeGrowth.getCategoryGrowthMap();
                        // Fewer than three periods ends the whole scan, not just this measure, so
                        // later measures are not examined. With two entries, for instance, the
                        // method returns at once.
                        if (categoryGrowthMap.size() < 3) {
                           return;
                        }

                        // The key for the current period, in the date function's format and the
                        // configured time zone, is matched against the growth map keys.
                        String currentDateTime = CEdatefunctions.getCurrentDateTime(computationDimension.getFunction(), cNEngineConfiguration.getTimeZone());
                        QueryColumn dateQueryColumn = new QueryColumn(dateCol, QueryFunction.ACTUAL);
                        List<InsightNarrationHolder> insightInfos = new ArrayList<>();
                        // drop the ongoing period when configured to exclude it
                        if (cNEngineConfiguration.isOngDateExcluded() && currentDateTime != null) {
                           // Removing the ongoing period keeps a partial period out of the growth
                           // figures. A narration note records the dropped date.
                           boolean ongDateExists = categoryGrowthMap.containsKey(currentDateTime);
                           if (ongDateExists) {
                              categoryGrowthMap.remove(currentDateTime);
                              InsightNarrationHolder info = InsightNarrator.getNeglectedDateInfo(dateQueryColumn.getInsightCol(), currentDateTime);
                              insightInfos.add(info);
                           }
                        }

                        String lowGrowthDate1 = null;

                        // Takes the first entry, in the map's iteration order, whose growth string
                        // is non-null.
                        for(String key : categoryGrowthMap.keySet()) {
                           if (categoryGrowthMap.get(key).getSecond() != null) {
                              lowGrowthDate1 = key;
                              break;
                           }
                        }

                        // key of the last entry in the growth map
                        String highGrowthDate1 = (String)((Map.Entry)categoryGrowthMap.entrySet().stream().reduce((one, two) -> {
                           return two;
                        }).get()).getKey();
                        // An insight is produced only when both the first entry with a growth
                        // value and the last entry have growth strings.
                        if (lowGrowthDate1 != null && highGrowthDate1 != null && categoryGrowthMap.get(lowGrowthDate1).getSecond() != null && categoryGrowthMap.get(highGrowthDate1).getSecond() != null) {
                           // The growth strings are parsed as doubles. A non-numeric value throws,
                           // and the catch below turns that into an NLPException.
                           Double lowGrowthValue1 = Double.parseDouble(categoryGrowthMap.get(lowGrowthDate1).getSecond());
                           Double highGrowthValue1 = Double.parseDouble(categoryGrowthMap.get(highGrowthDate1).getSecond());
                           GenericDouble highGrowthNumeric1 = new GenericDouble(highGrowthValue1);
                           GenericDouble lowGrowthNumeric1 = new GenericDouble(lowGrowthValue1);
                           highGrowthNumeric1.setFormatDigits(2);
                           lowGrowthNumeric1.setFormatDigits(2);
                           // The insight receives the full growth result rather than only the two
                           // selected dates.
                           TimeOverTimeInsight timeOverTimeInsight = new TimeOverTimeInsight(measure, dateCol, timeOverTimeGrowth, insightOverallConfiguration, insightMeta);
                           timeOverTimeInsight.setDateFunction(InsightFinderUtil.getFunction(dateFuns[0]));
                           insightData.add(timeOverTimeInsight);
                        }
                     }
                  }
               }
            }
         }

      } catch (NLPException ne) {
         // NLPException passes through unchanged, so callers see the engine's own error.
         throw ne;
      } catch (Exception e) {
         // Any other failure, such as a parse error or a bad dimension index, is wrapped as
         // INSIGHT_FAILED with the cause kept.
         throw new NLPException(InsightExceptions.INSIGHT_FAILED, e);
      }
   }
}
