/*
 * Builds a line chart for a criteria min/max insight: the series points, the chart metadata, and
 * highlighters that mark the lowest and highest points. The three public getters act only when the
 * insight group label is one of two fixed labels, and return null otherwise. Each default helper
 * casts the insight to CriteriaMinMaxInsight and looks up the PeakValley stored under the
 * insight's criteria value. Chart data and highlighters both find the min and max positions
 * through an index map built from the first point list, so the highlighted indices line up with
 * the emitted points.
 */
package com.zoho.nlp.visualization.pictorialvisualization.finder.line;

import com.zoho.nlp.computationengine.CategoryPeakValley;
import com.zoho.nlp.computationengine.PeakValley;
import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.data.ComputationColumn;
import com.zoho.nlp.computationengine.data.Function;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.datastructure.BidirectionalMap;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.insightdata.CriteriaMinMaxInsight;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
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
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

public class CriteriaMinMaxLinePictorialViz extends LinePictorialViz {
	
	/**
	 * To get the data to form chart
	 * 
	 * @param insightData			DescriptiveID
	 * @return						Return the chart data as array
	 */
	@Override
	public ChartData[] getChartData(DescriptiveID insightData) {

		// Only the CASE2 and CASE3 labels are handled and any other label yields null; the same
		// check guards getMetaData and getHighlighters, so all three stay in step.
		if (insightData.getInsightGroup().getInsightLabel().equals("INSIGHT_ONLY_ONE_NONDATE_AGG_CASE2_SC")
				|| insightData.getInsightGroup().getInsightLabel().equals("INSIGHT_ONLY_ONE_NONDATE_AGG_CASE3_SC")) {
			return this.getChartDataDefault(insightData);
		}
		
		return null;
	}
	
	/**
	 * To get the metadata to form chart
	 * 
	 * @param insightData			DescriptiveID
	 * @return						Return the MetaData as an object
	 */
	@Override
	public MetaData getMetaData(DescriptiveID insightData) {

		if (insightData.getInsightGroup().getInsightLabel().equals("INSIGHT_ONLY_ONE_NONDATE_AGG_CASE2_SC")
				|| insightData.getInsightGroup().getInsightLabel().equals("INSIGHT_ONLY_ONE_NONDATE_AGG_CASE3_SC")) {
			return this.getMetaDataDefault(insightData);
		}
		
		return null;
	}

	/**
	 * To get highlighters details to form chart
	 * 
	 * @param insightData			DescriptiveID
	 * @return						Return the highlighters as an object
	 */
	@Override
	public Highlighters getHighlighters(DescriptiveID insightData) {
		
		if (insightData.getInsightGroup().getInsightLabel().equals("INSIGHT_ONLY_ONE_NONDATE_AGG_CASE2_SC")
				|| insightData.getInsightGroup().getInsightLabel().equals("INSIGHT_ONLY_ONE_NONDATE_AGG_CASE3_SC")) {
			return this.getHighlightersDefault(insightData);
		}
		
		return null;
	}
	
	/**
	 * To get the data to form chart
	 * 
	 * @param insightData			DescriptiveID
	 * @return						Return the chart data as array
	 */
	private ChartData[] getChartDataDefault(DescriptiveID insightData) {
		
		CriteriaMinMaxInsight criteriaMinMaxInsight = (CriteriaMinMaxInsight) insightData;
		
		CategoryPeakValley categoryPeakValley = criteriaMinMaxInsight.getCategoryPeakValley();
		
		PeakValley peakValley;

		List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPointsPairList;
		
		List<ChartData> chartDataList = new ArrayList<>();
		
		List<List<Object[]>> modifiedDataPointsPair;
		
		int seriesIndex = 0;

		// The category map must hold an entry for the criteria value, since the result is used
		// without a null check.
		peakValley = categoryPeakValley.getCategoryPeakValleyMap().get(criteriaMinMaxInsight.getCriteriaValue());
		
		dataPointsPairList = peakValley.getDataPoints();
		
		for (ComputationPair<ComputationColumn[], List<List<Object[]>>> dataPointsPair : dataPointsPairList) {

			// Each pair's point lists first get y-axis labels in the configured language and
			// country, then are reshaped into a single flagged list.
			modifiedDataPointsPair = ValueFormatUtil.getDataPointsWithYAxisLabel(dataPointsPair.getSecond(), criteriaMinMaxInsight.getMeasure(),
					insightData.getInsightsOverallConfiguration().getLanguage(),
					insightData.getInsightsOverallConfiguration().getCountryCode());
			
			modifiedDataPointsPair = this.getFormattedXYAxisLabels(criteriaMinMaxInsight, modifiedDataPointsPair);
			
			// Series indices run 0, 1, 2 in the order of the pairs, matching the YAxis indices
			// assigned in getHighlightersDefault.
			chartDataList.add(new ChartData("line", seriesIndex++, modifiedDataPointsPair));
		}
		
		return chartDataList.toArray(new ChartData[0]);
	}
	
	/**
	 * To get the metadata to form chart
	 * 
	 * @param insightData			DescriptiveID
	 * @return						Return the MetaData as an object
	 */
	private MetaData getMetaDataDefault(DescriptiveID insightData) {

		CriteriaMinMaxInsight criteriaMinMaxInsight = (CriteriaMinMaxInsight) insightData;
		
		CategoryPeakValley categoryPeakValley = criteriaMinMaxInsight.getCategoryPeakValley();
		
		List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPointsPair;
		
		PeakValley peakValley = categoryPeakValley.getCategoryPeakValleyMap().get(criteriaMinMaxInsight.getCriteriaValue());
		
		dataPointsPair = peakValley.getDataPoints();
		
		// Metadata comes from the measure plus the distinct computation columns across all pairs
		// of this criteria value's data points.
		return PictorialVizUtil.getDefaultMetaData(criteriaMinMaxInsight.getMeasure(), PictorialVizUtil.getDistinctComputationCol(dataPointsPair));
	}
	
	/**
	 * This method is used to get highlighters like min and max details that is
	 * to be highlighted in the chart
	 * 
	 * @param insightData			DescriptiveID
	 * @return						Return the highlighters as an object
	 */
	private Highlighters getHighlightersDefault(DescriptiveID insightData) {
		
		CriteriaMinMaxInsight criteriaMinMaxInsight = (CriteriaMinMaxInsight) insightData;
		
		CategoryPeakValley categoryPeakValley = criteriaMinMaxInsight.getCategoryPeakValley();
		
		PeakValley peakValley = categoryPeakValley.getCategoryPeakValleyMap().get(criteriaMinMaxInsight.getCriteriaValue());
		
		List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPointsPair = peakValley.getDataPoints();
		
		// The function and engine configuration are passed to getIndexValueMap, so these positions
		// come out the same way as in getFormattedXYAxisLabels.
		Function function = ComputationEngineConversion.getComputationColumnFunction(criteriaMinMaxInsight.getFunction());
		
		CEConfiguration ceConfiguration = insightData.getInsightsOverallConfiguration().getcNEngineConfiguration();

		BidirectionalMap<String, Integer> indexValueMap;

		int minValIndex;
		
		int maxValIndex;
		
		XAxis xAxis = null;
		
		List<YAxis> yAxisList = new ArrayList<>();
		
		int seriesIndex = 0;
		
		for (ComputationPair<ComputationColumn[], List<List<Object[]>>> computationPair : dataPointsPair) {
			
			// Only the first point list of each pair is indexed; the map is then looked up by
			// value to turn the first min date and the first max date into point positions.
			indexValueMap = PictorialVizUtil.getIndexValueMap(computationPair.getSecond().get(0), function, ceConfiguration);
			
			minValIndex = indexValueMap.getVal(peakValley.getMinDates().get(0));
			
			maxValIndex = indexValueMap.getVal(peakValley.getMaxDates().get(0));

			List<Integer> tickLabels = new ArrayList<>();
			
			tickLabels.add(minValIndex);
			
			tickLabels.add(maxValIndex);
			
			// Sorting puts the earlier of the two positions first; for example, max at 2 and min
			// at 5 give tick labels [2, 5].
			Collections.sort(tickLabels);
			
			List<BigDecimal> valuesList = PictorialVizUtil.getMeasureValues(computationPair.getSecond().get(0));
			
			// After sorting, the first and last entries are the smallest and largest measure
			// values, so the first point list must be non-empty.
			Collections.sort(valuesList);
			
			// The average is stored as a string, so it must parse as a double. It then goes
			// through formatToPrecision with 2 and is fixed at scale 2 with HALF_UP, so the label
			// always carries two decimals.
			Double formattedAvg = ValueFormatUtil.formatToPrecision(Double.parseDouble(
					categoryPeakValley.getCategoryPeakValleyMap().get(criteriaMinMaxInsight.getCriteriaValue()).getAvgValue()), 2);
			
			YAxisTicklabel yAxisTicklabel = new YAxisTicklabel(valuesList.get(0), valuesList.get(valuesList.size() - 1),
					new BigDecimal(formattedAvg).setScale(2, RoundingMode.HALF_UP));
			
			List<DownTrend> downTrendList = new ArrayList<>();
			
			List<UpTrend> upTrendList = new ArrayList<>();

			// A down trend spans from the point before the minimum to the minimum; for example,
			// min at 3 gives (2, 3). At position 0 there is no earlier point, so it collapses to
			// (0, 0).
			if (minValIndex != 0) {
				DownTrend downTrend = new DownTrend(minValIndex - 1, minValIndex);
				downTrendList.add(downTrend);
			}
			else {
				DownTrend downTrend = new DownTrend(minValIndex, minValIndex);
				downTrendList.add(downTrend);
			}

			// Up trends follow the same rule for the maximum: max at 4 gives (3, 4), and max at 0
			// gives (0, 0).
			if (maxValIndex != 0) {
				UpTrend upTrend = new UpTrend(maxValIndex - 1, maxValIndex);
				upTrendList.add(upTrend);
			}
			else {
				UpTrend upTrend = new UpTrend(maxValIndex, maxValIndex);
				upTrendList.add(upTrend);
			}

			// The LinkedHashSet drops the duplicate when min and max share a position and keeps
			// the sorted order, so [3, 3] becomes [3]. xAxis is rebuilt on each pass, so only the
			// last series' ticks reach the Axes.
			xAxis = new XAxis(true, new ArrayList<>(new LinkedHashSet<>(tickLabels)), false,
					new ArrayList<>(new LinkedHashSet<>(tickLabels)));
			
			TrendMark trend = new TrendMark(downTrendList, upTrendList);
			
			// seriesIndex counts pairs from zero, the same way getChartDataDefault numbers its
			// ChartData, so each YAxis refers to its matching line.
			YAxis yAxis = new YAxis(seriesIndex++, trend, minValIndex, maxValIndex, null, true,
					new ArrayList<>(new LinkedHashSet<>(tickLabels)), null, yAxisTicklabel);
			
			yAxisList.add(yAxis);
		}
		
		// With no pairs, xAxis stays null and the YAxis array is empty.
		Axes axes = new Axes(xAxis, yAxisList.toArray(new YAxis[0]));
		return new Highlighters(axes);
	}
	
	/**
	 * To get formatted data points to make all the data points as a single series
	 * and flag the min and max data points
	 * 
	 * @param criteriaMinMaxInsight			Insight Data
	 * @param dataPointsArrayListOfList		Actual data points
	 * @return								Return the modified data points
	 */
	private List<List<Object[]>> getFormattedXYAxisLabels(CriteriaMinMaxInsight criteriaMinMaxInsight,
			List<List<Object[]>> dataPointsArrayListOfList) {

		// Resolves the min and max positions the same way as getHighlightersDefault, so the points
		// flagged here are the ones its highlighters mark.
		CEConfiguration ceConfiguration = criteriaMinMaxInsight.getInsightsOverallConfiguration()
				.getcNEngineConfiguration();

		Function function = ComputationEngineConversion.getComputationColumnFunction(criteriaMinMaxInsight.getFunction());

		BidirectionalMap<String, Integer> indexValueMap;

        indexValueMap = PictorialVizUtil.getIndexValueMap(dataPointsArrayListOfList.get(0), function, ceConfiguration);

		List<List<Object[]>> modifiedDataPoints = new LinkedList<>();

		List<Object[]> dataPairList = new LinkedList<>();

		Object[] newDataPairArray;

        PeakValley peakValley = criteriaMinMaxInsight.getCategoryPeakValley().getCategoryPeakValleyMap()
				.get(criteriaMinMaxInsight.getCriteriaValue());

        int minValIndex = indexValueMap.getVal(peakValley.getMinDates().get(0));
		
        int maxValIndex = indexValueMap.getVal(peakValley.getMaxDates().get(0));
		
		// Every point of the first list is copied with its third element replaced by an empty
		// string; elements 0, 1 and 3 are kept and anything past index 3 is dropped.
		for (int i=0; i < dataPointsArrayListOfList.get(0).size(); i++) {

			// Points at the min or max position get a fifth element "disablePoint" and all others
			// keep four. For example, with min 1 and max 4 over six points, only indices 1 and 4
			// carry the flag.
			if (i != minValIndex && i != maxValIndex) {
				
				newDataPairArray = new Object[] {
						dataPointsArrayListOfList.get(0).get(i)[0],
						dataPointsArrayListOfList.get(0).get(i)[1], "",
						dataPointsArrayListOfList.get(0).get(i)[3] };
				
				dataPairList.add(newDataPairArray);
			}
			else {

				newDataPairArray = new Object[] {
						dataPointsArrayListOfList.get(0).get(i)[0],
						dataPointsArrayListOfList.get(0).get(i)[1], "",
						dataPointsArrayListOfList.get(0).get(i)[3], "disablePoint" };
				
				dataPairList.add(newDataPairArray);
			}
		}
		// Only one list is returned, so point lists after the first in the input are not carried
		// into the chart series.
		modifiedDataPoints.add(dataPairList);

		return modifiedDataPoints;
	}
	
}
