/*
 * Builds line-chart data, chart metadata and axis highlighters for time-series outlier insights,
 * taking the Outliers, measure and date dimension from either a TimeSeriesOutliersInsight or a
 * CriteriaTSOutlierInsight. Each public override delegates to a private default builder, and each
 * builder reads the insight again on its own, so the three calls share no state and can run in any
 * order. Chart data passes every data-points pair through y-axis label formatting and then through
 * getOutlierDataPoints, which adds expected-value and deviation tooltip fields to each point.
 * Highlighters turn each anomaly key into its x index and mark those indices as ticks.
 */
package com.zoho.nlp.visualization.pictorialvisualization.finder.line;

import com.zoho.nlp.computationengine.Outliers;
import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.data.ComputationColumn;
import com.zoho.nlp.computationengine.data.Function;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.datastructure.BidirectionalMap;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.insightdata.CriteriaTSOutlierInsight;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.TimeSeriesOutliersInsight;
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
import java.util.Map;

public class OutlierLinePictorialViz extends LinePictorialViz {

	@Override
	public ChartData[] getChartData(DescriptiveID insightData) {
		ChartData[] chartDataArray = null;
		chartDataArray = getChartDataDefault(insightData);
		return chartDataArray;
	}
	
	@Override
	public MetaData getMetaData(DescriptiveID insightData) {
		MetaData metaData = null;
		metaData = getMetaDataDefault(insightData);
		return metaData;
	}
	
	@Override
	public Highlighters getHighlighters(DescriptiveID insightData) {
		Highlighters highlighters = null;
		highlighters = getHighLightersDefault(insightData);
		return highlighters;
	}
	
	/**
	 * Produces one ChartData per data-points pair. All series share one name: the date dimension's
	 * display name plus its granularity in parentheses, for example a name followed by " (Months)"
	 * for a MONTH function.
	 */
	private ChartData[] getChartDataDefault(DescriptiveID insightData) {

		Outliers outliers = null;
		InsightMeasure insightMeasure = null; 
		InsightDimension insightDimension = null;
		
		if (insightData instanceof TimeSeriesOutliersInsight) {
			TimeSeriesOutliersInsight timeSeriesOutliersInsight = (TimeSeriesOutliersInsight) insightData;
			outliers = timeSeriesOutliersInsight.getOutliers();
			insightMeasure = timeSeriesOutliersInsight.getMeasure(); 
			insightDimension = timeSeriesOutliersInsight.getDateDimension();
		} else if (insightData instanceof CriteriaTSOutlierInsight) {
			CriteriaTSOutlierInsight criteriaTSOutlierInsight = (CriteriaTSOutlierInsight) insightData;
			outliers = criteriaTSOutlierInsight.getOutliers();
			insightMeasure = criteriaTSOutlierInsight.getMeasure();
			insightDimension = criteriaTSOutlierInsight.getDateDimension();
		}
		
		String seriesName = insightDimension.getDisplayColumnName();
		
		// getFunctionName returns null for any function it does not list, and in that case the
		// series name is left without a suffix.
		if (getFunctionName(insightDimension.getFunction()) != null) {
			seriesName += " (" + getFunctionName(insightDimension.getFunction()) + ")";
		}
		
		List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPointsPairs = outliers.getDataPoints();
		
		int seriesIndex = 0;
		List<ChartData> chartDataList = new ArrayList<>();
		List<List<Object[]>> modifiedDataPointsPair = null; 
		
		for (ComputationPair<ComputationColumn[], List<List<Object[]>>> dataPointsPair : dataPointsPairs) {

			// The formatted rows must hold at least four entries, because getOutlierDataPoints
			// reads positions 0, 1 and 3 of each row.
			modifiedDataPointsPair = ValueFormatUtil.getDataPointsWithYAxisLabel(dataPointsPair.getSecond(), insightMeasure,
					insightData.getInsightsOverallConfiguration().getLanguage(), insightData.getInsightsOverallConfiguration().getCountryCode());
			
			// The tooltip step runs after formatting, so it rebuilds rows that already carry the
			// y-axis label.
			modifiedDataPointsPair = getOutlierDataPoints(modifiedDataPointsPair, outliers);
			
			// The post-increment numbers the series 0, 1, 2 and so on, in the order that
			// getDataPoints returns the pairs.
			chartDataList.add(new ChartData("line", seriesIndex++, seriesName, modifiedDataPointsPair)); // No I18N
			
		}
		
		return chartDataList.toArray(new ChartData[0]);

	}
	
	/**
	 * Reads only the first inner list and returns it rebuilt, wrapped in a new single-element
	 * outer list, so any further inner lists are dropped. Each output row has six entries:
	 * original [0], original [1], an empty string, original [3], the expected value, and the
	 * deviation.
	 */
	@SuppressWarnings("unchecked")
	private List<List<Object[]>> getOutlierDataPoints(List<List<Object[]>> dataPointsArrayListOfList,
			Outliers outliers) {

		List<List<Object[]>> modifiedDataPointsPair = new ArrayList<>();
		List<Object[]> dataPairList = new LinkedList<>();
		// At least one inner list is required, because get(0) is evaluated even when there are no
		// rows.
		for (int i = 0; i < dataPointsArrayListOfList.get(0).size(); i++) {

			// A row is an outlier when its key at [0] appears in the upper-anomaly map. Upper is
			// checked before lower, so a key present in both maps gets the upper tooltip.
			if (outliers.getUpperAnomalies().keySet().contains(dataPointsArrayListOfList.get(0).get(i)[0])) {
				// The tooltip map supplies "Expected", which is shortened to two-place shorthand,
				// and "DeviationPercentage", which is formatted to two-place precision with "%"
				// appended.
				Map<String, Double> outlierToolTipMap = outliers.getUpperAnomalies().get(dataPointsArrayListOfList.get(0).get(i)[0]);
				Object[] newDataPairArray = { dataPointsArrayListOfList.get(0).get(i)[0],
						dataPointsArrayListOfList.get(0).get(i)[1], "",
						dataPointsArrayListOfList.get(0).get(i)[3], ValueFormatUtil.formatToShortHandNotation(outlierToolTipMap.get("Expected"), 2),
						ValueFormatUtil.formatToPrecision(outlierToolTipMap.get("DeviationPercentage"), 2)+"%" };
				dataPairList.add(newDataPairArray);
			} else if (outliers.getLowerAnomalies().keySet().contains(dataPointsArrayListOfList.get(0).get(i)[0])) {
				Map<String, Double> outlierToolTipMap = outliers.getLowerAnomalies().get(dataPointsArrayListOfList.get(0).get(i)[0]);
				
				Object[] newDataPairArray = { dataPointsArrayListOfList.get(0).get(i)[0],
						dataPointsArrayListOfList.get(0).get(i)[1], "",
						dataPointsArrayListOfList.get(0).get(i)[3], ValueFormatUtil.formatToShortHandNotation(outlierToolTipMap.get("Expected"), 2),
						ValueFormatUtil.formatToPrecision(outlierToolTipMap.get("DeviationPercentage"), 2)+"%" };
				dataPairList.add(newDataPairArray);
			} else {
				// For a point that is not an outlier, the expected value repeats the row's own [3]
				// entry and the deviation is fixed at "0%", so every row has the same six-entry
				// shape.
				Object[] newDataPairArray = { dataPointsArrayListOfList.get(0).get(i)[0],
						dataPointsArrayListOfList.get(0).get(i)[1], "",
						dataPointsArrayListOfList.get(0).get(i)[3], dataPointsArrayListOfList.get(0).get(i)[3], "0%" };
				dataPairList.add(newDataPairArray);
			}
		}

		modifiedDataPointsPair.add(dataPairList);
		return modifiedDataPointsPair;
	}
	
	/**
	 * Metadata depends only on the measure and on the distinct computation columns across all
	 * data-points pairs.
	 */
	private MetaData getMetaDataDefault(DescriptiveID insightData) {
		Outliers outliers = null;
		insightData.getInsightsOverallConfiguration().getLanguage();
		insightData.getInsightsOverallConfiguration().getCountryCode();
		InsightMeasure insightMeasure = null;

		if (insightData instanceof TimeSeriesOutliersInsight) {
			TimeSeriesOutliersInsight timeSeriesOutliersInsight = (TimeSeriesOutliersInsight) insightData;
			outliers = timeSeriesOutliersInsight.getOutliers();
			insightMeasure = timeSeriesOutliersInsight.getMeasure();
		} else if (insightData instanceof CriteriaTSOutlierInsight) {
			CriteriaTSOutlierInsight criteriaTSOutlierInsight = (CriteriaTSOutlierInsight) insightData;
			outliers = criteriaTSOutlierInsight.getOutliers();
			insightMeasure = criteriaTSOutlierInsight.getMeasure();
		}

		List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPointsPair = outliers
				.getDataPoints();
		return PictorialVizUtil.getDefaultMetaData(insightMeasure,
				PictorialVizUtil.getDistinctComputationCol(dataPointsPair));
	}
	
	/**
	 * Builds one YAxis per data-points pair. The index map comes from that pair's first inner list
	 * together with the date dimension's function and the engine configuration, so anomaly keys
	 * resolve to x positions.
	 */
	private Highlighters getHighLightersDefault(DescriptiveID insightData) {

		Outliers outliers = null;
		Function function = null;

		if (insightData instanceof TimeSeriesOutliersInsight) {
			TimeSeriesOutliersInsight timeSeriesOutliersInsight = (TimeSeriesOutliersInsight) insightData;
			outliers = timeSeriesOutliersInsight.getOutliers();
			function = ComputationEngineConversion.getComputationColumnFunction(timeSeriesOutliersInsight.getDateDimension().getFunction());
		} else if (insightData instanceof CriteriaTSOutlierInsight) {
			CriteriaTSOutlierInsight criteriaTSOutlierInsight = (CriteriaTSOutlierInsight) insightData;
			outliers = criteriaTSOutlierInsight.getOutliers();
			function = ComputationEngineConversion.getComputationColumnFunction(criteriaTSOutlierInsight.getDateDimension().getFunction());
		}

		CEConfiguration ceConfiguration = insightData.getInsightsOverallConfiguration().getcNEngineConfiguration();
		XAxis xAxis = null;
		List<YAxis> yAxisList = new ArrayList<>();
		int seriesIndex = 0;

		for (ComputationPair<ComputationColumn[], List<List<Object[]>>> dataPointsPair : outliers.getDataPoints()) {

			BidirectionalMap<String, Integer> indexValueMap = PictorialVizUtil.getIndexValueMap(dataPointsPair.getSecond().get(0), function,
							ceConfiguration);

			List<BigDecimal> valuesList = PictorialVizUtil.getMeasureValues(dataPointsPair.getSecond().get(0));
			// Sorting puts the smallest measure value first and the largest last, and these become
			// the tick-label range. A pair with no values fails at get(0).
			Collections.sort(valuesList);
			YAxisTicklabel yAxisTicklabel = new YAxisTicklabel(valuesList.get(0),
					valuesList.get(valuesList.size() - 1));

			Integer minValIndex = null;
			Integer maxValIndex = null;

			List<Integer> tickLabels = new ArrayList<>();

			// Lower anomalies are added before upper ones. After both loops, minValIndex and
			// maxValIndex hold the index of the last key visited in each map, and they stay null
			// when a map is null or empty.
			if (outliers.getLowerAnomalies() != null && outliers.getLowerAnomalies().size() > 0) {
				for (String key : outliers.getLowerAnomalies().keySet()) {
					minValIndex = indexValueMap.getVal(key);
					tickLabels.add(minValIndex);
				}
			}

			if (outliers.getUpperAnomalies() != null && outliers.getUpperAnomalies().size() > 0) {
				for (String key : outliers.getUpperAnomalies().keySet()) {
					maxValIndex = indexValueMap.getVal(key);
					tickLabels.add(maxValIndex);
				}
			}

			// Sorting before deduplicating keeps the ticks in ascending order. For example, [5, 2,
			// 5] becomes [2, 5, 5], and the LinkedHashSet then reduces it to [2, 5].
			Collections.sort(tickLabels);

			boolean showticklabel = true;
			boolean showdatalabel = false;

			tickLabels = new ArrayList<>(new LinkedHashSet<>(tickLabels));

			// xAxis is reassigned on every pass, so Axes receives the one from the last pair while
			// every pair adds its own YAxis. The same list serves as both the tick indices and the
			// data-label indices.
			xAxis = new XAxis(showticklabel, tickLabels, showdatalabel, tickLabels);

			YAxis yAxis = new YAxis(seriesIndex++, null, minValIndex, maxValIndex,
					null, true, tickLabels, null, yAxisTicklabel);
			yAxisList.add(yAxis);

		}

		Axes axes = new Axes(xAxis, yAxisList.toArray(new YAxis[0]));
		return new Highlighters(axes); 

	}
	
	/**
	 * Maps a date granularity to a plural English label. The ABS_ variants share the label of
	 * their plain form, and FULLDATE counts as days.
	 */
	private String getFunctionName(com.zoho.nlp.function.Function function) {
		switch(function) {
		
			case YEAR:
				return "Years"; // No I18N
			case QUARTER:
			case ABS_QUARTER:
				return "Quarters"; // No I18N
			case MONTH:
			case ABS_MONTH:
				return "Months"; // No I18N
			case WEEK:
			case ABS_WEEK:
				return "Weeks"; // No I18N
			case DAY:
			case FULLDATE:
				return "Days"; // No I18N				
			default:
				return null;
		}
	}
}
