/*
 * Collects error messages under each insight's name and renders them as an HTML bullet list or as
 * a JSON object. Callers record messages with addError, which appends to a per-name list so
 * repeated names share one entry. They then read the result through getErrorLogHTML, toJSONObject
 * or the live map, and all three read the same exceptionsMap state.
 */
package com.zoho.nlp.insights.exception;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ErrorLog collects the error messages of the insights, grouped by insight name.
 * 
 */
public class ErrorLog {
	private final Map<String, Integer> categoryVsFinderCount;
	/**
	 * A HashMap keeps no insertion order, so insights appear in the HTML and JSON output in hash
	 * order, not in the order errors were added.
	 */
	private final Map<String, ArrayList<String>> exceptionsMap = new HashMap<>();

	public ErrorLog() {
		categoryVsFinderCount = new HashMap<>();
	}

	public void addCategory(String categoryName, Integer finderCount) {
		categoryVsFinderCount.put(categoryName, finderCount);
	}

	/**
	 * Duplicates are kept: adding the same message twice for one insight stores it twice, in the
	 * order added.
	 */
	public void addError(String insightName, String exception) {
		if (exceptionsMap.containsKey(insightName)) {
			exceptionsMap.get(insightName).add(exception);
		} else {
			ArrayList<String> listOfExceptions = new ArrayList<>();
			listOfExceptions.add(exception);
			exceptionsMap.put(insightName, listOfExceptions);
		}
	}

	public String getErrorLogHTML() {
		StringBuilder errorLogHTMLBuilder = new StringBuilder("");
		// With nothing recorded the result is an empty string, not an empty heading and list.
		if (exceptionsMap.size() > 0) {
			errorLogHTMLBuilder.append("<br>");
			errorLogHTMLBuilder.append("Errors");
			errorLogHTMLBuilder.append("<ul style=\"list-style: disc outside none; margin-left: 2em;\">");
			Iterator<Map.Entry<String, ArrayList<String>>> iterator = exceptionsMap.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, ArrayList<String>> entry = iterator.next();
				String key = entry.getKey();
				ArrayList<String> value = entry.getValue();
				// An insight's messages are joined by commas with no spaces, so "Trend" with
				// ["A","B"] gives <li>Trend: A,B</li>.
				errorLogHTMLBuilder.append("<li>").append(key).append(": ").append(String.join(",", value)).append("</li>");
			}
			errorLogHTMLBuilder.append("</ul>");
		}
		return errorLogHTMLBuilder.toString();
	}

	/**
	 * Unlike the HTML form, the JSON always has the serverSideExceptions key, holding an empty
	 * array when nothing was logged. Each element puts the insight name under "class" and its
	 * messages under "exception".
	 */
	public JSONObject toJSONObject() {
		JSONObject errorObj = new JSONObject();
		JSONArray errorList = new JSONArray();
		for (Map.Entry<String, ArrayList<String>> entry : exceptionsMap.entrySet()) {
			String key = entry.getKey();
			ArrayList<String> value = entry.getValue();

			JSONObject error = new JSONObject();
			error.put("class", key);
			error.put("exception", new JSONArray(value));
			errorList.put(error);
		}
		errorObj.put("serverSideExceptions", errorList);

		return errorObj;

	}

	/**
	 * Returns the internal map itself, so changes made by the caller show up in later HTML and
	 * JSON output.
	 */
	public Map<String, ArrayList<String>> getExceptionsMap() {
		return exceptionsMap;
	}

}
