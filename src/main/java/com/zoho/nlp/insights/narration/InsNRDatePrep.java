/*
 * Pairs a Function with a narration value; the one-argument constructor uses InsNRVal's
 * no-argument constructor, which leaves the narration type null.
 */
package com.zoho.nlp.insights.narration;

import com.zoho.nlp.function.Function;

public class InsNRDatePrep extends InsNRVal
{

	private Function function;

	public InsNRDatePrep(Function function)
	{
		this.function = function;
	}

	public InsNRDatePrep(Function function, InsightNarrationType narrationType)
	{
		super(narrationType);
		this.function = function;
	}

	public Function getFunction()
	{
		return function;
	}

}
