package com.zoho.nlp.raz.conversation.autosuggestion.predictor.markov;

import com.zoho.nlp.phrasepredictor.markov.MarkovModelType;
import com.zoho.nlp.resource.NLPResourceConstants;

/**
 * Markov model of the conversation auto-suggestions; its file path is given by the
 * CONV_AUTOSUGGEST_MODEL property.
 */
public class ConvMarkovModel extends MarkovModelType {

	/**
	 * Shared instance. The constructor is public, so other models can be built from other property
	 * names.
	 */
	public static final ConvMarkovModel AUTOSUGGEST_MODEL = new ConvMarkovModel(NLPResourceConstants.APPPROPERTY_CONV_AUTOSUGGEST);

	public ConvMarkovModel(String filePathProperty) {
		super(filePathProperty);
	}

}
