/*
 * Wraps a map from category key to a pair of a TimeOverTimeGrowth result and a String, fixed at
 * construction.
 */
package com.zoho.nlp.computationengine;

import com.zoho.nlp.computationengine.data.Meta;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;

import java.util.Map;

public class CategoryTimeOverTimeGrowth extends ComputationResult
{
	/**
	 * Stored as passed, so the getter hands back the caller's own map instance.
	 */
	private final Map<String, ComputationPair<TimeOverTimeGrowth, String>> categoryWiseGrowthMap;

	public CategoryTimeOverTimeGrowth(Meta meta, OngoingDateDetails ongoingDateDetails, Map<String, ComputationPair<TimeOverTimeGrowth, String>> categoryWiseGrowthMap)
	{
		super(meta, ongoingDateDetails);
		this.categoryWiseGrowthMap = categoryWiseGrowthMap;
	}

	public Map<String, ComputationPair<TimeOverTimeGrowth, String>> getCategoryWiseGrowthMap()
	{
		return categoryWiseGrowthMap;
	}
}
