/*
 * Builds the parts of a line chart for time-series outlier insights of either supported type. Each
 * method first takes the Outliers result, plus the measure or the date function, out of the
 * insight, then walks the same list of data-point pairs. Chart data turns each pair into one line
 * series. Metadata comes from the measure and the pair columns. Highlighters mark anomaly
 * positions on the x-axis and the value range on each y-axis. All three iterate
 * outliers.getDataPoints() in the same order, so series n in the chart data matches y-axis n in
 * the highlighters.
 */
package com.zoho.nlp.visualization.pictorialvisualization.finder.area;

import com.zoho.nlp.computationengine.Outliers;
import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.data.ComputationColumn;
import com.zoho.nlp.computationengine.data.Function;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.datastructure.BidirectionalMap;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.insightdata.CriteriaTSOutlierInsight;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.TimeSeriesOutliersInsight;
import com.zoho.nlp.visualization.pictorialvisualization.chart.chartdata.ChartData;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.Axes;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.Highlighters;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.XAxis;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.YAxis;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.YAxisTicklabel;
import com.zoho.nlp.visualization.pictorialvisualization.chart.metadata.MetaData;
import com.zoho.nlp.visualization.pictorialvisualization.finder.PictorialVizUtil;
import com.zoho.nlp.visualization.util.ValueFormatUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

public class TimeSeriesOutlierPictorialViz extends AreaPictorialViz {

	@Override
	public ChartData[] getChartData(DescriptiveID descriptiveID) {

		return getChartDataDefault(descriptiveID);
	}

	@Override
	public MetaData getMetaData(DescriptiveID descriptiveID) {

		return getMetaDataDefault(descriptiveID);
	}

	@Override
	public Highlighters getHighlighters(DescriptiveID descriptiveID) {

		return getHighLightersDefault(descriptiveID);
	}

	private static ChartData[] getChartDataDefault(DescriptiveID descriptiveID) {

		Outliers outliers = null;
		InsightMeasure insightMeasure = null;
		if (descriptiveID instanceof TimeSeriesOutliersInsight) {

			TimeSeriesOutliersInsight timeSeriesOutliersInsight = (TimeSeriesOutliersInsight) descriptiveID;
			outliers = timeSeriesOutliersInsight.getOutliers();
			insightMeasure = timeSeriesOutliersInsight.getMeasure();
		} else if (descriptiveID instanceof CriteriaTSOutlierInsight) {

			CriteriaTSOutlierInsight criteriaTSOutlierInsight = (CriteriaTSOutlierInsight) descriptiveID;
			outliers = criteriaTSOutlierInsight.getOutliers();
			insightMeasure = criteriaTSOutlierInsight.getMeasure();
		}

		// Each pair holds a series' columns and its rows grouped as a list of lists; only the rows
		// are used to build the chart.
		List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPointsPairs = outliers.getDataPoints();

		int seriesIndex = 0;
		List<ChartData> chartDataList = new ArrayList<>();
		for (ComputationPair<ComputationColumn[], List<List<Object[]>>> dataPointsPair : dataPointsPairs) {

			// Y values get labels formatted for the measure with the configured language and
			// country code before being placed in the series.
			List<List<Object[]>> modifiedDataPointsPair = ValueFormatUtil.getDataPointsWithYAxisLabel(dataPointsPair.getSecond(), insightMeasure, descriptiveID.getInsightsOverallConfiguration().getLanguage(), descriptiveID.getInsightsOverallConfiguration().getCountryCode());
			// Series are numbered 0, 1, 2 and so on in pair order, the same order that
			// getHighLightersDefault uses to number y-axes.
			chartDataList.add(new ChartData("line", seriesIndex++, modifiedDataPointsPair));
		}

		return chartDataList.toArray(new ChartData[0]);
	}

	private static MetaData getMetaDataDefault(DescriptiveID descriptiveID) {

		Outliers outliers = null;
		descriptiveID.getInsightsOverallConfiguration().getLanguage();
		descriptiveID.getInsightsOverallConfiguration().getCountryCode();
		InsightMeasure insightMeasure = null;
		if (descriptiveID instanceof TimeSeriesOutliersInsight) {

			TimeSeriesOutliersInsight timeSeriesOutliersInsight = (TimeSeriesOutliersInsight) descriptiveID;
			outliers = timeSeriesOutliersInsight.getOutliers();
			insightMeasure = timeSeriesOutliersInsight.getMeasure();
		} else if (descriptiveID instanceof CriteriaTSOutlierInsight) {

			CriteriaTSOutlierInsight criteriaTSOutlierInsight = (CriteriaTSOutlierInsight) descriptiveID;
			outliers = criteriaTSOutlierInsight.getOutliers();
			insightMeasure = criteriaTSOutlierInsight.getMeasure();
		}

		// Metadata depends only on the measure and the distinct columns across all pairs, not on
		// the row values.
		List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPointsPair = outliers.getDataPoints();
		return PictorialVizUtil.getDefaultMetaData(insightMeasure, PictorialVizUtil.getDistinctComputationCol(dataPointsPair));
	}

	private static Highlighters getHighLightersDefault(DescriptiveID descriptiveID) {

		Outliers outliers = null;
		Function function = null;
		if (descriptiveID instanceof TimeSeriesOutliersInsight) {

			TimeSeriesOutliersInsight timeSeriesOutliersInsight = (TimeSeriesOutliersInsight) descriptiveID;
			outliers = timeSeriesOutliersInsight.getOutliers();
			// The date dimension's function is converted to the computation engine's Function and
			// later passed to getIndexValueMap with the engine configuration.
			function = ComputationEngineConversion.getComputationColumnFunction(timeSeriesOutliersInsight.getDateDimension().getFunction());
		} else if (descriptiveID instanceof CriteriaTSOutlierInsight) {

			CriteriaTSOutlierInsight criteriaTSOutlierInsight = (CriteriaTSOutlierInsight) descriptiveID;
			outliers = criteriaTSOutlierInsight.getOutliers();
			function = ComputationEngineConversion.getComputationColumnFunction(criteriaTSOutlierInsight.getDateDimension().getFunction());
		}

		CEConfiguration ceConfiguration = descriptiveID.getInsightsOverallConfiguration().getcNEngineConfiguration();
		XAxis xAxis = null;
		List<YAxis> yAxisList = new ArrayList<>();
		int seriesIndex = 0;
		for (ComputationPair<ComputationColumn[], List<List<Object[]>>> dataPointsPair : outliers.getDataPoints()) {

			// Only the first row list of each pair is used for both the index map and the values;
			// an empty rows list makes get(0) throw IndexOutOfBoundsException.
			BidirectionalMap<String, Integer> indexValueMap = PictorialVizUtil.getIndexValueMap(dataPointsPair.getSecond().get(0), function, ceConfiguration);
			List<BigDecimal> valuesList = PictorialVizUtil.getMeasureValues(dataPointsPair.getSecond().get(0));
			// Sorting ascending puts the minimum first and the maximum last. For example, values
			// 40, 10, 25 become 10, 25, 40, giving a tick range of 10 to 40. An empty values list
			// throws on get(0).
			Collections.sort(valuesList);

			YAxisTicklabel yAxisTicklabel = new YAxisTicklabel(valuesList.get(0), valuesList.get(valuesList.size() - 1));

			Integer minValIndex = null;
			Integer maxValIndex = null;
			// Anomaly keys come from the shared Outliers, so each series looks up the same keys in
			// its own index map. Each pass overwrites minValIndex, which ends up holding the index
			// of the last key the key set yields.
			if (outliers.getLowerAnomalies() != null && outliers.getLowerAnomalies().size() > 0) {

				for (String key : outliers.getLowerAnomalies().keySet()) {

					minValIndex = indexValueMap.getVal(key);
				}
			}

			// As with lower anomalies, maxValIndex ends up holding the index of the last
			// upper-anomaly key iterated.
			if (outliers.getUpperAnomalies() != null && outliers.getUpperAnomalies().size() > 0) {

				for (String key : outliers.getUpperAnomalies().keySet()) {

					maxValIndex = indexValueMap.getVal(key);
				}
			}

			List<Integer> tickLabels = new ArrayList<>();
			if (minValIndex != null) {
				tickLabels.add(minValIndex);
			}
			if (maxValIndex != null) {
				tickLabels.add(maxValIndex);
			}

			// Sorting puts the x positions in left-to-right order: a max index of 3 and a min
			// index of 7 give [3, 7].
			Collections.sort(tickLabels);

			boolean showticklabel = true;
			boolean showdatalabel = false;

			// LinkedHashSet keeps the sorted order, so when both indices are 5 the list becomes
			// [5].
			tickLabels = new ArrayList<>(new LinkedHashSet<>(tickLabels)); // Removing duplicates in the list
			// xAxis is replaced on every pass, so the Axes below carries only the last pair's
			// x-axis; with no pairs, xAxis stays null and the y-axis array is empty.
			xAxis = new XAxis(showticklabel, tickLabels, showdatalabel, tickLabels);

			// This y-axis and the x-axis built just above share the same deduplicated tick list.
			YAxis yAxis = new YAxis(seriesIndex++, null, minValIndex, maxValIndex, null, true, tickLabels, null, yAxisTicklabel);
			yAxisList.add(yAxis);
		}

		Axes axes = new Axes(xAxis, yAxisList.toArray(new YAxis[0]));
		return new Highlighters(axes);
	}
}
