/*
 * Builds a line chart for a time-series forecast insight, accepting either a
 * TimeSeriesForecastInsight or a CriteriaTimeSeriesForecastInsight; both supply a ForecastResult,
 * a measure and a dimension. Chart data has one "line" series per data-point pair: the last three
 * points are treated as forecasts and labelled with the signed change percentage from the result
 * set in order, while earlier points get an empty label and a "disablePoint" flag. Highlighters
 * look up the forecast dates' positions in each series to build tick labels. They mark an up or
 * down trend over that span by the sign of the first forecast's change and record a forecast
 * period over the last three points. Metadata comes from the measure and the distinct computation
 * columns.
 */
package com.zoho.nlp.visualization.pictorialvisualization.finder.line;

import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.data.ComputationColumn;
import com.zoho.nlp.computationengine.data.Function;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.datastructure.BidirectionalMap;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.insightdata.CriteriaTimeSeriesForecastInsight;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.TimeSeriesForecastInsight;
import com.zoho.nlp.insights.timeseries.ForecastData;
import com.zoho.nlp.insights.timeseries.ForecastResult;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.visualization.pictorialvisualization.chart.chartdata.ChartData;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.Axes;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.DownTrend;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.ForecastPeriod;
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

/**
 * Visualization class for forecast line chart
 */
public class ForecastLinePictorialViz extends LinePictorialViz
{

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
	private static ChartData[] getChartDataDefault(DescriptiveID insightData)
	{
		ForecastResult forecastResult = null;
		InsightMeasure insightMeasure = null;
		// Read once up front because both the y-axis labelling and the percentage labels need them
		// for every series.
		Language language = insightData.getInsightsOverallConfiguration().getLanguage();
		String countryCode = insightData.getInsightsOverallConfiguration().getCountryCode();
		
		
		// Only these two insight types are recognised; for any other, forecastResult stays null
		// and the call to getDataPoints below throws a NullPointerException.
		if(insightData instanceof TimeSeriesForecastInsight){
			TimeSeriesForecastInsight timeSeriesForecastInsight = (TimeSeriesForecastInsight)insightData;
			forecastResult = timeSeriesForecastInsight.getForecastResult();
			insightMeasure = timeSeriesForecastInsight.getMeasure();
		}
		else if(insightData instanceof CriteriaTimeSeriesForecastInsight){
			CriteriaTimeSeriesForecastInsight criteriaTimeSeriesForecastInsight = (CriteriaTimeSeriesForecastInsight)insightData;
			forecastResult = criteriaTimeSeriesForecastInsight.getForecastResult();
			insightMeasure = criteriaTimeSeriesForecastInsight.getMeasure();
		}
		
		List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPointsPairs = forecastResult.getDataPoints();
		int seriesIndex = 0;
		List<ChartData> chartDataList = new ArrayList<ChartData>();

		for (ComputationPair<ComputationColumn[], List<List<Object[]>>> dataPointsPair : dataPointsPairs) {

			// The y-axis label is added first; the result is then rewritten to set the per-point
			// label and flag.
			List<List<Object[]>> modifiedDataPointsPair = ValueFormatUtil.getDataPointsWithYAxisLabel(dataPointsPair.getSecond(), insightMeasure, language, countryCode);
			// Series are numbered 0, 1, 2 in getDataPoints order, matching the y-axes built in
			// getHighlightersDefault.
			List<List<Object[]>> dataPointsWithXYValues = getDataPointsWithXYAxisValues(modifiedDataPointsPair, forecastResult.getResultSet(), language, countryCode);
			ChartData chartData = new ChartData("line", seriesIndex++, dataPointsWithXYValues);
			chartDataList.add(chartData);
		}
		
		return chartDataList.toArray(new ChartData[0]);
	}

	/**
	 * get the default metadata visualization
	 * @param insightData -InsightData object
	 * @return MetaData -metaData object
	 */
	private static MetaData getMetaDataDefault(DescriptiveID insightData) 
	{
		ForecastResult forecastResult = null;
		InsightMeasure insightMeasure = null;
		
		if(insightData instanceof TimeSeriesForecastInsight){
			TimeSeriesForecastInsight timeSeriesForecastInsight = (TimeSeriesForecastInsight)insightData;
			forecastResult = timeSeriesForecastInsight.getForecastResult();
			insightMeasure = timeSeriesForecastInsight.getMeasure();
		}
		else if(insightData instanceof CriteriaTimeSeriesForecastInsight){
			CriteriaTimeSeriesForecastInsight criteriaTimeSeriesForecastInsight = (CriteriaTimeSeriesForecastInsight)insightData;
			forecastResult = criteriaTimeSeriesForecastInsight.getForecastResult();
			insightMeasure = criteriaTimeSeriesForecastInsight.getMeasure();
		}
		
		List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPointsPair = forecastResult.getDataPoints();
		// Metadata pairs the measure with the distinct computation columns across every data-point
		// pair.
		return PictorialVizUtil.getDefaultMetaData(insightMeasure, PictorialVizUtil.getDistinctComputationCol(dataPointsPair));
	}

	/**
	 * get the default highlighter object
	 * @param insightData
	 * @return highlighter object
	 */
	private static Highlighters getHighlightersDefault(DescriptiveID insightData) 
	{
		
		ForecastResult forecastResult = null;
		Function function = null;
		List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPointsPairs = null;
		
		
		if(insightData instanceof TimeSeriesForecastInsight){
			TimeSeriesForecastInsight timeSeriesForecastInsight = (TimeSeriesForecastInsight)insightData;
			forecastResult = timeSeriesForecastInsight.getForecastResult();
			// The dimension's function, converted to its computation-engine form, decides how date
			// keys are rendered when looking up point positions.
			function = ComputationEngineConversion.getComputationColumnFunction(timeSeriesForecastInsight.getDimension().getFunction());
			dataPointsPairs = timeSeriesForecastInsight.getForecastResult().getDataPoints();
		}
		else if(insightData instanceof CriteriaTimeSeriesForecastInsight){
			CriteriaTimeSeriesForecastInsight criteriaTimeSeriesForecastInsight = (CriteriaTimeSeriesForecastInsight)insightData;
			forecastResult = criteriaTimeSeriesForecastInsight.getForecastResult();
			function = ComputationEngineConversion.getComputationColumnFunction(criteriaTimeSeriesForecastInsight.getDimension().getFunction());
			dataPointsPairs = criteriaTimeSeriesForecastInsight.getForecastResult().getDataPoints();
		}
		
		CEConfiguration ceConfiguration = insightData.getInsightsOverallConfiguration().getcNEngineConfiguration();
		
		XAxis xAxis = null;
		List<YAxis> yAxisList = new ArrayList<YAxis>();
		int seriesIndex = 0;
		
		for (ComputationPair<ComputationColumn[], List<List<Object[]>>> dataPointsPair : dataPointsPairs) {
			
			// Maps each date key of the pair's first point list to its position; forecast dates
			// are later looked up here by String.valueOf of their date.
			BidirectionalMap<String, Integer> indexValueMapDataPoints = PictorialVizUtil.getIndexValueMap(dataPointsPair.getSecond().get(0), function, ceConfiguration, false);
			Integer minValIndex = null;
			Integer maxValIndex = null;
			List<Integer> XAxisTickLabels = new LinkedList<Integer>();
			List<Integer> YAxisTickLabels = new LinkedList<Integer>();
			
			// Sorted ascending so the first and last entries give the value range; an empty value
			// list would throw an IndexOutOfBoundsException.
			List<BigDecimal> valuesList = PictorialVizUtil.getMeasureValues(dataPointsPair.getSecond().get(0));
			Collections.sort(valuesList);
			
			YAxisTicklabel yAxisTicklabel = new YAxisTicklabel(valuesList.get(0),valuesList.get(valuesList.size()-1));
			
			// Position of the first forecast date; if the date is not a key, the comparison below
			// fails on unboxing a null.
			minValIndex = indexValueMapDataPoints.getVal(String.valueOf(forecastResult.getResultSet()[0].getDate()));
			
			// also label the point just before the first forecast date
			if(minValIndex > 0)
			{
				minValIndex = minValIndex - 1;
				XAxisTickLabels.add(minValIndex);
			}
			
			// Every forecast date is added to both lists, so the x-axis differs from the y-axis
			// only by the extra preceding point.
			for(ForecastData forecastData : forecastResult.getResultSet())
			{
				XAxisTickLabels.add(indexValueMapDataPoints.getVal(String.valueOf(forecastData.getDate())));
				YAxisTickLabels.add(indexValueMapDataPoints.getVal(String.valueOf(forecastData.getDate())));
			}
			
			// Sort and dedupe: forecasts at 9, 10 and 11 give y ticks [9, 10, 11] and x ticks [8,
			// 9, 10, 11]; if the first forecast is at 0, no preceding point is added and both
			// lists match.
			Collections.sort(XAxisTickLabels);
			Collections.sort(YAxisTickLabels);
			
			XAxisTickLabels = new ArrayList<>(new LinkedHashSet<>(XAxisTickLabels));
			YAxisTickLabels = new ArrayList<>(new LinkedHashSet<>(YAxisTickLabels));
			
			xAxis = new XAxis(true, XAxisTickLabels, true, YAxisTickLabels);
			
			
			TrendMark trendMark = null;
			ForecastPeriod forecastPeriod = null;
			
			// The sign of the first forecast's change picks the trend; exactly zero leaves both
			// trendMark and forecastPeriod null.
			if(forecastResult.getResultSet()[0].getAbsouluteChangePct() > 0)
			{
				List<UpTrend> upTrendList = new ArrayList<>();
				// The trend spans the first to last x tick, so in the example above it runs from 8
				// to 11, including the actual point before the forecasts.
				UpTrend upTrend = new UpTrend(XAxisTickLabels.get(0),XAxisTickLabels.get(XAxisTickLabels.size()-1) );
				upTrendList.add(upTrend);
				trendMark = new TrendMark(null, upTrendList);
				
				// Covers the last three point positions: with 12 points the period runs from 9 to
				// 11, matching the three points labelled in getDataPointsWithXYAxisValues.
				forecastPeriod = new ForecastPeriod(dataPointsPair.getSecond().get(0).size()-3, dataPointsPair.getSecond().get(0).size()-1, "increasing");
			}
			else if(forecastResult.getResultSet()[0].getAbsouluteChangePct() < 0)
			{
				List<DownTrend> downTrendList = new ArrayList<>();
				DownTrend downTrend = new DownTrend(XAxisTickLabels.get(0), XAxisTickLabels.get(XAxisTickLabels.size()-1));
				downTrendList.add(downTrend);
				trendMark = new TrendMark(downTrendList, null);
				
				forecastPeriod = new ForecastPeriod(dataPointsPair.getSecond().get(0).size()-3, dataPointsPair.getSecond().get(0).size()-1, "decreasing");
			}
			
			YAxis yAxis = new YAxis(seriesIndex++, trendMark, null, null, null, true, YAxisTickLabels, null, yAxisTicklabel);
			// Set after construction, so a null period is passed through when the change is zero.
			yAxis.setForecastPeriod(forecastPeriod);
			yAxisList.add(yAxis);
		}
		
		// As with the x-axis reassigned each pass, the Axes gets the last series' x-axis, or null
		// when there are no data-point pairs.
		Axes axes = new Axes(xAxis, yAxisList.toArray(new YAxis[0]));
		
		return new Highlighters(axes);
	}

	
	/**
	 * To get XY head value of data points
	 * @param dataPoints  computational column data points
	 * @param forecastData  forecast result
	 * @return list of computational column data points with XY head value
	 */
	private static List<List<Object[]>> getDataPointsWithXYAxisValues(List<List<Object[]>> dataPoints, ForecastData[] forecastData, Language language, String countryCode)
	{
		List<List<Object[]>> modifiedDataPoints = new LinkedList<List<Object[]>>();
		List<Object[]> dataPairList = new LinkedList<Object[]>();
		int forecastIndex = 0;
		// forecastIndex advances only on the last three points, so the result set must hold at
		// least three entries or forecastData indexing throws; with fewer than three points, every
		// point is treated as a forecast.
		for (int i = 0; i < dataPoints.get(0).size(); i++) {
			Object[] newDataPairArray;
			// the last three points are the forecast ones and carry the change percentage
			if(i >= dataPoints.get(0).size()-3)
			{
				// The change is reduced to zero decimals and Math.round makes it a whole number,
				// so 12 becomes "12".
				Double value = ValueFormatUtil.formatToPrecision(forecastData[forecastIndex++].getAbsouluteChangePct(), 0);
				String formattedValue = String.valueOf(Math.round(value));
	    		// Positive values get an explicit plus sign, giving "+12%"; negative values keep
	    		// their own minus, as in "-4%", and zero becomes "0%".
	    		if(value > 0)
	    		{
	    			formattedValue = "+"+formattedValue+"%";
	    		}
	    		else
	    		{
	    			formattedValue = formattedValue+"%";
	    		}
				// Elements 0, 1 and 3 are kept as they were and element 2 is replaced by the
				// percentage label.
				newDataPairArray =  new Object[]{dataPoints.get(0).get(i)[0], dataPoints.get(0).get(i)[1], formattedValue, dataPoints.get(0).get(i)[3]};
			}
			else
			{
				// Historical points lose their label and gain a fifth element, "disablePoint",
				// which forecast points never carry.
				newDataPairArray = new Object[]{dataPoints.get(0).get(i)[0], dataPoints.get(0).get(i)[1], "", dataPoints.get(0).get(i)[3], "disablePoint"};
			}
			dataPairList.add(newDataPairArray);
		}
		modifiedDataPoints.add(dataPairList);
		return modifiedDataPoints;
	}
}
