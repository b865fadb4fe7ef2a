/*
 * Builds line-chart data, metadata and axis highlighters for a PeakAndValleyInsight, marking the
 * first minimum and first maximum category of its CategoryPeakValley. The three public overrides
 * act only when the insight group label equals "INSIGHT_SUB_CATEGORY_DEFAULT", and they return
 * null for any other label. Chart data formats y-axis labels and then tags the valley and peak
 * rows with "disablePoint". Highlighters place ticks at those two indices and at the point before
 * each, and attach a down-trend segment ending at the valley and an up-trend segment ending at the
 * peak.
 */
package com.zoho.nlp.visualization.pictorialvisualization.finder.line;

import com.zoho.nlp.computationengine.CategoryPeakValley;
import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.data.ComputationColumn;
import com.zoho.nlp.computationengine.data.Function;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.datastructure.BidirectionalMap;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.PeakAndValleyInsight;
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
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

public class PeakAndValleyInsightPictorialViz extends LinePictorialViz {

	@Override
	public ChartData[] getChartData(DescriptiveID insightData) {
		ChartData[] chartDataArray = null;
		// For a label other than the default, the caller gets null rather than an empty array.
		if(insightData.getInsightGroup().getInsightLabel().equals("INSIGHT_SUB_CATEGORY_DEFAULT")){
			chartDataArray = getChartDataDefault(insightData);
		}
		return chartDataArray;
	}

	@Override
	public MetaData getMetaData(DescriptiveID insightData) {
		MetaData metaData = null;
		if(insightData.getInsightGroup().getInsightLabel().equals("INSIGHT_SUB_CATEGORY_DEFAULT")){
			metaData = getMetaDataDefault(insightData);
		}
		return metaData;
	}

	@Override
	public Highlighters getHighlighters(DescriptiveID insightData) {
		Highlighters highlighters = null;
		if(insightData.getInsightGroup().getInsightLabel().equals("INSIGHT_SUB_CATEGORY_DEFAULT")){
			highlighters = getHighlightersDefault(insightData);
		}
		return highlighters;
	}

	/**
	 * The cast assumes the insight is a PeakAndValleyInsight, and any other DescriptiveID throws
	 * ClassCastException.
	 */
	private ChartData[] getChartDataDefault(DescriptiveID insightData) {

		// One line series per data points pair
		PeakAndValleyInsight peakAndValleyInsight = (PeakAndValleyInsight) insightData;
		CategoryPeakValley peakValley = peakAndValleyInsight.getPeakValley();

		int seriesIndex = 0;
		List<ChartData> chartDataList = new ArrayList<>();
		List<List<Object[]>> modifiedDataPointsPair;

		for (ComputationPair<ComputationColumn[], List<List<Object[]>>> dataPointsPair : peakValley.getDataPoints()) {

			modifiedDataPointsPair = ValueFormatUtil.getDataPointsWithYAxisLabel(dataPointsPair.getSecond(), 
					peakAndValleyInsight.getMeasure(), insightData.getInsightsOverallConfiguration().getLanguage(),  insightData.getInsightsOverallConfiguration().getCountryCode());

			// Formatting must come first, because getFormattedXYAxisLabels copies the [3] entry
			// that the y-axis formatting provides.
			modifiedDataPointsPair = getFormattedXYAxisLabels(peakAndValleyInsight, modifiedDataPointsPair);

			// These series are created without a series name, and seriesIndex numbers them in pair
			// order starting at 0.
			chartDataList.add(new ChartData("line", seriesIndex++, modifiedDataPointsPair)); // No I18N
		}

		return chartDataList.toArray(new ChartData[0]);

	}

	/**
	 * Metadata is built from the measure and from the distinct computation columns of all
	 * peak/valley data points.
	 */
	private MetaData getMetaDataDefault(DescriptiveID insightData) {

		PeakAndValleyInsight peakAndValleyInsight = (PeakAndValleyInsight) insightData;
		CategoryPeakValley peakValley = peakAndValleyInsight.getPeakValley();

		return PictorialVizUtil.getDefaultMetaData(peakAndValleyInsight.getMeasure(),
				PictorialVizUtil.getDistinctComputationCol(peakValley.getDataPoints()));
	}

	private Highlighters getHighlightersDefault(DescriptiveID insightData) {

		PeakAndValleyInsight peakAndValleyInsight = (PeakAndValleyInsight) insightData;
		CategoryPeakValley peakValley = peakAndValleyInsight.getPeakValley();
		
		Function function = ComputationEngineConversion.getComputationColumnFunction(peakAndValleyInsight.getDateFunction());
		CEConfiguration ceConfiguration = insightData.getInsightsOverallConfiguration().getcNEngineConfiguration();
		peakAndValleyInsight.getMeasure();
		Integer minValIndex;
		Integer maxValIndex;
		int seriesIndex = 0;

		XAxis xAxis = null;
		List<YAxis> yAxisList = new ArrayList<>();

		for (ComputationPair<ComputationColumn[], List<List<Object[]>>> dataPointsPair : peakValley.getDataPoints()) {

			// The three-argument index map is used here, while the chart-data path passes an extra
			// false flag. The tick indices therefore come from this overload.
			BidirectionalMap<String, Integer> indexValueMap = PictorialVizUtil.getIndexValueMap(dataPointsPair.getSecond().get(0),
					function, ceConfiguration);

			// Only the first minimum and first maximum category are highlighted, even if several
			// categories tie.
			minValIndex = indexValueMap.getVal(peakValley.getMinCategories().get(0));
			maxValIndex = indexValueMap.getVal(peakValley.getMaxCategories().get(0));

			List<BigDecimal> valuesList = PictorialVizUtil.getMeasureValues(dataPointsPair.getSecond().get(0));
			// After sorting, the first and last elements give the lowest and highest measure value
			// for the tick-label range.
			Collections.sort(valuesList);
			YAxisTicklabel yAxisTicklabel = new YAxisTicklabel(valuesList.get(0),
					valuesList.get(valuesList.size() - 1));

			List<Integer> tickLabels = new ArrayList<>();

			tickLabels.add(minValIndex);
			tickLabels.add(maxValIndex);

			// The list is sorted while it holds only the two extremes, and the predecessors are
			// appended afterwards without a second sort. For example, a valley at 4 and a peak at
			// 7 give [4, 7], then [4, 7, 3, 6].
			Collections.sort(tickLabels);

			boolean showticklabel = true;
			boolean showdatalabel = false;

			List<DownTrend> downTrendList = new ArrayList<>();
			List<UpTrend> upTrendList = new ArrayList<>();

			// A valley at index 0 has no point before it, so its DownTrend collapses to (0, 0) and
			// no extra tick is added. A valley at 4 gives DownTrend(3, 4) and adds tick 3.
			if (minValIndex != 0) {
				tickLabels.add(minValIndex - 1);
				DownTrend downTrend = new DownTrend(minValIndex - 1, minValIndex);
				downTrendList.add(downTrend);
			} else {
				DownTrend downTrend = new DownTrend(minValIndex, minValIndex);
				downTrendList.add(downTrend);
			}

			// The same rule applies to the peak: a peak at 5 gives UpTrend(4, 5), while a peak at
			// index 0 gives UpTrend(0, 0).
			if (maxValIndex != 0) {
				tickLabels.add(maxValIndex - 1);
				UpTrend upTrend = new UpTrend(maxValIndex - 1, maxValIndex);
				upTrendList.add(upTrend);
			} else {
				UpTrend upTrend = new UpTrend(maxValIndex, maxValIndex);
				upTrendList.add(upTrend);
			}

			// Removing duplicates keeps first-seen order. For example, a valley at 3 and a peak at
			// 4 give [3, 4, 2, 3], which becomes [3, 4, 2].
			tickLabels = new ArrayList<>(new LinkedHashSet<>(tickLabels));

			// Only the x-axis of the last pair survives into Axes.
			xAxis = new XAxis(showticklabel, tickLabels, showdatalabel, tickLabels);

			TrendMark trend = new TrendMark(downTrendList, upTrendList);

			// Unlike the plain ticks, the YAxis also carries the trend mark, so the valley and
			// peak slopes are drawn on this series.
			YAxis yAxis = new YAxis(seriesIndex++, trend, minValIndex, maxValIndex, null, true, tickLabels, null, yAxisTicklabel);
			yAxisList.add(yAxis);
			
		}

		Axes axes = new Axes(xAxis, yAxisList.toArray(new YAxis[0]));
		return new Highlighters(axes);
	}
	
	
	/**
	 * Rewrites the first inner list only. Ordinary rows keep four entries ([0], [1], an empty
	 * string, [3]), while the rows at the valley and peak indices get a fifth entry,
	 * "disablePoint". For example, with six rows, a valley at 1 and a peak at 4, rows 1 and 4 have
	 * five entries and the rest have four.
	 */
	@SuppressWarnings("unchecked")
	private List<List<Object[]>> getFormattedXYAxisLabels(PeakAndValleyInsight peakAndValleyInsight,
			List<List<Object[]>> dataPointsArrayListOfList) {
		
		CEConfiguration ceConfiguration = peakAndValleyInsight.getInsightsOverallConfiguration().getcNEngineConfiguration();
		Function function = ComputationEngineConversion.getComputationColumnFunction(peakAndValleyInsight.getDateFunction());
		
		BidirectionalMap<String, Integer> indexValueMap = PictorialVizUtil.getIndexValueMap(dataPointsArrayListOfList.get(0),
				function, ceConfiguration, false);

		List<List<Object[]>> modifiedDataPoints = new LinkedList<>();

		List<Object[]> dataPairList = new LinkedList<>();
		
		// These indices come from the flagged index map built above, which need not match the map
		// the highlighters use.
		Integer minValIndex = indexValueMap.getVal(peakAndValleyInsight.getPeakValley().getMinCategories().get(0));
		Integer maxValIndex = indexValueMap.getVal(peakAndValleyInsight.getPeakValley().getMaxCategories().get(0));
		
		for (int i = 0; i < dataPointsArrayListOfList.get(0).size(); i++) {
			
			// The Integer indices are unboxed for this comparison.
			if(i != minValIndex && i != maxValIndex){
				
				Object[] newDataPairArray = { dataPointsArrayListOfList.get(0).get(i)[0],
						dataPointsArrayListOfList.get(0).get(i)[1], "", dataPointsArrayListOfList.get(0).get(i)[3] };
				dataPairList.add(newDataPairArray);
				
			} else	{
				
				Object[] newDataPairArray = { dataPointsArrayListOfList.get(0).get(i)[0],
						dataPointsArrayListOfList.get(0).get(i)[1], "", dataPointsArrayListOfList.get(0).get(i)[3], "disablePoint" };
				dataPairList.add(newDataPairArray);
			}
		}

		modifiedDataPoints.add(dataPairList);
		return modifiedDataPoints;
	}
}
