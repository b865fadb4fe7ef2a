/*
 * Categorical diagnostic factor that stores a string array and returns that same array reference.
 */
package com.zoho.nlp.insights.diagnostic;

public class DiagnosticIndvCategoricalFactor extends DiagnosticCategorialFactor
{

	protected String[] data;

	public DiagnosticIndvCategoricalFactor(String[] data)
	{
		this.data = data;
	}

	public String[] getData()
	{
		return this.data;
	}

}
