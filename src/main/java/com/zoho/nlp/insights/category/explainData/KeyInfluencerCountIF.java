/*
 * Builds count-based insights that explain a focused criteria value through key influencers and
 * appends them to one shared list. The public getInsightData hands the inherited meta and key
 * influencers to the private overload, which picks one influencer and then checks each measure
 * with validate. For every measure that passes, it calls getCategoryWiseCount,
 * getCategoryCountContribution and, when there are only date dimensions, getCategoryCount. Each of
 * these reads the computation engine and the DescriptiveIOConf from dbProp, sets the measure
 * function to ACTUAL and queries counts. The list is turned into an array at the end.
 */
package com.zoho.nlp.insights.category.explainData;

import com.zoho.nlp.computationengine.CategoryCount;
import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.Count;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.data.Function;
import com.zoho.nlp.computationengine.params.CategoryAggregateParams;
import com.zoho.nlp.computationengine.params.TopDataFinderParams;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.WindowFunction;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.InsightConstants;
import com.zoho.nlp.insights.InsightStatsUtil;
import com.zoho.nlp.insights.category.singlenondatecolumn.ParetoAnalysisIF;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.dataholder.keyinfluencer.KeyInfluencer;
import com.zoho.nlp.insights.db.DBProp;
import com.zoho.nlp.insights.db.QueryFunction;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.exception.InsightExceptions;
import com.zoho.nlp.insights.finder.DescriptiveIC;
import com.zoho.nlp.insights.finder.DescriptiveIF;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.finder.KeyInfluencerCountInsightConfig;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.DrivingValueCountInsight;
import com.zoho.nlp.insights.insightdata.ExplainDataCategoryRankInsight;
import com.zoho.nlp.insights.insightdata.PercentageChangeOverAverageInsight;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.trace.StringTrace;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * getInsightData reads the inherited insightConfig, insightPCMeta and keyInfluencers, so this
 * finder yields insights only when the config is a KeyInfluencerCountInsightConfig and an
 * influencer array has been set.
 */
public class KeyInfluencerCountIF extends DescriptiveIF{
  
  private static final Logger LOGGER = Logger.getLogger(ParetoAnalysisIF.class.getName()); 
  
  @Override
  public Boolean isThreadSafe() {
    return true;
  }

  @Override
  public String getInsightCategoryLabel() {
    return "EXPLAINDATA_INSIGHT_CATEGORY";
  }
  
  @Override
  public String getInsightSubCategoryLabel() {
    return "MEASURE_COMPARISION";
  }

  @Override
  public String getDescriptiveNameForLog() {
    return "CATEGORY_WISE_COUNT";
  }

  @Override
  public String getTimeStatsKey(){
    return "KEY_INF_COUNT_INSIGHT";
  }
  
  public KeyInfluencerCountIF(InsightMeta insightPCMeta, DBProp dbProp) {
    super(insightPCMeta, dbProp);
  }

  public KeyInfluencerCountIF(InsightMeta insightPCMeta, DescriptiveIC insightConfiguration, DBProp dbProp) {
    super(insightPCMeta, insightConfiguration, dbProp);
  }

  /**
   * The array given here is the set that the private getInsightData filters and ranks to pick the
   * influencer used for every measure.
   */
  public KeyInfluencerCountIF(InsightMeta insightPCMeta, KeyInfluencer keyInfluencers[], DBProp dbProp) {
    super(insightPCMeta, keyInfluencers, dbProp);
  }

  /**
   * Runs the private overload against insightPCMeta, which may replace the meta with the one held
   * by the config, and collects what it appends into an array; the array is empty when nothing
   * qualifies.
   */
  @Override
  public DescriptiveID[] getInsightData() throws NLPException {
    List<DescriptiveID> insights = new ArrayList<DescriptiveID>();
    InsightMeta insightMeta = insightPCMeta;
    getInsightData(insightMeta, keyInfluencers, insights);
    return insights.toArray(new DescriptiveID[insights.size()]);
  }

  /**
   * Decides whether count insights are produced for one measure and one influencer value; the
   * caller passes one-element measure and influencer arrays, and only element 0 of each is read.
   */
  public boolean validate(InsightMeasure measureCols[], InsightDimension[] dimensionCols, String[] drivingColumnValue,InsightDimension[] keyInfDimension) {
    InsightMeasure measureCol = measureCols[0];
    Pair<InsightDimension[], InsightDimension[]> dimIndeces = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensionCols);
    InsightDimension nonDateColIndeces[] = dimIndeces.getSecond();
    InsightDimension dateCols[] = dimIndeces.getFirst();

    InsightCriteria targetCriteria = ((DescriptiveIOConf) dbProp.getInsightConfiguration()).getTargetCriteria();
    // Returns false when no target criteria is configured, since every later step looks up the
    // focused value through it.
    if((nonDateColIndeces.length >= 0) && (targetCriteria != null)) {
      QueryFunction meaFun = InsightFinderUtil.getSQLFunction(measureCol.getFunction());
      // The aggregate function is derived from the measure's own function; it decides which count
      // queries fit the measure.
      QueryFunction grpMeaFun = InsightFinderUtil.getAggMeasureFunction(measureCol, meaFun);
      WindowFunction wf = (measureCol.getWindowFunction() != null) ? measureCol.getWindowFunction().getWindowFunctionType() : null;
      // The influencer dimension passed in, the one chosen by prefColIndex, is compared with the
      // focused criteria column. An influencer on that same column would only restate the focus,
      // so validation fails.
      boolean isKeyInfColSameAsFocusedCriteriaCol = keyInfDimension[0].equals(((DescriptiveIOConf) dbProp.getInsightConfiguration()).getTargetCriteriaColumn());
      boolean noWindow = (wf == null) || (wf.equals(WindowFunction.NORMAL));
      boolean notPercent = measureCol.getColumnType() != ColumnType.PERCENT;
      boolean notSeasonal = true;
      // Only the first date dimension is checked, so a seasonal function on a later date dimension
      // does not block validation.
      if((dateCols != null) && (dateCols.length > 0)) {
        notSeasonal = (!InsightFinderUtil.isSeasonalDateFunction(dateCols[0].getFunction()));
      }
      // Only a null check is made: an empty value array still passes, and the caller later reads
      // element 0 of it.
      boolean drivingColumnPresent = (drivingColumnValue != null);
      // DISTINCT_COUNT passes here, but getCategoryWiseCount and getCategoryCount act only on SUM
      // and COUNT, so for DISTINCT_COUNT measures only the contribution insights from
      // getCategoryCountContribution are added.
      return (drivingColumnPresent) && (notPercent) && (notSeasonal) && (!isKeyInfColSameAsFocusedCriteriaCol) && (noWindow) && (grpMeaFun != null) && (grpMeaFun == QueryFunction.SUM || grpMeaFun == QueryFunction.COUNT || grpMeaFun == QueryFunction.DISTINCT_COUNT);
    }
    return false;
  }
  
  /**
   * Picks one key influencer, validates each measure against it, and appends the resulting
   * insights to insightData; returns early, adding nothing, whenever a precondition fails.
   */
  private void getInsightData(InsightMeta insightMeta, KeyInfluencer keyInfluencers[], List<DescriptiveID> insightData) throws NLPException {
    try {
      // instanceof is false for null, so a missing config or any other config type ends the method
      // with no insights.
      if(insightConfig != null && insightConfig instanceof KeyInfluencerCountInsightConfig) {
        KeyInfluencerCountInsightConfig keyInfluencerCountInsightConfig = (KeyInfluencerCountInsightConfig) insightConfig;
        // A meta held by the config takes precedence over the one passed in, and its dimensions
        // and criteria drive all later queries.
        if(keyInfluencerCountInsightConfig.getInsightMeta() != null) {
          insightMeta = keyInfluencerCountInsightConfig.getInsightMeta();
        }
        if(insightMeta.isMetaBlackListed() || keyInfluencers == null) {
          return;
        }
        InsightMeasure[] measures = insightMeta.getMeasures();
        InsightDimension[] dimensions = insightMeta.getDimensions();
        List<InsightCriteria> keyInfCriteria = new ArrayList<>();
        List<InsightDimension> keyInfCol = new ArrayList<>();
        Double benchVal = null;
        int prefColIndex = 0;
        // Counts the key influencers whose causal effect is stronger than the first one's
        for (KeyInfluencer keyInf : keyInfluencers) {
          // Influencers on measure-type columns are dropped before ranking, so they neither set
          // the benchmark nor move the index, and the arrays below hold only dimension
          // influencers.
          if(InsightFinderUtil.getMeasureColumnTypes().contains(keyInf.getKeyInfluencerColumn().getColumnType())){
            continue;
          }
          keyInfCol.add(InsightColumnUtil.getInsightDimension(keyInf.getKeyInfluencerColumn()));
          keyInfCriteria.add(InsightColumnUtil.getInsightCriteria(keyInf.getKeyInfluencerColumn(),keyInf.getKeyInfluencerData().getKeyInfluencerDataString()));
          // Example: kept effects 0.5, 0.8, 0.3, 0.9 give benchVal 0.5 and two larger values, so
          // prefColIndex is 2 and the third kept influencer (0.3) is chosen; a benchmark of
          // exactly 0 never increments.
          if (benchVal != null) {
            if (benchVal > 0) {
              if(keyInf.getCausalEffectValue() > benchVal) {
                prefColIndex++;
              }
            } else if(benchVal < 0) {
              if(keyInf.getCausalEffectValue() < benchVal) {
                prefColIndex++;
              }
            }
          }
          // Only the first kept influencer sets the benchmark, after its own comparison is
          // skipped, so with n kept influencers the index grows at most n-1 times and always falls
          // inside the arrays built below.
          if (benchVal == null) {
            benchVal = keyInf.getCausalEffectValue();
          }
        }
        InsightDimension[] keyInfDimension = keyInfCol.toArray(new InsightDimension[0]);
        InsightCriteria[] keyInfCriterias = keyInfCriteria.toArray(new InsightCriteria[0]);
        int keyInfIndex = prefColIndex;
        if (keyInfCriterias.length == 0) {
          return;
        }
        for (InsightMeasure measure : measures) {
          // keyInfIndex is the same for every measure, so every measure is checked against the
          // same key influencer. If every influencer was skipped, nothing is produced.
          InsightCriteria targetKeyInfCriteria = keyInfCriterias[keyInfIndex];
          InsightDimension targetKeyInfDim = keyInfDimension[keyInfIndex];
          LOGGER.log(Level.INFO, "validating...");
          insightMeta.getFocusedCriteria();
          String[] keyInfValue = targetKeyInfCriteria.getCriteriaValues();
          // Each measure is wrapped in its own one-element array, so validate judges the measures
          // one at a time against the same dimensions and influencer.
          if(validate(InsightFinderUtil.getInsightMetaArr(measure), dimensions,keyInfValue,new InsightDimension[] { targetKeyInfDim })) {
            insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()),new StringTrace("Validated"));
            LOGGER.log(Level.INFO, "validated");
            // Date and non-date dimensions are split again here; the first of each is the default
            // grouping column.
            InsightDimension[] bestNonDateDimensions = InsightFinderUtil.getNonDateDimensions(dimensions);
            InsightDimension[] dateDimensions = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensions).getFirst();
            InsightDimension dateCol = null;
            InsightDimension nonDateCol = null;
            InsightCriteria targetCriteria = ((DescriptiveIOConf) dbProp.getInsightConfiguration()).getTargetCriteria();
            if(dateDimensions.length != 0){
              dateCol = dateDimensions[0];
            }
            if(bestNonDateDimensions.length != 0){
              nonDateCol = bestNonDateDimensions[0];
            }
            // When the focused criteria is on a date column, that column becomes dateCol for all
            // later calls, in place of the first date dimension.
            if(((DescriptiveIOConf) this.dbProp.getInsightConfiguration()).getTargetCriteria().getColumnType() == ColumnType.DATE){
              dateCol = ((DescriptiveIOConf) this.dbProp.getInsightConfiguration()).getTargetCriteriaColumn();
            }else{
              nonDateCol = ((DescriptiveIOConf) this.dbProp.getInsightConfiguration()).getTargetCriteriaColumn();
            }
            // With a non-date dimension present, both insights group by the first non-date
            // dimension, and dateCol, if any, goes to the engine only as a date dimension.
            if(bestNonDateDimensions.length > 0){
              getCategoryWiseCount(measure, bestNonDateDimensions[0], dateCol, ((DescriptiveIOConf) this.dbProp.getInsightConfiguration()).getTargetCriteria(), targetKeyInfCriteria,targetKeyInfDim, insightMeta, insightData);
              // Ranks the focused value among the values of the first non-date dimension, counted
              // under the influencer criteria only.
              getCategoryCountContribution(measure, bestNonDateDimensions[0], dateCol, targetCriteria,keyInfValue[0], targetKeyInfCriteria,insightMeta, insightData);
            }else if(dateCol != null){
              getCategoryWiseCount(measure, null, dateCol, ((DescriptiveIOConf) this.dbProp.getInsightConfiguration()).getTargetCriteria(), targetKeyInfCriteria,targetKeyInfDim, insightMeta, insightData);
              getCategoryCountContribution(measure, null, dateCol, targetCriteria,keyInfValue[0], targetKeyInfCriteria,insightMeta, insightData);
              getCategoryCount(measure, null, dateCol, ((DescriptiveIOConf) this.dbProp.getInsightConfiguration()).getTargetCriteria(), targetKeyInfCriteria,targetKeyInfDim, insightMeta, insightData);
            }
            // Roles are swapped here: the data is filtered by the focused criteria, grouped by the
            // influencer dimension, and the influencer value is ranked, with the focused value
            // passed as the value label.
            if(targetKeyInfDim != null){
              getCategoryCountContribution(measure, targetKeyInfDim, dateCol, targetKeyInfCriteria,targetCriteria.getCriteriaValues()[0], targetCriteria,insightMeta, insightData);
            }
          }
        }

        
      }
    } catch (NLPException ne) {
      // Rethrowing NLPException unchanged keeps its own error code; any other failure is wrapped
      // as INSIGHT_FAILED.
      throw ne;
    } catch(Exception e) {
      throw new NLPException(InsightExceptions.INSIGHT_FAILED, e);
    }
  }
  
  
  /**
   * Adds the count of the key influencer value under the focused criteria compared to its overall count,
   * and how that count differs from the average of the other focused dimension values.
   * @param measure measure for which the insights are generated
   * @param dateColumn date column, may be null
   * @param targetCriteria focused criteria
   * @param keyInfCriteria key influencer criteria
   * @param keyInfDimension key influencer dimension
   * @param insightMeta meta holding the dimensions and criteria
   * @param insightData list the insights are added to
   * @throws Exception
   */
  void getCategoryWiseCount(InsightMeasure measure, InsightDimension nonDateColumn, InsightDimension dateColumn, InsightCriteria targetCriteria, InsightCriteria keyInfCriteria, InsightDimension keyInfDimension, InsightMeta insightMeta, List<DescriptiveID> insightData) throws Exception{
    QueryFunction meaFun = InsightFinderUtil.getSQLFunction(measure.getFunction());
    QueryFunction grpMeaFun = InsightFinderUtil.getAggMeasureFunction(measure, meaFun);
    // Any other aggregate, including DISTINCT_COUNT, leaves the method without a query or an
    // insight.
    if ((grpMeaFun != null) && ((grpMeaFun == QueryFunction.SUM) || (grpMeaFun == QueryFunction.COUNT))) {
      DescriptiveIOConf insightConfiguration = (DescriptiveIOConf) dbProp.getInsightConfiguration();
      ComputationEngine computationEngine = insightConfiguration.getComputationEngine();
      ComputationMeasure computationMeasure = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(measure);
      // Every query in this method uses the measure with its function set to ACTUAL, whatever
      // function the insight measure carried.
      computationMeasure.setFunction(Function.ACTUAL);
      ComputationDimension dateDimension = null;
      if(dateColumn != null){
        dateDimension = ComputationEngineConversion.convertInsightDimToComputationDim(dateColumn);
      }
      List<InsightCriteria> insightCriteria = new ArrayList<InsightCriteria>();
      CategoryConfiguration categoryConfiguration = null;
      InsightDimension focusedValueDimension = null;
      InsightDimension[] insightDimensions = insightMeta.getDimensions();
      // If several dimensions share the target column ID the last one wins; if none does,
      // focusedValueDimension stays null and is still passed to the conversions and insights
      // below.
      for (int i = 0; i < insightDimensions.length; i++) {
        if (insightDimensions[i].getColumnID().equals(targetCriteria.getColumnID())) {
          focusedValueDimension = insightDimensions[i];
        }
      }
      // Only the first influencer criteria value is looked up in the count maps.
      String drivingValueKey = (keyInfCriteria.getCriteriaValues()[0]);
      
      // The meta's criteria are copied into a new list so the focused criteria can be added below
      // for the second query without changing the meta.
      for (InsightCriteria criteria : insightMeta.getCriteria()) {
        insightCriteria.add(criteria);
      }
      
      ComputationDimension drivingDimension = ComputationEngineConversion.convertInsightDimToComputationDim(keyInfDimension);
      ComputationDimension focusDimension = ComputationEngineConversion.convertInsightDimToComputationDim(focusedValueDimension);
      ComputationCriteria computationCriterias[] = ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(insightCriteria.toArray(new InsightCriteria[0]));
      
      // group by driving dimension with overall
      List<String> val = new ArrayList<String>();
      // An empty value list is passed to the category configuration; the drivingValueKey lookup
      // afterwards reads whatever the engine returns.
      categoryConfiguration = new CategoryConfiguration(drivingDimension, val.toArray(new String[0]), InsightConstants.MAX_CATEGORY_INSIGHTS, InsightConstants.DEFAULT_VALUE_DATE_CATEGORY);
      CategoryAggregateParams categoryAggregateParamsOverall = new CategoryAggregateParams(computationMeasure, dateDimension, drivingDimension, computationCriterias, insightConfiguration.getcNEngineConfiguration(), categoryConfiguration);
      // This first count is taken before the focused criteria is added, so it gives each
      // influencer value's count under the meta criteria alone.
      CategoryCount impactOnOverallCount = computationEngine.getCount(categoryAggregateParamsOverall);
      // group by driving dimension under the focused criteria
      insightCriteria.add(targetCriteria);
      computationCriterias = ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(insightCriteria.toArray(new InsightCriteria[insightCriteria.size()]));
      categoryConfiguration = new CategoryConfiguration(drivingDimension, val.toArray(new String[0]), InsightConstants.MAX_CATEGORY_INSIGHTS, InsightConstants.DEFAULT_VALUE_DATE_CATEGORY);
      CategoryAggregateParams categoryAggregateParams = new CategoryAggregateParams(computationMeasure, dateDimension, drivingDimension, computationCriterias, insightConfiguration.getcNEngineConfiguration(), categoryConfiguration);
      CategoryCount impactOnFocusedValueCount = computationEngine.getCount(categoryAggregateParams);
      Count focusedValueContribution = null;
      Count focusedValueOverallContribution = null;
      // The driving-value insight needs only the focused count; the overall count may be null and
      // is passed on as it is.
      if ((impactOnFocusedValueCount != null) && (drivingValueKey != null)) {
        focusedValueContribution = impactOnFocusedValueCount.getCategoryCountMap().get(drivingValueKey);
        if (impactOnOverallCount != null) {
          focusedValueOverallContribution = impactOnOverallCount.getCategoryCountMap().get(drivingValueKey);
        }
        if (focusedValueContribution != null) {
          DrivingValueCountInsight drivingValueCountInsight = new DrivingValueCountInsight(measure, keyInfDimension, focusedValueDimension, focusedValueContribution, focusedValueOverallContribution, drivingValueKey, targetCriteria.getCriteriaValues()[0], insightConfiguration);
          insightData.add(drivingValueCountInsight);
        }
      }
      
      // No criteria are passed, so the top values of the focused dimension come from the whole
      // data, limit 20, and their number is the divisor for the average below.
      TopDataFinderParams topDataFinderParamsForFocusedDimension = new TopDataFinderParams(computationMeasure, focusDimension, null, insightConfiguration.getcNEngineConfiguration(), 20, InsightConstants.DEFAULT_VALUE_DATE_CATEGORY);
      String[] focusDimensionValues = computationEngine.getTopDataGroupByDimension(topDataFinderParamsForFocusedDimension);
      
      // Both counts are needed for the average comparison; a missing one ends the method after
      // only the driving-value insight.
      if (focusedValueContribution == null || focusedValueOverallContribution == null) {
        return;
      }
      // Reads the same entry as focusedValueContribution, as an int.
      int focusedValueCount = impactOnFocusedValueCount.getCategoryCountMap().get(drivingValueKey).getValue();
      int causalValueCount = focusedValueOverallContribution.getValue();
      int otherCatCount = causalValueCount - focusedValueCount;
      // The average is taken over the other values of the focused dimension: all top values except
      // the focused one. Example: overall count 100, focused count 40 and 5 top values give
      // otherAvg = 60/4 = 15, a difference of 25 and a percentage of 166.67. With no other top
      // value, or no count outside the focused criteria, there is no average to compare with.
      if (focusDimensionValues.length < 2 || otherCatCount == 0) {
        return;
      }
      // The result is negative when the focused count is below the average: overall 100, focused
      // 10 and 4 top values give otherAvg 90/3 = 30, difference -20 and percentage -66.67.
      Double otherAvg =  ((double)otherCatCount/(focusDimensionValues.length - 1));
      Double diffFromOtherAvg = focusedValueCount - otherAvg;
      Double percentageDiffFromOtherAvg = (diffFromOtherAvg/otherAvg) * 100;
      
      //Creating PercentageChangeOverAverage Insight 
      PercentageChangeOverAverageInsight percentageChangeOverAverageInsight = new PercentageChangeOverAverageInsight(measure, measure.getFunction(), focusedValueDimension, targetCriteria.getCriteriaValues()[0], drivingValueKey, percentageDiffFromOtherAvg, otherAvg, Double.valueOf(focusedValueCount), Double.valueOf(causalValueCount), "COUNT", insightConfiguration);
      insightData.add(percentageChangeOverAverageInsight);
    }
  }
  
  /**
   * Counts the key influencer value grouped by the key influencer dimension under the focused criteria.
   * The count is computed but no insight is added.
   * @param measure measure for which the count is computed
   * @param dateColumn date column, may be null
   * @param targetCriteria focused criteria
   * @param keyInfCriteria key influencer criteria
   * @param keyInfDimension key influencer dimension
   * @param insightMeta meta holding the dimensions and criteria
   * @throws Exception
   */
  void getCategoryCount(InsightMeasure measure, InsightDimension nonDateColumn, InsightDimension dateColumn, InsightCriteria targetCriteria, InsightCriteria keyInfCriteria, InsightDimension keyInfDimension, InsightMeta insightMeta, List<DescriptiveID> insightData) throws Exception{
    QueryFunction meaFun = InsightFinderUtil.getSQLFunction(measure.getFunction());
    QueryFunction grpMeaFun = InsightFinderUtil.getAggMeasureFunction(measure, meaFun);
    if ((grpMeaFun != null) && ((grpMeaFun == QueryFunction.SUM) || (grpMeaFun == QueryFunction.COUNT))) {
      DescriptiveIOConf insightConfiguration = (DescriptiveIOConf) dbProp.getInsightConfiguration();
      ComputationEngine computationEngine = insightConfiguration.getComputationEngine();
      ComputationMeasure computationMeasure = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(measure);
      computationMeasure.setFunction(Function.ACTUAL);
      ComputationDimension dateDimension = null;
      if(dateColumn != null){
        dateDimension = ComputationEngineConversion.convertInsightDimToComputationDim(dateColumn);
      }
      List<InsightCriteria> insightCriteria = new ArrayList<InsightCriteria>();
      CategoryConfiguration categoryConfiguration = null;
      InsightDimension focusedValueDimension = null;
    InsightDimension[] insightDimensions = insightMeta.getDimensions();
    for (int i = 0; i < insightDimensions.length; i++) {
      if (insightDimensions[i].getColumnID().equals(targetCriteria.getColumnID())) {
        focusedValueDimension = insightDimensions[i];
      }
    }
    // As in getCategoryWiseCount, only the first influencer criteria value is used.
    String drivingValueKey = (keyInfCriteria.getCriteriaValues()[0]);
    
    for (InsightCriteria criteria : insightMeta.getCriteria()) {
      insightCriteria.add(criteria);
    }
    
    ComputationDimension drivingDimension = ComputationEngineConversion.convertInsightDimToComputationDim(keyInfDimension);
    ComputationEngineConversion.convertInsightDimToComputationDim(focusedValueDimension);
    ComputationCriteria computationCriterias[] = ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(insightCriteria.toArray(new InsightCriteria[0]));
    
    // The count is taken inside the focused slice: the meta criteria plus the focused criteria.
    insightCriteria.add(targetCriteria);
    computationCriterias = ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(insightCriteria.toArray(new InsightCriteria[insightCriteria.size()]));
    List<String> values = new ArrayList<String>();
    values.add(drivingValueKey);
    // The category configuration lists only the driving value, so only that value of the
    // influencer dimension is requested.
    categoryConfiguration = new CategoryConfiguration(drivingDimension, values.toArray(new String[0]), InsightConstants.MAX_CATEGORY_INSIGHTS, InsightConstants.DEFAULT_VALUE_DATE_CATEGORY);
    CategoryAggregateParams categoryAggregateParams = new CategoryAggregateParams(computationMeasure, dateDimension, drivingDimension, computationCriterias, insightConfiguration.getcNEngineConfiguration(), categoryConfiguration);
    // The returned count is not kept, and nothing is added to insightData.
    computationEngine.getCount(categoryAggregateParams);
}

  }

  
  
  /**
   * Adds the count, share and rank of the focused value among the values of the focused dimension
   * under the key influencer criteria.
   * 
   * @param measure
   *          measure for which the insights is generated
   * @param nonDateColumn
   *          dimension with value
   * @param dateColumn
   *          date column
   * @param targetCriteria
   *          focused criteria
   * @param keyInfValue
   *          key influencer column value
   * @param keyInfCriteria
   *          key influencer criteria
   * @param insightMeta
   *          meta of the insight
   * @param insightData
   *          list the insight is added to
   * @throws Exception
   */
  void getCategoryCountContribution(InsightMeasure measure, InsightDimension nonDateColumn, InsightDimension dateColumn, InsightCriteria targetCriteria, String keyInfValue, InsightCriteria keyInfCriteria,InsightMeta insightMeta, List<DescriptiveID> insightData) throws Exception {
    List<InsightCriteria> focusedValueCriteria = new ArrayList<InsightCriteria>();
    DescriptiveIOConf insightConfiguration = (DescriptiveIOConf) dbProp.getInsightConfiguration();
    ComputationEngine computationEngine = insightConfiguration.getComputationEngine();
    ComputationMeasure computationMeasure = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(measure);
    computationMeasure.setFunction(Function.ACTUAL);
    ComputationDimension dateDimension = null;
    // The non-date column is grouped on when given, otherwise the date column; the caller never
    // passes two nulls.
    InsightDimension focusedValueDimension = nonDateColumn != null ? nonDateColumn : dateColumn;
    insightMeta.getDimensions();
    if(dateColumn != null){
      dateDimension = ComputationEngineConversion.convertInsightDimToComputationDim(dateColumn);
    }
      
      // Only the influencer criteria filters these queries; the meta's own criteria are not
      // applied here, unlike getCategoryWiseCount.
      focusedValueCriteria.add(keyInfCriteria);
      ComputationCriteria computationCriterias[] = ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(focusedValueCriteria.toArray(new InsightCriteria[0]));
      ComputationDimension focusDimension = ComputationEngineConversion.convertInsightDimToComputationDim(focusedValueDimension);
      //Getting the top values of the focused dimension under the key influencer criteria
      TopDataFinderParams topDataFinderParams1 = new TopDataFinderParams(computationMeasure, focusDimension, computationCriterias, insightConfiguration.getcNEngineConfiguration(), 20, InsightConstants.DEFAULT_VALUE_DATE_CATEGORY);
      String[] values1 = computationEngine.getTopDataGroupByDimension(topDataFinderParams1);
      CategoryConfiguration categoryConfiguration;
      // The counts are requested for exactly the top values just found, so the focused value
      // appears only if it is among them.
      categoryConfiguration = new CategoryConfiguration(focusDimension, values1, InsightConstants.MAX_CATEGORY_INSIGHTS, InsightConstants.DEFAULT_VALUE_DATE_CATEGORY);
      CategoryAggregateParams categoryAggregateParams = new CategoryAggregateParams(computationMeasure, dateDimension, focusDimension, computationCriterias, insightConfiguration.getcNEngineConfiguration(), categoryConfiguration);
      CategoryCount drivingValueCount = computationEngine.getCount(categoryAggregateParams);
      if(drivingValueCount != null){
        Count countOfFocusedValue = null;
        // A date focused criteria is matched by its first date criteria value, since the count map
        // keys date groups by that form.
        String focusedValueKey = targetCriteria.getCriteriaValues()[0];
        if(targetCriteria.getColumnType().equals(ColumnType.DATE)){
          focusedValueKey = targetCriteria.getDateCriteriaValues()[0];
        }
        // A focused value missing from the counted values adds no insight.
        countOfFocusedValue = drivingValueCount.getCategoryCountMap().get(focusedValueKey);
        if(countOfFocusedValue != null){
          int countValue = countOfFocusedValue.getValue();
          // The share is read from the count object as the engine computed it.
          double countPercentage = countOfFocusedValue.getCatCountPercentage();
          // The rank is computed before the count is attached to the insight; the rank lookup
          // removes any null key from the map returned by getCategoryCountMap.
          Pair<String, String> rank = getFocusedCriteriaRank(drivingValueCount, focusedValueKey);
          
          // The display value is the raw first criteria value even for dates, while the lookup
          // above may have used the date form.
          ExplainDataCategoryRankInsight categoryRankInsight = new ExplainDataCategoryRankInsight(measure, nonDateColumn, dateColumn, String.valueOf(countValue), String.valueOf(countPercentage), rank, targetCriteria.getCriteriaValues()[0], keyInfValue, "COUNT", (DescriptiveIOConf) dbProp.getInsightConfiguration());
          categoryRankInsight.setCategoryCount(drivingValueCount);
          insightData.add(categoryRankInsight);
      }
      }
  }
  
  /**
   * Returns the focused key's rank and the number of counted values, both as strings, walking the
   * map in its iteration order.
   */
  private static Pair<String, String> getFocusedCriteriaRank(CategoryCount categoryCount,String focusValueKey){
    // Dropping the null key keeps it out of the total and leaves every key in the loop non-null,
    // so entry.getKey().equals cannot throw.
    if(categoryCount.getCategoryCountMap().containsKey(null)){
      categoryCount.getCategoryCountMap().remove(null);
    }
    int totalCriteriaValues = categoryCount.getCategoryCountMap().size();
    // The rank counts down from total, one step for each entry passed before the focused key.
    int target = totalCriteriaValues + 1;
    Integer prevCount = null;
    for(Map.Entry<String,Count> entry : categoryCount.getCategoryCountMap().entrySet()){
      // Only the first entry's count is kept as prevCount; any later entry with that same count
      // adds one back, so ties with the first entry share its rank.
      if(prevCount == null){
        prevCount = entry.getValue().getValue();
      }else{
        if(prevCount.equals(entry.getValue().getValue())){
          target++;
        }
      }
      // Breaking before the decrement means the focused entry itself does not lower the rank.
      if(entry.getKey().equals(focusValueKey)){
        break;
      }
      target--;
    }
    // Example: entries A:50, B:30, C:20 in that order give A rank 3, B 2 and C 1 of 3; with A:50,
    // B:50, C:20, B gets 3 and C gets 2.
    return new Pair<String, String>(String.valueOf(target - 1), String.valueOf(totalCriteriaValues));
  }
  

}
