package com.zoho.nlp.conversation.skills.action.guidedconversation;

/**
 * The prompt of a guided-conversation template: the text asked for a missing form key and the
 * list of choices offered with it.
 */
public class GuidedConversationPrompt 
{

	/**
	 * Both fields stay null until their setters run.
	 */
	private String text;
	
	private String[] list;
	
	
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setList(String[] list) {
		this.list = list;
	}
}
