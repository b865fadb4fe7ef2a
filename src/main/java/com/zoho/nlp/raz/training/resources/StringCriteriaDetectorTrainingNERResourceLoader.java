/*
 * Loads the training resources for the string criteria detector on top of the translation-layer
 * resources from the parent loader. Each step runs only when its key is present in trainingParams.
 * It resolves the configured value against trainingDir (or modelDir for the date detector model)
 * with TrainNLPModels.getRelativePath, logs the path and passes it to a static loader. Those
 * loaders take the constant dictionary stream, the dictionary directory for string-criteria
 * resources and the token-class map. loadTrainingResources fixes the order, with the parent's
 * resources first.
 */
package com.zoho.nlp.raz.training.resources;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.resource.NLPResourceExceptions;
import com.zoho.nlp.resource.models.FileLoaderProperties;
import com.zoho.nlp.training.NERTrainingConstantDictionaryHandler;
import com.zoho.nlp.training.TrainNLPModels;
import com.zoho.nlp.translation.translator.stringcriteriadetector.features.StringCriteriaDetectorTokenClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class StringCriteriaDetectorTrainingNERResourceLoader extends TranslationTrainingResourceLoader {

    private static final Logger LOGGER = Logger.getLogger(StringCriteriaDetectorTrainingNERResourceLoader.class.getName());
	
    /**
     * A missing razConstantDictionary key skips this step with no error. A failure to open or read
     * the file, including a missing file, surfaces as an NLPException tagged
     * CONSTANTS_DICTIONARY_EXCEPTION, with the IOException kept as its cause.
     */
    protected void loadConstantDictionaries() throws NLPException {
        if (trainingParams.containsKey("razConstantDictionary")) {
        	String pathToConstantDictionary = TrainNLPModels.getRelativePath(trainingDir, getTrainingParam("razConstantDictionary"));
        	 LOGGER.log(Level.INFO, "RAZTrainingResourceLoader - Loading Constant Dictionaries. Path - {0}",  pathToConstantDictionary);
	        try {
				NERTrainingConstantDictionaryHandler.loadConstantDictionaries(new FileInputStream(new File( pathToConstantDictionary )));
			} catch (IOException ex) {
				NLPException nlpEx = new NLPException(NLPResourceExceptions.CONSTANTS_DICTIONARY_EXCEPTION, ex);
				throw nlpEx;
			}
        
        }
    }

    protected void loadDictionaries() throws IOException {
        if (trainingParams.containsKey("dictionariesDir")) {
            String pathToDictionaryResource = TrainNLPModels.getRelativePath(trainingDir, getTrainingParam("dictionariesDir"));
            LOGGER.log(Level.INFO, "RAZTrainingResourceLoader - Loading Dictionary Resources. Path - {0}",  pathToDictionaryResource);
            // Only the path is recorded here; nothing in this method reads the directory's files.
            RAZUtil.setPathToStringCriteriaResources(pathToDictionaryResource);
        } 
    }
    
    protected void loadTokenClassFeatureMap() {
        if (trainingParams.containsKey("tokenClassFeatureFile")) {
        	String pathToTokenClassFeatureFile = TrainNLPModels.getRelativePath(trainingDir, getTrainingParam("tokenClassFeatureFile"));
        	LOGGER.log(Level.INFO, "DateDetectorTrainingNERResourceLoader - Loading TokenClass Map. Path - {0}",  pathToTokenClassFeatureFile);
	        StringCriteriaDetectorTokenClassLoader.loadTokenClassMap(pathToTokenClassFeatureFile);
        } 
    }
    
    protected void loadDateDetectorNERModel() throws NLPException {
        if (trainingParams.containsKey("dateDetectorNERModel")) {
        	// Unlike the other steps, this path is resolved against modelDir rather than
        	// trainingDir.
        	String pathToDateDetectorModel = TrainNLPModels.getRelativePath(modelDir, getTrainingParam("dateDetectorNERModel"));
        	LOGGER.log(Level.INFO, "RAZTrainingResourceLoader - Loading Date Detector Model. Path - {0}", pathToDateDetectorModel);

        	new FileLoaderProperties(pathToDateDetectorModel, Boolean.TRUE);
        } 
    }

    @Override
    public void loadTrainingResources() throws Exception {
    	// Parent resources load before the constant dictionaries. An NLPException from the
    	// dictionary step stops the dictionary-directory and token-class steps from running.
    	super.loadTrainingResources();
    	loadConstantDictionaries();
        loadDictionaries();
        loadTokenClassFeatureMap();
    }

}
