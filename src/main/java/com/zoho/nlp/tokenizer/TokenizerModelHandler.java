package com.zoho.nlp.tokenizer;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.resource.NLPResourceExceptions;
import com.zoho.nlp.resource.models.FileLoaderProperties;
import com.zoho.nlp.translation.model.TranslationModelUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.tokenize.TokenizerModel;

/**
 * Caches OpenNLP tokenizer models per service in two static maps, one filled from TOKENIZER_MODEL
 * and one from NEW_TOKENIZER_MODEL. Loads, reloads and the getters all hold the class lock.
 */
public class TokenizerModelHandler {

    /*
     Both maps are keyed by service name.
     The map named 'tokenizerModelMap' stores the model loaded from TOKENIZER_MODEL.
     The map named 'newTokenizerModelMap' stores the latest updated model,
     loaded from NEW_TOKENIZER_MODEL.
     */
    private static HashMap<String, TokenizerModel> tokenizerModelMap = new HashMap<>();
    private static HashMap<String, TokenizerModel> newTokenizerModelMap = new HashMap<>();

    
    private static final Logger LOGGER = Logger.getLogger(TokenizerModelHandler.class.getName());

    /* 
     Clears the loaded models; they are loaded again on demand.
     */
    public static synchronized Boolean reloadModels() {

        // The maps are replaced rather than cleared. The getters never load, so they return null
        // until a load method runs again.
        tokenizerModelMap = new HashMap<>();
        newTokenizerModelMap = new HashMap<>();

        LOGGER.log(Level.WARNING, "ModelHandler. Tokenizer Model has been set to null. They will be loaded on demand");

        return true;
    }

    /**
     * Returns null until loadTokenizerModel has stored a model for this service. The key is the
     * service name alone, so the language does not select a different model.
     */
    public static synchronized TokenizerModel getTokenizerModel(String serviceName, Language language) throws NLPException {

        String modelKey = serviceName;

        return tokenizerModelMap.get(modelKey);
    }

    /**
     * Latest updated model.
     *
     * @param serviceName
     * @param language
     * @return
     * @throws NLPException
     */
    public static synchronized TokenizerModel getNewTokenizerModel(String serviceName, Language language) throws NLPException {

        String modelKey = serviceName;

        return newTokenizerModelMap.get(modelKey);
    }

    /**
     * File settings are looked up only when the service has no model yet, so repeated calls skip
     * configuration.
     */
    public static synchronized void loadTokenizerModel(String serviceName, Language language) throws NLPException {

        String modelKey = serviceName;

        if (!tokenizerModelMap.containsKey(modelKey)) {

            FileLoaderProperties properties = TranslationModelUtil.getFileLoaderProperties("TOKENIZER_MODEL", serviceName, language);

            loadTokenizerModel(properties, serviceName, language);
        }
    }

    /**
     * When loading is disabled nothing is stored, and getTokenizerModel keeps returning null for
     * this service. A model already cached is never replaced here.
     */
    public static synchronized void loadTokenizerModel(FileLoaderProperties properties, String serviceName, Language language) throws NLPException {

        String modelKey = serviceName;

        if (properties.isLoadingEnabled()) {

            if (!tokenizerModelMap.containsKey(modelKey)) {

                LOGGER.log(Level.INFO, "Loading tokenizer model. ");

                // A failed load throws before the put, so no entry is recorded and the next call
                // tries again.
                TokenizerModel tokenizerModel = loadAndGetTokenizerModel(properties.getFilePath());

                tokenizerModelMap.put(modelKey, tokenizerModel);
            }
        }
    }

    /**
     * Loads the latest updated model
     *
     * @param serviceName
     * @param language
     * @throws NLPException
     */
    public static synchronized void loadNewTokenizerModel(String serviceName, Language language) throws NLPException {

        String modelKey = serviceName;

        if (!newTokenizerModelMap.containsKey(modelKey)) {

            FileLoaderProperties properties = TranslationModelUtil.getFileLoaderProperties("NEW_TOKENIZER_MODEL", serviceName, language);

            loadNewTokenizerModel(properties, serviceName, language);
        }
    }

    /**
     * Loads the latest updated model
     *
     * @param properties
     * @param serviceName
     * @param language
     * @throws NLPException
     */
    public static synchronized void loadNewTokenizerModel(FileLoaderProperties properties, String serviceName, Language language) throws NLPException {

        String modelKey = serviceName;

        if (properties.isLoadingEnabled()) {

            if (!newTokenizerModelMap.containsKey(modelKey)) {

                LOGGER.log(Level.INFO, "Loading new tokenizer model. ");

                TokenizerModel tokenizerModel = loadAndGetTokenizerModel(properties.getFilePath());

                newTokenizerModelMap.put(modelKey, tokenizerModel);
            }
        }
    }

    /**
     * Method to load models from filepath
     *
     * @param pathToTokenizerModel
     * @return the loaded tokenizer model
     * @throws NLPException
     */
    public static TokenizerModel loadAndGetTokenizerModel(String pathToTokenizerModel) throws NLPException {

        LOGGER.log(Level.FINER, "ModelLoader - Loading tokenizer model. Path - " + pathToTokenizerModel);

        InputStream modelInStream = null;
        TokenizerModel model = null;
        try {
            modelInStream = new FileInputStream(pathToTokenizerModel);

            model = new TokenizerModel(modelInStream);

        } catch (FileNotFoundException ex) {
            // FileNotFoundException is a subclass of IOException, so this catch has to stay before
            // the general one.
            NLPException nlpEx = new NLPException(NLPResourceExceptions.TOKENIZER_MODEL_NOT_LOADED, ex);
            LOGGER.log(Level.SEVERE, "Unable to find probability model. ", nlpEx);
            throw nlpEx;
        } catch (IOException ex) {
            NLPException nlpEx = new NLPException(NLPResourceExceptions.TOKENIZER_MODEL_NOT_LOADED, ex);
            LOGGER.log(Level.SEVERE, "Error loading tokenizer model. ", nlpEx);
            throw nlpEx;
        } finally {
            if (modelInStream != null) {
                try {
                    modelInStream.close();
                } catch (IOException ex) {
                    NLPException nlpEx = new NLPException(NLPResourceExceptions.NLPRESOURCE_EXCEPTION, ex);
                    LOGGER.log(Level.SEVERE, "Unable to close InputStream for tokenizer model. ", nlpEx);
                }
            }
        }

        LOGGER.log(Level.INFO, "TokenizerModel Loaded. Path: " + pathToTokenizerModel);

        return model;
    }
}
