/*
 * Static builders that each return a new org.json JSONObject describing one chat UI element: plain
 * or HTML text, a code block for a query or a formula, a button, or a confirmation that holds an
 * array of buttons. Objects from getButtonComponent can be gathered into a JSONArray and passed to
 * getConfirmationComponent. No builder checks its arguments; org.json drops a key whose value is
 * null, so null arguments simply leave their keys out.
 */
package com.zoho.nlp.conversation.skills.action.UIComponents;

import org.json.JSONArray;
import org.json.JSONObject;

public class UIComponentsUtil {
	
	/**
	 * Delegates with a null errorType, so the returned object has no errorType key at all rather
	 * than a JSON null.
	 */
	public static JSONObject getTextComponent(String message) {
		
		return getTextComponent(message, null);
	}
	
	public static JSONObject getTextComponent(String message, String errorType) {
		
		JSONObject componentObj = new JSONObject();
		componentObj.put("componentType", "textContent");
		componentObj.put("text", message);
		componentObj.put("errorType", errorType);
		
		return componentObj;
	}
	
	/**
	 * Same shape as the text component, but tagged htmlContent instead of textContent; with a null
	 * errorType the key is omitted.
	 */
	public static JSONObject getHTMLComponent(String message) {
		
		return getHTMLComponent(message, null);
	}
	
	public static JSONObject getHTMLComponent(String message, String errorType) {
		
		JSONObject componentObj = new JSONObject();
		componentObj.put("componentType", "htmlContent");
		componentObj.put("text", message);
		componentObj.put("errorType", errorType);
		
		return componentObj;
	}
	
	/**
	 * Query and formula components both use componentType code and store componentGroup as the
	 * string "0", not as a number.
	 */
	public static JSONObject getQueryTableComponent(String query, String title) {
		
		JSONObject componentObj = new JSONObject();
		componentObj.put("componentType", "code");
		componentObj.put("query", query);
		componentObj.put("title", title);
		componentObj.put("componentGroup", "0");
		
		return componentObj;
	}
	
	/**
	 * Adds formulaType and tableObjId to the fields of a query component; any of the four
	 * arguments may be null, and the matching key is then left out.
	 */
	public static JSONObject getFormulaComponent(String query, String formulaType, String title, String tableObjId) {
		
		JSONObject componentObj = new JSONObject();
		componentObj.put("componentType", "code");
		componentObj.put("formulaType", formulaType);
		componentObj.put("query", query);
		componentObj.put("title", title);
		componentObj.put("tableObjId", tableObjId);
		componentObj.put("componentGroup", "0");
		
		return componentObj;
	}
	
	/**
	 * Pairs a label with an execute message. Unlike the other builders, it sets neither
	 * componentType nor componentGroup.
	 */
	public static JSONObject getButtonComponent(String buttonName, String executeMessage) {
		
		JSONObject componentObj = new JSONObject();
		componentObj.put("text", buttonName);
		componentObj.put("execute", executeMessage);
		
		return componentObj;
	}
	
	/**
	 * Wraps the message and the given buttons array in a confirmation component that belongs to
	 * component group "0".
	 */
	public static JSONObject getConfirmationComponent(String message, JSONArray buttons) {
		
		JSONObject componentObj = new JSONObject();
		componentObj.put("componentGroup", "0");
		componentObj.put("componentType", "confirmation");
		componentObj.put("text", message);
		componentObj.put("buttons", buttons);
		
		return componentObj;
	}
}
