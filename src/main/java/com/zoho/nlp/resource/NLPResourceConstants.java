/*
 * Holds the property key names for the model file path, the NER, POS, chunker and doccat model
 * lists, model index, implementation class and load flag settings, and the synonym, chit-chat and
 * auto-suggest resources.
 */
package com.zoho.nlp.resource;

public class NLPResourceConstants {
	public static final String APPPROPERTY_MODEL_FILEPATH 		= "MODEL_FILEPATH";
	
	public static final String APPPROPERTY_CONV_NER_MODELS 		= "CONV_NER_MODELS";
	public static final String APPPROPERTY_POS_MODELS 			= "POS_MODEL";
	public static final String APPPROPERTY_CHUNKER_MODELS 		= "CHUNKER_MODELS";
	public static final String APPPROPERTY_NER_MODELS 			= "NER_MODELS";
	
	public static final String APPPROPERTY_MODEL_INDEX 			= "MODEL_INDEX";
	public static final String APPPROPERTY_MODEL_IMPL_CLASS 		= "MODEL_IMPL_CLASS";
	public static final String APPPROPERTY_MODEL_LOAD_ENABLED 	= "MODEL_LOAD_ENABLED";
	public static final String APPPROPERTY_GRAPH_PREDICTOR_MODEL = "GRAPH_PREDICTOR_MODEL"; 
	
	public static final String APPPROPERTY_CONV_DOCCAT_MODELS = "CONV_DOCCAT_MODELS";
	
	public static final String APPPROPERTY_CONV_SYNONYMS = "CONV_SYNONYMS";
	/**
	 * The two CHICHAT field names map to values spelled CHITCHAT, so searching the properties by
	 * field name will not find them.
	 */
	public static final String APPPROPERTY_CONV_CHICHAT_SYNONYMS = "CONV_CHITCHAT_SYNONYMS";
	public static final String APPPROPERTY_CONV_POS_SYNONYMS = "CONV_POS_SYNONYMS";

	public static final String APPPROPERTY_CONV_CHICHAT_RESPONSES = "CONV_CHITCHAT_RESPONSES";
	public static final String APPPROPERTY_CONV_AUTOSUGGEST = "CONV_AUTOSUGGEST_MODEL";


	
}
