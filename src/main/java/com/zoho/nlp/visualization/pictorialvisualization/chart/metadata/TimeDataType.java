/*
 * Time column details: a sub function, an input format string and an optional display format, each
 * written only when non-null.
 */
package com.zoho.nlp.visualization.pictorialvisualization.chart.metadata;

import com.zoho.nlp.visualization.pictorialvisualization.chart.SubFunction;

import org.json.JSONObject;

public class TimeDataType extends ColumnDataType
{
	private final SubFunction subFunction;
	private final String inputFormat;
	
	public TimeDataType(Format format,SubFunction subFunction,String inputFormat)
	{
		super(format);
		this.subFunction=subFunction;
		this.inputFormat=inputFormat;
	}
	
	@Override
	public JSONObject toJSON()
	{
		// The sub function object is stored as given under "subfunction". With all three fields
		// null, Column still gets an empty object under "time".
		JSONObject jsonObject=new JSONObject();
		if(subFunction!=null)
		{
			jsonObject.put("subfunction", subFunction);
		}
		if(inputFormat!=null)
		{
			jsonObject.put("inputformat", inputFormat);
		}
		if(super.getFormat()!=null)
		{
			jsonObject.put("format",getFormat().toJSON());
		}
		return jsonObject;
	}
}
