/*
 * Builds the JSON for a pie chart from the chart data and metadata held by the base class, and
 * tags it with the pie visualization type.
 */
package com.zoho.nlp.visualization.pictorialvisualization.chart.pie;

import com.zoho.nlp.visualization.pictorialvisualization.chart.chartdata.ChartData;
import com.zoho.nlp.visualization.pictorialvisualization.chart.metadata.MetaData;
import com.zoho.nlp.visualization.pictorialvisualization.viztype.VizType;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pie Visualization class
 */
public class DefaultPieVisualization extends PieVisualization {

	private final VizType vizType = VizType.PIE;

	/**
	 * Constructor for DefaultPieVisualization
	 */
	public DefaultPieVisualization(ChartData[] pieData, MetaData metadata) {
		super(pieData, metadata);
	}

	/**
	 * Converts the PieVisualization data into a JSON
	 * @return JSON containing the data
	 */
	public JSONObject toPictorialJSON() {
		// Returns null unless both data and metadata are set; otherwise the result has the shape
		// {visualType, seriesdata: {chartdata: [...]}, metadata}.
		if(getChartData()!=null &&  getMetaData() != null){
			JSONObject chartJson1 = new JSONObject();
			JSONObject chartJson1second = new JSONObject();
			JSONArray dataPointsJsonArr = new JSONArray();

			// Data points keep the array's order, and each is serialized by its own toJSON.
			for (ChartData chartDataElem : getChartData()) {
				dataPointsJsonArr.put(chartDataElem.toJSON());
			}

			chartJson1second.put("chartdata", dataPointsJsonArr);
			chartJson1.put("visualType", vizType);
			chartJson1.put("seriesdata", chartJson1second);
			chartJson1.put("metadata", getMetaData().toJSON());

			return chartJson1;
		}
		return null;
	}

}
