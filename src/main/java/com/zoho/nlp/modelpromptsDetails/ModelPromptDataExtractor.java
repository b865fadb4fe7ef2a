/*
 * Contract for sources of action data: one method returns the actions relevant to a user query,
 * keyed by action name, and the other returns key descriptions.
 */
package com.zoho.nlp.modelpromptsDetails;

import com.zoho.nlp.conversation.modules.ActionDetails;
import com.zoho.nlp.conversation.modules.KeyDescription;
import com.zoho.nlp.conversation.skills.SkillObjectHolder;

import java.util.HashMap;

public interface ModelPromptDataExtractor {
	public HashMap<String, ActionDetails> getConversationActionDetails(String userQuery, SkillObjectHolder skillObjectHolder);
	public HashMap<String, KeyDescription> getKeyVsDescriptionActionDetails(SkillObjectHolder skillObjectHolder);
}
