/*
 * Keeps a per-language cache of chat definitions parsed from a configured XML file and hands out
 * new OngoingChat objects for a requested chat type. Each lookup first tries to load the current
 * query language. It then searches the cached list for the requested language by chat type and
 * copies the match's fields into a new OngoingChat.
 */
package com.zoho.nlp.conversation.chitchat;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.resource.models.FileLoaderProperties;
import com.zoho.nlp.resource.models.LoaderPropertiesUtil;
import com.zoho.nlp.util.NLPUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.SAXException;

public class ChitChatAPI {

	private static Map<Language, List<Chat>> languageVsChats = new HashMap<>();

	public static OngoingChat getChat(String chatType, Language language) {
		// Uses a default probability of 1.0.
		return getChat(chatType, 1.0, language);
	}

	/**
	 * Loading uses the service's current query language, while the lookup uses the language
	 * argument; if no chats are cached for that language, no chat is returned.
	 */
	public static OngoingChat getChat(String chatType, Double probability, Language language) {
		OngoingChat result = null;
		try {
			loadChitChats(NLPUtil.getServiceName(), NLPUtil.getQueryLanguage());
		} catch (Exception e) {
			Logger.getLogger(ChitChatAPI.class.getName()).log(Level.SEVERE, "", e);
		}
		if (Objects.nonNull(languageVsChats)) {
			// This probe needs only its type, because Chat.equals compares types ignoring case.
			// indexOf returns the first match.
			Chat aChat = new Chat(chatType, null, false    , null, false);
			List<Chat> chats = languageVsChats.get(language);
			int index = chats == null ? -1 : chats.indexOf(aChat);
			if (index != -1) {
				Chat temp = languageVsChats.get(language).get(index);
				// Tokens and entities stay null, and the responses array is shared with the cached
				// definition.
				result = new OngoingChat(null, null, temp.getChatType(), temp.getResponses() , temp.getErrorType(), temp.getResponseBuilder(), temp.getResetHistory());
				result.setProbability(probability);
			}
		}
		return result;
	}

	/**
	 * This method is synchronized, and a language that is already cached is never parsed again. A
	 * null parse result makes requireNonNull throw NullPointerException. A null chat array leaves
	 * the language uncached, so the next call retries.
	 */
	public synchronized static void loadChitChats(String serviceName, Language language) throws IOException, SAXException, NLPException {
		if (!languageVsChats.containsKey(language)) {
			FileLoaderProperties loaderProperties = LoaderPropertiesUtil.getFileLoaderProperties("CONV_CHITCHAT_RESPONSES", serviceName, language);
			if (loaderProperties.isLoadingEnabled()) {
				Objects.requireNonNull(loaderProperties.getFilePath());
				Object obj = ChitChatXMLParser.parseChitChatXML(loaderProperties.getFilePath());
				Objects.requireNonNull(obj);
				Chats chatObjs = (Chats) obj;
				if (chatObjs.getChats() != null) {
					languageVsChats.put(language, Arrays.asList(chatObjs.getChats()));
				}
			}
		}
	}
}
