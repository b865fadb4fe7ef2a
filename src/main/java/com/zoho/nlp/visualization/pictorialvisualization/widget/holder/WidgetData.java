/*
 * Holds a widget's prefix, value and suffix, and writes each one that is not null into a JSON
 * object.
 */
package com.zoho.nlp.visualization.pictorialvisualization.widget.holder;

import org.json.JSONObject;

public class WidgetData
{
    /** The default WidgetData value.*/
    public static final String DEFAULTVALUE = "NONE";

	private String prefix;
	private String value;
	private String suffix;

	public WidgetData(String prefix,String value,String suffix)
	{
		this.prefix=prefix;
		this.suffix=suffix;
		this.value=value;
	}

	/**
	 * An instance with all three parts null still yields an empty object, never null, so callers
	 * need no null check.
	 */
	public JSONObject toJSONObject()
	{
		JSONObject object = new JSONObject();
		
		if(prefix!=null)
		{
			object.put("prefix", prefix);
		}
		
        if(value!=null)
		{
			object.put("value", value);
        }
		
        if(suffix!=null)
		{
			object.put("suffix", suffix);
        }
		
        return object;
    }
}
