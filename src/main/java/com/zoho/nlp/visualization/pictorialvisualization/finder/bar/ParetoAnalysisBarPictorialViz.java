/*
 * Turns a Pareto insight into a bar chart with up to three bars: one each for the groups that make
 * up the first 25, 50 and 75 percent of the measure. A Concentration is rebuilt from the insight's
 * per-category value and percentage strings, and each non-null group supplies its own bar series.
 * The highlighters walk the same groups in the same order and attach a tooltip listing each
 * group's categories, so series and y-axis indexes match. Metadata is drawn from the insight's
 * non-date dimension and its measure.
 */
package com.zoho.nlp.visualization.pictorialvisualization.finder.bar;

import com.zoho.nlp.computationengine.CategoryConcentration;
import com.zoho.nlp.computationengine.data.ComputationColumn;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.genericnumber.Numeric;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.concentration.Concentration;
import com.zoho.nlp.insights.concentration.ConcentrationValue;
import com.zoho.nlp.insights.db.inmemory.sqlite.InsightSQLiteUtil;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.ParetoAnalysisInsight;
import com.zoho.nlp.visualization.narration.finder.ParetoAnalysisNarration;
import com.zoho.nlp.visualization.pictorialvisualization.chart.chartdata.ChartData;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.Axes;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.Highlighters;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.Tooltip;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.YAxis;
import com.zoho.nlp.visualization.pictorialvisualization.chart.metadata.MetaData;
import com.zoho.nlp.visualization.pictorialvisualization.finder.PictorialVizUtil;
import com.zoho.nlp.visualization.util.ValueFormatUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ParetoAnalysisBarPictorialViz extends BarPictorialViz{

	@Override
	public ChartData[] getChartData(DescriptiveID insightData) {
		// The cast throws ClassCastException for any other insight type.
		ParetoAnalysisInsight paretoAnalysisInsight = (ParetoAnalysisInsight) insightData;
		Concentration concentration = getConcentation(paretoAnalysisInsight);
		concentration.getTotalConcentration();
		concentration.getTotalConcentrationVals();
		
		Pair<Double, TreeMap<Double, List<ConcentrationValue>>> firstTwentyFivePctContributors = concentration.getFirstTwentyFivePercentContributors();
		Pair<Double, TreeMap<Double, List<ConcentrationValue>>> firstFiftyFivePctContributor  = concentration.getFirstFiftyPercentContributors();
		Pair<Double, TreeMap<Double, List<ConcentrationValue>>> firstSeventyFivePctContributor  = concentration.getFirstSeventyFivePercentContributors();
		
		// The overall total arrives as a string; a non-numeric value makes parseDouble throw
		// NumberFormatException, and null makes it throw NullPointerException.
		Double totalSum = Double.parseDouble(paretoAnalysisInsight.getCategoryConcentration().getTotalSum());
		List<List<Object[]>> dataPointsArrayListOfList = new ArrayList<>();
		List<Object[]> dataPointsArrayList = new ArrayList<>();
		List<ChartData> chartDataList= new ArrayList<>();
		int seriesIndex=0;
		
		// Each non-null group adds one single-bar series, and seriesIndex only advances for groups
		// that exist: if the 25 percent group is null, the 50 percent group becomes series 0.
		// getHighlighters applies the same rule so its y-axis indexes agree.
		if(firstTwentyFivePctContributors != null)
		{
			dataPointsArrayList = new ArrayList<>();
			dataPointsArrayListOfList = new ArrayList<>();
			TreeMap<Double, List<ConcentrationValue>> contributersMap = firstTwentyFivePctContributors.getSecond();
			Integer count = 0;
			Double totalMeasureVales = 0.0;
			Double totalPct = 0.0;
			// Totals run over every ConcentrationValue, not every map key, because several
			// categories can share a key. For example, {30.0: [A], 20.0: [B, C]} gives count 3,
			// and totalPct is the sum of the three percentages.
			for (List<ConcentrationValue> value :  contributersMap.values()) {
				count+=value.size();
				for (ConcentrationValue concentrationValue : value) {
					totalMeasureVales += concentrationValue.getMeaVal().toDouble();
					totalPct += concentrationValue.getConcentrationPct();
				}
			}
			// The summed percentage goes through formatToPrecision with precision 2 before it
			// becomes the bar's label text.
			totalPct = ValueFormatUtil.formatToPrecision(totalPct,2);
			String[] categoryVals = ParetoAnalysisNarration.getDescOrderedConcentrationValues(contributersMap, insightData.getInsightsOverallConfiguration().getLanguage(),insightData.getInsightsOverallConfiguration().getCountryCode());
			Object[] objects;
			// A group with one category is labelled with that category's name; otherwise the label
			// is "Top " plus the number of names returned, so three contributors read "Top 3".
			if(count==1)
			{
				// Row layout: label, group's measure sum, overall total, then the percentage as
				// text such as "42.5%".
				objects = new Object[]{categoryVals[0],totalMeasureVales,totalSum,String.valueOf(totalPct)+"%"};
			}
			else
			{
				objects = new Object[]{"Top "+categoryVals.length,totalMeasureVales,totalSum,String.valueOf(totalPct)+"%"};
			}
			dataPointsArrayList.add(objects);
			dataPointsArrayListOfList.add(dataPointsArrayList);
			ChartData chartData = new ChartData("bar", seriesIndex++, dataPointsArrayListOfList);
			chartDataList.add(chartData);
		}
		// Same construction as the 25 percent bar, applied to the 50 percent group.
		if(firstFiftyFivePctContributor != null)
		{
			dataPointsArrayList = new ArrayList<>();
			dataPointsArrayListOfList = new ArrayList<>();
			TreeMap<Double, List<ConcentrationValue>> contributersMap = firstFiftyFivePctContributor.getSecond();
			Integer count = 0;
			Double totalMeasureVales = 0.0;
			Double totalPct = 0.0;
			for (List<ConcentrationValue> value :  contributersMap.values()) {
				count+=value.size();
				for (ConcentrationValue concentrationValue : value) {
					totalMeasureVales += concentrationValue.getMeaVal().toDouble();
					totalPct += concentrationValue.getConcentrationPct();
				}
			}
			totalPct = ValueFormatUtil.formatToPrecision(totalPct,2);
			String[] categoryVals = ParetoAnalysisNarration.getDescOrderedConcentrationValues(contributersMap, insightData.getInsightsOverallConfiguration().getLanguage(),insightData.getInsightsOverallConfiguration().getCountryCode());
			Object[] objects;
			if(count==1)
			{
				objects = new Object[]{categoryVals[0],totalMeasureVales,totalSum,String.valueOf(totalPct)+"%"};
			}
			else
			{
				objects = new Object[]{"Top "+categoryVals.length,totalMeasureVales,totalSum,String.valueOf(totalPct)+"%"};
			}
			dataPointsArrayList.add(objects);
			dataPointsArrayListOfList.add(dataPointsArrayList);
			ChartData chartData = new ChartData("bar", seriesIndex++, dataPointsArrayListOfList);
			chartDataList.add(chartData);
		}
		// Same construction again, for the 75 percent group; it gets the next free series index.
		if(firstSeventyFivePctContributor != null)
		{
			dataPointsArrayList = new ArrayList<>();
			dataPointsArrayListOfList = new ArrayList<>();
			TreeMap<Double, List<ConcentrationValue>> contributersMap = firstSeventyFivePctContributor.getSecond();
			Integer count = 0;
			Double totalMeasureVales = 0.0;
			Double totalPct = 0.0;
			for (List<ConcentrationValue> value :  contributersMap.values()) {
				count+=value.size();
				for (ConcentrationValue concentrationValue : value) {
					totalMeasureVales += concentrationValue.getMeaVal().toDouble();
					totalPct += concentrationValue.getConcentrationPct();
				}
			}
			totalPct = ValueFormatUtil.formatToPrecision(totalPct,2);
			String[] categoryVals = ParetoAnalysisNarration.getDescOrderedConcentrationValues(contributersMap, insightData.getInsightsOverallConfiguration().getLanguage(),insightData.getInsightsOverallConfiguration().getCountryCode());
			Object[] objects;
			if(count==1)
			{
				objects = new Object[]{categoryVals[0],totalMeasureVales,totalSum,String.valueOf(totalPct)+"%"};
			}
			else
			{
				objects = new Object[]{"Top "+categoryVals.length,totalMeasureVales,totalSum,String.valueOf(totalPct)+"%"};
			}
			dataPointsArrayList.add(objects);
			dataPointsArrayListOfList.add(dataPointsArrayList);
			ChartData chartData = new ChartData("bar", seriesIndex++, dataPointsArrayListOfList);
			chartDataList.add(chartData);
		}
		
		return chartDataList.toArray(chartDataList.toArray(new ChartData[0]));	

	}

	@Override
	public MetaData getMetaData(DescriptiveID insightData) {
		// The column set holds the dimension first, then the measure; the LinkedHashSet keeps that
		// order and drops a repeat if both convert to equal columns.
		ParetoAnalysisInsight paretoAnalysisInsight = (ParetoAnalysisInsight) insightData;
		LinkedHashSet<ComputationColumn> computationColumnSet = new LinkedHashSet<>();
		computationColumnSet.add(ComputationEngineConversion.convertInsightDimToComputationDim(paretoAnalysisInsight.getNonDateDimension()));
		computationColumnSet.add(ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(paretoAnalysisInsight.getMeasure()));
		return PictorialVizUtil.getDefaultMetaData(paretoAnalysisInsight.getMeasure(), computationColumnSet);
	}

	/**
	 * Builds one y-axis highlighter per non-null contributor group, in the same order and with the
	 * same index numbering as getChartData. Each highlighter carries only a tooltip naming that
	 * group's categories.
	 */
	@Override
	public Highlighters getHighlighters(DescriptiveID insightData) {
		ParetoAnalysisInsight paretoAnalysisInsight = (ParetoAnalysisInsight) insightData;
		Concentration concentration = getConcentation(paretoAnalysisInsight);
		
		Pair<Double, TreeMap<Double, List<ConcentrationValue>>> firstTwentyFivePctContributors = concentration.getFirstTwentyFivePercentContributors();
		Pair<Double, TreeMap<Double, List<ConcentrationValue>>> firstFiftyFivePctContributor  = concentration.getFirstFiftyPercentContributors();
		Pair<Double, TreeMap<Double, List<ConcentrationValue>>> firstSeventyFivePctContributor  = concentration.getFirstSeventyFivePercentContributors();
		
		int seriesIndex=0;
        List<YAxis> yAxisList = new ArrayList<>();
		 YAxis yAxis =null;
		if (firstTwentyFivePctContributors != null) {
			TreeMap<Double, List<ConcentrationValue>> contributersMap = firstTwentyFivePctContributors.getSecond();
			String[] categoryVals = ParetoAnalysisNarration.getDescOrderedConcentrationValues(contributersMap, insightData.getInsightsOverallConfiguration().getLanguage(),insightData.getInsightsOverallConfiguration().getCountryCode());
			// Nothing is marked on this axis apart from the tooltip added below.
			yAxis = new YAxis(seriesIndex++, null, null, null, null, false, null, null, null);
			// The tooltip targets position 0 because each series holds exactly one bar.
			Tooltip tooltip = new Tooltip(0, categoryVals);
			List<Tooltip> tooltipList = new ArrayList<>();
			tooltipList.add(tooltip);
			yAxis.setTooltipList(tooltipList);
			yAxisList.add(yAxis);
		}
		if(firstFiftyFivePctContributor != null)
		{
			TreeMap<Double, List<ConcentrationValue>> contributersMap = firstFiftyFivePctContributor.getSecond();
            String[] categoryVals = ParetoAnalysisNarration.getDescOrderedConcentrationValues(contributersMap, insightData.getInsightsOverallConfiguration().getLanguage(),insightData.getInsightsOverallConfiguration().getCountryCode());
            yAxis = new YAxis(seriesIndex++, null, null, null, null, false, null, null, null);
            Tooltip tooltip = new Tooltip(0, categoryVals);
            List<Tooltip> tooltipList = new ArrayList<>();
            tooltipList.add(tooltip);
            yAxis.setTooltipList(tooltipList);
            yAxisList.add(yAxis);
		}
		if(firstSeventyFivePctContributor != null)
		{
			TreeMap<Double, List<ConcentrationValue>> contributersMap = firstSeventyFivePctContributor.getSecond();
           String[] categoryVals = ParetoAnalysisNarration.getDescOrderedConcentrationValues(contributersMap, insightData.getInsightsOverallConfiguration().getLanguage(),insightData.getInsightsOverallConfiguration().getCountryCode());
           yAxis = new YAxis(seriesIndex++, null, null, null, null, false, null, null, null);
           Tooltip tooltip = new Tooltip(0, categoryVals);
           List<Tooltip> tooltipList = new ArrayList<>();
           tooltipList.add(tooltip);
           yAxis.setTooltipList(tooltipList);
           yAxisList.add(yAxis);
		}
		// Pareto bars get no x-axis highlighter, only the per-series y axes.
		Axes axes = new Axes(null,yAxisList.toArray(new YAxis[0]));
		return new Highlighters(axes);
	}
	
	/**
	 * Builds a Concentration whose total is the insight's total sum, converted for the measure's
	 * column type. The concentration map pairs each category with its measure value and its
	 * percentage, both as strings; only entries where both strings are present are parsed.
	 */
	private static Concentration getConcentation(ParetoAnalysisInsight paretoAnalysisInsight)
	{
		CategoryConcentration categoryConcentration = paretoAnalysisInsight.getCategoryConcentration();
		Concentration concentration = new Concentration(InsightSQLiteUtil.getNumericVal(paretoAnalysisInsight.getMeasure().getColumnType(),categoryConcentration.getTotalSum()));
		
		Map<String,ComputationPair<String, String>> categoryConcentrationMap = categoryConcentration.getConcentrationMap();
		long totalCategoryVals = 0;
		for (String category : categoryConcentrationMap.keySet()) 
		{
			if(categoryConcentrationMap.get(category).getFirst() != null  && categoryConcentrationMap.get(category).getSecond() != null)
			{
				// The measure string is converted according to the measure's column type, so
				// integer and decimal measures keep their own numeric form.
				Numeric meaVal = InsightSQLiteUtil.getNumericVal(paretoAnalysisInsight.getMeasure().getColumnType(), categoryConcentrationMap.get(category).getFirst());
				// A percentage string that is not numeric makes parseDouble throw, which aborts
				// the whole build.
				Double concentrationPct = Double.parseDouble(categoryConcentrationMap.get(category).getSecond());
				// A category is added only when its name, percentage and converted value are all
				// non-null; addConcentration is what places it into the 25, 50 and 75 percent
				// groups read by the callers.
				if(category != null &&  concentrationPct != null && meaVal != null)
				{
					ConcentrationValue concentrationVal = new ConcentrationValue(category,meaVal,concentrationPct);
					concentration.addConcentration(concentrationVal);
				}
				if(category != null)
				{
					totalCategoryVals++;
				}
			}
		}
		return concentration;
	}
}
