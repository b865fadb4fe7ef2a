/*
 * Holds one text value with its narration type, capitalization flag and encoding flag, with each
 * shorter constructor chaining down to the four-argument one.
 */
package com.zoho.nlp.insights.narration;

public class InsNRSingleTxt extends InsNRTxt
{

	private Boolean capitalizeFirstLetter;
	private Boolean encode;
	private String val;

	/**
	 * Example: new InsNRSingleTxt("x") becomes ("x", TRUE), then ("x", null, TRUE), then ("x",
	 * null, TRUE, FALSE), giving a null type, capitalization on and encoding off.
	 */
	public InsNRSingleTxt(String val)
	{
		this(val, Boolean.TRUE);
	}

	public InsNRSingleTxt(String val, Boolean capitalizeFirstLetter)
	{
		this(val, null, capitalizeFirstLetter);
	}

	/**
	 * Unlike the one-argument form, this defaults capitalization to FALSE.
	 */
	public InsNRSingleTxt(String val, InsightNarrationType narrationType)
	{
		this(val, narrationType, Boolean.FALSE);
	}

	public InsNRSingleTxt(String val, InsightNarrationType narrationType, Boolean capitalizeFirstLetter)
	{
		this(val, narrationType, capitalizeFirstLetter, Boolean.FALSE);
	}

	public InsNRSingleTxt(String val, InsightNarrationType narrationType, Boolean capitalizeFirstLetter, Boolean encode)
	{
		super(narrationType);
		this.capitalizeFirstLetter = capitalizeFirstLetter;
		this.encode = encode;
		this.val = val;
	}

	public Boolean doCapitalizeFirstLetter()
	{
		return capitalizeFirstLetter;
	}

	public String getVal()
	{
		return val;
	}

	public Boolean doEncode()
	{
		return encode;
	}

}
