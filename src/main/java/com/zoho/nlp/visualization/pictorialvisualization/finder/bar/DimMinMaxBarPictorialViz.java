/*
 * Turns a dim min/max insight into a bar chart: its series data, its metadata and axis
 * highlighters that mark the lowest and highest categories. Each public override casts the insight
 * to DimMinMaxInsight and reads its CategoryPeakValley, whose data-point pairs drive both the
 * series and the highlighters. The pairs are walked in the same order in both places, so series
 * index N in the chart data lines up with y-axis index N in the highlighters. Metadata comes from
 * the measure plus the distinct computation columns of those pairs.
 */
package com.zoho.nlp.visualization.pictorialvisualization.finder.bar;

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

public class DimMinMaxBarPictorialViz extends BarPictorialViz{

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
	 * The cast throws ClassCastException for any other insight type. Each data-point pair becomes
	 * one "bar" series, numbered from 0 in iteration order.
	 */
	private ChartData[] getChartDataDefault(DescriptiveID insightData) {
		DimMinMaxInsight dimMinMaxInsight = (DimMinMaxInsight) insightData;
		CategoryPeakValley categoryPeakValley = dimMinMaxInsight.getPeakValley();
		
		List<ChartData> chartDataList=new ArrayList<>();
		int seriesIndex=0;
		
		for(ComputationPair<ComputationColumn[], List<List<Object[]>>> dataPointsPair : categoryPeakValley.getDataPoints())
		{
			// Only the second element of the pair (the rows) is charted; the rows are relabelled
			// for the y axis using the insight's language and country code.
			List<List<Object[]>> modifiedDataPointsPair = ValueFormatUtil.getDataPointsWithYAxisLabel(dataPointsPair.getSecond(), dimMinMaxInsight.getMeasure(),insightData.getInsightsOverallConfiguration().getLanguage(),insightData.getInsightsOverallConfiguration().getCountryCode());
			chartDataList.add(new ChartData("bar",seriesIndex++,modifiedDataPointsPair));
		}
		
        return chartDataList.toArray(new ChartData[0]);	

	}
	
	/**
	 * Builds the default metadata from the insight's measure and the distinct computation columns
	 * across all peak/valley data-point pairs.
	 */
	private MetaData getMetaDataDefault(DescriptiveID insightData) {
		DimMinMaxInsight dimMinMaxInsight = (DimMinMaxInsight) insightData;
		CategoryPeakValley categoryPeakValley = dimMinMaxInsight.getPeakValley();
		
		return PictorialVizUtil.getDefaultMetaData(dimMinMaxInsight.getMeasure(), PictorialVizUtil.getDistinctComputationCol(categoryPeakValley.getDataPoints()));
	}
	
	/**
	 * Builds one y-axis highlighter per data-point pair, marking where the first min and first max
	 * category sit among that pair's categories, and one shared x-axis highlighter for the same
	 * positions.
	 */
	private Highlighters getHighlightersDefault(DescriptiveID insightData)
	{
		DimMinMaxInsight dimMinMaxInsight = (DimMinMaxInsight) insightData;
		CategoryPeakValley peakValley = dimMinMaxInsight.getPeakValley();
		int seriesIndex=0;
		XAxis xAxis=null;
		List<YAxis> yAxisList = new ArrayList<>();
		for(ComputationPair<ComputationColumn[], List<List<Object[]>>> dataPointsPair : peakValley.getDataPoints())
		{
			// Maps each category of the pair's first row list to its position, so category names
			// from the peak/valley can be turned into bar indexes.
			BidirectionalMap<String, Integer> indexValueMap = PictorialVizUtil.getIndexValueMap(dataPointsPair.getSecond().get(0), Function.ACTUAL, dimMinMaxInsight.getInsightsOverallConfiguration().getcNEngineConfiguration()); 
			// When several categories tie for min or max, only the first of each is highlighted.
			int minValIndex= indexValueMap.getVal(peakValley.getMinCategories().get(0));
			int maxValIndex= indexValueMap.getVal(peakValley.getMaxCategories().get(0));
			List<Integer> tickLabels = new ArrayList<>();
			tickLabels.add(minValIndex);
			tickLabels.add(maxValIndex);
			// Sorting and then passing through a LinkedHashSet yields ascending, distinct indexes:
			// min 5 and max 2 give [2, 5], while min and max both at 3 give just [3].
			Collections.sort(tickLabels);
			tickLabels = new ArrayList<>(new LinkedHashSet<>(tickLabels));
			
			List<BigDecimal> valuesList = PictorialVizUtil.getMeasureValues(dataPointsPair.getSecond().get(0));
			// Sorts the measure values in place so the first and last entries are the smallest and
			// largest; values 40, 10, 25 give bounds 10 and 40. An empty list would make get(0)
			// throw.
			Collections.sort(valuesList);
            YAxisTicklabel yAxisTicklabel = new YAxisTicklabel(valuesList.get(0), valuesList.get(valuesList.size()-1));
			// The x axis is replaced on every pass, so the returned Axes carries the one built for
			// the last pair, or null if there are no pairs.
			xAxis = new XAxis(true,tickLabels , false, tickLabels);
			YAxis yAxis = new YAxis(seriesIndex++, null, minValIndex,maxValIndex,null,true,tickLabels,null,yAxisTicklabel);
			yAxisList.add(yAxis);
		}
		
		Axes axes = new Axes(xAxis,yAxisList.toArray(new YAxis[0]));
		return new Highlighters(axes);

		
	}
	
   /**
    * Copies each row of the first list, keeping elements 0, 1 and 3 and blanking element 2 with an
    * empty string; every row must have at least four elements. Only the first list of the input is
    * kept in the result.
    */
   private List<List<Object[]>> getFormattedXYAxisLabels( List<List<Object[]>> dataPointsArrayListOfList)
	{
		List<List<Object[]>> modifiedDataPoints = new LinkedList<>();
		List<Object[]> dataPairList = new LinkedList<>();
		for(int i=0;i<dataPointsArrayListOfList.get(0).size();i++)
		{
			Object[] newDataPairArray = {dataPointsArrayListOfList.get(0).get(i)[0],dataPointsArrayListOfList.get(0).get(i)[1],"",dataPointsArrayListOfList.get(0).get(i)[3]};
			dataPairList.add(newDataPairArray);
		}
		modifiedDataPoints.add(dataPairList);
		return modifiedDataPoints;
	}
	
}
