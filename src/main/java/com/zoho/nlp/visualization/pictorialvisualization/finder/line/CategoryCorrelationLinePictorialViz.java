package com.zoho.nlp.visualization.pictorialvisualization.finder.line;

import com.zoho.nlp.computationengine.data.ComputationColumn;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.insights.correlation.CorrelatedEntity;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.insightdata.CategoryCorrelationInsight;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.visualization.pictorialvisualization.chart.chartdata.ChartData;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.Highlighters;
import com.zoho.nlp.visualization.pictorialvisualization.chart.metadata.MetaData;
import com.zoho.nlp.visualization.pictorialvisualization.finder.PictorialVizUtil;
import com.zoho.nlp.visualization.util.ValueFormatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Line chart for a category correlation insight, drawing one series per data point pair of the
 * correlated entity.
 */
public class CategoryCorrelationLinePictorialViz extends LinePictorialViz {
	
	/**
	 * To get the data to form chart
	 * 
	 * @param insightData			DescriptiveID
	 * @return						Return the chart data as array
	 */
	@Override
	public ChartData[] getChartData(DescriptiveID insightData) {

		return getChartDataDefault(insightData);
	}
	
	/**
	 * To get the metadata to form chart
	 * 
	 * @param insightData			DescriptiveID
	 * @return						Return the MetaData as an object
	 */
	@Override
	public MetaData getMetaData(DescriptiveID insightData) {

		// The cast assumes that only CategoryCorrelationInsight instances are routed here; any
		// other DescriptiveID fails with ClassCastException.
		CategoryCorrelationInsight measureCategoryValCorrelationInsight = (CategoryCorrelationInsight) insightData;
		
		List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPointsPair = measureCategoryValCorrelationInsight.getCorrelatedEntity().getDataPoints();
		
		return PictorialVizUtil.getDefaultMetaData(measureCategoryValCorrelationInsight.getInsightMeasure(), PictorialVizUtil.getDistinctComputationCol(dataPointsPair));
	}

	/**
	 * To get highlighters details to form chart
	 * 
	 * @param insightData			DescriptiveID
	 * @return						Return the highlighters as an object
	 */
	@Override
	public Highlighters getHighlighters(DescriptiveID insightData) {
		// No min, max or trend marks are drawn for this chart, so callers get null.
		return null;
	}
	
	/**
	 * To get the data to form chart
	 * 
	 * @param insightData			DescriptiveID
	 * @return						Return the chart data as array
	 */
	private static ChartData[] getChartDataDefault(DescriptiveID insightData) {
		
		CategoryCorrelationInsight measureCategoryValCorrelationInsight = (CategoryCorrelationInsight) insightData;
		
		CorrelatedEntity correlatedEntity = measureCategoryValCorrelationInsight.getCorrelatedEntity();
		
		List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPointsPairList = correlatedEntity.getDataPoints();

		InsightMeasure insightMeasure = measureCategoryValCorrelationInsight.getInsightMeasure();
		
		List<ChartData> chartDataList = new ArrayList<ChartData>();
		
		List<List<Object[]>> modifiedDataPointsPair;
		
		int seriesIndex = 0;

		for (ComputationPair<ComputationColumn[], List<List<Object[]>>> dataPointsPair : dataPointsPairList) {
			
			modifiedDataPointsPair = ValueFormatUtil.getDataPointsWithYAxisLabel(dataPointsPair.getSecond(), insightMeasure,
					insightData.getInsightsOverallConfiguration().getLanguage(),
					insightData.getInsightsOverallConfiguration().getCountryCode());
			
			// Only the first series takes the first correlated entity as its name, and every later
			// series takes the second, so this assumes at most two pairs. A third pair would also
			// be labelled with the second entity.
			if (seriesIndex == 0) {
				// The index is post-incremented, so series indexes run 0, 1, ... in list order.
				chartDataList.add(new ChartData("line", seriesIndex++, correlatedEntity.getCorrelatedEntites().getFirst(),
						modifiedDataPointsPair));
			}
			else {
				chartDataList.add(new ChartData("line", seriesIndex++, correlatedEntity.getCorrelatedEntites().getSecond(),
						modifiedDataPointsPair));
			}
		}
		return chartDataList.toArray(new ChartData[0]);
	}
	
}
