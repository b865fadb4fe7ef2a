/*
 * Base class for every result type here: it keeps the meta and ongoing-date details, set once by
 * the protected constructor that each subclass calls through super.
 */
package com.zoho.nlp.computationengine;

import com.zoho.nlp.computationengine.data.Meta;

public abstract class ComputationResult
{
	private final Meta meta;
	private final OngoingDateDetails ongoingDateDetails;

	protected ComputationResult(Meta meta, OngoingDateDetails ongoingDateDetails)
	{
		this.meta = meta;
		this.ongoingDateDetails = ongoingDateDetails;
	}

	public Meta getMeta()
	{
		return meta;
	}

	public OngoingDateDetails getOngoingDateDetails()
	{
		return ongoingDateDetails;
	}
}
