/*
 * Extends InsNRFun with two display flags: pluralize, fixed at construction and false unless
 * given, and displayDateAsDay, which starts true in both constructors and changes only through
 * setDisplayDateAsDay.
 */
package com.zoho.nlp.insights.narration;

import com.zoho.nlp.function.Function;

public class InsNRDateFun extends InsNRFun
{

	private final boolean pluralize;
	private boolean displayDateAsDay;

	public InsNRDateFun(Function function)
	{
		super(function);
		this.pluralize = false;
		this.displayDateAsDay = true;
	}

	public InsNRDateFun(Function function, boolean pluralize)
	{
		super(function);
		this.pluralize = pluralize;
		this.displayDateAsDay = true;
	}

	public boolean doPluralize()
	{
		return pluralize;
	}

	public boolean doDisplayDateAsDay()
	{
		return displayDateAsDay;
	}

	public void setDisplayDateAsDay(boolean displayDateAsDay)
	{
		this.displayDateAsDay = displayDateAsDay;
	}

}
