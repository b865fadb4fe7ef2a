/*
 * Loads a service's conversation resources for one language in a fixed order: conversation models,
 * the synonym dictionary, the chit-chat synonym dictionary, then the autosuggest Markov model. The
 * method is static and synchronized, so concurrent loads run one at a time. An exception from any
 * loader stops the remaining steps and propagates to the caller.
 */
package com.zoho.nlp.raz.conversation.resources;

import com.zoho.nlp.conversation.model.ConversationDictionary;
import com.zoho.nlp.conversation.resources.ConvModelHandler;
import com.zoho.nlp.dictionary.DictionaryHandler;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.phrasepredictor.markov.MarkovModelLoader;
import com.zoho.nlp.raz.conversation.autosuggestion.predictor.markov.ConvMarkovModel;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class RAZConvModelHandler {
	
	public synchronized static void loadConversationResources(String serviceName, Language language) throws IOException, SAXException, NLPException, ParserConfigurationException {

		ConvModelHandler.loadConversationModels(serviceName, language);
		DictionaryHandler.loadDictionary(ConversationDictionary.CONVERSATION_SYNONYM, serviceName, language);
		// Chit chat synonyms
		DictionaryHandler.loadDictionary(ConversationDictionary.CONVERSATION_CHITCHAT_SYNONYM, serviceName, language);
		MarkovModelLoader.loadMarkovModel(ConvMarkovModel.AUTOSUGGEST_MODEL, serviceName, language);
	}

}
