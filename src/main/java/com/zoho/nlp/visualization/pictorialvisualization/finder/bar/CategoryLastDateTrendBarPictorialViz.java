/*
 * Builds a two-series bar chart that compares each category's measure value at two dates taken
 * from the category trends. First-date values are read from each trend's points. Second-date
 * values are then read and paired with a signed percentage change against the first-date value,
 * and this second series is sorted by that change. The first series is reordered to match, and
 * both dates are converted and narrated with short month names to become series labels. Metadata
 * uses the first-date rows with the non-date dimension and measure columns, and highlighters turn
 * on x-axis tick and data labels.
 */
package com.zoho.nlp.visualization.pictorialvisualization.finder.bar;

import com.zoho.nlp.computationengine.Trend;
import com.zoho.nlp.computationengine.data.ComputationColumn;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.configuration.MonthConfiguration;
import com.zoho.nlp.insights.db.InsightDateUtil;
import com.zoho.nlp.insights.insightdata.CategoryLastDateTrendInsight;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.narration.DateNarrationUtil;
import com.zoho.nlp.visualization.pictorialvisualization.chart.chartdata.ChartData;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.Axes;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.Highlighters;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.XAxis;
import com.zoho.nlp.visualization.pictorialvisualization.chart.metadata.MetaData;
import com.zoho.nlp.visualization.pictorialvisualization.finder.PictorialVizUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryLastDateTrendBarPictorialViz extends BarPictorialViz {

	@Override
	public ChartData[] getChartData(DescriptiveID descriptiveID) {
		CategoryLastDateTrendInsight categoryLastDateTrendInsight = (CategoryLastDateTrendInsight) descriptiveID;
		String date1 = null;
		String date2 = null;
		Map<String, Trend> categoryTrendMap = categoryLastDateTrendInsight.getCategoryDateTrend().getCategoryTrendMap();
		for (Trend trend : categoryTrendMap.values()) {
			if (trend.getCategoryDateRange().getFirst() != null
					&& trend.getCategoryDateRange().getSecond() != null) {
				// Take the dates from the first trend that has both of them set
				date1 = String.valueOf(trend.getCategoryDateRange().getFirst());
				date2 = String.valueOf(trend.getCategoryDateRange().getSecond());
				break;
			}
		}

		// Lookups must use the raw date strings, so both data-point lists are built before date1
		// and date2 are turned into display labels further down.
		List<List<Object[]>> dataPointsArrayListOfList = getDataPointsForDate(
				categoryLastDateTrendInsight.getCategoryDateTrend().getCategoryTrendMap(), date1);

		// The second-date rows come back sorted by percentage change and include only categories
		// that have a value at both dates.
		List<List<Object[]>> dataPointsArrayListOfList1 = getDataPointsForDateWithCustomLabel(
				categoryLastDateTrendInsight.getCategoryDateTrend().getCategoryTrendMap(), dataPointsArrayListOfList,
				date2);

		// The checked NLPException from date conversion is rethrown unchecked, because
		// getChartData declares no checked exceptions.
		try {
			date1 = InsightDateUtil.MSDateConversion(descriptiveID.getInsightsOverallConfiguration(), date1,
					categoryLastDateTrendInsight.getDateDimension().getFunction());

			date2 = InsightDateUtil.MSDateConversion(descriptiveID.getInsightsOverallConfiguration(), date2,
					categoryLastDateTrendInsight.getDateDimension().getFunction());
		} catch (NLPException e) {
			throw new RuntimeException(e);
		}

		// Both labels are narrated using the date function plus the language, fiscal year, week
		// settings and time zone from the insight configuration, with months in their short form.
		date1 = DateNarrationUtil.getDateNarration(date1, categoryLastDateTrendInsight.getDateDimension().getFunction(),
				descriptiveID.getInsightsOverallConfiguration().getLanguage(),
				descriptiveID.getInsightsOverallConfiguration().getFiscalYear(),
				descriptiveID.getInsightsOverallConfiguration().getWeekConfiguration(),
				new MonthConfiguration(MonthConfiguration.MonthRepresentation.SHORT),
				descriptiveID.getInsightsOverallConfiguration().getTimeZone());

		date2 = DateNarrationUtil.getDateNarration(date2, categoryLastDateTrendInsight.getDateDimension().getFunction(),
				descriptiveID.getInsightsOverallConfiguration().getLanguage(),
				descriptiveID.getInsightsOverallConfiguration().getFiscalYear(),
				descriptiveID.getInsightsOverallConfiguration().getWeekConfiguration(),
				new MonthConfiguration(MonthConfiguration.MonthRepresentation.SHORT),
				descriptiveID.getInsightsOverallConfiguration().getTimeZone());

		// Series 0 holds the first-date values reordered to match the percentage-change order of
		// series 1; each series 1 row also carries the change label as its third element.
		ChartData chartData = new ChartData("bar", 0, date1, getSortedList(dataPointsArrayListOfList, dataPointsArrayListOfList1));
		ChartData chartData1 = new ChartData("bar", 1, date2, dataPointsArrayListOfList1);
		ChartData[] chartData2 = { chartData, chartData1 };
		return chartData2;
	}

	@Override
	public MetaData getMetaData(DescriptiveID descriptiveID) {
		CategoryLastDateTrendInsight categoryLastDateTrendInsight = (CategoryLastDateTrendInsight) descriptiveID;
		String date1 = null;
		String date2 = null;
		Map<String, Trend> categoryTrendMap = categoryLastDateTrendInsight.getCategoryDateTrend().getCategoryTrendMap();
		for (Trend trend : categoryTrendMap.values()) {
			if (trend.getCategoryDateRange().getFirst() != null
					&& trend.getCategoryDateRange().getSecond() != null) {
				// Take the date from the first trend that has both dates set
				date1 = String.valueOf(trend.getCategoryDateRange().getFirst());
				break;
			}
		}

		// Only the first date's values feed the metadata; the second date is never read here.
		List<List<Object[]>> dataPointsArrayListOfList = getDataPointsForDate(
				categoryLastDateTrendInsight.getCategoryDateTrend().getCategoryTrendMap(), date1);

		// The two columns describe each row in order: the category from the non-date dimension,
		// then the measure value. This matches the [category, value] rows built by
		// getDataPointsForDate.
		ComputationColumn[] computationColumns = new ComputationColumn[] {
				ComputationEngineConversion.convertInsightDimToComputationDim(
						categoryLastDateTrendInsight.getNonDateDimension()),
				ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(
						categoryLastDateTrendInsight.getMeasure()) };

		List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPointsArrayList = new ArrayList<>();
		dataPointsArrayList.add(new ComputationPair<>(computationColumns, dataPointsArrayListOfList));

		return PictorialVizUtil.getDefaultMetaData(categoryLastDateTrendInsight.getMeasure(),
				PictorialVizUtil.getDistinctComputationCol(dataPointsArrayList));
	}

	@Override
	public Highlighters getHighlighters(DescriptiveID descriptiveID) {
		CategoryLastDateTrendInsight categoryLastDateTrendInsight = (CategoryLastDateTrendInsight) descriptiveID;
		// Tick labels and data labels are both turned on with null index lists, and no y-axes are
		// given.
		XAxis xAxis = new XAxis(true, null, true, null);
		Axes axes = new Axes(xAxis, null);

		return new Highlighters(axes);
	}

	/**
	 * Returns a single row list with one [category, value] row per non-null trend, in map order.
	 * The value is looked up at the given date in the first row list of the trend's first
	 * data-point pair.
	 */
	private List<List<Object[]>> getDataPointsForDate(Map<String, Trend> categoryTrend, String date) {

		List<List<Object[]>> dataPointsArrayListOfList = new ArrayList<>();
		List<Object[]> dataPointsArrayList = new ArrayList<>();

		for (Map.Entry<String, Trend> map : categoryTrend.entrySet()) {
			if (map.getValue() != null) {
				// Null trends are skipped. A category with no point at the date gets a null
				// value, so one row is still added per entry.
				Pair<Object, Object> xyLabel = getValueOfXYLabel(map.getValue().getDataPoints().get(0).getSecond().get(0), date);
				Object[] dataPointArray = { map.getKey(), xyLabel != null ? xyLabel.getSecond() : null };
				dataPointsArrayList.add(dataPointArray);
			}
		}
		dataPointsArrayListOfList.add(dataPointsArrayList);
		return dataPointsArrayListOfList;
	}

	private List<List<Object[]>> getDataPointsForDateWithCustomLabel(
			Map<String, Trend> categoryTrend, List<List<Object[]>> dataPointsArrayListOfList,
			String date) {

		List<List<Object[]>> currDataPointsArrayListOfList = new ArrayList<>();
		List<Object[]> dataPointsArrayList = new ArrayList<>();
		int i = 0;
		for (Map.Entry<String, Trend> map : categoryTrend.entrySet()) {
			if (map.getValue() != null) {
				// Counter i advances only for non-null trends, exactly as rows were added in
				// getDataPointsForDate. Row i therefore belongs to the same category, provided the
				// map iterates in the same order both times.
				Object firstValue = dataPointsArrayListOfList.get(0).get(i++)[1];
				String value = String.valueOf(firstValue);
				// A category is dropped when its first-date value is null or it has no point at
				// this date, so this list can be shorter than the first-date list.
				if (firstValue != null
						&& getValueOfXYLabel(map.getValue().getDataPoints().get(0).getSecond().get(0), date) != null) {
					String thisValue = String.valueOf(
							getValueOfXYLabel(map.getValue().getDataPoints().get(0).getSecond().get(0), date)
									.getSecond());
					// If chgInPct returns 12.6 the label is +13%, and for -4.2 it is -4%. The sign
					// test uses the unrounded change, so 0.3 gives +0% while exactly 0 gives 0%.
					Double chgPct = PictorialVizUtil.chgInPct(value, thisValue);
					String formattedValue = String.valueOf(Math.round(chgPct));
					if (chgPct > 0) {
						formattedValue = "+" + formattedValue + "%";
					} else {
						formattedValue = formattedValue + "%";
					}

					Object[] dataPointArray = { map.getKey(),
							getValueOfXYLabel(map.getValue().getDataPoints().get(0).getSecond().get(0), date)
									.getSecond(),
							formattedValue };
					dataPointsArrayList.add(dataPointArray);

				}
			}
		}

		// Highest percentage change first
		Collections.sort(dataPointsArrayList, new Comparator<Object[]>() {

			@Override
			public int compare(Object[] arr1, Object[] arr2) {
				// Labels parse back to numbers once the % is removed; Double.parseDouble accepts
				// the leading plus sign, so +13% reads as 13.
				double percentage1 = Double.parseDouble(String.valueOf(arr1[2]).replace("%", ""));
				double percentage2 = Double.parseDouble(String.valueOf(arr2[2]).replace("%", ""));
				return Double.compare(percentage2, percentage1);
			}

		});

		List<Object[]> dataPointsArrayListObject = new ArrayList<>();
		for (Object[] dataPointsArray : dataPointsArrayList) {
			dataPointsArrayListObject.add(dataPointsArray);
		}
		currDataPointsArrayListOfList.add(dataPointsArrayListObject);
		return currDataPointsArrayListOfList;
	}

	/**
	 * Returns the first point whose x value, compared as a string, equals the date, as an [x, y]
	 * pair; returns null when no point matches.
	 */
	private Pair<Object, Object> getValueOfXYLabel(List<Object[]> dataPoints, String date) {

		for (Object[] dataPoint : dataPoints) {
			if (date.equals(String.valueOf(dataPoint[0]))) {
				return new Pair<Object, Object>(dataPoint[0], dataPoint[1]);
			}
		}
		return null;
	}

	/**
	 * Sorts the first list in place and returns it. A category missing from the sorted list is
	 * placed last.
	 */
	public List<List<Object[]>> getSortedList(List<List<Object[]>> dataPointsArrayListOfList,
			List<List<Object[]>> dataPointsArrayListOfListSorted) {
		// Each category maps to its position in the already-sorted list; a category that appears
		// twice keeps its last position.
		HashMap<String, Integer> orderMap = new HashMap<>();
		for (int i = 0; i < dataPointsArrayListOfListSorted.get(0).size(); i++) {
			orderMap.put((String.valueOf(dataPointsArrayListOfListSorted.get(0).get(i)[0])), i);
		}
		// Example: with sorted order [B, A] and first list [A, C, B], orderMap is {B=0, A=1} and C
		// gets Integer.MAX_VALUE, so the result is [B, A, C]. Collections.sort is stable, so
		// several missing categories keep their relative order.
		Collections.sort(dataPointsArrayListOfList.get(0), new Comparator<Object[]>() {
			@Override
			public int compare(Object[] arr1, Object[] arr2) {
				String str1 = (String) arr1[0];
				String str2 = (String) arr2[0];
				return Integer.compare(orderMap.getOrDefault(str1, Integer.MAX_VALUE),
						orderMap.getOrDefault(str2, Integer.MAX_VALUE));
			}
		});
		return dataPointsArrayListOfList;
	}

}
