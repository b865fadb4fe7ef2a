/*
 * Holds an integer count fixed at construction and a percentage that stays null until
 * setCatCountPercentage is called.
 */
package com.zoho.nlp.computationengine;

import com.zoho.nlp.computationengine.data.Meta;

public class Count extends ComputationResult
{
	private final Integer value;
	private Double catCountPercentage;

	public Count(Meta meta, OngoingDateDetails ongoingDateDetails, Integer value)
	{
		super(meta, ongoingDateDetails);
		this.value = value;
	}

	public Integer getValue()
	{
		return value;
	}

	public Double getCatCountPercentage()
	{
		return catCountPercentage;
	}

	public void setCatCountPercentage(Double catCountPercentage)
	{
		this.catCountPercentage = catCountPercentage;
	}
}
