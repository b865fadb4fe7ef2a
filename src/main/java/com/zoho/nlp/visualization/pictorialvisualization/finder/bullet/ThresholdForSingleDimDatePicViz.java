/*
 * Builds bullet chart series for single-dimension threshold insights, accepting both the date and
 * the enum variant, which expose the same threshold and threshold-line getters. getChartData first
 * totals the measure across every equal, receded and exceeded entry of the threshold line, then
 * emits one series per exceeded entry carrying the threshold and that total. getMetaData pairs the
 * dimension and measure columns, and getHighlighters supplies none.
 */
package com.zoho.nlp.visualization.pictorialvisualization.finder.bullet;

import com.zoho.nlp.computationengine.ThresholdLine;
import com.zoho.nlp.computationengine.data.ComputationColumn;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.ThresholdForSingleDimDateInsight;
import com.zoho.nlp.insights.insightdata.ThresholdForSingleDimEnumInsight;
import com.zoho.nlp.insights.threshold.Threshold;
import com.zoho.nlp.visualization.pictorialvisualization.chart.chartdata.ChartData;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.BulletHighlighters;
import com.zoho.nlp.visualization.pictorialvisualization.chart.metadata.MetaData;
import com.zoho.nlp.visualization.pictorialvisualization.finder.PictorialVizUtil;
import com.zoho.nlp.visualization.util.ValueFormatUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class ThresholdForSingleDimDatePicViz extends BulletPictorialViz {
    @Override
    public ChartData[] getChartData(DescriptiveID insightData) {
        // Callers must pass one of the two threshold types; otherwise thresholdLine stays null and
        // the first loop throws NullPointerException.
        Threshold threshold = null;
        ThresholdLine thresholdLine = null;
        ThresholdForSingleDimDateInsight thresholdForSingleDimDateInsight = null;
        List<ChartData> chartDataList = new ArrayList<>();

        if (insightData instanceof ThresholdForSingleDimDateInsight) {
            thresholdForSingleDimDateInsight = (ThresholdForSingleDimDateInsight) insightData;
            threshold = thresholdForSingleDimDateInsight.getThreshold();
            thresholdLine = thresholdForSingleDimDateInsight.getThresholdLine();
        } else if (insightData instanceof ThresholdForSingleDimEnumInsight) {
            ThresholdForSingleDimEnumInsight thresholdForSingleDimEnumInsight = (ThresholdForSingleDimEnumInsight) insightData;
            threshold = thresholdForSingleDimEnumInsight.getThreshold();
            thresholdLine = thresholdForSingleDimEnumInsight.getThresholdLine();

        }
        List<List<Object[]>> dataPointsArrayListOfList = new ArrayList<>();
        List<Object[]> dataPointsArrayList = new ArrayList<>();
        // The grand total sums the text-form first value of every entry in all three lists; e.g.
        // equal {A:10}, receded {B:30}, exceeded {C:60} gives 100.0.
        Double totalSum = 0.0;
        for (Map.Entry<String, ComputationPair<String, Double>> map : thresholdLine.getEqualList().entrySet()) {
            totalSum = totalSum + Double.parseDouble(map.getValue().getFirst());
        }

        for (Map.Entry<String, ComputationPair<String, Double>> map : thresholdLine.getRecededList().entrySet()) {
            totalSum = totalSum + Double.parseDouble(map.getValue().getFirst());
        }

        for (Map.Entry<String, ComputationPair<String, Double>> map : thresholdLine.getExceededList().entrySet()) {
            totalSum = totalSum + Double.parseDouble(map.getValue().getFirst());

        }
        // Each exceeded entry becomes its own series with fresh lists, indexed 0, 1, 2… in the
        // map's iteration order; equal and receded entries only feed the total.
        int seriesIndex = 0;
        for (Map.Entry<String, ComputationPair<String, Double>> map : thresholdLine.getExceededList().entrySet()) {
            dataPointsArrayList = new ArrayList<>();
            dataPointsArrayListOfList = new ArrayList<>();
            String value = map.getKey();
            // Point layout: dimension value, measure value as text, threshold value, threshold as
            // a two-decimal short-hand label, the pair's second number in percentage notation, and
            // the grand total; e.g. C with 60, threshold 50 and total 100.0.
            Object dp[] = {value, map.getValue().getFirst(), threshold.getThesholdStaticValue(), ValueFormatUtil.formatToShortHandNotation(threshold.getThesholdStaticValue(), 2), ValueFormatUtil.getValueWithPercentageNotation(map.getValue().getSecond()),totalSum};
            dataPointsArrayList.add(dp);
            dataPointsArrayListOfList.add(dataPointsArrayList);
            ChartData chartData = new ChartData("bullet", seriesIndex++, dataPointsArrayListOfList);
            chartDataList.add(chartData);


        }
        // With no exceeded entries the result is an empty array.
        return chartDataList.toArray(chartDataList.toArray(new ChartData[0]));

    }

    @Override
    public MetaData getMetaData(DescriptiveID insightData) {
        InsightMeasure insightMeasure = null;
        InsightDimension insightDimension = null;


        if (insightData instanceof ThresholdForSingleDimDateInsight) {
            ThresholdForSingleDimDateInsight thresholdForSingleDimDateInsight = (ThresholdForSingleDimDateInsight) insightData;
            insightMeasure = thresholdForSingleDimDateInsight.getMeasure();
            insightDimension = thresholdForSingleDimDateInsight.getDimension();

        } else if (insightData instanceof ThresholdForSingleDimEnumInsight) {
            ThresholdForSingleDimEnumInsight thresholdForSingleDimEnumInsight = (ThresholdForSingleDimEnumInsight) insightData;
            insightMeasure = thresholdForSingleDimEnumInsight.getMeasure();
            insightDimension = thresholdForSingleDimEnumInsight.getDimension();

        }

        // The LinkedHashSet keeps the dimension before the measure and keeps only one if both
        // convert to equal columns.
        LinkedHashSet<ComputationColumn> computationColumnSet = new LinkedHashSet<>();
        computationColumnSet.add(ComputationEngineConversion.convertInsightDimToComputationDim(insightDimension));
        computationColumnSet.add(ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(insightMeasure));

        return PictorialVizUtil.getDefaultMetaData(insightMeasure, computationColumnSet);
    }

    /**
     * Threshold charts have no highlight; callers receive null.
     */
    @Override
    public BulletHighlighters getHighlighters(DescriptiveID insightData) {
        return null;
    }
}
