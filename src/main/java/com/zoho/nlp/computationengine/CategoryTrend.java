/*
 * Holds per-category trend results as a map from category key to Trend, set at construction, plus
 * a date range and chart data points set later. The three list methods each scan the whole map and
 * collect the keys whose trend type is UPTREND, DOWNTREND or FLAT, building a new list on every
 * call. A key with any other trend type appears in none of the three lists.
 */
package com.zoho.nlp.computationengine;

import com.zoho.nlp.computationengine.Finder.TrendType;
import com.zoho.nlp.computationengine.data.ComputationColumn;
import com.zoho.nlp.computationengine.data.Meta;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CategoryTrend extends ComputationResult
{
	private final Map<String, Trend> categoryTrendMap;
	/**
	 * Start and end of the range as a pair of Strings; null until setDateRange is called.
	 */
	private ComputationPair<String, String> dateRange;
	private List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPoints;

	public CategoryTrend(Meta meta, OngoingDateDetails ongoingDateDetails, Map<String, Trend> categoryTrendMap)
	{
		super(meta, ongoingDateDetails);
		this.categoryTrendMap = categoryTrendMap;
	}

	public ComputationPair<String, String> getDateRange()
	{
		return dateRange;
	}

	public Map<String, Trend> getCategoryTrendMap()
	{
		return categoryTrendMap;
	}

	public List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> getDataPoints()
	{
		return dataPoints;
	}

	public void setDataPoints(List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPoints)
	{
		this.dataPoints = dataPoints;
	}
	
	public List<String> getUpTrendList()
	{
		// Every map value must be non-null, since getTrendType is called on each; the list order
		// follows the map's key iteration order.
		List<String> upTrendList = new ArrayList<String>();
		for(String key : categoryTrendMap.keySet())
		{
			if(categoryTrendMap.get(key).getTrendType() == TrendType.UPTREND)
			{
				upTrendList.add(key);
			}
		}
		return upTrendList;
	}
	
	public List<String> getDownTrendList()
	{
		// Same scan as getUpTrendList, matching DOWNTREND instead.
		List<String> downTrendList = new ArrayList<String>();
		for(String key : categoryTrendMap.keySet())
		{
			if(categoryTrendMap.get(key).getTrendType() == TrendType.DOWNTREND)
			{
				downTrendList.add(key);
			}
		}
		return downTrendList;
	}

	public void setDateRange(ComputationPair<String, String> dateRange)
	{
		this.dateRange = dateRange;
	}

	public List<String> getNoChangeTrendList()
	{
		// Same scan as getUpTrendList, matching FLAT instead.
		List<String> noChangeTrendList = new ArrayList<String>();
		for(String key : categoryTrendMap.keySet())
		{
			if(categoryTrendMap.get(key).getTrendType() == TrendType.FLAT)
			{
				noChangeTrendList.add(key);
			}
		}
		return noChangeTrendList;
	}
}
