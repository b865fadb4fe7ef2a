/*
 * Line chart variant that reuses the base JSON and tags it with the line type and the single
 * smooth line subtype.
 */
package com.zoho.nlp.visualization.pictorialvisualization.chart.line;

import com.zoho.nlp.visualization.pictorialvisualization.chart.chartdata.ChartData;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.Highlighters;
import com.zoho.nlp.visualization.pictorialvisualization.chart.metadata.MetaData;
import com.zoho.nlp.visualization.pictorialvisualization.viztype.VizSubType;
import com.zoho.nlp.visualization.pictorialvisualization.viztype.VizType;

import org.json.JSONObject;

public class SingleSmoothLine extends LineVisualization
{
	/**
	 * These values are fixed for the class, and the subtype is what sets this output apart from
	 * MultiSmoothLine's.
	 */
	private final VizType vizType=VizType.LINE;
	private final VizSubType vizSubType=VizSubType.SINGLE_SMOOTH_LINE;

	public SingleSmoothLine(ChartData[] chartData, MetaData metaData, Highlighters highlighters)
	{
		super(chartData, metaData, highlighters);
	}
	
	@Override
	public JSONObject toPictorialJSON()
	{
		// The two type keys go in only after a non-null base result, so without chart data or
		// metadata the caller gets null.
		JSONObject jsonObject=super.toPictorialJSON();
		if(jsonObject!=null)
		{
			jsonObject.put("visualType", vizType);
			jsonObject.put("visualSubType", vizSubType);
		}
		return jsonObject;
	}
}
