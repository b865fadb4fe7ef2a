/*
 * Holds the result of one complex query: the query type given at construction, plus a pictorial
 * JSON object or array, an HTML response, an output type and insight data, all reached through
 * Lombok-generated getters and setters.
 */
package com.zoho.nlp.raz.dataholder;

import com.zoho.nlp.raz.complexqueries.ComplexQueryType;
import com.zoho.nlp.visualization.narration.InsightData;

import lombok.Getter;
import lombok.Setter;

import org.json.JSONArray;
import org.json.JSONObject;

@Setter
@Getter
public class ComplexQueryOutput {
	private ComplexQueryType type;
	private JSONObject pictorialJSON;
	private String htmlResponse;
	private String outputType;
	private JSONArray pictorialJSONArray;
	private InsightData insightData;
	
	public ComplexQueryOutput( ComplexQueryType complexQueryType ) {
		type = complexQueryType;
	}
}
