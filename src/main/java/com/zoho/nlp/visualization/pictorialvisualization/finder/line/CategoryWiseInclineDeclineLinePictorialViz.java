/*
 * Builds a line chart for a category-wise incline/decline insight: a series for each overall
 * data-points entry, plus the series of the one category that grew most or fell most on the
 * insight's key date, with per-point change labels and highlighters marking that date.
 * getChartDataDefault and getHighlightersDefault both walk the overall entries first and then the
 * chosen category's entries, each counting a series index up from zero, so every y-axis
 * highlighter lines up with its chart series by index. The key date comes from
 * getDateAndPctChangeValue, keyed on the insight label. The ranking date and direction come from
 * the label and the insight type, and getBestOrWorstCategory picks the category from growth on
 * that date. Each point is an Object array whose slot 2 is overwritten with a text label.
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
import com.zoho.nlp.insights.insightdata.CategoryWiseInclineDeclineInsight;
import com.zoho.nlp.insights.insightdata.CategoryWiseInclineDeclineInsight.InclineDeclineInsightType;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.linguistic.api.LinguisticAPIFactory;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;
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

/**
 * Every insight passed in must be a CategoryWiseInclineDeclineInsight, because each private
 * builder casts it without a check.
 */
public class CategoryWiseInclineDeclineLinePictorialViz extends LinePictorialViz {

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

	private ChartData[] getChartDataDefault(DescriptiveID insightData) {
		CategoryWiseInclineDeclineInsight categoryWiseInclineDeclineInsight = (CategoryWiseInclineDeclineInsight) insightData;
		CategoryGrowth categoryGrowth = categoryWiseInclineDeclineInsight.getGrowthByCategoryDate();
		String insightLabel = insightData.getInsightGroup().getInsightLabel();
		
		Map<String, Map<String, ComputationPair<Numeric, Double>>> growthByCatDate = categoryGrowth.getDateVSCatVSGrowth();
		// Decides whether the best (largest rise) or worst (largest fall) category is shown; the
		// same label test sets isUptrend in getHighlightersDefault.
		boolean isPositive = false;
		List<ChartData> chartDataList = new ArrayList<>();
		// Series are numbered overall entries first, then category entries; the highlighter
		// builder counts in the same order, so the two must change together.
		int seriesIndex = 0;
		
		String largetPctChgDates[] = null;
		//for line chart
		for (ComputationPair<ComputationColumn[], List<List<Object[]>>> dataPointsPair : categoryGrowth.getDataPoints()) {
			// Y labels are formatted first, then the two-argument overload rewrites slot 2 with
			// the change from the previous point; only the first inner list is kept, so each
			// series carries a single list of points.
			List<List<Object[]>> modifiedDataPointsPair = ValueFormatUtil.getDataPointsWithYAxisLabel(dataPointsPair.getSecond(), categoryWiseInclineDeclineInsight.getInsightMeasure(), insightData.getInsightsOverallConfiguration().getLanguage(),
						insightData.getInsightsOverallConfiguration().getCountryCode());
			modifiedDataPointsPair = getFormattedXYAxisLabels(categoryWiseInclineDeclineInsight,modifiedDataPointsPair);
			// The series name is "All " plus the pluralized name of the non-date dimension, in the
			// insight's language.
			chartDataList.add(new ChartData("line", seriesIndex++,
					"All " + LinguisticAPIFactory.getInstance(insightData.getInsightsOverallConfiguration().getLanguage()).pluralize(categoryWiseInclineDeclineInsight.getNonDateDimension().getDisplayColumnName()),
					modifiedDataPointsPair));
		}		
		CategoryWiseInclineDeclineInsight.InclineDeclineInsightType insightType = categoryWiseInclineDeclineInsight.getInsightType();
		
		// These three labels count as growth cases; every other label, including CASE2, CASE6_1
		// and CASE6_2, falls to the decline branch. ABS_INSIGHT ranks dates by value change, any
		// other or null type by percentage change.
		if (insightLabel.equals("INSIGHT_DATE_GROWTH_CASE1_SC")
				|| insightLabel.equals("INSIGHT_DATE_GROWTH_CASE5_1_SC")
				|| insightLabel.equals("INSIGHT_DATE_GROWTH_CASE5_2_SC")) {
			isPositive = true;
			if(  insightType != null && insightType.equals(InclineDeclineInsightType.ABS_INSIGHT) ) {
				largetPctChgDates = categoryWiseInclineDeclineInsight.getLargestPositiveValChgDates();
			}else {
				largetPctChgDates = categoryWiseInclineDeclineInsight.getLargetPositivePctChgDates();
			}		
		} else {
			if( insightType != null && insightType.equals(InclineDeclineInsightType.ABS_INSIGHT) ) {
				largetPctChgDates = categoryWiseInclineDeclineInsight.getLargestNegativeValChgDates();
			}else {
				largetPctChgDates = categoryWiseInclineDeclineInsight.getLargetNegativePctChgDates();
			}
		}
		// Only the first of the largest-change dates is used; its category-to-growth map is what
		// getBestOrWorstCategory ranks.
		Map<String, ComputationPair<Numeric, Double>> catVSGrowth = growthByCatDate.get(largetPctChgDates[0]);
		String category = getBestOrWorstCategory(insightType, catVSGrowth, isPositive);
			
		//for the line of the best or worst category
		for (ComputationPair<ComputationColumn[], List<List<Object[]>>> dataPointsPair : (List<ComputationPair<ComputationColumn[], List<List<Object[]>>>>) (List) categoryGrowth.getCategoryDataPoints().get(category)) {
			List<List<Object[]>> modifiedDataPointsPair = ValueFormatUtil.getDataPointsWithYAxisLabel(dataPointsPair.getSecond(), categoryWiseInclineDeclineInsight.getInsightMeasure(), insightData.getInsightsOverallConfiguration().getLanguage(),
						insightData.getInsightsOverallConfiguration().getCountryCode());
			// The three-argument overload labels each point with this category's own recorded
			// growth on that date, not with a change computed from neighbouring points.
			modifiedDataPointsPair = getFormattedXYAxisLabels(categoryWiseInclineDeclineInsight,modifiedDataPointsPair,category);
			chartDataList.add(new ChartData("line", seriesIndex++, category,
					modifiedDataPointsPair));
		}
		return chartDataList.toArray(new ChartData[0]);
	}

	private MetaData getMetaDataDefault(DescriptiveID insightData) {
		CategoryWiseInclineDeclineInsight categoryWiseInclineDeclineInsight = (CategoryWiseInclineDeclineInsight) insightData;
		CategoryGrowth categoryGrowth = categoryWiseInclineDeclineInsight.getGrowthByCategoryDate();
		List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPointsPair = categoryGrowth.getDataPoints();
		
		// Metadata is built from the measure and the distinct computation columns of the overall
		// entries only; the category entries are not consulted.
		return PictorialVizUtil.getDefaultMetaData(categoryWiseInclineDeclineInsight.getInsightMeasure(),
				PictorialVizUtil.getDistinctComputationCol(dataPointsPair));
	}

	/**
	 * Builds one x-axis and one y-axis per series, in the same order as getChartDataDefault, each
	 * y-axis carrying a trend mark from the point before the key date to the key date.
	 */
	private Highlighters getHighlightersDefault(DescriptiveID insightData) {
		CategoryWiseInclineDeclineInsight categoryWiseInclineDeclineInsight = (CategoryWiseInclineDeclineInsight) insightData;
		CategoryGrowth categoryGrowth = categoryWiseInclineDeclineInsight.getGrowthByCategoryDate();
		
		int seriesIndex = 0;
		XAxis xAxis = null;
		List<YAxis> yAxisList = new ArrayList<>();
		boolean isUptrend = false;
		String largetPctChgDates[] = null;
		
		Map<String, Map<String, ComputationPair<Numeric, Double>>> growthByCatDate = categoryGrowth.getDateVSCatVSGrowth();
		
		// Declared outside the first loop, so positions from every overall entry pile up here, and
		// the trends built below read only its first two items, which come from the first entry.
		List<Integer> tickLabels = new ArrayList<Integer>();
		// Holds the key date from getDateAndPctChangeValue; the category loop reuses it to find
		// the same date in its own points.
		String value = null;
	
			for ( ComputationPair<ComputationColumn[] , List<List<Object[]>>> dataPointsPair :  categoryGrowth.getDataPoints()){
			CEConfiguration ceConfiguration = insightData.getInsightsOverallConfiguration().getcNEngineConfiguration();
			Function function = ComputationEngineConversion.getComputationColumnFunction(categoryWiseInclineDeclineInsight.getFunction());
			// Maps each date string to its point position in the first inner list; the same map is
			// read from both sides, getVal for a position and getKey for a date.
			BidirectionalMap<String, Integer> indexValueMap = PictorialVizUtil.getIndexValueMap(dataPointsPair.getSecond().get(0),function,ceConfiguration,true);
			String insightLabel = categoryWiseInclineDeclineInsight.getInsightGroup().getInsightLabel();
			Pair<String, Double> dateAndPctChange = getDateAndPctChangeValue(categoryWiseInclineDeclineInsight);
			value = dateAndPctChange.getFirst();
			InclineDeclineInsightType insightType = categoryWiseInclineDeclineInsight.getInsightType();
			if (insightLabel.equals("INSIGHT_DATE_GROWTH_CASE1_SC")
					|| insightLabel.equals("INSIGHT_DATE_GROWTH_CASE5_1_SC")
					|| insightLabel.equals("INSIGHT_DATE_GROWTH_CASE5_2_SC")) {
				if(  insightType != null && insightType.equals(InclineDeclineInsightType.ABS_INSIGHT) ) {
					largetPctChgDates = categoryWiseInclineDeclineInsight.getLargestPositiveValChgDates();
				}else {
					largetPctChgDates = categoryWiseInclineDeclineInsight.getLargetPositivePctChgDates();
				}
				isUptrend = true;
			}else {
				if( insightType != null && insightType.equals(InclineDeclineInsightType.ABS_INSIGHT) ) {
					largetPctChgDates = categoryWiseInclineDeclineInsight.getLargestNegativeValChgDates();
				}else {
					largetPctChgDates = categoryWiseInclineDeclineInsight.getLargetNegativePctChgDates();
				}
			}
			@SuppressWarnings("unchecked")
			List<BigDecimal> valuesList = PictorialVizUtil.getMeasureValues(dataPointsPair.getSecond().get(0));
			// After sorting, the first and last items are the minimum and maximum measure; for
			// values 30, 10, 20 the y tick range is 10 to 30.
			Collections.sort(valuesList);
			YAxisTicklabel yAxisTicklabel = new YAxisTicklabel(valuesList.get(0),valuesList.get(valuesList.size() - 1));
			// The key date must be in the map, since the Integer returned is unboxed to int.
			int index = indexValueMap.getVal(value);
				// The trend spans the previous point and the key point; key index 5 gives
				// positions 4 and 5, while index 0 gives 0 and 0, which the LinkedHashSet copies
				// shrink to a single tick.
				int beforeIndex = index == 0 ? index : index - 1;
				tickLabels.add(beforeIndex);
				tickLabels.add(index);
			
			Collections.sort(new ArrayList<Integer>(new LinkedHashSet<Integer>(tickLabels)));
			List<Integer> dataLabels = new ArrayList<Integer>();
			dataLabels.add(index);
			Collections.sort(new ArrayList<Integer>(new LinkedHashSet<Integer>(dataLabels)));
			 // The x-axis is rebuilt on each pass, so the last overall entry's positions win; only
			 // the key index gets a data label.
			 xAxis = new XAxis(true, new ArrayList<Integer>(new LinkedHashSet<Integer>(tickLabels)), true, new ArrayList<Integer>(new LinkedHashSet<Integer>(dataLabels)));
			YAxis yAxis;
			// A growth case draws an UpTrend and any other case a DownTrend, both from position
			// tickLabels[0] to tickLabels[1].
			if(isUptrend) {
				List<UpTrend> upTrendList = new LinkedList<>();
				UpTrend upTrend = new UpTrend(tickLabels.get(0), tickLabels.get(1));
				upTrendList.add(upTrend);
				TrendMark trendMark = new TrendMark(null, upTrendList);
				 // seriesIndex++ keeps this y-axis tied to the chart series at the same position.
				 yAxis = new YAxis(seriesIndex++, trendMark,null, null, null,
						true, new ArrayList<Integer>(new LinkedHashSet<Integer>(tickLabels)), null,yAxisTicklabel);
			}else {
				List<DownTrend> downTrendList = new LinkedList<>();
				DownTrend downTrend = new DownTrend(tickLabels.get(0), tickLabels.get(1));
				downTrendList.add(downTrend);
				TrendMark trendMark = new TrendMark(downTrendList, null);
				 yAxis = new YAxis(seriesIndex++, trendMark, null, null, null,
						true, new ArrayList<Integer>(new LinkedHashSet<Integer>(tickLabels)), null,yAxisTicklabel);
			}
			
			yAxisList.add(yAxis);
		}
		// Picks the category with the same date and direction rules as getChartDataDefault, so the
		// highlighted series is the one that was charted.
		Map<String, ComputationPair<Numeric, Double>> catVSGrowth = growthByCatDate.get(largetPctChgDates[0]);
		String category = getBestOrWorstCategory(categoryWiseInclineDeclineInsight.getInsightType(), catVSGrowth, isUptrend);
		
		// This loop's body runs down to the y-axis being added, so each category entry gets its
		// own y-axis and trend.
		for( ComputationPair<ComputationColumn[] , List<List<Object[]>>> dataPointsPair : (List<ComputationPair<ComputationColumn[], List<List<Object[]>>>>) (List) categoryGrowth.getCategoryDataPoints().get(category)){
			CEConfiguration ceConfiguration = insightData.getInsightsOverallConfiguration().getcNEngineConfiguration();
			Function function = ComputationEngineConversion.getComputationColumnFunction(categoryWiseInclineDeclineInsight.getFunction());
			BidirectionalMap<String, Integer> indexValueMap = PictorialVizUtil.getIndexValueMap(dataPointsPair.getSecond().get(0),function,ceConfiguration,true);
			@SuppressWarnings("unchecked")
			List<BigDecimal> valuesList = PictorialVizUtil.getMeasureValues(dataPointsPair.getSecond().get(0));
			Collections.sort(valuesList);
			YAxisTicklabel yAxisTicklabel = new YAxisTicklabel(valuesList.get(0),valuesList.get(valuesList.size() - 1));
			// Reset on each pass, so the category trend uses only positions found in the
			// category's own points.
			tickLabels = new ArrayList<Integer>();
			// The key date must also be a date of the category's points, or unboxing the missing
			// position fails.
			int index = indexValueMap.getVal(value);
			int beforeIndex = index == 0 ? index : index - 1;
			tickLabels.add(beforeIndex);
			tickLabels.add(index);
		
		Collections.sort(new ArrayList<Integer>(new LinkedHashSet<Integer>(tickLabels)));
		YAxis yAxis;
		if(isUptrend) {
			List<UpTrend> upTrendList = new LinkedList<>();
			UpTrend upTrend = new UpTrend(tickLabels.get(0), tickLabels.get(1));
			upTrendList.add(upTrend);
			TrendMark trendMark = new TrendMark(null, upTrendList);
			 yAxis = new YAxis(seriesIndex++, trendMark,null, null, null,
					true, new ArrayList<Integer>(new LinkedHashSet<Integer>(tickLabels)), null,yAxisTicklabel);
		}else {
			List<DownTrend> downTrendList = new LinkedList<>();
			DownTrend downTrend = new DownTrend(tickLabels.get(0), tickLabels.get(1));
			downTrendList.add(downTrend);
			TrendMark trendMark = new TrendMark(downTrendList, null);
			 yAxis = new YAxis(seriesIndex++, trendMark, null, null, null,
					true, new ArrayList<Integer>(new LinkedHashSet<Integer>(tickLabels)), null,yAxisTicklabel);
		}
		
		yAxisList.add(yAxis);
		}
			// The single x-axis and all y-axes, overall first and category after, form the
			// highlighters.
			Axes axes = new Axes(xAxis, yAxisList.toArray(new YAxis[0]));
			return new Highlighters(axes);
	
	}
	/**
	 * The category is ranked with the same measure as the insight's dates: value for ABS_INSIGHT,
	 * percentage otherwise.
	 */
	private String getBestOrWorstCategory(InclineDeclineInsightType insightType, Map<String, ComputationPair<Numeric, Double>> catVSGrowth, boolean isBest) {
		// A null insight type falls through to percentage ranking, matching how callers pick dates
		// for a null type; getFirst yields the category name.
		if ( insightType != null && insightType.equals(InclineDeclineInsightType.ABS_INSIGHT) ) {
			return (isBest ? NarrationVizUtil.getBestCatBasedOnVal1(catVSGrowth) : NarrationVizUtil.getWorstCatBasedOnVal1(catVSGrowth)).getFirst();
		}
		return (isBest ? NarrationVizUtil.getBestCatBasedOnPct1(catVSGrowth) : NarrationVizUtil.getWorstCatBasedOnPct1(catVSGrowth)).getFirst();
	}

	/**
	 * Labels a category series with its recorded growth percentage per date, taken from the
	 * date-to-category growth map rather than computed from neighbouring points.
	 */
	private List<List<Object[]>> getFormattedXYAxisLabels(CategoryWiseInclineDeclineInsight categoryWiseInclineDeclineInsight,List<List<Object[]>> dataPointsArrayListOfList,String category){
		CEConfiguration ceConfiguration = categoryWiseInclineDeclineInsight.getInsightsOverallConfiguration().getcNEngineConfiguration();
		Function function =  ComputationEngineConversion.getComputationColumnFunction(categoryWiseInclineDeclineInsight.getFunction());
		BidirectionalMap<String, Integer> indexValueMap = PictorialVizUtil.getIndexValueMap(dataPointsArrayListOfList.get(0),function,ceConfiguration,true);
		// Maps each date where the category has an entry to its sum and growth percentage.
		Map<String, Pair<Double, Double>> growthAndSumMap = getGrowthAndTotalForCategory(categoryWiseInclineDeclineInsight.getGrowthByCategoryDate().getDateVSCatVSGrowth(),category);
		Pair<String, Double> dateAndPctChange = getDateAndPctChangeValue(categoryWiseInclineDeclineInsight);
		indexValueMap.getVal(dateAndPctChange.getFirst()).intValue();
	List<List<Object[]>> modifiedDataPoints = new LinkedList<>();
	List<Object[]> dataPairList = new LinkedList<Object[]>();
		for(int i = 0; i < dataPointsArrayListOfList.get(0).size(); i++) {
			// getKey(i) gives the date at position i; a date with no growth recorded for the
			// category gets an empty label.
			if(growthAndSumMap.containsKey(indexValueMap.getKey(i))){
			Double value = growthAndSumMap.get(indexValueMap.getKey(i)).getSecond();
			// Rounding happens after the sign test on the raw value, so growth 12.6 gives "+13%"
			// and -4.2 gives "-4%".
			String val = String.valueOf(Math.round(value));
			if(value > 0) {
				val = "+" + val + "%";
			}else {
				val = val + "%";
			}
			// Slots 0, 1 and 3 are copied and slot 2 holds the label, so every input row needs at
			// least four slots.
			Object[] newDataPairArray = new Object[] {dataPointsArrayListOfList.get(0).get(i)[0], dataPointsArrayListOfList.get(0).get(i)[1], val, dataPointsArrayListOfList.get(0).get(i)[3]};
			dataPairList.add(newDataPairArray);
			}else {
				Object[] newDataPairArray = new Object[] {dataPointsArrayListOfList.get(0).get(i)[0], dataPointsArrayListOfList.get(0).get(i)[1], "", dataPointsArrayListOfList.get(0).get(i)[3]};
				dataPairList.add(newDataPairArray);
			}
		}
	modifiedDataPoints.add(dataPairList);
	return modifiedDataPoints;
	}
	
	
	
	/**
	 * Labels an overall series with the percentage change from each point's predecessor, and tags
	 * the key-date point so the chart treats it apart.
	 */
	private List<List<Object[]>> getFormattedXYAxisLabels(CategoryWiseInclineDeclineInsight categoryWiseInclineDeclineInsight,List<List<Object[]>> dataPointsArrayListOfList){
		CEConfiguration ceConfiguration = categoryWiseInclineDeclineInsight.getInsightsOverallConfiguration().getcNEngineConfiguration();
		Function function =  ComputationEngineConversion.getComputationColumnFunction(categoryWiseInclineDeclineInsight.getFunction());
		BidirectionalMap<String, Integer> indexValueMap = PictorialVizUtil.getIndexValueMap(dataPointsArrayListOfList.get(0),function,ceConfiguration,true);
		Pair<String, Double> dateAndPctChange = getDateAndPctChangeValue(categoryWiseInclineDeclineInsight);
		// The key date must be present in the map, since the result is unboxed to int.
		int index = indexValueMap.getVal(dateAndPctChange.getFirst());
	List<List<Object[]>> modifiedDataPoints = new LinkedList<>();
	List<Object[]> dataPairList = new LinkedList<>();
		for(int i = 0; i < dataPointsArrayListOfList.get(0).size(); i++) {

			// The first point has no predecessor, so its label is empty.
			if(i != 0) {
			// The change is computed from the string forms of the previous and current y values in
			// slot 1.
			Double chgInPct = PictorialVizUtil.chgInPct(String.valueOf(dataPointsArrayListOfList.get(0).get(i-1)[1]), String.valueOf(dataPointsArrayListOfList.get(0).get(i)[1]));
			Double value = ValueFormatUtil.formatToPrecision(chgInPct, 0);
			// After rounding to a whole number, a positive change gets a plus sign; 25 gives
			// "+25%", -8 gives "-8%" and 0 gives "0%".
			String val = String.valueOf(Math.round(value));
			if(value > 0) {
				val = "+" + val + "%";
			}else {
				val = val + "%";
			}
			Object[] newDataPairArray;
			// The key-date point gets a fifth slot, "disablePoint", so its row is longer than the
			// rest.
			if(i == index) {
				newDataPairArray = new Object[] {dataPointsArrayListOfList.get(0).get(i)[0], dataPointsArrayListOfList.get(0).get(i)[1], val, dataPointsArrayListOfList.get(0).get(i)[3],"disablePoint"};
			}else {
				newDataPairArray = new Object[] {dataPointsArrayListOfList.get(0).get(i)[0], dataPointsArrayListOfList.get(0).get(i)[1], val, dataPointsArrayListOfList.get(0).get(i)[3]};
			}
			dataPairList.add(newDataPairArray);
			}else {
				Object[] newDataPairArray;
				if(i == index) {
					newDataPairArray = new Object[] {dataPointsArrayListOfList.get(0).get(i)[0], dataPointsArrayListOfList.get(0).get(i)[1], "", dataPointsArrayListOfList.get(0).get(i)[3],"disablePoint"};
				}else {
					newDataPairArray = new Object[] {dataPointsArrayListOfList.get(0).get(i)[0], dataPointsArrayListOfList.get(0).get(i)[1], "", dataPointsArrayListOfList.get(0).get(i)[3]};
				}
				dataPairList.add(newDataPairArray);
			}
		}
	modifiedDataPoints.add(dataPairList);
	return modifiedDataPoints;
	}
	
	/**
	 * Chooses the key date and its change by insight label; labels outside the six listed give a
	 * pair of nulls. Callers in this class read only the date.
	 */
	private Pair<String, Double> getDateAndPctChangeValue(CategoryWiseInclineDeclineInsight categoryWiseInclineDeclineInsight) {
		String insightLabel = categoryWiseInclineDeclineInsight.getInsightGroup().getInsightLabel();
		String actualValueDate = null;
		Double actualChg = null;
		// CASE1 pairs the first largest positive value-change date with the largest positive
		// percentage change.
		if(insightLabel.equals("INSIGHT_DATE_GROWTH_CASE1_SC")) {
			 actualValueDate = categoryWiseInclineDeclineInsight.getLargestPositiveValChgDates()[0];
			 actualChg = categoryWiseInclineDeclineInsight.getLargestPositivePctChg();
		}else if(insightLabel.equals("INSIGHT_DATE_GROWTH_CASE2_SC")) {
			actualValueDate = categoryWiseInclineDeclineInsight.getLargetNegativePctChgDates()[0];
			actualChg = categoryWiseInclineDeclineInsight.getLargestNegativePctChg();
		}else if(insightLabel.equals("INSIGHT_DATE_GROWTH_CASE5_1_SC")) {
			actualValueDate = categoryWiseInclineDeclineInsight.getLargestPositiveValChgDates()[0];
			// For the value-change cases the second element is a value change turned into a
			// double, not a percentage.
			actualChg = categoryWiseInclineDeclineInsight.getLargetstPositiveValChg().toDouble();
		}else if(insightLabel.equals("INSIGHT_DATE_GROWTH_CASE5_2_SC")) {
			actualValueDate = categoryWiseInclineDeclineInsight.getLargetPositivePctChgDates()[0];
			actualChg = categoryWiseInclineDeclineInsight.getLargestPositivePctChg();
		}else if(insightLabel.equals("INSIGHT_DATE_GROWTH_CASE6_1_SC")) {
			actualValueDate = categoryWiseInclineDeclineInsight.getLargestNegativeValChgDates()[0];
			actualChg = categoryWiseInclineDeclineInsight.getLargetstNegativeValChg().toDouble();
		}else if(insightLabel.equals("INSIGHT_DATE_GROWTH_CASE6_2_SC")) {
			actualValueDate = categoryWiseInclineDeclineInsight.getLargetNegativePctChgDates()[0];
			actualChg = categoryWiseInclineDeclineInsight.getLargestNegativePctChg();
		}
		return new Pair<String, Double>(actualValueDate,actualChg);
	}
	
	/**
	 * Gathers, for one category, every date on which it has growth data, keyed by date; dates
	 * without the category are left out.
	 */
	private Map<String, Pair<Double, Double>> getGrowthAndTotalForCategory(Map<String, Map<String, ComputationPair<Numeric, Double>>> dateVsCatVsGrowth, String category) {
		Map<String, Pair<Double, Double>> growthAndSumMap = new HashMap<>();
		for( Map.Entry<String, Map<String, ComputationPair<Numeric, Double>>> map :  dateVsCatVsGrowth.entrySet()) {
				if(map.getValue().containsKey(category)) {
					Numeric sum = map.getValue().get(category).getFirst();
					Double growthPercentage = map.getValue().get(category).getSecond();
					// The sum is turned into a double through its string form, so that form must
					// parse as a number or parseDouble throws NumberFormatException.
					growthAndSumMap.put(map.getKey(),new Pair<Double,Double>(Double.parseDouble(String.valueOf(sum)),growthPercentage));
				}
		}
		return growthAndSumMap;
	}

}
