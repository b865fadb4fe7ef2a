/*
 * Keeps one static registry of Markov word predictors and fills it from file paths that the loader
 * properties name for each model type, service and language. A service and language must be loaded
 * through loadMarkovModels or loadMarkovModel before getMarkovModel is asked for them. Lookups
 * build their key from the service and language of the current query, not from caller arguments.
 */
package com.zoho.nlp.phrasepredictor.markov;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.resource.models.FileLoaderProperties;
import com.zoho.nlp.resource.models.LoaderPropertiesUtil;
import com.zoho.nlp.resource.models.ModelType;
import com.zoho.nlp.util.NLPUtil;
import com.zoho.nlp.wordprediction.markov.MarkovWordPredictor;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <code>MarkovModelLoader</code> class is used to load the Markov models per
 * model type and service/language key, and provides API which can be used
 * for accessing the models.
 */

public class MarkovModelLoader {
	
	/**
	 * The outer map is keyed by model type and the inner map by the key from NLPUtil.getModelKey.
	 * Writes happen under the class lock, but reads in getMarkovModel take no lock.
	 */
	private static Map<ModelType, Map<String, MarkovWordPredictor>> modelTypeVsLanguageVsMarkovModel = new HashMap<>();
	
	/**
	 * Loads different models
	 * @throws Exception
	 *             if an exception occur
	 */
	public synchronized static void loadMarkovModels(String serviceName, Language language) throws Exception {
		loadMarkovModel(MarkovModelType.CREAMY_AUTOSUGGEST_MODEL, serviceName, language);
		loadMarkovModel(MarkovModelType.NONCREAMY_AUTOSUGGEST_MODEL, serviceName, language);
	}

	public synchronized static void loadMarkovModel(MarkovModelType mt, String serviceName, Language language) throws IOException, NLPException {
		// This fresh inner map is kept only when the type has none yet; otherwise the existing
		// inner map is reused and extended in place.
		Map<String, MarkovWordPredictor> languageVsMarkovModel = new HashMap<>();
		String modelKey = NLPUtil.getModelKey(serviceName, language);
		if(modelTypeVsLanguageVsMarkovModel.containsKey(mt)) {
			languageVsMarkovModel = modelTypeVsLanguageVsMarkovModel.get(mt);
		}
		// Keys that are already present are skipped, so repeated loads for the same service and
		// language do not rebuild the model.
		if(!languageVsMarkovModel.containsKey(modelKey)) {
			FileLoaderProperties loaderProperties = LoaderPropertiesUtil.getFileLoaderProperties(mt.getFilePathProperty(), serviceName, language);
			try {
				// When loading is disabled, no predictor is stored for the key, but the inner map
				// is still registered below.
				if (loaderProperties.isLoadingEnabled()) {
					MarkovWordPredictor wordPredictor = mt.buildMarkovWordPredictor(loaderProperties.getFilePath());
					languageVsMarkovModel.put(modelKey, wordPredictor);
				}
			} 
			catch(NLPException ex) {
				// A build failure is logged rather than thrown, which leaves the key absent, so
				// lookups for it use the English model.
				Logger.getLogger(MarkovModelLoader.class.getName()).log(Level.SEVERE, null, ex);
			}
			modelTypeVsLanguageVsMarkovModel.put(mt, languageVsMarkovModel);
		}
	}
	
	
	public static MarkovWordPredictor getMarkovModel(ModelType mt) {
		Language language = NLPUtil.getQueryLanguage();
		String serviceName = NLPUtil.getServiceName();
		String modelKey = NLPUtil.getModelKey(serviceName, language);
		// This requires an earlier load call to have registered this model type in the outer map.
		if(modelTypeVsLanguageVsMarkovModel.get(mt).containsKey(modelKey)) {
			return modelTypeVsLanguageVsMarkovModel.get(mt).get(modelKey);
		}
		else {
			// Fall back to the English model of the service
			return modelTypeVsLanguageVsMarkovModel.get(mt).get(NLPUtil.getModelKey(serviceName, Language.ENGLISH));
		}
	}
	
}
