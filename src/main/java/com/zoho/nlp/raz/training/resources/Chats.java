/*
 * Holds the array of parsed chats with their sentences, as returned by the training XML parser.
 */
package com.zoho.nlp.raz.training.resources;

public class Chats
{
	private ChatWithSentences[] chats;

	public Chats(ChatWithSentences[] chat)
	{
		super();
		this.chats = chat;
	}

	public ChatWithSentences[] getChats()
	{
		return chats;
	}

	public void setChats(ChatWithSentences[] chats)
	{
		this.chats = chats;
	}

}
