/*
 * Immutable record of how a value changed from a previous date to the current one: the percent and
 * absolute change, both date values, and a category value with its dimension value. All six are
 * Strings, set once in the constructor and only read after.
 */
package com.zoho.nlp.computationengine;

public class ChangeFromPrevDate
{
	private final String pctChange;
	private final String absChange;
	private final String prevDateVal;
	private final String currentDateVal;
	private final String catVal;
	private final String catDimVal;

	public ChangeFromPrevDate(String pctChange, String absChange, String prevDateVal, String currentDateVal,
			String catVal, String catDimVal)
	{
		super();
		this.pctChange = pctChange;
		this.absChange = absChange;
		this.prevDateVal = prevDateVal;
		this.currentDateVal=currentDateVal;
		this.catVal = catVal;
		this.catDimVal = catDimVal;
	}


	public String getPctChange()
	{
		return pctChange;
	}
	
	public String getPrevDateVal()
	{
		return prevDateVal;
	}

	public String getAbsChange()
	{
		return absChange;
	}

	public String getCurrentDateVal() 
	{
		return currentDateVal;
	}

	public String getCatVal()
	{
		return catVal;
	}

	public String getCatDimVal() 
	{
		return catDimVal;
	}
}
