/*
 * Supplies action data straight from the SkillObjectHolder. Both methods return what the holder's
 * getters give, and the user query is ignored, so every query sees the same set of actions.
 */
package com.zoho.nlp.modelpromptsDetails;

import com.zoho.nlp.conversation.modules.ActionDetails;
import com.zoho.nlp.conversation.modules.KeyDescription;
import com.zoho.nlp.conversation.skills.SkillObjectHolder;

import java.util.HashMap;

public class ModelPromptXMLSourceDataLoader implements ModelPromptDataExtractor {

	@Override
	public HashMap<String, ActionDetails> getConversationActionDetails(String userQuery,
			SkillObjectHolder skillObjectHolder) {
		return skillObjectHolder.getActionNameVsActionDetails();
	}
	
	@Override
	public HashMap<String, KeyDescription> getKeyVsDescriptionActionDetails(SkillObjectHolder skillObjectHolder) {
		return skillObjectHolder.getKeyVsKeyDescriptionDetails();
	}
	
}
