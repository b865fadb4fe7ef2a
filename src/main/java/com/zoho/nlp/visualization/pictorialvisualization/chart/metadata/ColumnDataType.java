/*
 * Base for per-kind column details; it keeps an optional Format and leaves JSON building to each
 * subclass.
 */
package com.zoho.nlp.visualization.pictorialvisualization.chart.metadata;

import org.json.JSONObject;

public abstract class ColumnDataType
{
	private final Format format;

	public ColumnDataType(Format format)
	{
		this.format=format;
	}
	
	public Format getFormat()
	{
		return format;
	}
	
	public abstract JSONObject toJSON();
}
