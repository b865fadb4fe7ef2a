/*
 * Carries several text pieces, a parent value and capitalization and encoding flags for one text
 * narration value.
 */
package com.zoho.nlp.insights.narration;

public class InsNRMultiTxt extends InsNRTxt
{
	
	private Boolean capitalizeFirstLetter;
	private Boolean encode;
	private String parentVal;
	/**
	 * The constructor stores and getContent returns the array the caller passed, so later changes
	 * to it by either side are shared.
	 */
	private final String[] content;
	private int maxExpansion;

	public InsNRMultiTxt(String[] content, String parentVal, InsightNarrationType narrationType, Boolean capitalizeFirstLetter, Boolean encode)
	{
		super(narrationType);
		this.content = content;
		this.capitalizeFirstLetter = capitalizeFirstLetter;
		this.encode = encode;
		this.parentVal = parentVal;
		// Defaults to 2 and changes only through setMaxExpansion.
		this.maxExpansion = 2;
	}
	
	public Boolean doCapitalizeFirstLetter()
	{
		return capitalizeFirstLetter;
	}

	public Boolean doEncode()
	{
		return encode;
	}

	public String getParentVal()
	{
		return parentVal;
	}

	public String[] getContent()
	{
		return content;
	}

	public int getMaxExpansion() {
		return maxExpansion;
	}
	
	public void setMaxExpansion(int maxExpansion) {
		this.maxExpansion = maxExpansion;
	}

}
