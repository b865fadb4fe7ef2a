/*
 * Builds line-chart data, axis metadata and trend highlights for an insight about how one criteria
 * value rose or fell over dates. All three entry points work only for three trend insight labels
 * and return null for any other label. Each of them takes the insight's category growth and reads
 * the list of data-point pairs stored under the criteria value. Chart data relabels each point
 * with its rounded growth percentage. Highlighters mark the dates with the largest positive
 * change, the largest negative change, or both, on the x axis and on every series' y axis.
 */
package com.zoho.nlp.visualization.pictorialvisualization.finder.line;

import com.zoho.nlp.computationengine.CategoryGrowth;
import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.data.ComputationColumn;
import com.zoho.nlp.computationengine.data.Function;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.datastructure.BidirectionalMap;
import com.zoho.nlp.genericnumber.Numeric;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.insightdata.CriteriaWiseInclineDeclineInsight;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CriteriaWiseInclineDeclinePictorialViz extends LinePictorialViz
{
	/**
	 * Returns null unless the insight label is one of the three single-date-column trend cases.
	 */
	@Override
	public ChartData[] getChartData(DescriptiveID insightData)
	{
		if(insightData.getInsightGroup().getInsightLabel().equals("INSIGHT_ONLY_ONE_DATE_COL_TREND_CASE1_SC") || 
		insightData.getInsightGroup().getInsightLabel().equals("INSIGHT_ONLY_ONE_DATE_COL_TREND_CASE2_SC") || 
		insightData.getInsightGroup().getInsightLabel().equals("INSIGHT_ONLY_ONE_DATE_COL_TREND_CASE3_SC"))
			return getChartDataDefault(insightData);
		return null;
	}

	/**
	 * Assumes the insight is a CriteriaWiseInclineDeclineInsight; any other DescriptiveID fails at
	 * the cast.
	 */
	private ChartData[] getChartDataDefault(DescriptiveID insightData){
		CriteriaWiseInclineDeclineInsight criteriaWiseInclineDeclineInsight = (CriteriaWiseInclineDeclineInsight) insightData;
		CategoryGrowth categoryGrowth = criteriaWiseInclineDeclineInsight.getGrowthByCategoryDate();
		List<ChartData> chartDataList = new ArrayList<>();
		int seriesIndex = 0;
		// The raw List cast lets the map value be used as a list of pairs. Each pair becomes one
		// line series, numbered 0, 1, 2 in list order, so the series indexes match the y axes
		// built by the highlighter methods.
		for(ComputationPair<ComputationColumn[],List<List<Object[]>>> dataPointsPair:(List<ComputationPair<ComputationColumn[],List<List<Object[]>>>>) (List) categoryGrowth.getCategoryDataPoints().get(criteriaWiseInclineDeclineInsight.getCriteriaValue())){
			// Measure-based y labels are added first, then the x/y labels are rewritten with
			// growth text for the criteria value.
			List<List<Object[]>> modifiedDataPointsPair = ValueFormatUtil.getDataPointsWithYAxisLabel(dataPointsPair.getSecond(),criteriaWiseInclineDeclineInsight.getMeasure(),insightData.getInsightsOverallConfiguration().getLanguage(),insightData.getInsightsOverallConfiguration().getCountryCode());
			modifiedDataPointsPair = getFormattedXYAxisLabels(criteriaWiseInclineDeclineInsight,modifiedDataPointsPair,criteriaWiseInclineDeclineInsight.getCriteriaValue());
			ChartData chartData = new ChartData("line",seriesIndex++,modifiedDataPointsPair);
			chartDataList.add(chartData);
		}
		return chartDataList.toArray(new ChartData[0]);
	}
	/**
	 * Uses the same label gate as getChartData, so metadata exists exactly when chart data does.
	 */
	@Override
	public MetaData getMetaData(DescriptiveID insightData)
	{
		if(insightData.getInsightGroup().getInsightLabel().equals("INSIGHT_ONLY_ONE_DATE_COL_TREND_CASE1_SC") || 
		insightData.getInsightGroup().getInsightLabel().equals("INSIGHT_ONLY_ONE_DATE_COL_TREND_CASE2_SC") || 
		insightData.getInsightGroup().getInsightLabel().equals("INSIGHT_ONLY_ONE_DATE_COL_TREND_CASE3_SC"))
			return getMetaDataDefault(insightData);
		return null;
	}

	/**
	 * The metadata uses the insight's measure and the distinct computation columns found across
	 * every pair stored under the criteria value.
	 */
	private MetaData getMetaDataDefault(DescriptiveID insightData){
		CriteriaWiseInclineDeclineInsight criteriaWiseInclineDeclineInsight = (CriteriaWiseInclineDeclineInsight) insightData;
		CategoryGrowth categoryGrowth = criteriaWiseInclineDeclineInsight.getGrowthByCategoryDate();
		List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPointsPair  = (List) categoryGrowth.getCategoryDataPoints().get(criteriaWiseInclineDeclineInsight.getCriteriaValue());
		return PictorialVizUtil.getDefaultMetaData(criteriaWiseInclineDeclineInsight.getMeasure(),PictorialVizUtil.getDistinctComputationCol(dataPointsPair) );
	}
	/**
	 * Case 3 highlights the largest rise, case 2 the largest fall, and case 1 both. If the label
	 * matches none of these, or there are no pairs, both axes stay null.
	 */
	@Override
	public Highlighters getHighlighters(DescriptiveID insightData){
		CriteriaWiseInclineDeclineInsight criteriaWiseInclineDeclineInsight = (CriteriaWiseInclineDeclineInsight) insightData;
		CategoryGrowth categoryGrowth = criteriaWiseInclineDeclineInsight.getGrowthByCategoryDate();
		List<ComputationPair<ComputationColumn[],List<List<Object[]>>>> dataPointsPairs = (List) categoryGrowth.getCategoryDataPoints().
		get(criteriaWiseInclineDeclineInsight.getCriteriaValue());
		CEConfiguration ceConfiguration = insightData.getInsightsOverallConfiguration().getcNEngineConfiguration();
		Function function = ComputationEngineConversion.getComputationColumnFunction(criteriaWiseInclineDeclineInsight.getFunction());
		// Each map is keyed by category, and the second element of each value is the date at which
		// that largest change happened.
		Map<String, ComputationPair<Double, String>> largetstPositiveChangePctCatMap= categoryGrowth.getLargestPostiveChangePctCatMap();
		Map<String, ComputationPair<Double, String>> largetstNegativeChangePctCatMap= categoryGrowth.getLargestNegativeChangePctCatMap();
		
		XAxis xAxis = null;
		YAxis[] yAxes = null;
		// xAxis and yAxes are overwritten on every pass. The y axes are rebuilt from all pairs
		// each time, while the x axis comes from the current pair's index map, so the last pair
		// decides the x axis.
		for(ComputationPair<ComputationColumn[],List<List<Object[]>>> dataPointsPair:dataPointsPairs){
			// Maps each date label of the pair's first point list to its position, so a date
			// string can be turned into a point index.
			BidirectionalMap<String,Integer> indexValueMap = PictorialVizUtil.getIndexValueMap(dataPointsPair.getSecond().get(0),
			function,ceConfiguration,true);
			if(insightData.getInsightGroup().getInsightLabel().equals("INSIGHT_ONLY_ONE_DATE_COL_TREND_CASE3_SC")){
				if(largetstPositiveChangePctCatMap.containsKey(criteriaWiseInclineDeclineInsight.getCriteriaValue())){
					String date = largetstPositiveChangePctCatMap.get(criteriaWiseInclineDeclineInsight.
					getCriteriaValue()).getSecond();
					xAxis = getHighlightersXAxis(date,indexValueMap);
					yAxes = getHighlightersInclineYAxis(date, dataPointsPairs, function, ceConfiguration);
				}
			}
			else if(insightData.getInsightGroup().getInsightLabel().equals("INSIGHT_ONLY_ONE_DATE_COL_TREND_CASE2_SC")){
				if(largetstNegativeChangePctCatMap.containsKey(criteriaWiseInclineDeclineInsight.getCriteriaValue())){
					String date = largetstNegativeChangePctCatMap.get(criteriaWiseInclineDeclineInsight.
					getCriteriaValue()).getSecond();
					xAxis = getHighlightersXAxis(date,indexValueMap);
					yAxes = getHighlightersDeclineYAxis(date, dataPointsPairs, function, ceConfiguration);
				}
			}
			else if(insightData.getInsightGroup().getInsightLabel().equals("INSIGHT_ONLY_ONE_DATE_COL_TREND_CASE1_SC")){
				// A date stays null when its category has no entry in the matching map.
				String maxDate = null;
				String minDate = null;
				if(largetstPositiveChangePctCatMap.containsKey(criteriaWiseInclineDeclineInsight.getCriteriaValue())){
					maxDate = largetstPositiveChangePctCatMap.get(criteriaWiseInclineDeclineInsight.getCriteriaValue()).getSecond();
				}
				if(largetstNegativeChangePctCatMap.containsKey(criteriaWiseInclineDeclineInsight.getCriteriaValue())){
					minDate = largetstNegativeChangePctCatMap.get(criteriaWiseInclineDeclineInsight.getCriteriaValue()).getSecond();
				}
				xAxis = getHighlightersXAxis(minDate,maxDate,indexValueMap);
				yAxes = getHighlightersDefaultYAxis(minDate,maxDate, dataPointsPairs, function, ceConfiguration);
				
			}
		}
		return new Highlighters(new Axes(xAxis,yAxes));
	}
	
	/**
	 * Highlights, on both the tick labels and the grid, the ticks that
	 * PictorialVizUtil.getPrevTickLabel derives from the date's point index.
	 */
	private XAxis getHighlightersXAxis(String date,BidirectionalMap<String,Integer> indexValueMap){
		int valIndex = indexValueMap.getVal(date);
		List<Integer> tickLabels = PictorialVizUtil.getPrevTickLabel(valIndex);
		return new XAxis(true,tickLabels,true,tickLabels);
	}
	/**
	 * Joins the tick lists for both dates, sorts them, and drops duplicates while keeping the
	 * sorted order. For example, combined ticks [5,2,3,2] become [2,2,3,5] and then [2,3,5].
	 */
	private XAxis getHighlightersXAxis(String minDate,String maxDate,BidirectionalMap<String,Integer> indexValueMap){
		int minValIndex = indexValueMap.getVal(minDate);
		int maxValIndex = indexValueMap.getVal(maxDate);
		List<Integer> tickLabels = PictorialVizUtil.getPrevTickLabel(minValIndex);
		tickLabels.addAll(PictorialVizUtil.getPrevTickLabel(maxValIndex));
		Collections.sort(tickLabels);
		Set<Integer> formattedTicklabels = new LinkedHashSet<>(tickLabels);
		return new XAxis(true,new ArrayList<>(formattedTicklabels),true,new ArrayList<>(formattedTicklabels));
	}
	/**
	 * Builds one y axis per series, each indexed like its series in getChartData. Each axis
	 * carries an up-trend segment ending at the date's point, and its tick range runs from the
	 * smallest to the largest measure value of that series.
	 */
	private YAxis[] getHighlightersInclineYAxis(String date,List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPointsPairs,
	Function function,CEConfiguration ceConfiguration){
		int seriesIndex = 0;
		List<YAxis> yAxisList = new ArrayList<>();
		for(ComputationPair<ComputationColumn[], List<List<Object[]>>> dataPointsPair:dataPointsPairs){
			// Each series gets its own index map, because a date's position can differ between
			// series.
			BidirectionalMap<String,Integer> indexValueMap = PictorialVizUtil.getIndexValueMap(dataPointsPair.getSecond().get(0),function,ceConfiguration,true);
			int valIndex = indexValueMap.getVal(date);
			List<Integer> tickLabels = PictorialVizUtil.getPrevTickLabel(valIndex);
			List<BigDecimal> valuesList = PictorialVizUtil.getMeasureValues(dataPointsPair.getSecond().get(0));
			// Sorting puts the minimum at position 0 and the maximum at the end. This needs at
			// least one value, or the get calls throw.
			Collections.sort(valuesList);
			YAxisTicklabel yAxisTicklabel = new YAxisTicklabel(valuesList.get(0),valuesList.get(valuesList.size()-1));
			UpTrend upTrend = null;
			List<UpTrend> upTrendList=new ArrayList<UpTrend>();
			// Removes repeated tick indexes but, unlike the two-date variants, does not sort them.
			tickLabels = new ArrayList<>(new LinkedHashSet<Integer>(tickLabels));
			// The segment runs from the previous point to the marked point; for example, index 3
			// gives UpTrend(2,3). At index 0 there is no previous point, so it collapses to (0,0).
			if(valIndex!=0)
				upTrend = new UpTrend(valIndex-1,valIndex);
			else
				upTrend = new UpTrend(valIndex, valIndex);
			upTrendList.add(upTrend);
			// An up trend is passed as the second TrendMark argument, with no down trends.
			TrendMark trend = new TrendMark(null, upTrendList);
			// The marked index goes in the fourth argument, and the third is left null.
			YAxis yAxis = new YAxis(seriesIndex++,trend,null, valIndex,null,true,tickLabels,null,yAxisTicklabel);							
			yAxisList.add(yAxis);
		}
		return yAxisList.toArray(new YAxis[0]);
	}
	/**
	 * Mirrors the incline variant but produces a down-trend segment ending at the date. Its index
	 * map is built with false as the last argument, where the incline and default variants pass
	 * true.
	 */
	private YAxis[] getHighlightersDeclineYAxis(String date,List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPointsPairs,
	Function function,CEConfiguration ceConfiguration){
		int seriesIndex = 0;
		List<YAxis> yAxisList = new ArrayList<>();
		for(ComputationPair<ComputationColumn[], List<List<Object[]>>> dataPointsPair:dataPointsPairs){
			BidirectionalMap<String,Integer> indexValueMap = PictorialVizUtil.getIndexValueMap(dataPointsPair.getSecond().get(0),function,ceConfiguration,false);
			int valIndex = indexValueMap.getVal(date);
			List<Integer> tickLabels = PictorialVizUtil.getPrevTickLabel(valIndex);
			List<BigDecimal> valuesList = PictorialVizUtil.getMeasureValues(dataPointsPair.getSecond().get(0));
			Collections.sort(valuesList);
			DownTrend downTrend = null;
			tickLabels = new ArrayList<>(new LinkedHashSet<Integer>(tickLabels));
			YAxisTicklabel yAxisTicklabel = new YAxisTicklabel(valuesList.get(0),valuesList.get(valuesList.size()-1));
			XAxis xAxis = new XAxis(true,tickLabels,true,tickLabels);
			List<DownTrend> downTrendList=new ArrayList<DownTrend>();
			// Index 5 gives DownTrend(4,5), and index 0 gives DownTrend(0,0).
			if(valIndex!=0)
				downTrend = new DownTrend(valIndex-1,valIndex);
			else
				downTrend = new DownTrend(valIndex, valIndex);
			downTrendList.add(downTrend);
			// A down trend is passed as the first TrendMark argument, and the up-trend slot is
			// null.
			TrendMark trend = new TrendMark(downTrendList, null);
			YAxis yAxis = new YAxis(seriesIndex++,trend,null, valIndex,null,true,tickLabels,null,yAxisTicklabel);							
			yAxisList.add(yAxis);
		}
		return yAxisList.toArray(new YAxis[0]);
	}
	/**
	 * Combines both highlights for case 1. The largest-fall date gives a down-trend segment and
	 * the largest-rise date gives an up-trend segment, and the tick lists for both are merged,
	 * sorted and de-duplicated.
	 */
	private YAxis[] getHighlightersDefaultYAxis(String minDate,String maxDate,List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPointsPairs,
	Function function,CEConfiguration ceConfiguration){
		int seriesIndex = 0;
		List<YAxis> yAxisList = new ArrayList<>();
		for(ComputationPair<ComputationColumn[], List<List<Object[]>>> dataPointsPair:dataPointsPairs){
			BidirectionalMap<String,Integer> indexValueMap = PictorialVizUtil.getIndexValueMap(dataPointsPair.getSecond().get(0),function,ceConfiguration,true);
			int minValIndex = indexValueMap.getVal(minDate);
			int maxValIndex = indexValueMap.getVal(maxDate);
			List<Integer> tickLabels = PictorialVizUtil.getPrevTickLabel(minValIndex);
			tickLabels.addAll(PictorialVizUtil.getPrevTickLabel(maxValIndex));
			Collections.sort(tickLabels);
			DownTrend downTrend = null;
			UpTrend upTrend = null;
			List<DownTrend> downTrendList=new ArrayList<DownTrend>();
			List<UpTrend> upTrendList=new ArrayList<UpTrend>();
			List<BigDecimal> valuesList = PictorialVizUtil.getMeasureValues(dataPointsPair.getSecond().get(0));
			Collections.sort(valuesList);
			tickLabels = new ArrayList<>(new LinkedHashSet<Integer>(tickLabels));
			YAxisTicklabel yAxisTicklabel = new YAxisTicklabel(valuesList.get(0),valuesList.get(valuesList.size()-1));
			// The same previous-point rule as the single-date variants applies to each date on its
			// own. For example, minimum index 0 and maximum index 4 give DownTrend(0,0) and
			// UpTrend(3,4).
			if(minValIndex!=0)
				downTrend = new DownTrend(minValIndex-1, minValIndex);
			else
				downTrend = new DownTrend(minValIndex, minValIndex);
			downTrendList.add(downTrend);
			if(maxValIndex!=0)
				upTrend = new UpTrend(maxValIndex-1, maxValIndex);
			else
				upTrend = new UpTrend(maxValIndex, maxValIndex);
			upTrendList.add(upTrend);
			TrendMark trend = new TrendMark(downTrendList, upTrendList);
			// Unlike the single-date variants, the third argument carries the fall index and the
			// fourth carries the rise index.
			YAxis yAxis = new YAxis(seriesIndex++,trend,minValIndex, maxValIndex,null,true,tickLabels,null,yAxisTicklabel);							
			yAxisList.add(yAxis);
		}
		return yAxisList.toArray(new YAxis[0]);
	}
	// Maps each date to (sum, growth percentage) for the given category
	private Map<String,Pair<Double,Double>> getGrowthAndTotalForCategory(
		Map<String, Map<String,ComputationPair<Numeric,Double>>> dateVsCatVsGrowth,String category){
		// Only dates whose inner map holds the category appear in the result, so a date missing
		// the category has no entry.
		Map<String,Pair<Double,Double>> growthAndSumMap = new HashMap<String, Pair<Double,Double>>();
		for(Map.Entry<String,Map<String,ComputationPair<Numeric,Double>>> map:dateVsCatVsGrowth.entrySet()){
			if(map.getValue().containsKey(category)){	
				Numeric sum = map.getValue().get(category).getFirst();
				Double growthPercentage = map.getValue().get(category).getSecond();
				// The Numeric sum is turned into a double by parsing its String.valueOf form.
				growthAndSumMap.put(map.getKey(), new Pair<Double, Double>(Double.parseDouble(String.valueOf(sum)), growthPercentage));
			}
		}
		return growthAndSumMap;
	}
	// Replaces the label of each point with its growth percentage; points with a known growth are also disabled
	private List<List<Object[]>> getFormattedXYAxisLabels(CriteriaWiseInclineDeclineInsight criteriaWiseInclineDeclineInsight, List<List<Object[]>> dataPointsArrayListOfList,String category){
		CEConfiguration ceConfiguration = criteriaWiseInclineDeclineInsight.getInsightsOverallConfiguration().getcNEngineConfiguration();
		Function function = ComputationEngineConversion.getComputationColumnFunction(criteriaWiseInclineDeclineInsight.getFunction());
		// Only the first inner point list is read and rebuilt, so the returned structure always
		// holds exactly one list.
		BidirectionalMap<String,Integer> indexValueMap = PictorialVizUtil.getIndexValueMap(dataPointsArrayListOfList.get(0),function,ceConfiguration,true);
		Map<String, Pair<Double, Double>> growthAndSumMap = getGrowthAndTotalForCategory(criteriaWiseInclineDeclineInsight.getGrowthByCategoryDate().getDateVSCatVSGrowth(), category);
		List<List<Object[]>> modifiedDataPoints = new LinkedList<>();
		List<Object[]> dataPairList = new LinkedList<>();
		// Position i is turned back into its date label through the index map, and that label is
		// looked up in the growth map.
		for(int i=0;i<dataPointsArrayListOfList.get(0).size();i++){
			if(growthAndSumMap.containsKey(indexValueMap.getKey(i))){
						Double value = growthAndSumMap.get(indexValueMap.getKey(i)).getSecond();
						// The growth is rounded to a whole number. For example, 12.6 becomes
						// "+13%", -3.2 becomes "-3%", and 0.0 becomes "0%" because only values
						// above zero get a plus sign.
						String formattedValue = String.valueOf(Math.round(value));
						if(value>0){
							formattedValue= "+" + formattedValue + "%";
						}else{
							formattedValue= formattedValue + "%";
						}
						// Elements 0, 1 and 3 of the original point are kept, element 2 becomes
						// the growth text, and a fifth element is appended.
						Object[] newDataPairArray = new Object[]{dataPointsArrayListOfList.get(0).get(i)[0],dataPointsArrayListOfList.get(0).get(i)[1],formattedValue,dataPointsArrayListOfList.get(0).get(i)[3],"disablePoint"};
						dataPairList.add(newDataPairArray);
			}else{
						// A point with no growth entry keeps four elements, and its label slot is
						// an empty string.
						Object[] newDataPairArray = new Object[]{dataPointsArrayListOfList.get(0).get(i)[0],dataPointsArrayListOfList.get(0).get(i)[1],"",dataPointsArrayListOfList.get(0).get(i)[3]};
						dataPairList.add(newDataPairArray);
			}
		}
		modifiedDataPoints.add(dataPairList);
		return modifiedDataPoints;
	}
}
