/*
 * Pairs a template id with its parsed prompt. GuidedConversationTemplatesLoader builds one per
 * form-entity element and keys its map by this name.
 */
package com.zoho.nlp.conversation.skills.action.guidedconversation;

public class GuidedConversationFormEntity 
{

	/**
	 * Text of the template's id element, trimmed; null when that element is missing.
	 */
	private String name;
	
	private GuidedConversationPrompt guidedConversationPrompt;
	
	
	public GuidedConversationFormEntity(String name, GuidedConversationPrompt guidedConversationPrompt) {
		this.name = name;
		this.guidedConversationPrompt = guidedConversationPrompt;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public GuidedConversationPrompt getGuidedConversationPrompt() {
		return guidedConversationPrompt;
	}

	public void setGuidedConversationPrompt(GuidedConversationPrompt guidedConversationPrompt) {
		this.guidedConversationPrompt = guidedConversationPrompt;
	}
}
