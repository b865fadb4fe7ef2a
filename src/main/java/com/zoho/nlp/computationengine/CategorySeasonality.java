/*
 * Wraps a map from category key to Seasonality, fixed at construction and returned as the same
 * reference, with meta and ongoing-date details kept by ComputationResult.
 */
package com.zoho.nlp.computationengine;

import com.zoho.nlp.computationengine.data.Meta;

import java.util.Map;

public class CategorySeasonality extends ComputationResult {

	private final Map<String,Seasonality> categorySeasonalityMap;
	
	public CategorySeasonality(Meta meta, OngoingDateDetails ongoingDateDetails,Map<String,Seasonality> categorySeasonalityMap)
	{
		super(meta, ongoingDateDetails);
		this.categorySeasonalityMap=categorySeasonalityMap;
	}
	
	public Map<String,Seasonality> getCategorySeasonalityMap()
	{
		return categorySeasonalityMap;
	}
	
}
