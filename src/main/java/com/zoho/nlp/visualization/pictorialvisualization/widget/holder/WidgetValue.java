/*
 * Pairs a label with a data part and nests their JSON under the keys label and data, leaving out a
 * part that is null.
 */
package com.zoho.nlp.visualization.pictorialvisualization.widget.holder;

import org.json.JSONObject;

public class WidgetValue
{
	public WidgetLabel widgetLabel;
	public WidgetData widgetData;

	public WidgetValue(WidgetLabel insightWidgetLabel, WidgetData insightWidgetData)
	{
		this.widgetLabel=insightWidgetLabel;
		this.widgetData=insightWidgetData;
	}
	
	public JSONObject toJSONObject()
	{
		// When both parts are null the method returns null rather than an empty object, so callers
		// must handle a null result.
		if(widgetLabel==null && widgetData==null)
		{
			return null;
		}
		JSONObject object=new JSONObject();
		if(widgetLabel!=null)
		{
			object.put("label", widgetLabel.toJSONObject());
		}
		if(widgetData!=null)
		{
			object.put("data", widgetData.toJSONObject());
		}
		return object;
	}

}
