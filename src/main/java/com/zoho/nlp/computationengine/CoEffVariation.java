/*
 * Holds a single coefficient of variation as a boxed Double, so it may be null.
 */
package com.zoho.nlp.computationengine;

import com.zoho.nlp.computationengine.data.Meta;

public class CoEffVariation extends ComputationResult
{
	private final Double cv;
	public CoEffVariation(Meta meta, OngoingDateDetails ongoingDateDetails, Double cv)
	{
		super(meta, ongoingDateDetails);
		this.cv = cv;
	}
	public Double getCv()
	{
		return cv;
	}
}
