/*
 * Gives each word a token class string. In training mode the word is looked up in the map set for
 * the current thread, and the shared generator is used when no map is set or the word is missing.
 * Otherwise hyphens are stripped and the generator is always used. Both setters act on the calling
 * thread only, so they must run on the thread that later calls tokenFeature.
 */
package com.zoho.nlp.translation.translator.numericdetector.features;

import com.zoho.nlp.features.CustomFastTokenClassFeatureGenerator;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Switches token classing between training and inference. The state is kept per thread, so one
 * setting applies to every caller on that thread.
 */
public class CustomTokenClassFeature {

    private static final Logger LOGGER = Logger.getLogger(CustomTokenFeature.class.getName());

    private static final String HYPHEN = "-";
    private static final ThreadLocal<HashMap<String, String>> tokenClassFeaturesMap = new ThreadLocal<>();
    private static final ThreadLocal<Boolean> isTraining = ThreadLocal.withInitial(() -> false);

    public static void setTokenClassFeaturesMap(HashMap<String, String> tokenClassFeaturesMapIn) {
        tokenClassFeaturesMap.set(tokenClassFeaturesMapIn);
    }

    public static void setIsTraining(Boolean isTrainingIn) {
        isTraining.set(isTrainingIn);
    }

    public static String tokenFeature(String word) {

        if (isTraining.get()) {
            String tokenClass = null;

            if (tokenClassFeaturesMap.get() != null) {
                tokenClass = tokenClassFeaturesMap.get().get(word);
            } else {
                LOGGER.log(Level.SEVERE, "Token Class Feature File is not loaded for training");
            }

            if (tokenClass == null) {
                tokenClass = CustomFastTokenClassFeatureGenerator.tokenFeature(word);
            }

            return tokenClass;

        } else {
            // Only a leading hyphen triggers this, but replace then drops every hyphen: "-12-5"
            // becomes "125", while "12-5" is passed on unchanged.
            if (word.startsWith(HYPHEN)) {
                word = word.replace(HYPHEN, "");
            }

            return CustomFastTokenClassFeatureGenerator.tokenFeature(word);
        }

    }

}
