/*
 * Wraps a map from category key to ThresholdLine, fixed at construction and returned as the same
 * reference, with meta and ongoing-date details kept by ComputationResult.
 */
package com.zoho.nlp.computationengine;

import com.zoho.nlp.computationengine.data.Meta;

import java.util.Map;

public class CategoryThresholdLine extends ComputationResult
{
	private final Map<String, ThresholdLine> categoryThresholdLineMap;

	public CategoryThresholdLine(Meta meta, OngoingDateDetails ongoingDateDetails, Map<String, ThresholdLine> categoryThresholdLineMap)
	{
		super(meta, ongoingDateDetails);
		this.categoryThresholdLineMap = categoryThresholdLineMap;
	}

	public Map<String, ThresholdLine> getCategoryThresholdLineMap()
	{
		return categoryThresholdLineMap;
	}

}
