/*
 * Holds one numeric criterion value and its unit type. Both start null, and addNumValue replaces
 * any earlier value instead of adding to it.
 */
package com.zoho.nlp.insights.diagnostic;

import com.zoho.nlp.scalarIdentifier.datamodel.Type;

public class DiagnosticNumericIndvCriteria
{
	private Double numValue;

	private Type unit;

	public void addNumValue(Double numValue)
	{
		this.numValue = numValue;
	}

	public Double getNumValue()
	{
		return numValue;
	}

	public void setUnit(Type unit)
	{
		this.unit = unit;
	}
	public Type getUnit()
	{
		return unit;
	}
}
