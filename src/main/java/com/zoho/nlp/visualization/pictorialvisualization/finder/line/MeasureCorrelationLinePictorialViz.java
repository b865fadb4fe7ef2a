/*
 * Renders a measure-correlation insight as a line chart with one series per data-point pair from
 * the insight's Correlation, each named after the column at position 1 of that pair's column
 * array. Values are formatted with whichever of the insight's two measures matches that column,
 * and metadata uses the first measure only. No highlighters are produced.
 */
package com.zoho.nlp.visualization.pictorialvisualization.finder.line;

import com.zoho.nlp.computationengine.Correlation;
import com.zoho.nlp.computationengine.data.ComputationColumn;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.MeasureCorrelationInsight;
import com.zoho.nlp.visualization.pictorialvisualization.chart.chartdata.ChartData;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.Highlighters;
import com.zoho.nlp.visualization.pictorialvisualization.chart.metadata.MetaData;
import com.zoho.nlp.visualization.pictorialvisualization.finder.PictorialVizUtil;
import com.zoho.nlp.visualization.util.ValueFormatUtil;

import java.util.ArrayList;
import java.util.List;

public class MeasureCorrelationLinePictorialViz extends LinePictorialViz {

	@Override
	public ChartData[] getChartData(DescriptiveID insightData) {
		return getChartDataDefault(insightData);
	}

	@Override
	public MetaData getMetaData(DescriptiveID insightData) {
		return getMetaDataDefault(insightData);
	}

	@Override
	public Highlighters getHighlighters(DescriptiveID insightData) {
		return getHighlightersDefault(insightData);
	}

	/**
	 * Column position 1 is read from every pair, so each column array needs at least two entries.
	 */
	private static ChartData[] getChartDataDefault(DescriptiveID insightData) {
		MeasureCorrelationInsight measureCorrelationInsight = (MeasureCorrelationInsight) insightData;
		Correlation correlation = measureCorrelationInsight.getCorrelation();
		List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPointsPairList = correlation.getDataPoints();
		InsightMeasure insightMeasure1 = measureCorrelationInsight.getInsightMeasurePair().getFirst();
		InsightMeasure insightMeasure2 = measureCorrelationInsight.getInsightMeasurePair().getSecond();
		
		List<ChartData> chartDataList = new ArrayList<>();
		int seriesIndex = 0;
		for (ComputationPair<ComputationColumn[], List<List<Object[]>>> dataPointsPair : dataPointsPairList) {
			List<List<Object[]>> modifiedDataPointsPair = null;
			// A pair whose column name equals the first measure's is formatted with that measure;
			// every other pair falls to the second measure without a name check.
			if (insightMeasure1.getColumnName().equals(dataPointsPair.getFirst()[1].getColumnName())) {
				modifiedDataPointsPair = ValueFormatUtil.getDataPointsWithYAxisLabel(dataPointsPair.getSecond(), insightMeasure1, insightData.getInsightsOverallConfiguration().getLanguage(), insightData.getInsightsOverallConfiguration().getCountryCode());
			}
			else {
				modifiedDataPointsPair = ValueFormatUtil.getDataPointsWithYAxisLabel(dataPointsPair.getSecond(), insightMeasure2, insightData.getInsightsOverallConfiguration().getLanguage(), insightData.getInsightsOverallConfiguration().getCountryCode());
			}
			// This ChartData form also carries the series name, taken from the same column;
			// seriesIndex counts 0, 1, 2 in list order.
			chartDataList.add(new ChartData("line", seriesIndex++, dataPointsPair.getFirst()[1].getColumnName(), modifiedDataPointsPair));
		}
		return chartDataList.toArray(new ChartData[] {});
	}

	private static MetaData getMetaDataDefault(DescriptiveID insightData) {
		MeasureCorrelationInsight measureCorrelationInsight = (MeasureCorrelationInsight) insightData;
		// Only the first measure of the pair feeds the metadata, with the distinct columns taken
		// from the correlation's data points.
		return PictorialVizUtil.getDefaultMetaData(measureCorrelationInsight.getInsightMeasurePair().getFirst(), PictorialVizUtil.getDistinctComputationCol(measureCorrelationInsight.getCorrelation().getDataPoints()));
	}
	
    /**
     * Returns null rather than an empty Highlighters, so callers must cope with no highlight
     * layer.
     */
    private static Highlighters getHighlightersDefault(DescriptiveID insightData) {
    	return null;
    }
}
