/*
 * Ordinal column details carry only a format, written under "format" when set, so an unset format
 * gives an empty object.
 */
package com.zoho.nlp.visualization.pictorialvisualization.chart.metadata;

import org.json.JSONObject;

public class OrdinalDataType extends ColumnDataType
{
	public OrdinalDataType(Format format)
	{
		super(format);
	}

	@Override
	public JSONObject toJSON()
	{
		JSONObject jsonObject=new JSONObject();
		if(super.getFormat()!=null)
		{
			jsonObject.put("format",getFormat().toJSON());
		}
		return jsonObject;
	}
}
