/*
 * Supplies the Spanish training tool names, each mapped to its relative training data directory.
 * Every key ends in _SPANISH, so the Spanish entries keep apart from the English and French ones
 * in a combined map.
 */
package com.zoho.nlp.raz.training.resources;

import java.util.HashMap;
import java.util.Map;

/**
 * class containing all the training tool names corresponding to the training
 * data directory
 */
public class RAZSpanishTrainerTypeProvider implements RAZTrainerTypeProvider{

	@Override
	public Map<String, String> getTrainerTypes() {
		// Double-brace initialization builds a new anonymous HashMap on every call, so the caller
		// owns the returned map and may change it freely.
		HashMap<String, String> trainerTypeMap = new HashMap<String, String>() {
			{				
				put("TRANSLATION_DATE_DETECTOR_NER_SPANISH", "trainingdata/translation/DateDetector/spanish/");
				put("GENERAL_NER_UNBIASED_SPANISH", "trainingdata/zreports/General/ner/spanish/trainingparams/unbiased/");
				put("GENERAL_NER_CONVERSATION_SPANISH", "trainingdata/zreports/General/ner/spanish/trainingparams/conversation/");
				put("GENERAL_EXPLICIT_CHUNKER_SPANISH", "trainingdata/zreports/General/chunker/spanish/trainingparams/explicit/");
				put("TRANSLATION_DATE_CRITERIA_NER_SPANISH", "trainingdata/translation/DateCriteria/spanish/ner/");
				put("TRANSLATION_DATE_CRITERIA_CHUNKER_SPANISH", "trainingdata/translation/DateCriteria/spanish/chunker/");
				put("TRANSLATION_NUMERIC_CRITERIA_NER_SPANISH", "trainingdata/translation/NumericCriteria/spanish/ner/");
				put("TRANSLATION_NUMERIC_CRITERIA_CHUNKER_SPANISH", "trainingdata/translation/NumericCriteria/spanish/chunker/");
				put("TRANSLATION_TOPBOTTOM_CRITERIA_NER_SPANISH", "trainingdata/translation/TopBottomCriteria/spanish/ner/");
				put("TRANSLATION_TOPBOTTOM_CRITERIA_CHUNKER_SPANISH", "trainingdata/translation/TopBottomCriteria/spanish/chunker/");
				put("AUTOSUGGEST_CREAMY_SPANISH", "trainingdata/autosuggest/spanish/creamy/");
				put("AUTOSUGGEST_NONCREAMY_SPANISH", "trainingdata/autosuggest/spanish/noncreamy/");
				// Lookups need the exact key. This one writes ACTION_FINDER with an underscore,
				// while the English key uses ACTIONFINDER, so adding the suffix to the English
				// name does not find it.
				put("GENERAL_CONVERSATION_ACTION_FINDER_NER_SPANISH", "trainingdata/zreports/General/conversation/actionFinderNER/spanish/");
				put("GENERAL_CONVERSATION_INPUTDETECTOR_SPANISH", "trainingdata/zreports/General/conversation/inputDetector/spanish/");
			}
		};
		
		return trainerTypeMap;
	}
}
