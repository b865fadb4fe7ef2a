/*
 * Builds a line chart for an insight that picks the lowest and highest categories of a measure. It
 * produces one "line" series per data-point pair from the insight's peak/valley result, metadata
 * from the measure and the distinct computation columns, and axis highlighters that mark where the
 * first minimum and first maximum category sit on each series. Each public override delegates to a
 * private default builder that casts its argument to DimMinMaxInsight, so any other DescriptiveID
 * fails with a ClassCastException. The chart data and highlighter loops walk getDataPoints in the
 * same order and count series indices from 0, so the nth YAxis belongs to the nth ChartData.
 */
package com.zoho.nlp.visualization.pictorialvisualization.finder.line;

import com.zoho.nlp.computationengine.CategoryPeakValley;
import com.zoho.nlp.computationengine.data.ComputationColumn;
import com.zoho.nlp.computationengine.data.Function;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.datastructure.BidirectionalMap;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.DimMinMaxInsight;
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
import java.util.LinkedList;
import java.util.List;

/**
 * Visualization class for dimension min/max line chart
 */
public class DimMinMaxLinePictorialViz  extends LinePictorialViz{

	/**
	 *get the chart data
	 */
	@Override
	public ChartData[] getChartData(DescriptiveID insightData)
	{
		return getChartDataDefault(insightData);
	}

	/**
	 * get the meta data
	 */
	@Override
	public MetaData getMetaData(DescriptiveID insightData)
	{
		return getMetaDataDefault(insightData);
	}

	/**
	 * get the highlighter object
	 */
	@Override
	public Highlighters getHighlighters(DescriptiveID insightData)
	{
		return getHighlightersDefault(insightData);
	}

	/**
	 * get the default chart data visualization
	 * @param insightData -InsightData object
	 * @return ChartData -chart data array
	 */
	private ChartData[] getChartDataDefault(DescriptiveID insightData) 
	{
		DimMinMaxInsight dimMinMaxInsight = (DimMinMaxInsight) insightData;
		CategoryPeakValley categoryPeakValley = dimMinMaxInsight.getPeakValley();
		List<ChartData> chartDataList = new ArrayList<ChartData>();
		// Incremented once per pair, so series are numbered 0, 1, 2 in the order getDataPoints
		// returns them.
		int seriesIndex = 0;
		
		for (ComputationPair<ComputationColumn[], List<List<Object[]>>> dataPointsPair :  categoryPeakValley.getDataPoints()) {

			// Adds a y-axis label to each point, formatted for the measure with the configured
			// language and country code.
			List<List<Object[]>> modifiedDataPointsPair = ValueFormatUtil.getDataPointsWithYAxisLabel(dataPointsPair.getSecond(), dimMinMaxInsight.getMeasure(), insightData.getInsightsOverallConfiguration().getLanguage(), insightData.getInsightsOverallConfiguration().getCountryCode());
			chartDataList.add(new ChartData("line", seriesIndex++, modifiedDataPointsPair));
		}
		return chartDataList.toArray(new ChartData[0]);
	}
	
	/**
	 * get the default metadata visualization
	 * @param insightData -InsightData object
	 * @return MetaData -metaData object
	 */
	private MetaData getMetaDataDefault(DescriptiveID insightData) 
	{
		DimMinMaxInsight dimMinMaxInsight = (DimMinMaxInsight) insightData;
		CategoryPeakValley categoryPeakValley = dimMinMaxInsight.getPeakValley();
		// Metadata pairs the insight's measure with the distinct computation columns collected
		// across all data-point pairs.
		return PictorialVizUtil.getDefaultMetaData(dimMinMaxInsight.getMeasure(), PictorialVizUtil.getDistinctComputationCol(categoryPeakValley.getDataPoints()));
	}

	/**
	 * get the default highlighter visualization
	 * @param insightData -InsightData object
	 * @return Highlighter -highlighter object
	 */
	private Highlighters getHighlightersDefault(DescriptiveID insightData) 
	{
		DimMinMaxInsight dimMinMaxInsight = (DimMinMaxInsight) insightData;
		CategoryPeakValley peakValley = dimMinMaxInsight.getPeakValley();
		
		int seriesIndex = 0;
		// Rebuilt on every pass, so the Axes gets the x-axis of the last series; with no
		// data-point pairs it stays null.
		XAxis xAxis = null;
		List<YAxis> yAxisList = new ArrayList<YAxis>();
		
		for (ComputationPair<ComputationColumn[], List<List<Object[]>>> dataPointsPair : peakValley.getDataPoints()) {
			
			// Maps each category label in the pair's first point list to its position, using the
			// ACTUAL function to render the keys.
			BidirectionalMap<String,Integer> dataPointIndexValueMap = PictorialVizUtil.getIndexValueMap(dataPointsPair.getSecond().get(0), Function.ACTUAL, dimMinMaxInsight.getInsightsOverallConfiguration().getcNEngineConfiguration());
			// Only the first listed minimum and maximum categories are marked; further tied
			// categories get no tick.
			int minValIndex = dataPointIndexValueMap.getVal(peakValley.getMinCategories().get(0)).intValue();
			int maxValIndex = dataPointIndexValueMap.getVal(peakValley.getMaxCategories().get(0)).intValue();
			
			List<Integer> tickLabels = new ArrayList<Integer>();
			tickLabels.add(minValIndex);
			tickLabels.add(maxValIndex);

			// Sorting then passing through a LinkedHashSet gives ascending, duplicate-free
			// positions: a min at 4 and max at 1 give [1, 4], and a single category that is both
			// min and max at 2 gives just [2].
			Collections.sort(tickLabels);
			tickLabels = new ArrayList<>(new LinkedHashSet<>(tickLabels));
			
			List<BigDecimal> valuesList = PictorialVizUtil.getMeasureValues(dataPointsPair.getSecond().get(0));
			// After an ascending sort the first and last entries are the smallest and largest
			// measure values; an empty value list would fail here with an
			// IndexOutOfBoundsException.
			Collections.sort(valuesList);
			
			YAxisTicklabel yAxisTicklabel = new YAxisTicklabel(valuesList.get(0),valuesList.get(valuesList.size()-1));
			
			// The same min/max positions serve as both tick-label lists of the x-axis.
			xAxis = new XAxis(true, tickLabels,false,tickLabels);
			
			// Each series' y-axis carries its index, the raw min and max positions, the sorted
			// tick positions and the value range.
			YAxis yAxis = new YAxis(seriesIndex++, null, minValIndex, maxValIndex, null, true, tickLabels, null, yAxisTicklabel);
			yAxisList.add(yAxis);
			
		}
		
		Axes axes = new Axes(xAxis,yAxisList.toArray(new YAxis[0]));
		return new Highlighters(axes);
	}

	/**
	 * Blanks the value label of each data point.
	 * @param dataPointsArrayListOfList - list of data points
	 * @return formatted data points
	 */
	private List<List<Object[]>> getFormattedXYAxisLabels(List<List<Object[]>> dataPointsArrayListOfList) 
	{
		List<List<Object[]>> modifiedDataPoints = new LinkedList<List<Object[]>>();

		List<Object[]> dataPairList = new LinkedList<Object[]>();
		for (int i = 0; i < dataPointsArrayListOfList.get(0).size(); i++) {
			Object[] newDataPairArray={dataPointsArrayListOfList.get(0).get(i)[0], dataPointsArrayListOfList.get(0).get(i)[1], "", dataPointsArrayListOfList.get(0).get(i)[3]};
			dataPairList.add(newDataPairArray);
		}
		modifiedDataPoints.add(dataPairList);
		return modifiedDataPoints;
	}
}
