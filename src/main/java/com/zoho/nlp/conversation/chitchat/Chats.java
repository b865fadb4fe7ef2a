/*
 * Holds an array of Chat by reference; the empty constructor leaves it null until setChats is
 * called.
 */
package com.zoho.nlp.conversation.chitchat;

public class Chats {
	private Chat[] chats;

	public Chats() {
		super();
	}

	public Chats(Chat[] chat) {
		super();
		this.chats = chat;
	}

	public Chat[] getChats() {
		return chats;
	}

	public void setChats(Chat[] chats) {
		this.chats = chats;
	}

}
