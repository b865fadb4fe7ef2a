/*
 * Turns a category time-series trend insight into two bar series, one for each end of the date
 * range. Both series read category values from the same category-to-trend map. The end-date series
 * also carries a signed percentage change against the start value and is sorted by that change,
 * highest first. The start-date series is then reordered to match it, so the two bar sets line up
 * by category. Dates are looked up in their raw form and only afterwards converted and narrated
 * for the series labels, while metadata is built from the start-date series alone.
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
import com.zoho.nlp.insights.insightdata.CategoryTimeSeriesTrendInsight;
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
import java.util.Objects;

public class CategoryTimeSeriesBarPictorialViz extends BarPictorialViz 
{
	@Override
	public ChartData[] getChartData(DescriptiveID insightData) 
	{
		// The cast assumes only a CategoryTimeSeriesTrendInsight is passed; any other insight type
		// fails with ClassCastException.
		CategoryTimeSeriesTrendInsight categoryTimeSeriesTrendInsight = (CategoryTimeSeriesTrendInsight) insightData;
		
		// Starts empty, so an insight with neither a category trend nor a category-date trend
		// yields empty series; the category trend wins when both are set.
		Map<String, Trend> categoryTrendMap = new HashMap<String, Trend>();
		if(categoryTimeSeriesTrendInsight.getCategoryTrend()!= null)
		{
			categoryTrendMap = categoryTimeSeriesTrendInsight.getCategoryTrend().getCategoryTrendMap();
		}
		else if(categoryTimeSeriesTrendInsight.getCategoryDateTrend() != null)
		{
			categoryTrendMap =  categoryTimeSeriesTrendInsight.getCategoryDateTrend().getCategoryTrendMap();
		}
		
		String date1 = categoryTimeSeriesTrendInsight.getStartDate();
		String date2 = categoryTimeSeriesTrendInsight.getEndDate();
		// Both lookups must run before date1 and date2 are reassigned below, because data points
		// are keyed by the raw date strings, not the narrated ones. The end-date series is built
		// from the start-date one, since a category appears there only when it has a start value
		// to compare against.
		List<List<Object[]>> dataPointsArrayListOfList = getDataPointsForDate(categoryTrendMap, date1);
		List<List<Object[]>> dataPointsArrayListOfList1 = getDataPointsForDateWithCustomLabel(categoryTrendMap, dataPointsArrayListOfList, date2);	
		
		try 
		{
			// The checked NLPException is rethrown unchecked, so a failed conversion aborts chart
			// building.
			date1 = InsightDateUtil.MSDateConversion(insightData.getInsightsOverallConfiguration(), date1, categoryTimeSeriesTrendInsight.getDateFunction());
			date2 = InsightDateUtil.MSDateConversion(insightData.getInsightsOverallConfiguration(), date2, categoryTimeSeriesTrendInsight.getDateFunction());
		}
		catch (NLPException e) 
		{
			throw new RuntimeException(e);
		}
		
		date1 = DateNarrationUtil.getDateNarration(date1, categoryTimeSeriesTrendInsight.getDateFunction(), insightData.getInsightsOverallConfiguration().getLanguage(), insightData.getInsightsOverallConfiguration().getFiscalYear(), insightData.getInsightsOverallConfiguration().getWeekConfiguration(), new MonthConfiguration(MonthConfiguration.MonthRepresentation.SHORT), insightData.getInsightsOverallConfiguration().getTimeZone());
		date2 = DateNarrationUtil.getDateNarration(date2, categoryTimeSeriesTrendInsight.getDateFunction(), insightData.getInsightsOverallConfiguration().getLanguage(), insightData.getInsightsOverallConfiguration().getFiscalYear(), insightData.getInsightsOverallConfiguration().getWeekConfiguration(), new MonthConfiguration(MonthConfiguration.MonthRepresentation.SHORT), insightData.getInsightsOverallConfiguration().getTimeZone());

		// getSortedList reorders the start-date list in place to follow the already sorted
		// end-date series, then returns that same list.
		ChartData chartData = new ChartData("bar",0, date1, getSortedList(dataPointsArrayListOfList, dataPointsArrayListOfList1));
		ChartData chartData1 = new ChartData("bar",1, date2, dataPointsArrayListOfList1);

		ChartData[] chartData2 = {chartData,chartData1};
		return chartData2;
	}

	@Override
	public MetaData getMetaData(DescriptiveID insightData) 
	{
		// Resolves the trend map as getChartData does, but only the start-date series is built,
		// because the distinct computation columns come from it together with the non-date
		// dimension and the measure.
		CategoryTimeSeriesTrendInsight categoryTimeSeriesTrendInsight = (CategoryTimeSeriesTrendInsight) insightData;
		String date1 = null;
		String date2 = null;
		
		Map<String, Trend> categoryTrendMap = new HashMap<String, Trend>();
		if(categoryTimeSeriesTrendInsight.getCategoryTrend()!= null)
		{
			categoryTrendMap = categoryTimeSeriesTrendInsight.getCategoryTrend().getCategoryTrendMap();
		}
		else if(categoryTimeSeriesTrendInsight.getCategoryDateTrend() != null)
		{
			categoryTrendMap =  categoryTimeSeriesTrendInsight.getCategoryDateTrend().getCategoryTrendMap();
		}
		
		date1 = categoryTimeSeriesTrendInsight.getStartDate();
		List<List<Object[]>> dataPointsArrayListOfList = getDataPointsForDate(categoryTrendMap, date1);	
		
		ComputationColumn[] computationColumns = {ComputationEngineConversion.convertInsightDimToComputationDim(categoryTimeSeriesTrendInsight.getNonDateCol()), ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(categoryTimeSeriesTrendInsight.getInsightMeasure())};

		List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPointsArrayList = new ArrayList<ComputationPair<ComputationColumn[],List<List<Object[]>>>>();
		dataPointsArrayList.add(new ComputationPair<ComputationColumn[], List<List<Object[]>>>(computationColumns, dataPointsArrayListOfList));
		
		return PictorialVizUtil.getDefaultMetaData(categoryTimeSeriesTrendInsight.getInsightMeasure(), PictorialVizUtil.getDistinctComputationCol(dataPointsArrayList));
	}
	@Override
	public Highlighters getHighlighters(DescriptiveID insightData) 
	{
		// The setup is the same for every insight; insightData is not read.
		XAxis xAxis = new XAxis(true, null, true, null);
		Axes axes = new Axes(xAxis, null);
		return new Highlighters(axes);
	}
	
	/**
	 * Builds one series of {category, value} rows for the given date, in the map's iteration
	 * order. Only the first list inside each trend's first data-point pair is searched, and a
	 * category is left out when its trend is null or has no point at that date.
	 */
	private List<List<Object[]>> getDataPointsForDate(Map<String, Trend> categoryTrend, String date)
	{
		List<List<Object[]>> dataPointsArrayListOfList = new ArrayList<List<Object[]>>();
		List<Object[]> dataPointsArrayList = new ArrayList<Object[]>();
			
		for(Map.Entry<String, Trend> map : categoryTrend.entrySet())
		{
			if(map.getValue()!=null && getValueOfXYLabel(map.getValue().getDataPoints().get(0).getSecond().get(0), date)!=null) //Strict rule taken to avoid false data points
			{ 
				Object[] dataPointArray = {map.getKey(),getValueOfXYLabel(map.getValue().getDataPoints().get(0).getSecond().get(0), date).getSecond()};
				dataPointsArrayList.add(dataPointArray);
			}
		}
		dataPointsArrayListOfList.add(dataPointsArrayList);
		return dataPointsArrayListOfList;
	}
	
	/**
	 * Builds the end-date series of {category, value, change label} rows, using each category's
	 * value in the first list of dataPointsArrayListOfList as the baseline that
	 * PictorialVizUtil.chgInPct compares with the value at date.
	 */
	private List<List<Object[]>> getDataPointsForDateWithCustomLabel(Map<String, Trend> categoryTrend,List<List<Object[]>> dataPointsArrayListOfList, String date)
	{
		List<List<Object[]>> currDataPointsArrayListOfList = new ArrayList<List<Object[]>>();
		List<Object[]> dataPointsArrayList = new ArrayList<Object[]>();
		
		for(Map.Entry<String, Trend> map : categoryTrend.entrySet())
		{
			// Rows are paired with the first series by category key; an entry with no
			// first-series row produces no row here.
			Object[] startRow = getRowForCategory(dataPointsArrayListOfList.get(0), map.getKey());
			if(map.getValue()!=null && startRow!=null)
			{
				String value = String.valueOf(startRow[1]);
				if(getValueOfXYLabel(map.getValue().getDataPoints().get(0).getSecond().get(0), date)!=null)
				{
					String thisValue = String.valueOf(getValueOfXYLabel(map.getValue().getDataPoints().get(0).getSecond().get(0), date).getSecond());
					Double chgPct = PictorialVizUtil.chgInPct(value, thisValue);
					// Example: a change of 24.6 rounds to 25 and becomes "+25%", and -3.4 becomes
					// "-3%". Exactly 0 gives "0%", but 0.4 rounds to 0 and still gets the plus
					// sign, giving "+0%".
					String formattedValue = String.valueOf(Math.round(chgPct));
					if(chgPct>0){
						formattedValue= "+"+formattedValue+"%";
					}else{
						formattedValue= formattedValue+"%";
					}
					Object[] dataPointArray = {map.getKey(),getValueOfXYLabel(map.getValue().getDataPoints().get(0).getSecond().get(0), date).getSecond(),formattedValue};
					dataPointsArrayList.add(dataPointArray);
				}
			}
		}
		// Orders rows by change, largest first, by stripping the percent sign and parsing the
		// label again; Double.parseDouble accepts the leading plus, so "+25%" parses as 25 and
		// sorts before "-3%".
		Collections.sort(dataPointsArrayList, new Comparator<Object[]>() {
            public int compare(final Object[] arr1, final Object[] arr2) {
                double percentage1 = Double.parseDouble(String.valueOf(arr1[2]).replace("%", ""));
                double percentage2 = Double.parseDouble(String.valueOf(arr2[2]).replace("%", ""));
                return Double.compare(percentage2, percentage1);
            }
        });
		// The sorted rows are copied into a new list that becomes the only series of the result.
		List<Object[]> dataPointsArrayListObject = new ArrayList<Object[]>();
		for(Object[] dataPointsArray: dataPointsArrayList)
		{
			dataPointsArrayListObject.add(dataPointsArray);
		}
		currDataPointsArrayListOfList.add(dataPointsArrayListObject);
		return currDataPointsArrayListOfList;
	}
	
	/**
	 * Returns the row whose category equals the given one, or null when none matches.
	 */
	private Object[] getRowForCategory(List<Object[]> rows, String category)
	{
		for(Object[] row : rows)
		{
			if(Objects.equals(category, row[0]))
			{
				return row;
			}
		}
		return null;
	}
	
	/**
	 * Returns the first data point whose x value, as a string, equals date, paired as (x, y), or
	 * null when none matches; date must be non-null because equals is called on it.
	 */
	private Pair<Object,Object> getValueOfXYLabel(List<Object[]> dataPoints, String date)
	{
		for(Object[] dataPoint : dataPoints)
		{
			if(date.equals(String.valueOf(dataPoint[0])))
			{
				return new Pair<>(dataPoint[0],dataPoint[1]);
			}
		}
		return null;
	}
	
	public List<List<Object[]>> getSortedList(List<List<Object[]>> dataPointsArrayListOfList,List<List<Object[]>> dataPointsArrayListOfListSorted )
	{
	    // Maps each category of the sorted series to its position: order B, A, C gives B→0, A→1,
	    // C→2, so a first series A, B, C becomes B, A, C.
	    HashMap<String, Integer> orderMap = new HashMap<String, Integer>();
	    for (int i = 0; i < dataPointsArrayListOfListSorted.get(0).size(); i++) {
	        orderMap.put(String.valueOf(dataPointsArrayListOfListSorted.get(0).get(i)[0]), i);
	    }

	    // Reorders the first series in place to follow the second series' order so both bar sets
	    // line up by category; a category missing from the second series has no order entry and
	    // is placed last.
	    Collections.sort(dataPointsArrayListOfList.get(0), new Comparator<Object[]>() {
	        public int compare(Object[] arr1, Object[] arr2) {
	            String str1 = (String) arr1[0];
	            String str2 = (String) arr2[0];
	            return Integer.compare(orderMap.getOrDefault(str1, Integer.MAX_VALUE), orderMap.getOrDefault(str2, Integer.MAX_VALUE));
	        }
	    });

	    return dataPointsArrayListOfList;
	}
}
