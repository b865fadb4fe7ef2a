/*
 * Reads and writes a "qd" entry inside the server-info JSON of a query JSON through the wrapped
 * handler, so conversation query details travel with the request.
 */
package com.zoho.nlp.raz.conversation.autosuggestion;

import com.zoho.nlp.autosuggestion.jsonhanlder.ASJSONHandlerInterface;

import org.json.JSONObject;

public class ConvASJSONHandler {

	ASJSONHandlerInterface aSJSONHandler;

	public ConvASJSONHandler(ASJSONHandlerInterface aSJSONHandler) {
		this.aSJSONHandler = aSJSONHandler;
	}

	/**
	 * Returns "qd" as a string, or "" when server info is missing or has no such key.
	 */
	public String getQueryDetails(String queryJSON) {
		String serverInfo = aSJSONHandler.getServerInfo(queryJSON);
		if (serverInfo != null) {
			JSONObject serverInfoObj = new JSONObject(serverInfo);

			if (serverInfoObj.has("qd")) {
				return serverInfoObj.get("qd").toString();
			}
		}
		return "";
	}

	public String setQueryDetails(String queryJSON, String queryDetails) {
		String serverInfo = aSJSONHandler.getServerInfo(queryJSON);
		if (serverInfo != null) {
			JSONObject serverInfoObj = new JSONObject(serverInfo);
			// An empty or null value leaves "qd" as it was, though server info is still written
			// back.
			if (queryDetails != null && !queryDetails.isEmpty()) {
				serverInfoObj.put("qd", new JSONObject(queryDetails));
			}
			queryJSON = aSJSONHandler.setServerInfo(queryJSON, serverInfoObj.toString());
		}
		return queryJSON;
	}
}
