/*
 * Builds a two-slice "one vs others" pie for a Pareto analysis insight, setting the highest
 * contributing category against the sum of the rest. The rows are built lazily once and cached in
 * an instance field, so getChartData and getMetaData can run in either order and share them. The
 * cache is never cleared, so a second insight passed to the same instance reuses the first
 * insight's rows.
 */
package com.zoho.nlp.visualization.pictorialvisualization.finder.pie;

import com.zoho.nlp.computationengine.CategoryConcentration;
import com.zoho.nlp.computationengine.data.ComputationColumn;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.ParetoAnalysisInsight;
import com.zoho.nlp.visualization.pictorialvisualization.chart.chartdata.ChartData;
import com.zoho.nlp.visualization.pictorialvisualization.chart.metadata.MetaData;
import com.zoho.nlp.visualization.pictorialvisualization.finder.PictorialVizUtil;
import com.zoho.nlp.visualization.util.ValueFormatUtil;

import java.util.ArrayList;
import java.util.List;

public class ParetoAnalyticsPiePictorialViz extends PiePictorialViz {

	/**
	 * Null until loaded or set. It holds one list of two rows, each laid out as [label, raw value,
	 * percentage, short-hand value].
	 */
	private List<List<Object[]>> oneVsOthersDataArrayList;

	public void setOneVsOthersDataArrayList(List<List<Object[]>> oneVsOthersDataArrayList) {
		this.oneVsOthersDataArrayList = oneVsOthersDataArrayList;
	}

	@Override
	public ChartData[] getChartData(DescriptiveID insightData) {
		ParetoAnalysisInsight paretoAnalysisInsight = (ParetoAnalysisInsight) insightData;
		String insightLabel = paretoAnalysisInsight.getInsightGroup().getInsightLabel();
		List<ChartData> chartDataList = new ArrayList<>();
		int seriesIndex = 0;
		// Only the ONE_VS_OTHERS label produces a series; any other label returns an empty array.
		// The pre-increment starts the series index at 1.
		if (insightLabel.equals("ONE_VS_OTHERS")) {
			loadOneVsOthersDataArrayList(paretoAnalysisInsight);
			chartDataList.add(new ChartData("pie", ++seriesIndex, oneVsOthersDataArrayList));
		}
		return chartDataList.toArray(new ChartData[0]);
	}

	@Override
	public MetaData getMetaData(DescriptiveID insightData) {
		ParetoAnalysisInsight paretoAnalysisInsight = (ParetoAnalysisInsight) insightData;
		loadOneVsOthersDataArrayList(paretoAnalysisInsight);
		// The columns are the non-date dimension followed by the measure. They are wrapped with
		// the cached rows in a single pair so the shared utility can derive distinct columns the
		// same way it does for other charts.
		ComputationColumn[] computationColumns = { ComputationEngineConversion
				.convertInsightDimToComputationDim(paretoAnalysisInsight.getNonDateDimension()),
				ComputationEngineConversion
						.convertInsightMeasureToComputatoinMeasure(paretoAnalysisInsight.getMeasure()) };
		List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPointsArrayList= new ArrayList<>();
		dataPointsArrayList.
				add(new ComputationPair<ComputationColumn[], List<List<Object[]>>>(computationColumns,
						oneVsOthersDataArrayList));
		return PictorialVizUtil.getDefaultMetaData(paretoAnalysisInsight.getMeasure(),
				PictorialVizUtil.getDistinctComputationCol(dataPointsArrayList));
	}

	private void loadOneVsOthersDataArrayList(ParetoAnalysisInsight paretoAnalysisInsight) {
		if (oneVsOthersDataArrayList == null) {
			CategoryConcentration categoryConcentration = paretoAnalysisInsight.getCategoryConcentration();
			ComputationPair<String, ComputationPair<String, String>> highestContributorVal = categoryConcentration
					.getHighestContributorCategory();
			// The pair's first element is the category name; the inner pair holds the value string
			// first and the percentage string second.
			String highestContributor = highestContributorVal.getFirst();
			Double highestContributorPct = Double.parseDouble(highestContributorVal.getSecond().getSecond());
			highestContributorPct = ValueFormatUtil.formatToPrecision(highestContributorPct, 2);
			Double highestContributorValue = Double.parseDouble(highestContributorVal.getSecond().getFirst());
			String formattedHighestContributorValue = ValueFormatUtil.formatToShortHandNotation(highestContributorValue, 2);
			String others = "Others";
			 // The others' percentage is 100 minus the already formatted top percentage, so a top
			 // share of 40 gives 60.
			 Double othersContributionPct = 100.0 - highestContributorPct;
			othersContributionPct = ValueFormatUtil.formatToPrecision(othersContributionPct, 2);
			// The others' value is the total sum minus the top value, so a total of 1000 with a
			// top of 400 gives 600.
			Double othersContributorValue = Double.parseDouble(categoryConcentration.getTotalSum())
					- highestContributorValue;
			String formattedOtherContributorValue = ValueFormatUtil.formatToShortHandNotation(othersContributorValue, 2);
			Object[] highestContributorObjectsArray = { highestContributor, highestContributorValue,
					highestContributorPct, formattedHighestContributorValue};
			Object[] otherContributorObjectsArray = { others, othersContributorValue, othersContributionPct,formattedOtherContributorValue };
			List<Object[]> dataArray = new ArrayList<>();
			dataArray.add(highestContributorObjectsArray);
			dataArray.add(otherContributorObjectsArray);
			List<List<Object[]>> dataArrayList = new ArrayList<>();
			dataArrayList.add(dataArray);
			// Stored through the setter so the null check above skips rebuilding on later calls.
			setOneVsOthersDataArrayList(dataArrayList);
		}
	}
}
