/*
 * Chooses a token-class label for one word. The training path prefers a loaded word-to-class map,
 * and the default path defers to CustomFastTokenClassFeatureGenerator.
 */
package com.zoho.nlp.translation.translator.datedetector.features;

import com.zoho.nlp.features.CustomFastTokenClassFeatureGenerator;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Maps a word to its token class. The state is kept per thread, so the last init or constructor
 * call on a thread decides the mode for that thread's feature generators.
 */
public class CustomTokenClassFeature {

    private static final Logger LOGGER = Logger.getLogger(CustomTokenFeature.class.getName());
    private static final String HYPHEN = "-";
    /**
     * Null on a thread until it is set; in training, a null map logs an error and classification
     * falls back to the generator.
     */
    private static final ThreadLocal<HashMap<String, String>> tokenClassFeaturesMap = new ThreadLocal<>();
    private static final ThreadLocal<Boolean> isTraining = ThreadLocal.withInitial(() -> Boolean.FALSE);

    public static void setTokenClassFeaturesMap(HashMap<String, String> tokenClassFeaturesMap) {
        CustomTokenClassFeature.tokenClassFeaturesMap.set(tokenClassFeaturesMap);
    }

    public static void setIsTraining(Boolean isTraining) {
        CustomTokenClassFeature.isTraining.set(isTraining);
    }

    /**
     * On both paths, words in IMPORTANT_DATE_PHRASES are their own class, and the exact word
     * "with" maps to prep; that check is case-sensitive.
     */
    public static String tokenFeature(String word) {
        if (DateDetectorFeatureConstants.IMPORTANT_DATE_PHRASES.contains(word)) {
            return word;
        }
        if (isTraining.get()) {
            String tokenClass = null;
            if (tokenClassFeaturesMap.get() != null) {
                tokenClass = tokenClassFeaturesMap.get().get(word);
            } else {
                LOGGER.log(Level.SEVERE, "Token Class Feature File is not loaded for training");
            }
            // A map miss falls back the same way as the default path, but without hyphen
            // stripping.
            if (tokenClass == null) {
                if (word.equals("with")) {
                    return "prep";
                }
                tokenClass = CustomFastTokenClassFeatureGenerator.tokenFeature(word);
            }
            return tokenClass;
        } else {
            // Only outside training, and only when the word starts with a hyphen, every hyphen is
            // removed before classification, so "-12-05" becomes "1205".
            if (word.startsWith(HYPHEN)) {
                word = word.replace(HYPHEN, "");
            }
            if (word.equals("with")) {
                return "prep";
            }
            return CustomFastTokenClassFeatureGenerator.tokenFeature(word);
        }
    }
}
