/*
 * Pairs a Numeric value with a narration type and an optional Format.
 */
package com.zoho.nlp.insights.narration;

import com.zoho.nlp.dataholder.format.Format;
import com.zoho.nlp.genericnumber.Numeric;

public class InsNRNum extends InsNRVal
{

	private Numeric val;
	private Format format;

	/**
	 * Leaves format null, so getFormat callers must handle a value built without one.
	 */
	public InsNRNum(Numeric val, InsightNarrationType narrationType)
	{
		super(narrationType);
		this.val = val;
	}

	public InsNRNum(Format format, Numeric val, InsightNarrationType narrationType)
	{
		super(narrationType);
		this.val = val;
		this.format = format;
	}

	public Numeric getVal()
	{
		return val;
	}

	public Format getFormat()
	{
		return format;
	}

}
