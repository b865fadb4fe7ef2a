/*
 * Holds the guided-conversation data for either a whole action or one module key: prompt text, a
 * list of choices, and a list type that starts as "list". The key-level constructors identify the
 * key by action, module and key name. The action-level constructor leaves module and key null.
 * Every field can be changed through a setter, which is how GuidedConversationPopulator fills in
 * or refreshes prompts after an object is created.
 */
package com.zoho.nlp.conversation.skills.action.guidedconversation;

public class GuidedConversation 
{
	private String action;
	
	private String module;
	
	private String key;
	
	private String textResponse;
	
	private String listResponseType;
	
	/**
	 * Choices offered with the prompt; null until set. The getter returns this same array.
	 */
	private String[] listResponse;
	
	public GuidedConversation(String action, String module, String key) {
		this.action = action;
		this.module = module;
		this.key = key;
		this.textResponse = null;
		this.listResponse = null;
		this.listResponseType = GuidedConversationConstants.DEFAULT_LIST_RESPONSE_TYPE;
	}
	
	public GuidedConversation(String action, String module, String key, String textResponse) {
		// Reuses the key-level constructor, so the list type is still "list" and the list stays
		// null.
		this(action, module, key);
		this.textResponse = textResponse;
	}
	
	public GuidedConversation(String action, String module, String key, String textResponse, String[] listResponse) {
		this(action, module, key, textResponse);
		this.listResponse = listResponse;
	}
	
	/**
	 * Action-level form: module and key stay null, and text or list may be null.
	 */
	public GuidedConversation(String action, String textResponse, String[] listResponse) {
		this.action = action;
		this.textResponse = textResponse;
		this.listResponse = listResponse;
		this.module = null;
		this.key = null;
		this.listResponseType = GuidedConversationConstants.DEFAULT_LIST_RESPONSE_TYPE;
	}
	
	public String getAction() {
		return this.action;
	}
	
	public String getModule() 
	{
		return this.module;
	}
	
	public String getKey() {
		return this.key;
	}
	
	public String getTextResponse() {
		return this.textResponse;
	}
	
	public String getListResponseType() {
		return this.listResponseType;
	}
	
	public String[] getListResponse() {
		return this.listResponse;
	}
	
	public void setAction(String action) {
		this.action = action;
	}
	
	public void setModule(String module) {
		this.module = module;
	}
	
	public void setKey(String key) {
		this.key = key;
	}
	
	public void setTextResponse(String textResponse) {
		this.textResponse = textResponse;
	}
	
	public void setListResponse(String[] listResponse) {
		this.listResponse = listResponse;
	}
	
	public void setListResponseType(String listResponseType) {
		this.listResponseType = listResponseType;
	}
}
