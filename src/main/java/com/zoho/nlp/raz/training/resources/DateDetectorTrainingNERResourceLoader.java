/*
 * Loads the date detector NER training resources that come on top of the superclass ones: an
 * optional constant dictionary and an optional token class feature map. Each is found through a
 * training parameter resolved against the training directory. Both use the datedetector feature
 * classes. The load finishes by raising the static isDateDetectorTraining flag, which is a
 * process-wide setting.
 */
package com.zoho.nlp.raz.training.resources;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.resource.NLPResourceExceptions;
import com.zoho.nlp.training.TrainNLPModels;
import com.zoho.nlp.translation.model.TranslationModelConstants;
import com.zoho.nlp.translation.translator.datedetector.features.ConstantDictionaryHandler;
import com.zoho.nlp.translation.translator.datedetector.features.TokenClassLoader;
import com.zoho.nlp.translation.translator.util.TranslatorsUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * class to load the resources that are required dor training the date detector
 * ner
 */
public class DateDetectorTrainingNERResourceLoader extends TranslationTrainingResourceLoader {

	private static final Logger LOGGER = Logger.getLogger(DateDetectorTrainingNERResourceLoader.class.getName());

	protected void loadConstantDictionaries() throws NLPException {
		if (trainingParams.containsKey("dateDetectorConstantDictionary")) {
			String pathToConstantDictionary = TrainNLPModels.getRelativePath(trainingDir,
					getTrainingParam("dateDetectorConstantDictionary"));
			LOGGER.log(Level.INFO, "DateDetectorTrainingNERResourceLoader - Loading Constant Dictionaries. Path - {0}", pathToConstantDictionary);
			try {
				// The stream is passed with the service name and query language from
				// TranslatorsUtil, so the dictionary is registered for the current service and
				// language. Any IOException, including a missing file, is rethrown as an
				// NLPException with the constants dictionary error code.
				ConstantDictionaryHandler.loadConstantDictionaries(new FileInputStream(new File(pathToConstantDictionary)),
						TranslatorsUtil.getServiceName(), TranslatorsUtil.getQueryLanguage());
			} catch (IOException ex) {
				throw new NLPException(NLPResourceExceptions.CONSTANTS_DICTIONARY_EXCEPTION, ex);
			}
		}
	}

	/**
	 * Declares no checked exception, so the token class loader is called without any wrapping.
	 */
	protected void loadTokenClassFeatureMap() {
		if (trainingParams.containsKey("tokenClassFeatureFile")) {
			String pathToTokenClassFeatureFile = TrainNLPModels.getRelativePath(trainingDir,
					getTrainingParam("tokenClassFeatureFile"));
			LOGGER.log(Level.INFO, "DateDetectorTrainingNERResourceLoader - Loading TokenClass Map. Path - {0}", pathToTokenClassFeatureFile);
			TokenClassLoader.loadTokenClassMap(pathToTokenClassFeatureFile);
		}
	}

	protected void updateTrainingMode() {
		TranslationModelConstants.isDateDetectorTraining = Boolean.TRUE;
	}
	
	/**
	 * Superclass resources load before this class's own, and the training flag is set only after
	 * both optional loads return. An exception from any step skips the remaining steps.
	 */
	@Override
	public void loadTrainingResources() throws Exception {
		super.loadTrainingResources();
		loadConstantDictionaries();
		loadTokenClassFeatureMap();
		updateTrainingMode();
	}
}
