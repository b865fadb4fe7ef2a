/*
 * Wraps a Function with an optional capitalization flag.
 */
package com.zoho.nlp.insights.narration;

import com.zoho.nlp.function.Function;

public class InsNRFun
{
	private Function function;
	private Boolean capitalizeFirstLetter;

	public InsNRFun(Function function)
	{
		this.function = function;
	}

	public InsNRFun(Function function, Boolean capitalizeFirstLetter)
	{
		this.function = function;
		this.capitalizeFirstLetter = capitalizeFirstLetter;
	}

	public Function getFunction()
	{
		return function;
	}

	/**
	 * Returns null when the one-argument constructor was used, so callers must check before
	 * unboxing.
	 */
	public Boolean doCaptializeFirstLetter()
	{
		return capitalizeFirstLetter;
	}

}
