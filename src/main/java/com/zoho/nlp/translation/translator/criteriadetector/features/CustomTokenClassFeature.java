package com.zoho.nlp.translation.translator.criteriadetector.features;

import com.zoho.nlp.features.CustomFastTokenClassFeatureGenerator;
import com.zoho.nlp.translation.translator.datedetector.features.DateDetectorFeatureConstants;

import java.util.HashMap;
import java.util.logging.Logger;

/**
 * The {@link CustomTokenClassFeature} creates a feature based on the token
 * class (e.g. numeric, alphanumeric, etc.).
 */
public class CustomTokenClassFeature {

    private static final Logger LOGGER = java.util.logging.Logger.getLogger(CustomTokenClassFeature.class.getName());
    private static final String HYPHEN = "-";

    /**
     * State is kept per thread, and the last setter call on a thread wins for that thread.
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
     * Generates a string which represents the token's token class feature and returns it as String.
     */
    public static String tokenFeature(String word) {

        // Important date phrases are returned verbatim in both modes and bypass class lookup.
        if (DateDetectorFeatureConstants.IMPORTANT_DATE_PHRASES.contains(word)) {
            return word;
        }
        // Training looks up the exact token in the loaded map. A missing token or an unloaded map
        // falls back to the generator.
        if (isTraining.get()) {
            String tokenClass = null;
            if (tokenClassFeaturesMap.get() != null) {
                tokenClass = tokenClassFeaturesMap.get().get(word);
            } else {
                LOGGER.log(java.util.logging.Level.SEVERE, "Token Class Feature File is not loaded for training");
            }
            if (tokenClass == null) {
                tokenClass = CustomFastTokenClassFeatureGenerator.tokenFeature(word);
            }
            return tokenClass;
        } else {
            // String.replace removes every hyphen, not only the leading one: "-5-3" becomes "53".
            // Tokens without a leading hyphen keep their inner hyphens.
            if (word.startsWith(HYPHEN)) {
                word = word.replace(HYPHEN, "");
            }
            return CustomFastTokenClassFeatureGenerator.tokenFeature(word);
        }
    }
}
