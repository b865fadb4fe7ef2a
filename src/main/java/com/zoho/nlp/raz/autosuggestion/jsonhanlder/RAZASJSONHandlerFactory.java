/*
 * Picks the JSON handler from the query's "resv" field. A missing field counts as 1; 2 gives
 * RefinedASJSONHandler, and 1 or any other number gives ASJSONHandler.
 */
package com.zoho.nlp.raz.autosuggestion.jsonhanlder;

import com.zoho.nlp.autosuggestion.jsonhanlder.ASJSONHandlerFactory;
import com.zoho.nlp.autosuggestion.jsonhanlder.ASJSONHandlerInterface;

import org.json.JSONObject;

public class RAZASJSONHandlerFactory extends ASJSONHandlerFactory {

	@Override
	public ASJSONHandlerInterface getInstance(String queryJSON) {
		
		JSONObject queryJSONObj = new JSONObject(queryJSON);
				
		int version = 1; 
		if(queryJSONObj.has("resv")) {
			version = queryJSONObj.getInt("resv");
		}
		
		return getInstance(version);
	}	
	
	private static ASJSONHandlerInterface getInstance(int version) {
		switch(version) {
			case 1 : return new ASJSONHandler();
			case 2 : return new RefinedASJSONHandler();
			default : return new ASJSONHandler();
		}
	}	
}
