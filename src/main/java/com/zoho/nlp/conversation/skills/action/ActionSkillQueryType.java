package com.zoho.nlp.conversation.skills.action;

/**
 * An enum which defines types of queries handled by this ActionSkill.
 */
public enum ActionSkillQueryType {

	/**
	 * FOLLOWUP and FORM name queries that depend on earlier conversation state, and DIRECT names
	 * one that does not.
	 */
	DIRECT, FOLLOWUP, FORM
}
