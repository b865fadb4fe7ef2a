package com.zoho.nlp.visualization.pictorialvisualization.chart.metadata;

import org.json.JSONObject;

/**
 * Display format for time values, made of an optional array separator and specifier.
 */
public class TimeDataTypeFormat extends Format
{
	private final String specifier;
	
	public TimeDataTypeFormat(String arraySeparator,String specifier)
	{
		super(arraySeparator);
		this.specifier=specifier;
	}
	
	@Override
	public JSONObject toJSON()
	{
		// With both fields null the object stays empty and the method returns null.
		JSONObject jsonObject=new JSONObject();
		if(getArraySeparator()!=null)
		{
			jsonObject.put("arraySeparator", getArraySeparator());
		}
		if(specifier!=null)
		{
			jsonObject.put("specifier", specifier);
		}
		// null when nothing is set, so the "format" key is left out by the caller
		return jsonObject.length()>0?jsonObject:null;
	}
}
