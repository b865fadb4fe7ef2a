/*
 * Base for display formats, holding the array separator that each subclass writes as
 * "arraySeparator" when it is non-null.
 */
package com.zoho.nlp.visualization.pictorialvisualization.chart.metadata;

import org.json.JSONObject;

public abstract class Format
{
	private final String arraySeparator;

	public Format(String arraySeparator)
	{
		this.arraySeparator=arraySeparator;
	}

	public String getArraySeparator()
	{
		return arraySeparator;
	}

	public abstract JSONObject toJSON();
	
}
