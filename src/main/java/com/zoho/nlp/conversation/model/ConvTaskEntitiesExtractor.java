/*
 * Runs the language-specific task-entity NER model over tokens and returns the entity spans it
 * finds.
 */
package com.zoho.nlp.conversation.model;

import com.zoho.nlp.conversation.resources.ConvModelHandler;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.resource.NLPResourceExceptions;
import com.zoho.nlp.resource.models.NLPNERModel;

import java.io.IOException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

public class ConvTaskEntitiesExtractor {
	private static final Logger LOGGER = Logger.getLogger(ConvTaskEntitiesExtractor.class.getName());

	public static Span[] getTaskEntities(String[] tokens, Language language) throws NLPException, IOException {
		Map<Integer, NLPNERModel> nerModelsMap = ConvModelHandler.getConversationNERModel(language);
		// A null model map for the language is treated as a model that never loaded: the
		// NLPException is logged at SEVERE and then thrown to the caller.
		if (nerModelsMap != null) {
			// The task-entity model sits under code 1 in the map.
			NLPNERModel nerModel = nerModelsMap.get(ConvModelType.TASKENTITIESEXTRACTION.getConvModelType());
			return nerModel.getNERSpans(tokens);
		} else {
			NLPException nlpEx = new NLPException(NLPResourceExceptions.NER_MODEL_NOT_LOADED);
			LOGGER.log(Level.SEVERE, "", nlpEx);
			throw nlpEx;
		}
	}
}
