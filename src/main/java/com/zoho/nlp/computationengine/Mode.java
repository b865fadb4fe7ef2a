/*
 * Holds mode results as a map from String key to String value, fixed at construction and returned
 * as the same reference.
 */
package com.zoho.nlp.computationengine;

import com.zoho.nlp.computationengine.data.Meta;

import java.util.Map;

public class Mode extends ComputationResult
{
	private final Map<String, String> modeMap;

	public Mode(Meta meta, OngoingDateDetails ongoingDateDetails, Map<String, String> modeMap)
	{
		super(meta, ongoingDateDetails);
		this.modeMap = modeMap;
	}

	public Map<String, String> getModeMap()
	{
		return modeMap;
	}
}
