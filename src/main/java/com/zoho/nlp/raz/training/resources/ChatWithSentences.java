/*
 * Extends the chitchat Chat with the training sentences for that chat, each carrying a flag that
 * marks it as a false positive; the XML parser fills these and the resource loader reads them to
 * build training files.
 */
package com.zoho.nlp.raz.training.resources;

import com.zoho.nlp.conversation.chitchat.Chat;

public class ChatWithSentences extends Chat
{
	private ChatSentence[] sentences;
	
	/**
	 * Leaves every field null, including the responseBuilder and resetHistory passed to Chat.
	 */
	public ChatWithSentences()
	{
		this(null,null,false,null);
	}

	public ChatWithSentences(String chatType, String[] responses, boolean errorType, ChatSentence[] sentences)
	{
		super(chatType, responses, errorType, null, null);
		this.sentences = sentences;
	}

	public ChatWithSentences(String chatType, String[] responses, boolean errorType, String responseBuilder, Boolean resetHistory, ChatSentence[] sentences)
	{
		super(chatType, responses, errorType, responseBuilder, resetHistory);
		this.sentences = sentences;
	}
	
	public ChatWithSentences(String chatType, String[] responses, boolean errorType, String responseBuilder, ChatSentence[] sentences)
	{
		super(chatType, responses, errorType, responseBuilder, null);
		this.sentences = sentences;
	}

	public ChatSentence[] getSentences()
	{
		// A null array reads back as an empty one, so loops over the sentences need no null check.
		return sentences != null ? sentences : new ChatSentence[0];
	}

	public void setSentences(ChatSentence[] sentenceArr)
	{
		this.sentences = sentenceArr;
	}

	static class ChatSentence
	{
		private Boolean falsePositive;
		
		String sentence;

		public ChatSentence(Boolean falsePositive, String sentence)
		{
			this.falsePositive = falsePositive;
			this.sentence = sentence;
		}

		public String getSentence()
		{
			return sentence;
		}

		public void setSentence(String sentence)
		{
			this.sentence = sentence;
		}

		public Boolean getFalsePositive()
		{
			// An unset flag reads as false.
			if (falsePositive == null)
			{
				return false;
			}
			return falsePositive;
		}

		public void setFalsePositive(Boolean falsePositive)
		{
			this.falsePositive = falsePositive;
		}
		

	}
}
