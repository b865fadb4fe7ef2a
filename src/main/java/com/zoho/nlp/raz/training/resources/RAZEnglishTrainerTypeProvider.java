/*
 * Supplies the English training tool names, each mapped to the relative directory that holds its
 * training data and parameters. Unlike the French and Spanish keys, these keys carry no language
 * suffix. Because of that, all three maps can be merged into one without their keys clashing.
 */
package com.zoho.nlp.raz.training.resources;

import java.util.HashMap;
import java.util.Map;

/**
 * class containing all the training tool names corresponding to the training
 * data directory
 */
public class RAZEnglishTrainerTypeProvider implements RAZTrainerTypeProvider{

	@Override
	public Map<String, String> getTrainerTypes() {
		// Built with double-brace initialization, an anonymous HashMap subclass filled in its
		// instance initializer. A fresh map is created on every call, so a caller that changes the
		// returned map does not affect later calls.
		HashMap<String, String> trainerTypeMap = new HashMap<String, String>() {
			{
				// Both tokenizer variants keep their parameters under the same tokenization folder
				// and are told apart only by the last path segment.
				put("OLD_TOKENIZER", "trainingdata/nlp/tokenization/trainingparams/old_tokenizer/");
				put("NEW_TOKENIZER", "trainingdata/nlp/tokenization/trainingparams/new_tokenizer/");
				put("TRANSLATION_DATE_DETECTOR_NER", "trainingdata/translation/DateDetector/english/");
				// This entry has no language segment in its path. The same holds for the
				// multi-date criteria, string criteria and conversation autosuggest entries.
				put("TRANSLATION_STRING_DETECTOR_NER", "trainingdata/translation/StringCriteriaDetector/");
				put("TRANSLATION_CRITERIA_DETECTOR_NER", "trainingdata/translation/CriteriaDetector/english/");
				// The unbiased and conversation NER entries share the english trainingparams
				// folder and differ only in the final directory.
				put("GENERAL_NER_UNBIASED", "trainingdata/zreports/General/ner/english/trainingparams/unbiased/");
				put("GENERAL_NER_CONVERSATION", "trainingdata/zreports/General/ner/english/trainingparams/conversation/");
				put("GENERAL_CHUNKER_UNBIASED", "trainingdata/zreports/General/chunker/english/trainingparams/unbiased/");
				put("GENERAL_EXPLICIT_CHUNKER", "trainingdata/zreports/General/chunker/english/trainingparams/explicit/");
				put("TRANSLATION_DATE_CRITERIA_NER", "trainingdata/translation/DateCriteria/english/ner/");
				put("TRANSLATION_DATE_CRITERIA_CHUNKER", "trainingdata/translation/DateCriteria/english/chunker/");
				put("TRANSLATION_MULTI_DATE_CRITERIA_NER", "trainingdata/translation/MultiDateCriteria/ner/");
				put("TRANSLATION_MULTI_DATE_CRITERIA_CHUNKER", "trainingdata/translation/MultiDateCriteria/chunker/");
				put("TRANSLATION_NUMERIC_CRITERIA_NER", "trainingdata/translation/NumericCriteria/english/ner/");
				put("TRANSLATION_NUMERIC_CRITERIA_CHUNKER", "trainingdata/translation/NumericCriteria/english/chunker/");
				put("TRANSLATION_STRING_CRITERIA_NER", "trainingdata/translation/StringCriteria/ner/");
				put("TRANSLATION_STRING_CRITERIA_CHUNKER", "trainingdata/translation/StringCriteria/chunker/");
				put("TRANSLATION_TOPBOTTOM_CRITERIA_NER", "trainingdata/translation/TopBottomCriteria/english/ner/");
				put("TRANSLATION_TOPBOTTOM_CRITERIA_CHUNKER", "trainingdata/translation/TopBottomCriteria/english/chunker/");
				put("AUTOSUGGEST_CREAMY", "trainingdata/autosuggest/english/creamy/");
				put("AUTOSUGGEST_NONCREAMY", "trainingdata/autosuggest/english/noncreamy/");
				put("AUTOSUGGEST_CONVERSATION", "trainingdata/autosuggest/conversation/");
				put("GENERAL_CONVERSATION_ACTIONFINDER_NER","trainingdata/zreports/General/conversation/actionFinderNER/english/");
				put("GENERAL_CONVERSATION_INPUTDETECTOR","trainingdata/zreports/General/conversation/inputDetector/english/");
				put("GENERAL_CONVERSATION_CHITCHAT", "trainingdata/zreports/General/conversation/chitchat/english/");
				put("GENERAL_CONVERSATION_TASKENTITIESEXTRACTION", "trainingdata/zreports/General/conversation/taskEntitiesExtraction/english/");
				put("EXPRESSION_DETECTOR","trainingdata/zreports/General/ner/english/trainingparams/expressionDetector/");
			}
		};
		
		// Returns the concrete HashMap through the Map interface, so callers see only Map
		// operations.
		return trainerTypeMap;
	}
}
