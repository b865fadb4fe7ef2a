/*
 * Holds the row and column details of a table result and serializes each one through its own
 * toJSON, under "columnDetails" and "rowDetails".
 */
package com.zoho.nlp.visualization.pictorialvisualization.chart.table;

import com.zoho.nlp.visualization.diagnostics.response.ColumnDetails;
import com.zoho.nlp.visualization.diagnostics.response.RowDetails;

import org.json.JSONObject;

public class TableVisualization {
	
	private RowDetails rowDetails;
	private ColumnDetails columnDetails;
	
	public TableVisualization(RowDetails rowDetails, ColumnDetails columnDetails) {
		super();
		this.columnDetails = columnDetails;
		this.rowDetails = rowDetails;
	}
	
	public JSONObject toJSON(){
		JSONObject jsonObject = new JSONObject();
		// Both details must be non-null here, or a NullPointerException is thrown.
		jsonObject.put("columnDetails", this.columnDetails.toJSON());
		jsonObject.put("rowDetails", this.rowDetails.toJSON());
		return jsonObject;
	}
}
