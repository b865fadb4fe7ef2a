/*
 * Static helpers that build the JSON fragments of a diagnostic request, plus two lookups.
 * getFullDateRangeJSON combines the outputs of the column, range and criteria-value builders into
 * one object.
 */
package com.zoho.nlp.visualization.diagnostics.info.util;

import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.category.InsightCategory;
import com.zoho.nlp.insights.insightdata.PercentChangeRecentPeriodInsight;
import com.zoho.nlp.insights.trace.InsightsTracer;
import com.zoho.nlp.stats.Stats;
import com.zoho.nlp.visualization.narration.InsightData;

import java.util.Map;

import org.json.JSONObject;

public class DiagnosticInfoUtil
{
	/**
	 * Produces the same three-key shape as getDiagnosticCriteriaJSON; only the caller's use tells
	 * them apart.
	 */
	public static JSONObject getAnalyseColumnJSON(String tableId, String columnId, Function function)
	{
		JSONObject jsonObject = new JSONObject();
		
		jsonObject.put("tableid", tableId);
		jsonObject.put("columnid", columnId);
		jsonObject.put("function", function);
		
		return jsonObject;
	}
	
	public static JSONObject getDiagnosticCriteriaJSON(String tableId, String columnId, Function function)
	{
		JSONObject jsonObject = new JSONObject();
		
		jsonObject.put("tableid", tableId);
		jsonObject.put("columnid", columnId);
		jsonObject.put("function", function);
		
		return jsonObject;
	}
	
	/**
	 * Yields {"type":"range","range":{"from":start,"to":end}}.
	 */
	public static JSONObject getDateRangeJSON(String start, String end)
	{
		JSONObject jsonObject = new JSONObject();
		
		jsonObject.put("type", "range");
		
		JSONObject range = new JSONObject();
		range.put("from", start);
		range.put("to", end);
		
		jsonObject.put("range", range);
		
		return jsonObject;
	}
	
	/**
	 * "change" is always set, while "changevalue" and "type" are added only when their arguments
	 * are non-null.
	 */
	public static JSONObject getCriteriaValJSON(String change, String value, String type)
	{
		JSONObject jsonObject = new JSONObject();
		
		jsonObject.put("change", change);
		
		if (null != value)
			jsonObject.put("changevalue", value);
		if (null != type)
			jsonObject.put("type", type);
		
		return jsonObject;
	}
	
	/**
	 * criteriaJSON must hold "tableid", "columnid" and "function" readable as strings, or
	 * getString throws JSONException. Only those three keys are copied, and rangeJSON and
	 * valueJSON are nested inside the "diagnostic_criteria" object.
	 */
	public static JSONObject getFullDateRangeJSON(JSONObject analyseJSON, JSONObject criteriaJSON, JSONObject rangeJSON, JSONObject valueJSON)
	{
		JSONObject jsonObject = new JSONObject();
		
		jsonObject.put("analyse_column", analyseJSON);
		
		JSONObject diagnosticCriteriaJSON = new JSONObject();
		
		diagnosticCriteriaJSON.put("tableid", criteriaJSON.getString("tableid"));
		diagnosticCriteriaJSON.put("columnid", criteriaJSON.getString("columnid"));
		diagnosticCriteriaJSON.put("function", criteriaJSON.getString("function"));
		diagnosticCriteriaJSON.put("diagnostic_criteria_value", rangeJSON);
		diagnosticCriteriaJSON.put("value", valueJSON);
		
		jsonObject.put("diagnostic_criteria", diagnosticCriteriaJSON);
		
		return jsonObject;
	}
	
	/**
	 * Only PercentChangeRecentPeriodInsight maps to a category; every other input returns null,
	 * which callers must handle.
	 */
	public static InsightCategory getInsightCategory(InsightData insightData)
	{
		if (insightData instanceof PercentChangeRecentPeriodInsight)
			return InsightCategory.RECENT_PERIOD_CHANGE;
		
		return null;
	}
	
	/**
	 * Returns an empty string, not null, when the tracer has no "REQ_ID" statistic.
	 */
	public static String getRequestId(InsightsTracer insightsTracer)
	{
		Map<String, Stats> statsMap = insightsTracer.getStatsMap();
		
		if (statsMap.containsKey("REQ_ID"))
			return statsMap.get("REQ_ID").getStatsInStr();
		
		return "";
	}
}
