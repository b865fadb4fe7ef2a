/*
 * Reads a chit-chat XML file into Chat objects. parseChitChatXML loads and normalizes the
 * document, then parseChats walks each chat element and gathers its type, response builder,
 * response texts and two flags. Failures are logged and reported as a null result rather than
 * thrown.
 */
package com.zoho.nlp.conversation.chitchat;

import com.zoho.nlp.util.XMLUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Contains the XML Parser logics.
 * 
 *
 */
public class ChitChatXMLParser {

	public static final Logger LOGGER = Logger.getLogger(ChitChatXMLParser.class.getName());
	private static final String CHAT_STRING = "chat";
	private static final String CHAT_TYPE_STRING = "chatType";
	private static final String RESPONSE_BUILDER_STRING = "responseBuilder";
	private static final String RESPONSES_STRING = "responses";
	private static final String RESPONSE_STRING = "response";
	private static final String RESET_HISTORY_STRING = "resetHistory";
	private static final String ERROR_TYPE_STRING = "errorResponse";

	/**
	 * Returns null for a null path or for any parse error. A file with no chat elements gives a
	 * Chats holding an empty array.
	 */
	public static Chats parseChitChatXML(String pathToXML) {
		if (pathToXML != null) {
			File xmlFile = new File(pathToXML);
			try {
				Document doc = XMLUtil.getNormalizedDocument(xmlFile);
				Element rootElement = doc.getDocumentElement();
				List<Chat> chats = parseChats(rootElement);
				return new Chats(chats.toArray(new Chat[0]));
			} catch (Exception e) {
				LOGGER.log(Level.SEVERE, "Cannot parse ChitChatXML", e);
				return null;
			}
		}
		return null;
	}

	private static List<Chat> parseChats(Element rootElement) {
		List<Chat> chats = new ArrayList<>();
		Element[] elementArr = XMLUtil.getElementsFromTagName(rootElement, CHAT_STRING);
		for (Element chatElement : elementArr) {
			// Both flags default to false when their attributes are absent.
			Boolean resetHistoryValue = false;
			String[] responsesArray = null;
			boolean errorType = false;
			String chatTypeValue = null, responseBuilderValue = null;
			Element[] responsesElement = XMLUtil.getElementsFromTagName(chatElement, RESPONSES_STRING);
			// Only the first responses element that carries errorResponse sets the flag.
			// Boolean.valueOf yields true only for "true" in any case, so "yes" gives false.
			for (Element responses : responsesElement) {
				if (responses.hasAttribute(ERROR_TYPE_STRING)) {
					errorType = Boolean.valueOf(responses.getAttribute(ERROR_TYPE_STRING));
					break;
				}
			}
			// resetHistory is read from the chat element itself, not from its responses element.
			if (chatElement.hasAttribute(RESET_HISTORY_STRING)) {
                            resetHistoryValue = Boolean.valueOf(chatElement.getAttribute(RESET_HISTORY_STRING));
                        }
			chatTypeValue = XMLUtil.getTagValue(chatElement, CHAT_TYPE_STRING);
			responseBuilderValue = XMLUtil.getTagValue(chatElement, RESPONSE_BUILDER_STRING);
			responsesArray = XMLUtil.getTagValues(chatElement, RESPONSE_STRING);
			Chat chat = new Chat(chatTypeValue, responsesArray, errorType, responseBuilderValue, resetHistoryValue);
			chats.add(chat);
		}
		return chats;
	}
}
