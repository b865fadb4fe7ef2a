/*
 * Records each action's API details under its action name and calls process on every module of
 * each action. The getter exposes that map, so it stays empty until populate has run.
 */
package com.zoho.nlp.modelpromptsDetails;

import com.zoho.nlp.conversation.modules.ActionAPIDetails;
import com.zoho.nlp.conversation.modules.ActionDetails;
import com.zoho.nlp.conversation.modules.ModuleDetails;

import java.util.HashMap;
import java.util.Map;

public class ExtractedDataDetails
{
	private HashMap<String, ActionAPIDetails> actionAPIDetailsHashMap = new HashMap<String, ActionAPIDetails>();
	
	public void populate(HashMap<String, ActionDetails> conversationActionDetails) {
		for(Map.Entry<String, ActionDetails> entry : conversationActionDetails.entrySet()) {
	    	ActionDetails actionDetails = entry.getValue();
	    	// The key is the action's own name, not the entry key. Actions sharing a name keep
	    	// whichever one is visited last.
	    	actionAPIDetailsHashMap.put(actionDetails.getActionName(), actionDetails.getApiDetails());
	    	ModuleDetails[] moduleDetails = actionDetails.getModuleDetailsArr();
	    	for(ModuleDetails moduleDetail: moduleDetails) {
	    		moduleDetail.process();
	    	}
	    } 
	}
	
	public HashMap<String, ActionAPIDetails> getActionAPIDetailsHashMap() {
		return actionAPIDetailsHashMap;
	}
}
