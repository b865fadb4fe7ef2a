package com.zoho.nlp.raz.training.resources;

import com.zoho.nlp.NLPConstants;
import com.zoho.nlp.training.TrainerTypes;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The static values are used for NER, Chunker, Tokenizers, Translation DD. 
 * The values are assigned from three languages - English, French, Spanish
 */
public class RAZTrainerTypes implements TrainerTypes {
	/**
	 * The maps are merged in order: English, then Spanish, then French. On a duplicate key, the
	 * later provider's value wins.
	 */
	private static final HashMap<String, String> TRAINING_TOOL_NAMES_MAP = new HashMap<String, String>(){{
		putAll(new RAZEnglishTrainerTypeProvider().getTrainerTypes());
		putAll(new RAZSpanishTrainerTypeProvider().getTrainerTypes());
		putAll(new RAZFrenchTrainerTypeProvider().getTrainerTypes());
	}};
	
	static {
		// Replaces the whole static NLPConstants set rather than adding to it. This runs once,
		// when the class is initialized.
		Set<String> disableLogsForpropertyKeys = new HashSet<>();
		disableLogsForpropertyKeys.add("DICTIONARY_THRESHOLD_PROB");
		NLPConstants.disableLogsForPropertyKeys = disableLogsForpropertyKeys;
	}

	/**
	 * @return returns the training data directory mapped to the given training
	 *         tool name, or null if the name is not in the map.
	 */
	@Override
	public String getTrainerTypes(String trainerType) {
		// With a HashMap, get alone would also give null for an unknown name, unless a key maps to
		// null.
		if(TRAINING_TOOL_NAMES_MAP.containsKey(trainerType))
			return TRAINING_TOOL_NAMES_MAP.get(trainerType);
		return null;
	}
	
}
