/*
 * Rewrites a version-1 autosuggestion query JSON string into the version-2 layout. Top-level keys
 * are copied as they are, "peqt" moves into "seninfo" as "eqt" and "qd" moves into "servinfo".
 * Selected tokens of "eqt" become character-ranged entries under "si", and "resv" is set to 2, the
 * field RAZASJSONHandlerFactory reads to pick a handler.
 */
package com.zoho.nlp.raz.autosuggestion.jsonhanlder;

import org.json.JSONArray;
import org.json.JSONObject;

public class ASJSONVersionConvertor {

	public static String convertV1toV2(String queryJSON) {
			
		JSONObject version1 = new JSONObject(queryJSON);
		JSONObject version2 = new JSONObject();		
		
		if(version1.has("eq")) {
			version2.put("eq", version1.get("eq"));
		}
		if(version1.has("sugaf")) {
			version2.put("sugaf", version1.get("sugaf"));
		}
		if(version1.has("rid")) {
			version2.put("rid", version1.get("rid"));
		}
		if(version1.has("tp")) {
			version2.put("tp", version1.get("tp"));
		}
		if(version1.has("peq")) {
			version2.put("peq", version1.get("peq"));
		}
		
		// "seninfo" and "servinfo" are always written, as empty objects when their source keys are
		// absent.
		JSONObject senInfo = new JSONObject();
		if(version1.has("peqt")) {
			senInfo.put("eqt", version1.get("peqt"));
		}
		version2.put("seninfo", senInfo);

		JSONObject servInfo = new JSONObject();
		if(version1.has("qd")) {
			servInfo.put("qd", version1.get("qd"));
		}
		version2.put("servinfo", servInfo);
			
		JSONArray selectedInfo = new JSONArray();
		if(version1.has("eqt")) {
			Object enteredQueryTokenObj = version1.get("eqt");
			if(enteredQueryTokenObj instanceof JSONArray) {
				selectedInfo = getSelectedInfoFromEnteredQueryToken((JSONArray)enteredQueryTokenObj);
			}
		}
		// "si" is written only when a token was selected, as an array wrapping the single
		// selected-info array.
		if(selectedInfo.length() > 0) {
			JSONArray temp = new JSONArray();
			temp.put((Object)selectedInfo);
			version2.put("si",(Object)temp);
		}		
		
		version2.put("resv", 2);
		return version2.toString();
	}

	/**
	 * Walks the tokens, keeping each token's inclusive character span from the length of its "tv".
	 * Tokens with "ts" true are changed in place: they lose "ts" and "tv", gain "s" and "e" (and
	 * "cs" 0 if they have "cid"), and are collected. For "show", " ", "sales" the spans are 0–3,
	 * 4–4 and 5–9.
	 */
	public static JSONArray getSelectedInfoFromEnteredQueryToken(JSONArray jsonArray) {

		JSONArray selectedInfo = new JSONArray();
		int start=0;
		int end=0;
		for(int i=0; i<jsonArray.length(); i++) {
			JSONObject tokenObj = (JSONObject)jsonArray.get(i);
			String tokenValue = tokenObj.getString("tv");
			end = (end + tokenValue.length() - 1);
			if(tokenObj.has("ts")) {
				boolean value = tokenObj.getBoolean("ts");
				if(value) {
					tokenObj.remove("ts");
					tokenObj.remove("tv");
					if(tokenObj.has("cid")) {
						tokenObj.put("cs", 0);
					}
					tokenObj.put("s", start);
					tokenObj.put("e", end);
					selectedInfo.put((Object)tokenObj);				
				}				
			}
			// Moves start one past the current token's last character and resets end to it, ready
			// for the next token.
			start = ++end;
			end = start;
		}
		
		return selectedInfo;
	}
	
}
