/*
 * Turns a largest-single-incline/decline insight into line-chart pieces: one line series per
 * data-point pair, default metadata, and highlighters that mark a single rise or fall. Each public
 * override hands off to a static helper that casts the DescriptiveID to
 * LargestSingleInclineDeclineInsight, so any other insight type fails with ClassCastException. The
 * highlighter path maps the insight's stored change dates to x positions per series. It picks up
 * or down from the insight's positive and negative changes, and adds one YAxis with a trend mark
 * for each series.
 */
package com.zoho.nlp.visualization.pictorialvisualization.finder.line;

import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.data.ComputationColumn;
import com.zoho.nlp.computationengine.data.Function;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.datastructure.BidirectionalMap;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.LargestSingleInclineDeclineInsight;
import com.zoho.nlp.visualization.pictorialvisualization.chart.chartdata.ChartData;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.Axes;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.DownTrend;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.Highlighters;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.TrendMark;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.UpTrend;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.XAxis;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.YAxis;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.YAxisTicklabel;
import com.zoho.nlp.visualization.pictorialvisualization.chart.metadata.MetaData;
import com.zoho.nlp.visualization.pictorialvisualization.finder.PictorialVizUtil;
import com.zoho.nlp.visualization.util.ValueFormatUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

public class LargestSingleInclineDeclineLinePictorialViz extends LinePictorialViz {
	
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
	 * Each pair's point lists are formatted with the insight measure and the configured language
	 * and country, then wrapped as a "line" series; seriesIndex is post-incremented, so series are
	 * numbered 0, 1, 2 in getDataPoints order.
	 */
	private static ChartData[] getChartDataDefault(DescriptiveID insightData) {
		LargestSingleInclineDeclineInsight largestSingleInclineDeclineInsight = (LargestSingleInclineDeclineInsight) insightData;
		List<ChartData> chartDataList = new ArrayList<>();
		int seriesIndex = 0;
		for (ComputationPair<ComputationColumn[], List<List<Object[]>>> dataPointsPair : largestSingleInclineDeclineInsight.getDataPoints()) {
			List<List<Object[]>> modifiedDataPointsPair = ValueFormatUtil.getDataPointsWithYAxisLabel(dataPointsPair.getSecond(), largestSingleInclineDeclineInsight.getInsightMeasure(), insightData.getInsightsOverallConfiguration().getLanguage(), insightData.getInsightsOverallConfiguration().getCountryCode());
			chartDataList.add(new ChartData("line", seriesIndex++, modifiedDataPointsPair));
		}
		return chartDataList.toArray(new ChartData[] {});
	}
	
	/**
	 * Metadata comes from the single insight measure plus the distinct computation columns
	 * gathered across every data-point pair.
	 */
	private static MetaData getMetaDataDefault(DescriptiveID insightData) {
		LargestSingleInclineDeclineInsight largestSingleInclineDeclineInsight = (LargestSingleInclineDeclineInsight) insightData;
		List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPointsPair = largestSingleInclineDeclineInsight.getDataPoints();
		return PictorialVizUtil.getDefaultMetaData(largestSingleInclineDeclineInsight.getInsightMeasure(),
													PictorialVizUtil.getDistinctComputationCol(dataPointsPair));
	}
	
	/**
	 * The positive and negative changes and their date arrays are read once, outside the loop, so
	 * every series is judged by the same insight-level figures and only the x positions differ per
	 * series.
	 */
	private static Highlighters getHighlightersDefault(DescriptiveID insightData) {
		LargestSingleInclineDeclineInsight largestSingleInclineDeclineInsight = (LargestSingleInclineDeclineInsight) insightData;
		List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPointsPairs = largestSingleInclineDeclineInsight.getDataPoints();
		Double largestNegativePctChg = largestSingleInclineDeclineInsight.getLargestNegativePctChg();
		String[] largetNegativePctChgDates = largestSingleInclineDeclineInsight.getLargetNegativePctChgDates();
		String[] largestNegativeValChgDates = largestSingleInclineDeclineInsight.getLargestNegativeValChgDates();
		
		Double largestPositivePctChg = largestSingleInclineDeclineInsight.getLargestPositivePctChg();
		String[] largetPositivePctChgDates = largestSingleInclineDeclineInsight.getLargetPositivePctChgDates();
		String[] largestPositiveValChgDates = largestSingleInclineDeclineInsight.getLargestPositiveValChgDates();

		CEConfiguration ceConfiguration = insightData.getInsightsOverallConfiguration().getcNEngineConfiguration();
		
		Function function = ComputationEngineConversion.getComputationColumnFunction(largestSingleInclineDeclineInsight.getFunction());
		
		int seriesIndex = 0;
		// Stays null when no series gets a trend; otherwise each such series overwrites it, so the
		// returned XAxis is the last one built, while YAxis entries accumulate.
		XAxis xAxis = null;
		List<YAxis> yAxisList = new ArrayList<>();
		for (ComputationPair<ComputationColumn[], List<List<Object[]>>> dataPointsPair : dataPointsPairs) {
			// Only the first inner list of each pair is used, both for this date-to-index map and
			// for the measure values below.
			BidirectionalMap<String, Integer> indexValueMap = PictorialVizUtil.getIndexValueMap(dataPointsPair.getSecond().get(0), function, ceConfiguration, false);
			String[] largestPctChgDates = null;
			String[] largestValChgDates = null;
			
			// Sorted ascending so the first and last elements give the y tick range; e.g. values
			// 40, 12, 75 give 12 to 75.
			List<BigDecimal> valuesList = PictorialVizUtil.getMeasureValues(dataPointsPair.getSecond().get(0));
			Collections.sort(valuesList);
			YAxisTicklabel yAxisTicklabel = new YAxisTicklabel(valuesList.get(0), valuesList.get(valuesList.size() - 1));
			
			boolean isUptrend = false;
			// The upward change is tried first and must exceed 10; the downward one is used only
			// when the upward one is null or not above 10, and must be below -10. E.g. +8 with -15
			// gives a down trend, +12 with -30 an up trend; if neither holds, both date arrays
			// stay null and the series gets no YAxis.
			if (largestPositivePctChg != null && largestPositivePctChg > 10) {
				largestPctChgDates = largetPositivePctChgDates;
				largestValChgDates = largestPositiveValChgDates;
				isUptrend = true;
			}
			else if (largestNegativePctChg != null && largestNegativePctChg < -10) {
				largestPctChgDates = largetNegativePctChgDates;
				largestValChgDates = largestNegativeValChgDates;
			}
			
			if (largestPctChgDates != null && largestValChgDates != null) {
				// Identical percent-change and value-change dates mark one step, from the point
				// before the first date to that date; otherwise the first date of each array is
				// marked.
				if (Arrays.equals(largestPctChgDates, largestValChgDates)) {
					int index = indexValueMap.getVal(largestValChgDates[0]);
					// At index 0 there is no earlier point, so beforeIndex equals index. The set
					// below then leaves one tick, which is used as both ends of the trend.
					int beforeIndex = (index == 0) ? index : index-1;
					
					List<Integer> tickLabels = new ArrayList<>();
					tickLabels.add(beforeIndex);
					tickLabels.add(index);
					Collections.sort(tickLabels);
					tickLabels = new ArrayList<>(new LinkedHashSet<Integer>(tickLabels));
					
					// The same tick list fills both list arguments; this branch passes true as the
					// third argument, the other branch false.
					xAxis = new XAxis(true, tickLabels, true, tickLabels);
					
					YAxis yAxis;
					// An up trend goes in TrendMark's second argument and a down trend in its
					// first; apart from the mark, both directions build the YAxis identically.
					if (isUptrend) {
						List<UpTrend> upTrendList = new LinkedList<>();
						UpTrend upTrend = new UpTrend(tickLabels.get(0), tickLabels.get(tickLabels.size() - 1));
						upTrendList.add(upTrend);
						
						TrendMark trendMark = new TrendMark(null, upTrendList);
						yAxis = new YAxis(0, trendMark, null, null, null, true, tickLabels, null, yAxisTicklabel);
					}
					else {
						List<DownTrend> downTrendList = new LinkedList<>();
						DownTrend downTrend = new DownTrend(tickLabels.get(0), tickLabels.get(tickLabels.size() - 1));
						downTrendList.add(downTrend);
						
						TrendMark trendMark = new TrendMark(downTrendList, null);
						yAxis = new YAxis(0, trendMark, null, null, null, true, tickLabels, null, yAxisTicklabel);
					}
					yAxisList.add(yAxis);
				}
				else {
					// index1 comes from the value-change date and index2 from the percent-change
					// date; they can be in either order, or equal when the arrays share a first
					// element but differ later.
					int index1 = indexValueMap.getVal(largestValChgDates[0]);
					int index2 = indexValueMap.getVal(largestPctChgDates[0]);

					List<Integer> tickLabels = new ArrayList<>();
					tickLabels.add(index1);
					tickLabels.add(index2);
					// Sort, then copy through a LinkedHashSet: e.g. 7 and 3 become [3, 7], while 4
					// and 4 become [4]; the trend then runs from the first to the last entry.
					Collections.sort(tickLabels);
					tickLabels = new ArrayList<>(new LinkedHashSet<Integer>(tickLabels));
					xAxis = new XAxis(true, tickLabels, false, tickLabels);
					
					YAxis yAxis;
					if (isUptrend) {
						List<UpTrend> upTrendList = new LinkedList<>();
						UpTrend upTrend = new UpTrend(tickLabels.get(0), tickLabels.get(tickLabels.size() - 1));
						upTrendList.add(upTrend);
						
						TrendMark trendMark = new TrendMark(null, upTrendList);
						yAxis = new YAxis(0, trendMark, null, null, null, true, tickLabels, null, yAxisTicklabel);
					}
					else {
						List<DownTrend> downTrendList = new LinkedList<>();
						DownTrend downTrend = new DownTrend(tickLabels.get(0), tickLabels.get(tickLabels.size() - 1));
						downTrendList.add(downTrend);
						
						TrendMark trendMark = new TrendMark(downTrendList, null);
						yAxis = new YAxis(0, trendMark, null, null, null, true, tickLabels, null, yAxisTicklabel);
					}
					yAxisList.add(yAxis);
				}
			}
		}
		// When no series qualifies, this wraps a null XAxis and an empty YAxis array.
		return new Highlighters(new Axes(xAxis, yAxisList.toArray(new YAxis[] {})));
	}
}
