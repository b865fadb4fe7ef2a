/*
 * Holds a per-category peak and valley result: a map from category key to PeakValley, fixed at
 * construction, plus the smallest and largest values with the categories that reach them. Meta and
 * ongoing-date details pass up to ComputationResult. Every field except the map stays null until
 * its setter is called, so readers must handle null.
 */
package com.zoho.nlp.computationengine;

import com.zoho.nlp.computationengine.data.ComputationColumn;
import com.zoho.nlp.computationengine.data.Meta;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;

import java.util.List;
import java.util.Map;

public class CategoryPeakValley extends ComputationResult
{
	/**
	 * A list beside the single minValue, so more than one category can be reported against one
	 * value; maxCategories pairs with maxValue the same way.
	 */
	private List<String> minCategories;
	private String minValue;
	private List<String> maxCategories;
	private String maxValue;
	private List<String> unAccountedMeasureValues;
	/**
	 * Stored as passed and never copied, so the map returned by getCategoryPeakValleyMap is the
	 * caller's own instance and changes on either side show through.
	 */
	private final Map<String, PeakValley> categoryPeakValleyMap;
	/**
	 * Each pair joins an array of columns with a list of row groups made of Object arrays; null
	 * until setDataPoints is called.
	 */
	private List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPoints;
	
	public CategoryPeakValley(Meta meta, OngoingDateDetails ongoingDateDetails, Map<String, PeakValley> categoryPeakValleyMap)
	{
		super(meta, ongoingDateDetails);
		this.categoryPeakValleyMap = categoryPeakValleyMap;
	}

	public List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> getDataPoints()
	{
		return dataPoints;
	}

	public void setDataPoints(List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPoints)
	{
		this.dataPoints = dataPoints;
	}

	public List<String> getMinCategories()
	{
		return minCategories;
	}

	public void setMinCategories(List<String> minCategories)
	{
		this.minCategories = minCategories;
	}

	public String getMinValue()
	{
		return minValue;
	}

	public void setMinValue(String minValue)
	{
		this.minValue = minValue;
	}

	public List<String> getMaxCategories()
	{
		return maxCategories;
	}

	public void setMaxCategories(List<String> maxCategories)
	{
		this.maxCategories = maxCategories;
	}

	public String getMaxValue()
	{
		return maxValue;
	}

	public void setMaxValue(String maxValue)
	{
		this.maxValue = maxValue;
	}

	public Map<String, PeakValley> getCategoryPeakValleyMap()
	{
		return categoryPeakValleyMap;
	}

	public List<String> getUnAccountedMeasureValues()
	{
		return unAccountedMeasureValues;
	}

	public void setUnAccountedMeasureValues(List<String> unAccountedMeasureValues)
	{
		this.unAccountedMeasureValues = unAccountedMeasureValues;
	}
}
