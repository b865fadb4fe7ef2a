package com.zoho.nlp.wordprediction.markov.model;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.wordprediction.markov.MarkovWordPredictor;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is used to load the next word finder model based on the path given
 * for each model in app.properties.
 */
public class ModelLoader {

    private static final Logger LOGGER = Logger.getLogger(ModelLoader.class.getName());

    /**
     * This method loads the model at the given path and gives the object of
     * MarkovWordPredictor class.
     *
     * @param pathToTokenizerModel - Path to the model in String format.
     * @return Returns the object of MarkovWordPredictor class related to the
     * given model path.
     * @throws NLPException
     */
    public static MarkovWordPredictor loadAndGetNextWordFinderModel(String pathToTokenizerModel) throws NLPException {
        // The parameter is the next word finder model path, passed unchanged to the
        // MarkovWordPredictor constructor.
        LOGGER.log(Level.FINER, "ModelLoader - Loading NextWordFinder model. Path - " + pathToTokenizerModel);
        MarkovWordPredictor nextWordFinder = null;
        try {
            nextWordFinder = new MarkovWordPredictor(pathToTokenizerModel);
        } catch (NLPException ex) {
            // The failure is logged here and then rethrown unchanged, so callers still receive the
            // original exception.
            LOGGER.log(Level.SEVERE, "Unable to find NextWordFinder model. ", ex);
            throw ex;
        }
        return nextWordFinder;
    }
}
