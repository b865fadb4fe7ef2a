/*
 * Defines named Markov model types, each carrying the property name its file path is read from,
 * and builds a word predictor from such a file.
 */
package com.zoho.nlp.phrasepredictor.markov;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.resource.models.ModelType;
import com.zoho.nlp.wordprediction.markov.MarkovWordPredictor;

public class MarkovModelType extends ModelType implements MarkovModelBuilder{
	
	public static final MarkovModelType CREAMY_AUTOSUGGEST_MODEL = new MarkovModelType("CREAMY_AUTOSUGGEST_MODEL");
	
	public static final MarkovModelType NONCREAMY_AUTOSUGGEST_MODEL = new MarkovModelType("NONCREAMY_AUTOSUGGEST_MODEL");
	
	/**
	 * loadMarkovModels loads only the creamy and non-creamy types, so this one is loaded only
	 * through a direct loadMarkovModel call.
	 */
	public static final MarkovModelType BACKUP_AUTOSUGGEST_MODEL = new MarkovModelType("BACKUP_AUTOSUGGEST_MODEL");

	public MarkovModelType(String filePathProperty) {
		super(filePathProperty);
	}

	@Override
	public MarkovWordPredictor buildMarkovWordPredictor(String inputFile) throws NLPException {
		// Each call constructs a new predictor from the file; keeping one per key is the job of
		// MarkovModelLoader.
		return new MarkovWordPredictor(inputFile);
	}

}
