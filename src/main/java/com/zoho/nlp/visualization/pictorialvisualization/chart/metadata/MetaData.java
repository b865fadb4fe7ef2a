/*
 * Gathers the axes and column descriptions and emits them as "axes" and "columns", skipping either
 * one when it is null.
 */
package com.zoho.nlp.visualization.pictorialvisualization.chart.metadata;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class MetaData
{
	private final Axes axes;
	private final Column[] columns;
		
		public MetaData(Axes axes, Column[] columns)
		{	
			this.axes=axes;
			this.columns=columns;
		}
		
		public JSONObject toJSON()
		{
			JSONObject jsonObject=new JSONObject();
			if(axes!=null)
			{
				jsonObject.put("axes",axes.toJSON());
			}
			if(columns!=null)
			{
				// Column objects are collected in array order, so the output list matches the
				// columns array index for index; a null entry would throw.
				List<JSONObject> columnsList=new LinkedList<>();
				for(Column column : columns )
				{
					columnsList.add(column.toJSON());
				}
				jsonObject.put("columns", columnsList);
			}
			return jsonObject;
		}
	}
