/*
 * Numeric column details: an optional scale type and an optional format, each written only when
 * set. With neither set, toJSON returns an empty object, which Column stores under "numeric".
 */
package com.zoho.nlp.visualization.pictorialvisualization.chart.metadata;

import org.json.JSONObject;

public class NumericDataType extends ColumnDataType
{
	private final String scaleType;

	public NumericDataType(Format format,String scaleType)
	{
		super(format);
		this.scaleType=scaleType;
	}
	
	@Override
	public JSONObject toJSON()
	{
		JSONObject jsonObject=new JSONObject();
		if(scaleType!=null)
		{
			jsonObject.put("scaletype", scaleType);
		}
		if(super.getFormat()!=null)
		{
			jsonObject.put("format",getFormat().toJSON());
		}
		return jsonObject;
	}
}
