/*
 * Root of the narration values, holding the narration type, which is null when the no-argument
 * constructor is used.
 */
package com.zoho.nlp.insights.narration;

public class InsNRVal
{
	private InsightNarrationType narrationType;

	public InsNRVal()
	{
		this.narrationType = null;
	}

	public InsNRVal(InsightNarrationType narrationType)
	{
		this.narrationType = narrationType;
	}

	public InsightNarrationType getNarrationType()
	{
		return narrationType;
	}

}
