/*
 * Holds a causal change for a category: the change type, the target date and the affected insight
 * column. Only the change type and date are serialized.
 */
package com.zoho.nlp.visualization.diagnostics.response;

import com.zoho.nlp.insights.dataholder.InsightColumn;

import org.json.JSONObject;

public class CausalChange 
{
	private String category;
	private String changeType; 
	private String targetDate;
	private InsightColumn insightColumn;
	
	/**
	 * The parameter "change" is stored as changeType, and the column comes before the target date
	 * in the argument list.
	 */
	public CausalChange(String category, String change, InsightColumn insightColumn, String targetDate) 
	{
		this.category = category;
		this.changeType = change;
		this.insightColumn = insightColumn;
		this.targetDate = targetDate;
	}

	public String getCategory() 
	{
		return category;
	}

	public String getChangeType()
	{
		return changeType;
	}

	public  String getTargetDate() 
	{
		return targetDate;
	}
	
	public InsightColumn getInsightColumn() 
	{
		return insightColumn;
	}
	
	/**
	 * category and insightColumn are left out; only "changeType" and "dateValue" are emitted.
	 */
	public JSONObject toJSON()
	{
		JSONObject causalChangeJSON = new JSONObject();
		
		causalChangeJSON.put("changeType", getChangeType());
		causalChangeJSON.put("dateValue", getTargetDate());
		
		return causalChangeJSON;
	}
}
