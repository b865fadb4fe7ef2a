/*
 * Picks out each measure that is a SUM, COUNT or ACTUAL aggregate, is not a percent column, has no
 * window function other than NORMAL and sits beside a non-seasonal date dimension. For each such
 * measure it asks the configured computation engine for growth over a set of time frames on one
 * date column. It re-sorts the returned growth map from largest to smallest growth and builds at
 * most one percent-change insight per measure from the two ends of that order. A
 * PercentChangeRecentTimeFrameInsightConfig can supply the meta, the date column index, the time
 * frames and the discontinuous-points flag.
 */
package com.zoho.nlp.insights.category.singledatecolumn;

import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.TimeFrameGrowth;
import com.zoho.nlp.computationengine.TimeOverTimeGrowth;
import com.zoho.nlp.computationengine.configuration.GrowthConfiguration;
import com.zoho.nlp.computationengine.configuration.TimeFrameConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.params.TimeOverTimeGrowthParams;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.function.WindowFunction;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.InsightStatsUtil;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.DBProp;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.exception.InsightExceptions;
import com.zoho.nlp.insights.finder.DescriptiveIC;
import com.zoho.nlp.insights.finder.DescriptiveIF;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.finder.PercentChangeRecentTimeFrameInsightConfig;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.PercentageChangeRecentTimeFrameInsight;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.trace.StringTrace;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The growth of the measure is computed over the recent time frames of a date column
 * and an insight is generated when the highest growth is positive or the lowest growth is negative.
 *
 */
public class PercentChangeRecentTimeFrameIF extends DescriptiveIF {

  private static final Logger LOGGER = Logger.getLogger(PercentChangeRecentTimeFrameIF.class.getName());

  public PercentChangeRecentTimeFrameIF(InsightMeta insightPCMeta, DBProp dbProp) {
    super(insightPCMeta, dbProp);
  }

  public PercentChangeRecentTimeFrameIF(InsightMeta insightPCMeta, DescriptiveIC insightConfiguration, DBProp dbProp) {
    super(insightPCMeta, insightConfiguration, dbProp);
  }

  /**
   * Rejects at once when the dimensions hold no date column. Otherwise every flag below must hold
   * and the function must be SUM, COUNT or ACTUAL. Example: a SUM measure whose window function
   * type is NORMAL passes, provided a non-seasonal date dimension exists and the first date
   * dimension does not use DATE_TIME.
   */
  public boolean validate(InsightMeasure measure, InsightDimension[] dimensions) {
    InsightDimension[] dateCols = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensions).getFirst();

    if (dateCols.length > 0) {

      Function measureFunction = measure.getFunction();
      // wf is null when the measure has no window function, so the next line treats "no window"
      // and NORMAL the same way.
      WindowFunction wf = measure.getWindowFunction()!=null? measure.getWindowFunction().getWindowFunctionType() : null;

      boolean noWindow 		= wf==null || wf.equals(WindowFunction.NORMAL);
      // True when at least one non-seasonal date dimension exists. getInsightData later reads
      // element [0] of that same list, so this guard keeps that index in range.
      boolean notSeasonal 	= InsightFinderUtil.getSeasonalAndNonSeasonalDateDims(dateCols).getSecond().length > 0;
      // Only the first dimension of the date split is checked here.
      boolean notDateTime 	= !dateCols[0].getFunction().equals(Function.DATE_TIME);
      boolean notPercent 	= measure.getColumnType()!=ColumnType.PERCENT;

      return notPercent && noWindow && notSeasonal && notDateTime && (measureFunction == Function.SUM || measureFunction == Function.COUNT ||
              measureFunction == Function.ACTUAL);
    }

    return false;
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
    return "MEASURE_COMPARISION";
  }

  @Override
  public String getDescriptiveNameForLog() {
    return "PERCENT_CHANGE_RECENT_TIME_FRAME";
  }

  @Override
  public String getTimeStatsKey() {
    return "PCT_CHANGE_OVER_RECENT_TIME_FRAME_INSIGHT";
  }

  @Override
  public DescriptiveID[] getInsightData() throws NLPException {
    List<DescriptiveID> insights = new ArrayList<>();
    InsightMeta insightMeta = this.insightPCMeta;

    getInsightData(insightMeta, (DescriptiveIC) insightConfig, insights);

    return insights.toArray(new DescriptiveID[insights.size()]);
  }

  private void getInsightData(InsightMeta insightMeta, DescriptiveIC descriptiveIC, List<DescriptiveID> insightData)
          throws NLPException {
    try {
      // Defaults used when no PercentChangeRecentTimeFrameInsightConfig is given: the first
      // non-seasonal date column, the engine's default time frames, and discontinuous data points
      // considered.
      Integer targetDateColIndex = null;
      Integer[] timeFrames = null;
      Boolean isConsiderDiscontinuousDataPoints = true;

      if (descriptiveIC != null && descriptiveIC instanceof PercentChangeRecentTimeFrameInsightConfig) {
        PercentChangeRecentTimeFrameInsightConfig percentChangeRecentTimeFrameInsightConfig =
                (PercentChangeRecentTimeFrameInsightConfig) descriptiveIC;

        // The config's meta replaces the instance meta only when it is non-null; the meta in use
        // then supplies measures, dimensions and criteria.
        if (percentChangeRecentTimeFrameInsightConfig.getInsightMeta() != null) {
          insightMeta = percentChangeRecentTimeFrameInsightConfig.getInsightMeta();
        }

        // These getters may return null. A null index keeps the default date column, and null time
        // frames are replaced by DEFAULT_TIME_FRAME further down.
        targetDateColIndex = percentChangeRecentTimeFrameInsightConfig.getTargetDateColIndex();
        timeFrames = percentChangeRecentTimeFrameInsightConfig.getTimeFrames();
        isConsiderDiscontinuousDataPoints = percentChangeRecentTimeFrameInsightConfig.isConsiderDiscontinuousDataPoints();
      }
      
      if(!insightMeta.isMetaBlackListed()) {
        InsightMeasure measures[] = insightMeta.getMeasures();
        InsightDimension[] dimensions = insightMeta.getDimensions();

        // Each measure is validated on its own against the same dimension array, so one meta can
        // produce several insights.
        for (int i = 0; i < measures.length; i++) {
          InsightMeasure measure = measures[i];

          LOGGER.log(Level.INFO, "validating...");
          if (validate(measure, dimensions)) {

            insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()),
                    new StringTrace("Validated"));
            LOGGER.log(Level.INFO, "validated");
            InsightDimension[] dateCols = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensions).getFirst();
            InsightDimension dateCol = InsightFinderUtil.getSeasonalAndNonSeasonalDateDims(dateCols).getSecond()[0];

            if (targetDateColIndex != null) {
              // The index points into the full dimension array, not into the date-only subset, and
              // it takes precedence over the default date column.
              dateCol = dimensions[targetDateColIndex];
            }

            // timeFrames lives outside the loop, so once the default is filled in, later measures
            // reuse it without checking again.
            if (timeFrames == null) {
              timeFrames = TimeFrameConfiguration.DEFAULT_TIME_FRAME;
            }

            DescriptiveIOConf insightOverallConfiguration = (DescriptiveIOConf) this.dbProp.getInsightConfiguration();
            ComputationEngine computationEngine = insightOverallConfiguration.getComputationEngine();
            ComputationMeasure computationMeasure = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(measure);
            ComputationDimension computationDimension = ComputationEngineConversion.convertInsightDimToComputationDim(dateCol);
            ComputationCriteria[] computationCriteria = ComputationEngineConversion
                    .convertInsightCriteriaToComputationCriteria(insightMeta.getCriteria());
            // Requests growth per configured time frame, ordered by the date dimension, and passes
            // on whether gaps in the data may be bridged.
            GrowthConfiguration growthConfiguration = new GrowthConfiguration(GrowthConfiguration.Period.TIME_FRAME,
                    GrowthConfiguration.OrderBy.DIMENSION, isConsiderDiscontinuousDataPoints,
                    new TimeFrameConfiguration(timeFrames));
            TimeOverTimeGrowthParams timeOverTimeGrowthParams = new TimeOverTimeGrowthParams(computationMeasure,
                    computationDimension, computationCriteria, insightOverallConfiguration.getcNEngineConfiguration(),
                    growthConfiguration);
            // A null result or a null growth map skips this measure without adding an insight.
            TimeOverTimeGrowth timeOverTimeGrowth = computationEngine.getTimeOverTimeGrowth(timeOverTimeGrowthParams);

            if (timeOverTimeGrowth != null) {
              LOGGER.log(Level.INFO, "Computation Output is not null");

              if (timeOverTimeGrowth.getTimeFrameGrowthMap() != null) {
                // Example: growths {"7": "5.0", "30": "-2.0", "90": null} come back ordered 7, 90,
                // 30, because the null is ranked as zero. The first key then holds the largest
                // rise and the last key the largest fall.
                Map<String, TimeFrameGrowth> timeFrameGrowthMap = getGrowthPctOrderedMap(timeOverTimeGrowth.getTimeFrameGrowthMap());
                String[] timeFrameKeys = timeFrameGrowthMap.keySet().toArray(new String[]{});

                /** Start Add insight comparing current data and a recent data**/
                // Check whether the recent insight look like insight(+growth).
                String positiveMaxGrowthTimeFrame = null;
                TimeFrameGrowth positiveMaxTimeFrameGrowth = null;

                // Check whether the recent insight look like setback(-growth)
                String negativeMaxGrowthTimeFrame = null;
                TimeFrameGrowth negativeMaxTFGrowth = null;

                String firstTimeFrame = timeFrameKeys[0];
                TimeFrameGrowth firstTimeFrameGrowth = timeFrameGrowthMap.get(firstTimeFrame);

                String lastTimeFrame = timeFrameKeys[timeFrameKeys.length - 1];
                TimeFrameGrowth lastTimeFrameGrowth = timeFrameGrowthMap.get(lastTimeFrame);

                //Check whether the recent insight look like insight(+growth).
                if (firstTimeFrameGrowth.getDiffPct() != null
                        && Double.parseDouble(firstTimeFrameGrowth.getDiffPct()) > 0) {
                  positiveMaxGrowthTimeFrame = firstTimeFrame;
                  positiveMaxTimeFrameGrowth = firstTimeFrameGrowth;
                }

                //Check whether the recent insight look like setback(-growth)
                if (lastTimeFrameGrowth.getDiffPct() != null
                        && Double.parseDouble(lastTimeFrameGrowth.getDiffPct()) < 0) {
                  negativeMaxGrowthTimeFrame = lastTimeFrame;
                  negativeMaxTFGrowth = lastTimeFrameGrowth;
                }

                // Both sides can be set when growths span rises and falls. Whichever side was not
                // found is passed to the setters as null.
                if (positiveMaxGrowthTimeFrame != null || negativeMaxGrowthTimeFrame != null) {
                  PercentageChangeRecentTimeFrameInsight percentageChangeRecentTimeFrameInsight = new PercentageChangeRecentTimeFrameInsight(
                          measure, dateCol, timeOverTimeGrowth, insightOverallConfiguration, insightMeta);
                  percentageChangeRecentTimeFrameInsight.setPositiveMaxGrowthTimeFrame(positiveMaxGrowthTimeFrame);
                  percentageChangeRecentTimeFrameInsight.setPositiveMaxTFGrowth(positiveMaxTimeFrameGrowth);
                  percentageChangeRecentTimeFrameInsight.setNegativeMaxGrowthTimeFrame(negativeMaxGrowthTimeFrame);
                  percentageChangeRecentTimeFrameInsight.setNegativeMaxTFGrowth(negativeMaxTFGrowth);

                  insightData.add(percentageChangeRecentTimeFrameInsight);
                }
                /** End Add insight comparing current data and a recent data**/
              }
            }
          }
        }
      }
    } catch (NLPException ne) {
      // An NLPException is rethrown unchanged so it is not wrapped twice. Any other failure, such
      // as parseDouble on a non-numeric diffPct, becomes INSIGHT_FAILED.
      throw ne;
    } catch (Exception e) {
      throw new NLPException(InsightExceptions.INSIGHT_FAILED, e);
    }
  }

  /**
   * Returns a TreeMap keyed by time-frame string. Its comparator looks up each key's growth in the
   * source map, so the order depends on the values while the keys stay strings.
   */
  private Map<String,TimeFrameGrowth> getGrowthPctOrderedMap(Map<String, TimeFrameGrowth> timeFrameGrowthMap) {
    Comparator<String> timeFrameComparator = InsightFinderUtil.getStringAsIntegerComparator();

    Comparator<String> growthPctComparator = new Comparator<String>(){
      @Override
      public int compare(String timeFrame1, String timeFrame2) {
        TimeFrameGrowth timeFrameGrowth1 = timeFrameGrowthMap.get(timeFrame1);
        TimeFrameGrowth timeFrameGrowth2 = timeFrameGrowthMap.get(timeFrame2);

        // A null diffPct is ordered as zero growth, so null-growth frames sit between rises and
        // falls and never hide the highest or lowest growth.
        Double diffPct1 = timeFrameGrowth1.getDiffPct() != null ? Double.valueOf(timeFrameGrowth1.getDiffPct()) : Double.valueOf(0d);
        Double diffPct2 = timeFrameGrowth2.getDiffPct() != null ? Double.valueOf(timeFrameGrowth2.getDiffPct()) : Double.valueOf(0d);

        // The arguments are swapped so the order is descending: higher growth comes first.
        int diffPctCompVal = diffPct2.compareTo(diffPct1);

        // Frames with equal growth fall back to the time-frame comparator from InsightFinderUtil
        // instead of comparing as equal.
        if(diffPctCompVal == 0) {
          return timeFrameComparator.compare(timeFrame1, timeFrame2);
        } else {
          return diffPctCompVal;
        }
      }
    };

    Map<String,TimeFrameGrowth> growthPctOrderedMap = new TreeMap<>(growthPctComparator);
    // putAll inserts each key, and the comparator resolves it through the source map, which
    // already holds every key being added.
    growthPctOrderedMap.putAll(timeFrameGrowthMap);

    return growthPctOrderedMap;
  }
}
