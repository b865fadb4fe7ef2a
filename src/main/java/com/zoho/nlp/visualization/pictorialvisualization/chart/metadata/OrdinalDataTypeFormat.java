/*
 * Ordinal display settings: array separator, prefix and suffix, each optional and written only
 * when non-null.
 */
package com.zoho.nlp.visualization.pictorialvisualization.chart.metadata;

import org.json.JSONObject;

public class OrdinalDataTypeFormat extends Format
{
	private final String prefix;
	private final String suffix;
		
	public OrdinalDataTypeFormat(String arraySeparator,String prefix, String suffix)
	{
		super(arraySeparator);
		this.prefix=prefix;
		this.suffix=suffix;
	}

	public String getPrefix()
	{
		return prefix;
	}

	public String getSuffix()
	{
		return suffix;
	}

	@Override
	public JSONObject toJSON()
	{
		// Keys follow the same skip-if-null rule as the numeric format; setting only a prefix, for
		// instance, yields an object with that single key.
		JSONObject jsonObject=new JSONObject();
		if(getArraySeparator()!=null)
		{
			jsonObject.put("arraySeparator", getArraySeparator());
		}
		if(getPrefix()!=null)
		{
			jsonObject.put("prefix", getPrefix());
		}
		if(getSuffix()!=null)
		{
			jsonObject.put("suffix", getSuffix());
		}
		// null when nothing is set, so the "format" key is left out by the caller
		return jsonObject.length()>0?jsonObject:null;
	}
}
