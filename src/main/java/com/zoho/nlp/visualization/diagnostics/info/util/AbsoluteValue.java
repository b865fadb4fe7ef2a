/*
 * Holds a category and its value as strings and serializes them into a JSON object.
 */
package com.zoho.nlp.visualization.diagnostics.info.util;

import org.json.JSONObject;

public class AbsoluteValue 
{
	private String category;
	private String categoryVal;
	
	public AbsoluteValue(String category, String categoryVal) 
	{
		this.category = category;
		this.categoryVal = categoryVal;
	}

	public String getCategory() 
	{
		return category;
	}

	public String getCategoryVal() 
	{
		return categoryVal;
	}

	/**
	 * categoryVal is written under "value". With org.json, a null field drops its key instead of
	 * storing null.
	 */
	public JSONObject toJSON()
	{
		JSONObject jsonObject = new JSONObject();
		
		jsonObject.put("category", category);
		jsonObject.put("value", categoryVal);
		
		return jsonObject;
	}
}
