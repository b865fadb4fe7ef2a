/*
 * Builds line-chart series, metadata and axis highlighters for a time-series trend insight,
 * reading the Trend and the measure (or the date dimension's function) from either a
 * TimeSeriesTrendInsight or a CriteriaTimeSeriesTrendInsight. Each public override hands off to a
 * static helper, and the helpers share no state, so they can be called in any order. Chart data
 * yields one series per data-point pair plus an optional "Trend" series. Highlighters yield one
 * y-axis per data-point pair plus a final y-axis for the trend line. Both count series indexes
 * from 0 in the same order, so y-axis i lines up with chart series i.
 */
package com.zoho.nlp.visualization.pictorialvisualization.finder.line;

import com.zoho.nlp.computationengine.Finder.TrendType;
import com.zoho.nlp.computationengine.Trend;
import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.data.ComputationColumn;
import com.zoho.nlp.computationengine.data.Function;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.datastructure.BidirectionalMap;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.insightdata.CriteriaTimeSeriesTrendInsight;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.TimeSeriesTrendInsight;
import com.zoho.nlp.visualization.pictorialvisualization.chart.chartdata.ChartData;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.Axes;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.Highlighters;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.TrendMark;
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

public class TimeSeriesTrendPictorialViz extends LinePictorialViz {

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
	 * Any other DescriptiveID leaves trend null and the loop fails on it, so callers must pass one
	 * of the two trend insight types.
	 */
	private static ChartData[] getChartDataDefault(DescriptiveID insightData) {
		Trend trend = null;
		InsightMeasure insightMeasure = null;
		if (insightData instanceof TimeSeriesTrendInsight) {
			TimeSeriesTrendInsight timeSeriesTrendInsight = (TimeSeriesTrendInsight) insightData;
			trend = timeSeriesTrendInsight.getTrend();
			insightMeasure = timeSeriesTrendInsight.getMeasure();
		} else if (insightData instanceof CriteriaTimeSeriesTrendInsight) {
			CriteriaTimeSeriesTrendInsight criteriaTimeSeriesTrendInsight = (CriteriaTimeSeriesTrendInsight) insightData;
			trend = criteriaTimeSeriesTrendInsight.getTrend();
			insightMeasure = criteriaTimeSeriesTrendInsight.getMeasure();
		}

		List<ChartData> chartDataList = new ArrayList<>();
		int seriesIndex = 0;
		for (ComputationPair<ComputationColumn[], List<List<Object[]>>> dataPointsPair : trend.getDataPoints()) {
			// The second half of each pair holds the point lists, which are reformatted with
			// y-axis labels using the insight's configured language and country code.
			List<List<Object[]>> modifiedDataPointsPair = ValueFormatUtil.getDataPointsWithYAxisLabel(dataPointsPair.getSecond(),insightMeasure, insightData.getInsightsOverallConfiguration().getLanguage(), insightData.getInsightsOverallConfiguration().getCountryCode());
			// Post-increment makes the first measure series index 0; each series is named after
			// the measure's display column name.
			chartDataList.add(new ChartData("line", seriesIndex++, insightMeasure.getDisplayColumnName(), modifiedDataPointsPair));
		}
		// Trend points are optional here; the raw List cast is needed because the pair's second
		// element is not typed as the point-list shape ChartData takes.
		if (trend.getTrendPoints() != null) {
			chartDataList.add(new ChartData("line", seriesIndex++, "Trend", (List) trend.getTrendPoints().getSecond()));
		}
		return chartDataList.toArray(new ChartData[0]);
	}

	/**
	 * Metadata comes from the measure plus the distinct computation columns across all data-point
	 * pairs; the trend series adds no columns.
	 */
	private static MetaData getMetaDataDefault(DescriptiveID insightData) {
		Trend trend = null;
		InsightMeasure insightMeasure = null;
		if (insightData instanceof TimeSeriesTrendInsight) {
			TimeSeriesTrendInsight timeSeriesTrendInsight = (TimeSeriesTrendInsight) insightData;
			trend = timeSeriesTrendInsight.getTrend();
			insightMeasure = timeSeriesTrendInsight.getMeasure();
		} else if (insightData instanceof CriteriaTimeSeriesTrendInsight) {
			CriteriaTimeSeriesTrendInsight criteriaTimeSeriesTrendInsight = (CriteriaTimeSeriesTrendInsight) insightData;
			trend = criteriaTimeSeriesTrendInsight.getTrend();
			insightMeasure = criteriaTimeSeriesTrendInsight.getMeasure();
		}
		List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPointsPair = trend.getDataPoints();
		return PictorialVizUtil.getDefaultMetaData(insightMeasure, PictorialVizUtil.getDistinctComputationCol(dataPointsPair));
	}

	/**
	 * The date dimension's function is converted into a computation-engine Function so category
	 * values can be mapped to x positions.
	 */
	private static Highlighters getHighlightersDefault(DescriptiveID insightData) {
		Trend trend = null;
		Function function = null;
		if (insightData instanceof TimeSeriesTrendInsight) {
			TimeSeriesTrendInsight timeSeriesTrendInsight = (TimeSeriesTrendInsight) insightData;
			trend = timeSeriesTrendInsight.getTrend();
			function = ComputationEngineConversion
					.getComputationColumnFunction(timeSeriesTrendInsight.getDateDimension().getFunction());
		} else if (insightData instanceof CriteriaTimeSeriesTrendInsight) {
			CriteriaTimeSeriesTrendInsight criteriaTimeSeriesTrendInsight = (CriteriaTimeSeriesTrendInsight) insightData;
			trend = criteriaTimeSeriesTrendInsight.getTrend();
			function = ComputationEngineConversion
					.getComputationColumnFunction(criteriaTimeSeriesTrendInsight.getDateDimension().getFunction());
		}

		XAxis xAxis = null;
		List<YAxis> yAxisList = new ArrayList<>();
		int seriesIndex = 0;
		CEConfiguration ceConfiguration = insightData.getInsightsOverallConfiguration().getcNEngineConfiguration();
		for (ComputationPair<ComputationColumn[], List<List<Object[]>>> dataPointsPair : trend.getDataPoints()) {
			
			// The category-to-index map is built from the first point list of the pair only.
			BidirectionalMap<String, Integer> indexValueMap = PictorialVizUtil.getIndexValueMap(dataPointsPair.getSecond().get(0),
					function, ceConfiguration);

			List<BigDecimal> valuesList = PictorialVizUtil.getMeasureValues(dataPointsPair.getSecond().get(0));
			// Sorting ascending puts the minimum first and the maximum last; for values 5, 2, 9
			// the tick label range is 2 to 9. An empty list would fail at get(0).
			Collections.sort(valuesList);
			YAxisTicklabel yAxisTicklabel = new YAxisTicklabel(valuesList.get(0), valuesList.get(valuesList.size() - 1));

			// By default the x ticks span the whole series: with 12 categories they are 0 and 11.
			Integer minValIndex = 0;
			Integer maxValIndex = indexValueMap.size() - 1;
			if (trend.getCategoryDateRange() != null) {
				if (trend.getCategoryDateRange().getFirst() != null
						&& trend.getCategoryDateRange().getSecond() != null) {

					// When both ends of the category date range are set, the ticks narrow to those
					// dates' indexes; an end whose lookup returns null is dropped by the checks
					// below.
					minValIndex = indexValueMap.getVal(String.valueOf(trend.getCategoryDateRange().getFirst()));
					maxValIndex = indexValueMap.getVal(String.valueOf(trend.getCategoryDateRange().getSecond()));
				}
			}
			
			List<Integer> tickLabels = new ArrayList<>();

			if(minValIndex!=null) {
				tickLabels.add(minValIndex);
			}
			if(maxValIndex!=null) {
				tickLabels.add(maxValIndex);
			}
			Collections.sort(tickLabels);

			boolean showticklabel = true;
			boolean showdatalabel = false;
			// The LinkedHashSet drops a duplicate while keeping sorted order, so when both ends
			// share index 3 the list [3, 3] becomes [3].
			tickLabels = new ArrayList<>(new LinkedHashSet<>(tickLabels));
			// The same index list serves as tick positions and data-label positions; ticks are
			// shown and data labels hidden.
			xAxis = new XAxis(showticklabel, tickLabels, showdatalabel, tickLabels);

			TrendMark trendMark = null;
			String type = null;
			// UPTREND maps to "increasing" and DOWNTREND to "decreasing"; any other trend type
			// leaves type null.
			if (trend.getTrendType().equals(TrendType.UPTREND)) {
				type = "increasing";
			} else if (trend.getTrendType().equals(TrendType.DOWNTREND)) {
				type = "decreasing";
			}
			// Each data series gets its own y-axis carrying the x tick indexes, the trend
			// direction and its own value range; trendMark is always null here.
			YAxis yAxis = new YAxis(seriesIndex++, trendMark, null, null, null, true, tickLabels, type, yAxisTicklabel);
			yAxisList.add(yAxis);
		}
		String type = null;
		BigDecimal minimum = null, maximum = null;
		// The trend axis reads the y value (element 1) of the first and last point in the trend's
		// first point list. For an uptrend running from 10 to 40 these give minimum 10 and maximum
		// 40. Up and down trends require non-null trend points, unlike the check in
		// getChartDataDefault. Other trend types leave both bounds null.
		if (trend.getTrendType().equals(TrendType.UPTREND)) {
			minimum = new BigDecimal(String.valueOf(((Object[]) ((List) ((List) trend.getTrendPoints().getSecond()).get(0)).get(0))[1]));
			maximum = new BigDecimal(String.valueOf(((Object[]) ((List) ((List) trend.getTrendPoints().getSecond()).get(0))
					.get(((List) ((List) trend.getTrendPoints().getSecond()).get(0)).size() - 1))[1]));
			type = "increasing";
		} else if (trend.getTrendType().equals(TrendType.DOWNTREND)) {
			maximum = new BigDecimal(String.valueOf(((Object[]) ((List) ((List) trend.getTrendPoints().getSecond()).get(0)).get(0))[1]));
			minimum = new BigDecimal(String.valueOf(((Object[]) ((List) ((List) trend.getTrendPoints().getSecond()).get(0))
					.get(((List) ((List) trend.getTrendPoints().getSecond()).get(0)).size() - 1))[1]));
			type = "decreasing";
		}
		YAxisTicklabel yAxisTicklabel = new YAxisTicklabel(minimum, maximum);
		// Appended after the per-series axes with the next index, so it lines up with the "Trend"
		// chart series when that series exists.
		YAxis yAxis = new YAxis(seriesIndex++, null, null, null, null, false, null, type, yAxisTicklabel);
		yAxisList.add(yAxis);

		// xAxis holds only the last loop iteration's axis, and it stays null when there are no
		// data-point pairs.
		Axes axes = new Axes(xAxis, yAxisList.toArray(new YAxis[0]));
		return new Highlighters(axes);

	}
}
