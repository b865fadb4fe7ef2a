/*
 * Loads the extra resources that criteria detector NER training needs on top of those the
 * superclass loads. These are a constant dictionary and a token class feature map, each located
 * through a training parameter resolved against the training directory. Each one is optional and
 * is skipped when its parameter is absent. The load ends by switching on a static flag in
 * TranslationModelConstants, which is process-wide state.
 */
package com.zoho.nlp.raz.training.resources;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.resource.NLPResourceExceptions;
import com.zoho.nlp.training.TrainNLPModels;
import com.zoho.nlp.translation.model.TranslationModelConstants;
import com.zoho.nlp.translation.translator.criteriadetector.features.ConstantDictionaryHandler;
import com.zoho.nlp.translation.translator.criteriadetector.features.TokenClassLoader;
import com.zoho.nlp.translation.translator.util.TranslatorsUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * class to load the resources that are required dor training the criteria
 * detector ner
 */
public class CriteraDetectorTrainingNERResourceLoader extends TranslationTrainingResourceLoader {

	private static final Logger LOGGER = Logger.getLogger(DateDetectorTrainingNERResourceLoader.class.getName());

	/**
	 * Opens the resolved path as a stream and hands it to the criteria detector
	 * ConstantDictionaryHandler with the current service name and query language. A missing file
	 * raises FileNotFoundException, which is an IOException, so it surfaces as an NLPException.
	 */
	protected void loadConstantDictionaries() throws NLPException {
		if (trainingParams.containsKey("dateDetectorConstantDictionary")) {
			String pathToConstantDictionary = TrainNLPModels.getRelativePath(trainingDir,
					getTrainingParam("dateDetectorConstantDictionary"));
			LOGGER.log(Level.INFO, "CriteraDetectorTrainingNERResourceLoader - Loading Constant Dictionaries. Path - {0}", pathToConstantDictionary);
			try {
				ConstantDictionaryHandler.loadConstantDictionaries(
						new FileInputStream(new File(pathToConstantDictionary)),
						TranslatorsUtil.getServiceName(), TranslatorsUtil.getQueryLanguage());
			} catch (IOException ex) {
				throw new NLPException(NLPResourceExceptions.CONSTANTS_DICTIONARY_EXCEPTION, ex);
			}
		}
	}

	protected void loadTokenClassFeatureMap() {
		if (trainingParams.containsKey("tokenClassFeatureFile")) {
			String pathToTokenClassFeatureFile = TrainNLPModels.getRelativePath(trainingDir,
					getTrainingParam("tokenClassFeatureFile"));
			LOGGER.log(Level.INFO, "CriteriaDetectorTrainingNERResourceLoader - Loading TokenClass Map. Path - {0}", pathToTokenClassFeatureFile);
			TokenClassLoader.loadTokenClassMap(pathToTokenClassFeatureFile);
		}
	}

	/**
	 * The flag is static and is only ever set to true here, so it stays raised for the rest of the
	 * process.
	 */
	protected void updateTrainingMode() {
		TranslationModelConstants.isCriteriaDetectorTraining = Boolean.TRUE;
	}
	
	/**
	 * The superclass loads its resources first, then the dictionary and the token map. The
	 * training flag is set last, so it is raised only after every earlier step returns without
	 * throwing.
	 */
	@Override
	public void loadTrainingResources() throws Exception {
		super.loadTrainingResources();
		loadConstantDictionaries();
		loadTokenClassFeatureMap();
		updateTrainingMode();
	}
}
