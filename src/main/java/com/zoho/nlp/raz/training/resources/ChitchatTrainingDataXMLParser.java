/*
 * Reads a chitchat training XML file into ChatWithSentences objects and writes a chat list back as
 * response XML. Parsing walks each chat element and takes its resetHistory attribute, chatType,
 * responseBuilder, response texts, the errorResponse flag from its responses element, and every
 * sentence with its falsePositive flag. Writing builds the XML text by hand in a StringBuilder and
 * saves it, overwriting the target file. Both directions report failures only through the logger:
 * parsing returns null, and a failed write gives the caller nothing to check.
 */
package com.zoho.nlp.raz.training.resources;

import com.zoho.nlp.conversation.chitchat.Chat;
import com.zoho.nlp.util.XMLUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.text.StringEscapeUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ChitchatTrainingDataXMLParser
{

	public static final Logger				LOGGER													= Logger.getLogger(ChitchatTrainingDataXMLParser.class.getName());

	/**
	 * Tag and attribute names used by the parser; the writer spells the same names inline in its
	 * strings.
	 */
	private static final String				CHAT_STRING												= "chat";
	private static final String				RESET_HISTORY_STRING 									= "resetHistory";
	private static final String				CHAT_TYPE_STRING									= "chatType";
	private static final String				RESPONSE_BUILDER_STRING								= "responseBuilder";
	private static final String				RESPONSE_STRING										= "response";
	private static final String				SENTENCE_STRING										= "sentence";
	private static final String				FALSE_POSITIVE_STRING								= "falsePositive";
	private static final String				RESPONSES_STRING									= "responses";
	private static final String				ERROR_TYPE_STRING									= "errorResponse";


	public static Chats parseConversationResourceXML(String pathToXML)
	{
		// A null path skips parsing and returns this null, the same result a parse failure gives.
		Chats chatsObj = null;
		List<ChatWithSentences> chats = null;
		if (pathToXML != null)
		{
			File xmlFile = new File(pathToXML);
			try
			{
				Document doc = XMLUtil.getNormalizedDocument(xmlFile);
				Element rootElement = doc.getDocumentElement();
				chats = parseChats(rootElement);
				chatsObj = new Chats(chats.toArray(new ChatWithSentences[0]));
			}
			catch (Exception e)
			{
				LOGGER.log(Level.SEVERE, "cannot parse conversation resource loader xml file", e);
				return null;
			}
		}
		return chatsObj;
	}

	private static List<ChatWithSentences> parseChats(Element rootElement)
	{
		List<ChatWithSentences> chats = new ArrayList<>();
		Element[] elementArr = XMLUtil.getElementsFromTagName(rootElement, CHAT_STRING);
		for (Element chatElement : elementArr)
		{
			Boolean resetHistoryValue = null;
			String chatTypeValue = null;
			String responseBuilderValue = null;
			String[] responsesArr = null;
			boolean errorType = false;
			ChatWithSentences.ChatSentence[] chatWithSentencesArr = null;
			//check if there is the errorResponse XMl tag
			Element[] responsesElement = XMLUtil.getElementsFromTagName(chatElement, RESPONSES_STRING);
			// Only the first responses element carrying errorResponse sets the flag.
			// Boolean.valueOf yields true only for "true" in any letter case, so any other value,
			// or no attribute at all, leaves the flag false.
			for (Element responses : responsesElement)
			{
				if (responses.hasAttribute(ERROR_TYPE_STRING))
				{
					errorType = 	Boolean.valueOf(responses.getAttribute(ERROR_TYPE_STRING));
					break;
				}
			}

			//collect chat's resetHistory flag
			if (chatElement.hasAttribute(RESET_HISTORY_STRING))
			{
				// resetHistory stays null when the attribute is absent, and generateXML turns that
				// null back into a chat element without the attribute.
				resetHistoryValue = Boolean.valueOf(chatElement.getAttribute(RESET_HISTORY_STRING));
			}
			//get the chat's type
			chatTypeValue = XMLUtil.getTagValue(chatElement, CHAT_TYPE_STRING);
			//parse the response builder according to the chat type in XML
			responseBuilderValue = XMLUtil.getTagValue(chatElement, RESPONSE_BUILDER_STRING);
			//getting a response 
			responsesArr = XMLUtil.getTagValues(chatElement, RESPONSE_STRING);
			chatWithSentencesArr = getChatSentences(SENTENCE_STRING, chatElement).toArray(new ChatWithSentences.ChatSentence[0]);
			ChatWithSentences chat = new ChatWithSentences();
			chat = new ChatWithSentences(chatTypeValue, responsesArr, errorType, responseBuilderValue,resetHistoryValue ,chatWithSentencesArr);
			chats.add(chat);
		}
		return chats;
	}

	private static List<ChatWithSentences.ChatSentence> getChatSentences(String tagName, Element chatElement)
	{
		List<ChatWithSentences.ChatSentence> chatSentencesList = new ArrayList<>();
		Element[] elementArr = XMLUtil.getElementsFromTagName(chatElement, tagName);
		for (Element chatSentenceElement : elementArr)
		{
			// A sentence without the attribute defaults to not being a false positive.
			Boolean falsePositiveValue = Boolean.FALSE;
			String sentence = null;
			if (chatSentenceElement.hasAttribute(FALSE_POSITIVE_STRING)) {
				falsePositiveValue = Boolean.valueOf(chatSentenceElement.getAttribute(FALSE_POSITIVE_STRING));
			}
			// Takes the whole text content, so any {{tag:text}} markup inside a sentence reaches
			// the loader as written.
			sentence = chatSentenceElement.getTextContent();
			ChatWithSentences.ChatSentence chatSentence = new ChatWithSentences.ChatSentence(falsePositiveValue,sentence);
			chatSentencesList.add(chatSentence);
		}
		return chatSentencesList;
	}
	
	/**
	 * Takes the chitchat Chats type, not this package's Chats; the loader copies its parsed chats
	 * into that type before calling.
	 */
	public static void objectToXML(com.zoho.nlp.conversation.chitchat.Chats chatsObj, String xmlFile)
	{
		String xml = generateXML(chatsObj);
		writeXMLToFile(xml, xmlFile);
	}
	
	/**
	 * Sentences are not written, so the output keeps only type, builder, reset flag and responses.
	 * Response text is XML-escaped; other text is appended without escaping, so a chat type or
	 * builder containing '<' or '&' yields malformed XML. A null getResponses() throws.
	 */
	private static String generateXML(com.zoho.nlp.conversation.chitchat.Chats chats)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n");
		sb.append("<!--$Id$-->\n");
		sb.append("<chats>\n");
		
		for (Chat chat : chats.getChats())
		{
			// A null flag writes no attribute, which matches the parser leaving the flag null when
			// the attribute is missing.
			if (chat.getResetHistory() == null)
			{
				sb.append("    <chat>\n");
				
			} else
			{
				sb.append("    <chat resetHistory=\"")
				.append(chat.getResetHistory())
				.append("\">\n");
			}
			sb.append("        <chatType>")
			.append(chat.getChatType())
			.append("</chatType>\n");

			if (chat.getResponseBuilder() != null)
			{
				sb.append("        <responseBuilder>")
				.append(chat.getResponseBuilder())
				.append("</responseBuilder>\n");
			}
			
			// errorResponse is written only when true, since the parser reads a missing attribute
			// as false.
			if(chat.getErrorType()){
				sb.append("        <responses errorResponse=\"true\">\n");
			}
			else{
				sb.append("        <responses>\n");
			}
			for (String response : chat.getResponses())
			{   
				sb.append("            <response>")
				.append(StringEscapeUtils.escapeXml10(response))
				.append("</response>\n");
			}
			sb.append("        </responses>\n");
			sb.append("    </chat>\n");
		}
		sb.append("</chats>\n");
		return sb.toString();
	}
	
	private static void writeXMLToFile(String xml, String filePath)
	{
		// try-with-resources closes the writer; an IOException is logged and not rethrown, so
		// callers cannot tell that the write failed.
		try (FileWriter writer = new FileWriter(filePath))
		{
			writer.write(xml);
		}
		catch (IOException e)
		{
			LOGGER.log(Level.SEVERE, "cannot parse conversation resource loader xml file", e);
		}
	}
	

}
