/*
 * Builds peak-and-valley insights over a date dimension. For every measure that validate accepts,
 * it takes the first date dimension, or a configured one, and derives its first date-grouping
 * function. It converts measure, dimension and criteria into computation-engine objects and
 * bundles them with a category configuration into CategoryPeakValleyParams. Each non-null
 * CategoryPeakValley returned by the engine becomes a PeakAndValleyInsight carrying the date
 * function. A PeakAndValleyInsightConfig can override the meta and the date column.
 */
package com.zoho.nlp.insights.category.singledatecolumn;

import com.zoho.nlp.computationengine.CategoryPeakValley;
import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.params.CategoryPeakValleyParams;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.function.WindowFunction;
import com.zoho.nlp.genericnumber.GenericDouble;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.InsightConstants;
import com.zoho.nlp.insights.InsightStatsUtil;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.DBProp;
import com.zoho.nlp.insights.db.QueryFunction;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.exception.InsightExceptions;
import com.zoho.nlp.insights.finder.DescriptiveIC;
import com.zoho.nlp.insights.finder.DescriptiveIF;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.finder.PeakAndValleyInsightConfig;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.PeakAndValleyInsight;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRDateFun;
import com.zoho.nlp.insights.narration.InsNRNum;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.trace.StringTrace;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PeakAndValleyIF extends DescriptiveIF {
  private static final Logger LOGGER = Logger.getLogger(PeakAndValleyIF.class.getName());
  
  public PeakAndValleyIF(InsightMeta insightPCMeta,DBProp dbProp) {
    super(insightPCMeta,dbProp);
  }  
  
  public PeakAndValleyIF(InsightMeta insightPCMeta,DescriptiveIC insightConfiguration, DBProp dbProp) {
    super(insightPCMeta, insightConfiguration,dbProp);
    
  }

  /**
   * Accepts the first measure when any date dimension exists and there is no window function other
   * than NORMAL. Its aggregated function must also be one of the twelve listed. Unlike the
   * forecast check, percent columns and seasonal-only date dimensions are allowed.
   */
  public boolean validate(InsightMeasure[] measures, InsightDimension[] dimensions) {
    InsightDimension[] dateCols = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensions).getFirst();
    if (dateCols.length > 0) {
      InsightMeasure measureCol = measures[0];
      QueryFunction meaFun = InsightFinderUtil.getSQLFunction(measureCol.getFunction());
      QueryFunction grpMeaFun = InsightFinderUtil.getAggMeasureFunction(measureCol, meaFun);
      WindowFunction wf = measureCol.getWindowFunction() != null
          ? measureCol.getWindowFunction().getWindowFunctionType() : null;
      boolean noWindow = wf == null || wf.equals(WindowFunction.NORMAL);
      return noWindow && grpMeaFun != null && (grpMeaFun == QueryFunction.SUM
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
  public Boolean isThreadSafe(){
    return Boolean.TRUE;
  }
  
  /**
   * Both strings are parsed as doubles, so a non-numeric value throws NumberFormatException.
   * Double.equals treats NaN as equal to NaN but 0.0 and -0.0 as different.
   */
  private boolean isMinMaxSame(String minValue, String maxValue) {
    Double min = Double.parseDouble(minValue);
    Double max = Double.parseDouble(maxValue);
    return min.equals(max);
  }

  /**
   * Builds a narration holder for the unaccounted-value message with exactly one column, one date
   * function and one number. The number is measValue parsed as a double and formatted with the
   * measure column's format, for example "12.5" becomes GenericDouble 12.5.
   */
  private InsightNarrationHolder getUnaccountedInfo(InsightColumn measureColumn,
      InsightColumn dateColumn, String measValue) {
    InsightNarrationHolder info = new InsightNarrationHolder(
        "INSIGHT_PEAK_VALLEY_CAT",
        "INFO_PEAK_VALLEY_UNACCOUNTED");
    InsNRCol insNRCol = new InsNRCol(measureColumn);
    InsNRDateFun insNRDateFun = new InsNRDateFun(dateColumn.getFunction());
    Double measDouble = Double.parseDouble(measValue);
    InsNRNum insNRNum = new InsNRNum(measureColumn.getFormat(),
        new GenericDouble(measDouble), InsightNarrationType.NUMBER);
    info.setInsightCols(new InsNRCol[] { insNRCol });
    info.setInsightDateFuns(new InsNRDateFun[] { insNRDateFun });
    info.setInsightNumVals(new InsNRNum[] { insNRNum });
    return info;
  }
  
  @Override
  public String getInsightCategoryLabel() {
    return "DATE_INSIGHT_CATEGORY";
  }

  @Override
  public String getInsightSubCategoryLabel() {
    return "MINMAX";
  }

  @Override
  public String getDescriptiveNameForLog() {
    return "DATE_MIN_MAX";
  }
  
  @Override
  public String getTimeStatsKey() {
    return "PEAK_AND_VALLEY_INSIGHT";
  }


  @Override
  public DescriptiveID[] getInsightData() throws NLPException {
    List<DescriptiveID> insights = new ArrayList<>();
    InsightMeta insightMeta = insightPCMeta;
    // The cast runs before the private method's try block, so a configuration that is not a
    // DescriptiveIC fails with ClassCastException rather than NLPException.
    getInsightData(insightMeta, (DescriptiveIC) insightConfig, insights);
    return insights.toArray(new DescriptiveID[insights.size()]);
  }
  


  private void getInsightData(InsightMeta insightMeta, DescriptiveIC descriptiveIC,
      List<DescriptiveID> insightData) throws NLPException {
    try {
      Integer targetDateColIndex = null;
      if (descriptiveIC != null) {
        // Only a PeakAndValleyInsightConfig can replace the meta or pin the date column; other
        // DescriptiveIC types leave both as they are.
        if (descriptiveIC instanceof PeakAndValleyInsightConfig) {
          PeakAndValleyInsightConfig peakAndValleyInsightConfig = (PeakAndValleyInsightConfig) descriptiveIC;
          if (peakAndValleyInsightConfig.getInsightMeta() != null) {
            insightMeta = peakAndValleyInsightConfig.getInsightMeta();
          }
          targetDateColIndex = peakAndValleyInsightConfig.getTargetDateColIndex();

        }
      }
      // A blacklisted meta yields an empty result array.
      if (!insightMeta.isMetaBlackListed()) {
        InsightMeasure[] measureCols = insightMeta.getMeasures();
        InsightDimension[] dimensionCols = insightMeta.getDimensions();

        for (int i = 0; i < measureCols.length; i++) {

          InsightMeasure measure = measureCols[i];
          LOGGER.log(Level.INFO,"validating...");
          // validate only inspects the first element of the array built here.
          if (validate(InsightFinderUtil.getInsightMetaArr(measure), dimensionCols)) {
            insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()), new StringTrace("Validated"));

            LOGGER.log(Level.INFO,"validated");
            InsightDimension[] dateCols = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensionCols).getFirst();
            // validate guaranteed at least one date dimension, so index 0 is present. A configured
            // index then overrides it and indexes into all dimensions, not only date ones.
            InsightDimension dateCol = dateCols[0];
            if (targetDateColIndex != null) {
              dateCol = dimensionCols[targetDateColIndex];
            }

            // The date grouping functions may be null or empty. In that case dateFunction stays
            // null below and the insight keeps its default date function.
            QueryFunction[] dateFuns = InsightFinderUtil.getDateGrpFunctions(dateCol, null, dbProp, insightMeta);
            DescriptiveIOConf insightOverallConfiguration = (DescriptiveIOConf) dbProp
                .getInsightConfiguration();
            
            ComputationEngine computationEngine = insightOverallConfiguration.getComputationEngine();
            ComputationMeasure computationMeasure = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(measure);
            ComputationDimension computationDimension = ComputationEngineConversion.convertInsightDimToComputationDim(dateCol);
            // Left null when the meta has no criteria, and passed on as null.
            ComputationCriteria[] computationCriterias = null;
            InsightCriteria[] insightCriterias = insightMeta.getCriteria();
            if(insightCriterias != null && insightCriterias.length > 0) {
              List<ComputationCriteria> criteriaList = new ArrayList<>();
              for(InsightCriteria criteria : insightCriterias ) {
                criteriaList.add(ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(criteria));
              }
              computationCriterias = criteriaList.toArray(new ComputationCriteria[criteriaList.size()]);
            }
            
            
            // The category configuration bounds the output with MAX_CATEGORY_INSIGHTS and uses
            // DEFAULT_VALUE_DATE_CATEGORY together with the sorted category values from the
            // overall configuration.
            CategoryConfiguration categoryConfiguration = new CategoryConfiguration(computationDimension, insightOverallConfiguration.getSortedCategoryValues(), InsightConstants.MAX_CATEGORY_INSIGHTS, InsightConstants.DEFAULT_VALUE_DATE_CATEGORY);
            CategoryPeakValleyParams categoryPeakValleyParams = new CategoryPeakValleyParams(computationMeasure,computationDimension,null, computationCriterias, insightOverallConfiguration.getcNEngineConfiguration(), categoryConfiguration );
            // A second, separate conversion of the same date column becomes the params' date
            // dimension, while computationDimension serves as the category dimension.
            ComputationDimension dateDimension = ComputationEngineConversion.convertInsightDimToComputationDim(dateCol);
            Function dateFunction = null;
            // Only the first grouping function is used even when several are returned.
            if(dateFuns != null && dateFuns.length > 0) {
              dateFunction = InsightFinderUtil.getFunction(dateFuns[0]);
            }
            // Both dimension objects get the same column function, so grouping by category and by
            // date happen at the same granularity.
            computationDimension.setFunction(ComputationEngineConversion.getComputationColumnFunction(dateFunction));
            dateDimension.setFunction(ComputationEngineConversion.getComputationColumnFunction(dateFunction));
            
            categoryPeakValleyParams.setdateDimension(dateDimension);
            CategoryPeakValley  peakValley = computationEngine.getPeakValley(categoryPeakValleyParams);
            // A null result skips this measure without error.
            if (peakValley != null) {
              LOGGER.log(Level.INFO,"Computation Output is not null");
              PeakAndValleyInsight peakAndValleyInsight = new PeakAndValleyInsight(measure,dateCol,peakValley,insightOverallConfiguration,insightMeta);
                // The date function is set only when grouping functions were found, matching the
                // null case above.
                if (dateFuns != null && dateFuns.length > 0) {
                  peakAndValleyInsight.setDateFunction(dateFunction);
                }
              insightData.add(peakAndValleyInsight);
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
