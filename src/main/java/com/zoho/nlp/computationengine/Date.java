/*
 * Holds a start and end as Long values fixed at construction; since this class is named Date, code
 * that also needs java.util.Date must qualify one of them.
 */
package com.zoho.nlp.computationengine;

import com.zoho.nlp.computationengine.data.Meta;

public class Date extends ComputationResult
{
	private final Long startDate;
	private final Long endDate;

	public Long getStartDate()
	{
		return startDate;
	}

	public Long getEndDate()
	{
		return endDate;
	}

	public Date(Meta meta, OngoingDateDetails ongoingDateDetails, Long startDate, Long endDate)
	{
		super(meta, ongoingDateDetails);
		this.startDate = startDate;
		this.endDate = endDate;
	}
}
