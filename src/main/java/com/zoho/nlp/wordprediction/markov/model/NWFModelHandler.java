package com.zoho.nlp.wordprediction.markov.model;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.wordprediction.markov.MarkovWordPredictor;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class handles the various models of the NextWordFinder and helps in
 * getting the NextWordFinder which matches their type.
 */
public class NWFModelHandler {

    private static Map<String, MarkovWordPredictor> nextWordFinderMap = null;
    private static final Logger LOGGER = Logger.getLogger(NWFModelHandler.class.getName());

    /**
     * This method gets the MarkovWordPredictor Object based on the type of model mentioned
     * as the argument. It lazy loads the model if the model type request is not
     * loaded already in the map.
     *
     * @param modelType - It indicates the type of model.
     * @return Returns the object of MarkovWordPredictor class.
     * @throws NLPException
     */
    public static MarkovWordPredictor getNextWordFinderModel(String modelType) throws NLPException {
        // The map is created lazily on first use. This is not synchronized, so concurrent first
        // calls can each create a map or load the same model.
        if (nextWordFinderMap == null) {
            LOGGER.log(Level.SEVERE, "NextWordFinder Model map cannot be null. Initializing HashMap object");
            nextWordFinderMap = new HashMap<>();
        }

        if (!nextWordFinderMap.containsKey(modelType)) {
            LOGGER.log(Level.WARNING, "Loading NextWord Finder models for type: " + modelType + ". ");
            // A type that is not configured gives a null path from the util, which goes straight
            // into the loader. If loading throws, nothing is cached and the next call tries again.
            MarkovWordPredictor nextWordFinder = ModelLoader.loadAndGetNextWordFinderModel(NextWordFinderModelUtil.getPathToNextWordFinderModel(modelType));
            nextWordFinderMap.put(modelType, nextWordFinder);
            return nextWordFinder;
        }
        return nextWordFinderMap.get(modelType);
    }
}
