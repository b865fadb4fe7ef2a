/*
 * Loads the resources used when training NER, chunker and related models, after the superclass has
 * loaded its own. These are a POS model, a constant dictionary, a dictionary resource path, a
 * polarity map, a date detector NER model and its constant dictionary, followed by one property.
 * Each step runs only when its training parameter is present. Models resolve against the model
 * directory and the other files against the training directory. Most loaders are static calls that
 * take the service name and query language, so loading changes process-wide state.
 */
package com.zoho.nlp.raz.training.resources;

import com.zoho.nlp.datamodel.dict.constant.ConstantsDictionaryCreator;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.resource.NLPResourceExceptions;
import com.zoho.nlp.resource.models.FileLoaderProperties;
import com.zoho.nlp.resource.models.ModelLoader;
import com.zoho.nlp.resource.models.ModelLoaderDetails;
import com.zoho.nlp.resource.models.ModelLoaderProperties;
import com.zoho.nlp.training.NERTrainingConstantDictionaryHandler;
import com.zoho.nlp.training.TrainNLPModels;
import com.zoho.nlp.training.TrainingResourceLoader;
import com.zoho.nlp.translation.model.ModelHandler;
import com.zoho.nlp.translation.model.TranslationModelConstants;
import com.zoho.nlp.translation.translator.datedetector.features.ConstantDictionaryHandler;
import com.zoho.nlp.translation.translator.util.TranslatorsUtil;
import com.zoho.nlp.util.NLPUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * class to load the resources that are required for training
 * ner/chunker/razpn such as constant dictionaries, dictionary resources & polarity resource
 */
public class RAZTrainingResourceLoader extends TrainingResourceLoader {

	private static final Logger LOGGER = Logger.getLogger(RAZTrainingResourceLoader.class.getName());

	protected void loadPOSModel() throws NLPException {
		if (trainingParams.containsKey("posmodel")) {
			String pathToPOSModel = TrainNLPModels.getRelativePath(modelDir,
					getTrainingParam("posmodel"));
			// The POS model is described as a one-entry map holding the single path at index 0.
			// That map is passed to ModelLoader with the service name and query language from
			// NLPUtil.
			Map<Integer, ModelLoaderDetails> indexVSFilePath = new HashMap<>();
			ModelLoaderDetails modelDetails = new ModelLoaderDetails(pathToPOSModel);
			indexVSFilePath.put(0, modelDetails);
			ModelLoaderProperties properties = new ModelLoaderProperties(indexVSFilePath, Boolean.TRUE);
			LOGGER.log(Level.INFO, "RAZTrainingResourceLoader - Loading POS model. Path - {0}", pathToPOSModel);
			ModelLoader.loadPOSModels(NLPUtil.getServiceName(), NLPUtil.getQueryLanguage(), properties);
		}
	}

	protected void loadConstantDictionaries() throws NLPException {
		if (trainingParams.containsKey("razConstantDictionary")) {
			String pathToConstantDictionary = TrainNLPModels.getRelativePath(trainingDir,
					getTrainingParam("razConstantDictionary"));
			LOGGER.log(Level.INFO, "RAZTrainingResourceLoader - Loading Constant Dictionaries. Path - {0}", pathToConstantDictionary);
			// A missing or unreadable file becomes an NLPException carrying the constants
			// dictionary error code. Unlike the date detector dictionary below, no service name or
			// language is passed to this handler.
			try {
				NERTrainingConstantDictionaryHandler.loadConstantDictionaries(
						new FileInputStream(new File(pathToConstantDictionary)));
			} catch (IOException ex) {
				NLPException nlpEx = new NLPException(NLPResourceExceptions.CONSTANTS_DICTIONARY_EXCEPTION, ex);
				throw nlpEx;
			}
		}
	}

	/**
	 * Only records the resolved directory through NLPUtil.setPathToResources; no dictionary file
	 * is read in this method.
	 */
	protected void loadDictionaries() throws IOException {
		if (trainingParams.containsKey("dictionariesDir")) {
			String pathToDictionaryResource = TrainNLPModels.getRelativePath(trainingDir,
					getTrainingParam("dictionariesDir"));
			LOGGER.log(Level.INFO, "RAZTrainingResourceLoader - Loading Dictionary Resources. Path - {0}", pathToDictionaryResource);
			NLPUtil.setPathToResources(pathToDictionaryResource);
		}
	}

	protected void loadPolarityResource() throws NLPException {
		if (trainingParams.containsKey("polarity")) {
			String pathToPolarityResource = TrainNLPModels.getRelativePath(trainingDir,
					getTrainingParam("polarity"));
			LOGGER.log(Level.INFO, "RAZTrainingResourceLoader - Loading Polarity Resources. Path - {0}", pathToPolarityResource);
			// Builds the polarity map from the resolved file for the service and language given by
			// NLPUtil.
			ConstantsDictionaryCreator.getPolarityMap(pathToPolarityResource, NLPUtil.getServiceName(), NLPUtil.getQueryLanguage());
		}
	}
	
	protected void loadDateDetectorNERModel() throws NLPException, IOException {
		if (trainingParams.containsKey("dateDetectorNERModel")) {
			String pathToDateDetectorModel = TrainNLPModels.getRelativePath(modelDir,
					getTrainingParam("dateDetectorNERModel"));
			LOGGER.log(Level.INFO, "RAZTrainingResourceLoader - Loading Date Detector Model. Path - {0}", pathToDateDetectorModel);
			// The model is loaded from the model directory under the
			// TRANSLATION_NER_MODEL_DATE_DETECTOR name. It takes the service name and language
			// from TranslatorsUtil rather than NLPUtil.
			FileLoaderProperties properties = new FileLoaderProperties(pathToDateDetectorModel, Boolean.TRUE);
			ModelHandler.loadNERModel(TranslationModelConstants.TRANSLATION_NER_MODEL_DATE_DETECTOR, properties,
					TranslatorsUtil.getServiceName(), TranslatorsUtil.getQueryLanguage());
		}
	}
	
	protected void loadDateDetectorConstantDictionaries() throws IOException, NLPException {
		if (trainingParams.containsKey("dateDetectorConstantDictionary")) {
			String pathToConstantDictionary = TrainNLPModels.getRelativePath(trainingDir,
					getTrainingParam("dateDetectorConstantDictionary"));
			String logVal = "RAZTrainingResourceLoader - Loading Date Detector Constant Dictionaries. Path - " + pathToConstantDictionary;
			LOGGER.log(Level.INFO, logVal);
			// Unlike loadConstantDictionaries, an IOException here is not wrapped and reaches the
			// caller as it is.
			ConstantDictionaryHandler.loadConstantDictionaries(new FileInputStream(new File(pathToConstantDictionary)), 
					TranslatorsUtil.getServiceName(), TranslatorsUtil.getQueryLanguage());
		}
	}
	
	/**
	 * Runs last, so the string value 10 for ASSOCIATED_MATCH_LIMIT replaces whatever the
	 * superclass or earlier steps stored under that key.
	 */
	protected void setProperties() {
		nlpPropertiesMap.put("ASSOCIATED_MATCH_LIMIT", "10");
	}
	
	/**
	 * The steps run in a fixed order and stop at the first exception. For example, a failing POS
	 * model load leaves every later resource unloaded and the property unset.
	 */
	@Override
	public void loadTrainingResources() throws Exception {
		super.loadTrainingResources();
		loadPOSModel();
		loadConstantDictionaries();
		loadDictionaries();
		loadPolarityResource();
		loadDateDetectorNERModel();
		loadDateDetectorConstantDictionaries();
		setProperties();
	}
}
