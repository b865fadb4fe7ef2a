/*
 * Contract for producing a JSON array of values for a named key from the skill objects, matches
 * handler, query details, service context and database details.
 */
package com.zoho.nlp.conversation.skills.action.valuegenerator;

import com.zoho.nlp.conversation.skills.SkillObjectHolder;
import com.zoho.nlp.conversation.skills.action.ActionSkillMatchesHandler;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.querydetails.QueryDetails;

import org.json.JSONArray;

public interface ModuleKeyValueGenerator {
	public JSONArray generateValueForKey(SkillObjectHolder skillObjectHolder,ActionSkillMatchesHandler actionSkillMatchesHandler,QueryDetails queryDetails,String keyName,Object serviceContext,DBDetails dbDetails);
}
