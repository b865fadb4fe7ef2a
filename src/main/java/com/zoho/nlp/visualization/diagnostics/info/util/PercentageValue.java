/*
 * Holds a percentage value with its change direction and serializes both into a JSON object.
 */
package com.zoho.nlp.visualization.diagnostics.info.util;

import org.json.JSONObject;

public class PercentageValue
{
	private String value;
	private String changeDirection;
	
	public PercentageValue(String value, String changeDirection)
	{
		this.value = value;
		this.changeDirection = changeDirection;
	}

	public String getValue() 
	{
		return value;
	}

	public String getChangeDirection()
	{
		return changeDirection;
	}
	
	/**
	 * changeDirection is written under the key "type", not "direction".
	 */
	public JSONObject toJSON()
	{
		JSONObject jsonObject = new JSONObject();
		
		jsonObject.put("value", value);
		jsonObject.put("type", changeDirection);
		
		return jsonObject;
	}
}
