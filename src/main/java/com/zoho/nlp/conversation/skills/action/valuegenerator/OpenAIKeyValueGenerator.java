/*
 * Key value generator with no logic of its own: it hands the skill holder, query details, key
 * name, service context and database details to the matches handler's getValueForKey and returns
 * that array as is.
 */
package com.zoho.nlp.conversation.skills.action.valuegenerator;

import com.zoho.nlp.conversation.skills.SkillObjectHolder;
import com.zoho.nlp.conversation.skills.action.ActionSkillMatchesHandler;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.querydetails.QueryDetails;

import org.json.JSONArray;

public class OpenAIKeyValueGenerator implements ModuleKeyValueGenerator {
	
	@Override
	public JSONArray generateValueForKey(SkillObjectHolder skillObjectHolder,
			ActionSkillMatchesHandler actionSkillMatchesHandler, QueryDetails queryDetails, String keyName,
			Object serviceContext, DBDetails dbDetails) {
		// A null handler throws NullPointerException here.
		return actionSkillMatchesHandler.getValueForKey(skillObjectHolder, queryDetails, keyName, serviceContext, dbDetails);
	}
}
