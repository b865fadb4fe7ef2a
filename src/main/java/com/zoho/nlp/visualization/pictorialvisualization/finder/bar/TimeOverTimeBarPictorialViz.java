/*
 * Turns a time-over-time or year-over-year growth insight into the parts of a bar chart: series
 * data, metadata and highlight markers. Each public method first pulls the growth result,
 * date-grouping function, engine configuration and measure out of whichever of the two insight
 * types it is given. The chart data and the highlighters both find the first date that has a
 * growth value and the last date of the growth map. They map those dates to bar positions through
 * PictorialVizUtil.getIndexValueMap, then mark those two bars: in the data as growth-labelled,
 * disabled points, and in the highlighters as ticks, data labels and trend spans.
 */
package com.zoho.nlp.visualization.pictorialvisualization.finder.bar;

import com.zoho.nlp.computationengine.TimeOverTimeGrowth;
import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.data.ComputationColumn;
import com.zoho.nlp.computationengine.data.Function;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.datastructure.BidirectionalMap;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.TimeOverTimeInsight;
import com.zoho.nlp.insights.insightdata.YearOverYearInsight;
import com.zoho.nlp.visualization.pictorialvisualization.chart.chartdata.ChartData;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.Axes;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.DownTrend;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.Highlighters;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.TrendMark;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.UpTrend;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.XAxis;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.YAxis;
import com.zoho.nlp.visualization.pictorialvisualization.chart.metadata.MetaData;
import com.zoho.nlp.visualization.pictorialvisualization.finder.PictorialVizUtil;
import com.zoho.nlp.visualization.util.ValueFormatUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * The three overrides share no state; each call recomputes everything from the insight passed in.
 */
public class TimeOverTimeBarPictorialViz extends BarPictorialViz{

	@Override
	public ChartData[] getChartData(DescriptiveID insightData) {
		TimeOverTimeGrowth timeOverTimeGrowth = null;
		Function function = null;
		CEConfiguration ceConfiguration = null;
		InsightMeasure insightMeasure = null;
		// Both insight types expose the same pieces, but the measure comes from getInsightMeasure
		// on one and getMeasure on the other. insightData must be one of these two types, since
		// the loop below dereferences timeOverTimeGrowth.
		if(insightData instanceof TimeOverTimeInsight){
			TimeOverTimeInsight timeOverTimeInsight = (TimeOverTimeInsight) insightData;
			timeOverTimeGrowth = timeOverTimeInsight.getTimeOverTimeGrowth();
			function = ComputationEngineConversion.getComputationColumnFunction(timeOverTimeInsight.getDateDimension().getFunction());
			ceConfiguration = timeOverTimeInsight.getInsightsOverallConfiguration().getcNEngineConfiguration();
			insightMeasure = timeOverTimeInsight.getInsightMeasure();
		}else if(insightData instanceof YearOverYearInsight){
			YearOverYearInsight yearOverYearInsight = (YearOverYearInsight) insightData;
			timeOverTimeGrowth = yearOverYearInsight.getTimeOverTimeGrowth();
			function = ComputationEngineConversion.getComputationColumnFunction(yearOverYearInsight.getDateDimension().getFunction());
			ceConfiguration = yearOverYearInsight.getInsightsOverallConfiguration().getcNEngineConfiguration();
			insightMeasure = yearOverYearInsight.getMeasure();
		}

		List<ChartData> chartDataList = new ArrayList<>();
		int seriesIndex = 0;
		// One ChartData is built per computation pair, numbered 0, 1, 2 in list order. Y-axis
		// labels are formatted first, then growth labels and disable flags are added on top.
		for(ComputationPair<ComputationColumn[], List<List<Object[]>>>  dataPointsPair : timeOverTimeGrowth.getDataPoints()){
			List<List<Object[]>> modifiedDataPointsPair = ValueFormatUtil.getDataPointsWithYAxisLabel(dataPointsPair.getSecond(), insightMeasure,insightData.getInsightsOverallConfiguration().getLanguage(),insightData.getInsightsOverallConfiguration().getCountryCode());
			modifiedDataPointsPair = getModifiedDataPointsWithXYLabels(modifiedDataPointsPair, timeOverTimeGrowth.getCategoryGrowthMap(),function,ceConfiguration);

			chartDataList.add(new ChartData("bar", seriesIndex++, modifiedDataPointsPair));
		}

		return chartDataList.toArray(new ChartData[0]);
	}

	@Override
	public MetaData getMetaData(DescriptiveID insightData) {
		TimeOverTimeGrowth timeOverTimeGrowth = null;
		String language = insightData.getInsightsOverallConfiguration().getLanguage().getValue();
		String countryCode = insightData.getInsightsOverallConfiguration().getCountryCode();
		InsightMeasure insightMeasure = null;
		if(insightData instanceof TimeOverTimeInsight){
			TimeOverTimeInsight timeOverTimeInsight = (TimeOverTimeInsight) insightData;
			timeOverTimeGrowth = timeOverTimeInsight.getTimeOverTimeGrowth();
			insightMeasure = timeOverTimeInsight.getInsightMeasure();
		}else if(insightData instanceof YearOverYearInsight){
			YearOverYearInsight yearOverYearInsight = (YearOverYearInsight) insightData;
			timeOverTimeGrowth = yearOverYearInsight.getTimeOverTimeGrowth();
			insightMeasure = yearOverYearInsight.getMeasure();
		}

		List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPointsPair = timeOverTimeGrowth.getDataPoints();

		// Metadata depends only on the measure and on the distinct computation columns across all
		// series; the growth map is not consulted here.
		return PictorialVizUtil.getDefaultMetaData(insightMeasure,PictorialVizUtil.getDistinctComputationCol(dataPointsPair));
	}

	@Override
	public Highlighters getHighlighters(DescriptiveID insightData) {
		TimeOverTimeGrowth timeOverTimeGrowth = null;
		Function function = null;
		CEConfiguration ceConfiguration = null;
		InsightMeasure insightMeasure = null;
		if(insightData instanceof TimeOverTimeInsight){
			TimeOverTimeInsight timeOverTimeInsight = (TimeOverTimeInsight) insightData;
			timeOverTimeGrowth = timeOverTimeInsight.getTimeOverTimeGrowth();
			function = ComputationEngineConversion.getComputationColumnFunction(timeOverTimeInsight.getDateDimension().getFunction());
			ceConfiguration = timeOverTimeInsight.getInsightsOverallConfiguration().getcNEngineConfiguration();
			insightMeasure = timeOverTimeInsight.getInsightMeasure();
		}else if(insightData instanceof YearOverYearInsight){
			YearOverYearInsight yearOverYearInsight = (YearOverYearInsight) insightData;
			timeOverTimeGrowth = yearOverYearInsight.getTimeOverTimeGrowth();
			function = ComputationEngineConversion.getComputationColumnFunction(yearOverYearInsight.getDateDimension().getFunction());
			ceConfiguration = yearOverYearInsight.getInsightsOverallConfiguration().getcNEngineConfiguration();
			insightMeasure = yearOverYearInsight.getMeasure();
		}

		Map<String, ComputationPair<String,String>> categoryGrowthMap = timeOverTimeGrowth.getCategoryGrowthMap();
		// first date that has a growth value
		String lowGrowthDate = null;
		// Which date is found depends on the map's iteration order. If no entry has a growth
		// value, lowGrowthDate stays null.
		for(String key : categoryGrowthMap.keySet()) {
			if(categoryGrowthMap.get(key).getSecond() != null) {
				lowGrowthDate = key;
				break;
			}
		}

		// last date in the growth map
		String highGrowthDate = categoryGrowthMap.entrySet().stream().reduce((one,two) -> two).get().getKey();		

		// This is reassigned for every series, so the returned axes carry only the last series'
		// x-axis, while each series adds its own YAxis.
		XAxis xAxis = null;
		List<YAxis> yAxisList = new ArrayList<>();
		int seriesIndex = 0;
		for(ComputationPair<ComputationColumn[],List<List<Object[]>>> dataPointsPair : timeOverTimeGrowth.getDataPoints()) {
			// Positions come from the first inner list of this series, and getVal turns a date key
			// into its bar index. Both dates must be present, because the comparisons below unbox
			// the result.
			BidirectionalMap<String, Integer> indexValueMap = PictorialVizUtil.getIndexValueMap(dataPointsPair.getSecond().get(0), function, ceConfiguration);
			Integer minValIndex = indexValueMap.getVal(lowGrowthDate);
			Integer maxValIndex = indexValueMap.getVal(highGrowthDate);

			List<Integer> tickLabels = new ArrayList<>();
			tickLabels.add(minValIndex);
			tickLabels.add(maxValIndex);


			// The bar before each marked bar is ticked as well, so the compared pair is labelled;
			// index 0 has no predecessor. Example: min 1 and max 5 give [1,5,0,4], sorted and
			// deduplicated to [0,1,4,5].
			if(minValIndex != 0) {
				tickLabels.add(minValIndex - 1);
			}

			if(maxValIndex != 0) {
				tickLabels.add(maxValIndex - 1);
			}

			Collections.sort(tickLabels);
			List<Integer> dataLabels = new ArrayList<>();
			// Deduplicating after the sort keeps ascending order. Example: min 3 and max 4 give
			// [3,4,2,3], then [2,3,3,4], then [2,3,4].
			tickLabels = new ArrayList<>(new LinkedHashSet<>(tickLabels));
			dataLabels.add(minValIndex);
			dataLabels.add(maxValIndex);
			// Data labels are just the two marked bars, or a single one when both dates fall on
			// the same bar.
			dataLabels = new ArrayList<>(new LinkedHashSet<>(dataLabels));
			Collections.sort(dataLabels);
			xAxis = new XAxis(true,tickLabels, true, dataLabels);

			TrendMark trendMark = null;
			String type = null;

			List<UpTrend> upTrendList = new ArrayList<>();
			UpTrend upTrend = null;
			DownTrend downTrend = null;
			// Each span runs from the previous bar to the marked bar: the up trend ends at the
			// last date and the down trend at the first date with growth. At index 0 the span
			// collapses to that single bar.
			if(maxValIndex != 0) {
				upTrend = new UpTrend(maxValIndex -1 , maxValIndex);
			}else {
				upTrend = new UpTrend(maxValIndex , maxValIndex);
			}
			if(minValIndex != 0) {
				downTrend = new DownTrend(minValIndex -1 , minValIndex);
			}else {
				downTrend = new DownTrend(minValIndex , minValIndex);
			}

			upTrendList.add(upTrend);
			List<DownTrend> downTrendList = new ArrayList<>();
			downTrendList.add(downTrend);
			trendMark = new TrendMark(downTrendList,upTrendList);

			// Only the series index and the trend mark are set; type stays null.
			YAxis yAxis = new YAxis(seriesIndex++, trendMark, null, null, null, false, null, type, null);
			yAxisList.add(yAxis);
		}
		Axes axes = new Axes(xAxis, yAxisList.toArray(new YAxis[0]));

		return new Highlighters(axes);
	}

	/**
	 * Reads only the first inner list and returns a new list holding one inner list. Each point
	 * array needs at least four slots, and slot 2 is replaced by a growth label wherever the
	 * growth map has a value.
	 */
	private List<List<Object[]>> getModifiedDataPointsWithXYLabels(List<List<Object[]>> dataPointsListOfListArray,Map<String,ComputationPair<String,String>> categoryGrowthMap,Function function,CEConfiguration ceConfiguration){

		// The map is built from the same list that is walked below, so getKey of a position gives
		// that point's date key.
		BidirectionalMap<String, Integer> indexValueMap = PictorialVizUtil.getIndexValueMap(dataPointsListOfListArray.get(0), function, ceConfiguration);
		List<List<Object[]>> modifiedDataPointsListOfListArray = new ArrayList<>();
		List<Object[]> modifiedDataPointsListArray = new ArrayList<Object[]>();
		int index = 0;

		String lowGrowthDate = null;
		for(String key : categoryGrowthMap.keySet()) {
			if(categoryGrowthMap.get(key).getSecond() != null) {
				lowGrowthDate = key;
				break;
			}
		}

		String highGrowthDate = categoryGrowthMap.entrySet().stream().reduce((one,two) -> two).get().getKey();

		// These are the same two dates that getHighlighters uses, so the disabled points line up
		// with the highlighted bars.
		Integer minValIndex = indexValueMap.getVal(lowGrowthDate);
		Integer maxValIndex = indexValueMap.getVal(highGrowthDate);


		for(int i =0;i< dataPointsListOfListArray.get(0).size();i++) {
			Object[] dataPointsArray = dataPointsListOfListArray.get(0).get(i);
			// index advances in step with i, so this yields the date key of point i.
			String key = indexValueMap.getKey(index++);
			String growthPct = (categoryGrowthMap.containsKey(key)) ? categoryGrowthMap.get(key).getSecond() : null;
			Object[] objects = null;
			// Example: "-3.5" is negated to 3.5, rounded to two places and shown as "-3.5%". A
			// value of exactly zero matches neither branch and keeps its raw string, without a
			// sign or percent mark.
			if(growthPct != null) {
				Double growthPctDouble = Double.parseDouble(growthPct);
				if(growthPctDouble > 0) {
					growthPctDouble = ValueFormatUtil.formatToPrecision(growthPctDouble,2);
					growthPct = "+" + growthPctDouble  + "%";
				}else if(growthPctDouble < 0) {
					growthPctDouble = growthPctDouble * (-1);
					growthPctDouble = ValueFormatUtil.formatToPrecision(growthPctDouble,2);
					growthPct = "-" + growthPctDouble  + "%";
				}

				objects = new Object[] { dataPointsArray[0], dataPointsArray[1], growthPct, dataPointsArray[3] };
			}else {
				// With no growth value for this date, slot 2 is copied unchanged.
				objects = new Object[] { dataPointsArray[0], dataPointsArray[1], dataPointsArray[2], dataPointsArray[3] };
			}

			// The Integer indices unbox for this comparison. The two marked bars get
			// "disablePoint" as a fifth element; all other points keep four.
			if(i ==  minValIndex || i == maxValIndex) {
				objects = new Object[] { objects[0], objects[1], objects[2], objects[3], "disablePoint" };
			}
			modifiedDataPointsListArray.add(objects);


		}
		
		// Only one inner list is returned, even when the input holds several.
		modifiedDataPointsListOfListArray.add(modifiedDataPointsListArray);

		return modifiedDataPointsListOfListArray;
	}
}
