/*
 * Supplies the French training tool names, each mapped to the relative directory of its training
 * data. Every key ends in _FRENCH, so the French entries stay distinct from the English and
 * Spanish keys when the maps are combined.
 */
package com.zoho.nlp.raz.training.resources;

import java.util.HashMap;
import java.util.Map;

/**
 * class containing all the training tool names corresponding to the training
 * data directory for French language
 */
public class RAZFrenchTrainerTypeProvider implements RAZTrainerTypeProvider{

	@Override
	public Map<String, String> getTrainerTypes() {
		// A new anonymous HashMap is built on each call, so edits to the returned map never reach
		// other callers. It covers eleven tools, fewer than the English provider.
		HashMap<String, String> trainerTypeMap = new HashMap<String, String>() {
			{
				put("GENERAL_NER_UNBIASED_FRENCH", "trainingdata/zreports/General/ner/french/trainingparams/unbiased/");
				put("GENERAL_CHUNKER_UNBIASED_FRENCH", "trainingdata/zreports/General/chunker/french/trainingparams/unbiased/");
				put("TRANSLATION_DATE_DETECTOR_NER_FRENCH", "trainingdata/translation/DateDetector/french/");
				put("TRANSLATION_NUMERIC_CRITERIA_NER_FRENCH", "trainingdata/translation/NumericCriteria/french/ner/");
				put("TRANSLATION_NUMERIC_CRITERIA_CHUNKER_FRENCH", "trainingdata/translation/NumericCriteria/french/chunker/");
				put("TRANSLATION_DATE_CRITERIA_NER_FRENCH", "trainingdata/translation/DateCriteria/french/ner/");
				put("TRANSLATION_DATE_CRITERIA_CHUNKER_FRENCH", "trainingdata/translation/DateCriteria/french/chunker/");
				put("TRANSLATION_TOPBOTTOM_CRITERIA_NER_FRENCH", "trainingdata/translation/TopBottomCriteria/french/ner/");
				put("TRANSLATION_TOPBOTTOM_CRITERIA_CHUNKER_FRENCH", "trainingdata/translation/TopBottomCriteria/french/chunker/");
				put("AUTOSUGGEST_CREAMY_FRENCH","trainingdata/autosuggest/french/creamy/");
				put("AUTOSUGGEST_NONCREAMY_FRENCH", "trainingdata/autosuggest/french/noncreamy/");
			}
		};
		
		return trainerTypeMap;
	}
}
