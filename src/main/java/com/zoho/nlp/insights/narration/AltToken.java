/*
 * Holds one alternate token: a display style (ordered list, unordered list or text), a meta or
 * data kind, and its string values. getJSON writes them under the keys ALT_TOKEN_STYLE,
 * ALT_TOKEN_TYPE and ALT_TOKEN_VALUES, and toString returns that JSON text.
 */
package com.zoho.nlp.insights.narration;

import org.json.JSONArray;
import org.json.JSONObject;

public class AltToken {

	public enum Style{
		ORDERED_LIST,
		UNORDERED_LIST,
		TEXT,
		
	};
	
	public enum Type{
		META_ALT_TOKEN,
		DATA_ALT_TOKEN
	};
	
	private final  AltToken.Style style;
	private final AltToken.Type type;
	private final String[] values;
	
	/**
	 * The varargs array is stored by reference, so getValues hands back that same array.
	 */
	public AltToken(AltToken.Style eachTokenStyle, AltToken.Type type, String... values) {
		this.style=eachTokenStyle;
		this.type=type;
		this.values=values;
	}

	public JSONObject getJSON() {
		
		JSONObject object=new JSONObject();
		JSONArray valueArray=new JSONArray();
		for(String each:values) {
			valueArray.put(each);
		}
		object.put("ALT_TOKEN_STYLE", style.name());
		object.put("ALT_TOKEN_TYPE", type.name());
		object.put("ALT_TOKEN_VALUES", valueArray);
		return object;
	}
	
	public String[] getValues() {
		return values;
	}
	
	@Override
	public String toString() {
		return getJSON().toString();
	}
}
