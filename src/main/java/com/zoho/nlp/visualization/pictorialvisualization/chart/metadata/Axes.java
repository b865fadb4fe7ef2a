/*
 * Holds the x axis indices and a list of y index arrays, and writes each under "x" or "y" only
 * when it is non-null.
 */
package com.zoho.nlp.visualization.pictorialvisualization.chart.metadata;

import java.util.List;

import org.json.JSONObject;

public class Axes
{
	private final Integer[] x;
	private final List<Integer[]> y;
	
	public Axes(Integer[] x,List<Integer[]> y)
	{
		this.x=x;
		this.y=y;
	}
	
	public JSONObject toJSON()
	{
		JSONObject jsonObject=new JSONObject();
		if(x!=null)
		{
			jsonObject.put("x",x);
		}
		if(y!=null)
		{
			jsonObject.put("y",y);
		}
		return jsonObject;
	}
}
