/*
 * Base for line charts that bundles series data, metadata and optional highlighters and turns them
 * into one nested JSON object. Subclasses call toPictorialJSON through super and then add their
 * own type keys, so every line chart shares the shape built here.
 */
package com.zoho.nlp.visualization.pictorialvisualization.chart.line;

import com.zoho.nlp.visualization.pictorialvisualization.chart.chartdata.ChartData;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.Highlighters;
import com.zoho.nlp.visualization.pictorialvisualization.chart.metadata.MetaData;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class LineVisualization
{
	private final ChartData[] chartData;
	private final MetaData metaData;
	private final Highlighters highlighters;
	
	public LineVisualization(ChartData[] chartData, MetaData metaData, Highlighters highlighters)
	{
		this.chartData=chartData;
		this.metaData=metaData;
		this.highlighters=highlighters;
	}
	
	public ChartData[] getChartData()
	{
		return chartData;
	}
	
	public MetaData getMetaData()
	{
		return metaData;
	}
	
	public Highlighters getHighlighters()
	{
		return highlighters;
	}
	
	/**
	 * Returns null unless both chart data and metadata are set. Otherwise it builds
	 * {"seriesdata":{"chartdata":[...]},"metadata":{...}} and adds "highlighters" only when one is
	 * present.
	 */
	public JSONObject toPictorialJSON()
	{
		if((getChartData()!=null) && (getMetaData()!=null))
		{
			JSONObject jsonObject=new JSONObject();
			JSONObject chartJSONObject=new JSONObject();
			JSONArray jsonArray=new JSONArray();
			// Each element's toJSON result is appended in array order. An empty array yields an
			// empty "chartdata" list, and a null element would throw.
			for(ChartData chartData : getChartData())
			{
				jsonArray.put(chartData.toJSON());
			}
			chartJSONObject.put("chartdata", jsonArray);
			jsonObject.put("seriesdata", chartJSONObject);
			jsonObject.put("metadata", getMetaData().toJSON());
			if(getHighlighters()!=null)
			{
				jsonObject.put("highlighters", getHighlighters().toJSON());
			}
			return jsonObject;
		}
		return null;
	}
}
