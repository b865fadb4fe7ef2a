/*
 * Finds, for each eligible measure over a date dimension, the longest run of consecutive dates
 * whose value stays above an upper threshold and the longest run staying below a lower threshold,
 * and reports each run as a streak insight. getInsightData filters measures with validate, then
 * doThresholdStreakAnalysis asks the computation engine for the minimum, maximum and average and
 * derives the two thresholds from them. It then gets a threshold line for each threshold.
 * findMaxStreak orders the deviating dates chronologically and uses isContinuousDataPoint, backed
 * by getThresholdDataPointIndex, to decide whether neighbouring deviating dates form a run.
 * Insights accumulate in a list that becomes the returned array.
 */
package com.zoho.nlp.insights.category.singledatecolumn;

import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.PeakValley;
import com.zoho.nlp.computationengine.ThresholdLine;
import com.zoho.nlp.computationengine.ThresholdLine.ThresholdDataPoint;
import com.zoho.nlp.computationengine.configuration.ThresholdConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.computationengine.params.PeakValleyParams;
import com.zoho.nlp.computationengine.params.ThresholdParams;
import com.zoho.nlp.dataholder.Pair;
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
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.MaxStreakThresholdForDateDimInsight;
import com.zoho.nlp.insights.threshold.Threshold;
import com.zoho.nlp.insights.threshold.ThresholdMeasure;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.visualization.narration.InsightData;
import com.zoho.nlp.visualization.util.ValueFormatUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This finder finds the max streak in exceeded or receded data points of a threshold line for single date column.
 *
 */
public class ThresholdStreakIF extends DescriptiveIF {

    private static final Logger LOGGER = Logger.getLogger(ThresholdStreakIF.class.getName());
    /**
     * Smallest run that can be reported, counted in dates with both ends included, so a run needs
     * at least three deviating dates.
     */
    private static final int MIN_STREAK_LENGTH = 3;

    public ThresholdStreakIF(InsightMeta insightMeta, DBProp dbProp) {
        super(insightMeta, dbProp);
    }

    /**
     * Accepts a measure only when at least one date dimension is present and the measure's
     * aggregation suits a threshold comparison.
     */
    private boolean validate(InsightDimension[] insightDimensions, InsightMeasure measure) {
        // The first element of the returned pair holds the date dimensions; with none, the measure
        // is rejected outright.
        InsightDimension[] dateDimensions = InsightFinderUtil.getDateAndNonDateDimIndeces(insightDimensions).getFirst();
        if (dateDimensions.length > 0) {
            // A missing window function and the NORMAL window type both count as no window; any
            // other window type rejects the measure.
            WindowFunction wf = measure.getWindowFunction() != null ? measure.getWindowFunction().getWindowFunctionType() : null;
            boolean noWindow = wf == null || wf.equals(WindowFunction.NORMAL);
            boolean notPercent = measure.getColumnType() != ColumnType.PERCENT;
            // Percent columns are excluded, and any function outside this list also rejects the
            // measure.
            return notPercent && noWindow && (measure.getFunction() == Function.SUM || measure.getFunction() == Function.MAXIMUM || measure.getFunction() == Function.MINIMUM || measure.getFunction() == Function.AVERAGE ||
                    measure.getFunction() == Function.MEDIAN || measure.getFunction() == Function.MODE || measure.getFunction() == Function.STANDARD_DEVIATION || measure.getFunction() == Function.VARIANCE ||
                    measure.getFunction() == Function.COUNT || measure.getFunction() == Function.DISTINCT_COUNT || measure.getFunction() == Function.FORMULA || measure.getFunction() == Function.ACTUAL);
        } else {
            return false;
        }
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
        return "THRESHOLD";
    }

    @Override
    public String getDescriptiveNameForLog() {
        return "THRESHOLD_STREAK";
    }

    /**
     * This key also builds the trace entry written in getInsightData when a measure passes
     * validation.
     */
    @Override
    public String getTimeStatsKey() {
        return "THRESHOLD_STREAK_INSIGHT";
    }

    /**
     * Entry point: runs the analysis on the inherited insightPCMeta and insightConfig and collects
     * every insight produced.
     */
    @Override
    public InsightData[] getInsightData() throws NLPException {
        List<DescriptiveID> insights = new ArrayList<>();
        InsightMeta insightMeta = insightPCMeta;
        getInsightData(insightMeta, (DescriptiveIC) insightConfig, insights);
        // Returns an empty array when no measure passes validation or no streak is found.
        return insights.toArray(new DescriptiveID[insights.size()]);
    }

    /**
     * Runs the streak analysis once per measure that passes validate, appending results to
     * insightData.
     */
    @SuppressWarnings("unchecked")
    private void getInsightData(InsightMeta insightMeta, DescriptiveIC descriptiveIC, List<DescriptiveID> insightData) throws NLPException {
        try {
            // Fixed to true, so continuity is judged against neighbouring data points in the
            // threshold line rather than by a calendar step between dates.
            boolean considerDiscontinuousDataPoints = true;
            InsightMeasure[] insightMeasures = insightMeta.getMeasures();
            InsightDimension[] insightDimensions = insightMeta.getDimensions();
            for (InsightMeasure insightMeasure : insightMeasures) {
                LOGGER.log(Level.INFO, "validating...");
                if (validate(insightDimensions, insightMeasure)) {
                    insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()), new StringTrace("Validated"));
                    LOGGER.log(Level.INFO, "validated");
                    // The dimension analysed comes from the second group of
                    // getSeasonalAndNonSeasonalDateDims, not from the set validate checked; if
                    // that group is empty the measure is skipped, and only its first entry is
                    // used.
                    InsightDimension[] dateDimensions = InsightFinderUtil.getSeasonalAndNonSeasonalDateDims(insightDimensions).getSecond();
                    if (dateDimensions.length > 0) {
                        doThresholdStreakAnalysis(dateDimensions[0], insightMeasure, insightMeta, considerDiscontinuousDataPoints, insightData);
                    }
                }
            }
        } catch (NLPException ne) {
            // NLPException passes through unchanged so its own code is kept; any other exception
            // is wrapped as INSIGHT_FAILED.
            throw ne;
        } catch (Exception e) {
            throw new NLPException(InsightExceptions.INSIGHT_FAILED, e);
        }
    }

    /**
     * Builds an upper and a lower static threshold from the measure's spread and adds one insight
     * for each threshold whose longest streak qualifies, so a measure yields zero, one or two
     * insights.
     */
    private void doThresholdStreakAnalysis(InsightDimension dateDimension, InsightMeasure measure, InsightMeta insightMeta, boolean considerDiscontinuousDataPoints, List<DescriptiveID> insights) throws Exception {
        DescriptiveIOConf insightConfiguration = (DescriptiveIOConf) dbProp.getInsightConfiguration();
        ComputationMeasure computationMeasure = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(measure);
        ComputationDimension computationDimension = ComputationEngineConversion.convertInsightDimToComputationDim(dateDimension);
        ComputationEngine computationEngine = insightConfiguration.getComputationEngine();
        ComputationCriteria[] computationCriterias = ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(insightMeta.getCriteria());
        PeakValleyParams peakValleyParams = new PeakValleyParams(computationMeasure, computationDimension, computationCriterias, insightConfiguration.getcNEngineConfiguration());
        // With no peak/valley result there is nothing to derive thresholds from, and no insight is
        // added.
        PeakValley peakValley = computationEngine.getPeakValley(peakValleyParams);
        if (peakValley != null) {
            {   //for max avg center point
                Double minValue = Double.valueOf(peakValley.getMinValue());
                Double maxValue = Double.valueOf(peakValley.getMaxValue());
                Double avgValue = Double.valueOf(peakValley.getAvgValue());
                // Each threshold is the midpoint between the average and an extreme; for min 10,
                // max 50, avg 30 the upper threshold is 40 and the lower is 20.
                Double maxAvgCentrePointVal = (maxValue + avgValue) / 2;
                Double minAvgCentrePointVal = (minValue + avgValue) / 2;
                // The formatted strings become the thresholds' display labels, while the raw
                // doubles are set separately as the static values used for comparison.
                String maxAvgCentrePoint = ValueFormatUtil.getFormatValue(maxAvgCentrePointVal, measure, insightConfiguration.getLanguage(), insightConfiguration.getCountryCode());
                String minAvgCentrePoint = ValueFormatUtil.getFormatValue(minAvgCentrePointVal, measure, insightConfiguration.getLanguage(), insightConfiguration.getCountryCode());
                // One ThresholdMeasure describing the measure column is shared by both thresholds.
                ThresholdMeasure thresholdMeasure = new ThresholdMeasure(measure.getClusterID(), measure.getTableID(), measure.getColumnID(), measure.getTableName(), measure.getColumnName(), measure.getColumnType(), measure.getFunction());
                Threshold maxAvgCentrePtThreshold = new Threshold(maxAvgCentrePoint, Threshold.Scope.ENTIRE_TABLE, Threshold.ThresholdType.STATIC_THRESHOLD, Function.CONSTANT);
                maxAvgCentrePtThreshold.setThresholdMeasure(thresholdMeasure);
                maxAvgCentrePtThreshold.setThesholdStaticValue(maxAvgCentrePointVal);
                ThresholdConfiguration maxAvgCentrePtThresholdConf = new ThresholdConfiguration(maxAvgCentrePointVal, null);
                ThresholdParams maxAvgCentrePtThresholdParams = new ThresholdParams(computationMeasure, computationDimension, computationCriterias, insightConfiguration.getcNEngineConfiguration(), maxAvgCentrePtThresholdConf);
                ThresholdLine maxAvgCentrePtThresholdLine = computationEngine.getThreshold(maxAvgCentrePtThresholdParams);
                if (maxAvgCentrePtThresholdLine != null) {
                    // Dates whose value lies above the upper threshold, keyed by date string;
                    // these are the candidates for the exceeded streak.
                    Map<String, ComputationPair<String, Double>> exceedListMap = maxAvgCentrePtThresholdLine.getExceededList();
                    // The full category-sorted data point list is passed too, so continuity can be
                    // checked against dates that did not exceed.
                    Pair<String, String> exceededMaxStreakRange = findMaxStreak(maxAvgCentrePtThresholdLine.getSortedThresholdDataPoints(ThresholdLine.SortType.CATEGORY), exceedListMap, dateDimension.getFunction(), considerDiscontinuousDataPoints);
                    // Both ends are null when no run of at least MIN_STREAK_LENGTH exists, in
                    // which case nothing is added.
                    if (exceededMaxStreakRange.getFirst() != null && exceededMaxStreakRange.getSecond() != null) {
                        MaxStreakThresholdForDateDimInsight maxStreakThresholdForDateDimInsight = new MaxStreakThresholdForDateDimInsight(measure, dateDimension, maxAvgCentrePtThreshold, maxAvgCentrePtThresholdLine, insightConfiguration);
                        maxStreakThresholdForDateDimInsight.setExceededStreakStartDate(exceededMaxStreakRange.getFirst());
                        maxStreakThresholdForDateDimInsight.setExceededStreakEndDate(exceededMaxStreakRange.getSecond());
                        insights.add(maxStreakThresholdForDateDimInsight);
                    }
                }

                //for min avg center point
                Threshold minAvgCentrePtThreshold = new Threshold(minAvgCentrePoint, Threshold.Scope.ENTIRE_TABLE, Threshold.ThresholdType.STATIC_THRESHOLD, Function.CONSTANT);
                // Mirrors the upper case, using the lower threshold and the dates that fall below
                // it.
                minAvgCentrePtThreshold.setThresholdMeasure(thresholdMeasure);
                minAvgCentrePtThreshold.setThesholdStaticValue(minAvgCentrePointVal);
                ThresholdConfiguration minAvgCentrePtThresholdConf = new ThresholdConfiguration(minAvgCentrePointVal, null);
                ThresholdParams minAvgCentrePtThresholdParams = new ThresholdParams(computationMeasure, computationDimension, computationCriterias, insightConfiguration.getcNEngineConfiguration(), minAvgCentrePtThresholdConf);
                ThresholdLine minAvgCentrePtThresholdLine = computationEngine.getThreshold(minAvgCentrePtThresholdParams);
                if (minAvgCentrePtThresholdLine != null) {
                    // Dates whose value lies below the lower threshold are the candidates for the
                    // receded streak.
                    Map<String, ComputationPair<String, Double>> recededListMap = minAvgCentrePtThresholdLine.getRecededList();
                    Pair<String, String> recededMaxStreakRange = findMaxStreak(minAvgCentrePtThresholdLine.getSortedThresholdDataPoints(ThresholdLine.SortType.CATEGORY), recededListMap, dateDimension.getFunction(), considerDiscontinuousDataPoints);
                    // The receded insight is separate from the exceeded one, and only its receded
                    // start and end dates are set.
                    if (recededMaxStreakRange.getFirst() != null && recededMaxStreakRange.getSecond() != null) {
                        MaxStreakThresholdForDateDimInsight maxStreakThresholdForDateDimInsight = new MaxStreakThresholdForDateDimInsight(measure, dateDimension, minAvgCentrePtThreshold, minAvgCentrePtThresholdLine, insightConfiguration);
                        maxStreakThresholdForDateDimInsight.setRecededStreakStartDate(recededMaxStreakRange.getFirst());
                        maxStreakThresholdForDateDimInsight.setRecededStreakEndDate(recededMaxStreakRange.getSecond());
                        insights.add(maxStreakThresholdForDateDimInsight);
                    }
                }
            }
        }
    }

    /**
     * Returns the start and end dates of the longest run of adjacent deviating dates; both are
     * null if no run reaches MIN_STREAK_LENGTH. For deviating dates D1, D2, D3 and D5, where D4
     * exists but did not deviate, runs are D1–D3 (length 3) and D5 alone, so D1 and D3 are
     * returned.
     */
    private Pair<String, String> findMaxStreak(ArrayList<ThresholdDataPoint> thresholdDataPoints, Map<String, ComputationPair<String, Double>> deviationListMap, Function dateFunction, boolean considerDiscontinuousData) {
        String streakStartDate = null;
        String streakEndDate = null;
        // A run's length counts its first date, which is recorded only once the second date
        // matches, so counting starts at 1.
        int streakLength = 1;
        String maxStreakStartDate = null;
        String maxStreakEndDate = null;
        int maxStreakLength = 0;

        // Keys are reordered chronologically for the date function; keys the comparator treats as
        // equal collapse into one entry.
        TreeMap<String, ComputationPair<String, Double>> chronologicalDeviationListMap = new TreeMap<>(InsightFinderUtil.getChronologicalComparator(dateFunction));
        chronologicalDeviationListMap.putAll(deviationListMap);
        String[] dateValues = chronologicalDeviationListMap.keySet().toArray(new String[0]);
        // Fewer than three deviating dates can never reach MIN_STREAK_LENGTH, so the scan is
        // skipped and both ends stay null.
        if (dateValues.length > 2) {
            // Each step compares a date with the one before it, extending the current run or
            // closing it.
            for (int index = 1; index < dateValues.length; index++) {
                String targetDate = dateValues[index];
                String previousDate = dateValues[index - 1];
                if (isContinuousDataPoint(thresholdDataPoints, previousDate, targetDate, dateFunction, considerDiscontinuousData)) {
                    streakLength++;
                    if (streakStartDate == null) {
                        streakStartDate = previousDate;
                    }
                } else {
                    if (streakStartDate != null) {
                        // The run ends at the last date that still belonged to it, not at the date
                        // that broke it.
                        streakEndDate = previousDate;
                        // The strict comparison keeps the earliest run when two qualifying runs
                        // have the same length.
                        if (streakLength >= MIN_STREAK_LENGTH && streakLength > maxStreakLength) {
                            maxStreakLength = streakLength;
                            maxStreakStartDate = streakStartDate;
                            maxStreakEndDate = streakEndDate;
                        }
                        streakStartDate = null;
                        streakEndDate = null;
                        // Length resets to 1 so the next run counts its opening date.
                        streakLength = 1;
                    }
                }
            }
            // A run still open after the scan ends at the last deviating date and is checked like
            // any other.
            if (streakStartDate != null) {
                streakEndDate = dateValues[dateValues.length - 1];
                if (streakLength >= MIN_STREAK_LENGTH && streakLength > maxStreakLength) {
                    maxStreakLength = streakLength;
                    maxStreakStartDate = streakStartDate;
                    maxStreakEndDate = streakEndDate;
                }
            }
        }
        return new Pair<>(maxStreakStartDate, maxStreakEndDate);
    }

    /**
     * Decides whether two deviating dates are adjacent, either by position in the data or by the
     * calendar step of the date function.
     */
    private boolean isContinuousDataPoint(ArrayList<ThresholdDataPoint> thresholdDataPoints, String previousDate, String targetDate, Function dateFunction, boolean considerDiscontinuousData) {
        if (considerDiscontinuousData) {
            int targetDataPointIndex = getThresholdDataPointIndex(thresholdDataPoints, targetDate);
            if (targetDataPointIndex != -1) {
                // With discontinuous data considered, the dates are adjacent when the data point
                // just before targetDate in the sorted list is previousDate; calendar gaps with no
                // data point in between do not break a run, but a non-deviating point in between
                // does.
                int actualPrevDataPointIndex = targetDataPointIndex - 1;
                ThresholdDataPoint actualPrevDataPoint = thresholdDataPoints.get(actualPrevDataPointIndex);
                // Only the first value of each data point, the date, is compared.
                int targetDimensionIndex = 0;
                String actualPrevValue = actualPrevDataPoint.getValues()[targetDimensionIndex];
                return actualPrevValue.equals(previousDate);
            } else {
                return false;
            }
        } else {
            // Otherwise adjacency is left to the shared calendar-based check for the date
            // function.
            return InsightFinderUtil.isContinuousDataPoint(previousDate, targetDate, dateFunction);
        }
    }

    /**
     * Linear search for the first data point whose first value equals targetCatValue; returns -1
     * for a null value, a null list or no match.
     */
    private int getThresholdDataPointIndex(ArrayList<ThresholdDataPoint> thresholdDataPoints, String targetCatValue) {
        if (targetCatValue != null && thresholdDataPoints != null) {
            for (int dataPointIndex = 0; dataPointIndex < thresholdDataPoints.size(); dataPointIndex++) {
                ThresholdDataPoint thresholdDataPoint = thresholdDataPoints.get(dataPointIndex);
                int columnIndex = 0;
                // Matching is exact string equality, so the date strings must be formatted the
                // same way in the data points and in the deviation map.
                if (thresholdDataPoint.getValues()[columnIndex].equals(targetCatValue)) {
                    return dataPointIndex;
                }
            }
        }
        return -1;
    }
}
