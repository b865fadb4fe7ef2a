/*
 * Builds a two-point bullet chart and a change highlight for percent-change insights from the
 * date-keyed growth map each insight carries, relying on that map's iteration order to find first
 * and last dates. For a recent-period insight the two points are the last two keys, after the key
 * for the current date-time may be removed; for an over-time insight they are the first key that
 * has a value and the final key. getChartData, getMetaData and getHighlighters each read the
 * insight independently and can be called in any order.
 */
package com.zoho.nlp.visualization.pictorialvisualization.finder.bullet;

import com.zoho.nlp.computationengine.data.ComputationColumn;
import com.zoho.nlp.computationengine.dataprocessor.util.CEdatefunctions;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.genericnumber.GenericArithmeticUtil;
import com.zoho.nlp.genericnumber.Numeric;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.inmemory.sqlite.InsightSQLiteUtil;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.PercentChangeOverTimeInsight;
import com.zoho.nlp.insights.insightdata.PercentChangeRecentPeriodInsight;
import com.zoho.nlp.visualization.pictorialvisualization.chart.chartdata.ChartData;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.BulletHighlighters;
import com.zoho.nlp.visualization.pictorialvisualization.chart.metadata.MetaData;
import com.zoho.nlp.visualization.pictorialvisualization.finder.PictorialVizUtil;
import com.zoho.nlp.visualization.util.ValueFormatUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PercentChangeBulletPictorialViz extends BulletPictorialViz {
    @Override
    public ChartData[] getChartData(DescriptiveID insightData) {
        List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPointsPairs = null;
        List<ChartData> chartDataList = new ArrayList<>();
        InsightMeasure insightMeasure = null;
        Map<String, ComputationPair<String, String>> categoryGrowthMap = null;
        // The current date-time string is built with the date dimension's function and the
        // configured time zone, so it can match a key of the growth map.
        if(insightData instanceof PercentChangeRecentPeriodInsight) {
            PercentChangeRecentPeriodInsight percentChangeRecentPeriodInsight = (PercentChangeRecentPeriodInsight) insightData;
            categoryGrowthMap = percentChangeRecentPeriodInsight.getTimeOverTimeGrowth().getCategoryGrowthMap();
            String currentDateTime = CEdatefunctions.getCurrentDateTime(ComputationEngineConversion.getComputationColumnFunction(percentChangeRecentPeriodInsight.getDateDimension().getFunction()),
                    percentChangeRecentPeriodInsight.getInsightsOverallConfiguration().getTimeZone());
            // When this configuration flag is set, the entry whose key equals the current
            // date-time is removed before charting; e.g. with keys Jan, Feb, Mar and Mar current,
            // the chart compares Jan with Feb.
            if(percentChangeRecentPeriodInsight.getInsightsOverallConfiguration().getcNEngineConfiguration().isOngDateExcluded()){
                boolean ongDateExists = categoryGrowthMap.containsKey(currentDateTime);
                if(ongDateExists){
                    categoryGrowthMap.remove(currentDateTime);
                }
            }
            return getChartDataForRecentPeriod(categoryGrowthMap);
        } else if(insightData instanceof PercentChangeOverTimeInsight){
            PercentChangeOverTimeInsight percentChangeOverTimeInsight = (PercentChangeOverTimeInsight) insightData;
            categoryGrowthMap = percentChangeOverTimeInsight.getTimeOverTimeGrowth().getCategoryGrowthMap();
            return getChartDataForOverAllPeriod(categoryGrowthMap);
        } else {
            // Any other insight type yields an empty array rather than null.
            return new ChartData[0];
        }

    }

    @Override
    public MetaData getMetaData(DescriptiveID insightData) {
        List<ComputationPair<ComputationColumn[],List<List<Object[]>>>> dataPointsPair = null;
        InsightMeasure measure = null;
        if (insightData instanceof PercentChangeRecentPeriodInsight) {
            PercentChangeRecentPeriodInsight percentChangeRecentPeriodInsight = (PercentChangeRecentPeriodInsight) insightData;
            dataPointsPair = percentChangeRecentPeriodInsight.getTimeOverTimeGrowth().getDataPoints();
            measure = percentChangeRecentPeriodInsight.getMeasure();
        } else if (insightData instanceof PercentChangeOverTimeInsight) {
            PercentChangeOverTimeInsight percentChangeOverTimeInsight = (PercentChangeOverTimeInsight) insightData;
            dataPointsPair = percentChangeOverTimeInsight.getTimeOverTimeGrowth().getDataPoints();
            measure = percentChangeOverTimeInsight.getMeasure();
        }

        // Metadata comes from the measure and the distinct computation columns across the data
        // point pairs; for an insight of neither type both arguments stay null.
        return PictorialVizUtil.getDefaultMetaData(measure, PictorialVizUtil.getDistinctComputationCol(dataPointsPair));
    }

    /**
     * Returns the date the highlight refers to, whether the change rose or fell, and either the
     * change percentage or, when that is infinite, the end value, formatted to two places.
     */
    @Override
    public BulletHighlighters getHighlighters(DescriptiveID insightData) {
        Map<String, ComputationPair<String, String>> categoryGrowthMap = null;
        InsightMeasure measure = null;
        String type;
        String date = null;
        Numeric startValue = null;
        Numeric endValue = null;
        if(insightData instanceof PercentChangeRecentPeriodInsight) {
            PercentChangeRecentPeriodInsight percentChangeRecentPeriodInsight = (PercentChangeRecentPeriodInsight) insightData;
            categoryGrowthMap = percentChangeRecentPeriodInsight.getTimeOverTimeGrowth().getCategoryGrowthMap();
            measure = percentChangeRecentPeriodInsight.getMeasure();
            // The last key is the newest period and the one before it is the base; a map with
            // fewer than two entries throws ArrayIndexOutOfBoundsException. This method itself
            // never removes the current date's entry.
            String keys[] = categoryGrowthMap.keySet().toArray(new String[0]);
            date = keys[categoryGrowthMap.size()-1];
            String lastBeforeDate = keys[categoryGrowthMap.size()-2];
            // The first element of each pair is the measure value as text; parsing to Double and
            // back through String.valueOf turns e.g. "120" into "120.0" before conversion to the
            // measure's numeric type.
            Double lastDateMeaValue = Double.parseDouble(categoryGrowthMap.get(date).getFirst());
            Double lastDateBeforeMeaValue = Double.parseDouble(categoryGrowthMap.get(lastBeforeDate).getFirst());
            startValue = InsightSQLiteUtil.getNumericVal(measure.getColumnType(),
                    String.valueOf(lastDateBeforeMeaValue));
            endValue = InsightSQLiteUtil.getNumericVal(measure.getColumnType(),
                    String.valueOf(lastDateMeaValue));


        } else if(insightData instanceof PercentChangeOverTimeInsight) {
            PercentChangeOverTimeInsight percentChangeOverTimeInsight = (PercentChangeOverTimeInsight) insightData;
            categoryGrowthMap = percentChangeOverTimeInsight.getTimeOverTimeGrowth().getCategoryGrowthMap();
            measure = percentChangeOverTimeInsight.getMeasure();
            //get non empty first date
            for(String key:categoryGrowthMap.keySet()){
                if(key != null && categoryGrowthMap.get(key).getFirst() != null){
                    date = key;
                    break;
                }
            }
            //get last date
            String lastDate = categoryGrowthMap.entrySet().stream().reduce((one, two) -> two).get().getKey();
            String firstDateMeaValue = categoryGrowthMap.get(date).getFirst();
            String lastDateMeaValue = categoryGrowthMap.get(lastDate).getFirst();
            startValue = InsightSQLiteUtil.getNumericVal(measure.getColumnType(),
                    String.valueOf(firstDateMeaValue));
            endValue = InsightSQLiteUtil.getNumericVal(measure.getColumnType(),
                    String.valueOf(lastDateMeaValue));

        }

        // When the change is infinite, the highlight carries the end value instead of a percentage
        // and is labelled by the end value's sign.
        Double lastDateChangePct = GenericArithmeticUtil.changeInPercent(startValue,endValue);
        if(lastDateChangePct.isInfinite()){
            // An end value of exactly 0 falls to decreasing here.
            if (endValue.toDouble() > 0) {
                return new BulletHighlighters(date, "increasing",
                        ValueFormatUtil.formatToPrecision(endValue.toDouble(), 2));
            } else {
                return new BulletHighlighters(date, "decreasing",
                        ValueFormatUtil.formatToPrecision(endValue.toDouble(), 2));
            }
        }
        // Only a strictly positive change is increasing, so zero is labelled decreasing; e.g. a
        // result of -12.345 gives decreasing with the value formatted to two places.
        if (lastDateChangePct > 0) {
            type = "increasing";
        } else {
            type = "decreasing";
        }

        return new BulletHighlighters(date, type,
                ValueFormatUtil.formatToPrecision(lastDateChangePct, 2));

    }

    /**
     * Emits one bullet series holding two points, older period first; each point is the date key,
     * the parsed measure value and its two-decimal short-hand label. It needs at least two map
     * entries, like getHighlighters.
     */
    private ChartData[] getChartDataForRecentPeriod(Map<String, ComputationPair<String, String>> categoryGrowthMap){
        List<ChartData> chartDataList = new ArrayList<>();
        List<List<Object[]>> dataPointsArrayListOfList = new ArrayList<>();
        List<Object[]> dataPointsArrayList = new ArrayList<>();
        String keys[] = categoryGrowthMap.keySet().toArray(new String[0]);
        String lastDate = keys[categoryGrowthMap.size()-1];
        String lastBeforeDate = keys[categoryGrowthMap.size()-2];
        Double lastDateMeaValue = Double.parseDouble(categoryGrowthMap.get(lastDate).getFirst());
        Double lastDateBeforeMeaValue = Double.parseDouble(categoryGrowthMap.get(lastBeforeDate).getFirst());
        Object dataPoint1[] = {lastBeforeDate,lastDateBeforeMeaValue, ValueFormatUtil.formatToShortHandNotation(lastDateBeforeMeaValue, 2)};
        Object dataPoint2[] = {lastDate,lastDateMeaValue, ValueFormatUtil.formatToShortHandNotation(lastDateMeaValue, 2)};
        dataPointsArrayList.add(dataPoint1);
        dataPointsArrayList.add(dataPoint2);
        dataPointsArrayListOfList.add(dataPointsArrayList);
        // Series index 0 because this chart has exactly one series.
        ChartData chartData = new ChartData("bullet",0,dataPointsArrayListOfList);
        chartDataList.add(chartData);
        // The result is a one-element array.
        return chartDataList.toArray(chartDataList.toArray(new ChartData[0]));
    }

    /**
     * Same shape as the recent-period chart, but spans from the first key with a non-null value to
     * the final key.
     */
    private ChartData[] getChartDataForOverAllPeriod(Map<String, ComputationPair<String, String>> categoryGrowthMap){
        List<ChartData> chartDataList = new ArrayList<>();
        List<List<Object[]>> dataPointsArrayListOfList = new ArrayList<>();
        List<Object[]> dataPointsArrayList = new ArrayList<>();
        String firstDate = null;
        for(String key:categoryGrowthMap.keySet()){
            if(key != null && categoryGrowthMap.get(key).getFirst() != null){
                firstDate = key;
                break;
            }
        }
        String lastDate = categoryGrowthMap.entrySet().stream().reduce((one, two) -> two).get().getKey();
        String firstDateMeaValue = categoryGrowthMap.get(firstDate).getFirst();
        String lastDateMeaValue = categoryGrowthMap.get(lastDate).getFirst();
        // Only the label is parsed; the second element keeps the value's original text form,
        // unlike the recent-period points, which store parsed Doubles.
        Object dataPoint1[] = {firstDate,firstDateMeaValue, ValueFormatUtil.formatToShortHandNotation(Double.parseDouble(firstDateMeaValue), 2)};
        Object dataPoint2[] = {lastDate,lastDateMeaValue, ValueFormatUtil.formatToShortHandNotation(Double.parseDouble(lastDateMeaValue), 2)};
        dataPointsArrayList.add(dataPoint1);
        dataPointsArrayList.add(dataPoint2);
        dataPointsArrayListOfList.add(dataPointsArrayList);
        ChartData chartData = new ChartData("bullet",0,dataPointsArrayListOfList);
        chartDataList.add(chartData);
        return chartDataList.toArray(chartDataList.toArray(new ChartData[0]));
    }

}
