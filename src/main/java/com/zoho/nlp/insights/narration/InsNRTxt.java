/*
 * Base for text narration values, adding an optional AltToken that stays null until setAltToken is
 * called.
 */
package com.zoho.nlp.insights.narration;

public class InsNRTxt extends InsNRVal
{
	protected AltToken altToken;
	public InsNRTxt()
	{
		
		
	}
	public InsNRTxt(InsightNarrationType narrationType)
	{
		super(narrationType);
	}
	
	public AltToken getAltToken() {
		return altToken;
	}
	public void setAltToken(AltToken altToken) {
		this.altToken = altToken;
	}

	
}
