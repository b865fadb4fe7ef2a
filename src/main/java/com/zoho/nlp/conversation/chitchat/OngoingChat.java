/*
 * Extends Chat with per-request data: the input tokens, detected entity spans, a match probability
 * and an attached NLPException. Equality and hashing are inherited from Chat, so only the chat
 * type matters for them.
 */
package com.zoho.nlp.conversation.chitchat;

import com.zoho.nlp.exception.NLPException;

import opennlp.tools.util.Span;

public class OngoingChat extends Chat {
	private String[] chatTokens;
	private Span[] entities;
	private Double probability;
	private NLPException nLPException;

	public OngoingChat() {
		this(null, null, null, null, false, null, false);
	}

	public OngoingChat(String[] chatTokens, Span[] entities, String chatType, String[] responses, boolean errorType, String responseBuilder, Boolean resetHistory) {
		super(chatType, responses, errorType, responseBuilder, resetHistory);
		this.chatTokens = chatTokens;
		this.entities = entities;
		// Probability always starts at 0.0, and getChat sets it afterwards.
		this.probability = 0.0;
	}

	public String[] getChatTokens() {
		return this.chatTokens;
	}

	public void setChatTokens(String[] chatTokens) {
		this.chatTokens = chatTokens;
	}

	public Span[] getEntities() {
		return this.entities;
	}

	public void setEntities(Span[] entities) {
		this.entities = entities;
	}

	public Double getProbability() {
		return this.probability;
	}

	public void setProbability(Double probability) {
		this.probability = probability;
	}

	/**
	 * Stores the error so the caller can read it back; nothing here throws it.
	 */
	public void setException(NLPException nLPException) {
		this.nLPException = nLPException;
	}

	public NLPException getException() {
		return nLPException;
	}

}
