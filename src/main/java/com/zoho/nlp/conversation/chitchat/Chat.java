/*
 * Holds one chat definition: a chat type, candidate response texts, a response builder name, an
 * error flag and a reset-history flag. Instances compare by chat type alone, so a probe built from
 * just a type can find the stored definition in a list.
 */
package com.zoho.nlp.conversation.chitchat;

import java.util.Random;

/**
 * Contains basic chat properties of ChitChat
 * 
 *
 */
public class Chat {
	private String chatType;
	private String[] responses;
	private String response;
	private String responseBuilder;
	private boolean errorType;
	private Boolean resetHistory;

	public Chat() {
		this(null, null, false, null, false);
	}

	public Chat(String chatType, String[] responses, boolean errorType, String responseBuilder, Boolean resetHistory) {
		this.chatType = chatType;
		this.responses = responses;
		this.responseBuilder = responseBuilder;
		this.resetHistory = resetHistory;
		this.errorType = errorType;
	}

	public String getChatType() {
		return chatType;
	}

	/**
	 * Picks one candidate uniformly at random on each call. The responses array must be non-null
	 * and non-empty, because nextInt rejects a zero bound.
	 */
	public String getResponse() {
		Random r = new Random();
		return responses[r.nextInt(responses.length)];
	}

	public String[] getResponses() {
		return responses;
	}

	public String getResponseBuilder() {
		return responseBuilder;
	}

	public Boolean getResetHistory() {
		return resetHistory;
	}

	public void setResetHistory(Boolean resetHistory) {
		this.resetHistory = resetHistory;
	}

	public void setChatType(String chatType) {
		this.chatType = chatType;
	}

	public void setResponseBuilder(String responseBuilder) {
		this.responseBuilder = responseBuilder;
	}

	public void setResponses(String[] responses) {
		this.responses = responses;
	}

	public void setErrorType(boolean errorType) {
		this.errorType = errorType;
	}

	public boolean getErrorType() {
		return errorType;
	}

	/**
	 * Equality ignores case and every field except chat type, so "Bye" equals "BYE". An argument
	 * whose type is null is never equal.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj instanceof Chat) {
			Chat chat = (Chat) obj;
			result = (chat.getChatType()!=null)?(chat.getChatType().toLowerCase().equals(this.getChatType().toLowerCase())):false;
		}
		return result;
	}

	@Override
	public int hashCode() {
		int hash = 7;
		hash = 17 * hash + (this.getChatType() != null ? this.getChatType().hashCode() : 0);
		return hash;
	}
	
	/**
	 * This is a shallow copy: the new instance shares the same responses array.
	 */
	@Override
	public Object clone() {
		Chat other = null;
		try {
			other = new Chat(chatType, responses, errorType , responseBuilder, resetHistory);
		} catch (Exception e) {
		}
		return other;
	}

}
